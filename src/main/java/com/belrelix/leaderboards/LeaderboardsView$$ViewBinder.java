/*
 * Fills the seven view fields of a LeaderboardsView by resource id and clears them again, for
 * ButterKnife.bind(this) in LeaderboardsView's onFinishInflate, which finds this class by its
 * name. bind looks up each id with findRequiredView, which raises an error naming the field when
 * the view is absent. It then casts the view with castView to the field's type: BoardView for the
 * two boards, Spinner for the circle picker and TextView for the rest. unbind sets each field back
 * to null.
 */
package com.belrelix.leaderboards;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

/**
 * Code generated using ButterKnife android library
 * @param <T>
 */
public class LeaderboardsView$$ViewBinder<T extends LeaderboardsView> implements ButterKnife.ViewBinder<T> {
    /**
     * Fields are assigned directly on the target, so they must not be private in LeaderboardsView;
     * each string names the field in the error for a missing or mistyped view.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.community_leaderboard, "field 'communityBoard'");
        target.communityBoard = (BoardView) finder.castView(view, R.id.community_leaderboard, "field 'communityBoard'");
        view = finder.findRequiredView(source, R.id.circle_leaderboard, "field 'circleBoard'");
        target.circleBoard = (BoardView) finder.castView(view, R.id.circle_leaderboard, "field 'circleBoard'");
        view = finder.findRequiredView(source, R.id.leaderboards_spinner_circle, "field 'circleSpinner'");
        target.circleSpinner = (Spinner) finder.castView(view, R.id.leaderboards_spinner_circle, "field 'circleSpinner'");
        view = finder.findRequiredView(source, R.id.leaderboards_circle_spinner_title, "field 'circleSpinnerTitle'");
        target.circleSpinnerTitle = (TextView) finder.castView(view, R.id.leaderboards_circle_spinner_title, "field 'circleSpinnerTitle'");
        view = finder.findRequiredView(source, R.id.leaderboards_community_name, "field 'communityName'");
        target.communityName = (TextView) finder.castView(view, R.id.leaderboards_community_name, "field 'communityName'");
        view = finder.findRequiredView(source, R.id.leaderboards_competitions_title, "field 'competitionsTitle'");
        target.competitionsTitle = (TextView) finder.castView(view, R.id.leaderboards_competitions_title, "field 'competitionsTitle'");
        view = finder.findRequiredView(source, R.id.leaderboards_competitions_message, "field 'competitionsResult'");
        // The competitionsResult field comes from the leaderboards_competitions_message id,
        // matching its @Bind in LeaderboardsView.
        target.competitionsResult = (TextView) finder.castView(view, R.id.leaderboards_competitions_message, "field 'competitionsResult'");
    }

    /**
     * Nulls every bound field, dropping the target's references to its child views.
     */
    @Override public void unbind(T target) {
        target.communityBoard = null;
        target.circleBoard = null;
        target.circleSpinner = null;
        target.circleSpinnerTitle = null;
        target.communityName = null;
        target.competitionsTitle = null;
        target.competitionsResult = null;
    }
}
