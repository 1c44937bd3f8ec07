/*
 * Single-page list of collections for one criteria, which newInstance stores under "CRITERIA" and
 * initModel reads back to build a BrowseCollectionsModel. Create it only through newInstance,
 * since otherwise getArguments returns null and initModel fails.
 */
package com.belrelix.collections;

import android.os.Bundle;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.fragments.BaseUniPageCollectionsListViewFragment;
import com.belrelix.model.BasePaginationModel;

public class BrowseCollectionsListViewFragment extends BaseUniPageCollectionsListViewFragment implements BasePaginationModel.PaginationDataLoaderCallback {

    public static BrowseCollectionsListViewFragment newInstance(CollectionsDAO.CollectionCriteria criteria) {
        BrowseCollectionsListViewFragment myFragment = new BrowseCollectionsListViewFragment();

        Bundle args = new Bundle();
        args.putSerializable("CRITERIA", criteria);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    protected void initModel() {
        CollectionsDAO.CollectionCriteria criteria = (CollectionsDAO.CollectionCriteria) getArguments().getSerializable("CRITERIA");
        mModel = new BrowseCollectionsModel(getActivity(), criteria);
    }

    @Override
    protected int getPerPageItemCount() {
        // Returns 0; the model passes its own count of 500 and does not read this value.
        return 0;
    }
}
