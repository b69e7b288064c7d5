/*
 * A finger-drawing canvas view: touch events build an Android Path that is previewed live in
 * onDraw. When the finger lifts, the path is painted onto an off-screen bitmap and stored in a
 * DrawHistory with a copy of its Paint. Touch down, move and up run through startStroke,
 * moveStroke and endStroke in that order, sharing the path, the last accepted point and the
 * pendingDot and strokeMoved flags. Undo and redo move historyIndex and rebuild the bitmap by
 * replaying stored entries 0 through historyIndex over the history's base bitmap. Setters change
 * brushPaint in place, so later strokes pick up the new colour, size, filter or mode, and a
 * listener hears of each touch and of undo and redo availability.
 */
package com.syneno.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.example.brush.ShapePainter;
import com.example.brush.PathWithPaint;
import com.example.brush.DrawHistory;
import com.example.brush.PreferenceStore;

public class PaintingView extends View {
    /**
     * Static, so every instance shares one size, and each constructor overwrites it with the
     * values read from PreferenceStore.
     */
    private static int canvasWidth;
    private static int canvasHeight;
    PreferenceStore dimensionReader;
    public boolean erasing = false;
    public boolean drawingEnabled = true;
    public boolean lineMode = false;
    /**
     * True only between the first move and the lift of a stroke in line mode; onDraw uses it to
     * draw the straight preview line.
     */
    private boolean linePreviewing = false;
    public boolean rainbowMode = false;
    public boolean randomColorMode = false;
    /**
     * Set when a freehand move stays under the 4 pixel threshold, so endStroke draws a dot instead
     * of an empty stroke; it is cleared only by a move that passes the threshold.
     */
    boolean pendingDot = false;
    public MaskFilter maskFilter;
    public DashPathEffect dashEffect;
    public int paintAlpha = 255;
    public int paintColor = 0xFF000000;
    public int brushType = 0;
    /**
     * Index of the newest history entry shown on the bitmap; 0 is the blank base entry recorded in
     * initPaints and clearCanvas, and undo never goes below it.
     */
    public int historyIndex;
    private float brushSize;
    /**
     * Touch-down point; shape brushes draw from here to the finger.
     */
    private float startX;
    private float startY;
    /**
     * Latest move position, used only for the line-mode preview.
     */
    private float currentX;
    private float currentY;
    /**
     * Last point accepted by the threshold in moveStroke; freehand curves, eraser paths and the
     * eraser cursor all use it.
     */
    private float lastX;
    private float lastY;
    /**
     * Tells recordHistory whether the last move changed the path; endStroke always passes true, so
     * it matters only to calls made with false.
     */
    private boolean strokeMoved;
    int[] rainbowColors;
    private Paint brushPaint;
    private Paint cursorPaint;
    private Paint cursorShadowPaint;
    private Paint bitmapPaint;
    public Path path;
    ShapePainter brushShapes;
    private OnPaintTouchListener paintListener;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private DrawHistory strokeHistory;
    private Context context;

