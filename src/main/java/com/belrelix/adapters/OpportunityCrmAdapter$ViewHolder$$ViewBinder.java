/*
 * Binds the required tv_text view of an OpportunityCrmAdapter row into the holder's mCategoryName
 * field, which fails with that field name if the view is absent. unbind clears the field again.
 */
package com.belrelix.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class OpportunityCrmAdapter$ViewHolder$$ViewBinder<T extends OpportunityCrmAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'mCategoryName'");
    target.mCategoryName = finder.castView(view, R.id.tv_text, "field 'mCategoryName'");
  }

  @Override
  public void unbind(T target) {
    target.mCategoryName = null;
  }
}
