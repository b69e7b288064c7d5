/*
 * Draws a saturation and brightness square for one hue. A horizontal white-to-hue gradient is
 * multiplied by a vertical white-to-black gradient and framed by a 3 px gray outline. setHue
 * writes the hue into hsv and redraws, and onDraw rebuilds the hue gradient from hsv on each pass.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerView extends View {
    Shader hueShader, valueShader;
    Paint layerPaint;
    ComposeShader composedShader;
    Paint strokePaint = new Paint();
    /**
     * Only index 0 is written here, so the right edge is the hue at full saturation and
     * brightness; for example, hue 120 gives pure green.
     */
    final float[] hsv = {1f,1f,1f};

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setLayerType(View.LAYER_TYPE_SOFTWARE, layerPaint);
        strokePaint.setColor(Color.parseColor("#9E9E9E"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(3);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The first pass only creates layerPaint and the vertical gradient, using the measured
        // height at that moment; the square is painted on later passes.
        if(layerPaint == null){
            layerPaint = new Paint();
            valueShader = new LinearGradient(0, 0, 0, getMeasuredHeight(), 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);

        } else {
            hueShader = new LinearGradient(0, 0, getMeasuredWidth(), 0, 0xFFFFFFFF, Color.HSVToColor(hsv), Shader.TileMode.CLAMP);
            // MULTIPLY scales the hue row by the vertical gray, so at half height the right edge
            // is the hue at half brightness and the bottom row is black.
            composedShader = new ComposeShader(valueShader, hueShader, PorterDuff.Mode.MULTIPLY);
            layerPaint.setShader(composedShader);
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), layerPaint);
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), strokePaint);
        }
    }
    public void setHue(float hue){
        hsv[0] = hue;
        invalidate();
    }
}
