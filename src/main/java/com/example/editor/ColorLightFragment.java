/*
 * Shows a preview in which one color channel of the editor's bitmap is adjusted by a 0 to 100
 * slider, then hands either the adjusted image or the untouched input back to a new
 * EditorFragment. The caller sets originalBitmap before the view is created. onCreateView wires
 * the widgets and draws the first preview at strength 0 on channel 1. Each slider change and each
 * channel button writes to the shared channel and progress values that applyChannel reads. Apply
 * captures what the ImageView shows into resultBitmap before a delayed switch, while Back and
 * Cancel return the original bitmap without capturing.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.filter.channel.ChannelFilter;
import com.example.brush.PreferenceStore;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

public class ColorLightFragment extends Fragment implements View.OnClickListener {

	/**
	 * Cast from getActivity in onCreateView; showFragment uses its support fragment manager, so it
	 * is null until the view exists.
	 */
	EditorActivity editorActivity;
	// selected color channel: 1 = red, 2 = green, 3 = blue
	private int channel;
	
	/**
	 * Must be assigned before onCreateView runs. The first preview and every later redraw filter
	 * this bitmap rather than the previous preview, so slider moves never compound.
	 */
	public Bitmap originalBitmap;
	/**
	 * Filled only by captureResult when Apply is pressed; null until then.
	 */
	public Bitmap resultBitmap;
	
	com.example.filter.channel.ChannelFilter colorFilter;
	
	ImageView imageView;
	TextView applyButton, cancelButton;
	ProgressBar loadingBar;
	ImageButton redButton,greenButton,blueButton;
	SeekBar seekBar;
	/**
	 * Built on the thread that constructs the fragment, normally the main thread, so its posted
	 * runnables can touch views.
	 */
	final Handler handler = new Handler();
	PreferenceStore prefs;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_colorlight,
				container, false);
		
		editorActivity = (EditorActivity) getActivity();
		prefs = new PreferenceStore(editorActivity);
		
		// A view receives key events only while it has focus, so without these two calls the Back
		// listener below would not fire.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {  
	          @Override  
	          public boolean onKey(View v, int keyCode, KeyEvent event) {  
	             // Only the key-up half of Back is handled. The down event returns false and
	             // passes on, and consuming the up event keeps the default Back handling from also
	             // running.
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
		
		imageView = (ImageView) view.findViewById(R.id.img_colorlight);
		
		applyButton = (TextView) view.findViewById(R.id.apply_colorlight);
		applyButton.setOnClickListener(this);
		
		cancelButton = (TextView) view.findViewById(R.id.cancel_colorlight);
		cancelButton.setOnClickListener(this);
		
		loadingBar = (ProgressBar) view.findViewById(R.id.loading_colorlight);
		
		redButton = (ImageButton) view.findViewById(R.id.red_colorlight);
		redButton.setOnClickListener(this);
		
		greenButton = (ImageButton) view.findViewById(R.id.green_colorlight);
		greenButton.setOnClickListener(this);
		
		blueButton = (ImageButton) view.findViewById(R.id.blue_colorlight);
		blueButton.setOnClickListener(this);
		
		seekBar = (SeekBar) view.findViewById(R.id.seek_colorlight);
		seekBar.setMax(100);
		seekBar.setProgress(0);
		// Tints the track by multiplying it with yellow and paints the thumb solid yellow.
		seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.YELLOW,PorterDuff.Mode.MULTIPLY));
		seekBar.getThumb().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
		
		// Starts on channel 1 so the first preview below has a valid channel before any button is
		// pressed.
		channel = 1;
		colorFilter = new ChannelFilter();
		imageView.setImageBitmap(colorFilter.applyChannel(originalBitmap, channel, seekBar.getProgress()));
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Hides the spinner 300 ms after the finger lifts, so it stays visible briefly
				// even after a quick drag.
				handler.postDelayed(new Runnable() {
				    
					@Override
					public void run() {
						loadingBar.setVisibility(View.INVISIBLE);
					}
				}, 300);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				loadingBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs on every step while dragging and also when onClick calls setProgress. Each
				// run filters the full original bitmap on the UI thread.
				imageView.setImageBitmap(colorFilter.applyChannel(originalBitmap, channel, progress));
			}
		});
		
		
		return view;
	}

	/**
	 * Grabs what the ImageView currently draws and scales it with filtering to the original's
	 * pixel size. For a 3000x2000 input shown in a 1080x720 view, the 1080x720 cache becomes a
	 * 3000x2000 result. The cache is released once resultBitmap is built.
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
		
		// The capture happens at click time, so slider moves during the 300 ms delay do not change
		// what is handed back. The flag is written at once, before the switch runs.
		if(v.getId() == R.id.apply_colorlight){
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
		else if(v.getId() == R.id.cancel_colorlight){
			EditorFragment editorFragment = new EditorFragment();
			editorFragment.bitmap = originalBitmap;
			showFragment(editorFragment);
		}
		
		else if(v.getId() == R.id.red_colorlight){
			// Switching channel resets the strength to 0. onProgressChanged redraws the preview
			// only if the slider was not already at 0.
			channel = 1;
			seekBar.setProgress(0);
			redButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);
			greenButton.setBackgroundResource(R.drawable.buttons_backgrond);
			blueButton.setBackgroundResource(R.drawable.buttons_backgrond);
		}
		else if(v.getId() == R.id.green_colorlight){
			channel = 2;
			seekBar.setProgress(0);
			redButton.setBackgroundResource(R.drawable.buttons_backgrond);
			greenButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);
			blueButton.setBackgroundResource(R.drawable.buttons_backgrond);
		}
		else if(v.getId() == R.id.blue_colorlight){
			channel = 3;
			seekBar.setProgress(0);
			redButton.setBackgroundResource(R.drawable.buttons_backgrond);
			greenButton.setBackgroundResource(R.drawable.buttons_backgrond);
			blueButton.setBackgroundResource(R.drawable.buttons_backgrond_selected);
		}
	}

	// A switch still pending from Apply is dropped once Back or Cancel has left this screen.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}
}
