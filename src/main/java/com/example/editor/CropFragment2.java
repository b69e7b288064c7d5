/*
 * Lets the user choose one of six crop shapes for a bitmap, then passes either the cropped result
 * or the untouched bitmap to a new EditorFragment. The caller must assign sourceBitmap before the
 * view is created. onCreateView scales that bitmap to a size read from PreferenceStore and hands
 * it to CropShapesView, with the shape value 1 selected at the start. Each shape button sets
 * cropView.shapeType and repaints the six buttons so exactly one looks selected. Apply reads the
 * crop at once but switches screens after a delay queued on handler. Cancel and Back switch at
 * once with sourceBitmap.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.brush.PreferenceStore;
import com.example.view.CropShapesView;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

public class CropFragment2 extends Fragment implements OnClickListener {
	TextView 				cancelButton,applyButton;
   	ImageButton 			heartButton,circleButton,dropletButton,bunnyButton,rhombusButton,triangleButton;
   	CropShapesView 		    cropView;
   	public Bitmap 			sourceBitmap;
   	Bitmap 					croppedBitmap;
	ProgressBar				loadingBar;
	EditorActivity 			editorActivity;
	/**
	 * Target size of the bitmap given to cropView, read in onCreateView from the preference keys
	 * "width" and "Height".
	 */
	int 					cropHeight,cropWidth;
	/**
	 * Created together with the fragment, so it runs posted work on the looper of the thread that
	 * constructed it; onDestroyView empties it.
	 */
	final Handler 	 	    handler = new Handler();
	PreferenceStore 		prefs;

	/**
	 * Gives the five passed buttons the unselected background. Each caller passes every shape
	 * button except the one it has just marked selected, which keeps a single highlight among the
	 * six.
	 */
	private void resetButtons(ImageButton b0,ImageButton b1,ImageButton b2,ImageButton b3,ImageButton b4)
	{
		b0.setBackgroundResource(R.drawable.buttons_backgrond);
		b1.setBackgroundResource(R.drawable.buttons_backgrond);
		b2.setBackgroundResource(R.drawable.buttons_backgrond);
		b3.setBackgroundResource(R.drawable.buttons_backgrond);
		b4.setBackgroundResource(R.drawable.buttons_backgrond);

		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.fragment_crop_shapes,container, false);
		editorActivity = (EditorActivity) getActivity();
		prefs = new PreferenceStore(editorActivity);
		// The root view must be focusable and hold focus to receive key events; otherwise the Back
		// listener below never fires.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only when Back is released, and returning true marks that event handled.
				// Other keys and actions return false and get their default handling.
				if(event.getAction() == KeyEvent.ACTION_UP  && keyCode == KeyEvent.KEYCODE_BACK){
					EditorFragment editorFragment = new EditorFragment();
		    		editorFragment.bitmap = sourceBitmap;
		    		openFragment(editorFragment);
					return true;
				}
				return false;
			}
		});
		cropWidth=prefs.getInt("width");
		cropHeight=prefs.getInt("Height");
		cropView = (CropShapesView)rootView.findViewById(R.id.crop_circle_photo);
		// Scales without filtering (last argument false). sourceBitmap must already be set, and
		// createScaledBitmap throws if the stored width or height is zero or negative.
		cropView.setBitmapCrop(Bitmap.createScaledBitmap(sourceBitmap, cropWidth, cropHeight, false));
    	circleButton = (ImageButton)rootView.findViewById(R.id.crops_circle);
    	circleButton.setOnClickListener(this);
    	heartButton = (ImageButton)rootView.findViewById(R.id.crops_heart);
    	heartButton.setOnClickListener(this);
    	dropletButton = (ImageButton)rootView.findViewById(R.id.crops_droplet);
    	dropletButton.setOnClickListener(this);
    	bunnyButton = (ImageButton)rootView.findViewById(R.id.crops_bunny);
    	bunnyButton.setOnClickListener(this);
    	rhombusButton = (ImageButton)rootView.findViewById(R.id.crops_rhombus);
    	rhombusButton.setOnClickListener(this);
    	triangleButton = (ImageButton)rootView.findViewById(R.id.crops_traingle);
    	triangleButton.setOnClickListener(this);
        applyButton = (TextView)rootView.findViewById(R.id.apply_crops);
        applyButton.setOnClickListener(this);
        cancelButton = (TextView)rootView.findViewById(R.id.cancel_crops);
        cancelButton.setOnClickListener(this);
        loadingBar = (ProgressBar)rootView.findViewById(R.id.loading_crops);
        // 1 is the value the bunny button sets, so the starting shape matches the button
        // highlighted on the next line.
        cropView.shapeType=1;
        bunnyButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);
		resetButtons(heartButton,dropletButton,circleButton,rhombusButton,triangleButton);

		return rootView;
	}
	
	
	/**
	 * Replaces whatever fragment fills the activity's content area with the given one and fades
	 * between them; commit() schedules the change rather than running it immediately.
	 */
	@SuppressLint("ResourceType")
	public void openFragment(Fragment fragment)
    {
    	FragmentTransaction ft = editorActivity.getSupportFragmentManager().beginTransaction();
    	ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    	ft.replace(android.R.id.content, (fragment));
    	ft.commit();
    }
	
		@Override
		public void onClick(View v) {

			switch (v.getId())
			{
			case R.id.crops_circle:
				// A shape case only acts when the value changes, so tapping the shape already
				// selected does nothing. The values are bunny 1, heart 2, droplet 3, circle 4,
				// rhombus 5, triangle 6.
				if(cropView.shapeType!=4)
				{
					cropView.shapeType=4;
					circleButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);
					resetButtons(heartButton,dropletButton,bunnyButton,rhombusButton,triangleButton);

				}
				
				break;
			case R.id.crops_heart:
				if(cropView.shapeType!=2)
				{
					cropView.shapeType=2;
					heartButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);
					resetButtons(circleButton,dropletButton,bunnyButton,rhombusButton,triangleButton);


				}
			break;
			case R.id.crops_droplet:
				if(cropView.shapeType!=3)
				{
					cropView.shapeType=3;
					dropletButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);
					resetButtons(heartButton,circleButton,bunnyButton,rhombusButton,triangleButton);


				}
				break;
			case R.id.crops_bunny:
				if(cropView.shapeType!=1)
				{
					cropView.shapeType=1;
					bunnyButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);
					resetButtons(heartButton,dropletButton,circleButton,rhombusButton,triangleButton);


				}
				break;
			case R.id.crops_rhombus:
				if(cropView.shapeType!=5)
				{
					cropView.shapeType=5;
					rhombusButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);
					resetButtons(heartButton,dropletButton,bunnyButton,circleButton,triangleButton);


				}
				break;
			case R.id.crops_traingle:
				if(cropView.shapeType!=6)
				{
					cropView.shapeType=6;
					triangleButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);
					resetButtons(heartButton,dropletButton,bunnyButton,rhombusButton,circleButton);


				}
				break;
			case R.id.apply_crops:
				loadingBar.setVisibility(View.VISIBLE);
				// The crop is taken at click time from the shape currently selected. Only the
				// screen switch waits 700 ms, while the loading bar is shown.
				croppedBitmap = cropView.getCrop();
				handler.postDelayed(new Runnable() {
          	        public void run() {
          	        	EditorFragment editorFragment = new EditorFragment();
          	    		editorFragment.bitmap = croppedBitmap;
          	    		openFragment(editorFragment);
          	    		loadingBar.setVisibility(View.INVISIBLE);
          	        }
          	      }, 700);
            	// Set at click time, before the delayed switch has run.
            	prefs.putBoolean("bitmapapplied", true);
				break;
			case R.id.cancel_crops:
	        	// Cancel discards any crop and returns the bitmap this screen started with.
	        	EditorFragment editorFragment = new EditorFragment();
	    		editorFragment.bitmap = sourceBitmap;
	    		openFragment(editorFragment);
				break;
			}
			
		}
		@Override
		public void onResume() {
			super.onResume();
		}

		// A switch still pending from Apply is dropped once Back or Cancel has left this screen.
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// A null token removes every callback and message queued on this handler.
			handler.removeCallbacksAndMessages(null);
		}
	
}
//end of class
