/*
 * Adds the thumbnail NetworkImageView to the shared fields bound by the parent binder. super runs
 * first in both bind and unbind, so the shared fields are set and cleared before the thumbnail.
 */
package com.belrelix.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.winsight.R;

public class InsightLargeModuleAdapter$LargeModuleViewThumbnailHolder$$ViewBinder<T extends InsightLargeModuleAdapter.LargeModuleViewThumbnailHolder> extends InsightLargeModuleAdapter$LargeModuleViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    // castView turns the found view into the field's NetworkImageView type.
    target.thumbnail = finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.thumbnail = null;
  }
}
