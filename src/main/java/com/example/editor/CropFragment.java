/*
 * Hosts a crop-and-rotate screen. The editor's bitmap is shown in a RotateView, a 0 to 360 slider
 * rotates it through a Matrix shared with that view, and six buttons pick a free or fixed aspect
 * ratio for the crop rectangle. Apply asks the view to crop and, after a delay, hands its
 * croppedBitmap to a new EditorFragment, while Back and Cancel return the original bitmap.
 * rotateEnabled links onClick to the slider listener: choosing the free ratio resets the rotation
 * and arms a one-time skip, so the slider's reset to 0 does not rotate the image again. Every
 * click ends by resetting the slider and finishing the rotation.
 */
package com.example.editor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.brush.PreferenceStore;
import com.example.view.RotateView;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

@SuppressLint({ "NewApi", "ResourceType" })
public class CropFragment extends Fragment implements View.OnClickListener {

	// Cast from getActivity in onCreateView; showFragment needs it for the fragment manager.
	EditorActivity editorActivity;

	// Must be set before onCreateView, which reads its width and height at once.
	public Bitmap originalBitmap;

	RotateView rotateView;
	ProgressBar loadingBar;
	Button freeRatioButton, ratio1x1Button, ratio3x4Button, ratio4x3Button,
	ratio9x16Button, ratio16x9Button;
	TextView applyButton, cancelButton;
	SeekBar rotateSeekBar;
	// Pixel size of the input, passed to the RotateView and used for the photo bounds.
	int imageWidth, imageHeight;
	float cropRatio;
	final Handler handler = new Handler();
	// The same instance is given to the view as its image matrix and passed to every rotateImage
	// call.
	Matrix imageMatrix = new Matrix();
	float imageWidthF;
	float imageHeightF;
	// True except between a free-ratio click and the next slider change.
	private boolean rotateEnabled = true;
	float initialRatio = 1.0f;
	RectF photoBounds;
	// 0 means free ratio; the preset buttons set fixed fractions.
	float aspectRatio = 0.0f;

