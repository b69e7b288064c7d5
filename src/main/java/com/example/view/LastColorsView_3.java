/*
 * Stores one color with a separate opacity and draws them as a filled, anti-aliased circle.
 * updateColor replaces every stored value and requests a redraw, and the two getters return the
 * stored color and opacity.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syneno.maker.R;

/**
 * Same swatch as the other recent-color views. Only color and opacity reach onDraw; the saturation,
 * brightness and hue values are stored for callers.
 */
public class LastColorsView_3 extends View {
    Context context;
    private Paint paint ;
    public float hue, saturation, brightness;
    private int lastColor, opacity;

    public LastColorsView_3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // lastColor is still 0 at this point; onDraw sets the color before each circle.
        paint.setColor(lastColor);


    }

    public void updateColor(int color, int opacity, float saturation, float brightness, float hue) {
        this.lastColor = color;
        this.opacity = opacity;
        this.saturation = saturation;
        this.brightness = brightness;
        this.hue = hue;
        invalidate();

    }

    public int getLastColor3() {
        return lastColor;
    }

    public int getOpacity3() {
        return  opacity;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius keeps a 10 px margin; for example, a 96 px dimension gives center 48 and
        // radius 38.
        float center = context.getResources().getDimension(R.dimen.button_size_dialog) / 2.0F;
        paint.setColor(lastColor);
        // setAlpha has to follow setColor, which also sets alpha, so opacity (0 to 255) replaces
        // the color's alpha; 128 draws half transparent.
        paint.setAlpha(opacity);
        canvas.drawCircle(center, center, center - 10, paint);
    }

}
