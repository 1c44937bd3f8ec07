/*
 * Keeps a growing list of items fetched page by page and reports each outcome to a
 * PaginationDataLoaderCallback. Subclasses implement getPage to start a fetch, and their DAO
 * listeners then call onGetPageResponseSuccess or onGetPageResponseError. The Pagination returned
 * with each page replaces the stored one, so getNextPage, getCurrentPageIndex and
 * getPerPageItemCount follow the last response. loadCachedData and loadRemoteData both start again
 * from the next page number that a fresh Pagination reports.
 */
package com.belrelix.model;

import com.belrelix.domain.Page;
import com.belrelix.domain.Pagination;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePaginationModel<T> extends BaseRemoteModel {

    public interface PaginationDataLoaderCallback extends DataLoaderCallback {
        void onPageFetchSuccess(BasePaginationModel<?> model,
                                       boolean fromCache);

        void onPageFetchError(BasePaginationModel<?> model, String error);

        void onNoMoreAvailablePages(BasePaginationModel<?> model);
    }

    /**
     * This is the same list instance for the model's lifetime, because initList clears it instead
     * of replacing it. Adapters that hold this reference therefore see every update.
     */
    protected List<T> mList;
    protected Pagination mPagination;

    public BasePaginationModel(){
        initPagination();
        initList();
    }

    protected void initPagination() {
        mPagination = new Pagination();
    }

    protected void initList() {
        if (mList == null) {
            mList = new ArrayList<T>();
        } else {
            mList.clear();
        }
    }
    
    /**
     * The stored callback must be a PaginationDataLoaderCallback, otherwise the cast throws
     * ClassCastException. When no next page exists, the callback is told through
     * onNoMoreAvailablePages and nothing is fetched.
     */
    public void getNextPage() {
        if (mPagination.hasNext()) {
            getPage(mPagination.getNextNum(), false);
        } else if (mDataLoaderCallback != null) {
            ((PaginationDataLoaderCallback)mDataLoaderCallback).onNoMoreAvailablePages(this);// no more pages!
        }
    }
    
    public List<T> getPaginatedList() {
        return mList;
    }

    @Override
    public void loadCachedData() {
        initPagination();
        getPage(mPagination.getNextNum(), true);
    }

    @Override
    public void loadRemoteData() {
        initPagination();
        getPage(mPagination.getNextNum(), false);
    }
    
    public int getCurrentPageIndex() {
        return mPagination.getPage();
    }

    public abstract void getPage(int pageNum, boolean fromCache);

    protected void onGetPageResponseSuccess(Page<T> page, boolean fromCache) {
        System.out.println("SUCCESS called "+((fromCache)?"from CACHE":"from SERVER"));

        if(page == null){
            System.out.println("PAGE WAS NULL");
        }else{
            mPagination = page.getPagination();

            // A first-page response empties the list before appending, so a refresh replaces the
            // earlier items instead of duplicating them. Later pages are appended.
            if (mPagination.isFirstPage()) {
                initList();
            }

            mList.addAll(page.getList());

            if (mDataLoaderCallback != null) {
                ((PaginationDataLoaderCallback)mDataLoaderCallback).onPageFetchSuccess(this, fromCache);
            }
        }
    }

    protected void onGetPageResponseError(String error) {
        System.out.println("FAILLL");
        if (mDataLoaderCallback != null) {
            ((PaginationDataLoaderCallback)mDataLoaderCallback).onPageFetchError(this, error);
        }
    }

    public int getPerPageItemCount() {
        return mPagination.getPerPage();
    }

}
