/*
 * Binds the widgets of a MetaScreenView to its fields through ButterKnife, and releases them
 * again. bind takes a Finder and a source object, looks up each view by resource id, casts it to
 * the declared type of the matching field on the target, and assigns it there. unbind sets each of
 * those 42 fields back to null. bind must run before the target touches any of these fields, and
 * unbind should come once the view hierarchy is dropped.
 */
package com.belrelix.meta;

import android.view.View;

import butterknife.ButterKnife;

import com.belrelix.winsight.R;

/**
 * The type parameter accepts MetaScreenView or any subclass, so the same binder serves subclasses
 * that inherit these fields. The fields are assigned directly from this class, so they must be
 * visible to this package and cannot be private.
 */
public class MetaScreenView$$ViewBinder<T extends com.belrelix.meta.MetaScreenView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is handled in two steps: a lookup through the finder, then a cast to the field's
   * type. findRequiredView throws if the id is absent from source. In that case every field
   * assigned earlier in this method stays set and every later one stays untouched, so a failed
   * bind leaves the target partly filled. The quoted string is the text ButterKnife puts in that
   * error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The local is reused for every lookup and holds only the most recent raw view until it is
    // cast.
    View view;
    // Any field type with a matching view in the layout works here. A layout that drops this id
    // makes bind throw before any other field is set, because this is the first lookup.
    view = finder.findRequiredView(source, R.id.meta_screen_background, "field 'backgroundView'");
    target.backgroundView = finder.castView(view, R.id.meta_screen_background, "field 'backgroundView'");
    view = finder.findRequiredView(source, R.id.txtr_view_video_meta, "field 'txtrViewVideoMeta'");
    target.txtrViewVideoMeta = finder.castView(view, R.id.txtr_view_video_meta, "field 'txtrViewVideoMeta'");
    view = finder.findRequiredView(source, R.id.iv_play_video_meta_thumbnail, "field 'ivPlayVideoMetaThumbnail'");
    target.ivPlayVideoMetaThumbnail = finder.castView(view, R.id.iv_play_video_meta_thumbnail, "field 'ivPlayVideoMetaThumbnail'");
    // Resource ids here and below do not always match their field names by spelling, for example
    // sb_SeekBar_play_video1 fills sbSeekBarPlayVideoMeta. Renaming either side means changing the
    // id, the field and the message text together.
    view = finder.findRequiredView(source, R.id.sb_SeekBar_play_video1, "field 'sbSeekBarPlayVideoMeta'");
    target.sbSeekBarPlayVideoMeta = finder.castView(view, R.id.sb_SeekBar_play_video1, "field 'sbSeekBarPlayVideoMeta'");
    view = finder.findRequiredView(source, R.id.is_play_pause_switcher, "field 'playPauseSwitcher'");
    target.playPauseSwitcher = finder.castView(view, R.id.is_play_pause_switcher, "field 'playPauseSwitcher'");
    view = finder.findRequiredView(source, R.id.iv_check_marked_icon, "field 'checkMarkedIcon'");
    target.checkMarkedIcon = finder.castView(view, R.id.iv_check_marked_icon, "field 'checkMarkedIcon'");
    // castView's generic return type is inferred from the declared type of mProgressBar. If the
    // widget in the layout is not of that type, the cast fails with an exception carrying the same
    // message text.
    view = finder.findRequiredView(source, R.id.Progressbar_play_video1, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.Progressbar_play_video1, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.tv_main_text, "field 'tvMainText'");
    target.tvMainText = finder.castView(view, R.id.tv_main_text, "field 'tvMainText'");
    view = finder.findRequiredView(source, R.id.tv_insight_title_label, "field 'tvInsightTitleLabel'");
    target.tvInsightTitleLabel = finder.castView(view, R.id.tv_insight_title_label, "field 'tvInsightTitleLabel'");
    view = finder.findRequiredView(source, R.id.tv_add_link_label, "field 'tvAddLinkLabel'");
    target.tvAddLinkLabel = finder.castView(view, R.id.tv_add_link_label, "field 'tvAddLinkLabel'");
    view = finder.findRequiredView(source, R.id.tv_add_tags_label, "field 'tvAddTagsLabel'");
    target.tvAddTagsLabel = finder.castView(view, R.id.tv_add_tags_label, "field 'tvAddTagsLabel'");
    view = finder.findRequiredView(source, R.id.tv_how_r_u_feeling_label, "field 'tvHowRUFeelingLabel'");
    target.tvHowRUFeelingLabel = finder.castView(view, R.id.tv_how_r_u_feeling_label, "field 'tvHowRUFeelingLabel'");
    view = finder.findRequiredView(source, R.id.tv_publish_to_circles_label, "field 'tvPublishToCirclesLabel'");
    target.tvPublishToCirclesLabel = finder.castView(view, R.id.tv_publish_to_circles_label, "field 'tvPublishToCirclesLabel'");
    view = finder.findRequiredView(source, R.id.tv_publish_to_channels_label, "field 'tvPublishToChannelsLabel'");
    target.tvPublishToChannelsLabel = finder.castView(view, R.id.tv_publish_to_channels_label, "field 'tvPublishToChannelsLabel'");
    view = finder.findRequiredView(source, R.id.tv_no_thumbnail, "field 'tvNoThumbnail'");
    target.tvNoThumbnail = finder.castView(view, R.id.tv_no_thumbnail, "field 'tvNoThumbnail'");
    // These four editable inputs (title, link, tags, description) are bound the same way as the
    // labels above. The binder only places references and does not read or set their contents.
    view = finder.findRequiredView(source, R.id.et_insight_title, "field 'etInsightTitle'");
    target.etInsightTitle = finder.castView(view, R.id.et_insight_title, "field 'etInsightTitle'");
    view = finder.findRequiredView(source, R.id.et_enter_link, "field 'etEnterLink'");
    target.etEnterLink = finder.castView(view, R.id.et_enter_link, "field 'etEnterLink'");
    view = finder.findRequiredView(source, R.id.et_enter_tags, "field 'etEnterTags'");
    target.etEnterTags = finder.castView(view, R.id.et_enter_tags, "field 'etEnterTags'");
    view = finder.findRequiredView(source, R.id.iv_thumbnail_bg, "field 'ivThumbnailBg'");
    target.ivThumbnailBg = finder.castView(view, R.id.iv_thumbnail_bg, "field 'ivThumbnailBg'");
    view = finder.findRequiredView(source, R.id.et_insight_description, "field 'etInsightDescription'");
    target.etInsightDescription = finder.castView(view, R.id.et_insight_description, "field 'etInsightDescription'");
    // The three feeling buttons and the three account, contact and opportunity buttons are
    // separate fields, each tied to its own id. Reordering these lines only changes which field
    // stays unset when a lookup throws.
    view = finder.findRequiredView(source, R.id.meta_btn_optimistic, "field 'metaBtnOptimistic'");
    target.metaBtnOptimistic = finder.castView(view, R.id.meta_btn_optimistic, "field 'metaBtnOptimistic'");
    view = finder.findRequiredView(source, R.id.meta_btn_uncertain, "field 'metaBtnUncertain'");
    target.metaBtnUncertain = finder.castView(view, R.id.meta_btn_uncertain, "field 'metaBtnUncertain'");
    view = finder.findRequiredView(source, R.id.meta_btn_anxious, "field 'metaBtnAnxious'");
    target.metaBtnAnxious = finder.castView(view, R.id.meta_btn_anxious, "field 'metaBtnAnxious'");
    view = finder.findRequiredView(source, R.id.meta_btn_account, "field 'metaBtnAccount'");
    target.metaBtnAccount = finder.castView(view, R.id.meta_btn_account, "field 'metaBtnAccount'");
    view = finder.findRequiredView(source, R.id.meta_btn_conatct, "field 'metaBtnContact'");
    target.metaBtnContact = finder.castView(view, R.id.meta_btn_conatct, "field 'metaBtnContact'");
    view = finder.findRequiredView(source, R.id.meta_btn_opportunity, "field 'metaBtnOpportunity'");
    target.metaBtnOpportunity = finder.castView(view, R.id.meta_btn_opportunity, "field 'metaBtnOpportunity'");
    view = finder.findRequiredView(source, R.id.tv_contact, "field 'tvMSContact'");
    target.tvMSContact = finder.castView(view, R.id.tv_contact, "field 'tvMSContact'");
    view = finder.findRequiredView(source, R.id.tv_opp, "field 'tvMSOpp'");
    target.tvMSOpp = finder.castView(view, R.id.tv_opp, "field 'tvMSOpp'");
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tvMSAccount'");
    target.tvMSAccount = finder.castView(view, R.id.tv_account, "field 'tvMSAccount'");
    // The sf_ ids form a second set of buttons and labels parallel to the metaBtn and tvMS set
    // above. Each set has its own fields, so the two sets can be used independently.
    view = finder.findRequiredView(source, R.id.sf_meta_btn_account, "field 'metaBtnSFAccount'");
    target.metaBtnSFAccount = finder.castView(view, R.id.sf_meta_btn_account, "field 'metaBtnSFAccount'");
    view = finder.findRequiredView(source, R.id.sf_meta_btn_conatct, "field 'metaBtnSFContact'");
    target.metaBtnSFContact = finder.castView(view, R.id.sf_meta_btn_conatct, "field 'metaBtnSFContact'");
    view = finder.findRequiredView(source, R.id.sf_meta_btn_opportunity, "field 'metaBtnSFOpportunity'");
    target.metaBtnSFOpportunity = finder.castView(view, R.id.sf_meta_btn_opportunity, "field 'metaBtnSFOpportunity'");
    view = finder.findRequiredView(source, R.id.sf_tv_contact, "field 'tvSFContact'");
    target.tvSFContact = finder.castView(view, R.id.sf_tv_contact, "field 'tvSFContact'");
    view = finder.findRequiredView(source, R.id.sf_tv_opp, "field 'tvSFOpp'");
    target.tvSFOpp = finder.castView(view, R.id.sf_tv_opp, "field 'tvSFOpp'");
    view = finder.findRequiredView(source, R.id.sf_tv_account, "field 'tvSFAccount'");
    target.tvSFAccount = finder.castView(view, R.id.sf_tv_account, "field 'tvSFAccount'");
    // The video and text layouts are both looked up as required, so the layout must contain both
    // containers even when only one is shown.
    view = finder.findRequiredView(source, R.id.rl_play_video_meta_main_lay, "field 'mVideoMetaLayout'");
    target.mVideoMetaLayout = finder.castView(view, R.id.rl_play_video_meta_main_lay, "field 'mVideoMetaLayout'");
    view = finder.findRequiredView(source, R.id.rl_show_text_meta_main_lay, "field 'mTextMetaLayout'");
    target.mTextMetaLayout = finder.castView(view, R.id.rl_show_text_meta_main_lay, "field 'mTextMetaLayout'");
    view = finder.findRequiredView(source, R.id.txtr_view_container, "field 'mTxtrViewVideoMetaContainer'");
    target.mTxtrViewVideoMetaContainer = finder.castView(view, R.id.txtr_view_container, "field 'mTxtrViewVideoMetaContainer'");
    // Both scroll containers are required views, with field names that match their ids exactly.
    view = finder.findRequiredView(source, R.id.MainTextScroll, "field 'MainTextScroll'");
    target.MainTextScroll = finder.castView(view, R.id.MainTextScroll, "field 'MainTextScroll'");
    view = finder.findRequiredView(source, R.id.FullWindowScroll, "field 'FullWindowScroll'");
    target.FullWindowScroll = finder.castView(view, R.id.FullWindowScroll, "field 'FullWindowScroll'");
    // These are the last two lookups. A missing chatter_group_btn or chatter_group_txt is found
    // only after every earlier field has already been assigned.
    view = finder.findRequiredView(source, R.id.chatter_group_btn, "field 'btnChatter'");
    target.btnChatter = finder.castView(view, R.id.chatter_group_btn, "field 'btnChatter'");
    view = finder.findRequiredView(source, R.id.chatter_group_txt, "field 'txtGroup'");
    target.txtGroup = finder.castView(view, R.id.chatter_group_txt, "field 'txtGroup'");
  }

  /**
   * Nulling the fields drops the target's references to the views so the hierarchy can be
   * released. Any field read after this call returns null. unbind does no lookups and cannot throw
   * for a missing view.
   */
  @Override public void unbind(T target) {
    // The fields are cleared in the same order bind assigned them, which makes it easy to check
    // that both lists stay in step when a field is added or removed.
    target.backgroundView = null;
    target.txtrViewVideoMeta = null;
    target.ivPlayVideoMetaThumbnail = null;
    target.sbSeekBarPlayVideoMeta = null;
    target.playPauseSwitcher = null;
    target.checkMarkedIcon = null;
    target.mProgressBar = null;
    target.tvMainText = null;
    target.tvInsightTitleLabel = null;
    target.tvAddLinkLabel = null;
    target.tvAddTagsLabel = null;
    target.tvHowRUFeelingLabel = null;
    target.tvPublishToCirclesLabel = null;
    target.tvPublishToChannelsLabel = null;
    target.tvNoThumbnail = null;
    target.etInsightTitle = null;
    target.etEnterLink = null;
    target.etEnterTags = null;
    target.ivThumbnailBg = null;
    target.etInsightDescription = null;
    target.metaBtnOptimistic = null;
    target.metaBtnUncertain = null;
    target.metaBtnAnxious = null;
    target.metaBtnAccount = null;
    target.metaBtnContact = null;
    target.metaBtnOpportunity = null;
    target.tvMSContact = null;
    target.tvMSOpp = null;
    target.tvMSAccount = null;
    target.metaBtnSFAccount = null;
    target.metaBtnSFContact = null;
    target.metaBtnSFOpportunity = null;
    target.tvSFContact = null;
    target.tvSFOpp = null;
    target.tvSFAccount = null;
    target.mVideoMetaLayout = null;
    target.mTextMetaLayout = null;
    target.mTxtrViewVideoMetaContainer = null;
    target.MainTextScroll = null;
    target.FullWindowScroll = null;
    target.btnChatter = null;
    // If a binding is added to bind without a matching line here, that field keeps its old view
    // after unbind.
    target.txtGroup = null;
  }
}
