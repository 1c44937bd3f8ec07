/*
 * Shows a model's paginated collection list in a swipe-to-refresh list inside a view pager page.
 * The parent class calls loadModelData the first time the page becomes visible. The model then
 * reports back through the pagination callbacks, which rebuild the adapter and set the visibility
 * of the progress bar, the empty message and the refresh indicator. The model's loaded flag links
 * the callbacks to onRefresh: a refresh clears it, and success or error sets it again, so a swipe
 * during a running load is dropped. mModel is not assigned here and must be set before
 * initController, initModelCallbacks and the first load run.
 */
package com.belrelix.fragments;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrelix.adapters.CollectionsListAdapter;
import com.belrelix.model.BasePaginationModel;
import com.belrelix.model.BaseUniPageCollectionPaginationModel;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ShowAlertsUtils;
import com.belrelix.widget.CustomSwipeToRefreshLayout;
import com.belrelix.winsight.R;

public abstract class BaseUniPageCollectionsListViewFragment extends BaseViewPagerVisibleFragment implements BasePaginationModel.PaginationDataLoaderCallback {

    protected BaseUniPageCollectionPaginationModel mModel;

    protected CollectionsListAdapter mCollectionAdaper;

    protected ProgressBar mProgressBar;
    protected TextView mTxtNoCollections;

    @Override
    public void onPageFetchSuccess(BasePaginationModel<?> model, boolean fromCache) {
        if (getActivity() == null) {
            System.out.println("ACTIVITY NULL");
        } else {
            // Each successful page replaces the adapter built in initController with a new one,
            // and that adapter also serves as the list's scroll listener.
            mCollectionAdaper = new CollectionsListAdapter(getActivity(), mModel.getPaginatedList());
            mListView.setAdapter(mCollectionAdaper);
            mListView.setOnScrollListener(mCollectionAdaper);
            mModel.setLoaded(true);
            mProgressBar.setVisibility(View.GONE);
            mTxtNoCollections.setVisibility(View.GONE);

            if (mRefreshLayout.isRefreshing())
                mRefreshLayout.setRefreshing(false);

            // An empty result from cache keeps the message hidden. Only an empty result that did
            // not come from cache shows it, so a cached empty page does not flash the message
            // before the network result arrives.
            if (mModel.getPaginatedList().size() == 0 && !fromCache) {
                mTxtNoCollections.setVisibility(View.VISIBLE);
            }
            mCollectionAdaper.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageFetchError(BasePaginationModel<?> model, String error) {
        // Setting loaded back to true after a failure lets the next swipe start a refresh again.
        mModel.setLoaded(true);
        mProgressBar.setVisibility(View.GONE);
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
        // The alert needs an activity for its context and strings, so it is skipped once the
        // fragment has none.
        if (getActivity() != null)
            ShowAlertsUtils.alert(getActivity(), getActivity().getResources().getString(R.string.error_fetch), getActivity().getResources().getString(R.string.learning_lists));
    }

    @Override
    public void onNoMoreAvailablePages(BasePaginationModel<?> model) {
    }
    
    @Override
    protected void loadModelData() {
        // Posts the load to the current thread's looper to run at least 300 ms later, instead of
        // running it inside setUserVisibleHint.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mModel.loadData();
            }
        }, 300);
        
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
        // A swipe during a running load only stops the spinner. Otherwise the flag is cleared, so
        // further swipes are ignored until a callback sets it again.
        if (!mModel.isLoaded()) {
            mRefreshLayout.setRefreshing(false);
        } else {
            mModel.setLoaded(false);
            mModel.refresh();
        }
    }

    @Override
    protected void initController() {
        mCollectionAdaper = new CollectionsListAdapter(getActivity(), mModel.getPaginatedList());
        mListView.setAdapter(mCollectionAdaper);
        mListView.setOnScrollListener(mCollectionAdaper);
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
        mTxtNoCollections = (TextView) view.findViewById(R.id.txtNoInsights);
        mTxtNoCollections.setText(getActivity().getResources().getString(R.string.msg_ll_not_found));
        mTxtNoCollections.setVisibility(View.GONE);
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT,
                mTxtNoCollections);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Calls cancel on the model after the base detach logic, once the fragment leaves its
        // activity.
        mModel.cancel();
    }
}
