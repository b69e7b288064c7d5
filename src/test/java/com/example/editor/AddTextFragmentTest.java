package com.example.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.syneno.maker.AppTest;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.IntPredicate;

/**
 * The text tool, opened from the editor's Text button on a 300 x 240 photo in four coloured
 * quarters. The placeholder sticker starts with its baseline at the photo's middle (150, 120).
 */
public class AddTextFragmentTest extends AppTest {
    private static final int W = 300, H = 240;
    private static final int DELETE = Color.rgb(198, 40, 40), ROTATE = Color.rgb(46, 125, 50);
    private static final IntPredicate DARK = c -> Color.red(c) < 70 && Color.green(c) < 70 && Color.blue(c) < 70;

    private EditorActivity activity;
    private AddTextFragment tool;
    private View zoom, panel;
    private long lastTap;

    private void open() throws Exception {
        activity = openEditor(testPhoto(W, H));
        tool = openTool(activity, R.id.add_text_editor);
        zoom = tool.getView().findViewById(R.id.layer_image_zoom);
        panel = tool.getView().findViewById(R.id.text_sticker_panel);
        frames();
    }

    /**
     * Draws the window as the device does frame by frame (Robolectric draws none): the stickers
     * place their hit areas and the zoom view settles its pan while drawing.
     */
    private void frames() {
        idle();
        frames(activity, 30);
    }

    private static IntPredicate near(int colour) {
        return c -> Math.abs(Color.red(c) - Color.red(colour)) < 20 && Math.abs(Color.green(c) - Color.green(colour)) < 20
                && Math.abs(Color.blue(c) - Color.blue(colour)) < 20;
    }

    /** Touches the photo's point (x, y) where the user does: on the zoom view around it. */
    private void touch(int action, float x, float y) {
        View holder = (View) panel.getParent();
        touch(zoom, action, x + holder.getLeft() + panel.getLeft(), y + holder.getTop() + panel.getTop());
    }

    private void drag(float x, float y, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames();
    }

