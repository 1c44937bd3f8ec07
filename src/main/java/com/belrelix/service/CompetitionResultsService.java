/*
 * Forwards competition-result requests and cancellations to the HL_API competition DAO, and relays
 * successful responses to the single listener stored here.
 */
package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.CompetitionDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.domain.ConcreteCompetition;

public class CompetitionResultsService implements CompetitionResultsController, CompetitionDAO.CompetitionResultsDAOListener{
	private CompetitionDAO mCompetitionDao;
	private CompetitionResultsListener mListener;
	public CompetitionResultsService(Context context) {
		mCompetitionDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context).getCompetitionDAO();
		// The service registers itself with the DAO here, so the listener given later through
		// setCompetitionResultsListener must be in place before any response arrives.
		mCompetitionDao.setCompetitionResultsDAOListener(this);
	}
	@Override
	public void retrieveCompetitionResults(boolean ignoreCache, int circleId, String mRequestTag) {
		mCompetitionDao.getCompetitionResults(ignoreCache, circleId, mRequestTag);
	}	
	@Override
	public void setCompetitionResultsListener(CompetitionResultsListener listener) {
		mListener = listener;
	}
	@Override
	public void cancelRequest(String requestTage) {
		mCompetitionDao.cancelRequest(requestTage);
		
	}
	@Override
	public void onCompetitionResultsResponseSuccess(ConcreteCompetition mConcreteCompetitionObj) {
		// Results are reported through onCompetitionResultsFetchCompleted, with this service
		// passed as the controller argument.
		mListener.onCompetitionResultsFetchCompleted(mConcreteCompetitionObj, this);
		
	}
	@Override
	public void onCompetitionResultsResponseError() {
		
	}
	
}
