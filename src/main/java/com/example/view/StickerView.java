/*
 * Holds a stack of Sticker objects, draws them bottom to top, and outlines the selected sticker
 * with a delete handle and a rotate-and-scale handle. One-finger gestures drag, turn-and-scale
 * about the sticker centre from the corner handle, or delete. Two-finger gestures pinch and rotate
 * about their starting midpoint. Each gesture copies the selection's matrix into startMatrix on
 * press, and every move rebuilds tempMatrix from that copy, so changes do not pile up across
 * events. drawHandles stores the handle centres on deleteSticker and rotateSticker, and the hit
 * tests read them back, so a touch is tested against the handles as last drawn.
 */
package com.example.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.brush.BitmapSticker;
import com.example.brush.Sticker;
import com.syneno.maker.R;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {

    private enum TouchMode {
        /**
         * The one-finger modes are DRAG, ZOOM_WITH_ICON and DELETE. ZOOM_WITH_TWO_FINGER is the
         * only mode the two-finger path sets on its own. DRAG also moves the sticker while two
         * fingers are down.
         */
        NONE, DRAG, ZOOM_WITH_ICON, ZOOM_WITH_TWO_FINGER, DELETE
    }

    /**
     * Extra pixels added to each handle's radius when hit testing.
     */
    float touchPadding;
    public Paint bitmapPaint;
    private Paint outlinePaint;
    private Paint handlePaint;
    private float downX;
    private float downY;
    /**
     * The selected sticker's eight mapped corner coordinates from the last draw, as x,y pairs.
     */
    public float[] points;
    private float startAngle;
    private float startDistance;

    /**
     * The fixed point for scaling and rotating. It is the sticker centre for icon gestures and the
     * first midpoint for pinches.
     */
    private PointF pivot;
    private TouchMode mode;
    public boolean showControls;
    public boolean showDelete;

    private List<Sticker> stickers;
    private Sticker selected;
    private BitmapSticker deleteSticker;
    private BitmapSticker rotateSticker;
    private Matrix startMatrix;
    private Matrix tempMatrix;
    private Matrix fitMatrix;
    private Context context;
    private float deleteRadius;
    private Bitmap deleteIcon;
    private Bitmap rotateIcon;
    private float rotateRadius;

    public StickerView(Context context) {
        this(context, null, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchPadding = 2;
        this.showControls = true;
        this.outlinePaint = new Paint();
        this.stickers = new ArrayList<Sticker>();
        this.mode = TouchMode.NONE;
        // The delete handle is hidden and disabled unless a caller sets showDelete.
        showDelete = false;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setColor(0xff000000);
        this.bitmapPaint.setAntiAlias(true);
        this.outlinePaint.setColor(Color.WHITE);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setStrokeWidth(1);
        this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.handlePaint.setColor(Color.WHITE);
        this.handlePaint.setAlpha(190);
        this.fitMatrix = new Matrix();
        this.startMatrix = new Matrix();
        this.tempMatrix = new Matrix();
        this.deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_delete);
        // The integer halving drops any fraction, so a 45 px icon gives 22. The rotate radius
        // below keeps it and gives 22.5.
        this.deleteRadius = this.deleteIcon.getWidth() / 2;
        this.deleteSticker = new BitmapSticker(deleteIcon, new Matrix());
        this.rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.rotate);
        this.rotateRadius = this.rotateIcon.getWidth() / 2f;
        this.rotateSticker = new BitmapSticker(rotateIcon, new Matrix());
    }


    /**
     * Centres the sticker, then scales it about the view centre to half the view's shorter side. A
     * 1080×1920 view and a 540 px wide sticker give 1080/540/2 = 1. Only onSizeChanged calls it,
     * so addSticker leaves a new sticker unfitted.
     */
    private void fitSticker(Sticker sticker) {
        if (sticker != null) {
            if (fitMatrix != null) {
                // The new matrix is built from identity, so earlier fits do not compound.
                fitMatrix.reset();
            }
            fitMatrix.postTranslate((this.getWidth() - sticker.getWidth()) / 2, (this.getHeight() - sticker.getHeight()) / 2);
            float scaleFactor;
            if (this.getWidth() < this.getHeight()) {
                scaleFactor = this.getWidth();
                scaleFactor /= sticker.getWidth();
            } else {
                scaleFactor = this.getHeight();
                scaleFactor /= sticker.getHeight();
            }
            scaleFactor /= 2;
            this.fitMatrix.postScale(scaleFactor, scaleFactor, this.getWidth() / 2, this.getHeight() / 2);
            sticker.getMatrixRef().reset();
            sticker.getMatrixRef().set(this.fitMatrix);
            invalidate();
        }
    }

    /**
     * Draws the four edges twice, first with the black bitmap paint and then with the white
     * outline paint. Corners 1 and 4 are opposite, so the delete handle and the rotate handle sit
     * on diagonal corners.
     */
    public void drawHandles(Canvas canvas) {
        if (this.showControls && this.selected != null) {
            points = getPoints(selected);
            float x1 = points[0];
            float y1 = points[1];
            float x2 = points[2];
            float y2 = points[3];
            float x3 = points[4];
            float y3 = points[5];
            float x4 = points[6];
            float y4 = points[7];
            canvas.drawLine(x1, y1, x2, y2, this.bitmapPaint);
            canvas.drawLine(x1, y1, x3, y3, this.bitmapPaint);
            canvas.drawLine(x2, y2, x4, y4, this.bitmapPaint);
            canvas.drawLine(x3, y3, x4, y4, this.bitmapPaint);
            canvas.drawLine(x1, y1, x2, y2, this.outlinePaint);
            canvas.drawLine(x1, y1, x3, y3, this.outlinePaint);
            canvas.drawLine(x2, y2, x4, y4, this.outlinePaint);
            canvas.drawLine(x3, y3, x4, y4, this.outlinePaint);
            // handle centres are kept on the handle stickers for hit testing
            this.deleteSticker.setScale(x1);
            this.deleteSticker.setRotation(y1);
            this.rotateSticker.setScale(x4);
            this.rotateSticker.setRotation(y4);
            if (showDelete) {
                canvas.drawCircle(x1, y1, this.deleteRadius, this.handlePaint);
                Matrix matrix = this.deleteSticker.getMatrix();
                matrix.reset();
                // Tilts each icon to the direction of the edge from corner 3 to corner 4, so it
                // turns with the sticker.
                matrix.postRotate(angle(x4, y4, x3, y3), this.deleteIcon.getWidth() / 2, this.deleteIcon.getHeight() / 2);
                matrix.postTranslate(x1 - this.deleteIcon.getWidth() / 2, y1 - this.deleteIcon.getHeight() / 2);
                canvas.drawBitmap(this.deleteIcon, matrix, this.bitmapPaint);
            }
            canvas.drawCircle(x4, y4, this.rotateRadius, this.handlePaint);
            Matrix matrix = this.rotateSticker.getMatrix();
            matrix.reset();
            matrix.postRotate(angle(x4, y4, x3, y3), this.rotateIcon.getWidth() / 2, this.rotateIcon.getHeight() / 2);
            matrix.postTranslate(x4 - this.rotateIcon.getWidth() / 2, y4 - this.rotateIcon.getHeight() / 2);
            canvas.drawBitmap(this.rotateIcon, matrix, this.bitmapPaint);
        }
    }

    /**
     * With no sticker it returns eight zeros, so callers can always index eight values.
     */
    public float[] getPoints(Sticker sticker) {
        if (sticker == null) {
            return new float[8];
        } else {
            return sticker.getMappedCorners();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // List order is drawing order, so later stickers cover earlier ones. drawHandles runs
        // last, so handles stay on top.
        for (int i = 0; i < this.stickers.size(); i++) {
            Sticker sticker = this.stickers.get(i);
            if (sticker != null) {
                sticker.draw(canvas, this.bitmapPaint);
            }
        }
        drawHandles(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every sticker is refitted on a size change, which drops any user moves, scales and
        // rotations.
        for (int i = 0; i < this.stickers.size(); i++) {
            Sticker sticker = this.stickers.get(i);
            if (sticker != null) {
                fitSticker(sticker);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one- or two-pointer events are handled. Three or more fingers are ignored, yet the
        // event is still consumed.
        if (event.getPointerCount() == 1) {
            handleSingleTouch(event);
        }
        if (event.getPointerCount() == 2) {
            handleMultiTouch(event);
        }
        // Invalidates the root view as well as this one, so a parent showing the same content also
        // redraws.
        getRootView().invalidate();
        invalidate();
        return true;
    }

    private void handleMultiTouch(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mode = TouchMode.DRAG;
                break;

            // Records the distance, angle and midpoint of the two fingers at the start. Pinching
            // starts only if the second finger lands on the selection and the first finger's press
            // was not on the delete handle.
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = twoFingerSpacing(event);
                startAngle = twoFingerAngle(event);
                pivot = midPoint(event);
                if (selected != null
                        && containsPoint(selected,
                        event.getX(1), event.getY(1))
                        && !isOnDeleteHandle()) {
                    mode = TouchMode.ZOOM_WITH_TWO_FINGER;
                    startMatrix.set(selected.getMatrixRef());
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture. Later one-finger moves then see mode
                // NONE and do nothing until the next press.
                mode = TouchMode.NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                switch (mode) {
                    case DRAG:
                        if (selected != null) {
                            tempMatrix.set(startMatrix);
                            tempMatrix.postTranslate(event.getX()
                                    - downX, event.getY() - downY);
                            selected.getMatrix().set(tempMatrix);
                            showControls = true;
                            invalidate();
                        }
                        break;

                    case ZOOM_WITH_ICON:
                        break;

                    case ZOOM_WITH_TWO_FINGER:
                        if (selected != null) {
                            float drawingDistance = twoFingerSpacing(event);
                            float drawingAngle = twoFingerAngle(event);
                            tempMatrix.set(startMatrix);
                            // The scale is the ratio of spacings. Fingers 200 px apart at the
                            // start and 300 px now give 1.5.
                            tempMatrix.postScale(drawingDistance
                                    / startDistance, drawingDistance / startDistance, pivot.x, pivot.y);
                            // Angles from atan2 wrap at ±180°. A jump of 360° in the difference
                            // gives the same rotation, so the wrap does not show.
                            tempMatrix.postRotate(drawingAngle - startAngle, pivot.x, pivot.y);
                            selected.getMatrix().set(tempMatrix);
                            invalidate();
                        }
                        break;

                    case DELETE:
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    private void handleSingleTouch(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mode = TouchMode.DRAG;
                showControls = true;
                // The delete handle, when shown, takes precedence over the rotate handle. Selection
                // only changes when neither handle is hit, so grabbing a handle acts on the current
                // sticker.
                if (showDelete && isOnDeleteHandle()) {
                    mode = TouchMode.DELETE;
                } else if (selected != null && isOnRotateHandle()) {
                    showControls = true;
                    mode = TouchMode.ZOOM_WITH_ICON;
                    // Scaling and rotation turn about the sticker's mapped centre. startDistance
                    // is the press's distance from that centre, and each move is measured against
                    // it.
                    pivot = getCenter();
                    startDistance = distance(pivot.x, pivot.y, downX, downY);
                    startAngle = angle(pivot.x, pivot.y, downX, downY);
                } else {
                    // Touching empty space clears the selection, and the handles disappear.
                    selected = findStickerAt();
                }
                if (selected != null) {
                    startMatrix.set(selected.getMatrixRef());
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Delete happens on release of a press that began on the delete handle, wherever
                // the finger lifts. The sticker is removed, released and deselected.
                if (showDelete) {
                    switch (mode) {
                        case DELETE:
                            if (selected != null) {
                                stickers.remove(selected);
                                selected.release();
                                selected = null;
                                invalidate();
                            }
                            break;
                        default:
                            break;
                    }
                }
                mode = TouchMode.NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                switch (mode) {
                    case DRAG:
                        if (selected != null) {
                            tempMatrix.set(startMatrix);
                            tempMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                            selected.getMatrix().set(tempMatrix);
                            showControls = true;
                            invalidate();
                        }
                        break;

                    case ZOOM_WITH_TWO_FINGER:
                        break;

                    case ZOOM_WITH_ICON:
                        if (selected != null) {
                            float newDistance = distance(pivot.x, pivot.y, event.getX(), event.getY());
                            float newAngle = angle(pivot.x, pivot.y, event.getX(), event.getY());
                            tempMatrix.set(startMatrix);
                            // Dragging the handle from 100 px to 150 px away from the centre
                            // scales by 1.5. The angle change rotates the sticker about the same
                            // centre.
                            tempMatrix.postScale(newDistance / startDistance, newDistance / startDistance, pivot.x, pivot.y);
                            tempMatrix.postRotate(newAngle - startAngle, pivot.x, pivot.y);
                            selected.getMatrix().reset();
                            selected.getMatrix().set(tempMatrix);
                            invalidate();
                        }
                        break;
                    case DELETE:
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Uses only pointers 0 and 1, which matches the two-pointer limit in onTouchEvent.
     */
    private float twoFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private PointF getCenter() {
        return selected.getMappedCenter();
    }

    /**
     * Tests whether the press lies within radius plus padding of the drawn handle centre. Squared
     * distances avoid a square root: with radius 22.5 the limit is 24.5² = 600.25.
     */
    private boolean isOnRotateHandle() {
        float dx = this.rotateSticker.getScale() - this.downX;
        float dy = this.rotateSticker.getRotation() - this.downY;
        dx *= dx;
        dy *= dy;
        return dx + (.0f + dy) <= (this.rotateRadius + this.touchPadding) * (this.rotateRadius + this.touchPadding);
    }

    private float twoFingerAngle(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    private boolean isOnDeleteHandle() {
        float dx = this.deleteSticker.getScale() - this.downX;
        float dy = this.deleteSticker.getRotation() - this.downY;
        dx *= dx;
        dy *= dy;
        return dx + (.0f + dy) <= (this.deleteRadius + this.touchPadding) * (this.deleteRadius + this.touchPadding);
    }

    private float distance(float x, float y, float x2, float y2) {
        float dx = x - x2;
        float dy = y - y2;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Returns the direction in degrees from the second point to the first, in the range −180 to
     * 180.
     */
    private float angle(float x, float y, float x2, float y2) {
        float dx = x - x2;
        float dy = y - y2;
        float angle = (float) Math.atan2(dy, dx);
        angle = (float) Math.toDegrees(angle);
        return angle;
    }

    /**
     * Tests the press point, not the current finger, against the sticker's mapped bounds.
     */
    private boolean containsTouch(Sticker sticker) {
        return sticker.getMappedBounds().contains(this.downX, this.downY);
    }

    private boolean containsPoint(Sticker sticker, float x2, float y2) {
        return sticker.getMappedBounds().contains(x2, y2);
    }

    private PointF midPoint(MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        return new PointF(x, y);
    }

    /**
     * Scans from the end of the list, so the topmost drawn sticker wins when stickers overlap.
     */
    public Sticker findStickerAt() {
        for (int i = this.stickers.size() - 1; i >= 0; i--) {
            if (containsTouch(this.stickers.get(i))) {
                return this.stickers.get(i);
            }
        }
        return null;
    }

    /**
     * The new sticker is selected and put on top with an identity matrix, so it is drawn at its
     * natural size from the view's origin.
     */
    public void addSticker(Bitmap bitmap) {
        this.selected = new BitmapSticker(bitmap, new Matrix());
        this.stickers.add(this.selected);
        invalidate();
    }

}
