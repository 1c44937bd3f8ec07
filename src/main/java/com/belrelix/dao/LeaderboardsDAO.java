/*
 * Fetches a community or circle leaderboard by id, each call taking a request tag and an override
 * flag; one listener receives success and error callbacks for both kinds, and the error callbacks
 * take no arguments, so failures arrive without detail.
 */
package com.belrelix.dao;

import com.belrelix.domain.Leaderboard;

public interface LeaderboardsDAO {

    public interface LeaderboardsDAOListener {
        public void onGetCircleLeaderboardResponseSuccess(Leaderboard leaderboard);

        public void onGetCircleLeaderboardResponseError();

        public void onGetCommunityLeaderboardResponseSuccess(Leaderboard communityLeaderboard);

        public void onGetCommunityLeaderboardResponseError();
    }


    public void setLeaderboardsDAOListener(LeaderboardsDAOListener listener);

    public Leaderboard getCommunityLeaderboard(int communityId, String tag, boolean override);

    public void cancelRequest(String tag);

    public Leaderboard getCircleLeaderboard(int circleId, String tag, boolean override);

}
