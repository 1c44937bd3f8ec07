/*
 * Connects each view field of an EditTemplateView to the child view with the matching resource id,
 * and clears those fields again. bind looks up every required view in the given source and casts
 * it to the field's declared type before assigning it. unbind sets the same fields back to null,
 * so bind must run first and unbind undoes it field for field.
 */
package com.belrelix.custom_template;

import android.view.View;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

/**
 * Assigns the target's fields directly, so those fields must stay non-private and keep these exact
 * names for EditTemplateView and any subclass.
 */
public class EditTemplateView$$ViewBinder<T extends com.belrelix.custom_template.EditTemplateView> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind(this) in EditTemplateView.onFinishInflate, so every id below
   * must exist in the inflated layout by then. findRequiredView throws an exception naming the
   * field when an id is missing, which stops binding partway with the earlier fields already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup; each value goes straight to castView and
    // is not kept.
    View view;
    // The quoted text is used only in the error message when the view is absent or of the wrong
    // type.
    view = finder.findRequiredView(source, R.id.lbl_select_duration, "field 'mLblSelectDuration'");
    target.mLblSelectDuration = finder.castView(view, R.id.lbl_select_duration, "field 'mLblSelectDuration'");
    view = finder.findRequiredView(source, R.id.lbl_define_transitions, "field 'mLblDefineTransitions'");
    target.mLblDefineTransitions = finder.castView(view, R.id.lbl_define_transitions, "field 'mLblDefineTransitions'");
    view = finder.findRequiredView(source, R.id.lbl_publish_community, "field 'mLblPublishCommunity'");
    target.mLblPublishCommunity = finder.castView(view, R.id.lbl_publish_community, "field 'mLblPublishCommunity'");
    view = finder.findRequiredView(source, R.id.lbl_add_photo, "field 'mLblAddPhoto'");
    target.mLblAddPhoto = finder.castView(view, R.id.lbl_add_photo, "field 'mLblAddPhoto'");
    view = finder.findRequiredView(source, R.id.lbl_add_trans, "field 'mLblAddTransition'");
    target.mLblAddTransition = finder.castView(view, R.id.lbl_add_trans, "field 'mLblAddTransition'");
    view = finder.findRequiredView(source, R.id.lbl_slide_set_time, "field 'mLblSlideToSetTime'");
    target.mLblSlideToSetTime = finder.castView(view, R.id.lbl_slide_set_time, "field 'mLblSlideToSetTime'");
    view = finder.findRequiredView(source, R.id.btn_30_sec, "field 'mBtn30SecDuration'");
    target.mBtn30SecDuration = finder.castView(view, R.id.btn_30_sec, "field 'mBtn30SecDuration'");
    view = finder.findRequiredView(source, R.id.btn_60_sec, "field 'mBtn60SecDuration'");
    target.mBtn60SecDuration = finder.castView(view, R.id.btn_60_sec, "field 'mBtn60SecDuration'");
    view = finder.findRequiredView(source, R.id.btn_on_of, "field 'mBtnOnOff'");
    target.mBtnOnOff = finder.castView(view, R.id.btn_on_of, "field 'mBtnOnOff'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'mBtnSave'");
    target.mBtnSave = finder.castView(view, R.id.btn_save, "field 'mBtnSave'");
    view = finder.findRequiredView(source, R.id.btn_delete_segment, "field 'mBtnDeleteSegment'");
    target.mBtnDeleteSegment = finder.castView(view, R.id.btn_delete_segment, "field 'mBtnDeleteSegment'");
    view = finder.findRequiredView(source, R.id.btn_delete_template, "field 'mBtnDeleteTemplate'");
    target.mBtnDeleteTemplate = finder.castView(view, R.id.btn_delete_template, "field 'mBtnDeleteTemplate'");
    // The four segment buttons are bound one by one; the view's selectSegment methods mark one of
    // them selected at a time.
    view = finder.findRequiredView(source, R.id.segment_1, "field 'mBtnSegment1'");
    target.mBtnSegment1 = finder.castView(view, R.id.segment_1, "field 'mBtnSegment1'");
    view = finder.findRequiredView(source, R.id.segment_2, "field 'mBtnSegment2'");
    target.mBtnSegment2 = finder.castView(view, R.id.segment_2, "field 'mBtnSegment2'");
    view = finder.findRequiredView(source, R.id.segment_3, "field 'mBtnSegment3'");
    target.mBtnSegment3 = finder.castView(view, R.id.segment_3, "field 'mBtnSegment3'");
    view = finder.findRequiredView(source, R.id.segment_4, "field 'mBtnSegment4'");
    target.mBtnSegment4 = finder.castView(view, R.id.segment_4, "field 'mBtnSegment4'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset'");
    target.mBtnReset = finder.castView(view, R.id.btn_reset, "field 'mBtnReset'");
    // The field name keeps its spelling here and in the message because it must match the declared
    // field exactly.
    view = finder.findRequiredView(source, R.id.edt_template_title, "field 'mEdtTempalteTitle'");
    target.mEdtTempalteTitle = finder.castView(view, R.id.edt_template_title, "field 'mEdtTempalteTitle'");
    view = finder.findRequiredView(source, R.id.edt_enter_community, "field 'mEdtPublishCommunity'");
    target.mEdtPublishCommunity = finder.castView(view, R.id.edt_enter_community, "field 'mEdtPublishCommunity'");
    view = finder.findRequiredView(source, R.id.btn_add_template_segment, "field 'mBtnAddTemplateSegment'");
    target.mBtnAddTemplateSegment = finder.castView(view, R.id.btn_add_template_segment, "field 'mBtnAddTemplateSegment'");
    view = finder.findRequiredView(source, R.id.template_type_tray, "field 'mTemplateTypeLayout'");
    target.mTemplateTypeLayout = finder.castView(view, R.id.template_type_tray, "field 'mTemplateTypeLayout'");
    // The thumbnail container id is bound to a RelativeLayout field, which the view uses as the
    // tap target for picking a segment image.
    view = finder.findRequiredView(source, R.id.rl_thumbnail_lay, "field 'mBtnAddTemplateImage'");
    target.mBtnAddTemplateImage = finder.castView(view, R.id.rl_thumbnail_lay, "field 'mBtnAddTemplateImage'");
    view = finder.findRequiredView(source, R.id.lay_publish_community, "field 'mLayPublishToCommunity'");
    target.mLayPublishToCommunity = finder.castView(view, R.id.lay_publish_community, "field 'mLayPublishToCommunity'");
    view = finder.findRequiredView(source, R.id.lay_footer_view, "field 'mLayFooterView'");
    target.mLayFooterView = finder.castView(view, R.id.lay_footer_view, "field 'mLayFooterView'");
    view = finder.findRequiredView(source, R.id.img_add_trans, "field 'mImgAddTransition'");
    target.mImgAddTransition = finder.castView(view, R.id.img_add_trans, "field 'mImgAddTransition'");
    view = finder.findRequiredView(source, R.id.img_template_segment, "field 'mImgTemplateSegment'");
    target.mImgTemplateSegment = finder.castView(view, R.id.img_template_segment, "field 'mImgTemplateSegment'");
    // The progress bar is bound like the others; the view hides it right after binding.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    // The custom MultiSlider that marks segment boundaries is cast to its own type, so the layout
    // must declare that class for this id.
    view = finder.findRequiredView(source, R.id.template_duration_seekbar, "field 'mTimeRangeBar'");
    target.mTimeRangeBar = finder.castView(view, R.id.template_duration_seekbar, "field 'mTimeRangeBar'");
  }

  /**
   * Nulls every field that bind assigned, in the same order, so the view no longer holds
   * references to its children. Any use of these fields afterwards sees null until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.mLblSelectDuration = null;
    target.mLblDefineTransitions = null;
    target.mLblPublishCommunity = null;
    target.mLblAddPhoto = null;
    target.mLblAddTransition = null;
    target.mLblSlideToSetTime = null;
    target.mBtn30SecDuration = null;
    target.mBtn60SecDuration = null;
    target.mBtnOnOff = null;
    target.mBtnSave = null;
    target.mBtnDeleteSegment = null;
    target.mBtnDeleteTemplate = null;
    target.mBtnSegment1 = null;
    target.mBtnSegment2 = null;
    target.mBtnSegment3 = null;
    target.mBtnSegment4 = null;
    target.mBtnReset = null;
    target.mEdtTempalteTitle = null;
    target.mEdtPublishCommunity = null;
    target.mBtnAddTemplateSegment = null;
    target.mTemplateTypeLayout = null;
    target.mBtnAddTemplateImage = null;
    target.mLayPublishToCommunity = null;
    target.mLayFooterView = null;
    target.mImgAddTransition = null;
    target.mImgTemplateSegment = null;
    target.mProgressBar = null;
    target.mTimeRangeBar = null;
  }
}
