/*
 * Checks the filter tool end to end through the real app. Each test puts a 200x150 four-quarter
 * photo in the gallery, opens it in the editor and opens the tool with the Filter button. It then
 * taps thumbnails and checks the filter set on the GPU image view, the highlight and name label,
 * and what Apply, Cancel or Back hand back to the editor fragment. openFilters sets the activity
 * and tool fields that every helper reads, so each test calls it first.
 */
package com.example.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.maker.AppTest;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

import org.junit.Test;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/** The filter tool, opened from the editor's Filter button on a photo in four coloured quarters. */
public class FilterFragmentTest extends AppTest {
    /**
     * The look names in list order; entry i must match the i-th item's overlay text exactly,
     * spelling included.
     */
    private static final String[] NAMES = {"NONE", "1977", "AMARO", "BRANNAN", "EARLYBIRD", "HEFE",
            "HUDSON", "INKWELL", "LOMO", "LORD KELVIN", "NASHVILLE", "RISE", "SIERRA", "SUTRO",
            "TOASTER", "VALENCIAL", "XPROLL", "MONOCHROME", "VIGNETTE", "GRAYSCALE", "SEPIA"};

    private EditorActivity activity;
    private FilterFragment tool;

    /**
     * openEditor lists the photo in album "Camera", starts the launcher, opens the album and picks
     * the photo; openTool then clicks the Filter button and returns the fragment now in
     * android.R.id.content.
     */
    private void openFilters() throws Exception {
        activity = openEditor(testPhoto(200, 150));
        tool = openTool(activity, R.id.filter);
    }

    /**
     * Thumbnails are found by findViewById(index), so a look's list position is also its view id.
     * The looper is run with plain idle(), which runs only tasks already due, so the label's
     * five-second hide timer does not advance here.
     */
    private GPUImageFilter tapLook(int index) {
        tool.getView().findViewById(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tool.gpuImageView.getFilter();
    }

    /**
     * sameAs compares size, config and every pixel, so this passes only if the bitmap is
     * pixel-for-pixel the original photo.
     */
    private static void assertPhoto(Bitmap bitmap) {
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
        assertTrue(testPhoto(200, 150).sameAs(bitmap));
    }

    @Test
    public void listsTheTwentyOneLooksWithTheirNamesAndThumbnails() throws Exception {
        openFilters();
        LinearLayout list = tool.getView().findViewById(R.id.hscLinGPU);
        // All 21 items must be laid out, with each thumbnail having a real drawable (non-zero
        // intrinsic width).
        assertEquals(21, list.getChildCount());
        for (int i = 0; i < 21; i++) {
            View item = list.getChildAt(i);
            assertEquals(NAMES[i], ((TextView) item.findViewById(R.id.txtOverlay)).getText().toString());
            ImageView thumbnail = item.findViewById(i);
            assertNotNull("thumbnail " + i, thumbnail.getDrawable());
            assertTrue(thumbnail.getDrawable().getIntrinsicWidth() > 0);
        }
        // Before any tap the view shows the unchanged photo and has no filter set.
        assertPhoto(tool.gpuImageView.capture());
        assertNull(tool.gpuImageView.getFilter());
    }

    @Test
    public void tappingALookSetsItsFilterMarksItAndShowsItsNameForFiveSeconds() throws Exception {
        openFilters();
        TextView label = tool.getView().findViewById(R.id.txtCameraGPU);
        // Look 2, AMARO, is expected to be an exposure filter, and look 20, SEPIA, a sepia filter.
        assertTrue(tapLook(2) instanceof GPUImageExposureFilter);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("AMARO", label.getText().toString());
        for (int i = 0; i < 21; i++) {
            int background = ((ColorDrawable) tool.getView().findViewById(i).getBackground()).getColor();
            // Only the tapped item turns black; all 20 others stay white.
            assertEquals("item " + i, i == 2 ? Color.BLACK : Color.WHITE, background);
        }
        assertTrue(tapLook(20) instanceof GPUImageSepiaFilter);
        assertEquals("SEPIA", label.getText().toString());
        // Five seconds after the last tap the label is hidden again (INVISIBLE, not GONE).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, label.getVisibility());
    }

    @Test
    public void everyLookHasItsOwnClassSoAnotherReplacesItAndTheSameKeepsIt() throws Exception {
        openFilters();
        GPUImageFilter amaro = tapLook(2);
        // A second tap on the current look returns the same filter instance rather than a new one.
        assertSame(amaro, tapLook(2));
        Set<Class<?>> classes = new HashSet<>();
        // Starting from AMARO (index 2), no two consecutive taps in the loop are the same look, so
        // every tap must yield a new instance.
        GPUImageFilter previous = amaro;
        for (int i = 0; i < 21; i++) {
            GPUImageFilter filter = tapLook(i);
            assertNotNull("look " + i, filter);
            assertNotSame("look " + i + " replaces the previous one", previous, filter);
            classes.add(filter.getClass());
            previous = filter;
        }
        // 21 distinct classes means no two looks share a filter class.
        assertEquals(21, classes.size());
    }

    @Test
    public void applyHandsTheEditorTheCapturedPhoto() throws Exception {
        openFilters();
        tapLook(7);
        click(activity, R.id.apply);
        assertTrue(bitmapApplied());
        Bitmap applied = editor(activity).bitmap;
        // Apply hands over a new bitmap object rather than the tool's source, yet with the photo's
        // exact size and pixels.
        assertNotSame(tool.sourceBitmap, applied);
        assertPhoto(applied);
    }

    @Test
    public void cancelAndBackHandTheEditorTheUntouchedPhoto() throws Exception {
        openFilters();
        tapLook(3);
        click(activity, R.id.cancel_crop);
        // Cancel hands back the very source bitmap object, not a copy.
        assertSame(tool.sourceBitmap, editor(activity).bitmap);
        assertPhoto(editor(activity).bitmap);

        // Cancel closed the tool, so it is opened again to try Back.
        tool = openTool(activity, R.id.filter);
        tapLook(16);
        pressBack(activity);
        assertSame(tool.sourceBitmap, editor(activity).bitmap);
        assertPhoto(editor(activity).bitmap);
        // After both Cancel and Back the "bitmapapplied" preference is still false.
        assertFalse(bitmapApplied());
    }
}
