package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syneno.maker.R;

/**
 * Recent-color swatch like the other five. posX, posY and size are kept for callers only; drawing
 * reads just color and opacity.
 */
public class LastColorsView_2 extends View {
    Context context;
    private Paint paint ;
    public float size, posX, posY;
    private int lastColor, opacity;

    public LastColorsView_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lastColor);


    }

    public void updateColor(int color, int opQ, float x, float y, float view_size) {
        this.lastColor = color;
        opacity = opQ;
        posX = x;
        posY = y;
        size = view_size;
        invalidate();

    }

    public int getLastColor2() {
        return lastColor;
    }

    public int getOpqsize2() {
        return  opacity;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = context.getResources().getDimension(R.dimen.button_size_dialog) / 2.0F;
        paint.setColor(lastColor);
        // setAlpha after setColor makes opacity (0..255) override lastColor's own alpha. The
        // circle sits 10 px inside the button_size_dialog square.
        paint.setAlpha(opacity);
        canvas.drawCircle(center, center, center - 10, paint);
    }

}
