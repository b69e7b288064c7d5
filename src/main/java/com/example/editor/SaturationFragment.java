/*
 * Saturation screen of the editor: a 0 to 100 slider, centered on 50, feeds SaturationFilter an
 * amount from -50 to 50 for sourceBitmap, and the preview ImageView shows each outcome. Apply
 * captures the preview at the source's size into result, marks 'bitmapapplied', and after 300 ms
 * replaces this fragment with an EditorFragment holding result. Cancel replaces it at once with
 * one holding sourceBitmap. handler holds only that delayed switch and is emptied in
 * onDestroyView.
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

import com.example.brush.PreferenceStore;
import com.example.filter.SaturationFilter;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

/**
 * The caller must set sourceBitmap before the view is created, because the first preview is built
 * from it in onCreateView.
 */
public class SaturationFragment extends Fragment implements View.OnClickListener {
    TextView applyButton;
    TextView cancelButton;
    EditorActivity activity;
    SaturationFilter filter;
    ProgressBar progressBar;
    ImageView previewImage;
    TextView progressText;
    public Bitmap result;
    public Bitmap sourceBitmap;
    SeekBar seekBar;

    PreferenceStore tracker;

    /**
     * Uses the looper of the creating thread and posts only Apply's delayed switch.
     */
    final Handler handler = new Handler();

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_saturation, container, false);
        // The cast needs an EditorActivity host.
        activity = (EditorActivity) getActivity();
        tracker = new PreferenceStore(activity);
        // Without focus, the key listener below would not get Back.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back, on key release, returns to the editor with the untouched source.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorPage = new EditorFragment();
                    editorPage.bitmap = sourceBitmap;
                    replaceFragment(editorPage);
                    return true;
                }
                // Anything but Back's release falls through to default key handling.
                return false;
            }
        });
        previewImage = (ImageView) layout.findViewById(R.id.img_saturation);
        applyButton = (TextView) layout.findViewById(R.id.apply_saturation);
        applyButton.setOnClickListener(this);
        cancelButton = (TextView) layout.findViewById(R.id.cancel_saturation);
        cancelButton.setOnClickListener(this);

        progressBar = (ProgressBar) layout.findViewById(R.id.loading_saturation);
        progressText = (TextView) layout.findViewById(R.id.seek_prog_saturation);
        seekBar = (SeekBar) layout.findViewById(R.id.seek_saturation);
        // Range 0..100 with 50 as neutral: the filter gets progress - 50, so 50 keeps the
        // saturation, higher values move it toward full colour and lower ones take colour away.
        seekBar.setMax(100);
        seekBar.setProgress(50);
        // Yellow tint: multiplied into the track, replacing the thumb's colour.
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY));
        seekBar.getThumb().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
        // The label shows the signed amount: progress 75 reads 25%, and 20 reads -30%.
        progressText.setText((seekBar.getProgress() - 50) + "%");
        filter = new SaturationFilter();
        // setProgress ran before any listener was set, so the first preview, with amount 0, is
        // built here.
        previewImage.setImageBitmap(filter.adjustSaturation(sourceBitmap, seekBar.getProgress() - 50));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change filters the full source bitmap again, so changes never compound.
                previewImage.setImageBitmap(filter.adjustSaturation(sourceBitmap, progress - 50));
                // The same signed amount as passed to the filter.
                progressText.setText((progress - 50) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return layout;
    }

    /**
     * Takes the picture the ImageView rendered from its drawing cache, at the view's size, and
     * stretches it to the source's width and height; an 800x600 view over a 4000x3000 source gives
     * 4000x3000.
     */
    public void captureResult() {
        previewImage.setDrawingCacheEnabled(true);
        previewImage.buildDrawingCache();
        // Scaled back to the source's size whatever size the ImageView has.
        result = Bitmap.createBitmap(Bitmap.createScaledBitmap(previewImage.getDrawingCache(), sourceBitmap.getWidth(), sourceBitmap.getHeight(), true));
        // Freed only once the scaled bitmap exists.
        previewImage.destroyDrawingCache();
    }

    @SuppressLint("ResourceType")
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Animations affect only operations added afterwards, so this precedes replace.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Takes over the activity's root content container.
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_saturation) {
            progressBar.setVisibility(View.VISIBLE);
            // Runs before onClick returns, so the bar is drawn only afterwards, for the 300 ms
            // delay.
            captureResult();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditorFragment editorPage = new EditorFragment();
                    editorPage.bitmap = result;
                    replaceFragment(editorPage);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 300);
            // Set at once on the click, ahead of the delayed switch.
            tracker.putBoolean("bitmapapplied", true);
        } else if (v.getId() == R.id.cancel_saturation) {
            EditorFragment editorPage = new EditorFragment();
            editorPage.bitmap = sourceBitmap;
            replaceFragment(editorPage);
        }
    }

    // A switch still pending from Apply is dropped once Back or Cancel has left this screen.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token matches every callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
