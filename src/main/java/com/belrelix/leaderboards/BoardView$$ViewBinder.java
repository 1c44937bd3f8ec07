/*
 * Connects each of BoardView's 19 view fields to the view with the matching resource id inside the
 * given source, and clears those same fields again on unbind. bind looks up every id with the
 * Finder, then either casts the found view to the field's declared type or assigns it as a plain
 * View; unbind sets each field back to null. The field list in both methods must match the @Bind
 * fields declared in BoardView.
 */
package com.belrelix.leaderboards;

import android.view.View;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class BoardView$$ViewBinder<T extends com.belrelix.leaderboards.BoardView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so each id must exist in the source. The quoted
   * text names the target field in the Finder's message when an id is missing. The single local
   * view is reused for each id before being stored on the target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.leaderboards_user_0, "field 'userName0'");
    // Names, scores and scoreLayout are declared as TextView or LinearLayout in BoardView, so
    // castView converts the found View to that type before assigning it.
    target.userName0 = finder.castView(view, R.id.leaderboards_user_0, "field 'userName0'");
    view = finder.findRequiredView(source, R.id.leaderboards_user_1, "field 'userName1'");
    target.userName1 = finder.castView(view, R.id.leaderboards_user_1, "field 'userName1'");
    view = finder.findRequiredView(source, R.id.leaderboards_user_2, "field 'userName2'");
    target.userName2 = finder.castView(view, R.id.leaderboards_user_2, "field 'userName2'");
    view = finder.findRequiredView(source, R.id.leaderboards_user_3, "field 'userName3'");
    target.userName3 = finder.castView(view, R.id.leaderboards_user_3, "field 'userName3'");
    view = finder.findRequiredView(source, R.id.leaderboards_score_0, "field 'userScore0'");
    target.userScore0 = finder.castView(view, R.id.leaderboards_score_0, "field 'userScore0'");
    view = finder.findRequiredView(source, R.id.leaderboards_score_1, "field 'userScore1'");
    target.userScore1 = finder.castView(view, R.id.leaderboards_score_1, "field 'userScore1'");
    view = finder.findRequiredView(source, R.id.leaderboards_score_2, "field 'userScore2'");
    target.userScore2 = finder.castView(view, R.id.leaderboards_score_2, "field 'userScore2'");
    view = finder.findRequiredView(source, R.id.leaderboards_score_3, "field 'userScore3'");
    target.userScore3 = finder.castView(view, R.id.leaderboards_score_3, "field 'userScore3'");
    view = finder.findRequiredView(source, R.id.leaderboards_score_layout, "field 'scoreLayout'");
    target.scoreLayout = finder.castView(view, R.id.leaderboards_score_layout, "field 'scoreLayout'");
    view = finder.findRequiredView(source, R.id.leaderboards_bar_0, "field 'userScoreBar0'");
    // The four bars and three category buttons are declared as plain View, so the found view is
    // assigned as is, with no cast.
    target.userScoreBar0 = view;
    view = finder.findRequiredView(source, R.id.leaderboards_bar_1, "field 'userScoreBar1'");
    target.userScoreBar1 = view;
    view = finder.findRequiredView(source, R.id.leaderboards_bar_2, "field 'userScoreBar2'");
    target.userScoreBar2 = view;
    view = finder.findRequiredView(source, R.id.leaderboards_bar_3, "field 'userScoreBar3'");
    target.userScoreBar3 = view;
    view = finder.findRequiredView(source, R.id.leaderboards_most_insightful_btn, "field 'mostInsightfulBtn'");
    target.mostInsightfulBtn = view;
    view = finder.findRequiredView(source, R.id.leaderboards_most_builds_btn, "field 'mostBuildsBtn'");
    target.mostBuildsBtn = view;
    view = finder.findRequiredView(source, R.id.leaderboards_most_views_btn, "field 'mostViewsBtn'");
    target.mostViewsBtn = view;
    view = finder.findRequiredView(source, R.id.leaderboards_most_insightful_icon, "field 'mostInsightfulIcon'");
    // The three icons are ImageView fields, so they go through castView like the text fields
    // above.
    target.mostInsightfulIcon = finder.castView(view, R.id.leaderboards_most_insightful_icon, "field 'mostInsightfulIcon'");
    view = finder.findRequiredView(source, R.id.leaderboards_most_builds_icon, "field 'mostBuildsIcon'");
    target.mostBuildsIcon = finder.castView(view, R.id.leaderboards_most_builds_icon, "field 'mostBuildsIcon'");
    view = finder.findRequiredView(source, R.id.leaderboards_most_views_icon, "field 'mostViewsIcon'");
    target.mostViewsIcon = finder.castView(view, R.id.leaderboards_most_views_icon, "field 'mostViewsIcon'");
  }

  /**
   * Nulls every field that bind set, in the same order. After this, any BoardView method that
   * touches these fields would run against null references, so such methods must not be called
   * once the view is unbound.
   */
  @Override public void unbind(T target) {
    target.userName0 = null;
    target.userName1 = null;
    target.userName2 = null;
    target.userName3 = null;
    target.userScore0 = null;
    target.userScore1 = null;
    target.userScore2 = null;
    target.userScore3 = null;
    target.scoreLayout = null;
    target.userScoreBar0 = null;
    target.userScoreBar1 = null;
    target.userScoreBar2 = null;
    target.userScoreBar3 = null;
    target.mostInsightfulBtn = null;
    target.mostBuildsBtn = null;
    target.mostViewsBtn = null;
    target.mostInsightfulIcon = null;
    target.mostBuildsIcon = null;
    target.mostViewsIcon = null;
  }
}
