/*
 * Shows a brightness screen where a seek bar from 0 to 100, starting at 50, drives
 * BrightnessFilter over the source bitmap and the preview shows each result, while a label shows
 * the offset from 50 as a percentage. Apply captures what the preview draws, scales it to the
 * source's size and, after a short delay, hands it to a new EditorFragment; Cancel and the Back
 * key hand over the unchanged source instead. source must be set before the view is created,
 * because onCreateView filters it at once. The shared Handler lets onDestroyView drop a hand-over
 * that is still pending.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.brush.PreferenceStore;
import com.example.filter.brightness.BrightnessFilter;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

public class BrightnessFragment extends Fragment implements View.OnClickListener {
    TextView applyButton;
    TextView cancelButton;
    EditorActivity activity;
    BrightnessFilter filter;
    ProgressBar progressBar;
    ImageView previewImage;
    TextView progressText;
    /**
     * Filled by captureResult from the preview's drawing cache and passed on by Apply.
     */
    public Bitmap result;
    /**
     * Set by whoever creates this fragment; it is never reassigned here, so each filter pass
     * starts from it rather than from the previous preview.
     */
    public Bitmap source;
    SeekBar seekBar;
    
    PreferenceStore tracker;

    /**
     * Bound to the looper of the thread that constructs the fragment; Apply posts its delayed
     * switch here so onDestroyView can remove it.
     */
    final Handler handler = new Handler();

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_brightness, container, false);
        activity = (EditorActivity) getActivity();
        tracker = new PreferenceStore(activity);
        // Focus is taken so that key events reach the listener set below.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on key release returns to the editor with the untouched source.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    EditorFragment editorPage = new EditorFragment();
                    editorPage.bitmap = source;
                    replaceFragment(editorPage);
                    return true;
                }
                return false;
            }
        });
        Log.d("bitmapsticer", String.valueOf(source));
        previewImage = (ImageView) layout.findViewById(R.id.img_brightness);
        applyButton = (TextView) layout.findViewById(R.id.apply_brightness);
        applyButton.setOnClickListener(this);
        cancelButton = (TextView) layout.findViewById(R.id.cancel_brightness);
        cancelButton.setOnClickListener(this);

        progressBar = (ProgressBar) layout.findViewById(R.id.loading_brightness);
        progressText = (TextView) layout.findViewById(R.id.seek_prog);
        seekBar = (SeekBar) layout.findViewById(R.id.seek_brightness);
        // The label treats 50 as zero: progress 50 reads "0%", 0 reads "-50%" and 100 reads "50%".
        seekBar.setMax(100);
        seekBar.setProgress(50);
        // Opaque yellow, used for both track and thumb.
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY));
        seekBar.getThumb().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
        TextView textView = progressText;
        StringBuilder sb = new StringBuilder();
        sb.append(seekBar.getProgress() - 50);
        sb.append("%");
        textView.setText(sb.toString());
        filter = new BrightnessFilter();
        // The first preview is built here with 50, so source must be non-null by now.
        previewImage.setImageBitmap(filter.applyBrightness(source, 50));
        // The listener is set after setProgress(50), so that initial setting does not trigger a
        // second filter pass.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on each progress change and filters the whole source again on the thread
                // that delivers the callback.
                previewImage.setImageBitmap(filter.applyBrightness(source, progress));
                TextView progressText = BrightnessFragment.this.progressText;
                StringBuilder sb = new StringBuilder();
                sb.append(progress - 50);
                sb.append("%");
                progressText.setText(sb.toString());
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
     * Reads the pixels the ImageView draws, not a filtered bitmap, and scales them to the source's
     * width and height, so the result matches the source size whatever the view's size; the copy
     * is made before destroyDrawingCache releases the cache.
     */
    public void captureResult() {
        previewImage.setDrawingCacheEnabled(true);
        previewImage.buildDrawingCache();
        result = Bitmap.createBitmap(Bitmap.createScaledBitmap(previewImage.getDrawingCache(), source.getWidth(), source.getHeight(), true));
        previewImage.destroyDrawingCache();
    }

    // A switch still pending from Apply is dropped once Back or Cancel has left this screen.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_brightness) {
            // The spinner shows, the capture runs at once, and the switch to the editor waits 300
            // ms on the handler.
            progressBar.setVisibility(View.VISIBLE);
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
            // Written right away, before the delayed switch; CollageFragment's Apply writes the
            // same key.
            tracker.putBoolean("bitmapapplied", true);
        } else if (v.getId() == R.id.cancel_brightness) {
            // Cancel discards the preview and returns the original source.
            EditorFragment editorPage = new EditorFragment();
            editorPage.bitmap = source;
            replaceFragment(editorPage);
        }
    }
}
