/*
 * Connects the leaderboards screen layout to a LeaderboardsModel. View events (category taps,
 * circle spinner changes, pull to refresh and user taps) go to the model, and the model's
 * callbacks push the community name, circle list, leaderboards and competition results back into
 * the view. The view is inflated in onCreateView, the model is built in onActivityCreated, and the
 * first load is posted 350 ms later on a Handler tied to the UI thread. onStop cancels requests
 * and onStart issues them again. onPause and onResume bracket analytics events for the screen.
 */
package com.belrelix.leaderboards;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.domain.Circle;
import com.belrelix.domain.Community;
import com.belrelix.domain.ConcreteCompetition;
import com.belrelix.domain.Leaderboard;
import com.belrelix.domain.User;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class LeaderboardsFragment extends Fragment implements LeaderboardsView.EventListener, LeaderboardsModel.DataLoaderCallback {

    /**
     * Shared instance handed out by getInstance; onDetach clears it only when it still points at
     * this fragment.
     */
    static LeaderboardsFragment mInstance;

    private LeaderboardsModel mModel;
    private LeaderboardsView mView;
    /**
     * Set in onStop and cleared in onStart, so onStart reloads only when a stop has cancelled
     * pending requests.
     */
    private boolean mRequestsCancelled;

    /**
     * Keeps one shared instance in a static field, so later calls return the same fragment object
     * until it is detached.
     */
    public static LeaderboardsFragment getInstance() {
        if (mInstance == null) {
            mInstance = new LeaderboardsFragment();
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a LeaderboardsView for this cast; attachToRoot is false because
        // the fragment manager adds the returned view to the container itself.
        mView = (LeaderboardsView) inflater.inflate(R.layout.fragment_leaderboards, container, false);
        mView.setEventListener(this);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is non-null by this callback, and the model uses it as the context for its
        // services.
        mModel = new LeaderboardsModel(getActivity());
        mModel.setDataLoaderCallback(this);
        // The delayed load below serves the new model, so onStart does not load it again.
        mRequestsCancelled = false;
        /**
         * Delay loading data for 350ms
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 350);
    }

    public void loadData() {
        mModel.loadData();
    }

    @Override
    public void onCommunityLeaderboardsCategoryClicked(final int leaderboardsCategory) {
        // The category is stored first so later user taps index the matching list; the board is
        // re-rendered only once a community leaderboard has been fetched, since the getter returns
        // null before that.
        mModel.setCommunityCategorySelected(leaderboardsCategory);
        Leaderboard communityLeaderboard = mModel.getCommunityLeaderboard();
        if (communityLeaderboard != null)
            mView.renderCommunityLeaderboard(mModel.getCommunityLeaderboard());
    }

    @Override
    public void onCircleLeaderboardsCategoryClicked(final int leaderboardsCategory) {
        mModel.setCircleCategorySelected(leaderboardsCategory);
        Leaderboard circleLeaderboard = mModel.getCircleLeaderboard();
        if (circleLeaderboard != null)
            mView.renderCircleLeaderboard(mModel.getCircleLeaderboard());
    }

    @Override
    public void onCircleChanged(int position) {
        // The position must be stored first because loadCircleData reads circleSelected to choose
        // which circle to request.
        mModel.setCircleSelected(position);
        mModel.loadCircleData();
    }

    @Override
    public void onRefresh() {
        // The refresh indicator started by the swipe is stopped again in onCircleLeaderboardFetch
        // or onFetchError.
        mModel.reloadData();
    }

    @Override
    public void onCommunityFetch(Community community){
        if(getActivity() != null) {
            mView.setCommunityName(community);
        }
    }

    @Override
    public void onCircleListFetch(List<Circle> circles, int selectedPosition) {
        if(getActivity() != null) {
            // The adapter is replaced before the selection is set, so the saved position indexes
            // the new list of names.
            mView.setCircleListToSpinner(circles);
            mView.setCircleSpinnerPosition(selectedPosition);
        }
    }

    @Override
    public void onDetach() {
        mModel.cancelRequest();
        super.onDetach();
        // The static reference is cleared only when it is this fragment, so a newer instance from
        // getInstance is kept.
        if (mInstance == this)
            mInstance = null;
    }

    @Override
    public void onCommunityLeaderboardFetch(Leaderboard communityLeaderboard) {
        if(getActivity() != null) {
            mView.renderCommunityLeaderboard(communityLeaderboard);
        }
    }

    @Override
    public void onCircleLeaderboardFetch(Leaderboard circleLeaderboard) {
        if(getActivity() != null) {
            mView.renderCircleLeaderboard(circleLeaderboard);
            // The refresh indicator is stopped when the circle board arrives, not the community
            // one.
            mView.stopRefreshing();
        }
    }

    @Override
    public void onFetchError() {
        // Each of the model's three fetch errors (profile, community board, circle board) ends the
        // refresh indicator.
        mView.stopRefreshing();
    }

    @Override
    public void onCommunityUserClicked(int userPosition) {
        // The model maps the row position to a User through its current community category; on
        // null nothing is opened.
        User user = mModel.getUserFromCommunity(userPosition);
        if(user != null) {
            switchToProfileActivity(user);
        }
    }

    @Override
    public void onCircleUserClicked(int userPosition) {
        User user = mModel.getUserFromCircle(userPosition);
        if(user != null) {
            switchToProfileActivity(user);
        }
    }

    private void switchToProfileActivity(User user) {
        // The user's id and name travel as extras under the keys USER_ID and USER_NAME.
        Intent i = new Intent(getActivity(), UserDataActivity.class);
        i.putExtra("USER_ID", user.getId());
        i.putExtra("USER_NAME", user.getName());
        startActivity(i);
    }

    @Override
    public void onStop() {
        // Pending model requests are cancelled whenever the fragment stops, and reissued on start.
        mModel.cancelRequest();
        mRequestsCancelled = true;
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRequestsCancelled && mModel != null) {
            mRequestsCancelled = false;
            loadData();
        }
    }

    @Override
    public void onPause() {
        // The end event is logged before super.onPause and the start event after super.onResume,
        // so each visible period of the screen is bracketed.
        AnalyticsUtils.logEndLeaderboard(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.logStartLeaderboard(getActivity());
    }

    @Override
    public void onCircleCompetitionResultsFetch(ConcreteCompetition results) {
        mView.renderCompetitionResults(results);
    }
}
