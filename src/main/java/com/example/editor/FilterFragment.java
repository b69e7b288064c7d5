/*
 * Shows sourceBitmap in a GPUImageView above a horizontal strip of 21 filter thumbnails, then
 * returns either the filtered render or the original bitmap to a new EditorFragment. onCreateView
 * fills parallel name and icon arrays. populateFilterItems then builds the thumbnails and gives
 * each ImageView its list index as its view id, and bindClickListeners finds them again by those
 * ids. A FilterClickListener recovers the index from the id, highlights that thumbnail and shows
 * its name for a while. It then sets the matching filter on the view, built directly for some
 * indices and delivered through a FilterTools callback for the rest. Apply captures the rendered
 * image; Cancel and Back return sourceBitmap unchanged.
 */
package com.example.editor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.brush.PreferenceStore;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.FilterTools;
import com.syneno.maker.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterFragment extends Fragment implements OnClickListener {
	/**
	 * Built once, when the class loads, from the public Pictures directory. tempDirectory is the
	 * tempfiles subfolder of outputDirectory, and folderName is the name of that same folder.
	 */
	public static String outputDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ "/Face Beauty Makeup/";
	public static String folderName = "Face Beauty Makeup";
	public static String tempDirectory=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ "/Face Beauty Makeup/tempfiles/";
	private LinearLayout 	filterList;
	Bitmap  sourceBitmap;
	private TextView 		filterLabel;
	String[] 				filterNames;
	public Bitmap 			filteredBitmap;
	private Integer[] 		filterIcons;
	public GPUImageView     gpuImageView;
	FrameLayout 			gpuFrame;
	View 					rootView;
	EditorActivity  		editorActivity;
	PreferenceStore 		prefs;
	/**
	 * The last filter handed to gpuImageView; applyFilter compares each new filter against its
	 * class.
	 */
	private GPUImageFilter currentFilter;
	private ImageView       overlayImage;
	/**
	 * itemView and overlayImage are overwritten on every pass of populateFilterItems, so
	 * afterwards they hold the last thumbnail built.
	 */
	private View 			itemView;
	/**
	 * The hide task currently posted on filterLabel, kept so the next click can cancel it.
	 */
	private Runnable 		hideLabelTask;
	
	/**
	 * Populates LinearLayout with all available filters
	 */
	@SuppressLint("InflateParams")
	private void populateFilterItems() {
		// filterNames must have at least as many entries as filterIcons, since index i reads from
		// both arrays.
		for (int i = 0; i < filterIcons.length; i++) {
			itemView = getLayoutInflater().inflate(
					R.layout.sub_item_filter2, null);
			 overlayImage =  (ImageView)itemView.findViewById(R.id.imgOverlay);
			 TextView txtOverlay = (TextView)itemView.findViewById(R.id.txtOverlay);
			 txtOverlay.setText(filterNames[i]);
			 txtOverlay.setTextSize(8f);
			 txtOverlay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			 // The thumbnail's view id becomes its index i (0 to 20). bindClickListeners and
			 // FilterClickListener both rely on this to get the filter index back.
			 overlayImage.setId(i);
			 overlayImage.setImageResource(filterIcons[i]);
			 
			 overlayImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			 
			 overlayImage.setPadding(10, 10, 10, 10);
			filterList.addView(itemView); 
           
		}
		
	}
	
	private void bindClickListeners() {
		for (int i = 0; i < filterIcons.length; i++) {
			// Must run after populateFilterItems has assigned these ids. findViewById searches the
			// whole tree under rootView and returns the first view whose id is i.
			final ImageView imageItem = (ImageView) rootView.findViewById(i);
			imageItem.setOnClickListener(new FilterClickListener(imageItem));
		}
	}
	
	/**
	 * Handles image clicks and applies corresponding filter.
	 */
	class FilterClickListener implements OnClickListener {
		int itemIndex;

		ImageView itemImage;

		FilterClickListener(ImageView item) {
			itemImage = item;
			// The index is fixed once, at construction, from the id given in populateFilterItems.
			itemIndex = itemImage.getId();
		}

		/**
		 * Every click posts its own hide task and cancels the one still pending, so the label
		 * stays 5 s after the last click.
		 */
		class HideLabelTask implements Runnable {
			public void run() {
				filterLabel.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Applies a new filter to the view unless the current one is of the same class
		 * 
		 * @param newFilter
		 *          a filter that will be applied to view
		 */
		private void applyFilter(GPUImageFilter newFilter) {
			// Filters are compared by class, not by instance. A filter of the same class as the
			// current one is ignored, even if it was produced for another index. A null newFilter
			// is ignored once any filter has been set.
			if (currentFilter == null
					|| (newFilter != null && !currentFilter
							.getClass().equals(newFilter.getClass()))) {
				// if current filter isn't instance of newly created one
				currentFilter = newFilter;
				gpuImageView.setFilter(currentFilter);

			}
		}

		/**
		 * Loads the filter corresponding to the index
		 * 
		 * @param index
		 *          index of the filter
		 */
		public void loadFilter(int index) {
			// The filter is not returned here. It arrives later in onFilterReady, so rendering is
			// requested only there, after the filter has been set.
			new FilterTools().loadFilter(index, getActivity()
					.getApplicationContext(), new FilterTools.FilterCallback() {
				
				@Override
				public void onFilterReady(final GPUImageFilter filter) {
					applyFilter(filter);
					gpuImageView.requestRender();
				}
			});

		}

		@Override
		public void onClick(View v) {

			// Highlights by id again, this time through the activity's view tree. The thumbnail
			// whose id equals the clicked view's id gets the black background, and every other one
			// gets white.
			for (int i = 0; i < filterIcons.length; i++){
				final ImageView imageItem = (ImageView) getActivity().findViewById(i);
				
				 imageItem.setBackgroundColor(i == v.getId() ? getActivity().getResources()
						.getColor(R.color.black) : Color.WHITE);
				}
			filterLabel.setVisibility(View.VISIBLE);
			filterLabel.setText(filterNames[itemIndex]);
			filterLabel.setTextSize(30f);
			// Cancelling the previous task before posting a new one keeps at most one hide task
			// pending.
			filterLabel.removeCallbacks(hideLabelTask);
			hideLabelTask = new HideLabelTask();
			filterLabel.postDelayed(hideLabelTask, 5000);
			
			// Indices 0 and 17 to 20 build their filter directly with createFilter and render at
			// once; indices 1 to 16 go through loadFilter. Index 0, labelled NONE, applies the
			// WHITE_BALANCE filter type.
			switch (itemIndex) {
			case 0:
				applyFilter(FilterTools.createFilter(getContext(), FilterTools.FilterType.WHITE_BALANCE));
				gpuImageView.requestRender();
				break;
			case 1:
				loadFilter(1);
				break;
			case 2:
				loadFilter(2);
				break;
			case 3:
				loadFilter(3);
				break;
			case 4:
				loadFilter(4);
				break;
			case 5:
				loadFilter(5);
				break;
			case 6:
				loadFilter(6);
				break;
			case 7:
				loadFilter(7);
				break;
			case 8:
				loadFilter(8);
				break;
			case 9:
				loadFilter(9);
				break;
			case 10:
				loadFilter(10);
				break;
			case 11:
				loadFilter(11);
				break;
			case 12:
				loadFilter(12);
				break;
			case 13:
				loadFilter(13);
				break;
			case 14:
				loadFilter(14);
				break;

			case 15:
				loadFilter(15);
				break;
			case 16:
				loadFilter(16);
				break;
			case 17:
				applyFilter(FilterTools.createFilter(getContext(), FilterTools.FilterType.MONOCHROME));
				gpuImageView.requestRender();
				break;

			case 18:
				applyFilter(FilterTools.createFilter(getContext(), FilterTools.FilterType.VIGNETTE));
				gpuImageView.requestRender();
				break;

			case 19:
				applyFilter(FilterTools.createFilter(getContext(), FilterTools.FilterType.GRAYSCALE));
				gpuImageView.requestRender();
				break;

			case 20:
				applyFilter(FilterTools.createFilter(getContext(), FilterTools.FilterType.SEPIA));
				gpuImageView.requestRender();
				break;
			}

			

		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		rootView = inflater.inflate(R.layout.filter_activity_1,
				container, false);
		gpuImageView = (GPUImageView)rootView.findViewById(R.id.mainGPUImage);
		editorActivity = (EditorActivity) getActivity();
		prefs = new PreferenceStore(editorActivity);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back, on release, returns the unfiltered sourceBitmap, the same as Cancel.
				if(event.getAction() == KeyEvent.ACTION_UP  && keyCode == KeyEvent.KEYCODE_BACK){
					EditorFragment editorFragment = new EditorFragment();
		    		editorFragment.bitmap = sourceBitmap;
		    		openFragment(editorFragment);
					return true;
				}
				return false;
			}
		});
		// Sizes the view to the bitmap's pixel dimensions before its first layout. sourceBitmap
		// must already be assigned here, or a NullPointerException is thrown.
		gpuImageView.getLayoutParams().height = sourceBitmap.getHeight();
		gpuImageView.getLayoutParams().width = sourceBitmap.getWidth();
		gpuFrame = (FrameLayout)rootView.findViewById(R.id.gpuframe);
		gpuImageView.setImage(sourceBitmap);
		filterList = (LinearLayout) rootView.findViewById(R.id.hscLinGPU);
        // filterNames and filterIcons are parallel arrays with 21 entries each. Index i names and
        // pictures the filter chosen by case i in FilterClickListener.onClick.
        filterNames = new String[] {"NONE","1977", "AMARO", "BRANNAN", "EARLYBIRD","HEFE",
      		  "HUDSON", "INKWELL", "LOMO", "LORD KELVIN","NASHVILLE", "RISE", "SIERRA", "SUTRO",
      		  "TOASTER", "VALENCIAL","XPROLL","MONOCHROME","VIGNETTE","GRAYSCALE","SEPIA" };
        filterIcons = new Integer[] {R.drawable.camera_effects_00001,R.drawable.camera_effects_00002, R.drawable.camera_effects_00003,
        		  R.drawable.camera_effects_00004,R.drawable.camera_effects_00005,R.drawable.camera_effects_00006,
        		  R.drawable.camera_effects_00007, R.drawable.camera_effects_00008, R.drawable.camera_effects_00009,
        		  R.drawable.camera_effects_00010, R.drawable.camera_effects_00011, R.drawable.camera_effects_00012,
        		  R.drawable.camera_effects_00013,R.drawable.camera_effects_00014, R.drawable.camera_effects_00015,
        		  R.drawable.camera_effects_00016, R.drawable.camera_effects_00017,R.drawable.camera_effects_00018,
        		  R.drawable.camera_effects_00019, R.drawable.camera_effects_00020, R.drawable.camera_effects_00021 };
        filterLabel = (TextView) rootView.findViewById(R.id.txtCameraGPU);
        populateFilterItems();
        bindClickListeners();
        rootView.findViewById(R.id.apply).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// capture() returns what the GPUImageView currently renders, with the
							// selected filter applied. If it is interrupted, the catch keeps this
							// screen: no switch happens and the flag is not set.
							filteredBitmap = gpuImageView.capture();
							EditorFragment editorFragment = new EditorFragment();
							editorFragment.bitmap = filteredBitmap;
							openFragment(editorFragment);
							// Set only after a successful capture and the switch request.
							prefs.putBoolean("bitmapapplied", true);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
		 rootView.findViewById(R.id.cancel_crop).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel drops the filter and returns the bitmap this screen started
							// with.
							EditorFragment editorFragment = new EditorFragment();
							editorFragment.bitmap = sourceBitmap;
							openFragment(editorFragment);
						}
					});

		return rootView;
	}
	/**
	 * Replaces the fragment in the activity's content area with a fade; commit() schedules the
	 * change rather than running it at once.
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
		v.getId();
	}
	}//end of class
