/*
 * Connects a ConsumeThumbnailAnimationActivity to its layout: bind looks up the top-level layout
 * and the animated thumbnail by id, casts them and stores them in the target's fields, and unbind
 * clears both fields.
 */
package com.belrelix.consume;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.winsight.R;

public class ConsumeThumbnailAnimationActivity$$ViewBinder<T extends ConsumeThumbnailAnimationActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topLevelLayout, "field 'mTopLevelLayout'");
    target.mTopLevelLayout = (RelativeLayout) finder.castView(view, R.id.topLevelLayout, "field 'mTopLevelLayout'");
    view = finder.findRequiredView(source, R.id.network_thumbnail_animated, "field 'imgNetworkAnimatedThumbnail'");
    target.imgNetworkAnimatedThumbnail = (NetworkImageView) finder.castView(view, R.id.network_thumbnail_animated, "field 'imgNetworkAnimatedThumbnail'");
  }

  /**
   * Drops the view references so the target no longer holds the layout after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTopLevelLayout = null;
    target.imgNetworkAnimatedThumbnail = null;
  }
}
