/*
 * Checks each adjustment tool end to end on a 200x100 photo split into four flat 100x50 quarters.
 * useTool opens the editor, opens the tool twice and leaves it without applying, asserting that
 * the preview changed while the editor's bitmap kept every quarter. It then opens the tool a third
 * time and applies. Each test passes a lambda that drives the tool's controls and compares the
 * applied quarter centres with colours worked out for that adjustment.
 */
package com.example.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syneno.maker.AppTest;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

import org.junit.Test;

/**
 * The adjustment tools, opened from the editor's buttons on a photo in four mid-tone quarters.
 * Each tool is left by Cancel, then Back (the photo must come back untouched), then Apply.
 */
public class AdjustToolsTest extends AppTest {
    /**
     * Index 0 and 1 are the top row and 2 and 3 the bottom row, matching the index arithmetic in
     * photo() and the order of CENTRES.
     */
    private static final int[] QUARTERS = {Color.rgb(128, 96, 64), Color.rgb(64, 128, 192),
            Color.rgb(200, 60, 60), Color.rgb(90, 90, 90)};
    private static final int[][] CENTRES = {{50, 25}, {150, 25}, {50, 75}, {150, 75}};

    private interface Adjust {
        void on(Fragment tool);
    }

    private EditorActivity activity;

    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 200; x++) {
                // y < 50 picks row base 0 or 2, and x < 100 adds 0 or 1 for the column, so pixel
                // (150, 75) takes QUARTERS[3].
                photo.setPixel(x, y, QUARTERS[(y < 50 ? 0 : 2) + (x < 100 ? 0 : 1)]);
            }
        }
        return photo;
    }

    /** The colour at the centre of each quarter: top left, top right, bottom left, bottom right. */
    private static void assertQuarters(Bitmap bitmap, int... expected) {
        // Only as many quarters as colours given are checked, so a call with two colours tests
        // just the top row; each channel may be off by 1.
        for (int i = 0; i < expected.length; i++) {
            int actual = bitmap.getPixel(CENTRES[i][0], CENTRES[i][1]);
            assertColour("quarter " + i + ": " + Integer.toHexString(actual), expected[i], actual, 1);
        }
    }

    private static Bitmap preview(Fragment tool, int imageId) {
        ImageView image = tool.getView().findViewById(imageId);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static void slide(Fragment tool, int seekId, int progress) {
        ((SeekBar) tool.getView().findViewById(seekId)).setProgress(progress);
    }

    /**
     * Opens the tool from the editor's button and adjusts it three times: left by Cancel and by
     * Back, the editor gets the untouched photo; left by Apply, it gets what this returns.
     */
    private Bitmap useTool(int button, int image, int apply, int cancel, Adjust adjust) throws Exception {
        activity = openEditor(photo());
        // Both passes run on the same activity, so the second also shows that the first leave left
        // nothing behind.
        for (int leave : new int[]{cancel, 0}) {
            Fragment tool = openTool(activity, button);
            adjust.on(tool);
            // A fresh photo() is built for the comparison, and the preview must differ from it, so
            // each leave is tested after a real edit rather than a no-op.
            assertFalse("the preview changed", preview(tool, image).sameAs(photo()));
            leaveTool(activity, leave);
            assertQuarters(editor(activity).bitmap, QUARTERS);
            assertFalse(bitmapApplied());
        }
        adjust.on(openTool(activity, button));
        click(activity, apply);
        assertTrue(bitmapApplied());
        Bitmap applied = editor(activity).bitmap;
        assertEquals(200, applied.getWidth());
        assertEquals(100, applied.getHeight());
        return applied;
    }

    @Test
    public void brightnessAddsTheSliderOffsetToEveryChannel() throws Exception {
        Bitmap applied = useTool(R.id.brightness_editor, R.id.img_brightness, R.id.apply_brightness,
                R.id.cancel_brightness, tool -> slide(tool, R.id.seek_brightness, 80));
        // Slider 80 raises every channel by 30: 128,96,64 becomes 158,126,94 and 200,60,60 becomes
        // 230,90,90.
        assertQuarters(applied, Color.rgb(158, 126, 94), Color.rgb(94, 158, 222), Color.rgb(230, 90, 90));
    }

    @Test
    public void contrastPushesChannelsAwayFromTheMiddle() throws Exception {
        Bitmap applied = useTool(R.id.contrast_editor, R.id.img_contrast, R.id.apply_contrast,
                R.id.cancel_contrast, tool -> slide(tool, R.id.seek_contrast, 100));
        // 128 stays fixed while other channels move away from it and clip: 96 drops to 56, 64 to
        // 0, and 192 rises to 255.
        assertQuarters(applied, Color.rgb(128, 56, 0), Color.rgb(0, 128, 255));
    }

    @Test
    public void saturationStartsUnchangedAndSaturates() throws Exception {
        Bitmap applied = useTool(R.id.saturation_editor, R.id.img_saturation, R.id.apply_saturation,
                R.id.cancel_saturation, tool -> {
                    // The preview must match the photo before the slider moves, so the tool's
                    // starting value is neutral.
                    assertQuarters(preview(tool, R.id.img_saturation), QUARTERS);
                    slide(tool, R.id.seek_saturation, 100);
                });
        assertQuarters(applied, Color.rgb(128, 80, 32), Color.rgb(32, 112, 192), Color.rgb(200, 30, 30));
    }

    @Test
    public void gammaStartsUnchangedAndLightensMidTones() throws Exception {
        Bitmap applied = useTool(R.id.gamma_editor, R.id.img_gamma, R.id.apply_gamma,
                R.id.cancel_gamma, tool -> {
                    assertQuarters(preview(tool, R.id.img_gamma), QUARTERS);
                    slide(tool, R.id.seek_gamma, 20);
                });
        // Darker channels rise more than light ones: 64 goes to 128, 128 to 181, while 192 only
        // reaches 221.
        assertQuarters(applied, Color.rgb(181, 156, 128), Color.rgb(128, 181, 221));
    }

    @Test
    public void colourLightRaisesOnlyTheChosenChannel() throws Exception {
        final int[] buttons = {R.id.red_colorlight, R.id.green_colorlight, R.id.blue_colorlight};
        final int[] raised = {Color.rgb(192, 96, 64), Color.rgb(128, 144, 64), Color.rgb(128, 96, 96)};
        Bitmap applied = useTool(R.id.colorligh_editor, R.id.img_colorlight, R.id.apply_colorlight,
                R.id.cancel_colorlight, tool -> {
                    // Each pass picks one channel and sets the slider to 50. Each preview is
                    // compared with the original top-left quarter, so picking a new channel drops
                    // the previous raise: red is back at 128 once green is raised.
                    for (int i = 0; i < 3; i++) {
                        tool.getView().findViewById(buttons[i]).performClick();
                        slide(tool, R.id.seek_colorlight, 50);
                        assertQuarters(preview(tool, R.id.img_colorlight), raised[i]);
                    }
                });
        // Only blue, the last channel picked, reaches the applied bitmap: 64 goes to 96, 192 clips
        // to 255, and 60 goes to 90.
        assertQuarters(applied, Color.rgb(128, 96, 96), Color.rgb(64, 128, 255), Color.rgb(200, 60, 90));
    }

    @Test
    public void flipMirrorsThePhoto() throws Exception {
        final int[] q = QUARTERS;
        Bitmap applied = useTool(R.id.flipping_editor, R.id.img_flip, R.id.apply_flip,
                R.id.cancel_flip, tool -> {
                    tool.getView().findViewById(R.id.ver_flip).performClick();
                    // ver_flip swaps the left and right quarters; pressing it again restores the
                    // photo, so it toggles rather than stacking.
                    assertQuarters(preview(tool, R.id.img_flip), q[1], q[0], q[3], q[2]);
                    tool.getView().findViewById(R.id.ver_flip).performClick();
                    assertQuarters(preview(tool, R.id.img_flip), q);
                    tool.getView().findViewById(R.id.hor_flip).performClick();
                });
        assertQuarters(applied, q[2], q[3], q[0], q[1]);
    }
}
