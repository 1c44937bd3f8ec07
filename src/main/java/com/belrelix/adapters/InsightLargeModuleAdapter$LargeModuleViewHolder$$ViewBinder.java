/*
 * Copies the views of one insight row into the fields of a LargeModuleViewHolder and clears them
 * again. The thumbnail, text-content and video binders extend it and call these methods through
 * super first.
 */
package com.belrelix.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.views.custom.imageview.circular.CircularImageView;
import com.belrelix.winsight.R;

public class InsightLargeModuleAdapter$LargeModuleViewHolder$$ViewBinder<T extends InsightLargeModuleAdapter.LargeModuleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the row layout, and the quoted text names
    // the holder field in that failure message.
    view = finder.findRequiredView(source, R.id.clickable_area, "field 'clickableArea'");
    // clickableArea is a plain View, so it skips the castView step that every other field here
    // goes through.
    target.clickableArea = view;
    view = finder.findRequiredView(source, R.id.video_title, "field 'title'");
    target.title = finder.castView(view, R.id.video_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.iv_author, "field 'profilePicture'");
    target.profilePicture = finder.castView(view, R.id.iv_author, "field 'profilePicture'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.build_count, "field 'buildCount'");
    target.buildCount = finder.castView(view, R.id.build_count, "field 'buildCount'");
    view = finder.findRequiredView(source, R.id.view_count, "field 'viewCount'");
    target.viewCount = finder.castView(view, R.id.view_count, "field 'viewCount'");
    view = finder.findRequiredView(source, R.id.iv_status, "field 'statusIcon'");
    target.statusIcon = finder.castView(view, R.id.iv_status, "field 'statusIcon'");
  }

  /**
   * Nulls each field that bind set, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.clickableArea = null;
    target.title = null;
    target.userName = null;
    target.profilePicture = null;
    target.date = null;
    target.buildCount = null;
    target.viewCount = null;
    target.statusIcon = null;
  }
}
