package com.example.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The editor's photo view: zooms and pans as ZoomViewSingle2 does, and can be read and reset.
 */
public class ZoomViewSingle extends ZoomViewSingle2 {

    public ZoomViewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ZoomViewSingle2 calls its touch listener on every touch start; the editor sets none.
        setOnZoomViewTouchListener(new TouchListener() {
            @Override
            public void onTouchStart() {
            }
        });
    }

    public float getZoom() {
        return scale;
    }

    public void resetZoom() {
        setZoom(1, getWidth() / 2f, getHeight() / 2f);
    }
}
