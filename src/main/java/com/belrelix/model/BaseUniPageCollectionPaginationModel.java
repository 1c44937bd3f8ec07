/*
 * Model for collection lists that arrive in a single response. A success replaces the whole list
 * and is reported to the callback as a non-cached page fetch, errors are passed straight through,
 * and cancel stops the request on mCollectionDao when one is set.
 */
package com.belrelix.model;

import com.belrelix.dao.CollectionsDAO;
import com.belrelix.dao.HlApiCollectionsDAO;
import com.belrelix.domain.Collections;

import java.util.List;

public abstract class BaseUniPageCollectionPaginationModel extends
		BasePaginationModel<Collections> implements
		HlApiCollectionsDAO.GetCollectionsListDAOListener {

	protected CollectionsDAO mCollectionDao;
	/**
	 * Held for callers through isLoaded and setLoaded; the response callbacks here do not change
	 * it.
	 */
	private boolean mLoaded;
	
	public boolean isLoaded() {
		return mLoaded;
	}

	public void setLoaded(boolean mLoaded) {
		this.mLoaded = mLoaded;
	}

	@Override
	public void onGetCollectionsListResponseSuccess(
			List<Collections> collectionList, CollectionsDAO collectionDao) {
		// Clearing first makes each response replace the list contents rather than extend them.
		mList.clear();
		mList.addAll(collectionList);
		if (mDataLoaderCallback != null) {
			((BasePaginationModel.PaginationDataLoaderCallback) mDataLoaderCallback)
					.onPageFetchSuccess(this, false);
		}
	}

	@Override
	public void onGetCollectionsListResponseError(String errorMessage,
			CollectionsDAO collectionsDAO) {
		if (mDataLoaderCallback != null) {
			((BasePaginationModel.PaginationDataLoaderCallback) mDataLoaderCallback)
					.onPageFetchError(this, errorMessage);
		}
	}

	@Override
	public void cancel() {
		if (mCollectionDao != null) {
			mCollectionDao.cancelRequest();
		}
	}

}
