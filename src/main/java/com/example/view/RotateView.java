package com.example.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syneno.maker.R;

/**
 * Shows a photo, turned by rotateImage, under a crop rectangle the user moves and resizes by its
 * edges and corners. The rectangle is kept in image pixels inside the photo bounds, so cropImage
 * cuts at the photo's own resolution whatever the view size.
 */
public class RotateView extends AppCompatImageView {

	/** Filled by cropImage: the turned photo's part inside the crop rectangle. */
	public Bitmap croppedBitmap;

	int imageWidth, imageHeight;
	int rectPadding;
	// Both in image pixels: the photo (0,0 to width,height) and the crop rectangle inside it.
	RectF photoBounds = new RectF();
	RectF cropRect = new RectF();
	// The crop rectangle in view pixels, as drawn and touched.
	RectF viewRect = new RectF();

	// Height over width, 0 for free. aspectRatio is held while dragging, rectRatio is the ratio
	// resetCropRect gives the rectangle.
	float aspectRatio;
	float rectRatio;

	boolean rotating;
	Matrix rotateMatrix = new Matrix();
	// Fits the unturned photo into the view, rectPadding from its edges.
	Matrix baseMatrix = new Matrix();
	Matrix drawMatrix = new Matrix();
	float scale, offsetX, offsetY;

	// -1 moves the left (top) edge, 1 the right (bottom) one, 0 neither; both 0 while dragging
	// the whole rectangle.
	int dragX, dragY;
	boolean moving, resizing;
	float lastX, lastY;

	Paint overlayPaint, borderPaint, handlePaint, gridPaint;

