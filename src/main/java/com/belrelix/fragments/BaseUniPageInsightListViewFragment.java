/*
 * Shows a model's paginated insight list in a swipe-to-refresh list inside a view pager page. The
 * parent class calls loadModelData the first time the page becomes visible. The model then reports
 * through the pagination callbacks, which rebuild the adapter and set the visibility of the
 * progress bar, the empty message and the refresh indicator. The model's loaded flag links the
 * callbacks to onRefresh: a refresh clears it, and success or error sets it, so swipes during a
 * load are dropped. mModel is not assigned here and must be set before the lifecycle hooks that
 * use it run.
 */
package com.belrelix.fragments;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrelix.adapters.InsightListAdapter;
import com.belrelix.model.BasePaginationModel;
import com.belrelix.model.BaseUniPageInsightPaginationModel;
import com.belrelix.utils.AlertUtils;
import com.belrelix.utils.FontUtils;
import com.belrelix.widget.CustomSwipeToRefreshLayout;
import com.belrelix.winsight.R;

public abstract class BaseUniPageInsightListViewFragment extends BaseViewPagerVisibleFragment implements BasePaginationModel.PaginationDataLoaderCallback {

    protected BaseUniPageInsightPaginationModel mModel;

    protected InsightListAdapter mInsightAdapter;

    protected ProgressBar mProgressBar;
    protected TextView mTxtNoInsights;

    @Override
    public void onPageFetchSuccess(BasePaginationModel<?> model, boolean fromCache) {
        if (getActivity() == null) {
            System.out.println("ACTIVITY NULL");
        } else {
            // Each successful page replaces the adapter built in initController, and the new
            // adapter also serves as the list's scroll listener.
            mInsightAdapter = new InsightListAdapter(getActivity(), mModel.getPaginatedList());
            mListView.setAdapter(mInsightAdapter);
            mListView.setOnScrollListener(mInsightAdapter);
            mModel.setLoaded(true);
            mProgressBar.setVisibility(View.GONE);
            mTxtNoInsights.setVisibility(View.GONE);

            if (mRefreshLayout.isRefreshing())
                mRefreshLayout.setRefreshing(false);

            // An empty cached result keeps the message hidden. Only an empty result that did not
            // come from cache shows it.
            if (mModel.getPaginatedList().size() == 0 && !fromCache) {
                mTxtNoInsights.setVisibility(View.VISIBLE);
            }
            mInsightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageFetchError(BasePaginationModel<?> model, String error) {
        // Setting loaded to true again here lets a later swipe retry after the failure.
        mModel.setLoaded(true);
        mProgressBar.setVisibility(View.GONE);
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
        // The error is shown through AlertUtils.alertCroutonError only while an activity is
        // attached, since the alert needs it.
        if (getActivity() != null)
            AlertUtils.alertCroutonError(getActivity(), R.string.error_fetch);
    }

    @Override
    public void onNoMoreAvailablePages(BasePaginationModel<?> model) {
    }
    
    @Override
    protected void loadModelData() {
        // Even with a 0 ms delay, the load runs on a later turn of the current thread's looper,
        // not inside setUserVisibleHint.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mModel.loadData();
            }
        }, 0);
        
    }

    @Override
    protected int getListViewId() {
        return R.id.lv_insight_list;
    }

    @Override
    protected void reachedBottomOfList() {
        
    }

    @Override
    protected void tapToReloadTapped() {
        
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.srl_insight_list;
    }

    @Override
    protected void onRefresh(CustomSwipeToRefreshLayout refreshLayout) {
        // While a load is still running, a swipe only stops the spinner and no second request is
        // started.
        if (!mModel.isLoaded()) {
            mRefreshLayout.setRefreshing(false);
        } else {
            mModel.setLoaded(false);
            mModel.refresh();
        }
    }

    @Override
    protected void initController() {
        mInsightAdapter = new InsightListAdapter(getActivity(), mModel.getPaginatedList());
        mListView.setAdapter(mInsightAdapter);
        mListView.setOnScrollListener(mInsightAdapter);
    }

    @Override
    protected void initModelCallbacks() {
        mModel.setDataLoaderCallback(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_reusable_pagination_vertical_list;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mTxtNoInsights = (TextView) view.findViewById(R.id.txtNoInsights);
        // No text is set here, unlike the collections fragment, so the message keeps whatever text
        // the layout gives it.
        mTxtNoInsights.setVisibility(View.GONE);
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT,
                mTxtNoInsights);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Calls cancel on the model after the base detach logic.
        mModel.cancel();
    }
}
