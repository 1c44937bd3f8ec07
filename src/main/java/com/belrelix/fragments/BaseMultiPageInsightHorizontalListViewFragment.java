/*
 * Shows a paginated insight list in a horizontal infinite list, drives a
 * BaseMultiPageInsightPaginationModel, and handles its page callbacks. End-of-list scrolling and
 * reload taps set the footer state and request the next page. The model's success, error and
 * no-more-pages callbacks update the progress bar, the empty message, the refresh spinner and the
 * adapter. The first load runs from initController or from the first visible hint, whichever sets
 * mModelLoaded first.
 */
package com.belrelix.fragments;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrelix.adapters.InsightLargeModuleAdapter;
import com.belrelix.model.BaseMultiPageInsightPaginationModel;
import com.belrelix.model.BasePaginationModel;
import com.belrelix.utils.FontUtils;
import com.belrelix.widget.CustomSwipeToRefreshLayout;
import com.belrelix.winsight.R;

public abstract class BaseMultiPageInsightHorizontalListViewFragment extends
        BaseInfiniteHorizontalListViewFragment implements
        BasePaginationModel.PaginationDataLoaderCallback {
    /**
     * Set by initController or on the first visible hint and never cleared, so loadModelData runs
     * at most once per fragment instance and not after initController has loaded.
     */
    private boolean mModelLoaded;

    /**
     * Assigned by a subclass. Only onDetach checks it for null; the other methods dereference it
     * directly.
     */
    protected BaseMultiPageInsightPaginationModel mModel;
    protected InsightLargeModuleAdapter mInsightAdapter;
    protected TextView mTxtNoInsights;
    protected ProgressBar mProgressBar;

    @Override
    protected int getListViewId() {
        return R.id.lv_insight_list;
    }

    /**
     * At most one request per call, because the conditions exclude each other. A running refresh
     * suppresses the request, and a null refresh layout counts as not refreshing.
     */
    @Override
    protected void reachedBottomOfList() {
        System.out.println("reached bottom");

        if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()){
            mListView.setLoadingFooterState(1);
            mModel.getNextPage();
        }

        if (mRefreshLayout == null) {
            mListView.setLoadingFooterState(1);
            mModel.getNextPage();
        }
    }

    /**
     * Resets the footer from state 2, which is left by onPageFetchError, to state 1 and
     * re-requests the next page.
     */
    @Override
    protected void tapToReloadTapped() {
        mListView.setLoadingFooterState(1);
        mModel.getNextPage();
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.srl_insight_list;
    }

    /**
     * Page index 0 just stops the spinner. Any other index refreshes the model, and the spinner
     * then stops in a fetch callback.
     */
    @Override
    protected void onRefresh(CustomSwipeToRefreshLayout srl) {
        if (mModel.getCurrentPageIndex() == 0) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        } else {
            mModel.refresh();
        }
    }

    @Override
    protected void initModelCallbacks() {
        mModel.setDataLoaderCallback(this);
    }

    @Override
    protected void initController() {
        // Built on the model's paginated list, so notifyDataSetChanged in onPageFetchSuccess is
        // enough to show new items.
        mInsightAdapter = new InsightLargeModuleAdapter(getActivity(),
                mModel.getPaginatedList());
        mListView.setAdapter(mInsightAdapter);

        // Flag first, then load, so a later visible hint does not call loadModelData again.
        mModelLoaded = true;
        mModel.loadData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);

        // No text is set here, so the view keeps whatever text the inflated layout gives it.
        mTxtNoInsights = (TextView) view.findViewById(R.id.txtNoInsights);
        mTxtNoInsights.setVisibility(View.GONE);
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT,
                mTxtNoInsights);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_reusable_pagination_horizontal_list;
    }


    @Override
    public void onPageFetchSuccess(BasePaginationModel<?> source,
                                   boolean loadedFromCache) {
        System.out.println("onPageFetchSuccess "
                + mModel.getCurrentPageIndex());
        mProgressBar.setVisibility(View.GONE);
        mTxtNoInsights.setVisibility(View.GONE);

        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        // Shown only for an empty, freshly fetched list. For example, 0 items with loadedFromCache
        // true keeps it GONE.
        if (mModel.getPaginatedList().size() == 0 && !loadedFromCache) {
            mTxtNoInsights.setVisibility(View.VISIBLE);
        }

        mInsightAdapter.notifyDataSetChanged();

        // A reported page index of 1 resets the inherited scroll listener's end-of-list tracking.
        if (mModel.getCurrentPageIndex() == 1) {
            mScrollListener.reset();
        }
    }

    @Override
    public void onPageFetchError(BasePaginationModel<?> source,
                                 String errMessage) {
        System.out.println("onPageFetchError");
        mProgressBar.setVisibility(View.GONE);

        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        // Footer state 2 is set only on error, and tapToReloadTapped restores state 1.
        mListView.setLoadingFooterState(2);
    }

    @Override
    public void onNoMoreAvailablePages(BasePaginationModel<?> source) {
        System.out.println("onNoMoreAvailablePages "
                + source.getPaginatedList().size());
        mProgressBar.setVisibility(View.GONE);
        // Footer state 0 is set only when the model reports that no more pages are available.
        mListView.setLoadingFooterState(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Guards against a subclass that never assigned mModel.
        if (mModel != null) {
            mModel.cancel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !mModelLoaded) {
            mModelLoaded = true;
            loadModelData();
        }
    }

    /**
     * The Handler uses the calling thread's Looper, and the 0 ms delay runs loadData on a later
     * pass of its message queue, after setUserVisibleHint returns.
     */
    protected void loadModelData() {
        Log.e("YOLO", "loadModelData");

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mModel.loadData();
            }
        }, 0);
    }
}
