/*
 * Robolectric tests that drive the app through the launcher's album grid into the editor, then
 * check what the editor's bar buttons do. Each test first fills the gallery via AppTest helpers
 * (addPhoto, or a raw row in Gallery.rows), then starts the app or opens the editor directly.
 * Results are checked on the real outputs: the grid adapter, the intent that started the editor,
 * files on external storage, the chooser intent, the shadow wallpaper, toasts and dialogs.
 */
package com.syneno.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.SeekBar;

import com.example.editor.BrightnessFragment;
import com.example.model.MediaItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GalleryEditorTest extends AppTest {

    /**
     * Checks that both sizes match, then compares every 7th pixel along both axes instead of every
     * pixel; for a 200x100 photo that is x = 0, 7 … 196 and y = 0, 7 … 98, so 29 × 15 samples.
     */
    private static void assertSamePixels(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y += 7) {
            for (int x = 0; x < expected.getWidth(); x += 7) {
                assertEquals(expected.getPixel(x, y), actual.getPixel(x, y));
            }
        }
    }

    /**
     * Used for both album names and photo names, so every adapter item in either view must be a
     * MediaItem or the cast fails.
     */
    private static String name(GridView grid, int position) {
        return ((MediaItem) grid.getAdapter().getItem(position)).getName();
    }

    @Test
    public void picksAPhotoFromAnAlbum() throws Exception {
        Bitmap wide = testPhoto(240, 160), tall = testPhoto(160, 240);
        addPhoto("Camera", "wide.png", wide, 2000);
        File tallFile = addPhoto("Camera", "tall.png", tall, 1000);
        addPhoto("Screenshots", "square.png", testPhoto(100, 100), 3000);
        ImagesActivity launcher = startApp();
        GridView grid = launcher.findViewById(R.id.gallery_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Albums are ordered by their photos' last addPhoto argument, largest first: Screenshots
        // (3000) comes before Camera (2000).
        assertEquals("Screenshots", name(grid, 0));
        assertEquals("Camera", name(grid, 1));

        // The same GridView now lists Camera's photos rather than the albums.
        openAlbum(launcher, 1, 2);
        assertEquals(2, grid.getAdapter().getCount());
        // Inside the album the same rule holds: wide.png (2000) comes before tall.png (1000), so
        // tapping position 1 picks tall.png.
        assertEquals("wide.png", name(grid, 0));
        tap(launcher, 1);
        EditorActivity activity = openStartedEditor(launcher);
        // The editor gets the photo as a file URI and decodes it into its bitmap, which must match
        // the tall photo pixel for pixel.
        assertEquals(Uri.fromFile(tallFile), activity.getIntent().getData());
        assertSamePixels(tall, editor(activity).bitmap);
    }

    @Test
    public void anAlbumListsAllItsPhotosInBatches() throws Exception {
        // Values 0 to 22 give a strict newest-first order, so p22.png is expected at the top.
        for (int i = 0; i < 23; i++) {
            addPhoto("Camera", "p" + i + ".png", testPhoto(8, 8), i);
        }
        ImagesActivity launcher = startApp();
        GridView grid = openAlbum(launcher, 0, 23);
        assertEquals(23, grid.getAdapter().getCount());
        assertEquals("p22.png", name(grid, 0));
        // Back inside an album returns the same grid to the album list, rather than leaving the
        // launcher.
        launcher.onBackPressed();
        assertEquals("Camera", name(grid, 0));
    }

    @Test
    public void anAlbumWithNoPhotosShowsNone() throws Exception {
        addPhoto("Camera", "wide.png", testPhoto(40, 20), 1000);
        // A gallery row with a null second column and the largest value (5000), so the "Empty"
        // album sorts first yet yields no photos.
        Gallery.rows.add(new Object[]{99L, null, "Empty", 5000L});
        ImagesActivity launcher = startApp();
        GridView grid = launcher.findViewById(R.id.gallery_grid);
        assertEquals("Empty", name(grid, 0));
        openAlbum(launcher, 0, 1);
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void savesThePhotoAsPng() throws Exception {
        Bitmap photo = testPhoto(200, 100);
        EditorActivity activity = openEditor(photo);
        activity.findViewById(R.id.bar_save).performClick();
        // Saves land in a "Photo Studio Editor" folder under external storage, named Image-, eight
        // digits, underscore, six digits, .png.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Studio Editor").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image-\\d{8}_\\d{6}\\.png"));
        assertSamePixels(photo, BitmapFactory.decodeFile(saved[0].getPath()));
        assertEquals(activity.getString(R.string.savedtogallery), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSaveSaysSoAndStillAsksBeforeLeaving() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        assertTrue(new File(storage, "Photo Studio Editor").createNewFile()); // a file where the folder goes
        EditorActivity activity = openEditor(testPhoto(200, 100));
        openTool(activity, R.id.brightness_editor);
        // Applying a tool makes the editor hold an unsaved edit, which the back press below
        // depends on.
        click(activity, R.id.apply_brightness);
        click(activity, R.id.bar_save);
        assertEquals(activity.getString(R.string.imagenotsaved), ShadowToast.getTextOfLatestToast());
        // A failed save keeps the edit marked as applied, so leaving must still ask first.
        assertTrue(bitmapApplied());
        pressBack(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sharesThePhoto() throws Exception {
        Bitmap photo = testPhoto(200, 100);
        EditorActivity activity = openEditor(photo);
        activity.findViewById(R.id.bar_share).performClick();
        idle();
        // Share writes the current bitmap to tempshare.png in the external cache dir and sends a
        // chooser wrapping an ACTION_SEND of that file as image/png.
        File shared = new File(activity.getExternalCacheDir(), "tempshare.png");
        assertSamePixels(photo, BitmapFactory.decodeFile(shared.getPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setsTheWallpaper() throws Exception {
        Bitmap photo = testPhoto(200, 100);
        EditorActivity activity = openEditor(photo);
        activity.findViewById(R.id.bar_wallpaper).performClick();
        idle();
        // Read back through Robolectric's shadow of the system wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertSamePixels(photo, wallpaper);
        assertEquals("Wallpaper successfully changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAfterAnAppliedEditAsksThenDiscards() throws Exception {
        EditorActivity activity = openEditor(testPhoto(200, 100));
        BrightnessFragment brightness = openTool(activity, R.id.brightness_editor);
        ((SeekBar) brightness.getView().findViewById(R.id.seek_brightness)).setProgress(80);
        activity.findViewById(R.id.apply_brightness).performClick();
        idle();
        assertTrue(bitmapApplied());

        // With an applied edit, back shows a dialog and keeps the activity open until the user
        // answers.
        pressBack(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The negative button discards: the activity finishes, the edit is dropped, and nothing is
        // written to the save folder.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(bitmapApplied());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Photo Studio Editor").list().length > 0);
    }

    @Test
    public void backWithNothingAppliedLeavesAtOnce() throws Exception {
        EditorActivity activity = openEditor(testPhoto(200, 100));
        pressBack(activity);
        // With no applied edit there is no dialog at all and the editor finishes at once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }
}
