/*
 * Binds the four widgets of the profile-picture dialog's layout to the dialog's fields. bind looks
 * up each required view by its id in the source and casts it to the field's type. unbind sets the
 * same four fields back to null, so the dialog keeps no references to views once its layout is
 * gone.
 */
package com.belrelix.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class UpdateProfilePictureDialog$$ViewBinder<T extends UpdateProfilePictureDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup and cast receives the field's name as a description, which ButterKnife puts in its
   * error when the id is missing from the layout or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.update_profile_dialog_gallery, "field 'mImportFromGalleryBtn'");
    target.mImportFromGalleryBtn = finder.castView(view, R.id.update_profile_dialog_gallery, "field 'mImportFromGalleryBtn'");
    view = finder.findRequiredView(source, R.id.update_profile_dialog_remove, "field 'mRemoveExistingBtn'");
    target.mRemoveExistingBtn = finder.castView(view, R.id.update_profile_dialog_remove, "field 'mRemoveExistingBtn'");
    view = finder.findRequiredView(source, R.id.update_profile_dialog_cancel, "field 'mCancelBtn'");
    target.mCancelBtn = finder.castView(view, R.id.update_profile_dialog_cancel, "field 'mCancelBtn'");
    view = finder.findRequiredView(source, R.id.tv_dialog_title, "field 'mDialogTitle'");
    target.mDialogTitle = finder.castView(view, R.id.tv_dialog_title, "field 'mDialogTitle'");
  }

  @Override public void unbind(T target) {
    target.mImportFromGalleryBtn = null;
    target.mRemoveExistingBtn = null;
    target.mCancelBtn = null;
    target.mDialogTitle = null;
  }
}
