/*
 * Frame picker of the editor: it shows sourceBitmap with the selected frame from assets/frames in
 * an overlay ImageView, and lists every frame file in a horizontal RecyclerView. A tap on a row
 * sets selectedIndex, decodes that frame through showFrame and rebinds the list to move the
 * highlight. Apply composes photo and frame into result and, 300 ms later, replaces this fragment
 * with an EditorFragment holding result. Back and Cancel hand the editor sourceBitmap unchanged.
 */
package com.example.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.brush.PreferenceStore;
import com.example.brush.RecyclerItemClickListener;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

import java.io.IOException;

/**
 * The caller must set sourceBitmap; a frame from assets/frames is laid over it.
 */
public class FrameFragment extends Fragment implements View.OnClickListener {
    /**
     * Frame file names, listed once in onCreateView; row positions and selectedIndex index into
     * this array.
     */
    String[] assetNames;
    TextView applyButton;
    TextView cancelButton;
    EditorActivity activity;
    ProgressBar loadingBar;
    FrameAdapter adapter;
    ImageView photoImage;
    ImageView frameImage;
    RecyclerView frameList;
    /**
     * The decoded full frame now in the overlay; captureFrame stretches it over the photo.
     */
    Bitmap frameBitmap;
    public Bitmap result;
    public Bitmap sourceBitmap;
    /**
     * Position of the shown frame; each bound row compares its own position with it to choose its
     * background.
     */
    int selectedIndex;
    PreferenceStore tracker;

    /**
     * Posts the delayed switch after Apply, on the looper of the thread that creates the fragment.
     */
    final Handler handler = new Handler();

    /**
     * One row per file found in assets/frames, in the same item layout as the collage backgrounds.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        private Context context;

        FrameAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return assetNames.length;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.backgrounds_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FrameViewHolder frameViewHolder, int position) {
            // Glide loads the list thumbnail from the asset URI; showFrame decodes the same file
            // separately for the overlay.
            Glide.with(context).load("file:///android_asset/frames/" + assetNames[position]).into(frameViewHolder.image);
            // The selected frame gets a highlighted background
            if (selectedIndex == frameViewHolder.getAdapterPosition()) {
                frameViewHolder.container.setBackgroundResource(R.drawable.effects_backgrond_selected);
            } else {
                frameViewHolder.container.setBackgroundResource(R.drawable.effects_backgrond);
            }
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            RelativeLayout container;
            FrameViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.backs_img_item);
                container = (RelativeLayout) view.findViewById(R.id.layout_backs_img_item);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_frame, container, false);
        // The host must be an EditorActivity, or this cast throws ClassCastException.
        activity = (EditorActivity) getActivity();
        tracker = new PreferenceStore(activity);
        // Focus lets the key listener below receive the Back key.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on release and returning true handles each Back press once; every other
                // key goes to default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorPage = new EditorFragment();
                    editorPage.bitmap = sourceBitmap;
                    replaceFragment(editorPage);
                    return true;
                }
                return false;
            }
        });
        photoImage = (ImageView) layout.findViewById(R.id.img_frame);
        photoImage.setImageBitmap(sourceBitmap);
        frameImage = (ImageView) layout.findViewById(R.id.img_frame_overlay);
        loadingBar = (ProgressBar) layout.findViewById(R.id.loading_frame);
        applyButton = (TextView) layout.findViewById(R.id.apply_frame);
        applyButton.setOnClickListener(this);
        cancelButton = (TextView) layout.findViewById(R.id.cancel_frame);
        cancelButton.setOnClickListener(this);
        // If listing fails, the error is only printed and assetNames stays null for getItemCount
        // and showFrame.
        try {
            assetNames = activity.getAssets().list("frames");
        } catch (IOException e) {
            e.printStackTrace();
        }
        frameList = (RecyclerView) layout.findViewById(R.id.rc_frames);
        frameList.setHasFixedSize(true);
        frameList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FrameAdapter(activity);
        frameList.setAdapter(adapter);
        frameList.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the row already shown does nothing, so the frame is not decoded again.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    showFrame(selectedIndex);
                    // Rebinding every row moves the highlight from the old row to the new one.
                    adapter.notifyDataSetChanged();
                }
            }
        }));
        // Shows the first frame at start, which needs at least one file in assets/frames.
        selectedIndex = 0;
        showFrame(selectedIndex);
        return layout;
    }

    public void showFrame(int position) {
        try {
            // The asset is decoded at full size on each selection; on IOException, frameBitmap and
            // the overlay keep the previous frame.
            frameBitmap = BitmapFactory.decodeStream(activity.getAssets().open("frames/" + assetNames[position]));
            frameImage.setImageBitmap(frameBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the photo and, stretched over all of it, the frame, at the photo's size.
     */
    public void captureFrame() {
        // Example: a 1200x900 photo with an 800x800 frame gives a 1200x900 result, with the frame
        // stretched unevenly to cover it.
        result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        // A null source rectangle takes the whole frame, and bitmap filtering smooths the stretch.
        canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    @SuppressLint("ResourceType")
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Animations apply only to operations added after this call, so it must come before
        // replace.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Replaces whatever fragment sits in the activity's root content container.
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_frame) {
            loadingBar.setVisibility(View.VISIBLE);
            // captureFrame runs on this thread before onClick returns, so the bar shows only after
            // it, for the 300 ms before the switch.
            captureFrame();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorFragment editorPage = new EditorFragment();
                    editorPage.bitmap = result;
                    replaceFragment(editorPage);
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            }, 300);
            // Set at click time, before the delayed switch runs.
            tracker.putBoolean("bitmapapplied", true);
        } else if (v.getId() == R.id.cancel_frame) {
            EditorFragment editorFragment = new EditorFragment();
            editorFragment.bitmap = sourceBitmap;
            replaceFragment(editorFragment);
        }
    }

    // A switch still pending from Apply is dropped once Back or Cancel has left this screen.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
