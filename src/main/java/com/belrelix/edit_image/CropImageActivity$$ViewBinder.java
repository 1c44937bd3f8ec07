/*
 * Binds the view with id iv_crop, cast to CropImageView, into the activity's mCropImageView, and
 * clears that field again on unbind.
 */
package com.belrelix.edit_image;

import android.view.View;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity$$ViewBinder<T extends CropImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so castView always receives a view.
    view = finder.findRequiredView(source, R.id.iv_crop, "field 'mCropImageView'");
    target.mCropImageView = (CropImageView) finder.castView(view, R.id.iv_crop, "field 'mCropImageView'");
  }

  @Override public void unbind(T target) {
    target.mCropImageView = null;
  }
}
