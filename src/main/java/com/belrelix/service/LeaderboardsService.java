/*
 * Passes leaderboard requests for a community or a circle straight to a LeaderboardsDAO from the
 * HL_API DAO factory, and relays each DAO response, success or error, to the matching method of
 * the registered LeaderboardsFetchListener. Responses carry no request tag, so the one listener
 * receives the results of every request made through this instance.
 */
package com.belrelix.service;

import android.content.Context;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.LeaderboardsDAO;
import com.belrelix.domain.Leaderboard;

public class LeaderboardsService implements LeaderboardsController, LeaderboardsDAO.LeaderboardsDAOListener{

	private LeaderboardsFetchListener listener;
	private LeaderboardsDAO leaderboardsDAO;
	
	public LeaderboardsService(Context context) {
		DAOFactory daoFactory = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, context);
		leaderboardsDAO = daoFactory.getLeaderboardsDAO();
		// This object becomes the DAO's listener at construction; the fetch listener must also be
		// set before responses arrive, since every callback calls it without a check.
		leaderboardsDAO.setLeaderboardsDAOListener(this);
	}
	
	@Override
	public void onGetCommunityLeaderboardResponseSuccess(
			Leaderboard communityLeaderboard) {
		listener.onCommunityLeaderboardFetchSuccess(communityLeaderboard);
	}

	@Override
	public void onGetCommunityLeaderboardResponseError() {
		listener.onCommunityLeaderboardFetchError();
	}

	@Override
	public void onGetCircleLeaderboardResponseSuccess(Leaderboard circleLeaderboard) {
		listener.onCircleLeaderboardFetchSuccess(circleLeaderboard);
	}

	@Override
	public void onGetCircleLeaderboardResponseError() {
		listener.onCircleLeaderboardFetchError();
	}

	@Override
	public void cancelRequest(String requestTag) {
		// The tag must match the one given to the retrieve call being cancelled.
		leaderboardsDAO.cancelRequest(requestTag);
	}
	
	@Override
	public void retrieveCommunityLeaderboard(int communityId, String requestTag, boolean isReadiness) {
		leaderboardsDAO.getCommunityLeaderboard(communityId, requestTag, isReadiness);
	}

	@Override
	public void retrieveCircleLeaderboard(int circleId, String requestTag, boolean isReadiness) {
		leaderboardsDAO.getCircleLeaderboard(circleId, requestTag, isReadiness);
	}
	
	@Override
	public void setLeaderboardsFetchListener(
			LeaderboardsFetchListener listener) {
		this.listener = listener;
	}
	
}
