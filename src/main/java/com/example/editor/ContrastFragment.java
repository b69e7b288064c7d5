/*
 * Previews a contrast change on the editor's bitmap. A 0 to 100 slider drives it, and its midpoint
 * of 50 is shown as 0%. Either the on-screen result or the untouched input is returned to a new
 * EditorFragment. originalBitmap must be set before the view is created. Every slider change
 * refilters that original, never the previous preview, and updates the percentage label. Apply
 * snapshots the ImageView into resultBitmap and switches screens after a short delay, while Back
 * and Cancel switch at once with the original.
 */
package com.example.editor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.filter.contrast.ContrastFilter;
import com.example.brush.PreferenceStore;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

public class ContrastFragment extends Fragment implements View.OnClickListener {

	EditorActivity editorActivity;
	
	/**
	 * Must be assigned before onCreateView, which filters it for the first preview and again on
	 * every slider change.
	 */
	public Bitmap originalBitmap;
	public Bitmap resultBitmap;
	
	ContrastFilter contrastFilter;
	
	ImageView imageView;
	TextView applyButton, cancelButton,progressText;
	ProgressBar loadingBar;
	SeekBar seekBar;
	/**
	 * Built on the constructing thread, normally the main thread; onDestroyView clears its queue.
	 */
	final Handler handler = new Handler();
	PreferenceStore prefs;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contrast,
				container, false);
		
		editorActivity = (EditorActivity) getActivity();
		prefs = new PreferenceStore(editorActivity);
		
		// Focus is needed for the view to receive the Back key in the listener below.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {  
	          @Override  
	          public boolean onKey(View v, int keyCode, KeyEvent event) {  
	             // Reacts only to key-up; consuming it with true keeps the default Back handling
	             // from also running, while key-down returns false.
	             if (event.getAction( ) == KeyEvent.ACTION_UP) {  
	                   if (keyCode == KeyEvent.KEYCODE_BACK) {  
	         			EditorFragment editorFragment = new EditorFragment();
	        			editorFragment.bitmap = originalBitmap;
	        			showFragment(editorFragment);
	                         return true;  
	                     }  
	              }  
                 return false;  
	          }  
	      });
		
		imageView = (ImageView) view.findViewById(R.id.img_contrast);
		
		applyButton = (TextView) view.findViewById(R.id.apply_contrast);
		applyButton.setOnClickListener(this);
		
		cancelButton = (TextView) view.findViewById(R.id.cancel_contrast);
		cancelButton.setOnClickListener(this);
		
		loadingBar = (ProgressBar) view.findViewById(R.id.loading_contrast);
		
		progressText= (TextView) view.findViewById(R.id.seek_prog_contrast);
		
		seekBar = (SeekBar) view.findViewById(R.id.seek_contrast);
		seekBar.setMax(100);
		// Starts at the midpoint so the label reads 0% and the first preview below is built with
		// strength 50.
		seekBar.setProgress(50);
		seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.YELLOW,PorterDuff.Mode.MULTIPLY));
		seekBar.getThumb().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
		
		// The label is the slider's offset from the midpoint: progress 80 shows 30%, progress 0
		// shows -50% and progress 100 shows 50%.
		progressText.setText((seekBar.getProgress()-50)+"%");
		
		contrastFilter = new ContrastFilter();
		imageView.setImageBitmap(contrastFilter.applyContrast(originalBitmap, seekBar.getProgress()));
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Each change filters the full original bitmap on the UI thread, so dragging costs
				// more on larger images.
				imageView.setImageBitmap(contrastFilter.applyContrast(originalBitmap, progress));
				progressText.setText((progress-50)+"%");
			}
		});
		
		return view;
	}

	/**
	 * Snapshots the ImageView as drawn and scales it with filtering to the original's width and
	 * height. A 1080x720 view cache becomes 3000x2000 for a 3000x2000 input.
	 */
	public void captureResult() {
		imageView.setDrawingCacheEnabled(true);
		imageView.buildDrawingCache();
		resultBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(imageView.getDrawingCache(),originalBitmap.getWidth(),originalBitmap.getHeight(),true));
		imageView.destroyDrawingCache();		
	}

	@SuppressLint("ResourceType")
	public void showFragment(Fragment fragment) {
		FragmentTransaction transaction = editorActivity.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		transaction.replace(android.R.id.content, fragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		
		// resultBitmap is captured now, and the 300 ms delay only postpones the screen switch. The
		// flag is saved immediately.
		if(v.getId() == R.id.apply_contrast){
			loadingBar.setVisibility(View.VISIBLE);
			captureResult();
			handler.postDelayed(new Runnable() {
			    
				@Override
				public void run() {
					EditorFragment editorFragment = new EditorFragment();
					editorFragment.bitmap = resultBitmap;
					showFragment(editorFragment);
					loadingBar.setVisibility(View.INVISIBLE);
				}
			}, 300);
			prefs.putBoolean("bitmapapplied", true);
		}
		else if(v.getId() == R.id.cancel_contrast){
			EditorFragment editorFragment = new EditorFragment();
			editorFragment.bitmap = originalBitmap;
			showFragment(editorFragment);
		}
		
	}

	// A switch still pending from Apply is dropped once Back or Cancel has left this screen.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}
}
