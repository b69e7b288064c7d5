/*
 * Zoom and pan container for a single child. It draws the first child through a matrix that scales
 * it about the view centre and shifts it by a pan point. One-finger touches are remapped into the
 * child's own coordinates before dispatch. Gestures set the targets scale, panX and panY; each
 * dispatchDraw eases animatedScale and animatedPan toward them, uses the eased values for drawing
 * and touch mapping, and invalidates again so the easing runs frame by frame. A TouchListener must
 * be registered before the first touch-down, because it is called without a null check.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ZoomViewSingle2 extends RelativeLayout {

    /**
     * Cleared on touch-up and when a pinch ends. While it is true, one-finger moves are not turned
     * into panning.
     */
    public boolean intercepted = false;


    public interface TouchListener
    {
        public void onTouchStart();
    }
    private interface ZoomListener
    {
        public void onZoomChanged( float zoom, float panX, float panY );
        public void onZoomAnimated( float zoom, float panX, float panY );
    }
    ZoomListener listener;
    TouchListener touchListener;

    /**
     * Target centre of the visible area in child coordinates. dispatchDraw clamps it so the
     * viewport stays inside the child, and the animated pair trails it.
     */
    float panX, panY;
    float animatedPanX, animatedPanY;

    private final Matrix matrix = new Matrix();

    float maxScale = 5;

    public ZoomViewSingle2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private float clamp( float min, float a, float max )
    {
        return Math.max( min, Math.min( a, max ) );
    }

    // Centers the view on the point of the minimap that was touched
    private void zoomFromMiniMap( MotionEvent e )
    {
        float x = e.getX();
        float y = e.getY();
        x -= miniMapPosX;
        y -= miniMapPosY;
        // The minimap keeps the view's aspect ratio, so its width is miniMapHeight*width/height.
        // With a 1000x800 view and height 200 it is 250 wide, and a touch at x 135 gives
        // (135-10)/250 = 0.5, which centres panX at 500 at the current scale.
        float mapx = x / ((float) miniMapHeight*getWidth()/getHeight());
        float mapy = y / (miniMapHeight);
        setZoom( scale, mapx * getWidth(), mapy * getHeight() );
    }

    private float lerp( float a, float b, float f )
    {
        return a + (b-a)*f;
    }

    private long lastClickTime;

    /**
     * A tap within 30 pixels of the touch-down counts as a click or half of a double tap. A move
     * beyond 30 pixels while zoomed becomes a pan. Every event not consumed by those is passed on
     * with its position mapped into child coordinates.
     */
    private void panOrTap( MotionEvent e )
    {
        float x = e.getX();
        float y = e.getY();
        float downDistance = (float) Math.hypot( x-downTouchX, y - downTouchY );
        float deltaX = x-lastTouchX;
        float deltaY = y-lastTouchY;
        lastTouchX = x;
        lastTouchY = y;

        switch (e.getAction())
        {
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                intercepted = false;
                if ( downDistance < 30 )
                {
                    // double tap toggles between zoomed in and the full view
                    if ( System.currentTimeMillis() - lastClickTime < 500 )
                    {
                        // A double tap at 1x zooms to 2x at the tapped point; any other scale
                        // returns to 1x centred. Clearing lastClickTime stops a third tap from
                        // toggling again, and the cancel makes children drop the tap they already
                        // received.
                        if ( scale == 1 )
                            setZoom( 2, x, y );
                        else
                            setZoom( 1, getWidth()/2f, getHeight()/2f );
                        lastClickTime = 0;
                        e.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent( e );
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    performClick();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downTouchX = x;
                downTouchY = y;
                lastTouchX = x;
                lastTouchY = y;
                dragging = false;
                touchListener.onTouchStart();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning starts only when zoomed and more than 30 pixels from the down point.
                // Once dragging, later moves keep panning even if scale returns to 1. The first
                // drag move cancels the gesture for children, and later moves are consumed without
                // dispatch.
                if ( !intercepted && (dragging || (scale > 1 && downDistance > 30)) )
                {
                    if ( !dragging )
                    {
                        dragging = true;
                        e.setAction( MotionEvent.ACTION_CANCEL );
                        super.dispatchTouchEvent( e );
                    }
                    // Dividing by the scale turns screen pixels into child pixels, so at 2x a
                    // 40-pixel drag shifts the pan by 20, opposite to the finger.
                    panX -= deltaX/animatedScale;
                    panY -= deltaY/animatedScale;
                    return;
                }
                break;
        }
        // Inverse of the draw transform. At width 1000, animatedPanX 250 and animatedScale 2, a
        // touch at x 500 maps to 250, and x 0 maps to 0.
        e.setLocation( animatedPanX + (x-getWidth()*0.5f)/animatedScale, animatedPanY + (y-getHeight()*0.5f)/animatedScale );
        x = e.getX();
        y = e.getY();
        super.dispatchTouchEvent( e );
    }

    float animatedScale = 1f;

    private void routeSingleTouch( MotionEvent e )
    {
        float x = e.getX();
        float y = e.getY();
        boolean insideMinimap = x >= miniMapPosX && x <= miniMapPosX + (float) miniMapHeight*getWidth()/getHeight() && y >= miniMapPosY && y <= miniMapPosY + miniMapHeight;
        if ( miniMapEnabled && scale > 1 && insideMinimap )
            zoomFromMiniMap( e );
        else
            panOrTap( e );
    }

    /**
     * Steps cur by at most by toward target and snaps when closer. In dispatchDraw a lerp follows,
     * so scale easing from 1 toward 2 goes to 1.05, then 1.05+0.95*0.2 = 1.24, and the minimum
     * step makes it land exactly on the target.
     */
    private float moveTowards( float cur, float target, float by )
    {
        float delta = target-cur;
        if ( Math.abs(delta) < by )
            return target;
        float dir = Math.signum( delta );
        by *= dir;
        return cur + by;
    }

    private float prevX0, prevY0, prevX1, prevY1 ;
    private boolean pinching, dragging;

    private float lastSpan;

    private float lastTouchX, lastTouchY;
    private float lastPinchSpan;
    private float downTouchX, downTouchY;

    private void handlePinch( MotionEvent e )
    {
        // Previous positions are updated on every two-pointer event, including pointer-down, so
        // the first pinch move measures motion from that point.
        final float x0 = e.getX( 0 );
        float xd0 = x0 - prevX0;
        prevX0 = x0;

        final float y0 = e.getY(0);
        float yd0 = y0 - prevY0;
        prevY0 = y0;

        final float x1 = e.getX( 1 );
        float xd1 = x1 - prevX1;
        prevX1 = x1;

        final float y1 = e.getY(1);
        float yd1 = y1 - prevY1;
        prevY1 = y1;

        float spanX = x1 - x0;
        float spanY = y1 - y0;
        float span = (float) Math.hypot( spanX, spanY );
        float dSpan = span - lastSpan;
        lastSpan = span;

        // Change from the span recorded at the second finger's touch-down. Pinching starts once it
        // exceeds 30 pixels, then continues regardless.
        float dPinchSpan = Math.abs( span - lastPinchSpan );

        float angle = (float) Math.atan2( spanY, spanX );

        int action = e.getActionMasked();
        if ( action == MotionEvent.ACTION_POINTER_DOWN )
        {
            lastPinchSpan = span;
            pinching = false;
            touchListener.onTouchStart();
        }
        else if ( action == MotionEvent.ACTION_MOVE && ( pinching || dPinchSpan > 30 ) )
        {
            pinching = true;
            // Scales by the ratio of the new span to the previous one: a span of 220 after 200 at
            // animatedScale 1.5 gives 1.65, never below 1. The pan follows the average motion of
            // both fingers, converted to child pixels.
            float s = Math.max( 1, animatedScale*span/(span-dSpan)  );
            setZoom( s, animatedPanX - 0.5f * (xd0+xd1)/animatedScale, animatedPanY - 0.5f * (yd0+yd1)/animatedScale );
        }
        else
        {
            pinching = false;
            intercepted = false;
        }
        // The finger left after a pointer-up pans on from where it is, not from before the pinch.
        int stay = action == MotionEvent.ACTION_POINTER_UP && e.getActionIndex() == 0 ? 1 : 0;
        lastTouchX = e.getX( stay );
        lastTouchY = e.getY( stay );
        // For two-pointer events, children only ever receive a cancel.
        e.setAction( MotionEvent.ACTION_CANCEL );
        super.dispatchTouchEvent( e );
    }

    float scale = 1;


    /**
     * Scale is clamped to 1..maxScale, but the pan is stored as given and clamped at the next
     * draw. The listener is told immediately.
     */
    public void setZoom( float zoom, float newPanX, float newPanY )
    {
        scale = clamp( 1, zoom, maxScale );
        panX = newPanX;
        panY = newPanY;
        if ( listener != null )
            listener.onZoomChanged( scale, panX, panY );
    }

    private int labelColor = 0xffffffff;
    private String label;
    private float labelSize = 10;

    private int miniMapColor = 0xffffffff;
    /**
     * -1 means unset; the first minimap draw sets it to a quarter of the view height.
     */
    private int miniMapHeight = -1;

    private final Paint paint = new Paint();

    private boolean miniMapEnabled = false;

    private Bitmap drawingCache;

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        animatedScale = lerp( moveTowards( animatedScale, scale, 0.05f ), scale, 0.2f );
        // Keeps half a viewport between the pan point and each edge. At width 1000 and scale 2,
        // panX stays within 250..750.
        panX = clamp( 0.5f*getWidth()/scale, panX, getWidth() - 0.5f*getWidth()/scale );
        panY = clamp( 0.5f*getHeight()/scale, panY, getHeight() - 0.5f * getHeight() / scale );

        animatedPanX = lerp( moveTowards( animatedPanX, panX, 0.1f ), panX, 0.35f );
        animatedPanY = lerp( moveTowards( animatedPanY, panY, 0.1f ), panY, 0.35f );

        if ( animatedScale != scale && listener != null )
            listener.onZoomAnimated( animatedScale, animatedPanX, animatedPanY );

        boolean animating = Math.abs(animatedScale-scale) > 0.0000001f || Math.abs( animatedPanX - panX ) > 0.0000001f || Math.abs( animatedPanY-panY ) > 0.0000001f;

        if ( getChildCount() == 0 )
            return;
        // Pre-operations apply first. A child point is shifted by the child's offset, moved so the
        // pan point sits at the origin, scaled, then moved to the view centre, so the pan point
        // appears at the centre.
        matrix.setTranslate( 0.5f*getWidth(), 0.5f*getHeight() );
        matrix.preScale( animatedScale, animatedScale );
        matrix.preTranslate( -(clamp( 0.5f*getWidth()/animatedScale, animatedPanX, getWidth() - 0.5f*getWidth()/animatedScale )),
                -(clamp( 0.5f*getHeight()/animatedScale, animatedPanY, getHeight() - 0.5f*getHeight()/animatedScale )) );
        View view = getChildAt( 0 );
        matrix.preTranslate( view.getLeft(), view.getTop() );

        // While easing, the child is drawn from its drawing-cache bitmap, captured once per
        // animation. Once settled, the cache reference is dropped and the child draws itself
        // through the matrix.
        if ( animating && drawingCache == null && this.isAnimationCacheEnabled() )
        {
            view.setDrawingCacheEnabled( true );
            drawingCache = view.getDrawingCache();
        }

        if ( animating && this.isAnimationCacheEnabled() && drawingCache != null )
        {
            paint.setColor( 0xffffffff );
            canvas.drawBitmap( drawingCache, matrix, paint );
        }
        else
        {
            drawingCache = null;

            canvas.save();
            canvas.concat( matrix );
            view.draw( canvas );
            canvas.restore();
        }

        if ( miniMapEnabled ) {

            if (miniMapHeight < 0)
                miniMapHeight = getHeight() / 4;

            canvas.translate( 10, 10 );

            // Keeps the RGB of miniMapColor and sets alpha to 0x80, about half opacity.
            paint.setColor((miniMapColor & 0x00ffffff) | 0x80000000);
            canvas.drawRect(0, 0, (float) miniMapHeight * getWidth() / getHeight(), miniMapHeight, paint);

            if (label != null && label.length() > 0) {
                paint.setTextSize(labelSize);
                paint.setColor(labelColor);
                paint.setAntiAlias(true);
                canvas.drawText(label, miniMapPosX, miniMapPosY + labelSize, paint);
                paint.setAntiAlias(false);
            }

            // visible part of the content shown on the minimap
            paint.setColor((miniMapColor & 0x00ffffff) | 0x80000000);
            // Scales the eased pan point into minimap coordinates and divides the half-size by the
            // scale, so at 2x the viewport rectangle covers a quarter of the minimap's area.
            float viewportX = animatedPanX * ((float) miniMapHeight * getWidth() / getHeight()) / getWidth();
            float viewportY = animatedPanY * (miniMapHeight) / getHeight();
            float hw = 0.5f * ((float) miniMapHeight * getWidth() / getHeight());
            float hh = 0.5f * miniMapHeight;
            hw /= animatedScale;
            hh /= animatedScale;
            canvas.drawRect(viewportX - hw, viewportY - hh, viewportX + hw, viewportY + hh, paint);
            canvas.translate( -10, - 10 );
        }

        // Requesting another frame on every draw keeps the easing loop running.
        getRootView().invalidate();
        invalidate();
    }

    private float miniMapPosX = 10, miniMapPosY = 10;

    @Override
    public boolean dispatchTouchEvent(MotionEvent e)
    {
        // Events with three or more pointers reach neither handler, and every event is reported as
        // consumed.
        if ( e.getPointerCount() == 1 )
            routeSingleTouch( e );
        if ( e.getPointerCount() == 2 )
            handlePinch( e );

        getRootView().invalidate();
        invalidate();
        return true;
    }

    public void setOnZoomViewTouchListener(TouchListener listener)
    {
        touchListener = listener;
    }


}
