/*
 * Vertical ListView that owns one loading footer and can block user scrolling. Once inflated from
 * XML, it inflates the vertical footer layout, appends it as a footer view and hides it. Callers
 * then switch the footer with setLoadingFooterState, which maps each STATE_ code onto the matching
 * LoadFooter callback. enableScroll sets a flag checked by both touch handlers.
 */
package com.belrelix.views.custom.inifinitelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belrelix.winsight.R;

public class InfiniteListView extends ListView {

    /**
     * Values for setLoadingFooterState; other values change nothing.
     */
    public static final int STATE_INVISIBLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_TAP_TO_RELOAD = 2;

    private Context mContext;
    private LoadFooter mLoadFooter;
    private int mState = STATE_INVISIBLE;

    private boolean isScrollEnabled = true;


    //  -----------------------------
    //  Constructors
    //  -----------------------------


    public InfiniteListView(Context context) {
        super(context);
        init(context);
    }

    public InfiniteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InfiniteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }


    //  -----------------------------
    //  Getters
    //  -----------------------------

    public LoadFooter getLoadFooter() {
        return mLoadFooter;
    }


    //  -----------------------------
    //  Setters
    //  -----------------------------

    public void setLoadFooter(LoadFooter mLoadFooter) {
        // onFinishInflate overwrites this with the inflated footer, so a value set before then is
        // lost.
        this.mLoadFooter = mLoadFooter;
    }


    //  -----------------------------
    //  Utils
    //  -----------------------------

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast throws ClassCastException unless the inflated root implements LoadFooter.
        mLoadFooter = (LoadFooter) inflater.inflate(R.layout.item_infinite_vertical_list_footer, null, false);

        addLoadingFooter(mLoadFooter);
    }

    public void addLoadingFooter(LoadFooter footer) {
        // LoadFooter implementations must also be Views. The new footer starts hidden, so no empty
        // row shows before the first load.
        addFooterView((View)footer);
        setLoadingFooterState(STATE_INVISIBLE);
    }

    public void setLoadingFooterState(int state) {
        // Returns silently until a footer exists.
        if (mLoadFooter == null)
            return;

        switch (state) {
            case STATE_INVISIBLE:
                mLoadFooter.onInvisibleState();
                break;

            case STATE_LOADING:
                mLoadFooter.onLoadingState();
                break;

            case STATE_TAP_TO_RELOAD:
                mLoadFooter.onReloadingState();
                break;
        }
    }

    public void enableScroll(boolean isScrollEnabled) {
        this.isScrollEnabled = isScrollEnabled;
    }


    //  -----------------------------
    //  Touch events
    //  -----------------------------


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Disabled scrolling stops the list from intercepting, which leaves gestures to its child
        // views.
        if (isScrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only MOVE is swallowed while scrolling is disabled; down, up and other actions still go
        // to the superclass.
        if (!isScrollEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