	// Touches this close (view pixels) to an edge or corner grab it.
	static final float TOUCH_AREA = 40;
	// The rectangle's smallest side, in view pixels.
	static final float MIN_SIZE = 100;

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.MATRIX);

		overlayPaint = new Paint();
		overlayPaint.setColor(ContextCompat.getColor(getContext(), R.color.blackalpha75));
		overlayPaint.setStyle(Paint.Style.FILL);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(4);

		handlePaint = new Paint();
		handlePaint.setAntiAlias(true);
		handlePaint.setColor(Color.YELLOW);
		handlePaint.setStyle(Paint.Style.FILL);

		gridPaint = new Paint();
		gridPaint.setColor(Color.WHITE);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(1);
	}

	public void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
		updateBaseMatrix();
	}

	/**
	 * Space in view pixels left around the photo, so the rectangle's edges and corners at the
	 * photo's border can still be grabbed.
	 */
	public void setRectPadding(int padding) {
		rectPadding = padding;
		updateBaseMatrix();
	}

	/**
	 * Bounds in image pixels. The crop rectangle starts as the whole of them and never leaves
	 * them.
	 */
	public void setPhotoBounds(RectF bounds) {
		photoBounds.set(bounds);
		cropRect.set(bounds);
		refreshCropRect();
	}

	/**
	 * Height over width held while dragging; 0 frees it. A ratio also reshapes the rectangle now,
	 * to the largest one of that ratio centered in the photo.
	 */
	public void setAspectRatio(float ratio) {
		aspectRatio = ratio;
		if (ratio > 0) {
			fitRect(ratio);
			refreshCropRect();
		}
	}

	/**
	 * The ratio resetCropRect gives the rectangle; 0 gives the whole photo.
	 */
	public void setRectRatio(float ratio) {
		rectRatio = ratio;
	}

	public void resetCropRect() {
		if (rectRatio > 0)
			fitRect(rectRatio);
		else
			cropRect.set(photoBounds);
	}

	/**
	 * Maps the crop rectangle to view pixels and redraws it. Called after each change of the
	 * rectangle or of the view's size.
	 */
	public void refreshCropRect() {
		baseMatrix.mapRect(viewRect, cropRect);
		invalidate();
	}

	/**
	 * Sets the given matrix to a turn of the given degrees around the photo's center and keeps it
	 * as the photo's rotation. A grid shows over the rectangle until finishRotation.
	 */
	public void rotateImage(int degrees, Matrix matrix) {
		matrix.setRotate(degrees, imageWidth / 2f, imageHeight / 2f);
		rotateMatrix.set(matrix);
		rotating = true;
	}

	/**
	 * Shows the photo with the rotation set by rotateImage.
	 */
	public void applyRotation() {
		drawMatrix.set(rotateMatrix);
		drawMatrix.postConcat(baseMatrix);
		setImageMatrix(drawMatrix);
		invalidate();
	}

	/**
	 * Ends a turn of the slider: the grid goes, the rotation stays.
	 */
	public void finishRotation() {
		rotating = false;
		invalidate();
	}

	public void resetRotation() {
		rotateMatrix.reset();
		applyRotation();
	}

	/**
	 * Fills croppedBitmap with the turned photo inside the crop rectangle, one pixel per image
	 * pixel. Where the turned photo leaves the rectangle's corners uncovered they stay
	 * transparent.
	 */
	public void cropImage() {
		Bitmap source = ((BitmapDrawable) getDrawable()).getBitmap();
		int left = Math.round(cropRect.left);
		int top = Math.round(cropRect.top);
		int width = Math.round(cropRect.right) - left;
		int height = Math.round(cropRect.bottom) - top;

		croppedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(croppedBitmap);
		canvas.translate(-left, -top);
		canvas.concat(rotateMatrix);
		canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
	}

	/**
	 * The largest rectangle of the given height/width ratio centered in the photo bounds.
	 */
	private void fitRect(float ratio) {
		float width = photoBounds.width();
		float height = width * ratio;
		if (height > photoBounds.height()) {
			height = photoBounds.height();
			width = height / ratio;
		}
		cropRect.set(photoBounds.centerX() - width / 2, photoBounds.centerY() - height / 2,
				photoBounds.centerX() + width / 2, photoBounds.centerY() + height / 2);
	}

	private void updateBaseMatrix() {
		int availableWidth = getWidth() - 2 * rectPadding;
		int availableHeight = getHeight() - 2 * rectPadding;
		if (imageWidth <= 0 || imageHeight <= 0 || availableWidth <= 0 || availableHeight <= 0)
			return;
		scale = Math.min((float) availableWidth / imageWidth, (float) availableHeight / imageHeight);
		offsetX = (getWidth() - imageWidth * scale) / 2;
		offsetY = (getHeight() - imageHeight * scale) / 2;
		baseMatrix.setScale(scale, scale);
		baseMatrix.postTranslate(offsetX, offsetY);
		applyRotation();
		refreshCropRect();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (scale == 0)
			return;
		// dim everything outside the rectangle
		canvas.drawRect(0, 0, getWidth(), viewRect.top, overlayPaint);
		canvas.drawRect(0, viewRect.bottom, getWidth(), getHeight(), overlayPaint);
		canvas.drawRect(0, viewRect.top, viewRect.left, viewRect.bottom, overlayPaint);
		canvas.drawRect(viewRect.right, viewRect.top, getWidth(), viewRect.bottom, overlayPaint);

		if (rotating) {
			float thirdWidth = viewRect.width() / 3;
			float thirdHeight = viewRect.height() / 3;
			for (int i = 1; i < 3; i++) {
				canvas.drawLine(viewRect.left + i * thirdWidth, viewRect.top, viewRect.left + i * thirdWidth, viewRect.bottom, gridPaint);
				canvas.drawLine(viewRect.left, viewRect.top + i * thirdHeight, viewRect.right, viewRect.top + i * thirdHeight, gridPaint);
			}
		}
		canvas.drawRect(viewRect, borderPaint);
		canvas.drawCircle(viewRect.left, viewRect.top, 12, handlePaint);
		canvas.drawCircle(viewRect.right, viewRect.top, 12, handlePaint);
		canvas.drawCircle(viewRect.left, viewRect.bottom, 12, handlePaint);
		canvas.drawCircle(viewRect.right, viewRect.bottom, 12, handlePaint);
	}

	/**
	 * -1 when x is near low, 1 near high, 0 otherwise; the nearer one wins in a small rectangle.
	 */
	private int nearEdge(float x, float low, float high) {
		float toLow = Math.abs(x - low);
		float toHigh = Math.abs(x - high);
		if (toLow <= TOUCH_AREA && toLow <= toHigh)
			return -1;
		if (toHigh <= TOUCH_AREA)
			return 1;
		return 0;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scale == 0)
			return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			boolean insideX = x > viewRect.left - TOUCH_AREA && x < viewRect.right + TOUCH_AREA;
			boolean insideY = y > viewRect.top - TOUCH_AREA && y < viewRect.bottom + TOUCH_AREA;
			dragX = insideY ? nearEdge(x, viewRect.left, viewRect.right) : 0;
			dragY = insideX ? nearEdge(y, viewRect.top, viewRect.bottom) : 0;
			resizing = dragX != 0 || dragY != 0;
			moving = !resizing && viewRect.contains(x, y);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (resizing)
				resizeTo((x - offsetX) / scale, (y - offsetY) / scale);
			else if (moving)
				moveBy((x - lastX) / scale, (y - lastY) / scale);
			lastX = x;
			lastY = y;
			refreshCropRect();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moving = false;
			resizing = false;
			break;
		}
		return true;
	}

	/**
	 * Moves the whole rectangle by image pixels, stopping at the photo bounds.
	 */
	void moveBy(float dx, float dy) {
		dx = Math.max(photoBounds.left - cropRect.left, Math.min(dx, photoBounds.right - cropRect.right));
		dy = Math.max(photoBounds.top - cropRect.top, Math.min(dy, photoBounds.bottom - cropRect.bottom));
		cropRect.offset(dx, dy);
	}

	/**
	 * Brings the grabbed edges or corner to the finger at x, y (image pixels). The opposite side
	 * stays put; with a ratio the other side follows from it, centered when only one edge is
	 * grabbed. The rectangle stays inside the photo and no smaller than MIN_SIZE on screen.
	 */
	void resizeTo(float x, float y) {
		float anchorX = dragX > 0 ? cropRect.left : dragX < 0 ? cropRect.right : cropRect.centerX();
		float anchorY = dragY > 0 ? cropRect.top : dragY < 0 ? cropRect.bottom : cropRect.centerY();
		float maxWidth = dragX > 0 ? photoBounds.right - anchorX : dragX < 0 ? anchorX - photoBounds.left
				: 2 * Math.min(anchorX - photoBounds.left, photoBounds.right - anchorX);
		float maxHeight = dragY > 0 ? photoBounds.bottom - anchorY : dragY < 0 ? anchorY - photoBounds.top
				: 2 * Math.min(anchorY - photoBounds.top, photoBounds.bottom - anchorY);
		float minSize = MIN_SIZE / scale;
		float width = dragX != 0 ? dragX * (x - anchorX) : cropRect.width();
		float height = dragY != 0 ? dragY * (y - anchorY) : cropRect.height();

		if (aspectRatio > 0) {
			if (dragX == 0)
				width = height / aspectRatio;
			else if (dragY != 0)
				width = Math.max(width, height / aspectRatio);
			width = Math.max(width, Math.max(minSize, minSize / aspectRatio));
			width = Math.min(width, Math.min(maxWidth, maxHeight / aspectRatio));
			height = width * aspectRatio;
		} else {
			width = Math.min(Math.max(width, minSize), maxWidth);
			height = Math.min(Math.max(height, minSize), maxHeight);
		}

		float left = dragX > 0 ? anchorX : dragX < 0 ? anchorX - width : anchorX - width / 2;
		float top = dragY > 0 ? anchorY : dragY < 0 ? anchorY - height : anchorY - height / 2;
		cropRect.set(left, top, left + width, top + height);
	}
}
