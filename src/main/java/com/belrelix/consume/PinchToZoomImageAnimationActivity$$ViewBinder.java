/*
 * Binds and releases the activity's searchIcon on top of what the parent binder handles. bind
 * calls the parent first, then looks up the required view by id and casts it into the field;
 * unbind lets the parent clean up, then clears the field.
 */
package com.belrelix.consume;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class PinchToZoomImageAnimationActivity$$ViewBinder<T extends PinchToZoomImageAnimationActivity> extends ConsumeThumbnailAnimationActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_search_icon, "field 'searchIcon'");
    target.searchIcon = finder.castView(view, R.id.iv_search_icon, "field 'searchIcon'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.searchIcon = null;
  }
}