    /**
     * A tap, at least 600 ms (wall clock, which the zoom view reads) after the last one: two taps
     * closer than 500 ms are the zoom view's double tap, which zooms.
     */
    private void tap(float x, float y) throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames();
    }

    /** Taps the sticker at (x, y), types the text in the field that opens, and presses Done. */
    private void type(float x, float y, String text) throws InterruptedException {
        tap(x, y);
        EditText input = tool.getView().findViewById(R.id.edittxt_img);
        assertEquals(View.VISIBLE, ((View) input.getParent()).getVisibility());
        assertTrue(input.requestFocus()); // the user taps the field to type
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        frames();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        frames();
    }

    /** Opens a list with its button and taps its item. */
    private void pick(int button, int list, int position) {
        click(button);
        tapItem(tool, list, position);
    }

    /** The box around the pixels that match, or null when none does. */
    private static Rect where(Bitmap bitmap, IntPredicate match) {
        Rect box = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (match.test(bitmap.getPixel(x, y))) {
                    if (box == null) {
                        box = new Rect(x, y, x + 1, y + 1);
                    } else {
                        box.union(x, y, x + 1, y + 1);
                    }
                }
            }
        }
        return box;
    }

    /** The middle of a handle: the mean point of the pixels in its icon's colour. */
    private PointF handle(int colour) {
        Bitmap shown = shown(panel);
        float sx = 0, sy = 0;
        int n = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                if (near(colour).test(shown.getPixel(x, y))) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        assertTrue("handle shown", n > 200);
        return new PointF(sx / n, sy / n);
    }

    private Bitmap apply() {
        click(R.id.apply_addtxt);
        assertTrue(bitmapApplied());
        Bitmap applied = editor(activity).bitmap;
        assertEquals(W, applied.getWidth());
        assertEquals(H, applied.getHeight());
        return applied;
    }

    @Test
    public void typedTextIsDrawnOnTheAppliedPhotoWithoutItsFrame() throws Exception {
        open();
        type(150, 110, "Hello");
        Bitmap applied = apply();

        Rect text = where(applied, DARK);
        assertNotNull(text);
        assertTrue(text.toString(), text.contains(120, 100, 180, 118));
        // Only the word: the frame, the handles and the wider placeholder are gone.
        assertTrue(text.toString(), text.width() < 110 && text.height() < 40);
        assertEquals(TL, applied.getPixel(10, 10));
        assertEquals(BR, applied.getPixel(W - 10, H - 10));
    }

    @Test
    public void pickedColourAndFontChangeTheDrawnText() throws Exception {
        open();
        type(150, 110, "Hello");
        tap(20, 20); // off the text: its frame goes
        Rect black = where(shown(panel), DARK);
        assertNotNull(black);

        int purple = Color.parseColor("#9C27B0"); // the palette's sixth colour
        pick(R.id.imgtext_color, R.id.rc_addtxt_color, 5);
        Bitmap coloured = shown(panel);
        assertNull(where(coloured, DARK));
        assertEquals(black, where(coloured, near(purple)));

        pick(R.id.imgtext_font, R.id.rc_addtxt_font, 2);
        Bitmap serif = shown(panel);
        Rect inSerif = where(serif, near(purple));
        assertNotNull(inSerif);
        int changed = 0;
        for (int y = 90; y < 130; y++) {
            for (int x = 100; x < 200; x++) {
                if (near(purple).test(coloured.getPixel(x, y)) != near(purple).test(serif.getPixel(x, y))) {
                    changed++;
                }
            }
        }
        assertTrue("pixels changed by the font: " + changed, changed > 50);

        Bitmap applied = apply();
        assertEquals(inSerif, where(applied, near(purple)));
        assertNull(where(applied, DARK));
    }

    @Test
    public void aSecondStickerComesOnlyAfterTheFirstHasText() throws Exception {
        open();
        click(R.id.imgtext_newtext);
        assertEquals(app.getString(R.string.emptysticker), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewGroup) panel).getChildCount());

        type(150, 110, "Hi");
        drag(150, 110, 150, 50);
        click(R.id.imgtext_newtext);
        assertEquals(2, ((ViewGroup) panel).getChildCount());
        type(150, 110, "Yo");
        Bitmap applied = apply();

        // The first, moved up, and the second, in the middle, with photo between them.
        assertNotNull(where(Bitmap.createBitmap(applied, 0, 0, W, 60), DARK));
        assertNull(where(Bitmap.createBitmap(applied, 0, 60, W, 30), DARK));
        assertNotNull(where(Bitmap.createBitmap(applied, 0, 90, W, 40), DARK));
    }

    @Test
    public void theDeleteHandleRemovesItsSticker() throws Exception {
        open();
        type(150, 110, "Hi");
        drag(150, 110, 150, 60);
        click(R.id.imgtext_newtext);
        type(150, 110, "Yo");
        tap(150, 55); // selects the moved one: only it shows its frame and handles
        PointF delete = handle(DELETE);
        assertTrue(delete.toString(), delete.y < 40);
        tap(delete.x, delete.y);
        assertEquals(1, ((ViewGroup) panel).getChildCount());

        Bitmap applied = apply();
        assertNull(where(Bitmap.createBitmap(applied, 0, 0, W, 80), DARK));
        assertNotNull(where(Bitmap.createBitmap(applied, 0, 80, W, 80), DARK));
    }

    @Test
    public void deletingTheOnlyTappedStickerSelectsTheNewOne() throws Exception {
        open();
        type(150, 110, "Hi");
        drag(150, 110, 150, 60);
        click(R.id.imgtext_newtext); // a new placeholder, not tapped yet
        tap(150, 55);
        Rect delete = where(Bitmap.createBitmap(shown(panel), 0, 0, W, 45), near(DELETE));
        tap(delete.centerX(), delete.centerY());
        assertEquals(1, ((ViewGroup) panel).getChildCount());

        type(150, 110, "Yo");
        Bitmap applied = apply();
        assertNull(where(Bitmap.createBitmap(applied, 0, 0, W, 80), DARK));
        assertNotNull(where(Bitmap.createBitmap(applied, 0, 80, W, 80), DARK));
    }

    @Test
    public void applyDropsTheEmptiedOlderStickerAndKeepsTheNewest() throws Exception {
        open();
        type(150, 110, "Hi");
        drag(150, 110, 150, 60);
        click(R.id.imgtext_newtext);
        type(150, 110, "Yo");
        tap(150, 55); // the first: its text is cleared, and a tap off it brings the placeholder back
        ((EditText) tool.getView().findViewById(R.id.edittxt_img)).setText("");
        tap(20, 20);

        Bitmap applied = apply();
        assertNull(where(Bitmap.createBitmap(applied, 0, 0, W, 80), DARK));
        assertNotNull(where(Bitmap.createBitmap(applied, 0, 80, W, 80), DARK));
    }

    @Test
    public void aStickerIsMovedAndTurnedByItsHandle() throws Exception {
        open();
        type(150, 110, "Hello");
        tap(20, 20);
        Rect before = where(shown(panel), DARK);
        drag(150, 110, 110, 150);
        tap(20, 20);
        Rect moved = where(shown(panel), DARK);
        assertNotNull(moved);
        before.offset(-40, 40);
        assertEquals(before, moved);
        assertTrue(moved.width() > moved.height());

        // The rotate handle (bottom right), dragged a quarter turn clockwise around the frame's
        // middle, halfway to the delete handle (top left).
        tap(moved.centerX(), moved.centerY());
        PointF rotate = handle(ROTATE), delete = handle(DELETE);
        float cx = (rotate.x + delete.x) / 2, cy = (rotate.y + delete.y) / 2;
        drag(rotate.x, rotate.y, cx - (rotate.y - cy), cy + (rotate.x - cx));

        Rect turned = where(apply(), DARK);
        assertNotNull(turned);
        assertTrue(turned.toString(), turned.height() > turned.width());
        assertEquals(moved.width(), turned.height(), 3);
        assertEquals(cx, turned.exactCenterX(), 4);
        assertEquals(cy, turned.exactCenterY(), 4);
    }

    @Test
    public void applyWithNoTextTypedShowsTheToastAndStays() throws Exception {
        open();
        click(R.id.apply_addtxt);
        assertEquals(app.getString(R.string.emptysticker), ShadowToast.getTextOfLatestToast());
        assertSame(tool, current(activity));
        assertFalse(bitmapApplied());
        // Colour and font wait for a tapped sticker too.
        click(R.id.imgtext_color);
        click(R.id.imgtext_font);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(View.INVISIBLE, tool.getView().findViewById(R.id.rc_addtxt_color).getVisibility());
        assertEquals(View.INVISIBLE, tool.getView().findViewById(R.id.rc_addtxt_font).getVisibility());
    }

    @Test
    public void cancelAndBackHandBackTheUntouchedPhoto() throws Exception {
        activity = openEditor(testPhoto(W, H));
        for (boolean back : new boolean[]{false, true}) {
            tool = openTool(activity, R.id.add_text_editor);
            zoom = tool.getView().findViewById(R.id.layer_image_zoom);
            panel = tool.getView().findViewById(R.id.text_sticker_panel);
            frames();
            Bitmap photo = tool.backgroundBitmap;
            type(150, 110, "Hola");
            if (back) {
                pressBack(activity);
            } else {
                click(R.id.cancel_addtxt);
            }
            // Back after Done too: the tool's root has the focus again, so the editor stays open.
            assertFalse(activity.isFinishing());
            Bitmap shown = editor(activity).bitmap;
            assertSame(photo, shown);
            assertNull(where(shown, DARK));
            assertFalse(bitmapApplied());
        }
    }
}
