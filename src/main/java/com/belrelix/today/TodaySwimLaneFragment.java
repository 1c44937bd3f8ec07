/*
 * Shows trending insights in a horizontally scrolling lane, fed by a TodaySwimLaneModel built from
 * the filter that newInstance puts in the arguments. The list is hidden at first and fades in over
 * 400 ms when page one is fetched, and a rewind button returns to the start. The fragment
 * registers on the bus once after its activity is created. On detach it unregisters and cancels
 * the model's request.
 */
package com.belrelix.today;

import android.os.Bundle;
import android.view.View;

import com.belrelix.domain.InsightFilter;
import com.belrelix.fragments.BaseMultiPageInsightHorizontalListViewFragment;
import com.belrelix.model.BasePaginationModel;
import com.belrelix.utils.Utils;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

/**
 * Insight swim lane version for Today's Trending section
 */
public class TodaySwimLaneFragment extends BaseMultiPageInsightHorizontalListViewFragment {

    private boolean mBusRegistered;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag stops a second onActivityCreated from registering again; onDetach resets it.
        if (!mBusRegistered) {
            WinSightApplication.getInstance().getBus().register(this);
            mBusRegistered = true;
        }
    }

    /**
     * Create a new fragment with given insight filter
     * @param filter the insight filter to filter the trending items
     * @return
     */
    public static TodaySwimLaneFragment newInstance(InsightFilter filter) {
        TodaySwimLaneFragment myFragment = new TodaySwimLaneFragment();

        Bundle args = new Bundle();
        // Stored under CRITERIA, the key that initModel reads back.
        args.putParcelable("CRITERIA", filter);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    protected void initModel() {
        super.initModel();

        // Missing arguments leave the model with a null filter.
        InsightFilter filter = getArguments() != null ? (InsightFilter) getArguments().getParcelable("CRITERIA") : null;

        mModel = new TodaySwimLaneModel(getActivity(), filter);
    }

    @Override
    protected int getListViewItemGap() {
        return Utils.getXPX(getActivity(), 4);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // The list stays invisible until the first-page fade in onPageFetchSuccess.
        mListView.setAlpha(0.0f);
    }

    @Override
    protected int getListViewItemWidth() {
        return getResources().getDimensionPixelSize(R.dimen.large_module_width);
    }

    @Override
    protected boolean getCenterLockedEnabled() {
        // Items lock to the center on phones only; on tablets the lane scrolls freely.
        return !Utils.isTablet(getActivity());
    }

    @Override
    protected int getMoveToStartButtonId() {
        return R.id.btn_go_to_start;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getMoveToStartButtonId()) {
            // Below index 8, still inside the first page, the list animates back; otherwise it
            // jumps without scrolling through every item.
            if (this.currItemIndex < TodaySwimLaneModel.SWIM_LANE_PER_PAGE_ITEM_NUMBER)
                mListView.smoothScrollToPosition(0);
            else
                mListView.setSelectionAfterHeaderView();
            hideRewindButton();
        }
    }

    /**
     * We will do a short animating fade in here to give the animation
     * @param model
     * @param fromCache
     */
    @Override
    public void onPageFetchSuccess(final BasePaginationModel<?> model, boolean fromCache) {
        super.onPageFetchSuccess(model, fromCache);

        // Later pages load into a list that is already visible, so only page one fades in.
        if (mModel.getCurrentPageIndex() == 1) {
            mListView.animate().alpha(1.0f).setDuration(400);
        }
    }

    @Override
    protected int getPerPageItemCount() {
        return TodaySwimLaneModel.SWIM_LANE_PER_PAGE_ITEM_NUMBER;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancelling keeps a pending trending fetch from reporting back after detach.
        if (mModel != null)
            mModel.cancel();

        WinSightApplication.getInstance().getBus().unregister(this);
        mBusRegistered = false;
    }
}
