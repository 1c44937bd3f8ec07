/*
 * Connects TodayFragment to the views of its inflated layout and to their clicks, then releases
 * those references. bind looks up each id in the source, casts the view to the field's declared
 * type and stores it on the target. Four of the views also get a click listener that calls a
 * method on the target, and two of those ids have no field at all. unbind nulls the same eleven
 * fields that bind sets, so the fragment must not use them after unbind runs.
 */
package com.belrelix.today;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.volley.toolbox.NetworkImageView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.belrelix.views.custom.fab.HLFloatingActionButton;
import com.belrelix.views.custom.fab.ObservableScrollView;
import com.belrelix.widget.CustomSwipeToRefreshLayout;
import com.belrelix.winsight.R;

/**
 * T is bounded by TodayFragment, and this binder is in the same package, so it can write the
 * fragment's package-private fields and call its package-private click methods directly.
 */
public class TodayFragment$$ViewBinder<T extends TodayFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: a missing id, or a view of another type, raises an error whose
   * message includes the description string. The layout must therefore hold every id used below.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.today_collections_label, "field 'mCollectionLabel'");
    target.mCollectionLabel = (TextView) finder.castView(view, R.id.today_collections_label, "field 'mCollectionLabel'");
    view = (View) finder.findRequiredView(source, R.id.sv_today, "field 'mScrollView'");
    target.mScrollView = (ObservableScrollView) finder.castView(view, R.id.sv_today, "field 'mScrollView'");
    view = (View) finder.findRequiredView(source, R.id.insight_order_spinner, "field 'mInsightOrderSpinner'");
    target.mInsightOrderSpinner = (Spinner) finder.castView(view, R.id.insight_order_spinner, "field 'mInsightOrderSpinner'");
    view = (View) finder.findRequiredView(source, R.id.insight_time_spinner, "field 'mInsightTimeSpinner'");
    target.mInsightTimeSpinner = (Spinner) finder.castView(view, R.id.insight_time_spinner, "field 'mInsightTimeSpinner'");
    view = (View) finder.findRequiredView(source, R.id.insight_circle_spinner, "field 'mInsightCircleSpinner'");
    target.mInsightCircleSpinner = (Spinner) finder.castView(view, R.id.insight_circle_spinner, "field 'mInsightCircleSpinner'");
    view = (View) finder.findRequiredView(source, R.id.collections_spinner, "field 'mCollectionsSpinner'");
    target.mCollectionsSpinner = (Spinner) finder.castView(view, R.id.collections_spinner, "field 'mCollectionsSpinner'");
    view = (View) finder.findRequiredView(source, R.id.fab, "field 'mFab'");
    target.mFab = (HLFloatingActionButton) finder.castView(view, R.id.fab, "field 'mFab'");
    // The same view fills fabVideo and gets a listener. DebouncingOnClickListener ignores clicks
    // made before the re-enable task it posts to the view has run, and that flag is shared by
    // every such listener, so a quick double tap opens one capture screen.
    view = (View) finder.findRequiredView(source, R.id.action_video, "field 'fabVideo' and method 'onVideoClick'");
    target.fabVideo = (FloatingActionButton) finder.castView(view, R.id.action_video, "field 'fabVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onVideoClick();
      }
    });
    // Same pattern for the text capture button; its listener calls onFeedbcakClick on the target.
    view = (View) finder.findRequiredView(source, R.id.action_text, "field 'fabText' and method 'onFeedbcakClick'");
    target.fabText = (FloatingActionButton) finder.castView(view, R.id.action_text, "field 'fabText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onFeedbcakClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.srl_today, "field 'mRefreshLayout'");
    target.mRefreshLayout = (CustomSwipeToRefreshLayout) finder.castView(view, R.id.srl_today, "field 'mRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.logo, "field 'mLogo'");
    target.mLogo = (NetworkImageView) finder.castView(view, R.id.logo, "field 'mLogo'");
    // connect and feedback_label are looked up only for their clicks, and both call
    // onFeedbackClick, so no field keeps a reference to them.
    view = (View) finder.findRequiredView(source, R.id.connect, "method 'onFeedbackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onFeedbackClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.feedback_label, "method 'onFeedbackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onFeedbackClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.mCollectionLabel = null;
    target.mScrollView = null;
    target.mInsightOrderSpinner = null;
    target.mInsightTimeSpinner = null;
    target.mInsightCircleSpinner = null;
    target.mCollectionsSpinner = null;
    target.mFab = null;
    target.fabVideo = null;
    target.fabText = null;
    target.mRefreshLayout = null;
    target.mLogo = null;
  }
}
