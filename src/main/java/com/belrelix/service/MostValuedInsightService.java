/*
 * Fetches the user's most valued insights through an InsightDAO from the HL_API factory, asking
 * for the USER_MOST_VALUABLE criteria and NUM_MOST_VALUED_INSIGHTS items. The DAO answers through
 * four callbacks: server results go to onMostValuedInsightsFetchCompleted and cached results to
 * onCachedMostValuedInsightsFetchCompleted, tagged SUCCESS, SERVER_ERROR or CACHE_ERROR. The
 * listener must be set before any response arrives.
 */
package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlApiInsightDAO;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;

import java.util.List;

public class MostValuedInsightService implements MostValuedInsightController, HlApiInsightDAO.GetInsightsDAOListener {

	private MostValuedInsightController.MostValuedInsightsListener mListener;
	private InsightDAO mInsightDao;
	
	public MostValuedInsightService(Context context){
		DAOFactory daoFactory = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context);
		mInsightDao = daoFactory.getInsightDAO();
		mInsightDao.setGetInsightsListener(this);
	}
	
	@Override
	public void retrieveMostValuedInsights(boolean shouldIgnoreCache, String requestTag) {		
		// shouldIgnoreCache and requestTag pass through unchanged; the same tag later identifies
		// this request for cancelRequest.
		mInsightDao.getInsights(InsightDAO.Criteria.USER_MOST_VALUABLE, NUM_MOST_VALUED_INSIGHTS, shouldIgnoreCache, requestTag);
	}

	@Override
	public void setMostValuedInsightsListener(
			MostValuedInsightController.MostValuedInsightsListener listener) {
		mListener = listener;
	}

	@Override
	public void onGetInsightsResponseSuccess(List<Insight> mostValuedInsightList, InsightDAO insightDAO) {
		mListener.onMostValuedInsightsFetchCompleted(MostValuedInsightController.MostValuedInsightsOpCode.SUCCESS, mostValuedInsightList);
	}

	@Override
	public void onGetInsightsResponseError(List<Insight> insightList, InsightDAO insightDAO) {
		// Error callbacks still forward whatever list the DAO supplied, so the listener must check
		// the op code rather than the list to tell success from failure.
		mListener.onMostValuedInsightsFetchCompleted(MostValuedInsightController.MostValuedInsightsOpCode.SERVER_ERROR, insightList);
	}

	@Override
	public void onGetCachedInsightsResponseSuccess(List<Insight> cachedInsightList, InsightDAO insightDAO) {
		mListener.onCachedMostValuedInsightsFetchCompleted(MostValuedInsightController.MostValuedInsightsOpCode.SUCCESS, cachedInsightList);

	}

	@Override
	public void onGetCachedInsightsResponseError(List<Insight> cachedInsightList, InsightDAO insightDAO) {
		mListener.onCachedMostValuedInsightsFetchCompleted(MostValuedInsightController.MostValuedInsightsOpCode.CACHE_ERROR, cachedInsightList);
	}

	@Override
	public void cancelRequest(String requestTag) {
		mInsightDao.cancelRequest(requestTag);
	}
	
}
