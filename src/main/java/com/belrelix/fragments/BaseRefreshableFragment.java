package com.belrelix.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.belrelix.widget.CustomSwipeToRefreshLayout;

/**
 * Adds pull-to-refresh to BaseFragment. The refresh layout is the view with getRefreshLayoutId();
 * a layout without one (id 0 or not found) leaves mRefreshLayout null.
 */
public abstract class BaseRefreshableFragment extends BaseFragment {

    protected CustomSwipeToRefreshLayout mRefreshLayout;

    @Override
    protected void initViews(View view) {
        mRefreshLayout = getRefreshLayoutId() == 0 ? null
                : (CustomSwipeToRefreshLayout) view.findViewById(getRefreshLayoutId());
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    BaseRefreshableFragment.this.onRefresh(mRefreshLayout);
                }
            });
            mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }
    }

    protected abstract int getRefreshLayoutId();

    /** Called when the user pulls the list down. */
    protected abstract void onRefresh(CustomSwipeToRefreshLayout refreshLayout);
}
