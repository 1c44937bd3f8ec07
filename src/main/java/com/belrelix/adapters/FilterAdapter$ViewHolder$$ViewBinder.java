/*
 * Binds and clears the three views of a FilterAdapter.ViewHolder. bind looks up each view by id
 * under the source and casts the two text views, and unbind sets all three fields to null.
 */
package com.belrelix.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class FilterAdapter$ViewHolder$$ViewBinder<T extends FilterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name goes with each lookup so that a missing id can be reported against
    // that field. The icon needs no cast because its field is a plain View.
    view = finder.findRequiredView(source, R.id.tv_filter_label, "field 'mFilterLabel'");
    target.mFilterLabel = finder.castView(view, R.id.tv_filter_label, "field 'mFilterLabel'");
    view = finder.findRequiredView(source, R.id.tv_filter_choice, "field 'mFilterChoice'");
    target.mFilterChoice = finder.castView(view, R.id.tv_filter_choice, "field 'mFilterChoice'");
    view = finder.findRequiredView(source, R.id.v_filter_choice_icon, "field 'mFilterChoiceIcon'");
    target.mFilterChoiceIcon = view;
  }

  @Override public void unbind(T target) {
    target.mFilterLabel = null;
    target.mFilterChoice = null;
    target.mFilterChoiceIcon = null;
  }
}
