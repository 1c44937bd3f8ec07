/*
 * A RelativeLayout that shows up to four leaderboard rows, each a name, a score text and a
 * horizontal bar, for one of three categories chosen with toggle buttons. Once inflation ends, it
 * binds its child views, groups the rows into lists indexed by position, applies fonts, selects
 * the first category and listens for clicks. A category click swaps the button states and icons,
 * then tells the BoardEventListener. A name click reports its row index. renderBoard reads
 * whichever button is selected, takes the matching list from a Leaderboard, fills rows from the
 * top and blanks the rest.
 */
package com.belrelix.leaderboards;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.domain.ConcreteLeaderboard;
import com.belrelix.domain.Leaderboard;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * UI for select and display leaderboards data
 */
public class BoardView extends RelativeLayout implements View.OnClickListener {

    /**
     * Stored by init from every constructor and used in setupView to apply fonts.
     */
    private Context context;
    @Bind(R.id.leaderboards_user_0) TextView userName0;
    @Bind(R.id.leaderboards_user_1) TextView userName1;
    @Bind(R.id.leaderboards_user_2) TextView userName2;
    @Bind(R.id.leaderboards_user_3) TextView userName3;
    @Bind(R.id.leaderboards_score_0) TextView userScore0;
    @Bind(R.id.leaderboards_score_1) TextView userScore1;
    @Bind(R.id.leaderboards_score_2) TextView userScore2;
    @Bind(R.id.leaderboards_score_3) TextView userScore3;
    @Bind(R.id.leaderboards_score_layout) LinearLayout scoreLayout;

    /**
     * Each bar's width is set through LinearLayout.LayoutParams in renderBar and clearBar, so the
     * bars must sit directly inside a LinearLayout.
     */
    @Bind(R.id.leaderboards_bar_0) View userScoreBar0;
    @Bind(R.id.leaderboards_bar_1) View userScoreBar1;
    @Bind(R.id.leaderboards_bar_2) View userScoreBar2;
    @Bind(R.id.leaderboards_bar_3) View userScoreBar3;
    /**
     * Filled in setupView in order 0 to 3, so list index equals row position. Their size of four
     * caps how many rows renderBoard clears.
     */
    private List<TextView> userNames;
    private List<TextView> userScores;
    private List<View> userScoreBars;

    /**
     * The selected flag on these three buttons is the only record of the current category.
     * renderBoard reads it to choose which list to show.
     */
    @Bind(R.id.leaderboards_most_insightful_btn) View mostInsightfulBtn;
    @Bind(R.id.leaderboards_most_builds_btn) View mostBuildsBtn;
    @Bind(R.id.leaderboards_most_views_btn) View mostViewsBtn;
    @Bind(R.id.leaderboards_most_insightful_icon) ImageView mostInsightfulIcon;
    @Bind(R.id.leaderboards_most_builds_icon) ImageView mostBuildsIcon;
    @Bind(R.id.leaderboards_most_views_icon) ImageView mostViewsIcon;
    /**
     * onClick calls this without checking for null, so setEventListener must be called before the
     * user can click.
     */
    private BoardEventListener listener;

    /**
     * Category callbacks fire after the buttons have already switched, so a renderBoard call made
     * inside them shows the newly chosen category. onUserClicked passes a row index from 0 to 3.
     */
    public interface BoardEventListener {
        void onMostInsightfulClicked(BoardView view);
        void onMostBuildsClicked(BoardView view);
        void onMostViewsClicked(BoardView view);
        void onUserClicked(BoardView view, int position);
    }