	PreferenceStore prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_crop, container, false);

		editorActivity = (EditorActivity) getActivity();
		prefs = new PreferenceStore(getActivity());

		// The view must hold focus to receive the Back key handled below.
		v.setFocusableInTouchMode(true);
		v.requestFocus();

		v.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-up of Back is consumed; returning true keeps the default Back handling
				// from also running.
				if (event.getAction() == KeyEvent.ACTION_UP) {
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

		imageWidth = originalBitmap.getWidth();
		imageHeight = originalBitmap.getHeight();

		initialRatio = (float) imageHeight / imageWidth;

		freeRatioButton = (Button) v.findViewById(R.id.btn_free);
		freeRatioButton.setOnClickListener(this);

		ratio1x1Button = (Button) v.findViewById(R.id.btn_1_1);
		ratio1x1Button.setOnClickListener(this);

		ratio3x4Button = (Button) v.findViewById(R.id.btn_3_4);
		ratio3x4Button.setOnClickListener(this);

		ratio4x3Button = (Button) v.findViewById(R.id.btn_4_3);
		ratio4x3Button.setOnClickListener(this);

		ratio9x16Button = (Button) v.findViewById(R.id.btn_9_16);
		ratio9x16Button.setOnClickListener(this);

		ratio16x9Button = (Button) v.findViewById(R.id.btn_16_9);
		ratio16x9Button.setOnClickListener(this);

		freeRatioButton.setBackgroundResource(R.drawable.crop_backgrond_selected);
		resetRatioButtons(ratio1x1Button, ratio3x4Button, ratio4x3Button,
				ratio9x16Button, ratio16x9Button);

		applyButton = (TextView) v.findViewById(R.id.apply_crop);
		applyButton.setOnClickListener(this);

		cancelButton = (TextView) v.findViewById(R.id.cancel_crop);
		cancelButton.setOnClickListener(this);

		loadingBar = (ProgressBar) v.findViewById(R.id.loading_crop);		
		
		rotateView = (RotateView) v.findViewById(R.id.rotate);
		rotateView.setImageSize(imageWidth, imageHeight);
		rotateView.setRectPadding(35);

		imageWidthF = imageWidth;
		imageHeightF = imageHeight;

		// Bounds in the bitmap's own pixel coordinates with the origin at the top left, for
		// example 0,0,1600,1200 for a 1600x1200 image.
		photoBounds = new RectF(0, 0, imageWidthF, imageHeightF);

		rotateView.setPhotoBounds(photoBounds);
		rotateView.setImageBitmap(originalBitmap);
		rotateView.setImageMatrix(imageMatrix);

		rotateSeekBar = (SeekBar) v.findViewById(R.id.crop_seek_rotate);
		// The slider value goes straight to rotateImage, giving a range of 0 to 360.
		rotateSeekBar.setMax(360);
		rotateSeekBar.setProgress(0);
		rotateSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.YELLOW,PorterDuff.Mode.MULTIPLY));
		rotateSeekBar.getThumb().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);

		rotateSeekBar
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				// Calling setProgress from onClick invokes this listener synchronously when the
				// value changes, so the else branch consumes exactly that programmatic reset after
				// a free-ratio click.
				if (rotateEnabled) {
					rotateView.rotateImage(progress, imageMatrix);
					rotateView.applyRotation();

				} else {
					// skips one change after the free ratio was chosen
					rotateEnabled = true;
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.e("debug", "  ionStartTrackingTouch");

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.e("debug", "  onStopTrackingTouch  seekBar");
				// Runs when the finger lifts, and onClick also calls it after every click.
				rotateView.finishRotation();

			}
		});

		return v;
	}

	@SuppressLint("ResourceType")
	public void showFragment(Fragment fragment) {
		FragmentTransaction transaction = editorActivity.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		transaction.replace(android.R.id.content, fragment);
		transaction.commit();
	}

	// Marks the five passed buttons as unselected. Each caller passes every ratio button except
	// the one it just highlighted, and the order does not matter.
	private void resetRatioButtons(Button but1, Button but2, Button but3,
			Button but4, Button but5) {
		but1.setBackgroundResource(R.drawable.buttons_backgrond);
		but2.setBackgroundResource(R.drawable.buttons_backgrond);
		but3.setBackgroundResource(R.drawable.buttons_backgrond);
		but4.setBackgroundResource(R.drawable.buttons_backgrond);
		but5.setBackgroundResource(R.drawable.buttons_backgrond);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_free:

			// Free ratio also clears the rotation and rebuilds the crop rectangle. It then
			// disables rotation for the next slider change, so the reset to 0 at the end of
			// onClick does not rotate again.
			aspectRatio = 0.0f;
			rotateView.setAspectRatio(aspectRatio);
			cropRatio = 0.0f;
			rotateEnabled = false;
			rotateView.setRectRatio(0.0f);
			rotateView.resetRotation();
			rotateView.resetCropRect();
			rotateView.refreshCropRect();

			freeRatioButton.setBackgroundResource(R.drawable.crop_backgrond_selected);
			resetRatioButtons(ratio1x1Button, ratio3x4Button, ratio4x3Button,
					ratio9x16Button, ratio16x9Button);

			break;
		case R.id.btn_1_1:

			aspectRatio = 1.0f;
			rotateView.setAspectRatio(aspectRatio);
			ratio1x1Button.setBackgroundResource(R.drawable.crop_backgrond_selected);
			resetRatioButtons(freeRatioButton, ratio3x4Button, ratio4x3Button,
					ratio9x16Button, ratio16x9Button);

			break;
		case R.id.btn_3_4:

			// The preset values are fractions: 1.3333334 is 4/3, 0.75 is 3/4, 1.7777778 is 16/9
			// and 0.5625 is 9/16.
			aspectRatio = 1.3333334f;
			rotateView.setAspectRatio(aspectRatio);
			ratio3x4Button.setBackgroundResource(R.drawable.crop_backgrond_selected);
			resetRatioButtons(freeRatioButton, ratio1x1Button, ratio4x3Button,
					ratio9x16Button, ratio16x9Button);

			break;
		case R.id.btn_4_3:

			aspectRatio = 0.75f;
			rotateView.setAspectRatio(aspectRatio);
			ratio4x3Button.setBackgroundResource(R.drawable.crop_backgrond_selected);
			resetRatioButtons(freeRatioButton, ratio3x4Button, ratio1x1Button,
					ratio9x16Button, ratio16x9Button);

			break;
		case R.id.btn_9_16:

			aspectRatio = 1.7777778f;
			rotateView.setAspectRatio(aspectRatio);
			ratio9x16Button.setBackgroundResource(R.drawable.crop_backgrond_selected);
			resetRatioButtons(freeRatioButton, ratio3x4Button, ratio4x3Button,
					ratio16x9Button, ratio1x1Button);

			break;
		case R.id.btn_16_9:

			aspectRatio = 0.5625f;
			rotateView.setAspectRatio(aspectRatio);
			ratio16x9Button.setBackgroundResource(R.drawable.crop_backgrond_selected);
			resetRatioButtons(freeRatioButton, ratio3x4Button, ratio4x3Button,
					ratio1x1Button, ratio9x16Button);

			break;
		case R.id.apply_crop:
			// cropImage runs now, but croppedBitmap is read only when the runnable fires 700 ms
			// later. The flag is saved immediately.
			loadingBar.setVisibility(View.VISIBLE);
			rotateView.cropImage();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					EditorFragment editorFragment = new EditorFragment();
					editorFragment.bitmap = rotateView.croppedBitmap;
					showFragment(editorFragment);
					loadingBar.setVisibility(View.INVISIBLE);
				}
			}, 700);
			prefs.putBoolean("bitmapapplied", true);
			break;
		case R.id.cancel_crop:
			EditorFragment editorFragment = new EditorFragment();
			editorFragment.bitmap = originalBitmap;
			showFragment(editorFragment);
			break;
		}

		// Runs after every case, including Apply and Cancel. For a preset with the slider away
		// from 0, this call triggers rotateImage with 0 through the listener, because
		// rotateEnabled is true then.
		rotateSeekBar.setProgress(0);
		// The slider may have been at 0 already, with no change to skip.
		rotateEnabled = true;
		// Closes the rotation the same way lifting the finger from the slider does.
		rotateView.finishRotation();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	// A switch still pending from Apply is dropped once Back or Cancel has left this screen.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}
}
