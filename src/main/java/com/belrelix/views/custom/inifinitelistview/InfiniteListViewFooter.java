/*
 * Footer row for a vertically paged ListView that shows nothing, a progress spinner, or a
 * tap-to-retry message. onFinishInflate looks up its children and attaches the root click
 * listener. It must therefore come from an XML layout, and the state methods must not run before
 * inflation finishes. Each state method sets the root's clickability, height and visibility
 * together with its children's visibility. Taps on the root are passed to the registered
 * FooterEventListener.
 */
package com.belrelix.views.custom.inifinitelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

public class InfiniteListViewFooter extends RelativeLayout implements LoadFooter, View.OnClickListener {

    private Context mContext;
    private FooterEventListener mListener;

    private RelativeLayout mRootLayout;
    private ProgressBar mProgressBar;
    private RelativeLayout mTapToLoadLayout;
    private RelativeLayout mLoadingLayout;

    private TextView mTapToReloadMessage;


    //  -----------------------------
    //  Constructors
    //  -----------------------------


    public InfiniteListViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public InfiniteListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public InfiniteListViewFooter(Context context) {
        super(context);
        mContext = context;
    }


    //  -----------------------------
    //  Utils
    //  -----------------------------


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupView();
        setupListeners();
    }

    @Override
    public void onInvisibleState() {
        System.out.println("onInvisibleState");
        // Zero height plus GONE keeps the hidden footer from taking up a row's space, and turning
        // clicks off blocks reload taps.
        mRootLayout.setClickable(false);
        mRootLayout.setVisibility(View.GONE);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        mRootLayout.setLayoutParams(lp);
        mLoadingLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mTapToLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingState() {
        System.out.println("onLoadingState");
        mRootLayout.setClickable(false);
        // Restores the fixed row height from the dimension resource, cast down to whole pixels.
        // This undoes the zero height of the hidden mode.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.insight_footer_height));
        mRootLayout.setLayoutParams(lp);
        mRootLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTapToLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onReloadingState() {
        System.out.println("onReloadingState");
        // This is the only mode that enables clicks on the root, which makes the root the retry
        // button.
        mRootLayout.setClickable(true);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.insight_footer_height));
        mRootLayout.setLayoutParams(lp);
        mRootLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mTapToLoadLayout.setVisibility(View.VISIBLE);
    }


    //  -----------------------------
    //  Setting up
    //  -----------------------------

    private void setupView() {
        // Each id must be present in this view's layout, or its field stays null and the state
        // methods throw.
        mRootLayout = (RelativeLayout) findViewById(R.id.rl_list_view_footer_root);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_list_view_footer);
        mTapToLoadLayout = (RelativeLayout) findViewById(R.id.rl_tap_to_load);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        mTapToReloadMessage = (TextView) findViewById(R.id.tv_tap_to_load_message);

        // Applies the Roboto Medium face to the retry message through the shared font helper.
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, mTapToReloadMessage);
    }


    //  -----------------------------
    //  Listeners
    //  -----------------------------


    private void setupListeners() {
        // setOnClickListener also makes the root clickable; the state methods then set
        // clickability for each mode.
        mRootLayout.setOnClickListener(this);
    }


    public interface FooterEventListener {
        /**
         * Passes the footer itself, so one listener can tell several footers apart.
         */
        void onTapToReloadClicked(InfiniteListViewFooter view);
    }

    public void setEventListener(FooterEventListener listener) {
        mListener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The root is the only view given this listener, so this case covers all its clicks.
            // Without a listener the tap is ignored.
            case  R.id.rl_list_view_footer_root:
                if (mListener != null)
                    mListener.onTapToReloadClicked(this);
                break;

        }
    }
}
