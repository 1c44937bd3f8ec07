/*
 * Connects the dialog's nine view fields to views found by id inside a source view, and clears
 * them again. bind runs the same two steps for each field. It looks the id up with
 * findRequiredView, passing a description of the field for the error message, then casts the view
 * to the field's type with castView. unbind sets each of those fields back to null. The ids and
 * field names here must match the @Bind annotations in InsightFilterDialog, which calls
 * ButterKnife.bind(this, view) in onCreateView.
 */
package com.belrelix.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

// Generated code from Butter Knife. Do not modify!
public class InsightFilterDialog$$ViewBinder<T extends com.belrelix.dialog.InsightFilterDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails when the id is absent from source, and
   * castView fails when the view found has the wrong type. So a layout missing any of these ids
   * stops binding at that field, and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_dialog_filters, "field 'mFilterListView'");
    target.mFilterListView = finder.castView(view, R.id.lv_dialog_filters, "field 'mFilterListView'");
    view = finder.findRequiredView(source, R.id.lv_dialog_options, "field 'mOptionsListView'");
    target.mOptionsListView = finder.castView(view, R.id.lv_dialog_options, "field 'mOptionsListView'");
    view = finder.findRequiredView(source, R.id.vf_dialog_flipper, "field 'mViewFlipper'");
    target.mViewFlipper = finder.castView(view, R.id.vf_dialog_flipper, "field 'mViewFlipper'");
    view = finder.findRequiredView(source, R.id.rg_sort, "field 'mSortRadioGroup'");
    target.mSortRadioGroup = finder.castView(view, R.id.rg_sort, "field 'mSortRadioGroup'");
    view = finder.findRequiredView(source, R.id.rb_desc, "field 'mSortDescendingBtn'");
    target.mSortDescendingBtn = finder.castView(view, R.id.rb_desc, "field 'mSortDescendingBtn'");
    view = finder.findRequiredView(source, R.id.rb_asc, "field 'mSortAscendingBtn'");
    target.mSortAscendingBtn = finder.castView(view, R.id.rb_asc, "field 'mSortAscendingBtn'");
    view = finder.findRequiredView(source, R.id.tv_update_cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.tv_update_cancel, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.tv_update_apply, "field 'mApply'");
    target.mApply = finder.castView(view, R.id.tv_update_apply, "field 'mApply'");
    view = finder.findRequiredView(source, R.id.tv_dialog_title, "field 'mDialogTitle'");
    target.mDialogTitle = finder.castView(view, R.id.tv_dialog_title, "field 'mDialogTitle'");
  }

  /**
   * Nulls exactly the fields bind assigned, so the dialog stops holding its views; nothing else on
   * the target is touched.
   */
  @Override public void unbind(T target) {
    target.mFilterListView = null;
    target.mOptionsListView = null;
    target.mViewFlipper = null;
    target.mSortRadioGroup = null;
    target.mSortDescendingBtn = null;
    target.mSortAscendingBtn = null;
    target.mCancel = null;
    target.mApply = null;
    target.mDialogTitle = null;
  }
}
