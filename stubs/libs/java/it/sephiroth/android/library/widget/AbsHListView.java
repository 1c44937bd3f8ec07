// Stand-in for HListView (it.sephiroth.android.library.widget): the base of the horizontal list,
// with its scroll listener and the layout params of its item views.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** A horizontally scrolling AdapterView that reports scrolling to an OnScrollListener. */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /** Told when the list scrolls and when its scroll state changes. */
    public interface OnScrollListener {
        /** The list is not scrolling. */
        int SCROLL_STATE_IDLE = 0;
        /** The list follows a finger. */
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        /** The list moves on by itself (fling or smooth scroll). */
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        /** Positions count the adapter's items and then the footers. */
        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /** Layout params of the list's item views. */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    protected OnScrollListener mOnScrollListener;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener and reports the current position to it at once. */
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        invokeOnItemScrollListener();
    }

    /** Reports the visible range to the scroll listener. */
    protected abstract void invokeOnItemScrollListener();

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
