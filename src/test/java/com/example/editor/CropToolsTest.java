package com.example.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.example.view.RotateView;
import com.syneno.maker.AppTest;
import com.syneno.maker.EditorActivity;
import com.syneno.maker.ImagesActivity;
import com.syneno.maker.R;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/**
 * The crop tools, opened from the editor's buttons on a photo whose every pixel has its own
 * colour, so each result shows which part of the photo it holds.
 */
public class CropToolsTest extends AppTest {
	private EditorActivity activity;

	private static Bitmap photo(int width, int height) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				photo.setPixel(x, y, Color.rgb(x & 255, y & 255, 128 + (x >> 8) * 16 + (y >> 8)));
			}
		}
		return photo;
	}

	/** The result is width x height and holds the source's part at left, top. */
	private static void assertPart(Bitmap source, int left, int top, int width, int height, Bitmap result) {
		assertEquals("width", width, result.getWidth());
		assertEquals("height", height, result.getHeight());
		for (int y = 0; y < height; y += 9) {
			for (int x = 0; x < width; x += 9) {
				assertEquals(x + "," + y, source.getPixel(left + x, top + y), result.getPixel(x, y));
			}
		}
	}

	/** Taps Apply (or Cancel) and returns the bitmap the editor then shows. */
	private Bitmap leave(int id) {
		click(activity, id);
		return editor(activity).bitmap;
	}

	private RotateView rotateView() {
		return activity.findViewById(R.id.rotate);
	}

	/**
	 * Drags a finger over the crop view between two points given in photo pixels. The photo is
	 * fitted into the view 35 px (CropFragment's rect padding) from its edges, centered.
	 */
	private void drag(Bitmap source, float fromX, float fromY, float toX, float toY) {
		RotateView view = rotateView();
		float scale = Math.min((view.getWidth() - 70f) / source.getWidth(), (view.getHeight() - 70f) / source.getHeight());
		float left = (view.getWidth() - source.getWidth() * scale) / 2;
		float top = (view.getHeight() - source.getHeight() * scale) / 2;
		touch(view, MotionEvent.ACTION_DOWN, left + fromX * scale, top + fromY * scale);
		touch(view, MotionEvent.ACTION_MOVE, left + (fromX + toX) / 2 * scale, top + (fromY + toY) / 2 * scale);
		touch(view, MotionEvent.ACTION_MOVE, left + toX * scale, top + toY * scale);
		touch(view, MotionEvent.ACTION_UP, left + toX * scale, top + toY * scale);
	}

	private void rotate(int degrees) {
		((SeekBar) activity.findViewById(R.id.crop_seek_rotate)).setProgress(degrees);
	}

	@Test
	public void ratioCropHandsTheEditorThatPartOfThePhoto() throws Exception {
		activity = openEditor(photo(240, 160));
		Bitmap shown = editor(activity).bitmap;

		// free: the right edge, then the bottom-right corner, go where the finger goes
		openTool(activity, R.id.crop_editor);
		click(activity, R.id.btn_free);
		drag(shown, 240, 80, 220, 80);
		drag(shown, 220, 160, 200, 120);
		Bitmap free = leave(R.id.apply_crop);
		assertTrue(bitmapApplied());
		assertPart(shown, 0, 0, 200, 120, free);

		openTool(activity, R.id.crop_editor);
		click(activity, R.id.btn_1_1);
		Bitmap square = leave(R.id.apply_crop);
		assertPart(free, 40, 0, 120, 120, square);

		openTool(activity, R.id.crop_editor);
		click(activity, R.id.btn_16_9);
		Bitmap wide = leave(R.id.apply_crop);
		assertEquals(9f / 16, (float) wide.getHeight() / wide.getWidth(), 0.01);
		assertPart(square, 0, 26, 120, 68, wide);
	}

	@Test
	public void dragsHoldTheRatioAndKeepTheRectangleInsideThePhoto() throws Exception {
		activity = openEditor(photo(240, 160));
		Bitmap shown = editor(activity).bitmap;
		openTool(activity, R.id.crop_editor);
		click(activity, R.id.btn_1_1);
		// the 160x160 square's top-left corner pulled in unevenly: still square
		drag(shown, 40, 0, 150, 20);
		// the whole rectangle pushed far past the bottom-right: it stops at the photo's edges
		drag(shown, 130, 90, 400, 400);
		assertPart(shown, 100, 20, 140, 140, leave(R.id.apply_crop));
	}

	@Test
	public void rotationTurnsThePhotoUnderTheRectangleAndFreeTurnsItBack() throws Exception {
		activity = openEditor(photo(200, 100));
		Bitmap shown = editor(activity).bitmap;
		openTool(activity, R.id.crop_editor);
		rotate(90);
		Bitmap turned = leave(R.id.apply_crop);
		assertEquals(200, turned.getWidth());
		assertEquals(100, turned.getHeight());
		assertFalse(turned.sameAs(shown));
		// a quarter turn about the centre (100, 50) takes the photo's pixel x, y to 149 - y, x - 50
		int[][] samples = {{70, 49}, {100, 50}, {130, 10}, {60, 90}};
		for (int[] s : samples) {
			assertEquals(shown.getPixel(s[0], s[1]), turned.getPixel(149 - s[1], 50 + s[0] - 100));
		}
		assertEquals(Color.TRANSPARENT, turned.getPixel(10, 50));

		openTool(activity, R.id.crop_editor);
		rotate(45);
		click(activity, R.id.btn_free);
		assertPart(turned, 0, 0, 200, 100, leave(R.id.apply_crop));
	}

	@Test
	public void shapeCropCutsThePhotoToEachShape() throws Exception {
		addPhoto("Camera", "photo.png", photo(300, 280), 1000);
		ImagesActivity launcher = startApp();
		openAlbum(launcher, 0, 1);
		int[] shapes = {R.id.crops_bunny, R.id.crops_heart, R.id.crops_droplet, R.id.crops_circle,
				R.id.crops_rhombus, R.id.crops_traingle};
		Set<Integer> areas = new HashSet<>();
		for (int shape : shapes) {
			tap(launcher, 0);
			activity = openStartedEditor(launcher);
			Bitmap shown = editor(activity).bitmap;
			openTool(activity, R.id.crop_shapes_editor);
			// the shape view places its shape when it is first drawn, as a device shows the screen
			frames(activity, 1);
			click(activity, shape);
			Bitmap cut = leave(R.id.apply_crops);
			assertTrue(bitmapApplied());
			// the shape's largest square, radius 130, around the centre (150, 140)
			assertEquals(260, cut.getWidth());
			assertEquals(260, cut.getHeight());
			assertEquals(shown.getPixel(150, 180), cut.getPixel(130, 170));
			assertEquals(Color.TRANSPARENT, cut.getPixel(0, 0));
			assertEquals(Color.TRANSPARENT, cut.getPixel(259, 0));
			int area = 0;
			for (int y = 0; y < 260; y++) {
				for (int x = 0; x < 260; x++) {
					int pixel = cut.getPixel(x, y);
					if (Color.alpha(pixel) == 255) {
						area++;
						assertEquals(shown.getPixel(20 + x, 10 + y), pixel);
					}
				}
			}
			areas.add(area);
		}
		assertEquals("each shape cuts its own area", shapes.length, areas.size());
	}

	@Test
	public void aPinchWidensTheShapeByATenthOfTheSpread() throws Exception {
		activity = openEditor(photo(300, 280));
		Bitmap shown = editor(activity).bitmap;
		openTool(activity, R.id.crop_shapes_editor);
		frames(activity, 1);
		View view = activity.findViewById(R.id.crop_circle_photo);
		// two fingers 40 px apart spread 10 px a step to 80: the radius grows by 4, from 130 to 134
		pointers(view, MotionEvent.ACTION_DOWN, 130, 140);
		pointers(view, MotionEvent.ACTION_POINTER_DOWN, 130, 140, 170, 140);
		for (int step = 5; step <= 20; step += 5) {
			pointers(view, MotionEvent.ACTION_MOVE, 130 - step, 140, 170 + step, 140);
		}
		pointers(view, MotionEvent.ACTION_POINTER_UP, 110, 140, 190, 140);
		pointers(view, MotionEvent.ACTION_UP, 110, 140);
		frames(activity, 1);
		Bitmap cut = leave(R.id.apply_crops);
		assertEquals(268, cut.getWidth());
		assertEquals(268, cut.getHeight());
		assertEquals(shown.getPixel(150, 140), cut.getPixel(134, 134));
	}

	@Test
	public void cancelAndBackHandBackTheUntouchedPhoto() throws Exception {
		activity = openEditor(photo(200, 100));
		Bitmap shown = editor(activity).bitmap;
		int[][] tools = {{R.id.crop_editor, R.id.btn_1_1, R.id.cancel_crop},
				{R.id.crop_shapes_editor, R.id.crops_circle, R.id.cancel_crops}};
		for (int[] tool : tools) {
			for (boolean back : new boolean[]{false, true}) {
				Fragment fragment = openTool(activity, tool[0]);
				click(activity, tool[1]);
				if (fragment instanceof CropFragment) {
					rotate(30);
				}
				if (back) {
					pressBack(activity);
				} else {
					click(activity, tool[2]);
				}
				assertTrue(editor(activity).bitmap.sameAs(shown));
				assertFalse(bitmapApplied());
			}
		}
	}
}
