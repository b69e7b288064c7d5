/*
 * Builds a 70 by 70 eraser preview bitmap. When useIcon is set, it draws only the eraser drawable
 * scaled to fill the bitmap. Otherwise it strokes the shape picked by the public shapeType field,
 * using the configured colour, alpha, shader, dash effect and mask filter, then draws a straight
 * diagonal stroke on top. All settings are read inside render, so the setters and shapeType must
 * be assigned before it is called.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.example.brush.ShapePainter;
import com.syneno.maker.R;

public class EraserPreviewRenderer {

    private Paint paint;
    private Path path;
    private Bitmap bitmap;
    ShapePainter shapes;
    private Canvas canvas;
    private DashPathEffect pathEffect;
    /**
     * Read directly by render. Values 0 to 7 pick a shape, and any other value draws only the
     * final stroke. The default 0 is the S-curve.
     */
    public int shapeType;
    private MaskFilter maskFilter;
    private int shape = 0;
    private boolean useIcon = false;

    private Bitmap eraserIcon;
    private Bitmap scaledIcon;

    private boolean skipShape = false;
    private Shader shader = null;
    private int alpha = 255;
    /**
     * Opaque black unless changed. render applies alpha after this colour, so alpha overrides this
     * value's own alpha byte.
     */
    private int color = 0xff000000;


    /**
     * Choosing a plain colour drops any shader, so the stroke uses this colour rather than a
     * shader.
     */
    public void setColor(int val) {
        this.color = val;
        this.shader = null;
    }

    public void setPathEffect(DashPathEffect val) {
        this.pathEffect = val;
    }

    public void setMaskFilter(MaskFilter val) {
        this.maskFilter = val;
    }

    /**
     * A non-null shader forces the colour to opaque white. Passing null keeps the current colour,
     * which stays white after an earlier shader.
     */
    public void setShader(Shader val) {
        this.shader = val;
        if (val != null)
            this.color = 0xffffffff;
    }

    public void setSkipShape(boolean skipShape) {this.skipShape = skipShape;}

    /**
     * Expected in 0..255, as taken by Paint.setAlpha.
     */
    public void setAlpha(int val) {this.alpha = val; }

    public void setUseIcon(boolean val) {this.useIcon = val; }


    public Bitmap render(Context context) {

        bitmap = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(10);
        paint.setMaskFilter(maskFilter);
        paint.setPathEffect(pathEffect);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShader(shader);

        path = new Path();
        shapes = new ShapePainter();

        // The drawable is decoded and scaled to 70 by 70 without filtering on every call, whether
        // or not useIcon is set.
        eraserIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.eraser_bttn);
        scaledIcon = Bitmap.createScaledBitmap(eraserIcon, 70, 70, false);

        if (useIcon) {
            canvas.drawBitmap(scaledIcon, 0, 0, null);
        } else {

        paint.setPathEffect(pathEffect);
        paint.setMaskFilter(maskFilter);

        path.moveTo(15, 40);

        // skipShape changes only through setSkipShape; it is not derived from a type number here.
        if (!skipShape) {

            switch (shapeType) {

                case 0:
                    paint.setStrokeWidth(10);
                    path.reset();
                    path.moveTo(15, 40);
                    path.cubicTo(25, 55, 40, 15, 55, 30);
                    canvas.drawPath(path, paint);
                    break;

                case 1:
                    paint.setStrokeWidth(7);
                    path.reset();
                    // Same shape table as BrushPreviewRenderer.render, except that this circle is
                    // added clockwise.
                    path.addCircle(35, 35, 18, Path.Direction.CW);
                    canvas.drawPath(path, paint);
                    break;

                case 2:
                    paint.setStrokeWidth(7);
                    shapes.addOval(path, 15, 25, 55, 45);
                    canvas.drawPath(path, paint);
                    break;

                case 3:
                    paint.setStrokeWidth(7);
                    shapes.addRect(path, 20, 20, 50, 50);
                    canvas.drawPath(path, paint);
                    break;

                case 4:

                    paint.setStrokeWidth(7);
                    path.reset();

                    path.moveTo(35, 27);
                    // first curve down first arm of the heart
                    path.cubicTo(35, 17, 15, 17, 15, 27);
                    // third point is the center down below, second point is the arm pit
                    path.cubicTo(15, 27, 10, 37, 35, 52);
                    // first curve down second arm of the heart
                    path.cubicTo(35, 52, 60, 37, 55, 27);
                    // third curve up to create the arm of the heart
                    path.cubicTo(55, 17, 35, 17, 35, 27);

                    canvas.drawPath(path, paint);
                    break;

                case 5:
                    paint.setStrokeWidth(8);
                    shapes.addCrosshair(8, path, 35, 30);
                    canvas.drawPath(path, paint);
                    break;

                case 6:

                    paint.setStrokeWidth(7);
                    path.reset();

                    path.moveTo(35, 15);
                    path.cubicTo(35, 15, 23, 28, 23, 40);
                    path.cubicTo(23, 40, 23, 52, 35, 52);
                    path.cubicTo(35, 52, 47, 52, 47, 40);
                    path.cubicTo(47, 40, 47, 28, 35, 15);

                    canvas.drawPath(path, paint);
                    break;

                case 7:
                    paint.setStrokeWidth(3);
                    path.reset();
                    path.addCircle(35, 35, 23, Path.Direction.CCW);
                    path.addCircle(25, 30, 5, Path.Direction.CCW);
                    path.addCircle(45, 30, 5, Path.Direction.CCW);
                    path.addCircle(25, 30, 0.2f, Path.Direction.CCW);
                    path.addCircle(45, 30, 0.2f, Path.Direction.CCW);
                    path.moveTo(20, 42);
                    path.cubicTo(20, 42, 35, 60, 50, 42);
                    canvas.drawPath(path, paint);
                    break;

                default:
                    break;

            }
        }

        paint.setStrokeWidth(10);
        // Drawn whenever the icon is not used, including when skipShape suppresses the shape. The
        // width is reset to 10 after the shape cases.
        canvas.drawLine(15, 40, 55, 30, paint);
    }

    // A new bitmap is returned on each call; the renderer also keeps it in its field.
    return bitmap;
    }

}
