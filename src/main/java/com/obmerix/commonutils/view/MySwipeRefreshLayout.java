/*
 * Turns a downward pull into a refresh only when the gesture is mostly vertical. Each touch-down
 * records the start point and clears the direction flag. On each move checkFatherNeed classifies
 * the gesture. When it is vertical, downward and the child is already at its top, the layout shows
 * the spinner, calls the registered IMySwipeRefreshLayout callback and intercepts the gesture.
 */
package com.obmerix.commonutils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    //横向和竖向的拦截判断符
    private int directionSign = 0;


    public MySwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 拦截触摸事件，通过手指的X，Y坐标滑动距离判断是否为竖向滑动，
     * 竖向滑动时拦截触摸事件并触发刷新回调
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                directionSign = 0;
                this.startX = ev.getX();
                this.startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward pull while the child is at its top refreshes; other vertical
                // moves stay with the child.
                if (checkFatherNeed(ev) && ev.getY() > startY && !canChildScrollUp()) {
                    if (iMySwipeRefreshLayout != null) {
                        setRefreshing(true);
                        iMySwipeRefreshLayout.OnRefreshListene();
                    }
                    // Intercepts even when no callback is set, so the child stops receiving this
                    // gesture.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    @Override
    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }

    private float startX;//象限分割线的交点
    private float startY;

    private boolean checkFatherNeed(MotionEvent ev) {
        // Once vertical, the flag sticks until the next down; a non-vertical result is re-checked
        // on every move.
        if (directionSign != 1) {
            float endY = ev.getY();
            float endX = ev.getX();

            // Example: start (100,100), move to (110,140) gives 10+20=30 < 40, so vertical; at
            // (130,140), 30+20=50 is not below 40.
            if (Math.abs(endX - startX) + 20 < Math.abs(endY - startY))//偏移20个像素，若Y偏移大于X，则需要，否则不需要,避免误差
                directionSign = 1;
            else {
                directionSign = 2;
            }
        }

        return directionSign == 1;
    }

    public void setiMySwipeRefreshLayout(IMySwipeRefreshLayout iMySwipeRefreshLayout) {
        this.iMySwipeRefreshLayout = iMySwipeRefreshLayout;
    }

    private IMySwipeRefreshLayout iMySwipeRefreshLayout;

    public interface IMySwipeRefreshLayout{
        void OnRefreshListene();
    }

}
