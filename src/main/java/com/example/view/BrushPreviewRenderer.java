/*
 * Builds a 70 by 70 preview bitmap for a brush type number. render sorts the number into a shape
 * bucket and strokes that shape in the primary-dark colour, using the dash effect and mask filter
 * set beforehand. It then always draws one straight diagonal stroke on top. Each call creates a
 * new bitmap, canvas, paint and path, so the setters must run before render to take effect.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;

import com.example.brush.ShapePainter;
import com.syneno.maker.R;

public class BrushPreviewRenderer {

    public Paint paint;
    public Path path;
    ShapePainter shapes;
    private Canvas canvas;
    private DashPathEffect pathEffect;
    private MaskFilter maskFilter;
    private Bitmap bitmap;


    /**
     * Shape bucket chosen by render from the type. A type outside every listed range leaves the
     * value from the previous call, or 0 on the first call.
     */
    public int shapeType;
    private boolean skipShape = false;

    public void setPathEffect(DashPathEffect val) { this.pathEffect = val; }

    public void setMaskFilter(MaskFilter val) { this.maskFilter = val; }

    public void setSkipShape(boolean val) {this.skipShape = val; }


    public Bitmap render(Context context, int type) {

        bitmap = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        paint.setStrokeWidth(10);
        paint.setMaskFilter(maskFilter);
        paint.setPathEffect(pathEffect);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        path = new Path();

        shapes = new ShapePainter();


        // Types 6 to 11 draw no shape, so their preview is only the straight stroke at the end.
        // render overwrites any value set earlier through setSkipShape.
        if (type >= 6 & type <= 11) {
            setSkipShape(true);
        } else {
            setSkipShape(false);
        }

        // Buckets cover six consecutive types up to 29 and five from 30 onward. For example, type
        // 20 falls in 18..23 and selects the oval, while type 11 matches none of these and is
        // handled by the skip flag.
        if ((type >= 0) & (type <= 5 )) {
            shapeType = 0;
        }
        if ((type >= 12) & (type <= 17 )) {
            shapeType = 1;
        }

        if ((type >= 18) & (type <= 23)) {
            shapeType = 2;
        }

        if ((type >= 24) & (type <= 29)) {
                shapeType = 3;
            }

        if ((type >= 30) & (type <= 34)) {
            shapeType = 4;
        }

        if ((type >= 35) & (type <= 39)) {
            shapeType = 5;
        }

        if ((type >= 40) & (type <= 44)) {
            shapeType = 6;
        }

        if ((type >= 45) & (type <= 49)) {
            shapeType = 7;
        }


        paint.setPathEffect(pathEffect);
        paint.setMaskFilter(maskFilter);

        // Cases 0, 1, 4, 6 and 7 reset the path first, so this starting point only carries into
        // the cases that hand the path to ShapePainter.
        path.moveTo(15, 40);

        if (!skipShape) {

            switch (shapeType) {

                case 0:
                    // S-curve from (15,40) to (55,30), the same endpoints as the final straight
                    // stroke.
                    paint.setStrokeWidth(10);
                    path.reset();
                    path.moveTo(15, 40);
                    path.cubicTo(25, 55, 40, 15, 55, 30);
                    canvas.drawPath(path, paint);
                    break;

                case 1:
                    paint.setStrokeWidth(7);
                    path.reset();
                    path.addCircle(35, 35, 18, Path.Direction.CCW);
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

                    // The outline starts at the notch between the two lobes, and the four curves
                    // come back to (35,27), closing the heart.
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

                    // Teardrop with its point at (35,15), widest at x 23 and 47, and rounded
                    // bottom at y 52. The last curve returns to the point.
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
                    // Outer circle of radius 23, two radius-5 circles with 0.2-radius dots at
                    // their centres, and a curve from (20,42) to (50,42) bending down beneath
                    // them. Width 3 keeps the small parts apart.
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

        // Drawn for every type, including skipped ones. The width is reset to 10 because the shape
        // cases change it.
        paint.setStrokeWidth(10);
        canvas.drawLine(15, 40, 55, 30, paint);

        return bitmap;
    }

}
