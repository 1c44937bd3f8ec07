/*
 * Screen that lists the user's collections page by page through MyCollectionModel, with a
 * MyCollectionsPaginationAdapter bound to the model's list. Data is reloaded on every resume. Each
 * successful page hides the progress bar and the empty message, stops the refresh indicator and
 * redraws the adapter, and a first-page result also resets the scroll listener.
 */
package com.belrelix.my_collection;

import android.view.View;

import com.belrelix.adapters.MyCollectionsPaginationAdapter;
import com.belrelix.fragments.BaseMultiPageCollectionListViewFragment;
import com.belrelix.model.BasePaginationModel;

public class MyCollectionFragment extends BaseMultiPageCollectionListViewFragment implements BasePaginationModel.PaginationDataLoaderCallback {

    protected MyCollectionsPaginationAdapter mMyCollectionAdapter;

    public static MyCollectionFragment newInstance() {
        MyCollectionFragment myFragment = new MyCollectionFragment();
        return myFragment;
    }

    @Override
    protected void initModel() {
        mModel = new MyCollectionModel(getActivity());
    }

    @Override
    protected void initController(){
        // The adapter shares the model's list object, so notifyDataSetChanged is enough to display
        // newly fetched pages.
        mMyCollectionAdapter = new MyCollectionsPaginationAdapter(getActivity(),mModel.getPaginatedList());
        mListView.setAdapter(mMyCollectionAdapter);
    }
 
    @Override
    public void onResume() {
    	super.onResume();
    	loadModelData();
    }

    @Override
    public void onPageFetchSuccess(BasePaginationModel<?> model, boolean fromCache) {

        System.out.println(fromCache);
        System.out.println("onPageFetchSuccess " + mModel.getCurrentPageIndex());
        mProgressBar.setVisibility(View.GONE);
        mTxtNoCollections.setVisibility(View.GONE);

        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        // The empty message appears only after a server answer, so an empty cache result does not
        // show it before the network reply arrives.
        if (mModel.getPaginatedList().size() == 0 && !fromCache) {
            mTxtNoCollections.setVisibility(View.VISIBLE);
        }

        mMyCollectionAdapter.notifyDataSetChanged();

        // A current page of 1 means a fresh load, so the scroll listener starts counting pages
        // again.
        if (mModel.getCurrentPageIndex() == 1) {
            mScrollListener.reset();
        }
    }
    
    @Override
    protected int getPerPageItemCount() {
    	return MyCollectionModel.PAGE_ITEM_NUMBER;
    }
}
