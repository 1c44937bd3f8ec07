/*
 * Contract for fetching community and circle leaderboards asynchronously: results come back
 * through one LeaderboardsFetchListener, and a request started with a tag can be cancelled by
 * passing the same tag to cancelRequest.
 */
package com.belrelix.service;

import com.belrelix.domain.Leaderboard;

public interface LeaderboardsController {

	static interface LeaderboardsFetchListener{
		void onCommunityLeaderboardFetchSuccess(Leaderboard communityLeaderboard);
		void onCommunityLeaderboardFetchError();
		void onCircleLeaderboardFetchSuccess(Leaderboard circleLeaderboard);
		void onCircleLeaderboardFetchError();
	}
	
	void setLeaderboardsFetchListener(LeaderboardsController.LeaderboardsFetchListener listener);
	void retrieveCommunityLeaderboard(int communityId, String requestTag, boolean isRediness);
	void retrieveCircleLeaderboard(int circleId, String requestTag, boolean isReadiness);
	void cancelRequest(String requestTag);
	
}
