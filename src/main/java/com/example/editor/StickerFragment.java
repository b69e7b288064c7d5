/*
 * Runs a sticker-editing screen: a horizontal list of images from the pack_0 asset folder adds
 * stickers to a StickerLayout. Apply renders that layout into a bitmap sized like the source photo
 * and, after a short delay, hands it to a new EditorFragment. Back and Cancel hand over the
 * unchanged source bitmap instead. Every exit goes through showFragment, which replaces the whole
 * content area. The list adapter reaches the layout through the static stickerLayout field, so
 * onCreateView must set that field before any item is tapped.
 */
package com.example.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.brush.PreferenceStore;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;
import com.syneno.sticker.StickerLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
	ProgressBar loadingBar;
	PreferenceStore tracker;
	/**
	 * sourceBitmap is shown in the photo view and sets the output size in captureSticker, so it
	 * must be non-null before Apply is tapped; previewBitmap holds the most recent capture.
	 */
	Bitmap sourceBitmap, previewBitmap;
	EditorActivity activity;
	/**
	 * Static so the adapter's click handler can add stickers; it points at the layout of the most
	 * recently created view.
	 */
	public static StickerLayout stickerLayout;
	ImageView photoView;
	RelativeLayout photoLayout;
	RecyclerView stickerList;
	private ArrayList<String> stickerPaths;
	/**
	 * Carries the delayed screen switch after Apply; onDestroyView drops anything still queued.
	 */
	final Handler handler = new Handler();

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fragment_sticer, container,
				false);
		activity = (EditorActivity) getActivity();
		tracker = new PreferenceStore(activity);
		loadingBar = (ProgressBar) v.findViewById(R.id.loading);
		stickerLayout = (StickerLayout) v.findViewById(R.id.sticker_layout);

		stickerLayout.setZoomRes(R.drawable.ic_resize);
		stickerLayout.setRemoveRes(R.drawable.ic_remove);
		stickerLayout.setRotateRes(R.drawable.ic_rotate1);

		// Taking focus lets this view receive the Back key through the listener below.
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_UP keeps one Back press from firing twice, and returning
				// true consumes the event.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					EditorFragment fragment = new EditorFragment();
					fragment.bitmap = sourceBitmap;
					showFragment(fragment);
					return true;
				}
				return false;

			}
		});

		// Must run before the adapter is built below, since the adapter counts stickerPaths.
		loadStickerPaths("pack_0");

		v.findViewById(R.id.apply_addtxt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						loadingBar.setVisibility(View.VISIBLE);
						// The capture happens right away while the layout is on screen; the 300 ms
						// delay keeps the progress bar visible before the screen is replaced.
						captureSticker();

						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								EditorFragment fragment = new EditorFragment();
								fragment.bitmap = previewBitmap;
								showFragment(fragment);

								loadingBar.setVisibility(View.INVISIBLE);
							}
						}, 300);

						// The flag is written immediately, before the delayed switch has run.
						tracker.putBoolean("bitmapapplied", true);

					}
				});

		photoLayout = (RelativeLayout) v.findViewById(R.id.imagelay_flip);
		photoView = (ImageView) v.findViewById(R.id.img_flip);
		photoView.setImageBitmap(sourceBitmap);

		photoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				stickerLayout.getPreview();

				// Returning false leaves the touch unconsumed.
				return false;
			}

		});

		stickerList = (RecyclerView) v.findViewById(R.id.addsticer);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
				LinearLayoutManager.HORIZONTAL, false);
		stickerList.setLayoutManager(layoutManager);
		StickerAdapter stickerAdapter = new StickerAdapter(getContext(), stickerPaths);
		stickerList.setAdapter(stickerAdapter);



		v.findViewById(R.id.cancel_addtxt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EditorFragment fragment = new EditorFragment();
						fragment.bitmap = sourceBitmap;
						showFragment(fragment);

					}
				});
		return v;
	}

	private class StickerAdapter extends RecyclerView.Adapter {

		ArrayList<String> stickerPaths;
		Context context;

		StickerAdapter(Context appContext, ArrayList<String> stickerPaths) {
			context = appContext;
			this.stickerPaths = stickerPaths;
		}

		@Override
		public int getItemCount() {
			// Reads the fragment's list, which is the same list passed to the constructor.
			return StickerFragment.this.stickerPaths.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createStickerViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindStickerView((StickerViewHolder) holder, position);
		}

		public void bindStickerView(StickerViewHolder holder, final int position) {
			// Each bind decodes the asset again; an IOException is only logged, and a recycled
			// item keeps the image it already showed.
			try (InputStream in = context.getAssets().open(stickerPaths.get(position))) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				holder.imageView.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap decodes its own bitmap from the same asset and passes it to
					// addSticker.
					try (InputStream in = context.getAssets().open(stickerPaths.get(position))) {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						stickerLayout.addSticker(bitmap);
					} catch (IOException e) {

						e.printStackTrace();
					}

				}
			});

		}

		private StickerViewHolder holder;

		public StickerViewHolder createStickerViewHolder(final ViewGroup parent,
				int type) {
			holder = new StickerViewHolder(LayoutInflater.from(parent
					.getContext()).inflate(R.layout.sticeritem, parent, false));
			return holder;
		}

		class StickerViewHolder extends RecyclerView.ViewHolder {
			ImageView imageView;

			StickerViewHolder(View itemView) {
				super(itemView);
				imageView = (ImageView) itemView
						.findViewById(R.id.editorimg_font_text);
			}

		}
	}

	private void loadStickerPaths(String path) {
		// Rebuilt on each call; an asset-listing error leaves it empty, so the list shows no
		// items. Example: pack_0 holding a.png yields pack_0/a.png, the path that open() later
		// takes.
		stickerPaths = new ArrayList<String>();
		stickerPaths.clear();
		try {
			String stickerFiles[] = getResources().getAssets().list(path);
			if (stickerFiles != null) {
				for (int i = 0; i < stickerFiles.length; i++) {
					stickerPaths.add(path + "/" + stickerFiles[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void captureSticker() {
		stickerLayout.getPreview();
		// The drawing cache holds the layout's current pixels and is destroyed after the copy to
		// free it.
		stickerLayout.setDrawingCacheEnabled(true);
		stickerLayout.buildDrawingCache();
		// Scaling to the source size makes the result match the photo: a 1080x1080 capture becomes
		// 2000x1500 for a 2000x1500 source, stretching when the aspect ratios differ.
		previewBitmap = Bitmap.createBitmap((Bitmap.createScaledBitmap(
				stickerLayout.getDrawingCache(), sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), true)));
		stickerLayout.destroyDrawingCache();
	}

	@SuppressLint("ResourceType")
	public void showFragment(android.support.v4.app.Fragment fragment) {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// Replaces whatever fills the activity's root content view, so this fragment is removed
		// and its onDestroyView runs.
		fragmentTransaction.replace(android.R.id.content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	// A switch still pending from Apply is dropped once Back or Cancel has left this screen.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}
}
