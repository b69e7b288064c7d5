package com.syneno.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.example.brush.BitmapSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its bitmap stickers over its children (the photo). The selected sticker shows a frame with
 * a remove handle on its top-left corner, a rotate handle on its top-right corner and a zoom handle
 * on its bottom-right corner; dragging the sticker itself moves it.
 */
public class StickerLayout extends FrameLayout {

    private enum TouchMode {
        NONE, DRAG, REMOVE, ROTATE, ZOOM
    }

    private List<BitmapSticker> stickers = new ArrayList<BitmapSticker>();
    private BitmapSticker selected;
    private Bitmap removeIcon;
    private Bitmap rotateIcon;
    private Bitmap zoomIcon;
    private Paint bitmapPaint;
    private Paint outlinePaint;
    private TouchMode mode = TouchMode.NONE;
    private Matrix startMatrix = new Matrix();
    private PointF pivot;
    private float downX;
    private float downY;
    private float startDistance;
    private float startAngle;

    public StickerLayout(Context context) {
        this(context, null);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(2);
    }

    public void setRemoveRes(int resId) {
        removeIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setRotateRes(int resId) {
        rotateIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setZoomRes(int resId) {
        zoomIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * The new sticker is centred, a third of the layout's shorter side across, and becomes the
     * selection.
     */
    public void addSticker(Bitmap bitmap) {
        float scale = Math.min(getWidth(), getHeight()) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        selected = new BitmapSticker(bitmap, matrix);
        stickers.add(selected);
        invalidate();
    }

    /**
     * Drops the selection, so the next drawing (a capture) shows the stickers without their
     * frame and handles.
     */
    public void getPreview() {
        selected = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Later stickers are drawn on top; findStickerAt scans in the opposite order.
        for (BitmapSticker sticker : stickers) {
            sticker.draw(canvas, bitmapPaint);
        }
        if (selected != null) {
            // top-left, top-right, bottom-left, bottom-right
            float[] corners = selected.getMappedCorners();
            canvas.drawLine(corners[0], corners[1], corners[2], corners[3], outlinePaint);
            canvas.drawLine(corners[0], corners[1], corners[4], corners[5], outlinePaint);
            canvas.drawLine(corners[2], corners[3], corners[6], corners[7], outlinePaint);
            canvas.drawLine(corners[4], corners[5], corners[6], corners[7], outlinePaint);
            drawHandle(canvas, removeIcon, corners[0], corners[1]);
            drawHandle(canvas, rotateIcon, corners[2], corners[3]);
            drawHandle(canvas, zoomIcon, corners[6], corners[7]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, bitmapPaint);
    }

    /**
     * The handle of the selected sticker under (x, y), or DRAG when there is none.
     */
    private TouchMode handleAt(float x, float y) {
        if (selected != null) {
            float[] corners = selected.getMappedCorners();
            if (isOnHandle(removeIcon, corners[0], corners[1], x, y)) {
                return TouchMode.REMOVE;
            } else if (isOnHandle(rotateIcon, corners[2], corners[3], x, y)) {
                return TouchMode.ROTATE;
            } else if (isOnHandle(zoomIcon, corners[6], corners[7], x, y)) {
                return TouchMode.ZOOM;
            }
        }
        return TouchMode.DRAG;
    }

    private boolean isOnHandle(Bitmap icon, float hx, float hy, float x, float y) {
        return distance(hx, hy, x, y) <= icon.getWidth() / 2f;
    }

    private BitmapSticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).getMappedBounds().contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * A touch on a sticker or a handle is kept here. Any other touch reaches the children first
     * (the photo's listener hides the handles) and then comes back to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (handleAt(event.getX(), event.getY()) != TouchMode.DRAG
                || findStickerAt(event.getX(), event.getY()) != null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mode = handleAt(downX, downY);
                if (mode == TouchMode.DRAG) {
                    selected = findStickerAt(downX, downY);
                }
                if (selected != null) {
                    // Every move is applied to the matrix as it was at touch-down.
                    startMatrix.set(selected.getMatrix());
                    pivot = selected.getMappedCenter();
                    startDistance = distance(pivot.x, pivot.y, downX, downY);
                    startAngle = angle(pivot.x, pivot.y, downX, downY);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    Matrix matrix = selected.getMatrix();
                    matrix.set(startMatrix);
                    if (mode == TouchMode.DRAG) {
                        matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    } else if (mode == TouchMode.ROTATE) {
                        matrix.postRotate(angle(pivot.x, pivot.y, event.getX(), event.getY()) - startAngle, pivot.x, pivot.y);
                    } else if (mode == TouchMode.ZOOM) {
                        float scale = distance(pivot.x, pivot.y, event.getX(), event.getY()) / startDistance;
                        matrix.postScale(scale, scale, pivot.x, pivot.y);
                    }
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                // The sticker goes when a press that started on the remove handle lifts.
                if (mode == TouchMode.REMOVE && selected != null) {
                    stickers.remove(selected);
                    selected.release();
                    selected = null;
                    invalidate();
                }
                mode = TouchMode.NONE;
                break;

            default:
                break;
        }
        return true;
    }

    private float distance(float x, float y, float x2, float y2) {
        float dx = x2 - x;
        float dy = y2 - y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Direction in degrees from (x, y) to (x2, y2).
     */
    private float angle(float x, float y, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y, x2 - x));
    }
}
