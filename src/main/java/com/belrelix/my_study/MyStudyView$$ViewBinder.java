/*
 * Binds the views of an inflated MyStudyView layout to its fields through ButterKnife, and clears
 * those same fields again. bind takes each field in turn: the Finder looks up the view by its
 * resource id inside source, casts it to the field's type and stores it on target. unbind sets the
 * same fields back to null. The ids and field names here must match the @Bind annotations in
 * MyStudyView, since the binding and unbinding code refers to those fields directly by name.
 */
package com.belrelix.my_study;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belrelix.widget.BadgeOverlayView;
import com.belrelix.winsight.R;

/**
 * The type bound T extends MyStudyView so the binder can assign the package-private fields of
 * MyStudyView and of any subclass of it.
 */
public class MyStudyView$$ViewBinder<T extends MyStudyView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so none of these views is optional: a layout that
   * lacks any one of the ids makes binding fail with an exception naming the field from the quoted
   * description. No view is left half bound and then silently null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is written to its field right away, before
    // the next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.txtDraftCount, "field 'mTxtDraftCount'");
    // castView checks the found view against the field's declared type, which here is TextView,
    // and reports a mismatch using the same description.
    target.mTxtDraftCount = finder.castView(view, R.id.txtDraftCount, "field 'mTxtDraftCount'");
    view = finder.findRequiredView(source, R.id.layMostValuedViewed, "field 'mLayMostValuedViewed'");
    target.mLayMostValuedViewed = finder.castView(view, R.id.layMostValuedViewed, "field 'mLayMostValuedViewed'");
    view = finder.findRequiredView(source, R.id.layMostValued, "field 'mLayMostValued'");
    target.mLayMostValued = finder.castView(view, R.id.layMostValued, "field 'mLayMostValued'");
    view = finder.findRequiredView(source, R.id.layMostViewed, "field 'mLayMostViewed'");
    target.mLayMostViewed = finder.castView(view, R.id.layMostViewed, "field 'mLayMostViewed'");
    // This id uses a different naming style from the others, but the lookup only depends on the
    // generated R constant, not on how the id is spelled.
    view = finder.findRequiredView(source, R.id.layout_no_insights, "field 'mLayNoInsights'");
    target.mLayNoInsights = finder.castView(view, R.id.layout_no_insights, "field 'mLayNoInsights'");
    view = finder.findRequiredView(source, R.id.mProgressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.mProgressBar, "field 'mProgressBar'");
    // The badge field is the custom BadgeOverlayView, so the view behind mostValuedBadge in the
    // layout must be that class or a subclass of it.
    view = finder.findRequiredView(source, R.id.mostValuedBadge, "field 'mBadgeMostValued'");
    target.mBadgeMostValued = finder.castView(view, R.id.mostValuedBadge, "field 'mBadgeMostValued'");
    view = finder.findRequiredView(source, R.id.my_drafts_title, "field 'mMyDraftsTitle'");
    target.mMyDraftsTitle = finder.castView(view, R.id.my_drafts_title, "field 'mMyDraftsTitle'");
    view = finder.findRequiredView(source, R.id.my_profile_title, "field 'mMyProfileTitle'");
    target.mMyProfileTitle = finder.castView(view, R.id.my_profile_title, "field 'mMyProfileTitle'");
    view = finder.findRequiredView(source, R.id.my_insights_title, "field 'mMyInsightsTitle'");
    target.mMyInsightsTitle = finder.castView(view, R.id.my_insights_title, "field 'mMyInsightsTitle'");
    view = finder.findRequiredView(source, R.id.my_collections_title, "field 'mMyCollectionsTitle'");
    target.mMyCollectionsTitle = finder.castView(view, R.id.my_collections_title, "field 'mMyCollectionsTitle'");
    view = finder.findRequiredView(source, R.id.my_notifications_title, "field 'mMyNotificationsTitle'");
    target.mMyNotificationsTitle = finder.castView(view, R.id.my_notifications_title, "field 'mMyNotificationsTitle'");
    view = finder.findRequiredView(source, R.id.my_notifications_count, "field 'mMyNotificationsCount'");
    target.mMyNotificationsCount = finder.castView(view, R.id.my_notifications_count, "field 'mMyNotificationsCount'");
    view = finder.findRequiredView(source, R.id.my_settings_title, "field 'mMySettingsTitle'");
    target.mMySettingsTitle = finder.castView(view, R.id.my_settings_title, "field 'mMySettingsTitle'");
    view = finder.findRequiredView(source, R.id.txtMostValuedtitle, "field 'mMostValuedTitle'");
    target.mMostValuedTitle = finder.castView(view, R.id.txtMostValuedtitle, "field 'mMostValuedTitle'");
    view = finder.findRequiredView(source, R.id.txtMostViewedTitle, "field 'mMostViewedTitle'");
    target.mMostViewedTitle = finder.castView(view, R.id.txtMostViewedTitle, "field 'mMostViewedTitle'");
    view = finder.findRequiredView(source, R.id.listDraftsPreview, "field 'mListDrafts'");
    target.mListDrafts = finder.castView(view, R.id.listDraftsPreview, "field 'mListDrafts'");
    // The id btnViewAll is bound to the field mBtnViewAllDrafts, so the id name and the field name
    // do not match one another here.
    view = finder.findRequiredView(source, R.id.btnViewAll, "field 'mBtnViewAllDrafts'");
    target.mBtnViewAllDrafts = finder.castView(view, R.id.btnViewAll, "field 'mBtnViewAllDrafts'");
    view = finder.findRequiredView(source, R.id.layMyInsight, "field 'mMyInsights'");
    target.mMyInsights = finder.castView(view, R.id.layMyInsight, "field 'mMyInsights'");
    view = finder.findRequiredView(source, R.id.layMyCollections, "field 'mMyCollections'");
    target.mMyCollections = finder.castView(view, R.id.layMyCollections, "field 'mMyCollections'");
    view = finder.findRequiredView(source, R.id.layMyProfile, "field 'mMyProfile'");
    target.mMyProfile = finder.castView(view, R.id.layMyProfile, "field 'mMyProfile'");
    view = finder.findRequiredView(source, R.id.layMyNotifications, "field 'mMyNotifications'");
    target.mMyNotifications = finder.castView(view, R.id.layMyNotifications, "field 'mMyNotifications'");
    view = finder.findRequiredView(source, R.id.layMySettings, "field 'mMySettings'");
    target.mMySettings = finder.castView(view, R.id.layMySettings, "field 'mMySettings'");
  }

  /**
   * Nulls the same fields in the same order as bind assigns them, which drops the view references
   * the target still holds. Any field added to bind needs a matching line here, or it keeps its
   * old view after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTxtDraftCount = null;
    target.mLayMostValuedViewed = null;
    target.mLayMostValued = null;
    target.mLayMostViewed = null;
    target.mLayNoInsights = null;
    target.mProgressBar = null;
    target.mBadgeMostValued = null;
    target.mMyDraftsTitle = null;
    target.mMyProfileTitle = null;
    target.mMyInsightsTitle = null;
    target.mMyCollectionsTitle = null;
    target.mMyNotificationsTitle = null;
    target.mMyNotificationsCount = null;
    target.mMySettingsTitle = null;
    target.mMostValuedTitle = null;
    target.mMostViewedTitle = null;
    target.mListDrafts = null;
    target.mBtnViewAllDrafts = null;
    target.mMyInsights = null;
    target.mMyCollections = null;
    target.mMyProfile = null;
    target.mMyNotifications = null;
    target.mMySettings = null;
  }
}
