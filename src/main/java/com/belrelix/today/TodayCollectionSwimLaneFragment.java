/*
 * Shows trending collections in a horizontally scrolling lane, fed by a
 * TodayCollectionSwimLaneModel built from the filter that newInstance stores. The list starts
 * transparent and fades in when the first page arrives, and a rewind button takes the user back to
 * the start. The fragment registers on the application bus once its activity is created. On detach
 * it unregisters and cancels the model's pending request.
 */
package com.belrelix.today;

import android.os.Bundle;
import android.view.View;

import com.belrelix.domain.CollectionFilter;
import com.belrelix.fragments.BaseMultiPageCollectionHorizontalListViewFragment;
import com.belrelix.model.BasePaginationModel;
import com.belrelix.utils.Utils;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

/**
 * Collection swim lane version for Today's Trending section
 */
public class TodayCollectionSwimLaneFragment extends BaseMultiPageCollectionHorizontalListViewFragment {

    private boolean mBusRegistered;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag stops a repeated onActivityCreated from registering the same fragment twice;
        // onDetach clears it, so a reattached fragment registers again.
        if (!mBusRegistered) {
            WinSightApplication.getInstance().getBus().register(this);
            mBusRegistered = true;
        }
    }

    /**
     * Create a new fragment with given collection filter
     * @param filter the collection filter to filter the trending items
     * @return
     */
    public static TodayCollectionSwimLaneFragment newInstance(CollectionFilter filter) {
        TodayCollectionSwimLaneFragment myFragment = new TodayCollectionSwimLaneFragment();

        Bundle args = new Bundle();
        // The key must match the one initModel reads back.
        args.putParcelable("CRITERIA", filter);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    protected void initModel() {
        super.initModel();

        // Without arguments the model gets a null filter.
        CollectionFilter filter = getArguments() != null ? (CollectionFilter) getArguments().getParcelable("CRITERIA") : null;

        mModel = new TodayCollectionSwimLaneModel(getActivity(), filter);
    }

    @Override
    protected int getListViewItemGap() {
        return Utils.getXPX(getActivity(), 4);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // The list stays hidden until onPageFetchSuccess fades it in, so the first page does not
        // pop in abruptly.
        mListView.setAlpha(0.0f);
    }

    @Override
    protected int getListViewItemWidth() {
        return getResources().getDimensionPixelSize(R.dimen.large_module_width);
    }

    @Override
    protected boolean getCenterLockedEnabled() {
        // Center locking is always off for collections, unlike the insight lane on phones.
        return false;
    }

    @Override
    protected int getMoveToStartButtonId() {
        return R.id.btn_go_to_start;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getMoveToStartButtonId()) {
            // Within the first page of eight items the list scrolls back smoothly; further out it
            // jumps straight to the start instead of animating past many items.
            if (this.currItemIndex < TodayCollectionSwimLaneModel.SWIM_LANE_PER_PAGE_ITEM_NUMBER)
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

        // Only page one triggers the fade, since later pages load into a list that is already
        // visible.
        if (mModel.getCurrentPageIndex() == 1) {
            mListView.animate().alpha(1.0f).setDuration(400);
        }
    }

    @Override
    protected int getPerPageItemCount() {
        // This reads the insight model's constant, which has the same value, 8, as the collection
        // model's.
        return TodaySwimLaneModel.SWIM_LANE_PER_PAGE_ITEM_NUMBER;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancelling stops a pending fetch from reporting back after the fragment is gone.
        if (mModel != null)
            mModel.cancel();

        WinSightApplication.getInstance().getBus().unregister(this);
        mBusRegistered = false;
    }
}
