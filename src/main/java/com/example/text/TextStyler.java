/*
 * Holds a text string with the TextPaint, Canvas, size and language that go with it, plus a fixed
 * layer number. applyColor is the only method with logic: one marker color switches the paint to a
 * vertical gradient shader, and any other color clears the shader and sets a solid color. Nothing
 * here draws.
 */
package com.example.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.Locale;

public class TextStyler {

    private TextPaint paint;
    private int width;
    private int height;
    private String text;
    /**
     * Defaults to the device locale's language code; setLanguage can replace it.
     */
    private String language = Locale.getDefault().getLanguage();
    private Canvas canvas;
    private final int layer;

    //构造函数初始化
    public TextStyler(String text, Canvas canvas, TextPaint paint, int layer) {
        this.text = text;
        this.canvas = canvas;
        this.paint = paint;
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

    //选取颜色
    public void applyColor(int color) {
        //特定颜色值#62060f表示使用彩虹渐变
        if(color==Color.parseColor("#62060f"))
        {
            paint.setColor(Color.parseColor("#62060f"));
            // The gradient runs from y 0 to 20 at x 25 with seven evenly spaced stops. MIRROR
            // repeats it back and forth outside that band. With a shader set, the paint color
            // supplies only alpha.
            paint.setShader(new LinearGradient(25,  0,25, 20, new int[]{
                    Color.parseColor("#FF0000"), Color.parseColor("#FF7F00"), Color.parseColor("#FFFF00"),
                    Color.parseColor("#00FF00"), Color.parseColor("#0000FF"), Color.parseColor("#4B0082"), Color.parseColor("#9400D3")}, new float[]{0, 1.0f / 6, 2.0f / 6,
                    3.0f / 6, 4.0f / 6, 5.0f / 6, 1},
                    Shader.TileMode.MIRROR));
        }
        else {
            // The shader is cleared first; otherwise an earlier gradient would keep overriding the
            // solid color.
            paint.setShader(null);
            paint.setColor(color);
        }
    }

    //设置字体
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    //设置文字
    public void setText(String text) {
        this.text = text;
    }


    //获取文字
    public String getText() {
        return text;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    public void setLanguage(String language) {
        this.language = language;
    }

    public TextPaint getPaint() {
        return paint;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
