/*
 * Gamma screen of the editor: a 0 to 20 slider runs GammaFilter over sourceBitmap and shows each
 * outcome in the preview ImageView. Apply snapshots the preview, scaled to the source's size, into
 * result, marks 'bitmapapplied', and 300 ms later replaces this fragment with an EditorFragment
 * holding result. Cancel does the same at once with sourceBitmap. The only pending work is that
 * delayed switch in handler, which onDestroyView removes.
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
import com.example.filter.gamma.GammaFilter;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

/**
 * The caller must set sourceBitmap before the view is created, because the first preview is built
 * from it in onCreateView.
 */
public class GammaFragment extends Fragment implements View.OnClickListener {
    TextView applyButton;
    TextView cancelButton;
    EditorActivity activity;
    GammaFilter filter;
    ProgressBar progressBar;
    ImageView previewImage;
    TextView progressText;
    public Bitmap result;
    public Bitmap sourceBitmap;
    SeekBar seekBar;

    PreferenceStore tracker;

    /**
     * Bound to the looper of the thread that creates the fragment; it carries only the delayed
     * switch from Apply.
     */
    final Handler handler = new Handler();

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_gamma, container, false);
        // The host must be an EditorActivity; the cast throws otherwise.
        activity = (EditorActivity) getActivity();
        tracker = new PreferenceStore(activity);
        // Focus is needed for the key listener below to see Back.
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
                // Other keys, and Back's press-down, are left to default handling.
                return false;
            }
        });
        previewImage = (ImageView) layout.findViewById(R.id.img_gamma);
        applyButton = (TextView) layout.findViewById(R.id.apply_gamma);
        applyButton.setOnClickListener(this);
        cancelButton = (TextView) layout.findViewById(R.id.cancel_gamma);
        cancelButton.setOnClickListener(this);

        progressBar = (ProgressBar) layout.findViewById(R.id.loading_gamma);
        progressText = (TextView) layout.findViewById(R.id.seek_prog_gamma);
        seekBar = (SeekBar) layout.findViewById(R.id.seek_gamma);
        // The filter's factor is progress / 10, so 10 is gamma 1.0 and leaves the photo as it is;
        // 20 (2.0) brightens the mid-tones, lower values darken them (0 counts as 1, 0.1).
        seekBar.setMax(20);
        seekBar.setProgress(10);
        // Both parts of the slider are tinted yellow, the track by multiplying and the thumb by
        // replacing its colour.
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY));
        seekBar.getThumb().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
        // The label shows progress / 10 with one decimal, so the start value reads 1.0.
        progressText.setText(String.valueOf(seekBar.getProgress() / 10.0f));
        filter = new GammaFilter();
        // The listener is attached only after setProgress, so this explicit call builds the first
        // preview.
        previewImage.setImageBitmap(filter.applyGamma(sourceBitmap, seekBar.getProgress()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change filters the full source bitmap again, so changes never compound.
                previewImage.setImageBitmap(filter.applyGamma(sourceBitmap, progress));
                // Progress 7 reads 0.7.
                progressText.setText(String.valueOf(progress / 10.0f));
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
     * The result is what the ImageView drew, taken from its drawing cache at the view's size, not
     * a fresh filtering of the source. Example: a 1080x1080 view over a 3000x2000 source is
     * stretched to 3000x2000.
     */
    public void captureResult() {
        previewImage.setDrawingCacheEnabled(true);
        previewImage.buildDrawingCache();
        // Scaled back to the source's size whatever size the ImageView has.
        result = Bitmap.createBitmap(Bitmap.createScaledBitmap(previewImage.getDrawingCache(), sourceBitmap.getWidth(), sourceBitmap.getHeight(), true));
        // The cache is released only after the scaled bitmap has been made from it.
        previewImage.destroyDrawingCache();
    }

    @SuppressLint("ResourceType")
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // This must come before replace, since animations apply only to operations added after it.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Swaps out whatever fragment occupies the activity's root content container.
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_gamma) {
            progressBar.setVisibility(View.VISIBLE);
            // captureResult runs before onClick returns, so the bar appears only afterwards and
            // stays for the 300 ms delay.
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
            // Written at click time, not when the delayed switch runs.
            tracker.putBoolean("bitmapapplied", true);
        } else if (v.getId() == R.id.cancel_gamma) {
            EditorFragment editorPage = new EditorFragment();
            editorPage.bitmap = sourceBitmap;
            replaceFragment(editorPage);
        }
    }

    // A switch still pending from Apply is dropped once Back or Cancel has left this screen.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token clears every callback and message queued on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
