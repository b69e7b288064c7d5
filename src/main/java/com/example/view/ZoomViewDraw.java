package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The drawing's zoom view: zooms and pans as ZoomViewSingle does, and tells its listener when a
 * second finger starts a pinch, so the stroke the first finger began can be dropped.
 */
public class ZoomViewDraw extends ZoomViewSingle {

    public interface OnZoomViewListener {
        void clearPath();
    }

    private OnZoomViewListener zoomViewListener;

    public ZoomViewDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomViewListener(OnZoomViewListener listener) {
        zoomViewListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // From the second finger on, ZoomViewSingle2 hands the child only cancels, so the stroke
        // in progress would stay half drawn. The listener must be set before the first touch.
        if (e.getPointerCount() == 2 && e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
            zoomViewListener.clearPath();
        return super.dispatchTouchEvent(e);
    }
}
