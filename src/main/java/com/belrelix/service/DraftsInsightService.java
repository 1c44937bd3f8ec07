/*
 * Serves draft insights from the local database DAO synchronously: retrieveDraftInsights queries
 * the drafts and reports them to the listener before it returns.
 */
package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlLocalDatabaseDAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.domain.Insight;

import java.util.List;

public class DraftsInsightService implements DraftsInsightController {
	private InsightDAO mDbInsightDao;
	private List<Insight> mInsightsList;
	private DraftInsightsListener mListener;
	
	public DraftsInsightService(Context context) {
		mDbInsightDao = HlLocalDatabaseDAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, context).getInsightDAO();
	}

	@Override
	public void retrieveDraftInsights(boolean ignoreCache, String requestTag) {
		mInsightsList = mDbInsightDao.getInsights(InsightDAO.Criteria.DRAFT,0, ignoreCache, requestTag);
		// The listener is called on the caller's thread with SUCCESS and the list as returned, so
		// setDraftInsightsListener must run first.
		mListener.onDraftInsightsFetchCompleted(DraftsInsightControllerOpCode.SUCCESS, mInsightsList);
	}

	@Override
	public void deleteDraftInsight(Insight mInsight) {
		// Deletion reports nothing to the listener; onDraftInsightsDeleted is not called here.
		mDbInsightDao.deleteInsight(mInsight, true);
	}

	@Override
	public void setDraftInsightsListener(DraftInsightsListener listener) {
		mListener = listener;
	}

}
