/*
 * Displays a horizontal, paginated, centre-locked list of insights for the InsightFilter passed in
 * its arguments, loading pages of 8 items through a CirclesSwimLaneModel. The list stays invisible
 * until the first page arrives and then fades in. The go-to-start button scrolls back to the
 * beginning. The fragment is registered on the app's Otto bus from onActivityCreated until
 * onDetach, where it also cancels the model.
 */
package com.belrelix.circles;

import android.os.Bundle;
import android.view.View;

import com.belrelix.domain.InsightFilter;
import com.belrelix.fragments.BaseMultiPageInsightHorizontalListViewFragment;
import com.belrelix.model.BasePaginationModel;
import com.belrelix.utils.Utils;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

public class CirclesSwimLaneFragment extends BaseMultiPageInsightHorizontalListViewFragment {

    /**
     * Ensures onActivityCreated registers on the bus at most once per attach; onDetach sets it
     * back to false.
     */
    private boolean mBusRegistered;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mBusRegistered) {
            WinSightApplication.getInstance().getBus().register(this);
            mBusRegistered = true;
        }
    }

    public static CirclesSwimLaneFragment newInstance(InsightFilter insightFilter) {

        CirclesSwimLaneFragment myFragment = new CirclesSwimLaneFragment();
        Bundle args = new Bundle();
        args.putParcelable("CRITERIA", insightFilter);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    protected void initModel() {
        super.initModel();

        // Without arguments the filter is null and is passed to the model as it is; newInstance
        // always supplies it under "CRITERIA".
        InsightFilter insightFilter =
                (InsightFilter)
                        (getArguments() != null
                                ? getArguments().getParcelable("CRITERIA") :
                                null);

        mModel = new CirclesSwimLaneModel(getActivity(), insightFilter);
    }

    @Override
    protected int getListViewItemGap() {
        return Utils.getXPX(getActivity(), 4);
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The list starts fully transparent and is faded in by onPageFetchSuccess once the first
        // page has loaded.
        mListView.setAlpha(0);
    }


    @Override
    protected int getListViewItemWidth() {

        int moduleWidth = getResources().getDimensionPixelSize(R.dimen.large_module_width);

        return moduleWidth;
    }

    @Override
    protected boolean getCenterLockedEnabled() {

        return true;
    }

    @Override
    public void onClick(View v) {

        // Within the first eight items the list scrolls smoothly back to position 0; from further
        // in it jumps straight to the start without animating. Either way the rewind button is
        // then hidden.
        if (v.getId() == getMoveToStartButtonId()) {
            if (currItemIndex < 8) {
                mListView.smoothScrollToPosition(0);
            } else {
                mListView.setSelectionAfterHeaderView();
            }
            hideRewindButton();
        }
    }

    @Override
    public void onPageFetchSuccess(BasePaginationModel<?> model, boolean isCache) {
        super.onPageFetchSuccess(model, isCache);

        // Only the first page triggers the 400 ms fade-in; later pages arrive with the list
        // already visible.
        if (mModel.getCurrentPageIndex() == 1) {

            mListView.animate().alpha(1).setDuration(400);
        }
    }

    @Override
    protected int getMoveToStartButtonId() {
        return R.id.btn_go_to_start;

    }

    @Override
    protected int getPerPageItemCount() {

        return 8;
    }

    @Override
    public void onDetach() {

        super.onDetach();

        if(mModel!=null){
            // Cancels the model's pending work so no page results arrive after detaching.
            mModel.cancel();
        }

        // Unregisters without checking the flag, then clears it so a later attach registers again.
        WinSightApplication.getInstance().getBus().unregister(this);
        mBusRegistered = false;
    }
}
