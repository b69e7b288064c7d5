/*
 * Drives the frame, sticker and collage tools on a 200x160 test photo and checks the bitmap each
 * hands back to the editor. A shared helper opens a tool, edits, and leaves by Cancel and then by
 * Back, asserting that the editor gets back the very bitmap object the tool started from. The
 * tests then repeat the edit, tap Apply and sample pixels of the result: the frame border, sticker
 * placement after touch gestures on the handles, and a collage of a background asset, the photo
 * and a picked image.
 */
package com.example.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syneno.maker.AppTest;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.R;
import com.example.view.StickerView;
import com.syneno.sticker.StickerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Collage, stickers and frame, opened from the editor's buttons on a photo in four coloured
 * quarters. Each is first left by Cancel and by Back after an edit, then used and applied.
 */
public class CollageStickerFrameTest extends AppTest {
    private EditorActivity activity;

    private static void assertColour(String what, int expected, int actual) {
        // Both colours go into the message in hex, and each channel may differ by up to 8.
        assertColour(what + ": " + Integer.toHexString(actual) + " for " + Integer.toHexString(expected), expected, actual, 8);
    }

    private int assetColour(String path) throws Exception {
        // The asset's pixel (0, 0) serves as the border colour in the frame test and as the
        // background colour in the collage test.
        return BitmapFactory.decodeStream(app.getAssets().open(path)).getPixel(0, 0);
    }

