/*
 * Builds a collage screen: a background chosen from the image assets under "backs" fills an
 * ImageView, the source bitmap is placed over it as a StickerView, and images picked from the
 * media store are added as further stickers. A horizontal RecyclerView lists the backgrounds, and
 * a tap records selectedIndex, loads that background and rebinds the list so the highlight moves.
 * Apply hides sticker controls, snapshots the layout holding the background and stickers, and
 * after a delay passes the snapshot to a new EditorFragment; Cancel and Back pass the untouched
 * sourceBitmap. sourceBitmap must be set before the view is created, because the first sticker is
 * built from it.
 */
package com.example.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.brush.BitmapLoader;
import com.example.brush.PreferenceStore;
import com.example.brush.RecyclerItemClickListener;
import com.example.view.StickerView;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

import java.io.IOException;

public class CollageFragment extends Fragment implements View.OnClickListener {
    /**
     * File names under assets/backs, read in onCreateView; showBackground uses a list position as
     * an index into it, and it stays null if listing throws.
     */
    String[] assetNames;
    TextView applyButton;
    ImageButton addImageButton;
    ImageButton backgroundsButton;
    EditorActivity activity;
    Animation enterAnimation;
    Animation leaveAnimation;
    ProgressBar loadingBar;
    BackgroundAdapter adapter;
    ImageView backgroundImage;
    RecyclerView backgroundList;
    /**
     * Holds only the most recently added StickerView, since each addSticker replaces the
     * reference, so the showControls and showDelete settings made in this class reach just that
     * one.
     */
    StickerView stickerView;
    TextView cancelButton;
    RelativeLayout captureLayout;
    public Bitmap result;
    public Bitmap sourceBitmap;
    /**
     * Position of the chosen background, shared by the tap handler, the adapter's highlight check
     * and scrollToPosition.
     */
    int selectedIndex;
    RelativeLayout stickerContainer;
    RelativeLayout backgroundListPanel;
    PreferenceStore tracker;

    /**
     * Apply posts its delayed switch here so onDestroyView can remove it.
     */
    final Handler handler = new Handler();

    /**
     * Shows each file in assets/backs as a fixed-size thumbnail and reads the outer selectedIndex
     * to pick the frame drawable.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter {
        /**
         * Keeps only the holder created last.
         */
        private BackgroundViewHolder holder;
        private Context context;
        private String[] assetNames;

        BackgroundAdapter(Context context) {
            this.context = context;
            try {
                // Listed once at construction and not reread afterwards.
                assetNames = context.getAssets().list("backs");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return assetNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateViewHolder(viewGroup, viewType);
        }

        @Override
        @SuppressLint({"NewApi"})
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((BackgroundViewHolder) viewHolder, position);
        }

