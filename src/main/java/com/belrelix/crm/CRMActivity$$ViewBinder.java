/*
 * Connects CRMActivity's view fields to the views in its inflated layout, and disconnects them
 * again. bind finds each required view by resource id in the source, casts it to the field's
 * declared type and assigns it on the target. unbind sets the same thirteen fields back to null.
 * The activity calls ButterKnife.bind in onCreate before it touches any of these fields, so bind
 * must run first. After unbind the fields are null and must not be used.
 */
package com.belrelix.crm;

import android.view.View;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

public class CRMActivity$$ViewBinder<T extends com.belrelix.crm.CRMActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found first and then cast. findRequiredView fails, naming the quoted field, when
   * the id is missing from the source. castView fails the same way when the view is not of the
   * field's type. So a layout change that drops or retypes one of these ids shows up at bind time
   * rather than as a later null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar_fullscreen, "field 'mProgressBarForCollections'");
    target.mProgressBarForCollections = finder.castView(view, R.id.progress_bar_fullscreen, "field 'mProgressBarForCollections'");
    view = finder.findRequiredView(source, R.id.account_btn, "field 'btnAccount'");
    target.btnAccount = finder.castView(view, R.id.account_btn, "field 'btnAccount'");
    view = finder.findRequiredView(source, R.id.conatct_btn, "field 'btnContact'");
    target.btnContact = finder.castView(view, R.id.conatct_btn, "field 'btnContact'");
    view = finder.findRequiredView(source, R.id.opp_btn, "field 'btnOpp'");
    target.btnOpp = finder.castView(view, R.id.opp_btn, "field 'btnOpp'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.cancel_btn, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.share_btn_crm, "field 'btnShare'");
    target.btnShare = finder.castView(view, R.id.share_btn_crm, "field 'btnShare'");
    view = finder.findRequiredView(source, R.id.chatter_group_btn, "field 'btnChatter'");
    target.btnChatter = finder.castView(view, R.id.chatter_group_btn, "field 'btnChatter'");
    view = finder.findRequiredView(source, R.id.contact_txt, "field 'txtContact'");
    target.txtContact = finder.castView(view, R.id.contact_txt, "field 'txtContact'");
    view = finder.findRequiredView(source, R.id.opp_txt, "field 'txtOpp'");
    target.txtOpp = finder.castView(view, R.id.opp_txt, "field 'txtOpp'");
    view = finder.findRequiredView(source, R.id.account_txt, "field 'txtAccount'");
    target.txtAccount = finder.castView(view, R.id.account_txt, "field 'txtAccount'");
    view = finder.findRequiredView(source, R.id.ll_crm_popup, "field 'llCrm'");
    target.llCrm = finder.castView(view, R.id.ll_crm_popup, "field 'llCrm'");
    view = finder.findRequiredView(source, R.id.chatter_group_txt, "field 'txtGroup'");
    target.txtGroup = finder.castView(view, R.id.chatter_group_txt, "field 'txtGroup'");
    view = finder.findRequiredView(source, R.id.chatter_rl, "field 'rlChatter'");
    target.rlChatter = finder.castView(view, R.id.chatter_rl, "field 'rlChatter'");
  }

  /**
   * Clears every field that bind assigned, so the activity no longer holds its views; nothing may
   * read these fields after this runs.
   */
  @Override public void unbind(T target) {
    target.mProgressBarForCollections = null;
    target.btnAccount = null;
    target.btnContact = null;
    target.btnOpp = null;
    target.btnCancel = null;
    target.btnShare = null;
    target.btnChatter = null;
    target.txtContact = null;
    target.txtOpp = null;
    target.txtAccount = null;
    target.llCrm = null;
    target.txtGroup = null;
    target.rlChatter = null;
  }
}
