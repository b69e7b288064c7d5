/*
 * Static helpers that change a RectF in place: scaling about its own center and moving it around a
 * pivot point.
 */
package com.example.brush;

import android.graphics.RectF;

public class RectUtils {

    //边界缩放
    public static void scaleRect(RectF rect, float scale) {
        // Each side moves by half the growth. A width of 100 with scale 1.2 gives an offset of 10,
        // so left drops by 10, right rises by 10 and the center stays put.
        float widthOffset = (rect.width() * scale - rect.width()) / 2;
        float heightOffset = (rect.height() * scale - rect.height()) / 2;
        rect.left -= widthOffset;
        rect.top -= heightOffset;
        rect.right += widthOffset;
        rect.bottom += heightOffset;
    }

    //边界旋转
    public static void rotateRect(RectF rectF, float centerX, float centerY, float degrees) {
        final float oldCenterX = rectF.centerX();
        final float oldCenterY = rectF.centerY();
        final float sin = (float) Math.sin(Math.toRadians(degrees));
        final float cos = (float) Math.cos(Math.toRadians(degrees));
        final float dx = oldCenterX - centerX;
        final float dy = oldCenterY - centerY;
        final float newCenterX = (centerX + dx * cos - dy * sin);
        final float newCenterY = (centerY + dy * cos + dx * sin);
        // Only the center is rotated about the pivot and the rect is then translated, so its width
        // and height are unchanged.
        rectF.offset(newCenterX - oldCenterX, newCenterY - oldCenterY);
    }
}
