/*
 * Checks the draw tool on a plain grey 240x200 photo. fingers builds real MotionEvents with one or
 * two pointers. For the zoom view it offsets points by the photo layout's position, so callers
 * pass photo pixels; pickers and lists get their own coordinates. Results are read by drawing the
 * masterpiece or zoom view into a bitmap and comparing pixels, each channel within 2. openDraw
 * sets activity, tool and canvas before anything else; downTime is shared by all events of one
 * gesture.
 */
package com.example.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.example.view.LastColorsView_1;
import com.example.view.ZoomViewDraw;
import com.syneno.maker.AppTest;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.PaintingView;
import com.syneno.maker.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/**
 * The draw tool, opened from the editor's Draw button on a plain grey photo (240x200, shown unscaled).
 * Strokes are finger moves through the zoom view onto the canvas; points are in the photo's pixels.
 */
public class PaintFragmentTest extends AppTest {
    /**
     * Color.GRAY is 136 in each channel; tests use it to tell untouched pixels from drawn ones.
     */
    private static final int PHOTO = Color.GRAY;

    private EditorActivity activity;
    private PaintFragment tool;
    private PaintingView canvas;
    /**
     * Set on each ACTION_DOWN and reused by every later event of that gesture, since all events of
     * one gesture carry the same down time.
     */
    private long downTime;

