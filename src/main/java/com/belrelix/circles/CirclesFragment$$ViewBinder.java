/*
 * Butter Knife binding for CirclesFragment. bind looks up each required view by id in source,
 * casts it to the type of the fragment's package-visible field and assigns it, then attaches the
 * members-area click handler that calls onMembersClick. unbind sets every bound field back to
 * null, so the fragment keeps no view references after its view is gone. The fragment's fields are
 * only usable between these two calls.
 */
package com.belrelix.circles;

import android.view.View;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belrelix.views.custom.imageview.circular.CircularImageView;
import com.belrelix.widget.CustomSwipeToRefreshLayout;
import com.belrelix.winsight.R;

public class CirclesFragment$$ViewBinder<T extends com.belrelix.circles.CirclesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout; the description string names
    // the field in that failure message.
    view = finder.findRequiredView(source, R.id.sv_circle, "field 'mScrollView'");
    // castView converts the found View to the declared type of the target field, here ScrollView.
    target.mScrollView = finder.castView(view, R.id.sv_circle, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.insight_order_spinner, "field 'mInsightOrderSpinner'");
    target.mInsightOrderSpinner = finder.castView(view, R.id.insight_order_spinner, "field 'mInsightOrderSpinner'");
    view = finder.findRequiredView(source, R.id.insight_time_spinner, "field 'mInsightTimeSpinner'");
    target.mInsightTimeSpinner = finder.castView(view, R.id.insight_time_spinner, "field 'mInsightTimeSpinner'");
    view = finder.findRequiredView(source, R.id.srl_circle, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.srl_circle, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.members_label, "field 'mMembersLabel'");
    target.mMembersLabel = finder.castView(view, R.id.members_label, "field 'mMembersLabel'");
    view = finder.findRequiredView(source, R.id.members_counter, "field 'mMembersCounter'");
    target.mMembersCounter = finder.castView(view, R.id.members_counter, "field 'mMembersCounter'");
    view = finder.findRequiredView(source, R.id.members_description, "field 'mMembersDescription'");
    target.mMembersDescription = finder.castView(view, R.id.members_description, "field 'mMembersDescription'");
    view = finder.findRequiredView(source, R.id.iv_circle_member_1, "field 'mMembersFirst'");
    target.mMembersFirst = finder.castView(view, R.id.iv_circle_member_1, "field 'mMembersFirst'");
    view = finder.findRequiredView(source, R.id.iv_circle_member_2, "field 'mMembersSecond'");
    target.mMembersSecond = finder.castView(view, R.id.iv_circle_member_2, "field 'mMembersSecond'");
    view = finder.findRequiredView(source, R.id.iv_circle_member_3, "field 'mMembersThird'");
    target.mMembersThird = finder.castView(view, R.id.iv_circle_member_3, "field 'mMembersThird'");
    view = finder.findRequiredView(source, R.id.members_layout, "field 'mMembersLayout'");
    // mMembersLayout is declared as a plain View, so it is assigned without a cast.
    target.mMembersLayout = view;
    // The click target is v_members_layout, a different id from members_layout bound above, and it
    // is not kept in any field.
    view = finder.findRequiredView(source, R.id.v_members_layout, "method 'onMembersClick'");
    // The debouncing listener drops repeated clicks that arrive before the previous one is
    // handled, so a quick double tap does not open two member dialogs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onMembersClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener set in bind stays on its view.
    target.mScrollView = null;
    target.mInsightOrderSpinner = null;
    target.mInsightTimeSpinner = null;
    target.mRefreshLayout = null;
    target.mMembersLabel = null;
    target.mMembersCounter = null;
    target.mMembersDescription = null;
    target.mMembersFirst = null;
    target.mMembersSecond = null;
    target.mMembersThird = null;
    target.mMembersLayout = null;
  }
}
