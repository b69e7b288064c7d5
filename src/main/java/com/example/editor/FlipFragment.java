/*
 * Previews a vertical or horizontal flip of sourceBitmap, then passes either the previewed image
 * or the original bitmap to a new EditorFragment. Each flip button toggles its own state between
 * two mode values and shows FlipFilter.flip applied to sourceBitmap with that mode. Every preview
 * therefore starts from the original, and the last button pressed decides the image. Apply copies
 * what the ImageView shows into flippedBitmap through captureResult and switches screens after a
 * short delay queued on handler. Cancel and Back return sourceBitmap at once.
 */
package com.example.editor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.brush.PreferenceStore;
import com.example.filter.flip.FlipFilter;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

public class FlipFragment extends Fragment implements OnClickListener {

	TextView 			 applyButton,cancelButton;
	public Bitmap 		 sourceBitmap,flippedBitmap;
	ProgressBar 		 loadingBar;
	ImageView 	 		 imageView;
	ImageButton 		 verticalFlipButton,horizontalFlipButton;
	/**
	 * Both start at 0. Vertical presses alternate between 1 and 2, and horizontal presses between
	 * 3 and 4; for example, three vertical taps give 1, 2, 1.
	 */
	private int 		 verticalState,horizontalState;
	EditorActivity 		 editorActivity;
	FlipFilter 			 flipper;
	PreferenceStore      prefs;
	final Handler 	 	 handler = new Handler();
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.fragment_flipping,container, false);
		editorActivity = (EditorActivity) getActivity();
		prefs = new PreferenceStore(editorActivity);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back, on release, returns the unflipped sourceBitmap, the same as Cancel.
				if(event.getAction() == KeyEvent.ACTION_UP  && keyCode == KeyEvent.KEYCODE_BACK){
					EditorFragment editorFragment = new EditorFragment();
		    		editorFragment.bitmap = sourceBitmap;
		    		openFragment(editorFragment);
					return true;
				}
				return false;
			}
		});
		imageView = (ImageView)rootView.findViewById(R.id.img_flip);
        applyButton = (TextView)rootView.findViewById(R.id.apply_flip);
        applyButton.setOnClickListener(this);
        cancelButton = (TextView)rootView.findViewById(R.id.cancel_flip);
        cancelButton.setOnClickListener(this);
        loadingBar = (ProgressBar)rootView.findViewById(R.id.loading_flip);
        verticalFlipButton = (ImageButton)rootView.findViewById(R.id.ver_flip);
        verticalFlipButton.setOnClickListener(this);
        horizontalFlipButton = (ImageButton)rootView.findViewById(R.id.hor_flip);
        horizontalFlipButton.setOnClickListener(this);
        imageView.setImageBitmap(sourceBitmap);
        flipper = new FlipFilter();
		return rootView;
	}
	
	/**
	 * Reads back what the ImageView currently shows, including any flip. It scales that to
	 * sourceBitmap's width and height with filtering, so the result has the original size even if
	 * the view is drawn at another size. The drawing cache is released afterwards.
	 */
	public void captureResult()
	{
		imageView.setDrawingCacheEnabled(true);
		imageView.buildDrawingCache();
		flippedBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(imageView.getDrawingCache(), sourceBitmap.getWidth(), sourceBitmap.getHeight(), true));
		imageView.destroyDrawingCache();
	}
	
	// A switch still pending from Apply is dropped once Back or Cancel has left this screen.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}

	@SuppressLint("ResourceType")
	public void openFragment(Fragment fragment)
    {
    	// Replaces the fragment in the activity's content area with a fade; commit() schedules the
    	// change.
    	FragmentTransaction ft = editorActivity.getSupportFragmentManager().beginTransaction();
    	ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    	ft.replace(android.R.id.content, (fragment));
    	ft.commit();
    }
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.apply_flip){
			loadingBar.setVisibility(View.VISIBLE);
			// The image is captured at click time. Only the screen switch waits 300 ms behind the
			// loading bar, and the flag below is set before that switch runs.
			captureResult();
			
			handler.postDelayed(new Runnable() {
	              public void run() {
	            	  EditorFragment editorFragment = new EditorFragment();
	            	  editorFragment.bitmap = flippedBitmap;
	            	  openFragment(editorFragment);
	            	  loadingBar.setVisibility(View.INVISIBLE);
	              }
	            }, 300);
	            	prefs.putBoolean("bitmapapplied", true);
			
		}
		else if(v.getId()==R.id.cancel_flip){
        	EditorFragment editorFragment = new EditorFragment();
    		editorFragment.bitmap = sourceBitmap;
    		openFragment(editorFragment);
		}else if(v.getId()==R.id.ver_flip){
       	 // Each press flips sourceBitmap, not the image on screen, so a vertical flip replaces a
       	 // horizontal one instead of adding to it. FlipFilter receives the state value as its
       	 // mode.
       	 if(verticalState!=1){
       		 verticalState=1;    		
       		 imageView.setImageBitmap(flipper.flip(sourceBitmap,verticalState));
       	 }else{
       		 verticalState=2;
       		 imageView.setImageBitmap(flipper.flip(sourceBitmap,verticalState));
       	 }
       	 
          }else if(v.getId()==R.id.hor_flip){
          	 if(horizontalState!=3){
          		 horizontalState=3;
          		 imageView.setImageBitmap(flipper.flip(sourceBitmap,horizontalState));
          	 }else{
          		 horizontalState=4;
          		 imageView.setImageBitmap(flipper.flip(sourceBitmap,horizontalState));
          	 }
       	 
		
	}
		
	}
}
//end of class
