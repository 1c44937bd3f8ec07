/*
 * Binds the required tv_text view of a SearchCircleAdapter row into the holder's mCircleName
 * field, which fails with that field name if the view is absent. unbind sets the field back to
 * null.
 */
package com.belrelix.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class SearchCircleAdapter$ViewHolder$$ViewBinder<T extends SearchCircleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'mCircleName'");
    target.mCircleName = finder.castView(view, R.id.tv_text, "field 'mCircleName'");
  }

  @Override
  public void unbind(T target) {
    target.mCircleName = null;
  }
}
