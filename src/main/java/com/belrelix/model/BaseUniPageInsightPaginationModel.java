/*
 * Model for insight lists that arrive in one response rather than in pages. A success replaces the
 * list and reports a non-cached page fetch to the callback, errors pass through, and cancel stops
 * the request on mInsightDao if it is set.
 */
package com.belrelix.model;

import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;

import java.util.List;

public abstract class BaseUniPageInsightPaginationModel extends
		BasePaginationModel<Insight> implements HlApiInsightDAO.GetInsightListDAOListener {

	protected InsightDAO mInsightDao;
	/**
	 * Read and written only through isLoaded and setLoaded; the callbacks leave it unchanged.
	 */
	private boolean mLoaded;
	
	public boolean isLoaded() {
		return mLoaded;
	}

	public void setLoaded(boolean mLoaded) {
		this.mLoaded = mLoaded;
	}

	@Override
	public void onGetInsightListResponseSuccess(
			List<Insight> insightList, InsightDAO insightDAO) {
		// The list is cleared before it is filled, so repeated responses never accumulate
		// duplicates.
		mList.clear();
		mList.addAll(insightList);
		if (mDataLoaderCallback != null) {
			((BasePaginationModel.PaginationDataLoaderCallback) mDataLoaderCallback)
					.onPageFetchSuccess(this, false);
		}
	}

	@Override
	public void onGetInsightListResponseError(String errorMessage,
			InsightDAO userDAO) {
		if (mDataLoaderCallback != null) {
			((BasePaginationModel.PaginationDataLoaderCallback) mDataLoaderCallback)
					.onPageFetchError(this, errorMessage);
		}
	}

	@Override
	public void cancel() {
		if (mInsightDao != null) {
			mInsightDao.cancelRequest();
		}
	}

}
