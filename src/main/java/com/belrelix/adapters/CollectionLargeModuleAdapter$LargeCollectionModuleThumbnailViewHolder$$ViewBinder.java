/*
 * Extends the plain row binder for holders that also show a thumbnail: bind and unbind first run
 * the parent's steps for the five shared fields, then handle the extra NetworkImageView thumbnail,
 * so one call covers all six fields.
 */
package com.belrelix.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.winsight.R;

public class CollectionLargeModuleAdapter$LargeCollectionModuleThumbnailViewHolder$$ViewBinder<T extends CollectionLargeModuleAdapter.LargeCollectionModuleThumbnailViewHolder> extends CollectionLargeModuleAdapter$LargeCollectionModuleNoThumbnailViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = (NetworkImageView) finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.thumbnail = null;
  }
}
