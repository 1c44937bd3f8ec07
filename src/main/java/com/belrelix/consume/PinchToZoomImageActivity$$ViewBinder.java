/*
 * Binds PinchToZoomImageActivity's image and search-icon fields to its layout and makes the
 * tv_leftText view call backPressed when tapped. That view is looked up only to attach the
 * listener, so no field holds it, and unbind clears just the two fields.
 */
package com.belrelix.consume;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belrelix.net.PinchToZoomNetworkImageView;
import com.belrelix.winsight.R;

public class PinchToZoomImageActivity$$ViewBinder<T extends PinchToZoomImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zoom_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.zoom_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.iv_search_icon, "field 'mSearchIcon'");
    target.mSearchIcon = finder.castView(view, R.id.iv_search_icon, "field 'mSearchIcon'");
    // The description names only the method because no field receives this view.
    view = finder.findRequiredView(source, R.id.tv_leftText, "method 'backPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.backPressed(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mImage = null;
    target.mSearchIcon = null;
  }
}
