/*
 * Holds leaderboard state and chains the screen's network requests. loadData and reloadData fetch
 * the user profile, and its completion keeps the first community and the circle list and reports
 * them to the callback. It then requests the community leaderboard and, through loadCircleData,
 * the selected circle's leaderboard and competition results. Each result is stored where later
 * lookups need it and forwarded to the DataLoaderCallback, while errors are logged and reported as
 * onFetchError. Every request carries a string tag, and cancelRequest cancels all four tags. The
 * selected categories and circle index held here let user taps be mapped back to a User.
 */
package com.belrelix.leaderboards;

import android.content.Context;

import com.belrelix.domain.Circle;
import com.belrelix.domain.Community;
import com.belrelix.domain.ConcreteCompetition;
import com.belrelix.domain.Leaderboard;
import com.belrelix.domain.User;
import com.belrelix.service.CompetitionResultsController;
import com.belrelix.service.CompetitionResultsService;
import com.belrelix.service.LeaderboardsController;
import com.belrelix.service.LeaderboardsService;
import com.belrelix.service.UserProfileController;
import com.belrelix.service.UserProfileService;
import com.belrelix.utils.Logger;

import java.util.List;

import org.json.JSONObject;

public class LeaderboardsModel implements UserProfileController.UserProfileFetchListener,
		LeaderboardsController.LeaderboardsFetchListener,
		CompetitionResultsController.CompetitionResultsListener{

	/**
	 * Receives every result and error; it is set through setDataLoaderCallback after construction.
	 */
	private DataLoaderCallback mListener;

	private UserProfileController userProfileCtr;

	private Community community;
    private List<Circle> circles;
	private Leaderboard communityLeaderboard;
	private Leaderboard circleLeaderboard;
    /**
     * Index into circles of the circle whose board is shown; it is kept across reloads and sent
     * with each circle list so the spinner can reselect it.
     */
    private int circleSelected = 0;

	/*
    Int constants - 0: Most Insightful, 1: Most Builds, 2: Most Views
     */
	private int communityCategorySelected = 0;
	/**
	 * Uses the same 0, 1, 2 coding as the community category.
	 */
	private int circleCategorySelected = 0;

	/**
	 * Community and circle boards use separate controller instances, and each request carries its
	 * own tag.
	 */
	private LeaderboardsController leaderboardsCommunityCtr;
	private LeaderboardsController leaderboardsCircleCtr;

    private CompetitionResultsController competitionResultsCtr;

    public LeaderboardsModel(Context context) {
		// Each controller gets this model as its listener before any request is issued.
		userProfileCtr = new UserProfileService(context);
		userProfileCtr.setUserProfileFetchListener(this);
		leaderboardsCommunityCtr = new LeaderboardsService(context);
		leaderboardsCommunityCtr.setLeaderboardsFetchListener(this);
		leaderboardsCircleCtr = new LeaderboardsService(context);
		leaderboardsCircleCtr.setLeaderboardsFetchListener(this);
        competitionResultsCtr = new CompetitionResultsService(context);
        competitionResultsCtr.setCompetitionResultsListener(this);
	}

    public void setDataLoaderCallback(DataLoaderCallback cb) {
        this.mListener = cb;
    }

	/**
	 * These tags must match the tags passed when each request was issued.
	 */
	public void cancelRequest() {
		userProfileCtr.cancelRequest("LeaderboardsProfile");
		leaderboardsCommunityCtr.cancelRequest("LeaderboardsCommunity");
		leaderboardsCircleCtr.cancelRequest("LeaderboardsCircle");
        competitionResultsCtr.cancelRequest("LeaderboardsCompetitionResults");
	}

	public interface DataLoaderCallback {
        void onCommunityLeaderboardFetch(Leaderboard communityLeaderboard);
		void onCircleLeaderboardFetch(Leaderboard circleLeaderboard);
        void onFetchError();
		void onCommunityFetch(Community community);
        void onCircleListFetch(List<Circle> circles, int selectedCircle);
        void onCircleCompetitionResultsFetch(ConcreteCompetition results);
    }

	@Override
	public void onUserProfileFetchCompleted(User userProfile, JSONObject jsonObj) {
		// Only the first community is used; get(0) requires the profile to list at least one.
		this.community = userProfile.getCommunities().get(0);
		this.circles = userProfile.getCircles();
        if(mListener != null) {
            // The community name and circle list reach the view before the leaderboard requests
            // below are sent.
            mListener.onCommunityFetch(this.community);
            mListener.onCircleListFetch(this.circles, this.circleSelected);
        }
        leaderboardsCommunityCtr.retrieveCommunityLeaderboard(this.community.getId(), "LeaderboardsCommunity", true);
        // Uses the circle list just stored together with the current circleSelected.
        loadCircleData();
	}

	public int getCommunityCategorySelected() {
		return communityCategorySelected;
	}

	public void setCommunityCategorySelected(int communityCategorySelected) {
		this.communityCategorySelected = communityCategorySelected;
	}

	public int getCircleCategorySelected() {
		return circleCategorySelected;
	}

	public void setCircleCategorySelected(int circleCategorySelected) {
		this.circleCategorySelected = circleCategorySelected;
	}

	public void loadData() {
		// Two profile requests go out under the same tag, first with the flag false and then true;
		// reloadData sends only the true one.
		userProfileCtr.retrieveUserProfile("LeaderboardsProfile", false);
		userProfileCtr.retrieveUserProfile("LeaderboardsProfile", true);
	}

    public void reloadData() {
        // Every tagged request, including circle and competition ones, is cancelled before the
        // profile is requested again.
        cancelRequest();
        userProfileCtr.retrieveUserProfile("LeaderboardsProfile", true);
    }

	@Override
	public void onUserProfileFetchError() {
		Logger.e(Logger.LogFor.HL_LEADERBOARD, "LeaderboardsModel", "%s" ,"LeaderboardsModel Could not fetch Community and Circle List");
        mListener.onFetchError();
	}

	@Override
	public void onCommunityLeaderboardFetchSuccess(Leaderboard communityLeaderboard) {
		// Stored so a category tap can re-render the board and user taps can be resolved without a
		// new fetch.
		this.communityLeaderboard = communityLeaderboard;
        mListener.onCommunityLeaderboardFetch(communityLeaderboard);
	}

	@Override
	public void onCommunityLeaderboardFetchError() {
		Logger.e(Logger.LogFor.HL_LEADERBOARD, "LeaderboardsModel", "%s" ,"LeaderboardsModel Could not fetch Community Leaderboard");
        mListener.onFetchError();
	}

	@Override
	public void onCircleLeaderboardFetchSuccess(Leaderboard circleLeaderboard) {
		// Kept for the same re-render and user lookup uses as the community board.
		this.circleLeaderboard = circleLeaderboard;
        mListener.onCircleLeaderboardFetch(circleLeaderboard);
	}

	@Override
	public void onCircleLeaderboardFetchError() {
		Logger.e(Logger.LogFor.HL_LEADERBOARD, "LeaderboardsModel", "%s" ,"LeaderboardsModel Could not fetch Circle Leaderboard");
		mListener.onFetchError();
	}

    public Leaderboard getCommunityLeaderboard() {
        return communityLeaderboard;
    }

    public void setCommunityLeaderboard(Leaderboard communityLeaderboard) {
        this.communityLeaderboard = communityLeaderboard;
    }

    public Leaderboard getCircleLeaderboard() {
        return circleLeaderboard;
    }

    public void setCircleLeaderboard(Leaderboard circleLeaderboard) {
        this.circleLeaderboard = circleLeaderboard;
    }

    public int getCircleSelected() {
        return circleSelected;
    }

    public void setCircleSelected(int circleSelected) {
        this.circleSelected = circleSelected;
    }

    public void loadCircleData() {
        // With an empty circle list no circle board or competition results are requested.
        if(!circles.isEmpty()) {
            // Earlier circle board and competition results requests are cancelled, so a quick
            // circle switch does not leave older ones pending.
            leaderboardsCircleCtr.cancelRequest("LeaderboardsCircle");
            competitionResultsCtr.cancelRequest("LeaderboardsCompetitionResults");
            // Both requests use the id of circles.get(circleSelected), so circleSelected must be a
            // valid index into circles.
            leaderboardsCircleCtr.retrieveCircleLeaderboard(circles.get(circleSelected).getId(), "LeaderboardsCircle", true);
            competitionResultsCtr.retrieveCompetitionResults(true, circles.get(circleSelected).getId(), "LeaderboardsCompetitionResults");
        }
    }

    /**
     * The community category picks the list: 0 most insightful, 1 most builds, 2 most views, any
     * other value gives null. Example: category 1 and position 3 return
     * getMostBuilds().get(3).getUser().
     */
    @SuppressWarnings("unchecked")
    public User getUserFromCommunity(int position) {
        User user;
        try {
            if (communityCategorySelected == 0) {
                user = communityLeaderboard.getMostInsightful().get(position).getUser();
            } else if (communityCategorySelected == 1) {
                user = communityLeaderboard.getMostBuilds().get(position).getUser();
            } else if (communityCategorySelected == 2) {
                user = communityLeaderboard.getMostViews().get(position).getUser();
            } else {
                user = null;
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            user = null;
        }

        return user;
    }

    /**
     * Same mapping as getUserFromCommunity, driven by the circle category and the circle
     * leaderboard.
     */
    @SuppressWarnings("unchecked")
    public User getUserFromCircle(int position) {
        User user;
        try {
            if (circleCategorySelected == 0) {
                user = circleLeaderboard.getMostInsightful().get(position).getUser();
            } else if (circleCategorySelected == 1) {
                user = circleLeaderboard.getMostBuilds().get(position).getUser();
            } else if (circleCategorySelected == 2) {
                user = circleLeaderboard.getMostViews().get(position).getUser();
            } else {
                user = null;
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            user = null;
        }

        return user;
    }

    /**
     * Results delivered through this callback are dropped; only onCompetitionResultsFetchCompleted
     * forwards results to the listener.
     */
    @Override
    public void onCachedCompetitionResultsFetchCompleted(ConcreteCompetition result, CompetitionResultsController controller) {
    }

    @Override
    public void onCompetitionResultsFetchCompleted(ConcreteCompetition result, CompetitionResultsController controller) {
        if(mListener != null) {
            mListener.onCircleCompetitionResultsFetch(result);
        }
    }
}
