package com.example.brush;

import android.graphics.RectF;

public class RectUtils {

    //边界缩放
    public static void scaleRect(RectF rect, float scale) {
        // Grows about the centre: width 100 at scale 1.5 gives 25 per side, making width 150.
        float widthOffset = (rect.width() * scale - rect.width()) / 2;
        float heightOffset = (rect.height() * scale - rect.height()) / 2;
        rect.left -= widthOffset;
        rect.top -= heightOffset;
        rect.right += widthOffset;
        rect.bottom += heightOffset;
    }

    //边界旋转
    public static void rotateRect(RectF rectF, float centerX, float centerY, float degrees) {
        // Only the centre moves around (centerX, centerY); size and axis alignment stay unchanged.
        final float cRectF_x = rectF.centerX();
        final float cRectF_y = rectF.centerY();
        final float sinRectF = (float) Math.sin(Math.toRadians(degrees));
        final float consRectF = (float) Math.cos(Math.toRadians(degrees));
        final float ddxRectF = cRectF_x - centerX;
        final float ddyRectF = cRectF_y - centerY;
        // With y pointing down, positive degrees turn clockwise on screen.
        final float cnxRectF = (centerX + ddxRectF * consRectF - ddyRectF * sinRectF);
        final float cnyRectF = (centerY + ddyRectF * consRectF + ddxRectF * sinRectF);
        rectF.offset(cnxRectF - cRectF_x, cnyRectF - cRectF_y);
    }
}
