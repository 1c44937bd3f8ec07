package com.belrelix.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh that leaves sideways swipes to its content: the screens it wraps hold horizontal
 * lists (swim lanes), whose swipes must not start a refresh.
 */
public class CustomSwipeToRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mDownX;
    private boolean mHorizontalSwipe;

    public CustomSwipeToRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved sideways past the slop, the gesture stays the child's.
                if (mHorizontalSwipe || Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mHorizontalSwipe = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
