/*
 * Base for stickers placed by a Matrix. Subclasses supply size and drawing, and this class maps
 * the local rectangle, corners and center into canvas coordinates. getMatrix and getMatrixRef both
 * return the live matrix, so changing it moves the sticker. After release the matrix is null and
 * the mapping methods cannot be used.
 */
package com.example.brush;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public abstract class Sticker {
    protected Matrix matrix;


    public Matrix getMatrix() {
        return matrix;
    }

    private RectF getBounds() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    public abstract void draw(Canvas canvas, Paint paint);
    public abstract int getWidth();
    public abstract int getHeight();

    public void release() {
        if (this.matrix != null) {
            this.matrix.reset();
            this.matrix = null;
        }
    }




    public float[] getMappedCorners() {
        // Eight floats as x,y pairs in getCorners order: top-left, top-right, bottom-left,
        // bottom-right.
        float[] dst = new float[8];
        matrix.mapPoints(dst, getCorners());
        return dst;
    }

    public RectF getMappedBounds() {
        RectF dst = new RectF();
        matrix.mapRect(dst, getBounds());
        return dst;
    }


    public float[] getCorners() {
        return new float[]{
                0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()
        };
    }


    public Matrix getMatrixRef() {
        return matrix;
    }

    public PointF getCenter() {
        // Integer division happens before the conversion to float, so a width of 5 gives a center
        // x of 2, not 2.5.
        return new PointF(getWidth() / 2, getHeight() / 2);
    }

    public PointF getMappedCenter() {
        float[] dst = new float[2];
        PointF mappedCenter = new PointF();
        PointF centerPoint = getCenter();
        float[] inPoints = new float[]{
                centerPoint.x, centerPoint.y
        };
        matrix.mapPoints(dst, inPoints);
        mappedCenter.x = dst[0];
        mappedCenter.y = dst[1];
        return mappedCenter;
    }


}
