/*
 * Wraps a Bitmap as a Sticker. Drawing maps the whole bitmap through the matrix inherited from
 * Sticker, and the sticker's size is the bitmap's pixel size.
 */
package com.example.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

// 图片贴纸绘制的实现
public class BitmapSticker extends Sticker {

    private Bitmap bitmap;
    /**
     * scale and rotation are only stored and returned here; draw ignores them and uses the matrix
     * alone.
     */
    private float scale;
    private float rotation;

    public BitmapSticker(Bitmap bitmap, Matrix matrix) {
        this.bitmap = bitmap;
        this.matrix = matrix;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {//具体的绘制实现
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }


    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void release() {
        // The parent release runs first, so the matrix is reset and cleared before the bitmap is
        // recycled. draw, getWidth and getHeight must not be called after this.
        super.release();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
