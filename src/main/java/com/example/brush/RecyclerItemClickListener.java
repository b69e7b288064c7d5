/*
 * Turns single taps on RecyclerView items into click callbacks that pass the child view and its
 * adapter position. Every touch event is fed to the gesture detector from onInterceptTouchEvent.
 * The method always returns false, so scrolling and the children's own touch handling continue.
 */
package com.example.brush;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

//RecyclerItemClickListener
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener{

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    //定义手势检测器实例
    GestureDetector gestureDetector;

    private OnItemClickListener listener;
    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        /*创建手势检测器对象,该咱实现了一个匿名手势检测器的内部类
          OnGestureListener 是一个用来监听触摸屏(touchscreen)上的手势动作的监听器
         */
        this.listener=listener;
        // Only onSingleTapUp returns true, so the detector reports true just for the up event that
        // ends a single tap, not for scrolls.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    /*
    intercept 拦截的:拦截所有触摸屏幕事件,用户可以在此处进行事件的拦截,用户在此方法中检测事件
    当该方法返回一个true 时,事件会停止向子 View 进行下发,并且调用目标 View中的 onTouchEvent 事件;
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        //返回RecyclerView区域中某个位置(x,y)上的 “子View”
        View childViewUnder = rv.findChildViewUnder(e.getX(), e.getY());

        // 需要处理是否对应的View可以点击滚动
        if (childViewUnder != null &&listener!=null&&gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION, which is -1, for a
            // child with no adapter position, and that value is passed on unchanged.
            listener.onItemClick(childViewUnder, rv.getChildAdapterPosition(childViewUnder));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
}
