/*
 * Extends the thumbnail binder with the play icon of a video row. One bind call fills the shared
 * fields, then the thumbnail, then playIcon, and unbind clears them in that same order.
 */
package com.belrelix.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class InsightLargeModuleAdapter$LargeModuleViewVideoHolder$$ViewBinder<T extends InsightLargeModuleAdapter.LargeModuleViewVideoHolder> extends InsightLargeModuleAdapter$LargeModuleViewThumbnailHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.play, "field 'playIcon'");
    target.playIcon = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.playIcon = null;
  }
}