    /**
     * The paints, bitmap, path and history are built only when a nonzero width is stored under
     * "width"; with width 0 they all stay unset.
     */
    public PaintingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dimensionReader = new PreferenceStore(context);
        canvasWidth = dimensionReader.getInt("width");
        canvasHeight = dimensionReader.getInt("Height");
        if (canvasWidth != 0) {
            initPaints();
        }
    }

    private void startStroke(float x, float y) {
        // Rainbow mode rebuilds the gradient at every touch down: its start and end points are
        // random fractions of the touch point, with the end pushed down by a quarter of the canvas
        // height, and MIRROR tiling repeats it back and forth across the stroke. The seven stops
        // 0, 1/6, 1/3, 1/2, 2/3, 5/6 and 1 pair one to one with the seven colours. The shader
        // stays on brushPaint until setColor removes it.
        if (rainbowMode) {
            rainbowColors = new int[]{Color.parseColor("#FF0000"), Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"), Color.parseColor("#00FF00"), Color.parseColor("#0000FF"), Color.parseColor("#4B0082"), Color.parseColor("#9400D3")};
            Shader linearGradient = new LinearGradient((int) (x * Math.random()), (int) (y * Math.random()), (int) (x * Math.random()), (int) (canvasHeight / 4 + y * Math.random()
            ), rainbowColors, new float[]{0, .5f / 3f, 1.0f / 3f, 1.5f / 3f, 2f / 3f, 2.5f / 3f, 1}, Shader.TileMode.MIRROR);
            brushPaint.setShader(linearGradient);
        }
        // Math.random() lies in [0, 1), so the product lies in (-16777216, 0]; the int cast
        // truncates toward zero and 100 is added, giving a value from -16777115 to 100 that is
        // used directly as the ARGB colour.
        if (randomColorMode) {
            brushPaint.setColor((int) (Math.random() * -16777216) + 100);
        }

        // The previous stroke's path is cleared so the preview in onDraw starts fresh at the touch
        // point.
        path.reset();
        path.moveTo(x, y);

        if (drawingEnabled) {
            // startX and startY already equal x and y here, so the first circle, oval or rectangle
            // spans a brushSize square from the touch point: at (100, 200) with brushSize 20 it
            // runs to (120, 220). Types 4 to 7 stamp their shape at the point, sized by brushSize;
            // type 0 adds nothing until the finger moves.
            if (brushType == 1) {
                brushShapes.addCircleBetween(path, startX, startY, x + brushSize, y + brushSize);
            } else if (brushType == 2) {
                brushShapes.addOval(path, startX, startY, x + brushSize, y + brushSize);
            } else if (brushType == 3) {
                brushShapes.addRect(path, startX, startY, x + brushSize, y + brushSize);
            } else if (brushType == 4) {
                brushShapes.addCloud(brushSize, path, x, y);
            } else if (brushType == 5) {
                brushShapes.addCrosshair(brushSize, path, x, y);
            } else if (brushType == 6) {
                brushShapes.addDrop(brushSize, path, x, y);
            } else if (brushType == 7) {
                brushShapes.addFace(brushSize, path, x, y);
            }
        }
        // Seeds the movement threshold and the first curve control point used by moveStroke.
        lastX = x;
        lastY = y;
    }

    /**
     * Extends the stroke only when the finger has moved at least 4 pixels on either axis since the
     * last accepted point, which filters small jitter out of the path.
     */
    private void moveStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        if (dx >= 4 || dy >= 4) {
            // In line mode nothing is added here; onDraw previews the line and endStroke commits
            // it by joining the touch point to the last accepted point.
            if (drawingEnabled && !lineMode) {
                switch (brushType) {
                    case 0:
                        // Freehand uses the previous point as control and the midpoint as end, so
                        // consecutive segments join smoothly: from last (10, 10) to (20, 10) the
                        // curve ends at (15, 10), and the next segment starts there.
                        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                        break;
                    case 1:
                        // The path is not reset between moves, so each accepted move adds another
                        // outline from the touch point to the finger, and all of them stay in the
                        // stroke.
                        brushShapes.addCircleBetween(path, startX, startY, x, y);
                        break;
                    case 2:
                        brushShapes.addOval(path, startX, startY, x, y);
                        break;
                    case 3:
                        brushShapes.addRect(path, startX, startY, x, y);
                        break;
                    case 4:
                        brushShapes.addCloud(brushSize, path, x, y);
                        break;
                    case 5:
                        brushShapes.addCrosshair(brushSize, path, x, y);
                        break;
                    case 6:
                        brushShapes.addDrop(brushSize, path, x, y);
                        break;
                    case 7:
                        brushShapes.addFace(brushSize, path, x, y);
                        break;
                }
            }
            lastX = x;
            lastY = y;
            strokeMoved = true;
            pendingDot = false;
        } else if (brushType == 0) {
            pendingDot = true;
            strokeMoved = false;
        } else {
            strokeMoved = false;
        }

        // The eraser paints with a CLEAR transfer mode straight into the bitmap on every move, so
        // erased pixels vanish at once instead of waiting for the lift; onDraw shows a cursor
        // instead of the path.
        if (erasing) {
            path.lineTo(lastX, lastY);
            bitmapCanvas.drawPath(path, brushPaint);
        }
    }


    /**
     * Commits the stroke to the bitmap and to the history, then empties the path so the live
     * preview disappears.
     */
    private void endStroke(float x, float y) {
        if (erasing) {
            // The tiny curve and the line back give the eraser path a nonzero length even for a
            // tap with no move, so the round cap still has something to draw at the last point.
            path.quadTo(lastX, lastY, lastX + .001f, lastY);
            path.lineTo(lastX, lastY);
            bitmapCanvas.drawPath(path, brushPaint);
        } else if (pendingDot) {
            // Outside line mode the lift point is added as a degenerate curve; for freehand, a
            // segment 0.001 pixels long from the last point gives the round cap something to draw,
            // producing a dot of brush width.
            if (!lineMode) {
                path.quadTo(x, y, x, y);
            }
            if (brushType == 0) {
                path.lineTo(lastX + .001f, lastY);
            }
            bitmapCanvas.drawPath(path, brushPaint);
            // Marks the dot as a change so the stroke counts as drawn.
            strokeMoved = true;
        } else {
            // This closes a freehand path at the last accepted point; in line mode the path holds
            // only the touch point, so this segment is the committed straight line.
            if (brushType == 0) {
                path.lineTo(lastX, lastY);
            }
            bitmapCanvas.drawPath(path, brushPaint);
        }
        // Every lift records an entry, even when nothing visible was drawn, because true forces
        // recording.
        recordHistory(true);
        // Must come after recordHistory, which copies the path; resetting first would store an
        // empty path.
        path.reset();
    }

    private void initPaints() {
        // Blur and emboss mask filters and shadow layers are drawn by the software renderer and
        // can be skipped by hardware-accelerated drawing, so the view uses a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokeHistory = new DrawHistory(context, canvasWidth, canvasHeight);
        // Starting at -1 lets the recordHistory call at the end raise it to 0 for the blank base
        // entry.
        historyIndex = -1;

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setColor(paintColor);
        brushPaint.setAlpha(paintAlpha);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        // brushSize is still 0 here, which Android draws as a hairline, until setBrushSize runs.
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setMaskFilter(maskFilter);
        brushPaint.setPathEffect(dashEffect);


        cursorShadowPaint = new Paint();
        cursorShadowPaint.setAntiAlias(true);
        cursorShadowPaint.setDither(true);
        cursorShadowPaint.setColor(Color.LTGRAY);
        cursorShadowPaint.setAlpha(255);
        cursorShadowPaint.setStyle(Paint.Style.FILL);
        // lastX and lastY are 0 at this point, so the black shadow of radius 5 sits centred under
        // the eraser cursor with no offset.
        cursorShadowPaint.setShadowLayer(5, lastX, lastY, Color.BLACK);

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setAlpha(255);
        cursorPaint.setStyle(Paint.Style.FILL);

        bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        path = new Path();
        // Only the dither flag is set; this paint draws the committed bitmap onto the screen.
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        brushShapes = new ShapePainter();

        // Records the empty path as entry 0; it needs brushPaint and path to exist, so it has to
        // come last.
        recordHistory(true);
    }

    /**
     * Replaces the bitmap and path rather than clearing them in place, empties the history,
     * records a new base entry and refreshes the undo and redo controls, which calls the listener,
     * so the listener must be set first.
     */
    public void clearCanvas() {

        bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        path = new Path();

        historyIndex = -1;
        strokeHistory.clear();
        recordHistory(true);
        updateUndoRedo();

        // Re-enables drawing so touches are accepted again after a clear.
        drawingEnabled = true;
        invalidate();
    }


    /**
     * Stores a copy of the current path and paint at historyIndex + 1, clamped to the history's
     * getMaxSize; copies are needed because the setters keep changing brushPaint and the path is
     * reset after each stroke. Example: with index 2 the new entry goes at 3; if getMaxSize
     * returns 3 and the index is already 3, it is raised to 4 and clamped back to 3.
     */
    public void recordHistory(boolean mustRecord) {
        if (strokeMoved || mustRecord) {
            historyIndex++;
            if (historyIndex > strokeHistory.getMaxSize()) {
                historyIndex = strokeHistory.getMaxSize();
            }

            Paint paintCopy = new Paint();
            paintCopy.set(brushPaint);

            strokeHistory.insert(historyIndex, new PathWithPaint(new Path(path), paintCopy));
        }
    }

    /**
     * Steps back one entry and redraws from scratch: builds a bitmap from the history's base
     * bitmap, then replays entries 0 through the new index, so an undo from index 3 replays
     * entries 0, 1 and 2. At index 0 only the blank base entry remains, so a toast is shown
     * instead.
     */
    public void undo() {
        if (historyIndex > 0) {
            historyIndex--;

            bitmap = Bitmap.createBitmap(strokeHistory.getBitmap());
            bitmapCanvas = new Canvas(bitmap);
            // Clears any leftover preview so onDraw shows only the rebuilt bitmap.
            path.reset();

            for (int i = 0; i <= historyIndex; i++) {
                bitmapCanvas.drawPath(strokeHistory.get(i).getPath(), strokeHistory.get(i).getPaint());
            }
            invalidate();
        } else {
            Toast.makeText(context, "End of history", Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches so the controls match the index after every attempt.
        updateUndoRedo();
    }

    /**
     * Possible only while an entry exists beyond historyIndex; it then replays entries 0 through
     * the raised index, the same way undo does.
     */
    public void redo() {
        if (strokeHistory.size() > historyIndex + 1) {
            historyIndex++;

            bitmap = Bitmap.createBitmap(strokeHistory.getBitmap());
            bitmapCanvas = new Canvas(bitmap);
            path.reset();

            for (int i = 0; i <= historyIndex; i++) {
                bitmapCanvas.drawPath(strokeHistory.get(i).getPath(), strokeHistory.get(i).getPaint());
            }
            invalidate();
        } else {
            Toast.makeText(context, "End of history", Toast.LENGTH_SHORT).show();
        }
        updateUndoRedo();
    }

    /**
     * Undo is offered only above the base entry and redo only when an entry exists after
     * historyIndex; paintListener is used without a check, so setOnPaintTouchListener must run
     * before any stroke, clear, undo or redo.
     */
    public void updateUndoRedo() {
        if (historyIndex > 0) {
            paintListener.setUndoEnabled(true);
        } else {
            paintListener.setUndoEnabled(false);
        }
        if (strokeHistory.size() > historyIndex + 1) {
            paintListener.setRedoEnabled(true);
        } else {
            paintListener.setRedoEnabled(false);
        }
    }

    /**
     * Reads the colour from brushPaint, which may be a random colour or carry the alpha from
     * setPaintAlpha.
     */
    public int getPaintColor() {
        return brushPaint.getColor();
    }

    /**
     * Returns the last colour given to setColor, unaffected by random colour mode or alpha.
     */
    public int getPaintColorOnly() {
        return paintColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The committed bitmap goes first; the in-progress stroke or the eraser cursor is drawn
        // over it.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        if (erasing) {
            // The eraser cursor is a grey shadowed disc with a white disc inside: with brushSize
            // 24 the radii are 12 and Math.round(10.0) = 10, leaving a 2 pixel grey ring around
            // the last accepted point.
            canvas.drawCircle(lastX, lastY, brushSize / 2.0f, cursorShadowPaint);
            canvas.drawCircle(lastX, lastY, Math.round(brushSize / 2.4), cursorPaint);
        } else {
            canvas.drawPath(path, brushPaint);
        }
        // During a line-mode drag, the straight line from the touch point to the finger is drawn
        // only as a preview; it reaches the bitmap in endStroke.
        if (lineMode && linePreviewing) {
            canvas.drawLine(startX, startY, currentX, currentY, brushPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // The listener hears about every touch event, including moves and lifts, not just touch
        // down.
        paintListener.onTouchBegin();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset so the previous stroke's move flag and line preview do not carry over into
                // the new one.
                strokeMoved = false;
                linePreviewing = false;
                // Stored before startStroke because the shape brushes read startX and startY from
                // the fields.
                startX = event.getX();
                startY = event.getY();
                startStroke(startX, startY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                // currentX and currentY feed only the line preview; moveStroke gets the same
                // coordinates and applies its own threshold.
                moveStroke(x, y);
                if (lineMode) {
                    linePreviewing = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                linePreviewing = false;
                endStroke(x, y);
                invalidate();
                // Runs after endStroke has recorded the new entry, so the undo control reflects
                // it.
                updateUndoRedo();
                break;
        }
        // Returning false for a touch down, with two fingers or with drawing off, means Android
        // sends this view no further events of that gesture.
        return (event.getPointerCount() == 1) && drawingEnabled;
    }

    /**
     * The full size stays in brushSize for scaling stamped shapes, while stroke width is capped
     * for three brushes: 10 for type 4, 20 for type 6 and 15 for type 7. With size 30 and type 6
     * the width is 20, but addDrop still receives 30. A brushType outside 0 to 7 leaves the width
     * unchanged.
     */
    public void setBrushSize(float newSize) {
        brushSize = newSize;
        if (brushType == 0) {
            brushPaint.setStrokeWidth(brushSize);
        }
        if (brushType == 1) {
            brushPaint.setStrokeWidth(brushSize);
        }
        if (brushType == 2) {
            brushPaint.setStrokeWidth(brushSize);
        }
        if (brushType == 3) {
            brushPaint.setStrokeWidth(brushSize);
        }
        if (brushType == 5) {
            brushPaint.setStrokeWidth(brushSize);
        }

        if (brushType == 4) {
            if (brushSize <= 10) {
                brushPaint.setStrokeWidth(brushSize);
            } else {
                brushPaint.setStrokeWidth(10);
            }
        }

        if (brushType == 6) {
            if (brushSize <= 20) {
                brushPaint.setStrokeWidth(brushSize);
            } else {
                brushPaint.setStrokeWidth(20);
            }
        }
        if (brushType == 7) {
            if (brushSize <= 15) {
                brushPaint.setStrokeWidth(brushSize);
            } else {
                brushPaint.setStrokeWidth(15);
            }
        }
        invalidate();
    }

    /**
     * Clearing the shader lets a plain colour show again after rainbow mode, since a shader
     * overrides the paint colour; rainbowMode itself stays on and builds a new gradient at the
     * next touch down.
     */
    public void setColor(int newColor) {
        invalidate();
        paintColor = newColor;
        brushPaint.setColor(paintColor);
        brushPaint.setShader(null);
    }

    /**
     * Stored as well as applied, so setErase can restore it when erasing ends.
     */
    public void setDashEffect(DashPathEffect newDash) {
        dashEffect = newDash;
        brushPaint.setPathEffect(dashEffect);
        invalidate();
    }

    /**
     * Erasing strips the filter and dash and switches to CLEAR, which makes painted pixels
     * transparent; brushType is forced to 0 and is not restored when erasing ends, while the
     * stored filter and dash are.
     */
    public void setErase(boolean isErase) {
        erasing = isErase;
        if (erasing) {
            brushPaint.setMaskFilter(null);
            brushPaint.setPathEffect(null);
            brushType = 0;
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            brushPaint.setMaskFilter(maskFilter);
            brushPaint.setPathEffect(dashEffect);
            brushPaint.setXfermode(null);
        }
        invalidate();
    }

    public void setLine(boolean isLine) {
        lineMode = isLine;
        invalidate();
    }

    public void setMFilter(MaskFilter newFilter) {
        maskFilter = newFilter;
        brushPaint.setMaskFilter(maskFilter);
        invalidate();
    }

    public void setOnPaintTouchListener(OnPaintTouchListener listener) {
        paintListener = listener;
    }

    /**
     * setColor comes first because it also resets the alpha from paintColor; setAlpha then
     * overrides only the alpha. Example: paintColor 0xFF000000 with alpha 128 gives 0x80000000.
     * This also replaces any random colour with paintColor.
     */
    public void setPaintAlpha(int newAlpha) {
        invalidate();
        paintAlpha = newAlpha;
        brushPaint.setColor(paintColor);
        brushPaint.setAlpha(paintAlpha);
    }

    /**
     * Takes effect at the next touch down, where startStroke builds the gradient.
     */
    public void setRainbow(boolean isRainbow) {
        rainbowMode = isRainbow;
        invalidate();
    }

    /**
     * Takes effect at the next touch down, where startStroke picks the colour.
     */
    public void setRandomColors(boolean isRandomcolor) {
        randomColorMode = isRandomcolor;
        invalidate();
    }

    // Each group of buttons selects one brush shape, combined with a plain,
    // blurred, embossed or dashed stroke; the chosen filter and effect are applied at the end.
    public void setbrushTypeView(int buttonPressed) {
        // Indexes 0 to 29 come in groups of six: plain, blur NORMAL 10, blur INNER 15, blur OUTER
        // 20, emboss, and dash. These are 0-5 freehand, 6-11 freehand in line mode, 12-17 type 1,
        // 18-23 type 2 and 24-29 type 3. From 30 on come groups of five without dash: 30-34 type
        // 4, 35-39 type 5, 40-44 type 6 and 45-49 type 7. Any other index changes nothing and only
        // reapplies the current filter and dash.
        switch (buttonPressed) {
            case 0:
                setLine(false);
                maskFilter = null;
                dashEffect = null;
                brushType = 0;
                break;
            case 1:
                setLine(false);
                maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                dashEffect = null;
                brushType = 0;
                break;
            case 2:
                setLine(false);
                maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                dashEffect = null;
                brushType = 0;
                break;
            case 3:
                setLine(false);
                maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
                dashEffect = null;
                brushType = 0;
                break;
            case 4:
                setLine(false);
                float[] direction = new float[]{1, 1, 1};
                float light = 0.4f;
                float specular = 6;
                float blur = 3.5f;
                // Emboss light comes from direction (1, 1, 1), with ambient 0.4, specular 6 and
                // blur radius 3.5.
                maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
                dashEffect = null;
                brushType = 0;
                break;
            case 5:
                setLine(false);
                maskFilter = null;
                // Dash intervals of 10 pixels drawn and 50 skipped, with a phase of 1.
                dashEffect = new DashPathEffect(new float[]{10, 50}, 1);
                brushType = 0;
                break;
            case 6:
                // Line mode starts here: moves stop adding to the path, and endStroke commits a
                // straight line.
                setLine(true);
                maskFilter = null;
                dashEffect = null;
                brushType = 0;
                break;
            case 7:
                setLine(true);
                maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                dashEffect = null;
                brushType = 0;
                break;
            case 8:
                setLine(true);
                maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                dashEffect = null;
                brushType = 0;
                break;
            case 9:
                setLine(true);
                maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
                dashEffect = null;
                brushType = 0;
                break;
            case 10:
                setLine(true);
                direction = new float[]{1, 1, 1};
                light = 0.4f;
                specular = 6;
                blur = 3.5f;
                maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
                dashEffect = null;
                brushType = 0;
                break;
            case 11:
                setLine(true);
                maskFilter = null;
                dashEffect = new DashPathEffect(new float[]{10, 50}, 1);
                brushType = 0;
                break;
            case 12:
                setLine(false);
                maskFilter = null;
                dashEffect = null;
                brushType = 1;
                break;
            case 13:
                setLine(false);
                maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                dashEffect = null;
                brushType = 1;
                break;
            case 14:
                setLine(false);
                maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                dashEffect = null;
                brushType = 1;
                break;
            case 15:
                setLine(false);
                maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
                dashEffect = null;
                brushType = 1;
                break;
            case 16:
                setLine(false);
                direction = new float[]{1, 1, 1};
                light = 0.4f;
                specular = 6;
                blur = 3.5f;
                maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
                dashEffect = null;
                brushType = 1;
                break;
            case 17:
                setLine(false);
                maskFilter = null;
                dashEffect = new DashPathEffect(new float[]{10, 50}, 1);
                brushType = 1;
                break;
            case 18:
                setLine(false);
                maskFilter = null;
                dashEffect = null;
                brushType = 2;
                break;
            case 19:
                setLine(false);
                maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                dashEffect = null;
                brushType = 2;
                break;
            case 20:
                setLine(false);
                maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                dashEffect = null;
                brushType = 2;
                break;
            case 21:
                setLine(false);
                maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
                dashEffect = null;
                brushType = 2;
                break;
            case 22:
                setLine(false);
                direction = new float[]{1, 1, 1};
                light = 0.4f;
                specular = 6;
                blur = 3.5f;
                maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
                dashEffect = null;
                brushType = 2;
                break;
            case 23:
                setLine(false);
                maskFilter = null;
                dashEffect = new DashPathEffect(new float[]{10, 50}, 1);
                brushType = 2;
                break;
            case 24:
                setLine(false);
                maskFilter = null;
                dashEffect = null;
                brushType = 3;
                break;
            case 25:
                setLine(false);
                maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                dashEffect = null;
                brushType = 3;
                break;
            case 26:
                setLine(false);
                maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                dashEffect = null;
                brushType = 3;
                break;
            case 27:
                setLine(false);
                maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
                dashEffect = null;
                brushType = 3;
                break;
            case 28:
                setLine(false);
                direction = new float[]{1, 1, 1};
                light = 0.4f;
                specular = 6;
                blur = 3.5f;
                maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
                dashEffect = null;
                brushType = 3;
                break;
            case 29:
                setLine(false);
                maskFilter = null;
                dashEffect = new DashPathEffect(new float[]{10, 50}, 1);
                brushType = 3;
                break;
            case 30:
                setLine(false);
                maskFilter = null;
                dashEffect = null;
                brushType = 4;
                break;
            case 31:
                setLine(false);
                maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                dashEffect = null;
                brushType = 4;
                break;
            case 32:
                setLine(false);
                maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                dashEffect = null;
                brushType = 4;
                break;
            case 33:
                setLine(false);
                maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
                dashEffect = null;
                brushType = 4;
                break;
            case 34:
                setLine(false);
                direction = new float[]{1, 1, 1};
                light = 0.4f;
                specular = 6;
                blur = 3.5f;
                maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
                dashEffect = null;
                brushType = 4;
                break;
            case 35:
                setLine(false);
                maskFilter = null;
                dashEffect = null;
                brushType = 5;
                break;
            case 36:
                setLine(false);
                maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                dashEffect = null;
                brushType = 5;
                break;
            case 37:
                setLine(false);
                maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                dashEffect = null;
                brushType = 5;
                break;
            case 38:
                setLine(false);
                maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
                dashEffect = null;
                brushType = 5;
                break;
            case 39:
                setLine(false);
                direction = new float[]{1, 1, 1};
                light = 0.4f;
                specular = 6;
                blur = 3.5f;
                maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
                dashEffect = null;
                brushType = 5;
                break;
            case 40:
                setLine(false);
                maskFilter = null;
                dashEffect = null;
                brushType = 6;
                break;
            case 41:
                setLine(false);
                maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                dashEffect = null;
                brushType = 6;
                break;
            case 42:
                setLine(false);
                maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                dashEffect = null;
                brushType = 6;
                break;
            case 43:
                setLine(false);
                maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
                dashEffect = null;
                brushType = 6;
                break;
            case 44:
                setLine(false);
                direction = new float[]{1, 1, 1};
                light = 0.4f;
                specular = 6;
                blur = 3.5f;
                maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
                dashEffect = null;
                brushType = 6;
                break;
            case 45:
                setLine(false);
                maskFilter = null;
                dashEffect = null;
                brushType = 7;
                break;
            case 46:
                setLine(false);
                maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                dashEffect = null;
                brushType = 7;
                break;
            case 47:
                setLine(false);
                maskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                dashEffect = null;
                brushType = 7;
                break;
            case 48:
                setLine(false);
                maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
                dashEffect = null;
                brushType = 7;
                break;
            case 49:
                setLine(false);
                direction = new float[]{1, 1, 1};
                light = 0.4f;
                specular = 6;
                blur = 3.5f;
                maskFilter = new EmbossMaskFilter(direction, light, specular, blur);
                dashEffect = null;
                brushType = 7;
                break;
        }
        // The chosen filter and dash replace the ones on brushPaint; setMFilter and setDashEffect
        // also store them in the fields that setErase restores from.
        setMFilter(maskFilter);
        setDashEffect(dashEffect);
    }

    /**
     * Callbacks the host supplies through setOnPaintTouchListener: one on every touch event and
     * two that enable or disable the undo and redo controls.
     */
    public interface OnPaintTouchListener {
        void onTouchBegin();

        void setUndoEnabled(boolean enable);

        void setRedoEnabled(boolean enable);
    }
}
