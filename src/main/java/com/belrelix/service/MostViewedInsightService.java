/*
 * Adapts the HL API insight DAO to the most-viewed contract. The constructor obtains the DAO and
 * registers this object as its listener, so every response comes back here.
 * retrieveMostViewedInsights asks for the user's most viewed insights, and each DAO callback is
 * mapped to an op code and relayed to the one stored listener. The listener must be set before the
 * first response arrives, because the relays call it without a null check.
 */
package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;

import java.util.List;

public class MostViewedInsightService implements MostViewedInsightController, HlApiInsightDAO.GetInsightsDAOListener {
    private MostViewedInsightsListener mListener;
    private InsightDAO mInsightDao;

    public MostViewedInsightService(Context context) {

        mInsightDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getInsightDAO();
        mInsightDao.setGetInsightsListener(this);
    }

    @Override
    public void retrieveMostViewedInsights(boolean cacheFetchOnly, String requestTag) {
        // The same tag is what cancelRequest later hands to this DAO to stop the fetch.
        mInsightDao.getInsights(InsightDAO.Criteria.USER_MOST_VIEWED, NUM_MOST_VIEWED_INSIGHTS, cacheFetchOnly, requestTag);
    }

    @Override
    public void setMostViewedInsightsListener(MostViewedInsightsListener mostViewedInsightsListener) {
        mListener = mostViewedInsightsListener;
    }

    @Override
    public void onGetInsightsResponseSuccess(List<Insight> insightList, InsightDAO insightDao) {
        mListener.onMostViewedInsightsFetchCompleted(MostViewedInsightsOpCode.SUCCESS, insightList);
    }

    @Override
    public void onGetInsightsResponseError(List<Insight> insightList, InsightDAO insightDao) {
        // Errors still forward whatever list the DAO supplied, so the listener must check the op
        // code before using the list.
        mListener.onMostViewedInsightsFetchCompleted(MostViewedInsightsOpCode.SERVER_ERROR, insightList);
    }

    @Override
    public void onGetCachedInsightsResponseSuccess(List<Insight> insightList, InsightDAO insightDao) {
        mListener.onCachedMostViewedInsightsFetchCompleted(MostViewedInsightsOpCode.SUCCESS, insightList);
    }

    @Override
    public void onGetCachedInsightsResponseError(List<Insight> insightList, InsightDAO insightDao) {
        mListener.onCachedMostViewedInsightsFetchCompleted(MostViewedInsightsOpCode.CACHE_ERROR, insightList);
    }

    @Override
    public void cancelRequest(String requestTag) {
        mInsightDao.cancelRequest(requestTag);
    }
}
