/*
 * Lists the current user's collections page by page, under a header that previews the insight
 * being added. newInstance stores the insight in the arguments, initModel builds the model from
 * them, and initController depends on that model to add the header, attach the adapter to the
 * model's paginated list and start loading. onPageFetchSuccess is the model's callback. It hides
 * the progress and refresh indicators, shows the empty message when fitting, and redraws the
 * adapter.
 */
package com.belrelix.add_to_collections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belrelix.adapters.AddToCollectionPaginationAdapter;
import com.belrelix.domain.ConcreteInsight;
import com.belrelix.domain.Insight;
import com.belrelix.fragments.BaseMultiPageCollectionListViewFragment;
import com.belrelix.imodule.SmallImageModuleView;
import com.belrelix.imodule.SmallTextModuleView;
import com.belrelix.model.BasePaginationModel;
import com.belrelix.utils.Constants;
import com.belrelix.winsight.R;

public class AddToCollectionFragment extends BaseMultiPageCollectionListViewFragment implements BasePaginationModel.PaginationDataLoaderCallback {

    protected AddToCollectionPaginationAdapter mAddToCollectionAdapter;

    public static AddToCollectionFragment newInstance(Insight insight) {
        AddToCollectionFragment myFragment = new AddToCollectionFragment();
        Bundle args = new Bundle();
        // The insight must be a ConcreteInsight so it can go in the bundle as a Parcelable; any
        // other Insight type fails this cast.
        args.putParcelable(Constants.HL_INSIGHT_OBJECT, (ConcreteInsight) insight);
        myFragment.setArguments(args);
        return myFragment;
    }

    // ***** for 1st item ******//
    private void addInsightModuleHeader(Insight insight) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.partial_today_status_entry, null);

        // A thumbnail URI chooses the small image module; without one, the small text module is
        // used.
        boolean hasImage = (insight.getThumbnailUri() == null) ? false : true;

        if (hasImage) {
            SmallImageModuleView module = (SmallImageModuleView) inflater.inflate(R.layout.item_viewpoint_image_small, null);
            module.setInsight(insight, 0);
            header.addView(module);
            // The module was inflated with no parent, so addView gives it default params from the
            // header. The cast therefore holds only when the header's root is a RelativeLayout.
            // The -1 passed to addRule is RelativeLayout.TRUE, and the margins are raw pixels.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) module.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            layoutParams.setMargins(20, 20, 20, 20); // left, top, right, bottom
            module.setLayoutParams(layoutParams);
        } else {
            SmallTextModuleView module = (SmallTextModuleView) inflater.inflate(R.layout.item_viewpoint_text_small, null);
            module.setInsight(insight, 0);
            header.addView(module);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) module.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            layoutParams.setMargins(20, 20, 20, 20); // left, top, right, bottom
            module.setLayoutParams(layoutParams);
        }
        // This runs before setAdapter in initController; older ListView versions reject a header
        // added after an adapter is set.
        mListView.addHeaderView(header);
    }


    @Override
    protected void initController() {
        Insight insight = ((AddToCollectionModel) mModel).getInsight();
        addInsightModuleHeader(insight);

        // set user view collection list for adapter
        mAddToCollectionAdapter = new AddToCollectionPaginationAdapter(this.getActivity(), mModel.getPaginatedList(), insight);
        mListView.setAdapter(mAddToCollectionAdapter);

        loadModelData();

    }


    @Override
    public void onPageFetchSuccess(BasePaginationModel<?> model, boolean fromCache) {
        System.out.println(fromCache);
        System.out.println("onPageFetchSuccess " + mModel.getCurrentPageIndex());
        mProgressBar.setVisibility(View.GONE);
        mTxtNoCollections.setVisibility(View.GONE);
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);

        // show message if the logged-in user doesn't have any collections
        if (mModel.getPaginatedList().size() == 0 && !fromCache) {
            mTxtNoCollections.setVisibility(View.VISIBLE);
        }

        // The adapter wraps the model's own list object, so it only needs this redraw to show
        // newly fetched rows.
        mAddToCollectionAdapter.notifyDataSetChanged();
        // restart the scroll listener's paging state on the first page
        if (mModel.getCurrentPageIndex() == 1) {
            mScrollListener.reset();
        }

    }


    @Override
    protected void initModel() {
        ConcreteInsight insight = getArguments().getParcelable(Constants.HL_INSIGHT_OBJECT);
        mModel = new AddToCollectionModel(this.getActivity(), insight);
    }


    /**
     * Returns 8, the same page size the model uses for its Pagination.
     */
    @Override
    protected int getPerPageItemCount() {
        return AddToCollectionModel.PAGE_ITEM_NUMBER;
    }

}