    /**
     * All three constructors only store the context. Child views do not exist until inflation
     * ends, so lookups wait for onFinishInflate.
     */
    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BoardView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because setupView and setupListeners both dereference the bound
        // fields.
        ButterKnife.bind(this);
        setupView();
        setupListeners();
    }

    private void setupListeners() {
        mostInsightfulBtn.setOnClickListener(this);
        mostBuildsBtn.setOnClickListener(this);
        mostViewsBtn.setOnClickListener(this);

        userName0.setOnClickListener(this);
        userName1.setOnClickListener(this);
        userName2.setOnClickListener(this);
        userName3.setOnClickListener(this);
    }

    private void setupView() {
        // lists used to find the views by position in renderBar() and clearBar()
        userNames = new ArrayList<>();
        userNames.add(userName0);
        userNames.add(userName1);
        userNames.add(userName2);
        userNames.add(userName3);

        userScores = new ArrayList<>();
        userScores.add(userScore0);
        userScores.add(userScore1);
        userScores.add(userScore2);
        userScores.add(userScore3);

        userScoreBars = new ArrayList<>();
        userScoreBars.add(userScoreBar0);
        userScoreBars.add(userScoreBar1);
        userScoreBars.add(userScoreBar2);
        userScoreBars.add(userScoreBar3);

        FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, userName0);
        FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, userName1);
        FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, userName2);
        FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, userName3);

        FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, userScore0);
        FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, userScore1);
        FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, userScore2);
        FontUtils.setTextViewFont(context, FontUtils.FONT_ROBOTO_LIGHT, userScore3);

        // Gives renderBoard a selected category before the user has clicked anything.
        selectOnlyMostInsightfulBtn();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below are ignored.
        switch (v.getId()) {
            case R.id.leaderboards_most_insightful_btn:
                selectOnlyMostInsightfulBtn();
                listener.onMostInsightfulClicked(this);
                break;
            case R.id.leaderboards_most_builds_btn:
                selectOnlyMostBuildsBtn();
                listener.onMostBuildsClicked(this);
                break;
            case R.id.leaderboards_most_views_btn:
                selectOnlyMostViewsBtn();
                listener.onMostViewsClicked(this);
                break;
            // clearBar turns off clicks on empty rows after a render, so these cases fire only for
            // rows that renderBar has filled.
            case R.id.leaderboards_user_0:
                listener.onUserClicked(this, 0);
                break;
            case R.id.leaderboards_user_1:
                listener.onUserClicked(this, 1);
                break;
            case R.id.leaderboards_user_2:
                listener.onUserClicked(this, 2);
                break;
            case R.id.leaderboards_user_3:
                listener.onUserClicked(this, 3);
                break;
        }
    }

    /**
     * Each select method sets all three selected flags and all three icons, so exactly one button
     * ends up selected whichever state came before.
     */
    private void selectOnlyMostInsightfulBtn() {
        mostInsightfulBtn.setSelected(true);
        mostBuildsBtn.setSelected(false);
        mostViewsBtn.setSelected(false);

        mostInsightfulIcon.setImageResource(R.drawable.green_combine);
        mostBuildsIcon.setImageResource(R.drawable.ic_tab_build_selected);
        mostViewsIcon.setImageResource(R.drawable.ic_tab_views_selected);
    }

    private void selectOnlyMostBuildsBtn() {
        mostInsightfulBtn.setSelected(false);
        mostBuildsBtn.setSelected(true);
        mostViewsBtn.setSelected(false);

        mostInsightfulIcon.setImageResource(R.drawable.white_combine);
        mostBuildsIcon.setImageResource(R.drawable.green_build);
        mostViewsIcon.setImageResource(R.drawable.ic_tab_views_selected);
    }

    private void selectOnlyMostViewsBtn() {
        mostInsightfulBtn.setSelected(false);
        mostBuildsBtn.setSelected(false);
        mostViewsBtn.setSelected(true);

        mostInsightfulIcon.setImageResource(R.drawable.white_combine);
        mostBuildsIcon.setImageResource(R.drawable.ic_tab_build_selected);
        mostViewsIcon.setImageResource(R.drawable.ic_tab_views_normal);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void setEventListener(BoardEventListener listener) {
        this.listener = listener;
    }

    public void renderBoard(Leaderboard leaderboard) {
        if (leaderboard == null) {
            // A null leaderboard is logged and the rows keep whatever they showed before.
            Logger.e(Logger.LogFor.HL_LEADERBOARD, "BoardView", "%s", "renderBoard() Leaderboard is null");
            return;
        }

        List<ConcreteLeaderboard.BoardEntry> selectedBoard = null;

        // Checked in a fixed order; the select methods keep exactly one of these flags true.
        if (mostInsightfulBtn.isSelected()) {
            selectedBoard = leaderboard.getMostInsightful();
        } else if (mostBuildsBtn.isSelected()) {
            selectedBoard = leaderboard.getMostBuilds();
        } else if (mostViewsBtn.isSelected()) {
            selectedBoard = leaderboard.getMostViews();
        }

        // render board only if we have data
        if (!selectedBoard.isEmpty()) {
            // Converts 16 dp to pixels using the system density. For example, density 2 gives 32
            // px, so a 600 px score layout leaves 568 px for the longest bar.
            int padding = (int) (16 * Resources.getSystem().getDisplayMetrics().density);
            int layoutMaxWidth = scoreLayout.getWidth() - padding;
            int leaderbaordSize = selectedBoard.size();
            int leaderboardsMaxSize = userScoreBars.size();
            // The highest score in the whole list becomes the full-width reference for every bar.
            int maxScore = findMaxScore(selectedBoard);

            for (int i = 0; i < leaderbaordSize; i++) {
                // Entry i is drawn in row i.
                renderBar(i, selectedBoard.get(i), maxScore, layoutMaxWidth, leaderbaordSize);
            }

            // Blanks the rows below the last entry. With 2 entries, rows 0 and 1 are filled and
            // rows 2 and 3 are cleared.
            for (int i = leaderbaordSize; i < leaderboardsMaxSize; i++) {
                clearBar(i);
            }
        } else {
            // An empty list blanks all four rows.
            for (int i = 0; i < userScoreBars.size(); i++) {
                clearBar(i);
            }
        }
    }

    /**
     * Needs a non-empty list, which renderBoard ensures before calling it. A single pass keeps the
     * largest score.
     */
    private int findMaxScore(List<ConcreteLeaderboard.BoardEntry> selectedBoard) {
        int max = selectedBoard.get(0).getScore();

        for (int i = 1; i < selectedBoard.size(); i++) {

            if (selectedBoard.get(i).getScore() > max) {
                max = selectedBoard.get(i).getScore();
            }
        }

        return max;
    }

    /**
     * Render the score based on leaderboards internal types.
     *
     * @param position - index of the entry in the board, from 0 to n.
     */
    private void renderBar(int position, ConcreteLeaderboard.BoardEntry boardEntry, int maxScore, int layoutMaxWidth, int leaderbaordSize) {
        int score = boardEntry.getScore();

        userScores.get(position).setText(Integer.toString(score));

        // display logged user as "Me" when listed last
        if (boardEntry.isCurrentUser() && position == leaderbaordSize-1) {
            userNames.get(position).setText(getResources().getString(R.string.lb_me));
        } else {
            // Any other entry shows its user's name, including the current user when it is not in
            // the last row.
            String username = boardEntry.getUser().getName();
            userNames.get(position).setText(username);
        }

        // Undoes the setClickable(false) that clearBar may have applied to this row earlier.
        userNames.get(position).setClickable(true);
        // The bar's existing params are changed in place, then set back on the view so the new
        // width is applied.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userScoreBars.get(position).getLayoutParams();

        // this protects against zeroDivision error
        if (maxScore > 0) {
            // The division is done in int before Math.ceil. For example, 568 / 30 gives 18, so a
            // score of 25 gets 450 px and the top score of 30 gets 540 px.
            int dividedPiece = (int) Math.ceil(layoutMaxWidth / maxScore);
            params.width = dividedPiece * score;

        } else {
            // With a max score of zero or less, every bar is drawn at zero width.
            params.width = 0;
        }

        userScoreBars.get(position).setLayoutParams(params);
    }

    /**
     * Clear given userBars to 0
     * @param position to clear
     */
    private void clearBar(int position) {
        // Blanks the name and score, stops name clicks and shrinks the bar to zero width, which
        // leaves the row visually empty.
        userNames.get(position).setText("");
        userNames.get(position).setClickable(false);

        userScores.get(position).setText("");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userScoreBars.get(position).getLayoutParams();

        params.width = 0;
        userScoreBars.get(position).setLayoutParams(params);
    }
}
