/*
 * Tests the colour and flip filter classes directly, without the app. Each test builds a tiny
 * ARGB_8888 bitmap with pixels, runs one filter method with a slider-style value, and checks the
 * result with assertPixels: alpha exactly, red, green and blue each within a tolerance. The
 * expected colours are worked by hand from the rule named in each test.
 */
package com.example.filter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.example.filter.brightness.BrightnessFilter;
import com.example.filter.channel.ChannelFilter;
import com.example.filter.contrast.ContrastFilter;
import com.example.filter.flip.FlipFilter;
import com.example.filter.gamma.GammaFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The filters' rules, on one-pixel (flip: 2x2) bitmaps made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {

    /**
     * Colours run row by row, and height is colours.length / width; width 2 with four colours
     * gives a 2x2 image, a b over c d.
     */
    private static Bitmap pixels(int width, int... colours) {
        Bitmap bitmap = Bitmap.createBitmap(width, colours.length / width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colours, 0, width, 0, 0, width, colours.length / width);
        return bitmap;
    }

    /** Every pixel, each channel within the tolerance. */
    private static void assertPixels(int tolerance, Bitmap actual, int... expected) {
        // Reads the bitmap's pixels row by row but compares only as many as were expected.
        int[] colours = new int[expected.length];
        actual.getPixels(colours, 0, actual.getWidth(), 0, 0, actual.getWidth(), actual.getHeight());
        for (int i = 0; i < expected.length; i++) {
            String message = "pixel " + i + ": " + Integer.toHexString(colours[i]);
            assertEquals(message, Color.alpha(expected[i]), Color.alpha(colours[i]));
            assertEquals(message, Color.red(expected[i]), Color.red(colours[i]), tolerance);
            assertEquals(message, Color.green(expected[i]), Color.green(colours[i]), tolerance);
            assertEquals(message, Color.blue(expected[i]), Color.blue(colours[i]), tolerance);
        }
    }

    @Test
    public void brightnessShiftsEveryChannelByValueMinus50AndClamps() {
        Bitmap photo = pixels(1, Color.rgb(250, 128, 10));
        BrightnessFilter filter = new BrightnessFilter();
        assertPixels(0, filter.applyBrightness(photo, 50), Color.rgb(250, 128, 10));
        // 80 shifts each channel by 30: 250 → 280, clamped to 255; 128 → 158; 10 → 40.
        assertPixels(0, filter.applyBrightness(photo, 80), Color.rgb(255, 158, 40));
        // 20 shifts by −30: 10 → −20, clamped to 0.
        assertPixels(0, filter.applyBrightness(photo, 20), Color.rgb(220, 98, 0));
    }

    @Test
    public void contrastSpreadsAboveMidpointAndNarrowsBelowIt() {
        Bitmap photo = pixels(1, Color.rgb(64, 128, 192));
        ContrastFilter filter = new ContrastFilter();
        // Full contrast pushes 64 to 0 and 192 to 255, while 128 stays put.
        assertPixels(0, filter.applyContrast(photo, 100), Color.rgb(0, 128, 255));
        // Zero contrast pulls every channel toward the middle: 64 → 111 and 192 → 143.
        assertPixels(0, filter.applyContrast(photo, 0), Color.rgb(111, 127, 143));
        // 50, the slider's start, is close to unchanged (factor about 1.02).
        assertPixels(2, filter.applyContrast(photo, 50), Color.rgb(64, 128, 192));
    }

    @Test
    public void channelRaisesOnlyTheChosenChannelAndCaps() {
        Bitmap photo = pixels(1, Color.rgb(200, 100, 60));
        ChannelFilter filter = new ChannelFilter();
        // Channel 1 is red, 2 green and 3 blue; the value is a percentage rise. 50 takes 100 to
        // 150 and 60 to 90, while red's 200 → 300 is capped at 255.
        assertPixels(0, filter.applyChannel(photo, 1, 0), Color.rgb(200, 100, 60));
        assertPixels(0, filter.applyChannel(photo, 1, 50), Color.rgb(255, 100, 60));
        assertPixels(0, filter.applyChannel(photo, 2, 50), Color.rgb(200, 150, 60));
        assertPixels(0, filter.applyChannel(photo, 3, 50), Color.rgb(200, 100, 90));
    }

    @Test
    public void gammaOfTenIsNeutralHigherLightensLowerDarkens() {
        Bitmap photo = pixels(1, Color.rgb(64, 128, 255));
        GammaFilter filter = new GammaFilter();
        assertPixels(0, filter.applyGamma(photo, 10), Color.rgb(64, 128, 255));
        // 20 means gamma 2: 64 → 255·√(64/255) ≈ 128, and 128 → ≈ 181.
        assertPixels(0, filter.applyGamma(photo, 20), Color.rgb(128, 181, 255));
        // 5 means gamma 0.5: 64 → 255·(64/255)² ≈ 16, and 128 → ≈ 64.
        assertPixels(0, filter.applyGamma(photo, 5), Color.rgb(16, 64, 254));
        // 0 counts as 1 rather than dividing by zero.
        assertPixels(0, filter.applyGamma(photo, 0), Color.rgb(0, 0, 246));
    }

    @Test
    public void saturationMovesTowardFullColourByValueAndClamps() {
        Bitmap photo = pixels(1, Color.rgb(128, 96, 64));
        SaturationFilter filter = new SaturationFilter();
        assertPixels(1, filter.adjustSaturation(photo, 0), Color.rgb(128, 96, 64));
        // Red, the largest channel, stays. Each other channel's gap below it scales by 1 +
        // value/100: at 50, green's gap of 32 becomes 48, giving 80, and blue's 64 becomes 96,
        // giving 32.
        assertPixels(1, filter.adjustSaturation(photo, 50), Color.rgb(128, 80, 32));
        assertPixels(1, filter.adjustSaturation(photo, -50), Color.rgb(128, 112, 96));
        // 200 gives the same result as 100 (gaps doubled: 64, and blue clamped to 0), so the value
        // is held at ±100.
        assertPixels(1, filter.adjustSaturation(photo, 200), Color.rgb(128, 64, 0));
        // −200 gives the same result as −100: every gap is scaled to 0, which is grey at red's
        // level.
        assertPixels(1, filter.adjustSaturation(photo, -200), Color.rgb(128, 128, 128));
    }

    @Test
    public void flipMirrorsEachAxisAndKeepsTheOther() {
        int a = Color.RED, b = Color.GREEN, c = Color.BLUE, d = Color.WHITE;
        Bitmap photo = pixels(2, a, b, c, d);
        FlipFilter filter = new FlipFilter();
        // 1 mirrors left-right: a b over c d becomes b a over d c.
        assertPixels(0, filter.flip(photo, 1), b, a, d, c);
        // 2 leaves the pixels as they were.
        assertPixels(0, filter.flip(photo, 2), a, b, c, d);
        assertPixels(0, filter.flip(photo, 3), c, d, a, b);
        // the top-bottom mirror set by 3 is kept, so 1 now mirrors both ways
        assertPixels(0, filter.flip(photo, 1), d, c, b, a);
    }
}
