/*
 * A single paged insight list for one tag and one sort criteria. newInstance puts both into the
 * arguments, and initModel rebuilds them into the BrowseTagsModel that the base list fragment
 * drives, with the page size taken from that model.
 */
package com.belrelix.browse_tags;

import android.os.Bundle;

import com.belrelix.dao.InsightDAO;
import com.belrelix.fragments.BaseMultiPageInsightListViewFragment;

public class BrowseTagsListViewFragment extends BaseMultiPageInsightListViewFragment {

    public static BrowseTagsListViewFragment newInstance(int tagId, InsightDAO.Criteria criteria) {
        BrowseTagsListViewFragment myFragment = new BrowseTagsListViewFragment();

        Bundle args = new Bundle();
        args.putSerializable("CRITERIA", criteria);
        args.putInt("TAG", tagId);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    protected void initModel() {
        // Without arguments the tag id falls back to 1.
        int tagId = (getArguments() != null) ? getArguments().getInt("TAG") : 1;
        InsightDAO.Criteria criteria = (InsightDAO.Criteria) ((getArguments() != null) ? getArguments().getSerializable("CRITERIA") : 1);
        mModel = new BrowseTagsModel(getActivity(), tagId, criteria);
    }

    @Override
    protected int getPerPageItemCount() {
        // Tied to the model's constant, so the list and the model use the same page size of eight.
        return BrowseTagsModel.PAGE_ITEM_NUMBER;
    }

}