    /** Taps the sticker list's item and returns the colour at the middle of its thumbnail. */
    private static int addSticker(Fragment tool, int position) {
        RecyclerView list = tool.getView().findViewById(R.id.addsticer);
        // The item is looked up by adapter position through the layout manager, so it must already
        // be laid out.
        ImageView item = (ImageView) list.getLayoutManager().findViewByPosition(position);
        item.performClick();
        idle();
        Bitmap thumbnail = ((BitmapDrawable) item.getDrawable()).getBitmap();
        // The thumbnail's middle pixel is the colour the tests later look for in the applied
        // bitmap.
        return thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);
    }

    private Bitmap apply(int applyId) {
        click(activity, applyId);
        assertTrue(bitmapApplied());
        return editor(activity).bitmap;
    }

    /**
     * Opens the tool, edits, and leaves by Cancel, then by Back: the editor gets the tool's
     * input, untouched.
     */
    private void assertLeavingKeepsThePhoto(int button, int cancel, Function<Fragment, Bitmap> input,
                                            Consumer<Fragment> edit) {
        for (int leave : new int[]{cancel, 0}) {
            Fragment tool = openTool(activity, button);
            Bitmap photo = input.apply(tool);
            edit.accept(tool);
            leaveTool(activity, leave);
            Bitmap back = editor(activity).bitmap;
            // assertSame demands the exact object read from the tool before the edit, not just
            // equal pixels.
            assertSame(photo, back);
            assertColour("top left", TL, back.getPixel(back.getWidth() / 4, back.getHeight() / 4));
            assertColour("bottom right", BR, back.getPixel(back.getWidth() * 3 / 4, back.getHeight() * 3 / 4));
            assertFalse(bitmapApplied());
        }
    }

    @Test
    public void frameLaysThePickedFrameOverThePhoto() throws Exception {
        activity = openEditor(testPhoto(200, 160));
        assertLeavingKeepsThePhoto(R.id.frame, R.id.cancel_frame, tool -> ((FrameFragment) tool).sourceBitmap,
                tool -> tapItem(tool, R.id.rc_frames, 1));

        FrameFragment tool = openTool(activity, R.id.frame);
        Bitmap photo = tool.sourceBitmap;
        // Item 1's asset colour is the expected border. The assertNotEquals against item 0 ensures
        // that picking item 1 shows in the result.
        int border = assetColour("frames/" + tool.assetNames[1]);
        assertNotEquals(assetColour("frames/" + tool.assetNames[0]), border);
        tapItem(tool, R.id.rc_frames, 1);
        Bitmap framed = apply(R.id.apply_frame);

        int w = photo.getWidth(), h = photo.getHeight();
        assertEquals(w, framed.getWidth());
        assertEquals(h, framed.getHeight());
        // Two pixels in from opposite corners must show the frame while every quarter centre still
        // shows the photo, so the frame covers only the edges.
        assertColour("frame, top left", border, framed.getPixel(2, 2));
        assertColour("frame, bottom right", border, framed.getPixel(w - 3, h - 3));
        assertColour("photo, top left", TL, framed.getPixel(w / 4, h / 4));
        assertColour("photo, top right", TR, framed.getPixel(w * 3 / 4, h / 4));
        assertColour("photo, bottom left", BL, framed.getPixel(w / 4, h * 3 / 4));
        assertColour("photo, bottom right", BR, framed.getPixel(w * 3 / 4, h * 3 / 4));
    }

    @Test
    public void stickersAreAddedMovedRemovedAndAppliedWithoutHandles() throws Exception {
        activity = openEditor(testPhoto(200, 160));
        assertLeavingKeepsThePhoto(R.id.sticer, R.id.cancel_addtxt, tool -> ((StickerFragment) tool).sourceBitmap,
                tool -> addSticker(tool, 0));

        StickerFragment tool = openTool(activity, R.id.sticer);
        Bitmap photo = tool.sourceBitmap;
        addSticker(tool, 0);
        int second = addSticker(tool, 1);
        StickerLayout layout = tool.getView().findViewById(R.id.sticker_layout);
        int w = layout.getWidth(), h = layout.getHeight();
        // Both stickers start in the middle, a third of the shorter side across.
        float side = Math.min(w, h) / 3f, cx = w / 2f, cy = h / 2f, movedX = cx - side - 2;
        // The second, on top, is dragged left off the first; a tap selects the first and shows its
        // handles; a tap on its remove handle (top-left corner) removes it.
        drag(layout, cx, cy, movedX, cy);
        // This tap at the middle now hits only the first sticker. The second moved side + 2 to the
        // left, more than the two half-widths together, so the squares no longer overlap.
        drag(layout, cx, cy, cx, cy);
        // (cx - side/2, cy - side/2) is the first sticker's top-left corner, where its remove
        // handle sits.
        drag(layout, cx - side / 2, cy - side / 2, cx - side / 2, cy - side / 2);
        // The second, selected again, shows its rotate handle on its top-right corner.
        drag(layout, movedX, cy, movedX, cy);
        Bitmap screen = shown(layout);
        Bitmap rotateIcon = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_rotate1);
        int handle = rotateIcon.getPixel(rotateIcon.getWidth() / 2, rotateIcon.getHeight() / 2);
        // The moved sticker's top-right corner lies half a side right of movedX and half a side
        // above cy.
        int cornerX = (int) (movedX + side / 2), cornerY = (int) (cy - side / 2);
        assertColour("rotate handle on screen", handle, screen.getPixel(cornerX, cornerY));

        Bitmap applied = apply(R.id.apply_addtxt);
        assertEquals(photo.getWidth(), applied.getWidth());
        assertEquals(photo.getHeight(), applied.getHeight());
        // These factors map layout pixels to photo pixels, since the applied bitmap keeps the
        // photo's size.
        float sx = (float) photo.getWidth() / w, sy = (float) photo.getHeight() / h;
        assertColour("moved sticker", second, applied.getPixel((int) (movedX * sx), (int) (cy * sy)));
        // The first point lies just up and right of the rotate handle's corner, and the second
        // lies inside the removed sticker's old square. Both must show the photo, so neither
        // handles nor the removed sticker reach the result.
        int[][] photoPoints = {{cornerX + 4, cornerY - 4}, {(int) (cx + side / 4), (int) (cy + side / 4)}};
        for (int[] p : photoPoints) {
            int x = (int) (p[0] * sx), y = (int) (p[1] * sy);
            assertColour("photo at " + x + "," + y, photo.getPixel(x, y), applied.getPixel(x, y));
        }
    }

    private int iconColour(int drawable) {
        Bitmap icon = BitmapFactory.decodeResource(app.getResources(), drawable);
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void stickerHandlesZoomAndTurnTheSticker() throws Exception {
        activity = openEditor(testPhoto(200, 160));
        StickerFragment tool = openTool(activity, R.id.sticer);
        int sticker = addSticker(tool, 0);
        StickerLayout layout = tool.getView().findViewById(R.id.sticker_layout);
        int w = layout.getWidth(), h = layout.getHeight();
        float side = Math.min(w, h) / 3f, cx = w / 2f, cy = h / 2f;
        // The zoom handle (bottom-right) dragged twice as far from the middle doubles the sticker;
        // the rotate handle (top-right, now at 45 degrees up) dragged level with the middle turns it
        // by 45 degrees.
        drag(layout, cx + side / 2, cy + side / 2, cx + side, cy + side);
        // The zoomed top-right corner (cx + side, cy - side) lies side × 1.414 from the centre at
        // 45 degrees up. Moving it the same distance level with the centre turns the sticker 45
        // degrees without rescaling it.
        drag(layout, cx + side, cy - side, cx + side * 1.414f, cy);
        Bitmap screen = shown(layout);
        // After the turn, the rotate handle sits straight right of the centre and the zoom handle
        // straight below it, each side × 1.414 away.
        assertColour("rotate handle", iconColour(R.drawable.ic_rotate1), screen.getPixel((int) (cx + side * 1.414f), (int) cy));
        assertColour("zoom handle", iconColour(R.drawable.ic_resize), screen.getPixel((int) cx, (int) (cy + side * 1.414f)));

        Bitmap applied = apply(R.id.apply_addtxt);
        float sx = (float) applied.getWidth() / w, sy = (float) applied.getHeight() / h;
        // 0.75 × side right of the centre falls inside only the doubled sticker; at its first size
        // the half-width was side/2.
        assertColour("zoomed sticker", sticker, applied.getPixel((int) ((cx + side * 0.75f) * sx), (int) (cy * sy)));
    }

    @Test
    public void collageComposesTheBackgroundThePhotoAndAPickedPhoto() throws Exception {
        activity = openEditor(testPhoto(200, 160));
        assertLeavingKeepsThePhoto(R.id.collage_editor, R.id.cancel_backs,
                tool -> ((CollageFragment) tool).sourceBitmap, tool -> tapItem(tool, R.id.rc_p_backgronds, 1));

        CollageFragment tool = openTool(activity, R.id.collage_editor);
        int background = assetColour("backs/" + tool.assetNames[1]);
        assertNotEquals(assetColour("backs/" + tool.assetNames[0]), background);
        tapItem(tool, R.id.rc_p_backgronds, 1);
        ImageView backs = tool.getView().findViewById(R.id.img_backs);
        // Polls at most 200 times, 20 ms apart (about four seconds), until the preview's middle
        // pixel shows the picked background.
        for (int i = 0; i < 200 && colourOf(backs) != background; i++) {
            Thread.sleep(20);
            idle();
        }

        // A cancelled pick adds nothing and says so.
        activity.findViewById(R.id.add_image_backs).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("You have not picked an image", ShadowToast.getTextOfLatestToast());
        // The toast count is kept so that the successful pick below can be shown to add no toast.
        int toasts = ShadowToast.shownToastCount();

        Bitmap picked = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.MAGENTA);
        File file = addPhoto("Camera", "second.png", picked, 2000);
        activity.findViewById(R.id.add_image_backs).performClick();
        pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The picked photo comes in the middle, over the first, with its handles: its remove handle
        // (top-left corner) removes it, and a tap where its turn handle (bottom-right) was selects nothing.
        ViewGroup stickers = tool.getView().findViewById(R.id.imgsticker_back);
        frames(activity, 1);
        // Drawing one frame first lets the new StickerView fill its points; entries 0–1 serve as
        // the remove-handle corner and 6–7 as the turn-handle corner.
        float[] corners = ((StickerView) stickers.getChildAt(stickers.getChildCount() - 1)).points;
        drag(stickers, corners[0], corners[1], corners[0], corners[1]);
        drag(stickers, corners[6], corners[7], corners[6], corners[7]);
        // Picked again, it is dragged to the bottom-right corner, where a second finger on it, held
        // still, leaves it there.
        activity.findViewById(R.id.add_image_backs).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        idle();
        int w = stickers.getWidth(), h = stickers.getHeight();
        // One finger drags from the middle to 10 px inside the bottom-right corner. A second
        // finger then goes down, stays put through a move and lifts, so the two-finger phase must
        // not shift or scale the picked photo.
        pointers(stickers, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        pointers(stickers, MotionEvent.ACTION_MOVE, w - 10, h - 10);
        pointers(stickers, MotionEvent.ACTION_POINTER_DOWN, w - 10, h - 10, w - 20, h - 20);
        pointers(stickers, MotionEvent.ACTION_MOVE, w - 10, h - 10, w - 20, h - 20);
        pointers(stickers, MotionEvent.ACTION_POINTER_UP, w - 10, h - 10, w - 20, h - 20);
        pointers(stickers, MotionEvent.ACTION_UP, w - 10, h - 10);
        idle();

        Bitmap collage = apply(R.id.apply_backs);
        // d is a sixteenth of the shorter view side, so w/2 ± d samples the first photo's top-left
        // and bottom-right quarters near the centre; all pixels are read at view coordinates.
        int d = Math.min(w, h) / 16;
        assertColour("background", background, collage.getPixel(2, 2));
        assertColour("picked photo", Color.MAGENTA, collage.getPixel(w - 5, h - 5));
        assertColour("photo, top left", TL, collage.getPixel(w / 2 - d, h / 2 - d));
        assertColour("photo, bottom right", BR, collage.getPixel(w / 2 + d, h / 2 + d));
    }

    /** The colour in the middle of what the view shows. */
    private static int colourOf(View view) {
        // Reads the middle pixel of the bitmap that shown() returns for the view.
        return shown(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
