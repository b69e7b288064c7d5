/*
 * Shows a bitmap under a dark overlay with a hole cut in the shape chosen by shapeType, inside a
 * white circle. One finger drags the circle's center, and two fingers pinch its radius through
 * zoomBy. onDraw clamps the center and radius before drawing each frame. getCrop then cuts the
 * square around that circle from the bitmap given to setBitmapCrop, and applyShapeMask clears
 * everything outside the shape.
 */
package com.example.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.syneno.maker.R;

public class CropShapesView extends AppCompatImageView {
	/**
	 * ZERO ignores moves, ONE drags the center and TWO pinches the radius; onTouchEvent sets it.
	 */
	private DragState touchState;

	private Paint borderPaint;
	private Paint overlayPaint;
	/**
	 * Half the crop square's side, in view pixels. It starts at 130, and onDraw clamps it before
	 * every frame.
	 */
	private float radius;
	/**
	 * 0 means not yet placed; onDraw then moves the center to the view's middle.
	 */
	private float centerX;
	private float centerY;
	/**
	 * Factor from view pixels to bitmap pixels, set in setBitmapCrop.
	 */
	private double scale;

	/**
	 * Where the first finger touched down; moveCenter measures drag distance from this point.
	 */
	private double downX;
	private double downY;

	/**
	 * Finger spacing that pinch changes are measured against; zoomBy moves it forward.
	 */
	private double startDistance;
	Path cropPath;
	int viewWidth;

	PorterDuffXfermode porterDuffXfermode;
	Bitmap sourceBitmap;
	/**
	 * Picks the shape in buildShapePath, from 1 to 6; any other value leaves cropPath as it was.
	 */
	public int shapeType;
	int viewHeight;

	private enum DragState {
		ZERO, ONE, TWO
	}

	public CropShapesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Changes under 10 px are ignored. Above that the radius moves by a tenth, e.g. fingers 100 px
	 * farther apart than at pinch start add 10, and that spacing becomes the new start.
	 */
	private void zoomBy(double distance) {
		if (Math.abs(distance) >= 10) {
			radius += distance / 10;
			startDistance += distance;
			invalidate();
		}
	}

	private void init(Context context, final AttributeSet attrs) {
		overlayPaint = new Paint();
		overlayPaint.setAntiAlias(true);
		overlayPaint.setColor(ContextCompat.getColor(getContext(), R.color.blackalpha75));
		overlayPaint.setStyle(Paint.Style.FILL);

		radius = 130;
		touchState = DragState.ZERO;

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(7);

		// DST_OUT erases the layer wherever the shape is drawn, so the image shows through the
		// overlay.
		porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

	}

	/**
	 * Once the finger is 5 px from the down point, the center jumps to the finger rather than
	 * moving by an offset. For example, down at (100,100) and a move to (103,104) is exactly 5 px.
	 * downX is never updated, so every later move follows the finger.
	 */
	private void moveCenter(MotionEvent event) {
		final double dx = event.getX() - this.downX;
		final double dy = event.getY() - this.downY;
		if (Math.sqrt(dx * dx + dy * dy) >= 5) {
			centerX = event.getX();
			centerY = event.getY();
			invalidate();
		}
	}

