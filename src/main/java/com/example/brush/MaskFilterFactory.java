package com.example.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;

/**
 * The mask filter of every brush type, index = type, as PaintingView.setbrushTypeView sets it.
 * Types 0-29 come in groups of six (plain, normal blur 10, inner blur 15, outer blur 20, emboss,
 * dash), types 30-49 in groups of five (the same without the dash). Plain and dash have none.
 */
public class MaskFilterFactory {

    public MaskFilter[] getMaskFilters() {
        MaskFilter[] masks = new MaskFilter[50];
        for (int type = 0; type < masks.length; type++) {
            int variant = type < 30 ? type % 6 : (type - 30) % 5;
            switch (variant) {
                case 1:
                    masks[type] = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
                    break;
                case 2:
                    masks[type] = new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER);
                    break;
                case 3:
                    masks[type] = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
                    break;
                case 4:
                    masks[type] = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
                    break;
            }
        }
        return masks;
    }
}
