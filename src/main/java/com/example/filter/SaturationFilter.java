/*
 * Returns a new bitmap with each pixel's HSV saturation shifted by the same rule; the input pixels
 * are read, not written.
 */
package com.example.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class SaturationFilter {

    private float saturation;

    public  Bitmap adjustSaturation(Bitmap bmp,int value){
        // value is a percentage. A positive value moves saturation toward 1 by that fraction of
        // the remaining gap, so 50 takes 0.4 to 0.7.
        saturation = value/100.0f;
        Bitmap bmpResult = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(),bmp.getConfig());
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width*height];
        bmp.getPixels(pixels,0,width,0,0,width,height);
        float[] hsv = new float[3];
        for(int i=0;i<height;i++){
            for(int j=0;j<width;j++){

                Color.colorToHSV(pixels[i*width+j],hsv);
                hsv[1] = hsv[1]+saturation*(1.0f-hsv[1]);
                // The clamp keeps saturation in [0,1]. For example, value -50 on 0.2 gives -0.2,
                // which is stored as 0.
                hsv[1]= (float) Math.max(0.0,Math.min(hsv[1],1.0));
                pixels[i*width+j] = Color.HSVToColor(hsv);
            }
        }
        bmpResult.setPixels(pixels,0,width,0,0,width,height);
        return bmpResult;
    }
}