    private void openDraw() throws Exception {
        // ARGB_8888 so getPixel reads back exact colours for the equality checks.
        Bitmap photo = Bitmap.createBitmap(240, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        activity = openEditor(photo);
        openDrawTool();
    }

    /**
     * Kept apart from openDraw so a test can reopen the tool on the same activity after leaving
     * it; canvas is looked up again because the new fragment has its own.
     */
    private void openDrawTool() {
        tool = openTool(activity, R.id.draw_editor);
        canvas = view(R.id.drawing);
        frames(activity, 40); // the zoom view moves its pan frame by frame
    }

    /**
     * Searches only the tool's view tree; the result is cast to whatever type the caller assigns
     * it to, so a wrong type fails with ClassCastException at the call site.
     */
    private <T extends View> T view(int id) {
        return tool.getView().findViewById(id);
    }

    private void click(int id) {
        // AppTest.idle advances the clock one second, so the tool's 300 ms posts run before the
        // next step.
        view(id).performClick();
        idle();
    }

    /** Fingers on the zoom view, at photo pixels (x0, y0) and, for a pinch, (x1, y1). */
    private void fingers(View target, int action, float x0, float y0, float... second) {
        // Only the zoom view gets the offset. If draw_alllayout sat at left 20, photo x 40 would
        // be sent as 60. Any other target, such as a picker or list, is given coordinates in its
        // own space.
        View photo = target instanceof ZoomViewDraw ? view(R.id.draw_alllayout) : null;
        float dx = photo == null ? 0 : photo.getLeft(), dy = photo == null ? 0 : photo.getTop();
        // Any second-finger array makes a two-pointer event; only its first two values are read.
        int count = second.length == 0 ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0 and 1, matching their indexes, which is why tests shift index 1
            // into ACTION_POINTER_DOWN and ACTION_POINTER_UP for the second finger.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = (i == 0 ? x0 : second[0]) + dx;
            coords[i].y = (i == 0 ? y0 : second[1]) + dy;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Arguments after coords: meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, touchscreen source, flags 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties,
                coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        target.dispatchTouchEvent(event);
    }

    /** A finger drawn across the photo from (x0, y) to (x1, y). */
    private void stroke(float x0, float x1, float y) {
        View zoom = view(R.id.layout_paint);
        fingers(zoom, MotionEvent.ACTION_DOWN, x0, y);
        // Ten equal steps; stroke(40, 200, 100) moves through x 56, 72, ... 200, since (200 - 40)
        // * i / 10 is computed in float.
        for (int i = 1; i <= 10; i++) {
            fingers(zoom, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y);
        }
        fingers(zoom, MotionEvent.ACTION_UP, x1, y);
        idle();
    }

    /** Touching the canvas closes an open menu; that touch draws nothing. */
    private void closeMenu() {
        // Drawn along row 10 from x 10 to 50, clear of the rows and columns the tests later read.
        stroke(10, 50, 10);
        assertFalse(view(R.id.brush_paint_dialog).isShown());
    }

    /** The photo with the drawing over it, as Apply captures it. */
    private Bitmap shown() {
        return shown(view(R.id.masterpiece));
    }

    /**
     * Down and up at one point with no looper run; callers that need posted work to finish run
     * idle themselves.
     */
    private void pick(int id, float x, float y) {
        View picker = view(id);
        fingers(picker, MotionEvent.ACTION_DOWN, x, y);
        fingers(picker, MotionEvent.ACTION_UP, x, y);
    }

    private void pickRed() {
        // Right edge, top row of the saturation-brightness square; the tests expect this to give
        // Color.RED.
        pick(R.id.color_picker_viewSatBri, view(R.id.color_picker_viewSatBri).getWidth(), 0);
    }

    private void tapBrushType(int type) {
        RecyclerView list = view(R.id.rc_brush_types);
        // findViewHolderForAdapterPosition returns null for an item not laid out, so type must be
        // on screen. The tap goes to the item's centre in the list's coordinates.
        View item = list.findViewHolderForAdapterPosition(type).itemView;
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        fingers(list, MotionEvent.ACTION_DOWN, x, y);
        fingers(list, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static void assertColor(int expected, int actual) {
        // Alpha is not compared, and both colours appear in hex in the failure message.
        assertColour(Integer.toHexString(expected) + " != " + Integer.toHexString(actual), expected, actual, 2);
    }

    @Test
    public void strokePaintsThePhotoAndApplyHandsBothToTheEditor() throws Exception {
        openDraw();
        stroke(40, 200, 100);
        // With no colour chosen the stroke is black.
        assertColor(Color.BLACK, shown().getPixel(120, 100));

        click(R.id.apply_draw);
        Bitmap result = editor(activity).bitmap;
        assertEquals(240, result.getWidth());
        assertColor(Color.BLACK, result.getPixel(120, 100));
        // Row 130 is 30 px below the stroke and stays grey, so the default brush is narrower than
        // that.
        assertColor(PHOTO, result.getPixel(120, 130));
        assertTrue(bitmapApplied());
        // The width stays 240: the editor receives the photo at full size with the drawing merged
        // in.
        assertEquals("Drawing applied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAndBackHandTheUntouchedPhoto() throws Exception {
        openDraw();
        stroke(40, 200, 100);
        click(R.id.cancel_draw);
        assertColor(PHOTO, editor(activity).bitmap.getPixel(120, 100));

        openDrawTool();
        stroke(40, 200, 100);
        click(R.id.brush_paint);
        // The first Back only closes the brush menu; the second leaves the tool.
        pressBack(activity);
        assertSame("Back with the menu open only closes it", tool, current(activity));
        assertFalse(view(R.id.brush_paint_dialog).isShown());
        pressBack(activity);
        assertColor(PHOTO, editor(activity).bitmap.getPixel(120, 100));
        assertFalse(bitmapApplied());
    }

    @Test
    public void brushTypeSizeAlphaAndPickerColourChangeTheStroke() throws Exception {
        openDraw();
        click(R.id.brush_paint);
        // The brush menu offers 50 brush types.
        assertEquals(50, ((RecyclerView) view(R.id.rc_brush_types)).getAdapter().getItemCount());
        tapBrushType(5);
        closeMenu();
        stroke(20, 220, 40);
        Bitmap dashed = shown();
        int gaps = 0;
        for (int x = 40; x < 200; x++) {
            // Counts pixels still exactly grey along 160 px of the stroke's row. A solid stroke
            // would give 0; a dashed one must give more than 20.
            gaps += dashed.getPixel(x, 40) == PHOTO ? 1 : 0;
        }
        assertTrue("a dashed stroke leaves gaps: " + gaps, gaps > 20);

        click(R.id.brush_paint);
        tapBrushType(0);
        pickRed();
        ((SeekBar) view(R.id.brush_seek_size)).setProgress(60);
        ((SeekBar) view(R.id.v_alpha_slider)).setProgress(50);
        closeMenu();
        stroke(40, 200, 130);
        Bitmap shown = shown();
        // Red at alpha 128 over the grey (136), and 60 px wide.
        assertColor(Color.rgb(196, 68, 68), shown.getPixel(120, 130));
        // Row 155 is 25 px from the centre row 130, inside a 60-px-wide stroke; row 170 is 40 px
        // away and stays grey.
        assertColor(Color.rgb(196, 68, 68), shown.getPixel(120, 155));
        assertColor(PHOTO, shown.getPixel(120, 170));
    }

    @Test
    public void aUsedColourIsInTheRecentColoursAndComesBack() throws Exception {
        openDraw();
        click(R.id.brush_paint);
        click(R.id.lastcolor_1);
        // With no colour used yet, the first recent-colour slot only shows an "Empty" toast.
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
        pickRed();
        closeMenu();
        stroke(40, 200, 60);
        // After a red stroke, the first recent slot holds red.
        assertEquals(Color.RED, ((LastColorsView_1) view(R.id.lastcolor_1)).getLastColor1());

        click(R.id.brush_paint);
        // Hue 240 is a third of the way down the hue bar.
        pick(R.id.color_picker_viewHue, 5, view(R.id.color_picker_viewHue).getHeight() / 3f);
        assertEquals(Color.BLUE, tool.getCurrentColor());
        click(R.id.lastcolor_1);
        // Tapping the slot replaces the current blue with red, and the next stroke is drawn in it.
        assertEquals(Color.RED, tool.getCurrentColor());
        closeMenu();
        stroke(40, 200, 140);
        assertColor(Color.RED, shown().getPixel(120, 140));
    }

    @Test
    public void eraserClearsAStrokeAndRefusesAnEmptyCanvas() throws Exception {
        openDraw();
        click(R.id.brush_paint);
        click(R.id.eraser);
        // With nothing drawn, the eraser is refused with a toast and erasing stays off.
        assertEquals("Nothing is drawn", ShadowToast.getTextOfLatestToast());
        assertFalse(canvas.erasing);
        closeMenu();

        stroke(40, 200, 100);
        click(R.id.brush_paint);
        click(R.id.eraser);
        assertTrue(canvas.erasing);
        closeMenu();
        // A longer erase along the same row covers the whole black stroke, so the grey photo shows
        // through again at x 120.
        stroke(20, 220, 100);
        assertColor(PHOTO, shown().getPixel(120, 100));
    }

    @Test
    public void randomAndRainbowStrokes() throws Exception {
        openDraw();
        click(R.id.brush_paint);
        click(R.id.random);
        closeMenu();
        stroke(40, 200, 50);
        int random = shown().getPixel(120, 50);
        // Random mode must give a colour other than the default black and the grey photo.
        assertNotEquals(Color.BLACK, random);
        assertNotEquals(PHOTO, random);

        click(R.id.brush_paint);
        click(R.id.rainbow);
        // Choosing rainbow turns random mode off.
        assertFalse(canvas.randomColorMode);
        ((SeekBar) view(R.id.brush_seek_size)).setProgress(60);
        closeMenu();
        stroke(40, 200, 140);
        // Inside the wide stroke the rainbow gradient gives more than one colour, and no black.
        Bitmap shown = shown();
        Set<Integer> colours = new HashSet<>();
        // A 20x20 block centred near (120, 140), well inside the 60-px stroke.
        for (int y = 130; y < 150; y++) {
            for (int x = 110; x < 130; x++) {
                colours.add(shown.getPixel(x, y));
            }
        }
        assertTrue(colours.size() > 1);
        assertFalse(colours.contains(Color.BLACK) || colours.contains(PHOTO));
    }

    @Test
    public void undoAndRedo() throws Exception {
        openDraw();
        stroke(40, 200, 100);
        click(R.id.paint_undo);
        assertColor(PHOTO, shown().getPixel(120, 100));
        // One stroke means one undo step; a second undo only shows a toast.
        click(R.id.paint_undo);
        assertEquals("End of history", ShadowToast.getTextOfLatestToast());
        click(R.id.paint_redo);
        assertColor(Color.BLACK, shown().getPixel(120, 100));
    }

    @Test
    public void clearCanvasThroughItsDialog() throws Exception {
        openDraw();
        click(R.id.clear_paint);
        // Clearing an empty canvas is refused with a toast and no dialog.
        click(R.id.lay_clear_draw_paint);
        assertEquals("Nothing is drawn", ShadowToast.getTextOfLatestToast());
        closeMenu();

        stroke(40, 200, 100);
        click(R.id.clear_paint);
        click(R.id.lay_clear_draw_paint);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The clear is done only on the dialog's positive button, and it rewinds the history to 0.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertColor(PHOTO, shown().getPixel(120, 100));
        assertEquals(0, canvas.historyIndex);
    }

    @Test
    public void aPinchDropsTheStrokeInProgressAndResetZoomUndoesIt() throws Exception {
        openDraw();
        ZoomViewDraw zoom = view(R.id.layout_paint);
        fingers(zoom, MotionEvent.ACTION_DOWN, 80, 100);
        fingers(zoom, MotionEvent.ACTION_MOVE, 100, 100);
        fingers(zoom, MotionEvent.ACTION_MOVE, 120, 100);
        // Two moves have started a path but nothing is committed yet.
        assertFalse(canvas.path.isEmpty());
        // Second pointer down, with pointer index 1 shifted into the action.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        fingers(zoom, secondDown, 120, 100, 160, 100);
        // The second finger drops the unfinished path.
        assertTrue(canvas.path.isEmpty());
        // The fingers spread from 40 px apart to 100 px apart, which zooms in.
        fingers(zoom, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        fingers(zoom, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        fingers(zoom, MotionEvent.ACTION_UP, 100, 100);
        idle();
        assertTrue(zoom.getZoom() > 1);
        // The dropped stroke never reaches the history, and (110, 100), on its path from x 80 to
        // 120, stays grey.
        assertEquals(0, canvas.historyIndex);
        assertColor(PHOTO, shown().getPixel(110, 100));

        click(R.id.clear_paint);
        click(R.id.lay_clear_zoom_paint);
        // Reset zoom brings the zoom back to exactly 1 and closes the clear menu.
        assertEquals(1, zoom.getZoom(), 0);
        assertFalse(view(R.id.clear_paint_dialog).isShown());
    }

    /** The top of the stroke in the middle column of what the zoom view shows. */
    private static int strokeTop(View zoom) {
        Bitmap shown = shown(zoom);
        int y = 0;
        // Scans down the middle column for the first pure black pixel; if there is none, y runs
        // past the bitmap and getPixel throws.
        while (shown.getPixel(zoom.getWidth() / 2, y) != Color.BLACK) {
            y++;
        }
        return y;
    }

    @Test
    public void theFingerLeftAfterAPinchPansFromWhereItIs() throws Exception {
        openDraw();
        stroke(40, 200, 100);
        ZoomViewDraw zoom = view(R.id.layout_paint);
        // Two fingers 40 px apart spread to 80 (zoom 2); the lower one lifts, the upper one goes 60 px down.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        fingers(zoom, MotionEvent.ACTION_DOWN, 120, 80);
        // Pointer 1 (lower, y 120) goes down beside pointer 0 (y 80).
        fingers(zoom, MotionEvent.ACTION_POINTER_DOWN | second, 120, 80, 120, 120);
        fingers(zoom, MotionEvent.ACTION_MOVE, 120, 60, 120, 140);
        // The lower finger lifts, leaving the upper one at y 60.
        fingers(zoom, MotionEvent.ACTION_POINTER_UP | second, 120, 60, 120, 140);
        // Frames let the zoom view settle its pan before the stroke is measured.
        frames(activity, 40);
        int top = strokeTop(zoom);
        // The remaining finger moves from y 60 to 120, 60 px. The pan follows that move rather
        // than jumping to where the finger was before the pinch.
        fingers(zoom, MotionEvent.ACTION_MOVE, 120, 120);
        fingers(zoom, MotionEvent.ACTION_UP, 120, 120);
        frames(activity, 40);
        assertEquals(2, zoom.getZoom(), 0.01);
        // The stroke shows 60 px lower, within 2 px.
        assertEquals(top + 60, strokeTop(zoom), 2);
    }
}
