/*
 * Loads trending insight pages for one filter, eight items per page, through the API-backed
 * insight DAO, and announces results on the application bus. getPage builds a new DAO on each call
 * and registers this model as its listener before requesting, so responses arrive at the
 * overridden callbacks, which let the base class handle the page first. The success envelope is
 * posted only for a fresh first page, while an error envelope is posted on every failure.
 */
package com.belrelix.circles;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightFilter;
import com.belrelix.domain.Page;
import com.belrelix.domain.Pagination;
import com.belrelix.model.BaseMultiPageInsightPaginationModel;
import com.belrelix.winsight.WinSightApplication;

public class CirclesSwimLaneModel extends BaseMultiPageInsightPaginationModel {

	public static final int SWIM_LANE_PER_PAGE_ITEM_NUMBER = 8;
	
	private Context mContext;
	private InsightFilter mFilter;
	
	@Override
	protected void initPagination()
	{
	    mPagination = new Pagination(SWIM_LANE_PER_PAGE_ITEM_NUMBER);
	}
	
	public CirclesSwimLaneModel(Context context, InsightFilter filter) {
		mContext = context;
		mFilter = filter;
	}
	
	@Override
	public void cancel() {
		if(mInsightDao != null) {
			// Does nothing until getPage has created a DAO; the tag joins a fixed prefix with the
			// filter's hash code, so models with equal filter hashes pass the same tag.
			mInsightDao.cancelRequest("TodaysTrending" + mFilter.hashCode());
		}
	}

	@Override
	public void getPage(int pageNumber, boolean cacheForRetry) {
		mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getInsightDAO();
	    mInsightDao.setGetInsightPageDAOListener(this);
	    // The second argument is the negation of cacheForRetry, so a retry-caching call passes
	    // false here.
	    mInsightDao.getTrendingInsightPage(mFilter, !cacheForRetry, pageNumber, getPerPageItemCount());
	}

	@Override
	public void onGetInsightPageResponseSuccess(Page<Insight> pageResult, boolean requestFromMemory, InsightDAO dao) {
		super.onGetInsightPageResponseSuccess(pageResult, requestFromMemory, dao);
		// A first page served from memory, or any later page, posts nothing; only a network
		// response for page index 1 notifies subscribers.
		if(!requestFromMemory && 1 == getCurrentPageIndex()) {
			WinSightApplication.getInstance().getBus().post(new EnvelopeCircles());
		}
	}

	@Override
	public void onGetInsightPageResponseError(String errorMessage, InsightDAO dao) {
		super.onGetInsightPageResponseError(errorMessage, dao);
		// Failures post for any page, with error set so subscribers can tell them apart from the
		// success envelope.
		EnvelopeCircles envelope = new EnvelopeCircles();
		envelope.error = true;
		WinSightApplication.getInstance().getBus().post(envelope);
	}
}
