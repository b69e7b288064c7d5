package com.syneno.maker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.example.editor.EditorFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher with the device gallery stood in by a MediaStore provider that
 * holds photos the test makes, opens the editor and its tools, and runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static final int TL = Color.RED, TR = Color.GREEN, BL = Color.BLUE, BR = Color.WHITE;

    /** The device's photos, as MediaStore rows: _id, _data, bucket_display_name, datetaken. */
    public static class Gallery extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();
        static final String[] COLUMNS = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return cursor; // no cached thumbnails
            }
            List<Object[]> sorted = new ArrayList<>(rows);
            sorted.sort((a, b) -> Long.compare((Long) b[3], (Long) a[3]));
            for (Object[] row : sorted) {
                if (args != null && !args[0].equals(row[2])) {
                    continue;
                }
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(columns[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected Application app;

    @Before
    public void setUpGallery() {
        app = RuntimeEnvironment.getApplication();
        Gallery.rows.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A photo in four coloured quarters: TL, TR, BL, BR. */
    protected static Bitmap testPhoto(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean left = x < width / 2, top = y < height / 2;
                photo.setPixel(x, y, top ? (left ? TL : TR) : (left ? BL : BR));
            }
        }
        return photo;
    }

    /** Writes the photo as a PNG in the album's folder and lists it in the gallery. */
    protected File addPhoto(String album, String name, Bitmap photo, long dateTaken) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), album);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.rows.add(new Object[]{(long) Gallery.rows.size() + 1, file.getPath(), album, dateTaken});
        return file;
    }

    /** Starts the launcher, as the user does. */
    protected ImagesActivity startApp() {
        ImagesActivity launcher = Robolectric.buildActivity(ImagesActivity.class).setup().visible().get();
        idle();
        return launcher;
    }

    /** Taps the item at the position of the launcher's grid (an album, or a photo of the open album). */
    protected void tap(ImagesActivity launcher, int position) {
        GridView grid = launcher.findViewById(R.id.gallery_grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** Taps an album and waits until the loader has delivered its photos. */
    protected GridView openAlbum(ImagesActivity launcher, int position, int photos) throws InterruptedException {
        tap(launcher, position);
        GridView grid = launcher.findViewById(R.id.gallery_grid);
        for (int i = 0; i < 500 && grid.getAdapter().getCount() < photos; i++) {
            Thread.sleep(10);
            idle();
        }
        Thread.sleep(50);
        idle();
        return grid;
    }

    /** Opens the EditorActivity that the launcher started. */
    protected EditorActivity openStartedEditor(ImagesActivity launcher) {
        Intent started = shadowOf(launcher).getNextStartedActivity();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, started).setup().visible().get();
        idle();
        return editor;
    }

    /** From the app's start: the photo in album "Camera", picked, shown in the editor. */
    protected EditorActivity openEditor(Bitmap photo) throws Exception {
        addPhoto("Camera", "photo.png", photo, 1000);
        ImagesActivity launcher = startApp();
        openAlbum(launcher, 0, 1);
        tap(launcher, 0);
        return openStartedEditor(launcher);
    }

    /** Taps an editor button that opens a tool and returns the tool's fragment. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T openTool(EditorActivity activity, int buttonId) {
        click(activity, buttonId);
        return (T) current(activity);
    }

    /** Clicks the activity's view with the id and runs the main looper. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static Fragment current(EditorActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    protected static EditorFragment editor(EditorActivity activity) {
        return (EditorFragment) current(activity);
    }

    /** Presses and releases the back key, as the device does. */
    protected void pressBack(EditorActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Leaves the open tool by its Cancel button, or by Back when cancel is 0. */
    protected void leaveTool(EditorActivity activity, int cancel) {
        if (cancel != 0) {
            activity.findViewById(cancel).performClick();
        } else {
            pressBack(activity);
        }
        idle();
    }

    /** Sends the view one touch at (x, y), in the view's own coordinates. */
    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses at (x, y), moves to (x2, y2) and lifts there: a tap when both are the same. */
    protected static void drag(View view, float x, float y, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    /** Fingers on the view at (x, y) pairs; a pointer's down or up is the last finger's. */
    protected static void pointers(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, ids, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the middle of the item at the position of the tool's list. */
    protected static void tapItem(Fragment tool, int listId, int position) {
        RecyclerView list = tool.getView().findViewById(listId);
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Draws the activity's window count times, as the device does frame by frame (Robolectric draws
     * none): views that settle only while drawing do so.
     */
    protected static void frames(Activity activity, int count) {
        View root = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            root.draw(screen);
        }
    }

    /** What the view shows, drawn into a bitmap of its size. */
    protected static Bitmap shown(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    /** Each channel of actual is within delta of expected's. */
    protected static void assertColour(String message, int expected, int actual, int delta) {
        assertEquals(message, Color.red(expected), Color.red(actual), delta);
        assertEquals(message, Color.green(expected), Color.green(actual), delta);
        assertEquals(message, Color.blue(expected), Color.blue(actual), delta);
    }

    protected boolean bitmapApplied() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("bitmapapplied", false);
    }

    /** Writes what the activity's window shows to a PNG. */
    protected static void writeScreen(Activity activity, String path) throws IOException {
        Bitmap screen = shown(activity.getWindow().getDecorView());
        try (FileOutputStream out = new FileOutputStream(path)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper, delayed tasks (the tools' 300 ms posts) included. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
