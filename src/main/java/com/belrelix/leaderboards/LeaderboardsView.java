/*
 * Custom SwipeRefreshLayout used as the root of the leaderboards layout. After inflation it binds
 * its child views, sets fonts and refresh colours, and listens to both BoardViews and the circle
 * spinner. Each touch event becomes an EventListener call: board category taps become index 0, 1
 * or 2 for the community or circle board, user taps a row position, spinner choices a circle
 * position and a swipe a refresh. The render methods hand fetched data to the boards and text
 * views. setEventListener must be called before any event arrives, since the callbacks use
 * mListener directly.
 */
package com.belrelix.leaderboards;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.domain.Circle;
import com.belrelix.domain.Community;
import com.belrelix.domain.ConcreteCompetition;
import com.belrelix.domain.Leaderboard;
import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener
        , BoardView.BoardEventListener, AdapterView.OnItemSelectedListener {

    /**
     * View injection using ButterKnife library
     */
    @Bind(R.id.community_leaderboard) BoardView communityBoard;
    @Bind(R.id.circle_leaderboard) BoardView circleBoard;
    @Bind(R.id.leaderboards_spinner_circle) Spinner circleSpinner;
    @Bind(R.id.leaderboards_circle_spinner_title) TextView circleSpinnerTitle;
    @Bind(R.id.leaderboards_community_name) TextView communityName;
    @Bind(R.id.leaderboards_competitions_title) TextView competitionsTitle;
    @Bind({R.id.leaderboards_competitions_message}) TextView competitionsResult;

    /**
     * Set only through init by the attribute constructor; used for fonts and the spinner adapter.
     */
    private Context context;

    private EventListener mListener;

    private LeaderboardsSpinnerAdapter spinnerArrayAdapter;

    /**
     * This constructor skips init, leaving context and the refresh listener unset.
     */
    public LeaderboardsView(Context context) {
        super(context);
    }

    public LeaderboardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor init is skipped, and setupView skips font loading there too.
        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        this.context = context;
        setOnRefreshListener(this);
    }

    public void setEventListener(EventListener mListener){
        this.mListener = mListener;
    }

    @Override
    public void onRefresh() {
        mListener.onRefresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation finishes, so binding happens here; it must precede
        // setupView and setupListeners, which use the bound fields.
        ButterKnife.bind(this);
        setupView();
        setupListeners();
    }

    private void setupView() {
        if(!isInEditMode()) {
            FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, communityName, competitionsResult, circleSpinnerTitle);
            FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_MEDIUM, competitionsTitle);
        }
        // The refresh indicator cycles through these four colours, applied in edit mode as well.
        setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void setupListeners() {
        communityBoard.setEventListener(this);
        circleBoard.setEventListener(this);
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void setCommunityName(Community community) {
        communityName.setText(community.getName());
    }

    public void setCircleListToSpinner(List<Circle> circles) {
        List<String> circleNames = new ArrayList<>();
        // Names are added in list order, so spinner position i is circle i, the index the model
        // stores as circleSelected.
        for (int i = 0; i < circles.size(); i++) {
            circleNames.add(circles.get(i).getName());
        }
        // A new adapter is built for each list, with the custom row layout for the closed spinner
        // and the platform drop-down layout for the open list.
        spinnerArrayAdapter = new LeaderboardsSpinnerAdapter(context, R.layout.item_leaderboards_circle_spinner, circleNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        circleSpinner.setAdapter(spinnerArrayAdapter);
        // The selection listener is attached after the adapter, so position events refer to the
        // new names.
        circleSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Render board data inside view
     *
     * @param communityLeaderboard
     */
    public void renderCommunityLeaderboard(Leaderboard communityLeaderboard) {
        communityBoard.renderBoard(communityLeaderboard);
    }

    /**
     * Render circle data inside view
     *
     * @param circleLeaderboard
     */
    public void renderCircleLeaderboard(Leaderboard circleLeaderboard) {
        circleBoard.renderBoard(circleLeaderboard);
    }

    @Override
    public void onMostInsightfulClicked(BoardView view) {
        // The sender is identified by reference; the codes 0, 1, 2 match the model's most
        // insightful, most builds and most views lists.
        if (view == communityBoard)
            mListener.onCommunityLeaderboardsCategoryClicked(0);
        else if (view == circleBoard)
            mListener.onCircleLeaderboardsCategoryClicked(0);
    }

    @Override
    public void onMostBuildsClicked(BoardView view) {
        if (view == communityBoard)
            mListener.onCommunityLeaderboardsCategoryClicked(1);
        else if (view == circleBoard)
            mListener.onCircleLeaderboardsCategoryClicked(1);
    }

    @Override
    public void onMostViewsClicked(BoardView view) {
        if (view == communityBoard)
            mListener.onCommunityLeaderboardsCategoryClicked(2);
        else if (view == circleBoard)
            mListener.onCircleLeaderboardsCategoryClicked(2);
    }

    @Override
    public void onUserClicked(BoardView view, int userPosition) {
        // The row position is passed on unchanged; the model maps it through that board's current
        // category.
        if(view == communityBoard) {
            mListener.onCommunityUserClicked(userPosition);
        }
        else if (view == circleBoard){
            mListener.onCircleUserClicked(userPosition);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position equals the circle's index in the model's list.
        mListener.onCircleChanged(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public interface EventListener {
        void onCommunityLeaderboardsCategoryClicked(final int leaderboardsCategory);

        void onCircleLeaderboardsCategoryClicked(final int leaderboardsCategory);

        void onCircleChanged(int position);

        void onRefresh();

        void onCommunityUserClicked(int userPosition);

        void onCircleUserClicked(int userPosition);
    }

    public void setCircleSpinnerPosition(int selectedPosition) {
        circleSpinner.setSelection(selectedPosition);
    }

    /**
     * Closed spinner rows are inflated from item_leaderboards_circle_spinner and show the name in
     * circles_spinner_txt with the light font.
     */
    private static class LeaderboardsSpinnerAdapter extends ArrayAdapter<String>{

        private LayoutInflater mInflater=null;

        private Context context;
        private List<String> items;

        private LeaderboardsSpinnerAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
            this.context = context;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View row = mInflater.inflate(R.layout.item_leaderboards_circle_spinner, parent, false);
            TextView view = (TextView)row.findViewById(R.id.circles_spinner_txt);
            view.setText(items.get(position));
            FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, view);
            return row;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            // The cast holds because the drop-down layout set in setCircleListToSpinner has a
            // TextView root; the same light font is applied.
            TextView view = (TextView)super.getDropDownView(position, convertView, parent);
            FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, view);
            return view;
        }
    }

    /**
     * Shows the competition's title and message in the two competition text views.
     */
    public void renderCompetitionResults(ConcreteCompetition results) {
        competitionsTitle.setText(results.getTitle());
        competitionsResult.setText(results.getMessage());
    }
}
