/*
 * Represents one tab's insight list. The criteria given to newInstance is stored in the fragment
 * arguments and read back in initModel to build a MyInsightsModel for that criteria, and the
 * model's page size sets the per-page count.
 */
package com.belrelix.my_insights;

import android.os.Bundle;

import com.belrelix.dao.InsightDAO;
import com.belrelix.fragments.BaseMultiPageInsightListViewFragment;
import com.belrelix.model.BasePaginationModel;

public class MyInsightsListViewFragment extends BaseMultiPageInsightListViewFragment implements BasePaginationModel.PaginationDataLoaderCallback
{


  public static MyInsightsListViewFragment newInstance(InsightDAO.Criteria criteria){
    MyInsightsListViewFragment myFragment = new MyInsightsListViewFragment();
    Bundle args = new Bundle();
    // Kept in the arguments bundle so the criteria survives when the system recreates the
    // fragment.
    args.putSerializable("CRITERIA", criteria);
    myFragment.setArguments(args);
    return myFragment;
  }
  @Override
  protected void initModel() {
    InsightDAO.Criteria criteria = (InsightDAO.Criteria) getArguments().getSerializable("CRITERIA");
    mModel = new MyInsightsModel(getActivity(),criteria);
  }

  @Override
  protected int getPerPageItemCount(){
    // The per-page count matches the model's page size of PAGE_ITEM_NUMBER items.
    return MyInsightsModel.PAGE_ITEM_NUMBER;
  }


}
