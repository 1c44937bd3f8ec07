/*
 * Fetches trending insights page by page through the HL_API insight DAO and passes the results to
 * the base pagination model, which the swim lane fragment reads. Each getPage call gets a DAO,
 * registers this model as its listener and requests eight items; cancel does nothing until the
 * first getPage. After a non-cached first page or any error, an EnvelopeToday event is posted on
 * the application bus.
 */
package com.belrelix.today;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightFilter;
import com.belrelix.domain.Page;
import com.belrelix.domain.Pagination;
import com.belrelix.model.BaseMultiPageInsightPaginationModel;
import com.belrelix.winsight.WinSightApplication;

/**
 *  Trending topic insight model in Today's Trending section
 */
public class TodaySwimLaneModel extends BaseMultiPageInsightPaginationModel {

    //Number of items per page in the swim lane
    public static final int SWIM_LANE_PER_PAGE_ITEM_NUMBER = 8;

    private Context mContext;

    private InsightFilter mFilter;

    @Override
    protected void initPagination() {
        // This page size matches SWIM_LANE_PER_PAGE_ITEM_NUMBER, so pagination counts the same
        // eight items that the fragment requests.
        mPagination = new Pagination(SWIM_LANE_PER_PAGE_ITEM_NUMBER);
    }

    public TodaySwimLaneModel(Context context, InsightFilter filter) {
        mContext = context;
        mFilter = filter;
    }

    /**
     * Cancel the request
     */
    @Override
    public void cancel() {
        if (mInsightDao != null)
            mInsightDao.cancelRequest("TodaysTrending" + mFilter.hashCode());
    }

    @Override
    public void getPage(int pageIndex, boolean fromCache) {
        mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getInsightDAO();
        mInsightDao.setGetInsightPageDAOListener(this);
        // The boolean is the inverse of fromCache, so a cached request passes false.
        mInsightDao.getTrendingInsightPage(mFilter, !fromCache, pageIndex, getPerPageItemCount());
    }

    @Override
    public void onGetInsightPageResponseSuccess(Page<Insight> insightPage, boolean returnedFromCache, InsightDAO dao) {
        super.onGetInsightPageResponseSuccess(insightPage, returnedFromCache, dao);

        // Cached results and pages after the first post nothing, so listeners hear once for each
        // network load of page one.
        if (!returnedFromCache) {
            if (getCurrentPageIndex() == 1) {
                //Post an event here for UI customization general purpose
                WinSightApplication.getInstance().getBus().post(new EnvelopeToday());
            }
        }
    }

    @Override
    public void onGetInsightPageResponseError(String error, InsightDAO dao) {
        super.onGetInsightPageResponseError(error, dao);

        //Post an event here for UI customization general purpose on error fetching.
        EnvelopeToday envelope = new EnvelopeToday();
        // Unlike the success path, an error posts an event on every page, not only the first.
        envelope.error = true;
        WinSightApplication.getInstance().getBus().post(envelope);
    }
}