        @SuppressLint({"NewApi"})
        public void bindHolder(BackgroundViewHolder backgroundViewHolder, int position) {
            String url = "file:///android_asset/backs/" + assetNames[position];
            // Width and height come from dimension resources, truncated from float pixels to int.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) CollageFragment.this.getResources().getDimension(R.dimen.backgronds_item_width), (int) CollageFragment.this.getResources().getDimension(R.dimen.backgronds_item_height));
            backgroundViewHolder.image.setLayoutParams(layoutParams);
            Glide.with(context).load(url).into(backgroundViewHolder.image);
            // The selected background gets a highlighted frame
            if (selectedIndex == backgroundViewHolder.getAdapterPosition()) {
                backgroundViewHolder.container.setBackground(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.effects_backgrond_selected));
            } else {
                backgroundViewHolder.container.setBackground(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.effects_backgrond));
            }
        }

        public BackgroundViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each holder caches its image view and its frame container so binding does no
            // lookups.
            holder = new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.backgrounds_item, viewGroup, false));
            return holder;
        }

        class BackgroundViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            RelativeLayout container;
            BackgroundViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.backs_img_item);
                container = (RelativeLayout) view.findViewById(R.id.layout_backs_img_item);
            }
        }
    }

    /**
     * Each call makes a new StickerView holding one bitmap and appends it to stickerContainer, so
     * later stickers draw over earlier ones.
     */
    private void addSticker(Bitmap bitmap) {
        stickerView = new StickerView(activity);
        stickerView.addSticker(bitmap);
        stickerContainer.addView(stickerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_collage, container, false);
        activity = (EditorActivity) getActivity();
        tracker = new PreferenceStore(activity);
        // Focus is taken so that key events reach the listener set below.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorPage = new EditorFragment();
                    editorPage.bitmap = sourceBitmap;
                    replaceFragment(editorPage);
                    return true;
                }
                return false;
            }
        });
        // Both animations slide the background panel: leave hides it, enter brings it back.
        leaveAnimation = AnimationUtils.loadAnimation(activity, R.anim.leave_to_down);
        enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.enter_f_down);
        backgroundImage = (ImageView) layout.findViewById(R.id.img_backs);
        loadingBar = (ProgressBar) layout.findViewById(R.id.loading_backs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        backgroundList = (RecyclerView) layout.findViewById(R.id.rc_p_backgronds);
        // Lets the RecyclerView skip re-measuring itself when item contents change.
        backgroundList.setHasFixedSize(true);
        backgroundList.setLayoutManager(linearLayoutManager);
        applyButton = (TextView) layout.findViewById(R.id.apply_backs);
        applyButton.setOnClickListener(this);
        cancelButton = (TextView) layout.findViewById(R.id.cancel_backs);
        cancelButton.setOnClickListener(this);
        backgroundListPanel = (RelativeLayout) layout.findViewById(R.id.backs_sticker_Recycl);
        stickerContainer = (RelativeLayout) layout.findViewById(R.id.imgsticker_back);
        captureLayout = (RelativeLayout) layout.findViewById(R.id.imagelay_backs);
        addImageButton = (ImageButton) layout.findViewById(R.id.add_image_backs);
        addImageButton.setOnClickListener(this);
        backgroundsButton = (ImageButton) layout.findViewById(R.id.backgrounds_pic);
        backgroundsButton.setOnClickListener(this);
        adapter = new BackgroundAdapter(activity);
        backgroundList.setAdapter(adapter);
        try {
            // A second listing of the same folder, this one for showBackground.
            assetNames = activity.getAssets().list("backs");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Tapping the position already selected does nothing; a new position updates
        // selectedIndex, loads that background, and notifyDataSetChanged rebinds every item so the
        // old frame goes back to normal and the new one is highlighted.
        backgroundList.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StringBuilder sb = new StringBuilder();
                sb.append("Collage Backs -");
                sb.append(String.valueOf(position));
                if (selectedIndex != position) {
                    selectedIndex = position;
                    showBackground(selectedIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        }));
        // Posting defers the first sticker until the current message has finished, after this
        // method has returned the layout.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                addSticker(sourceBitmap);
            }
        });
        // The first background starts selected and is loaded before the list is shown.
        selectedIndex = 0;
        showBackground(selectedIndex);
        adapter.notifyDataSetChanged();
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 202 matches the request code of the picker started in onClick.
        if (requestCode == 202 && resultCode == Activity.RESULT_OK && intent != null) {
            try {
                Bitmap bitmap = BitmapLoader.loadBitmap(activity, intent.getData());
                StringBuilder sb = new StringBuilder();
                sb.append("Opened Bitmap Size: ");
                sb.append(bitmap.getWidth());
                sb.append(" ");
                sb.append(bitmap.getHeight());
                Log.i("Paint Editor", sb.toString());
                addSticker(bitmap);
                // Set only for stickers added from a pick, not for the one built from
                // sourceBitmap.
                stickerView.showDelete = true;
                return;
            } catch (Exception e) {
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show();
                return;
            }
        }
        Toast.makeText(activity, "You have not picked an image", Toast.LENGTH_LONG).show();
    }

    public void captureBackground() {
        // The drawing cache covers captureLayout as a whole; for example a 1080 by 1200 layout
        // over a 1080 by 900 background view is scaled down to 1080 by 900.
        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.buildDrawingCache();
        // Captures the whole layout, background plus stickers, scaled to backgroundImage's current
        // size.
        result = Bitmap.createBitmap(Bitmap.createScaledBitmap(captureLayout.getDrawingCache(), backgroundImage.getWidth(), backgroundImage.getHeight(), true));
        captureLayout.destroyDrawingCache();
    }

    @SuppressLint("ResourceType")
    public void replaceFragment(Fragment fragment) {
        // Replaces whatever sits in the activity's content container, with fades; removing this
        // fragment's view this way leads to onDestroyView.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    public void showBackground(int position) {
        // position must lie within assetNames; each call starts a new Glide load into the same
        // view.
        String path = assetNames[position];
        Glide.with(activity).load("file:///android_asset/backs/" + path).into(backgroundImage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_backs) {
            // Controls are turned off on the current sticker, the capture runs at once, and the
            // switch to the editor waits 300 ms on the handler; the preference flag is written
            // immediately.
            loadingBar.setVisibility(View.VISIBLE);
            stickerView.showControls = false;
            captureBackground();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorFragment editorPage = new EditorFragment();
                    editorPage.bitmap = result;
                    replaceFragment(editorPage);
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            }, 300);
            tracker.putBoolean("bitmapapplied", true);
        } else if (v.getId() == R.id.cancel_backs) {
            // Cancel discards stickers and background and returns the original bitmap.
            EditorFragment editorFragment = new EditorFragment();
            editorFragment.bitmap = sourceBitmap;
            replaceFragment(editorFragment);
        } else if (v.getId() == R.id.add_image_backs) {
            // The background list is hidden before the picker opens.
            if (backgroundListPanel.getVisibility() == View.VISIBLE) {
                backgroundListPanel.startAnimation(leaveAnimation);
                backgroundListPanel.setVisibility(View.INVISIBLE);
            }
            // Controls on the current sticker are turned off before leaving for the picker.
            stickerView.showControls = false;
            // The pick intent targets the media store's internal-volume images and is filtered to
            // image MIME types; onActivityResult checks the 202 request code.
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 202);
        } else if (v.getId() == R.id.backgrounds_pic) {
            // Toggles the panel: when hidden it is shown with the enter animation and scrolled to
            // the current selection, otherwise it slides out and is hidden.
            if (backgroundListPanel.getVisibility() != View.VISIBLE) {
                backgroundListPanel.setVisibility(View.VISIBLE);
                backgroundListPanel.startAnimation(enterAnimation);
                backgroundList.scrollToPosition(selectedIndex);
                return;
            }
            backgroundListPanel.startAnimation(leaveAnimation);
            backgroundListPanel.setVisibility(View.INVISIBLE);
        }
    }

    // A switch still pending from Apply is dropped once Back or Cancel has left this screen.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }
}
