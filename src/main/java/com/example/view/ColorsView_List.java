/*
 * Draws a round color swatch with a white ring, sized from the button_flat_height dimension.
 * setColorView stores the color and redraws. When the color equals one fixed value, onDraw calls
 * setShader to fill with a vertical multicolor gradient instead of the flat color.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.syneno.maker.R;

public class ColorsView_List extends View {
    Context context;
    private int color;
    private Paint fillPaint, strokePaint;

    public ColorsView_List(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // color is still 0 at this point; onDraw sets the real color before each fill.
        fillPaint.setColor(color);
        fillPaint.setShader(null);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(4);

    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cast applies before halving, so a 48.6 px dimension gives 48 and then 24, and the
        // circle radius becomes 14.
        int center = (int) context.getResources().getDimension(R.dimen.button_flat_height) / 2;
        // Only that exact color turns the gradient on; any other color clears the shader, so the
        // flat color is drawn.
        setShader(color == Color.parseColor("#62060f"));

        // Stroke first, then fill on top at the same radius. The fill hides the stroke's inner
        // half, leaving a 2 px white ring just outside radius center - 10.
        canvas.drawCircle(center,center,  center - 10, strokePaint);
        fillPaint.setColor(color);
        canvas.drawCircle(center, center, center - 10, fillPaint);

    }

    public void setColorView(int col){
        color = col;
        invalidate();
    }
    public void setShader(boolean rainbow) {
        if(rainbow){
            int height = (int) context.getResources().getDimension(R.dimen.button_flat_height);
            // x stays fixed, so the colors run top to bottom over the dimension's height, with
            // seven stops 1/6 apart; MIRROR reflects the gradient past its ends.
            Shader shader = new LinearGradient(height, 0, height, height,
                    new int[]{
                            Color.parseColor("#FF0000"),
                            Color.parseColor("#FF7F00"),
                            Color.parseColor("#FFFF00"),
                            Color.parseColor("#00FF00"),
                            Color.parseColor("#0000FF"),
                            Color.parseColor("#4B0082"),
                            Color.parseColor("#9400D3") },
                    new float[]{ 0, 1f/6f, 2f/6f, 0.5f, 4f/6f, 5f/6f, 1},
                    Shader.TileMode.MIRROR);
            // While a shader is set, it supplies the fill colors in place of the paint color.
            fillPaint.setShader(shader);
        } else {
            fillPaint.setShader(null);
        }
        invalidate();
    }
}
