/*
 * Binds the four view fields of UserPreviewAdapter.ViewHolder to views in an inflated user row,
 * and sets them back to null on unbind.
 */
package com.belrelix.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.views.custom.imageview.circular.CircularImageView;
import com.belrelix.winsight.R;

public class UserPreviewAdapter$ViewHolder$$ViewBinder<T extends UserPreviewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent, and
    // castView converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.iv_author, "field 'profilePic'");
    target.profilePic = finder.castView(view, R.id.iv_author, "field 'profilePic'");
    view = finder.findRequiredView(source, R.id.text_username, "field 'name'");
    target.name = finder.castView(view, R.id.text_username, "field 'name'");
    view = finder.findRequiredView(source, R.id.text_role, "field 'role'");
    target.role = finder.castView(view, R.id.text_role, "field 'role'");
    view = finder.findRequiredView(source, R.id.v_expertise, "field 'expertise'");
    // The expertise field is declared as a plain View, so it is assigned without a cast.
    target.expertise = view;
  }

  @Override public void unbind(T target) {
    target.profilePic = null;
    target.name = null;
    target.role = null;
    target.expertise = null;
  }
}
