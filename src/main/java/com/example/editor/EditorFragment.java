/*
 * Hosts the main photo-editing screen. It shows the bitmap it is given, sends each toolbar button
 * to a tool screen, and saves, shares or sets the image as wallpaper. Each tool opens with
 * `bitmap` scaled to the image view's measured size, which `onCreateView` stores in
 * `PreferenceStore` under "width" and "Height" on the first pre-draw; the scaled image goes to a
 * new fragment that replaces the activity's content. Interstitial ads gate the tool buttons: the
 * first tap that finds a loaded ad shows it and opens the tool when the ad closes, and after that
 * `firstAdPending` stays false. Back presses go through `confirmExit`, which reads the
 * "bitmapapplied" preference and `imageSaved` to decide whether to ask about saving first.
 */
package com.example.editor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.brush.PreferenceStore;
import com.example.view.ZoomViewSingle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fragment is both the click listener and the long-click listener for its buttons, so
 * `onClick` branches on the view id instead of each button having its own listener.
 */
public class EditorFragment extends Fragment implements
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Holds persisted flags and sizes: "image_saved", "bitmapapplied", "width" and "Height" are
	 * all read and written through it. It is created in `onCreateView`, so it is null until the
	 * view exists.
	 */
	PreferenceStore preferences;
	ProgressBar progressBar;
	/**
	 * Created along with the fragment, so it posts to the thread that built the fragment.
	 * `onClick` uses it for the 300 ms delayed tool launches, shares and wallpaper changes.
	 */
	final Handler handler = new Handler();
	ImageView imageView;
	/**
	 * The image being edited. Whoever creates this fragment must assign it before `onCreateView`,
	 * because it is displayed there and is the source for every tool, save, share and wallpaper
	 * action.
	 */
	public Bitmap bitmap;
	/**
	 * Set only by a successful `saveImage`. When true, `confirmExit` leaves without showing the
	 * save prompt.
	 */
	boolean imageSaved = false;
	/**
	 * Loaded anew in every `onResume`, and shown, when ready, just before `confirmExit` finishes
	 * the activity.
	 */
	InterstitialAd exitAd;
	EditorActivity activity;
	/**
	 * Measured size of `imageView`, captured once on the first pre-draw and also written into
	 * preferences.
	 */
	int viewHeight, viewWidth;
	ImageButton cropButton, drawButton, addTextButton, brightnessButton,
			flippingButton, contrastButton, saturationButton, gammaButton,
			colorLightButton, cropShapesButton, shareButton, saveButton,
			wallpaperButton, collageButton,filterButton,stickerButton,frameButton;

	private static String TAG = "EditorFragment";
	/**
	 * Built from the external storage root in `saveImage`. A failed write sets it to null, so the
	 * check that follows reports failure.
	 */
	String directoryPath;
	ZoomViewSingle zoomView;

	// Google ad
	AdRequest adRequest;
	/**
	 * Replaced by each `loadAds` call. `onClick` checks `isLoaded` before showing it and requests
	 * a fresh one when it is not ready.
	 */
	InterstitialAd interstitialAd;
	/**
	 * True until `onClick` shows an ad. While it is true, a tool button tries to show
	 * `interstitialAd` before opening its tool; once it is false, tools open directly.
	 */
	boolean firstAdPending = true;

	// Saves a PNG copy of the bitmap in the app's folder and lets the media
	// scanner add it to the gallery.
	private void saveImage() {
		// The timestamp goes down to the second, so two saves within the same second produce the
		// same name and the second overwrites the first file.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timestamp = dateFormat.format(new Date());
		File myFile;
		directoryPath = (Environment.getExternalStorageDirectory().toString());
		// The target folder sits directly under the external storage root. `onCreateView` already
		// ran `createFolder` for the same name, so this check usually finds the folder present.
		File folder = new File(directoryPath + "/Photo Studio Editor/");
		boolean exists = folder.exists();
		if (!exists) {
			// `mkdir` creates only the last path level, which is enough because the storage root
			// already exists. A false result leads to the "Directory not created" toast.
			exists = folder.mkdir();
		}

		if (exists) {
			myFile = new File(folder, "Image-" + timestamp + ".png");
			try {
				// The scaled bitmap keeps the original width and height, so the saved PNG has the
				// same size as the edited image.
				Bitmap copy = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true));
				// Try-with-resources closes the stream even if `compress` throws. PNG is lossless,
				// so the quality value of 100 has no effect on the output.
				try (FileOutputStream fos = new FileOutputStream(myFile)) {
					// bitmap.compress(output format, quality, then output stream)
					copy.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				}
				// The scan adds the new file to the media store so gallery apps can list it. The
				// callback only logs the path and the resulting uri, and it runs after `saveImage`
				// has returned.
				MediaScannerConnection.scanFile(activity, new String[]{myFile.toString()}, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								Log.i("ExternalStorage", "Scanned " + path
										+ ":");
								Log.i("ExternalStorage", "-> uri=" + uri);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				// A failed write clears directoryPath, so the user is told the image was not saved.
				directoryPath = null;
			}
			if (directoryPath != null) {
				// Setting "image_saved" and clearing "bitmapapplied" mark the current edit as
				// stored, so `confirmExit` will leave without the save dialog.
				preferences.putBoolean("image_saved", true);
				preferences.putBoolean("bitmapapplied", false);
				imageSaved = true;
				Toast.makeText(activity,
						activity.getResources().getString(R.string.savedtogallery),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.imagenotsaved),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(activity, "Directory not created",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the back key. If "bitmapapplied" is false, or true with `imageSaved` set, it shows
	 * the exit ad when loaded, finishes the activity and clears "bitmapapplied". If an applied
	 * edit is unsaved, it shows a Save/Discard dialog and returns at once. Save runs `saveImage`,
	 * which clears the flag on success, before finishing; Discard clears the flag after finishing.
	 * Each exit path shows the ad, if loaded, before calling `finish`.
	 */
	private void confirmExit() {
		if (preferences.getBoolean("bitmapapplied")) {
			if (!imageSaved) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getResources().getString(R.string.savedraw));
				builder.setMessage(activity.getResources().getString(R.string.savebeforeclosing));
				builder.setPositiveButton(activity.getResources().getString(R.string.save),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								saveImage();
								// `saveImage` has already shown its own success or failure toast
								// by now; the activity finishes whether or not the save worked.
								if (exitAd.isLoaded()) {
									exitAd.show();
								}
								activity.finish();

							}
						});
				builder.setNegativeButton(activity.getResources().getString(R.string.discard),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
								if (exitAd.isLoaded()) {
									exitAd.show();
								}
								activity.finish();
								preferences.putBoolean("bitmapapplied", false);

							}
						});

				// create the AlertDialog
				AlertDialog dialog = builder.show();

				// The title view and the divider are found by framework resource name, because the
				// built dialog offers no direct access to them. `getIdentifier` returns 0 when a
				// name is absent, which is why the divider lookup is null-checked.
				TextView titleText = (TextView) dialog
						.findViewById(dialog.getContext().getResources()
								.getIdentifier("android:id/alertTitle", null,
										null));
				titleText.setTextColor(Color.BLACK);
				// `getButton` returns the buttons only once the dialog has been shown, which is
				// why the styling comes after `builder.show()`.
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
						.setTextColor(Color.BLUE);
				dialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setTextColor(Color.BLUE);
				int titleDividerId = activity.getResources().getIdentifier(
						"titleDivider", "id", "android");
				View titleDivider = dialog.findViewById(titleDividerId);
				if (titleDivider != null) {
					titleDivider.setBackgroundColor(ContextCompat.getColor(activity,
							R.color.colorPrimaryDark));
				}
				// Returning here leaves the preference untouched; the dialog's own buttons decide
				// whether and when "bitmapapplied" is cleared.
				return;

			} else {
				if (exitAd.isLoaded()) {
					exitAd.show();
				}
				activity.finish();
			}
			preferences.putBoolean("bitmapapplied", false);
		} else {
			if (exitAd.isLoaded()) {
				exitAd.show();
			}
			activity.finish();
			preferences.putBoolean("bitmapapplied", false);
		}
	}

	/**
	 * Inflates the editor and connects every button to this fragment. It also starts loading the
	 * first interstitial, creates the save folder, shows `bitmap`, and installs the back-key
	 * listener and the one-time size listener. The host activity must be an `EditorActivity`,
	 * because it is cast to that type and then used for its action bar, fragment manager and
	 * `finish`.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_editor, container,
				false);
		activity = (EditorActivity) getActivity();
		// reset the VM policy to an empty default one
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// The flag is set on the whole activity window, so it stays in effect for the tool
		// fragments that later replace this one.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_editor);
		// The empty title leaves the toolbar without text; the title colour only matters if a
		// title is set later.
		toolbar.setTitle("");
		toolbar.setTitleTextColor(activity.getResources().getColor(R.color.white));
		activity.setSupportActionBar(toolbar);

		preferences = new PreferenceStore(activity);
		progressBar = (ProgressBar) rootView.findViewById(R.id.loading_bitmap);
		// Most buttons also get the long-click listener, which swallows long presses. The collage,
		// filter, sticker and frame buttons below register only the click listener.
		cropButton = (ImageButton) rootView.findViewById(R.id.crop_editor);
		cropButton.setOnClickListener(this);
		cropButton.setOnLongClickListener(this);
		drawButton = (ImageButton) rootView.findViewById(R.id.draw_editor);
		drawButton.setOnClickListener(this);
		drawButton.setOnLongClickListener(this);
		addTextButton = (ImageButton) rootView.findViewById(R.id.add_text_editor);
		addTextButton.setOnClickListener(this);
		addTextButton.setOnLongClickListener(this);
		brightnessButton = (ImageButton) rootView
				.findViewById(R.id.brightness_editor);
		brightnessButton.setOnClickListener(this);
		brightnessButton.setOnLongClickListener(this);
		flippingButton = (ImageButton) rootView.findViewById(R.id.flipping_editor);
		flippingButton.setOnClickListener(this);
		flippingButton.setOnLongClickListener(this);
		contrastButton = (ImageButton) rootView.findViewById(R.id.contrast_editor);
		contrastButton.setOnClickListener(this);
		contrastButton.setOnLongClickListener(this);
		saturationButton = (ImageButton) rootView
				.findViewById(R.id.saturation_editor);
		saturationButton.setOnClickListener(this);
		saturationButton.setOnLongClickListener(this);
		gammaButton = (ImageButton) rootView.findViewById(R.id.gamma_editor);
		gammaButton.setOnClickListener(this);
		gammaButton.setOnLongClickListener(this);
		colorLightButton = (ImageButton) rootView.findViewById(R.id.colorligh_editor);
		colorLightButton.setOnClickListener(this);
		colorLightButton.setOnLongClickListener(this);
		shareButton = (ImageButton) rootView.findViewById(R.id.bar_share);
		shareButton.setOnClickListener(this);
		shareButton.setOnLongClickListener(this);
		saveButton = (ImageButton) rootView.findViewById(R.id.bar_save);
		saveButton.setOnClickListener(this);
		saveButton.setOnLongClickListener(this);
		wallpaperButton = (ImageButton) rootView.findViewById(R.id.bar_wallpaper);
		wallpaperButton.setOnClickListener(this);
		wallpaperButton.setOnLongClickListener(this);
		cropShapesButton = (ImageButton) rootView
				.findViewById(R.id.crop_shapes_editor);
		cropShapesButton.setOnClickListener(this);
		cropShapesButton.setOnLongClickListener(this);
		imageView = (ImageView) rootView.findViewById(R.id.img_editor);
		zoomView = (ZoomViewSingle) rootView.findViewById(R.id.img_zoom);
		collageButton = (ImageButton) rootView.findViewById(R.id.collage_editor);
		collageButton.setOnClickListener(this);
		// Starting the first interstitial request here gives it time to load before the first tool
		// tap checks `isLoaded`.
		loadAds();

		filterButton = (ImageButton) rootView.findViewById(R.id.filter);
		filterButton.setOnClickListener(this);

		stickerButton = (ImageButton) rootView.findViewById(R.id.sticer);
		stickerButton.setOnClickListener(this);

		frameButton = (ImageButton) rootView.findViewById(R.id.frame);
		frameButton.setOnClickListener(this);

		// Makes the save folder ahead of time, so `saveImage` normally finds it already present.
		createFolder("Photo Studio Editor");

		// If `bitmap` was not assigned before the view was created, the image view simply shows
		// nothing.
		imageView.setImageBitmap(bitmap);


		// catch the back key and ask before leaving the editor
		rootView.setFocusableInTouchMode(true);
		// Key events reach only the focused view, so the root must be focusable in touch mode and
		// hold focus for the back-key listener to fire. If a child view takes focus, back presses
		// no longer arrive here.
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on `ACTION_UP` runs `confirmExit` once per press. Returning true for
				// it stops the activity's default back handling, while every other key passes
				// through.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					confirmExit();
					return true;
				} else
					return false;
			}
		});

		// At first, image height and width will be 0
		// retrieve actual image width and height once it's drawn on imageView
		imageView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						// Removing the listener first makes the measurement run only once, on the
						// first frame.
						imageView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						viewHeight = imageView.getMeasuredHeight();
						viewWidth = imageView.getMeasuredWidth();
						// The tool launches in `onClick` read these keys, with the capital H in
						// "Height", to scale `bitmap` to the on-screen size. Returning true lets
						// the frame draw normally.
						preferences.putInt("width", viewWidth);
						preferences.putInt("Height", viewHeight);
						return true;
					}
				});
		return rootView;
	}




	/**
	 * Each call builds a new `InterstitialAd` on the application context, starts loading it and
	 * replaces `interstitialAd`. Any listener set on the previous instance is not carried over,
	 * and the request registers one test device.
	 */
	public void loadAds() {
		adRequest = new AdRequest.Builder().addTestDevice("10320A15A6A126B7BEF2315871DC3224").build();
		interstitialAd = new InterstitialAd(getActivity().getApplicationContext());
		interstitialAd.setAdUnitId(getString(R.string.intrestial_ads));
		interstitialAd.loadAd(adRequest);
	}

	// method to create a fragment transaction and perform the transaction
	public void showFragment(final Fragment fragment) {
		// The transaction is posted rather than committed inline, so it runs after the current
		// click or ad callback returns. Replacing `android.R.id.content` swaps out the whole
		// content view, including this fragment, and the transaction is not added to the back
		// stack.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@SuppressLint("ResourceType")
			@Override
			public void run() {
				FragmentTransaction fragmentTransaction = activity
						.getSupportFragmentManager().beginTransaction();
				// use fade in/out animation
				fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
				// put the new fragment into the activity's content view
				fragmentTransaction.replace(android.R.id.content, fragment);
				fragmentTransaction.commit();
			}

		});
	}

	/**
	 * `mkdirs` also creates any missing parent folders. It returns false when the folder already
	 * exists or cannot be made, and that result is ignored here; `saveImage` checks the folder
	 * again itself.
	 */
	public void createFolder(String name) {
		File newFile = new File(Environment.getExternalStorageDirectory() + "/" + name);
		newFile.mkdirs();
	}

	/**
	 * Most tool branches follow one pattern. While `firstAdPending` is true and the ad is loaded,
	 * the ad is shown, the flag is cleared, and the tool opens from `onAdClosed`. If the ad is not
	 * loaded, `loadAds` requests a new one and the tool opens at once, leaving the flag set so the
	 * next tap tries again. Each launch shows the progress bar, waits 300 ms on `handler`, scales
	 * `bitmap` to the stored width and Height, hands the copy to the new fragment, then hides the
	 * bar.
	 */
	@Override
	public void onClick(final View v) {
		InterstitialAd ad;
		if (v.getId() == R.id.collage_editor) {
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					// The listener is attached right after `show()`. Only `onAdClosed` acts: it
					// opens the collage tool once the user dismisses the ad.
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							// The 300 ms delay lets the frame with the visible progress bar draw
							// before `createScaledBitmap` runs on the handler's thread.
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new CollageFragment();
									((com.example.editor.CollageFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,preferences.getInt("width"),preferences.getInt("Height"),false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					// Returning skips the immediate launch below, so the tool opens only from
					// `onAdClosed`.
					return;
				} else {
					// The flag stays true, so the next tool tap checks for an ad again; meanwhile
					// the code below opens the collage tool immediately.
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new CollageFragment();
					((com.example.editor.CollageFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"),preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		}
		else if (v.getId() == R.id.frame) {
			// Uses the same ad gate as the collage branch; `FrameFragment` receives the scaled
			// copy in `sourceBitmap`.
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new FrameFragment();
									((FrameFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,preferences.getInt("width"),preferences.getInt("Height"),false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new FrameFragment();
					((FrameFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"),preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		}

		else if (v.getId() == R.id.sticer) {
			// Uses the same ad gate; the sticker tool receives the view-sized copy, not the
			// full-size `bitmap`.
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new StickerFragment();
									((StickerFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,preferences.getInt("width"),preferences.getInt("Height"),false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new StickerFragment();
					((StickerFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"),preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		}

		else if (v.getId() == R.id.filter) {
			// Uses the same ad gate for the filter tool. Showing the ad here also removes the ad
			// from every other tool button, because they share `firstAdPending`.
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new FilterFragment();
									((FilterFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,preferences.getInt("width"),preferences.getInt("Height"),false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new FilterFragment();
					((FilterFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"),preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		}
		else if (v.getId() == R.id.crop_editor) {
			// The crop branch orders the same gate differently. With no loaded ad, it requests one
			// and opens the crop tool at once. With a loaded ad, it shows it and falls through to
			// attach the listener at the end of the branch. With the flag already cleared, it
			// opens the tool directly.
			if (firstAdPending) {
				if ((interstitialAd == null || !(interstitialAd.isLoaded()))) {
					loadAds();
					progressBar.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						public void run() {
							Fragment fragment = new CropFragment();
							((com.example.editor.CropFragment) fragment).originalBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
							showFragment(fragment);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 300);
					return;
				} else {
					interstitialAd.show();
					firstAdPending = false;
				}
			} else {
				progressBar.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					public void run() {
						Fragment fragment = new CropFragment();
						((com.example.editor.CropFragment) fragment).originalBitmap = Bitmap.createScaledBitmap(bitmap,
								preferences.getInt("width"), preferences.getInt("Height"), false);
						showFragment(fragment);
						progressBar.setVisibility(View.INVISIBLE);
					}
				}, 300);
				return;
			}
			// Reached only after the ad was shown above, so the crop tool opens when the ad
			// closes.
			ad = interstitialAd;
			ad.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					progressBar.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						public void run() {
							Fragment fragment = new CropFragment();
							((com.example.editor.CropFragment) fragment).originalBitmap = Bitmap.createScaledBitmap(bitmap,
									preferences.getInt("width"),preferences.getInt("Height"),false);
							showFragment(fragment);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 300);
				}
			});



		}

		else if (v.getId() == R.id.crop_shapes_editor) {
			// Works like the crop branch, except that with no loaded ad the launch is posted
			// before `loadAds` runs. Because the launch waits 300 ms, both orders give the same
			// result.
			if (firstAdPending) {
				if ((interstitialAd == null || !(interstitialAd.isLoaded()))) {
					progressBar.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						public void run() {
							Fragment fragment = new com.example.editor.CropFragment2();
							((com.example.editor.CropFragment2) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
							showFragment(fragment);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 300);
					loadAds();
					return;
				} else {
					interstitialAd.show();
					firstAdPending = false;
				}
			} else {
				progressBar.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					public void run() {
						Fragment fragment = new com.example.editor.CropFragment2();
						((com.example.editor.CropFragment2) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,
								preferences.getInt("width"), preferences.getInt("Height"), false);
						showFragment(fragment);
						progressBar.setVisibility(View.INVISIBLE);
					}
				}, 300);
				return;
			}
			// As in the crop branch, this point is reached only after `show()`, so `CropFragment2`
			// opens from `onAdClosed`.
			ad = interstitialAd;
			ad.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					progressBar.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						public void run() {
							Fragment fragment = new com.example.editor.CropFragment2();
							((com.example.editor.CropFragment2) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,
									preferences.getInt("width"),preferences.getInt("Height"),false);
							showFragment(fragment);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 300);
				}
			});



		}
		else if (v.getId() == R.id.draw_editor) {
			// Uses the same ad gate as the collage branch; the paint tool receives the scaled copy
			// in `originalBitmap`.
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new PaintFragment();
									((com.example.editor.PaintFragment) fragment).originalBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new PaintFragment();
					((com.example.editor.PaintFragment) fragment).originalBitmap = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"), preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		} else if (v.getId() == R.id.add_text_editor) {
			// Uses the same ad gate; the text tool receives the scaled copy as `backgroundBitmap`.
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new AddTextFragment();
									((com.example.editor.AddTextFragment) fragment).backgroundBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new AddTextFragment();
					((com.example.editor.AddTextFragment) fragment).backgroundBitmap = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"), preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		} else if (v.getId() == R.id.brightness_editor) {
			// Uses the same ad gate; the brightness tool takes the scaled copy in its `source`
			// field.
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new BrightnessFragment();
									((com.example.editor.BrightnessFragment) fragment).source = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new BrightnessFragment();
					((com.example.editor.BrightnessFragment) fragment).source = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"), preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		}
		else if (v.getId() == R.id.contrast_editor) {
			// The contrast branch tests the flag the other way round but has the same three
			// outcomes. It launches directly when the flag is clear, shows the ad and then
			// launches when an ad is ready, and otherwise requests a new ad and launches
			// immediately.
			if (!firstAdPending) {
				progressBar.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					public void run() {
						Fragment fragment = new ContrastFragment();
						((com.example.editor.ContrastFragment) fragment).originalBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
						showFragment(fragment);
						progressBar.setVisibility(View.INVISIBLE);
					}
				}, 300);
				return;
			} else {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new ContrastFragment();
									((com.example.editor.ContrastFragment) fragment).originalBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
					progressBar.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						public void run() {
							Fragment fragment = new ContrastFragment();
							((com.example.editor.ContrastFragment) fragment).originalBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
							showFragment(fragment);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 300);
				}
			}

		} else if (v.getId() == R.id.saturation_editor) {
			// Uses the same ad gate as the collage branch, for the saturation tool.
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new SaturationFragment();
									((com.example.editor.SaturationFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new SaturationFragment();
					((com.example.editor.SaturationFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"), preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		} else if (v.getId() == R.id.gamma_editor) {
			// Uses the same ad gate, for the gamma tool.
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new GammaFragment();
									((com.example.editor.GammaFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new GammaFragment();
					((com.example.editor.GammaFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"), preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);

		} else if (v.getId() == R.id.colorligh_editor) {
			// Uses the same ad gate; the colour-light tool receives the copy in `originalBitmap`.
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new ColorLightFragment();
									((com.example.editor.ColorLightFragment) fragment).originalBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new ColorLightFragment();
					((com.example.editor.ColorLightFragment) fragment).originalBitmap = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"), preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		} else if (v.getId() == R.id.flipping_editor) {
			// Uses the same ad gate; the flip tool receives the view-sized copy in `sourceBitmap`.
			if (firstAdPending) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					firstAdPending = false;
					ad = interstitialAd;
					ad.setAdListener(new AdListener(){
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							progressBar.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {
								public void run() {
									Fragment fragment = new FlipFragment();
									((com.example.editor.FlipFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap, preferences.getInt("width"), preferences.getInt("Height"), false);
									showFragment(fragment);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}, 300);
						}
					});

					return;
				} else {
					loadAds();
				}
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Fragment fragment = new FlipFragment();
					((com.example.editor.FlipFragment) fragment).sourceBitmap = Bitmap.createScaledBitmap(bitmap,
							preferences.getInt("width"), preferences.getInt("Height"), false);
					showFragment(fragment);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		} else if (v.getId() == R.id.bar_share) {
			// Sharing writes `bitmap` at full size, not the view-scaled copy, to "tempshare.png"
			// in the external cache. The same file is overwritten on every share.
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				@SuppressLint("WrongConstant")
				public void run() {
					try {
						File file = new File(activity.getExternalCacheDir(),
								"tempshare" + ".png");
						try (FileOutputStream fOut = new FileOutputStream(file)) {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100,
									fOut);
							Log.d("bitmap", String.valueOf(bitmap));
							fOut.flush();
						}
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						share.setType("image/png");
						// The chooser asks the user to pick the receiving app on every share.
						startActivity(Intent.createChooser(share, "Share Image"));
					} catch (Exception e) {
						// Any exception while writing the file or starting the chooser ends in the
						// toast, and the progress bar is hidden in either case.
						e.printStackTrace();
						Toast.makeText(activity, "Image not shared", Toast.LENGTH_SHORT).show();
					}
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);
		} else if (v.getId() == R.id.bar_save) {
			// Saving runs right away on the click, with no ad gate and no delay.
			saveImage();
			progressBar.setVisibility(View.INVISIBLE);
		} else if (v.getId() == R.id.bar_wallpaper) {
			// the wallpaper button shows a loaded ad every time
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
				// Showing the ad here also clears `firstAdPending`, so later tool taps open
				// without an ad.
				firstAdPending = false;
				ad = interstitialAd;
				ad.setAdListener(new AdListener(){
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}

					@Override
					public void onAdFailedToLoad(int i) {
						super.onAdFailedToLoad(i);
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						progressBar.setVisibility(View.VISIBLE);
						handler.postDelayed(new Runnable() {
							public void run() {
								try {
									WallpaperManager wpm = WallpaperManager.getInstance(activity);
									// `setBitmap` uses `bitmap` at full size; an `IOException`
									// from it is reported by a toast instead of the success
									// message.
									wpm.setBitmap(bitmap);
									Toast.makeText(activity, "Wallpaper successfully changed", Toast.LENGTH_SHORT).show();

								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(activity, "Wallpaper not changed", Toast.LENGTH_SHORT).show();
								}
								progressBar.setVisibility(View.INVISIBLE);
							}
						}, 300);
					}
				});

				return;
			} else {
				// With no loaded ad, a new one is requested and the wallpaper is set right away;
				// the next wallpaper tap shows the ad if it has loaded by then.
				loadAds();
			}
			progressBar.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						WallpaperManager wpm = WallpaperManager.getInstance(activity);
						wpm.setBitmap(bitmap);
						Toast.makeText(activity, "Wallpaper successfully changed", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(activity, "Wallpaper not changed", Toast.LENGTH_SHORT).show();
					}
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 300);


		}
	}

	/**
	 * Returning true also keeps the button's `onClick` from firing after the long press, so a long
	 * press does nothing.
	 */
	@Override
	public boolean onLongClick(View v) {
		return true;// Returning true indicates the event is consumed
	}

	@Override
	public void onResume() {
		super.onResume();
		// A zoom above 1 left over from before the pause is reset, so the editor reopens at normal
		// scale.
		if (zoomView.getZoom() > 1.0f)
			zoomView.resetZoom();

		// A new exit ad is created and loaded on each resume, so `confirmExit` has an instance to
		// check once the fragment has resumed. Its request carries no test device.
		exitAd = new InterstitialAd(activity);
		exitAd.setAdUnitId(activity.getResources().getString(R.string.intrestial_ads));
		exitAd.loadAd(new AdRequest.Builder().build());

	}

}
