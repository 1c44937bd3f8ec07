/*
 * Fills the plain large collection row holder's five view fields from a row view and clears them
 * again. bind looks up each id in the source through ButterKnife's Finder, casting to the field's
 * declared type where it is a TextView; the string argument names the field in the error raised
 * when a required view is absent. unbind sets every field to null so the holder no longer refers
 * to the row's views.
 */
package com.belrelix.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class CollectionLargeModuleAdapter$LargeCollectionModuleNoThumbnailViewHolder$$ViewBinder<T extends CollectionLargeModuleAdapter.LargeCollectionModuleNoThumbnailViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clickable_area, "field 'clickableArea'");
    target.clickableArea = view;
    view = finder.findRequiredView(source, com.auth0.lock.R.id.title, "field 'title'");
    target.title = finder.castView(view, com.auth0.lock.R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.collected_count, "field 'collectedCount'");
    target.collectedCount = finder.castView(view, R.id.collected_count, "field 'collectedCount'");
    view = finder.findRequiredView(source, R.id.view_count, "field 'viewCount'");
    target.viewCount = finder.castView(view, R.id.view_count, "field 'viewCount'");
  }

  @Override public void unbind(T target) {
    target.clickableArea = null;
    target.title = null;
    target.userName = null;
    target.collectedCount = null;
    target.viewCount = null;
  }
}
