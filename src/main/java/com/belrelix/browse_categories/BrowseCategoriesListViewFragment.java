/*
 * A single paged insight list for one category and one sort criteria. newInstance stores both in
 * the arguments, and initModel reads them back to build the BrowseCategoriesModel that the base
 * list fragment drives, with the page size taken from that model.
 */
package com.belrelix.browse_categories;

import android.os.Bundle;

import com.belrelix.dao.InsightDAO;
import com.belrelix.fragments.BaseMultiPageInsightListViewFragment;

public class BrowseCategoriesListViewFragment extends BaseMultiPageInsightListViewFragment {

    public static BrowseCategoriesListViewFragment newInstance(int categoryId, InsightDAO.Criteria criteria) {
        BrowseCategoriesListViewFragment myFragment = new BrowseCategoriesListViewFragment();

        Bundle args = new Bundle();
        args.putSerializable("CRITERIA", criteria);
        args.putInt("CATEGORY", categoryId);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    protected void initModel() {
        // Without arguments the category id falls back to 1.
        int categoryId = (getArguments() != null) ? getArguments().getInt("CATEGORY") : 1;
        InsightDAO.Criteria criteria = (InsightDAO.Criteria) ((getArguments() != null) ? getArguments().getSerializable("CRITERIA") : 1);
        mModel = new BrowseCategoriesModel(getActivity(), categoryId, criteria);
    }

    @Override
    protected int getPerPageItemCount() {
        // Uses the model's own constant, so the list and the model agree on eight items per page.
        return BrowseCategoriesModel.PAGE_ITEM_NUMBER;
    }

}