	/**
	 * Reads pointers 0 and 1, so it is only called in state TWO, which ACTION_POINTER_DOWN sets.
	 */
	private double getPointerDistance(MotionEvent event) {
		final float x = event.getX(0) - event.getX(1);
		final float y = event.getY(0) - event.getY(1);
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Paints the shape opaque on a transparent bitmap of the same size, centered on it, then draws
	 * the input with SRC_IN so only pixels under the shape remain.
	 */
	public Bitmap applyShapeMask(Bitmap inputBitmap) {

		Bitmap maskedBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(maskedBitmap);

		Paint mPaint = new Paint();
		Rect rect = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
		mPaint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		mPaint.setColor(0xff424242);

		// Uses the current radius field; buildShapePath also replaces cropPath and calls
		// invalidate.
		canvas.drawPath(buildShapePath(radius, inputBitmap.getWidth() / 2, inputBitmap.getHeight() / 2), mPaint);

		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(inputBitmap, rect, rect, mPaint);
		return maskedBitmap;

	}

	/**
	 * Rebuilds cropPath for shapeType and returns it; for any other value it returns the previous
	 * path, or null if no shape has been built yet.
	 */
	public Path buildShapePath(float radius, float centerX, float centerY) {
		switch (this.shapeType)
		{
			case 1:
				buildHeartPath(radius, centerX, centerY);
				CropShapesView.this.invalidate();
				break;
			case 2:
				buildArcPath(radius, centerX, centerY);
				CropShapesView.this.invalidate();
				break;
			case 3:
				buildLeafPath(radius, centerX, centerY);
				CropShapesView.this.invalidate();
				break;
			case 4:
				buildCirclePath(radius, centerX, centerY);
				CropShapesView.this.invalidate();
				break;
			case 5:
				buildDiamondPath(radius, centerX, centerY);
				CropShapesView.this.invalidate();
				break;
			case 6:
				buildTrianglePath(radius, centerX, centerY);
				CropShapesView.this.invalidate();
				break;
		}


		return cropPath;


	}


	public void buildCirclePath(float radius, float centerX, float centerY) {
		this.cropPath = new Path();
		this.cropPath.reset();
		this.cropPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
	}


	public void buildHeartPath(float radius, float centerX, float centerY) {
		this.cropPath = new Path();
		this.cropPath.reset();

		this.cropPath.moveTo(centerX, centerY);
		// For radius 130, the side points sit 40 px left and right of center and the bottom point
		// 80 px below it, while the control points reach 130 px out and up.
		this.cropPath.cubicTo(centerX, centerY - radius, centerX - radius, centerY - radius, centerX - (radius - 90),
				centerY);
		this.cropPath.cubicTo(centerX - (radius - 90), centerY, centerX - (radius - 50), centerY + (radius - 50),
				centerX, centerY + (radius - 50));
		this.cropPath.cubicTo(centerX, centerY + (radius - 50), centerX + (radius - 50),
				centerY + (radius - 50), centerX + (radius - 90), centerY);
		this.cropPath.cubicTo(centerX + radius, centerY - radius, centerX, centerY - radius, centerX, centerY);

	}

	public void buildLeafPath(float radius, float centerX, float centerY) {
		this.cropPath = new Path();
		this.cropPath.reset();
		// The top point is radius above center, the sides are (radius + 39) / 2 out and the bottom
		// is (radius + 40) / 2 down; radius 130 gives 84.5 and 85.
		this.cropPath.moveTo(centerX, centerY - radius);
		this.cropPath.cubicTo(centerX, centerY - radius, (centerX - (radius + 39) / 2.0f), (centerY - (radius + 39) / 2.0f),
				(centerX - (radius + 39) / 2.0f), centerY);
		this.cropPath.cubicTo((centerX - (radius + 39) / 2.0f), centerY, (centerX - (radius + 39) / 2.0f),
				(centerY + (radius + 39) / 2.0f), centerX, centerY + (radius + 40) / 2.0f);
		this.cropPath.cubicTo(centerX, (centerY + (radius + 40) / 2.0f), (centerX + (radius + 39) / 2.0f),
				(centerY + (radius + 39) / 2.0f), ((radius + 39) / 2.0f) + centerX, centerY);
		this.cropPath.cubicTo(((radius + 39) / 2.0f) + centerX, centerY, (centerX + (radius + 39) / 2.0f),
				(centerY - (radius + 39) / 2.0f), centerX, centerY - radius);
	}

	public void buildTrianglePath(float radius, float centerX, float centerY) {
		// For radius 130, the apex is 130 px above center and the base is 90 px below it, 180 px
		// wide.
		final float halfSide = radius - 40;
		this.cropPath = new Path();
		this.cropPath.moveTo(centerX, centerY - radius);// (up)
		this.cropPath.lineTo(centerX - halfSide, centerY + halfSide);// (left)
		this.cropPath.lineTo(centerX + halfSide, centerY + halfSide);// (right)
		this.cropPath.lineTo(centerX, centerY - radius);// (up)
		this.cropPath.close();// (end)
	}

	public void buildDiamondPath(float radius, float centerX, float centerY) {
		this.cropPath = new Path();
		// Each corner lies radius away from center along one axis, so the diamond fits in the crop
		// square.
		this.cropPath.moveTo(centerX, centerY + radius);// (down)
		this.cropPath.lineTo(centerX - radius, centerY);// (left)
		this.cropPath.lineTo(centerX, centerY - radius);// (up)
		this.cropPath.lineTo(centerX + radius, centerY);// (right)
		this.cropPath.lineTo(centerX, centerY + radius);// (down)
		this.cropPath.close();// (end)
	}

	public void buildArcPath(float radius, float centerX, float centerY) {
		this.cropPath = new Path();
		// Two open curves run from radius/3 above center down to radius below it, one bowing left
		// and one right; filling closes each curve back to its start.
		this.cropPath.moveTo(centerX, centerY - (radius / 3));
		this.cropPath.cubicTo(centerX - (radius + 15), centerY - (radius + 15), centerX - (radius + 35), centerY, centerX,
				centerY + radius);
		this.cropPath.moveTo(centerX, centerY + radius);
		this.cropPath.cubicTo((radius + 35) + centerX, centerY, centerX + (radius + 15), centerY - (radius + 15), centerX,
				centerY - (radius / 3));

	}

	/**
	 * Needs setBitmapCrop first and uses the center and radius that onDraw last clamped. For
	 * example, with center x 300, radius 130 and a bitmap 400 wide: x = 170, and 170 + 260 exceeds
	 * 400, so width = 230.
	 */
	public Bitmap getCrop() {
		final int bitmapWidth = sourceBitmap.getWidth();
		final int bitmapHeight = sourceBitmap.getHeight();
		// Calculate top-left corner
		int x = (int) (centerX - radius < 0 ? 0 : centerX - radius);
		int y = (int) (centerY - radius < 0 ? 0 : centerY - radius);
		// Calculate width and height of crop, make sure crop is not out of image
		int width = (int) ((x + (radius * 2) > bitmapWidth) ? bitmapWidth - x : radius * 2);
		int height = (int) ((y + (radius * 2) > bitmapHeight) ? bitmapHeight - y : radius * 2);
		// Perform crop

		return applyShapeMask(
				Bitmap.createBitmap(sourceBitmap, (int) (x * scale), (int) (y * scale), (int) (width * scale), (int) (height * scale)));

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewHeight = getHeight();
		viewWidth = getWidth();
		// The offscreen layer keeps DST_OUT from erasing the image already drawn by super.onDraw;
		// restoreToCount composites the layer back onto it.
		int saveCount = canvas.saveLayer( 0, 0, viewWidth, viewHeight, overlayPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRect(0, 0, viewWidth, viewHeight, overlayPaint);
		overlayPaint.setXfermode(porterDuffXfermode);
		if (this.centerX == 0) {
			this.centerX = viewWidth / 2;
		}
		this.centerX = (this.centerX < radius) ? radius : this.centerX;
		this.centerX = (this.centerX > viewWidth - radius) ? viewWidth - radius : this.centerX;

		if (this.centerY == 0) {
			this.centerY = viewHeight / 2;
		}

		this.centerY = (this.centerY < radius) ? radius : this.centerY;
		this.centerY = (this.centerY > viewHeight - radius) ? viewHeight - radius : this.centerY;

		// Each line reads radius as the previous line left it, shrinking it to the room around the
		// center. The next three lines force at least 130, then at most half the width and half
		// the height, so the last check wins; for example, 500 in a 1080 by 800 view becomes 400.
		this.radius = (centerX - radius < 0) ? centerX : this.radius;
		this.radius = (centerX + radius > viewWidth) ? (viewWidth - centerX) : radius;

		this.radius = (centerY - radius < 0) ? centerY : this.radius;
		this.radius = (centerY + radius > viewHeight) ? (viewHeight - centerY) : radius;

		this.radius = this.radius < 130 ? 130 : radius;
		this.radius = this.radius > viewWidth / 2 ? viewWidth / 2 : radius;
		this.radius = this.radius > viewHeight / 2 ? viewHeight / 2 : radius;

		// The border is drawn normally, and the DST_OUT shape drawn next also erases any part of
		// the border it covers.
		canvas.drawCircle(centerX, centerY, radius, borderPaint);
		canvas.drawPath(buildShapePath(radius, centerX, centerY), overlayPaint);
		// Reset here so the next frame's overlay fill is not drawn with DST_OUT.
		overlayPaint.setXfermode(null);
		canvas.restoreToCount(saveCount);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index, so second-finger events match ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				this.touchState = DragState.ONE;
				this.downX = event.getX();
				this.downY = event.getY();
			}
			break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				this.touchState = DragState.TWO;
				this.startDistance = getPointerDistance(event);
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				if (this.touchState == DragState.ONE) {
					moveCenter(event);
				}
				if (this.touchState == DragState.TWO) {
					final double distance = getPointerDistance(event);
					zoomBy(distance - this.startDistance);
				}
			}
			break;
			// Lifting either finger stops both drag and pinch until a new ACTION_DOWN.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP: {
				this.touchState = DragState.ZERO;
			}
			break;
		}
		// Consumes every event so the view receives the rest of the gesture.
		return true;
	}

	public void setBitmapCrop(final Bitmap bitmap) {
		this.sourceBitmap = bitmap;
		setImageBitmap(this.sourceBitmap);
		// Image scale is fixed at 1
		scale = Math.max(1, 1);
		// Sizes the view to the bitmap's pixels, so the view coordinates used in getCrop are also
		// bitmap coordinates.
		setLayoutParams(new LinearLayout.LayoutParams((int) (this.sourceBitmap.getWidth() / scale),
				(int) (this.sourceBitmap.getHeight() / scale)));
	}
}
