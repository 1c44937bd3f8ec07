// Stand-in for HListView (it.sephiroth.android.library.widget): a horizontal list of an adapter's
// views plus footer views, which scrolls by drag, fling and smooth scroll, reports item taps to the
// OnItemClickListener and its position to the OnScrollListener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a view for every adapter item (reusing the previous one of the same position and type on
 * a data change), followed by the footers, and lays them out in a row. Only the items that
 * intersect the list are attached as children, in position order, so getChildAt(0) is the first
 * visible item, with its left edge in the list's coordinates.
 */
public class HListView extends AbsHListView {

    private static final int SMOOTH_SCROLL_DURATION = 400;

    private ListAdapter mAdapter;
    private final List<View> mFooters = new ArrayList<View>();
    /** Views of the adapter's items, then the footers. */
    private List<View> mItemViews = new ArrayList<View>();
    /** View types of the adapter's items in mItemViews. */
    private List<Integer> mItemTypes = new ArrayList<Integer>();
    /** Left edge of each item in the row, and the row's width as the last entry. */
    private int[] mItemLefts = new int[1];
    private boolean mDataChanged = true;

    /** How far the row is scrolled: the row's x at the list's left padding edge. */
    private int mOffset;
    private int mFirstPosition;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    /** Moves the row along the running fling or smooth scroll, one frame at a time. */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            if (more) {
                scrollRowTo(mScroller.getCurrX());
                // stop when done or when the row hit an end
                more = !mScroller.isFinished() && mOffset == mScroller.getCurrX();
            }
            if (more) {
                postOnAnimation(this);
            } else {
                mScroller.forceFinished(true);
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    /** Adds a view shown after the adapter's items. */
    public void addFooterView(View v) {
        mFooters.add(v);
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        stopScrolling();
        removeAllViewsInLayout();
        mItemViews = new ArrayList<View>();
        mItemTypes = new ArrayList<Integer>();
        mOffset = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls at once so the item at the position is the first one (the start before layout). */
    @Override
    public void setSelection(int position) {
        stopScrolling();
        scrollRowTo(position >= 0 && position < mItemLefts.length - 1 ? mItemLefts[position] : 0);
    }

    /** Scrolls at once to the first item (the list has no headers). */
    public void setSelectionAfterHeaderView() {
        setSelection(0);
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    /** Scrolls the row smoothly by distance pixels (positive moves the content left). */
    public void smoothScrollBy(int distance, int duration) {
        stopScrolling();
        mScroller.startScroll(mOffset, 0, distance, 0, duration);
        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
        postOnAnimation(mScrollRunnable);
    }

    /** Scrolls smoothly until the item at the position is the first one, as far as the row allows. */
    public void smoothScrollToPosition(int position) {
        if (position >= 0 && position < mItemLefts.length - 1) {
            smoothScrollBy(mItemLefts[position] - mOffset, SMOOTH_SCROLL_DURATION);
        }
    }

    @Override
    protected void invokeOnItemScrollListener() {
        if (mOnScrollListener != null) {
            int total = (mAdapter == null ? 0 : mAdapter.getCount()) + mFooters.size();
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), total);
        }
    }

    //  -----------------------------
    //  Measure and layout
    //  -----------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            buildItemViews();
        }
        int maxHeight = 0;
        int rowWidth = 0;
        for (View v : mItemViews) {
            measureItem(v, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, v.getMeasuredHeight());
            rowWidth += itemWidth(v);
        }
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? rowWidth + padH : MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight + padV;
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    /** Gets a view of every adapter item from the adapter, then appends the footers. */
    private void buildItemViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        List<View> views = new ArrayList<View>(count + mFooters.size());
        List<Integer> types = new ArrayList<Integer>(count);
        for (int pos = 0; pos < count; pos++) {
            int type = mAdapter.getItemViewType(pos);
            boolean reusable = type != Adapter.IGNORE_ITEM_VIEW_TYPE
                    && pos < mItemTypes.size() && mItemTypes.get(pos) == type;
            views.add(mAdapter.getView(pos, reusable ? mItemViews.get(pos) : null, this));
            types.add(type);
        }
        views.addAll(mFooters);
        mItemViews = views;
        mItemTypes = types;
        mDataChanged = false;
    }

    /** An item is as wide as it wants (or its fixed width) and as high as its params say. */
    private void measureItem(View v, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
            v.setLayoutParams(lp);
        }
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), lp.height);
        v.measure(widthSpec, heightSpec);
    }

    private static int itemWidth(View v) {
        return v.getVisibility() == View.GONE ? 0 : v.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    /**
     * Places the row at the current scroll offset: attaches the items that intersect the list,
     * detaches the others, then reports the position to the scroll listener.
     */
    private void layoutChildren() {
        int n = mItemViews.size();
        mItemLefts = new int[n + 1];
        for (int pos = 0; pos < n; pos++) {
            mItemLefts[pos + 1] = mItemLefts[pos] + itemWidth(mItemViews.get(pos));
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mOffset = Math.max(0, Math.min(mOffset, maxOffset()));

        int first = -1;
        int last = -2;
        for (int pos = 0; pos < n; pos++) {
            int x = mItemLefts[pos];
            int w = mItemLefts[pos + 1] - x;
            if (x < mOffset + contentWidth && (x + w > mOffset || (w == 0 && x >= mOffset))) {
                if (first < 0) {
                    first = pos;
                }
                last = pos;
            }
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int pos = mItemViews.indexOf(child);
            if (pos < first || pos > last) {
                removeViewInLayout(child);
            }
        }
        for (int pos = Math.max(first, 0); pos <= last; pos++) {
            View v = mItemViews.get(pos);
            if (v.getParent() != this) {
                addViewInLayout(v, pos - first, v.getLayoutParams(), true);
            }
            int left = getPaddingLeft() + mItemLefts[pos] - mOffset;
            v.layout(left, getPaddingTop(), left + itemWidth(v), getPaddingTop() + v.getMeasuredHeight());
        }
        mFirstPosition = Math.max(first, 0);
        invokeOnItemScrollListener();
    }

    private int maxOffset() {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, mItemLefts[mItemLefts.length - 1] - contentWidth);
    }

    /** Scrolls the row to x (kept within its ends) and lays the items out there. */
    private void scrollRowTo(int x) {
        int before = mOffset;
        mOffset = x;
        layoutChildren();
        if (mOffset != before) {
            invalidate();
        }
    }

    //  -----------------------------
    //  Scrolling by touch
    //  -----------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackMotion(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackMotion(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (mDragging) {
                    int dx = (int) (mLastX - ev.getX());
                    mLastX -= dx;
                    scrollRowTo(mOffset + dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        fling(-velocity);
                    } else {
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else {
                    clickItemAt(ev.getX());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                }
                endTouch();
                break;
        }
        return true;
    }

    private void trackMotion(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * A touch down catches a moving row and holds it. It may come twice (intercept, then the list's
     * own touch), so it leaves a drag already started alone.
     */
    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastX = mDownX;
        if (!mScroller.isFinished()) {
            stopScrolling();
            startDrag();
        }
    }

    /** A drag starts once the finger has moved sideways more than the touch slop (and than up or down). */
    private void checkStartDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mLastX = ev.getX();
            startDrag();
        }
    }

    private void startDrag() {
        mDragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(int velocity) {
        mScroller.fling(mOffset, 0, velocity, 0, 0, maxOffset(), 0, 0);
        setScrollState(OnScrollListener.SCROLL_STATE_FLING);
        postOnAnimation(mScrollRunnable);
    }

    private void stopScrolling() {
        removeCallbacks(mScrollRunnable);
        mScroller.forceFinished(true);
    }

    /** A tap on an adapter item goes to the OnItemClickListener. */
    private void clickItemAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int pos = mFirstPosition + i;
            if (x >= child.getLeft() && x < child.getRight() && mAdapter != null && pos < mAdapter.getCount()) {
                performItemClick(child, pos, mAdapter.getItemId(pos));
                return;
            }
        }
    }

    private void setScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScrolling();
        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        super.onDetachedFromWindow();
    }
}
