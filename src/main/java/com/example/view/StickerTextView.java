/*
 * Draws a single movable text sticker with a rounded border, a delete handle on its top-left
 * corner and a rotate-and-scale handle on its bottom-right corner, and turns touches into moving,
 * rotating and scaling. Text entries sit in an insertion-ordered map, but drawing uses the text of
 * the last entry together with the one shared textPaint. onDraw goes through drawFrame,
 * drawContent and drawText. drawText rebuilds textRect, contentRect and boundsRect, and the handle
 * placement and the next touch's hit tests read those rectangles, so hit tests match the last
 * frame drawn. onMeasure centres the sticker once from the stored width and height preferences,
 * and touch results go out through OnTextTouchListener.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.example.brush.PreferenceStore;
import com.example.brush.RectUtils;
import com.example.text.TextStyler;
import com.syneno.maker.R;

import java.util.LinkedHashMap;

public class StickerTextView extends View {
    /**
     * Keys come from a pre-incremented counter, so the first entry added gets key 1. Iteration
     * follows insertion order, which is why loops over the map end on the newest entry.
     */
    public LinkedHashMap<Integer, TextStyler> entries = new LinkedHashMap<Integer, TextStyler>();

    PreferenceStore config;
    int configHeight, configWidth;
    public String text;
    private Paint shadowPaint = new Paint();
    private boolean needsInit = true;
    public boolean showBorder = true;
    /**
     * The previous touch point, used as the base for each move's delta. addText also reads it as
     * the translation for the new entry's canvas.
     */
    public float lastX = 0, lastY = 0;
    public float rawX, rawY;
    private int entryCounter;
    /**
     * The text anchor in view pixels. x is the horizontal centre of the text and y is its
     * baseline. Moves add truncated deltas to it: 100 plus 2.7 becomes 102.
     */
    public int offsetX = 0, offsetY = 0;
    /**
     * Text bounds padded by 18 px, scaled, then mapped through the rotation. The result is the
     * bounding box of the rotated box, and a touch inside it starts a translate.
     */
    private RectF contentRect = new RectF();
    private int touchMode = TOUCH_NONE;
    public Bitmap deleteIcon;
    private RectF deleteRect = new RectF();
    private Rect deleteSrc = new Rect();
    /**
     * The same padded and scaled box, left unrotated. It is the pivot for every rotation and the
     * anchor for both handles.
     */
    private RectF boundsRect = new RectF();
    private Paint fillPaint;
    public Paint borderPaint = new Paint();
    public float rotateAngle = 0;
    private RectF rotateRect = new RectF();
    private Bitmap rotateIcon;
    private Rect rotateSrc = new Rect();
    public float scale = 1f;
    private Paint strokePaint = new Paint();
    private TextPaint textPaint = new TextPaint();
    private Rect textBounds = new Rect();
    /**
     * Scaled and rotated text bounds. A finger released inside it counts as a click on the text.
     */
    private RectF textRect = new RectF();
    private OnTextTouchListener touchListener;
    private EditText editText;
    public Context context;
    private static final int TOUCH_NONE = 2;
    public static final int TOUCH_TRANSLATE = 3;
    public static final int TOUCH_ROTATE = 4;
    public static final int TOUCH_DELETE = 5;
    public boolean showDelete= true;

    public StickerTextView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    /**
     * Measures the newest entry's text and builds the hit and frame rectangles from that
     * measurement. It then draws the text scaled and rotated about the frame centre, inside
     * save/restore, so other drawing on the canvas is not transformed.
     */
    private void drawText(Canvas canvas, int x, int y, float pinchZoom, float rotateAngle) {
        for (Integer id : entries.keySet()) {
            text = entries.get(id).getText();
        }
        // Centres the bounds on x. The shift binds after the addition, so a 100 px wide text moves
        // left by (5+100)>>1 = 52. Adding y moves the bounds from baseline-relative to view
        // coordinates.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textBounds.offset(x - (5 + textBounds.width() >> 1), y);
        textRect.set(textBounds.left, textBounds.top, textBounds.right, textBounds.bottom);
        RectUtils.scaleRect(textRect, pinchZoom);
        contentRect.set(textBounds.left - 18, textBounds.top - 18,
                textBounds.right + 18, textBounds.bottom + 18);
        RectUtils.scaleRect(contentRect, pinchZoom);
        // mapRect returns the axis-aligned box around the rotated rectangle, so contentRect grows
        // as the angle moves away from a multiple of 90°.
        Matrix matrix = new Matrix();
        matrix.setRotate(this.rotateAngle, textRect.centerX(), textRect.centerY());
        matrix.mapRect(textRect);
        matrix.mapRect(contentRect);
        boundsRect.set(textBounds.left - 18, textBounds.top - 18,
                textBounds.right + 18, textBounds.bottom + 18);
        RectUtils.scaleRect(boundsRect, pinchZoom);
        canvas.save();
        canvas.scale(pinchZoom, pinchZoom, boundsRect.centerX(), boundsRect.centerY());
        canvas.rotate(rotateAngle, boundsRect.centerX(), boundsRect.centerY());
        canvas.drawText(text, x, y, textPaint);
        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        drawText(canvas, offsetX, offsetY, scale, rotateAngle);
    }

    /**
     * Runs when the delete handle is tapped. It empties the linked EditText and then reports each
     * entry to the listener, passing the same styler as both arguments.
     */
    public void notifyListener() {
        if (editText != null) {
            editText.setText(null);
        }
        for (Integer id : entries.keySet()) {
            TextStyler styler = entries.get(id);
            if (touchListener != null) {
                touchListener.onTextChanged2(StickerTextView.this, styler, entries.get(id));
            }
        }
    }

    /**
     * x and y are the finger's movement since the last event. The vector from the frame centre to
     * the rotate handle's centre is compared before and after that movement. The ratio of their
     * lengths scales the sticker, and the signed angle between them rotates it. Example: before
     * (100,0), after (100,100) gives a factor of 1.414, and a cosine of 0.707 gives 45°.
     */
    public void updateScaleRotate(float x, float y) {
        float refX = boundsRect.centerX();
        float refY = boundsRect.centerY();
        float refCX = this.rotateRect.centerX();
        float refCY = this.rotateRect.centerY();
        float prex = refCX - refX;
        float prey = refCY - refY;
        float aftX = refCX + x - refX;
        float aftY = refCY + y - refY;
        float preLen = (float) Math.sqrt(prex * prex + prey * prey);
        float aftLen = (float) Math.sqrt(aftX * aftX + aftY * aftY);
        float factor = aftLen / preLen;
        // A scale below 1 snaps back to 1 and skips this step's growth. This keeps the sticker
        // from shrinking past its natural size.
        if (this.scale < 1) {
            this.scale = 1;
        } else {
            this.scale *= factor;
            // Undoes the growth and skips rotation when the scaled frame would be narrower than 70
            // px.
            if (boundsRect.width() * this.scale < 70) {
                this.scale /= factor;
                return;
            }
        }
        double cos = (prex * aftX + prey * aftY) / (preLen * aftLen);
        // A zero-length vector gives NaN, and rounding can push the cosine just outside [-1,1].
        // Both fail this test, and acos is never called on them.
        if (!(cos <= 1 && cos >= -1)) return;
        double radian = Math.acos(cos);
        float newDeg = (float) Math.toDegrees(radian);
        // The sign of the cross product picks the direction. In the example, 100·100 − 100·0 > 0
        // gives +45°.
        int status = (prex * aftY - aftX * prey > 0) ? 1 : -1;
        newDeg *= status;
        rotateAngle += newDeg;
    }

    /**
     * The handle icons must load here before the first draw, because their sizes set the source
     * rectangles. Each handle is given a fixed 54 px square.
     */
    public void init(Context context) {
        shadowPaint.setColor(Color.parseColor("#66ff0000"));
        config = new PreferenceStore(context);
        configHeight = config.getInt("Height");
        configWidth = config.getInt("width");
        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_delete);
        rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.rotate);
        deleteSrc.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
        rotateSrc.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
        deleteRect = new RectF(0, 0, 54, 54);
        rotateRect = new RectF(0, 0, 54, 54);
        // A 2 px black stroke under a 1 px white stroke keeps the border visible on both light and
        // dark backgrounds.
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2f);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1f);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void drawFrame(Canvas canvas) {
        drawContent(canvas);
        // Half the handle size is 27 px, so each handle is centred on its frame corner. Each
        // handle is then turned about the frame centre by the current angle.
        int offset = (int) deleteRect.width() >> 1;
        deleteRect.offsetTo(boundsRect.left - offset, boundsRect.top - offset);
        rotateRect.offsetTo(boundsRect.right - offset, boundsRect.bottom - offset);
        RectUtils.rotateRect(deleteRect, boundsRect.centerX(), boundsRect.centerY(), rotateAngle);
        RectUtils.rotateRect(rotateRect, boundsRect.centerX(), boundsRect.centerY(), rotateAngle);
        // Only the border is drawn on a rotated canvas. The handles are drawn upright at their
        // rotated positions, so their icons do not tilt.
        if (showBorder) {
            canvas.save();
            canvas.rotate(rotateAngle, boundsRect.centerX(), boundsRect.centerY());
            canvas.drawRoundRect(boundsRect, 13, 13, borderPaint);
            canvas.drawRoundRect(boundsRect, 13, 13, strokePaint);
            canvas.restore();
            if (showDelete){
                canvas.drawOval(deleteRect, fillPaint);
                canvas.drawBitmap(deleteIcon, deleteSrc, deleteRect, null);
            }
            canvas.drawOval(rotateRect, fillPaint);
            canvas.drawBitmap(rotateIcon, rotateSrc, rotateRect, null);
        }
    }

    /**
     * Replaces the paint used for all drawing. Then it stores a new entry with a canvas translated
     * to the last touch point and the number 50, and asks for a redraw.
     */
    public void addText(String text, TextPaint textPaint) {
        this.textPaint = textPaint;
        this.text = text;
        Canvas canvas = new Canvas();
        canvas.translate(lastX, lastY);
        entries.put(++entryCounter, new TextStyler(this.text, canvas, textPaint, 50));
        invalidate();
    }

    /**
     * Centres the anchor using the dimensions saved in preferences, not the view's measured size,
     * and clears the rotation and zoom.
     */
    public void resetTransform() {
        offsetX = configWidth / 2;
        offsetY = configHeight / 2;
        rotateAngle = 0;
        scale = 1;
    }

    public float getRotateAngle(){
        return rotateAngle;
    }

    public float getScale(){
        return scale;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Integer id : entries.keySet()) {
            text = entries.get(id).getText();
        }
        if (TextUtils.isEmpty(text)) {
            int offset = (int) deleteRect.width() >> 1;
            deleteRect.offsetTo(boundsRect.left - offset, boundsRect.top - offset);
            rotateRect.offsetTo(boundsRect.right - offset, boundsRect.bottom - offset);
            RectUtils.rotateRect(deleteRect, boundsRect.centerX(), boundsRect.centerY(), rotateAngle);
            RectUtils.rotateRect(rotateRect, boundsRect.centerX(), boundsRect.centerY(), rotateAngle);
            if (!showBorder) showBorder = true;
            canvas.save();
            canvas.rotate(rotateAngle, boundsRect.centerX(), boundsRect.centerY());
            canvas.drawRoundRect(boundsRect, 13, 13, borderPaint);
            canvas.drawRoundRect(boundsRect, 13, 13, strokePaint);
            canvas.restore();
            if (showDelete){
                canvas.drawOval(deleteRect, fillPaint);
                canvas.drawBitmap(deleteIcon, deleteSrc, deleteRect, null);
            }
            canvas.drawOval(rotateRect, fillPaint);
            canvas.drawBitmap(rotateIcon, rotateSrc, rotateRect, null);
        } else {
            drawFrame(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Resets only on the first measure, so later layout passes keep the user's position, angle
        // and zoom.
        if (needsInit) {
            needsInit = false;
            resetTransform();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx, dy;
        // The handled value stays as the superclass returned it except for handle and content
        // hits. Returning false from ACTION_DOWN stops the rest of that gesture from reaching this
        // view.
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        rawX = event.getX();
        rawY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Hits are checked in this order: delete handle, rotate handle, then text area. An
                // overlap goes to the handle.
                if (deleteRect.contains(x, y)) {
                    showBorder = true;
                    touchMode = TOUCH_DELETE;
                } else if (rotateRect.contains(x, y)) {
                    showBorder = true;
                    touchMode = TOUCH_ROTATE;
                    // Rotation deltas start from the handle's centre instead of the finger, so the
                    // first move includes the offset of the grab point.
                    lastX = rotateRect.centerX();
                    lastY = rotateRect.centerY();
                    result = true;
                } else if (contentRect.contains(x, y)) {
                    showBorder = true;
                    touchMode = TOUCH_TRANSLATE;
                    lastX = x;
                    lastY = y;
                    result = true;
                } else {
                    showBorder = false;
                    // The border stays on when the text is empty or still the placeholder, so the
                    // empty sticker stays visible.
                    if (TextUtils.isEmpty(text) || text.equals("TAP TO ADD TEXT")) {
                        showBorder = true;
                    }
                    invalidate();
                }
                // Delete acts on ACTION_DOWN itself, and the mode goes straight back to idle.
                // showDelete can block the notification.
                if (touchMode == TOUCH_DELETE) {
                    touchMode = TOUCH_NONE;
                    if (showDelete){
                        notifyListener();
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                showBorder = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                // Release, not press, decides a click. A drag that ends over the text also reports
                // onTextClick for every entry.
                if (textRect.contains(x, y)) {
                    for (Integer id : entries.keySet()) {
                        if (touchListener != null) touchListener.onTextClick(entries.get(id));
                    }
                }
                result = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null) {
                    touchListener.onTextDragged();
                }
                // Any mode other than rotate becomes translate, including the idle mode set after
                // a delete.
                if (touchMode == TOUCH_ROTATE) {
                    touchMode = TOUCH_ROTATE;
                    dx = x - lastX;
                    dy = y - lastY;
                    updateScaleRotate(dx, dy);
                } else {
                    touchMode = TOUCH_TRANSLATE;
                    dx = x - lastX;
                    dy = y - lastY;
                    offsetX += dx;
                    offsetY += dy;
                }
                invalidate();
                lastX = x;
                lastY = y;
                result = true;
                break;
        }
        return result;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setOnStickerTextTouchListener(OnTextTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Callbacks to the host for drags, clicks on released text, and the delete handle.
     */
    public interface OnTextTouchListener {
        void onTextDragged();
        void onTextClick(TextStyler textInfo);
        void onTextChanged2 (StickerTextView stickerTextView, TextStyler styler, TextStyler textStyler);
    }
}
