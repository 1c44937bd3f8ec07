/*
 * Connects a ConsumeView to the widgets of its inflated layout. bind looks up each view by
 * resource id, casts it to the type of the matching target field and stores it there. For
 * clickable views it also installs a listener that forwards taps to a method on the target. unbind
 * clears the same fields, so the target no longer holds the views. The fields are populated only
 * once bind has reached them and are null again after unbind.
 */
package com.belrelix.consume;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.ratings_view.RatingButtonsView;
import com.belrelix.views.custom.imageview.circular.CircularImageView;
import com.belrelix.widget.BadgeOverlayView;
import com.belrelix.winsight.R;

/**
 * Implements ButterKnife's ViewBinder for any ConsumeView subtype T, so the same lookups serve a
 * subclass. Fields are written directly rather than through setters, so every bound field on the
 * target must be non-private.
 */
public class ConsumeView$$ViewBinder<T extends ConsumeView> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder resolves ids against source, which is whatever root the caller passes, such as an
   * activity or a view. target is final because each anonymous listener below captures it. Views
   * are bound strictly in the order written. A missing or mistyped view stops bind at that point
   * with an exception, leaving every field after it unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup. Each lookup overwrites it, so a view's
    // listener has to be attached before the next findRequiredView replaces it.
    View view;
    // findRequiredView fails when the id is absent from source. The quoted text only names the
    // field, and any method, in that error message; it has no effect on a successful lookup.
    view = finder.findRequiredView(source, R.id.top_view_layout, "field 'mTopScreenLayout'");
    // castView narrows to whatever type mTopScreenLayout is declared with, inferred from the
    // assignment. If the layout's view is of another class, it fails here rather than later at
    // first use.
    target.mTopScreenLayout = finder.castView(view, R.id.top_view_layout, "field 'mTopScreenLayout'");
    view = finder.findRequiredView(source, R.id.background, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.background, "field 'mBackground'");
    view = finder.findRequiredView(source, R.id.scroll_consume_screen, "field 'mScroll'");
    target.mScroll = finder.castView(view, R.id.scroll_consume_screen, "field 'mScroll'");
    view = finder.findRequiredView(source, R.id.badge_overlay, "field 'badgeOverlay'");
    target.badgeOverlay = finder.castView(view, R.id.badge_overlay, "field 'badgeOverlay'");
    view = finder.findRequiredView(source, R.id.rating_button_layout, "field 'ratingButtonsView'");
    target.ratingButtonsView = finder.castView(view, R.id.rating_button_layout, "field 'ratingButtonsView'");
    // The description mentions both the field and its click method because this one view serves
    // both roles.
    view = finder.findRequiredView(source, R.id.network_thumbnail, "field 'imgNetworkThumbnail' and method 'navigateToZoomImageActivity'");
    target.imgNetworkThumbnail = finder.castView(view, R.id.network_thumbnail, "field 'imgNetworkThumbnail'");
    // DebouncingOnClickListener keeps one enabled flag shared by every instance. A click clears
    // the flag until a task posted on the main thread sets it again. So a double tap, or taps on
    // two bound views before that task runs, reach the target only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        // Clicking either this thumbnail or the tap-to-zoom layout bound further down ends in this
        // same method. It receives the tapped view as its argument, which is the only way it can
        // tell the two apart.
        target.navigateToZoomImageActivity(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_title, "field 'txtInsightTitle'");
    target.txtInsightTitle = finder.castView(view, R.id.text_title, "field 'txtInsightTitle'");
    view = finder.findRequiredView(source, R.id.text_content, "field 'txtInsightContent'");
    target.txtInsightContent = finder.castView(view, R.id.text_content, "field 'txtInsightContent'");
    view = finder.findRequiredView(source, R.id.text_url_link, "field 'txtInsightUrlLink' and method 'navigateToUrl'");
    target.txtInsightUrlLink = finder.castView(view, R.id.text_url_link, "field 'txtInsightUrlLink'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.navigateToUrl(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_inspirational, "field 'btnInspirational'");
    target.btnInspirational = finder.castView(view, R.id.btn_inspirational, "field 'btnInspirational'");
    view = finder.findRequiredView(source, R.id.btn_actionable, "field 'btnActionable'");
    target.btnActionable = finder.castView(view, R.id.btn_actionable, "field 'btnActionable'");
    view = finder.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'share'");
    target.btnShare = finder.castView(view, R.id.btn_share, "field 'btnShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.share(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_to_list, "field 'btnAddToList' and method 'collect'");
    target.btnAddToList = finder.castView(view, R.id.btn_add_to_list, "field 'btnAddToList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.collect(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_bookmark, "field 'btnBookMark' and method 'bookmark'");
    target.btnBookMark = finder.castView(view, R.id.btn_bookmark, "field 'btnBookMark'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.bookmark(view);
      }
    });
    view = finder.findRequiredView(source, R.id.build_view_lay, "field 'buildViewLayout'");
    target.buildViewLayout = finder.castView(view, R.id.build_view_lay, "field 'buildViewLayout'");
    // The username button and the author picture bound later both route to navigateToAuthor, so
    // any change to that method affects both entry points.
    view = finder.findRequiredView(source, R.id.btn_username, "field 'btnUsername' and method 'navigateToAuthor'");
    target.btnUsername = finder.castView(view, R.id.btn_username, "field 'btnUsername'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.navigateToAuthor(view);
      }
    });
    view = finder.findRequiredView(source, R.id.text_original_date, "field 'txtOriginalDate'");
    target.txtOriginalDate = finder.castView(view, R.id.text_original_date, "field 'txtOriginalDate'");
    view = finder.findRequiredView(source, R.id.text_description, "field 'txtInsightDescription'");
    target.txtInsightDescription = finder.castView(view, R.id.text_description, "field 'txtInsightDescription'");
    view = finder.findRequiredView(source, R.id.text_categories_label, "field 'txtCategoriesLabel'");
    target.txtCategoriesLabel = finder.castView(view, R.id.text_categories_label, "field 'txtCategoriesLabel'");
    view = finder.findRequiredView(source, R.id.selected_categories_lay, "field 'selectedCategoriesLay'");
    target.selectedCategoriesLay = finder.castView(view, R.id.selected_categories_lay, "field 'selectedCategoriesLay'");
    view = finder.findRequiredView(source, R.id.available_categories_lay, "field 'availableCategoriesLay'");
    target.availableCategoriesLay = finder.castView(view, R.id.available_categories_lay, "field 'availableCategoriesLay'");
    view = finder.findRequiredView(source, R.id.text_circles_label, "field 'txtCirclesLabel'");
    target.txtCirclesLabel = finder.castView(view, R.id.text_circles_label, "field 'txtCirclesLabel'");
    view = finder.findRequiredView(source, R.id.selected_circles_lay, "field 'selectedCirclesLay'");
    target.selectedCirclesLay = finder.castView(view, R.id.selected_circles_lay, "field 'selectedCirclesLay'");
    view = finder.findRequiredView(source, R.id.available_circles_lay, "field 'availableCirclesLay'");
    target.availableCirclesLay = finder.castView(view, R.id.available_circles_lay, "field 'availableCirclesLay'");
    view = finder.findRequiredView(source, R.id.text_tags_label, "field 'txtTagsLabel'");
    target.txtTagsLabel = finder.castView(view, R.id.text_tags_label, "field 'txtTagsLabel'");
    view = finder.findRequiredView(source, R.id.et_enter_tags, "field 'edtEnterTags'");
    target.edtEnterTags = finder.castView(view, R.id.et_enter_tags, "field 'edtEnterTags'");
    view = finder.findRequiredView(source, R.id.selected_tags_lay, "field 'selectedTagsLay'");
    target.selectedTagsLay = finder.castView(view, R.id.selected_tags_lay, "field 'selectedTagsLay'");
    view = finder.findRequiredView(source, R.id.available_tags_lay, "field 'availableTagsLay'");
    target.availableTagsLay = finder.castView(view, R.id.available_tags_lay, "field 'availableTagsLay'");
    view = finder.findRequiredView(source, R.id.added_tags_lay, "field 'addedTagsLay'");
    target.addedTagsLay = finder.castView(view, R.id.added_tags_lay, "field 'addedTagsLay'");
    view = finder.findRequiredView(source, R.id.text_collection_label, "field 'txtCollectionsLabel'");
    target.txtCollectionsLabel = finder.castView(view, R.id.text_collection_label, "field 'txtCollectionsLabel'");
    view = finder.findRequiredView(source, R.id.collections_lay, "field 'collectionsLay'");
    target.collectionsLay = finder.castView(view, R.id.collections_lay, "field 'collectionsLay'");
    view = finder.findRequiredView(source, R.id.selected_collections_lay, "field 'selectedCollectionsLay'");
    target.selectedCollectionsLay = finder.castView(view, R.id.selected_collections_lay, "field 'selectedCollectionsLay'");
    view = finder.findRequiredView(source, R.id.btn_add_build, "field 'btnAddBuild' and method 'addBuild'");
    target.btnAddBuild = finder.castView(view, R.id.btn_add_build, "field 'btnAddBuild'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.addBuild(view);
      }
    });
    view = finder.findRequiredView(source, R.id.show_builds_view, "field 'showBuildsLay'");
    target.showBuildsLay = finder.castView(view, R.id.show_builds_view, "field 'showBuildsLay'");
    view = finder.findRequiredView(source, R.id.btn_flag_as_inappropriate, "field 'btnFlagAsInappropriate' and method 'flag'");
    target.btnFlagAsInappropriate = finder.castView(view, R.id.btn_flag_as_inappropriate, "field 'btnFlagAsInappropriate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.flag(view);
      }
    });
    view = finder.findRequiredView(source, R.id.video_surface_container, "field 'mVideoSurfaceContainer'");
    target.mVideoSurfaceContainer = finder.castView(view, R.id.video_surface_container, "field 'mVideoSurfaceContainer'");
    view = finder.findRequiredView(source, R.id.divider_above_common_layout, "field 'mDivider'");
    // The divider is stored without castView because its field only needs the base View type, so
    // no narrowing or type check is done.
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.divider_above_collections_view, "field 'mDividerCollections'");
    target.mDividerCollections = view;
    view = finder.findRequiredView(source, R.id.insight_overlay, "field 'mInsightOverlay'");
    target.mInsightOverlay = finder.castView(view, R.id.insight_overlay, "field 'mInsightOverlay'");
    view = finder.findRequiredView(source, R.id.txt_collection_title, "field 'txtCollectionTitle_overlay'");
    target.txtCollectionTitle_overlay = finder.castView(view, R.id.txt_collection_title, "field 'txtCollectionTitle_overlay'");
    view = finder.findRequiredView(source, R.id.txt_insight_details, "field 'txtInsightDetails_overlay'");
    target.txtInsightDetails_overlay = finder.castView(view, R.id.txt_insight_details, "field 'txtInsightDetails_overlay'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.progress_bar_fullscreen, "field 'mProgressBarForCollections'");
    target.mProgressBarForCollections = finder.castView(view, R.id.progress_bar_fullscreen, "field 'mProgressBarForCollections'");
    view = finder.findRequiredView(source, R.id.thumbnail_container, "field 'mThumbnailContainer'");
    target.mThumbnailContainer = finder.castView(view, R.id.thumbnail_container, "field 'mThumbnailContainer'");
    view = finder.findRequiredView(source, R.id.top_overlay_layout, "field 'mTopOverlayLayout'");
    target.mTopOverlayLayout = finder.castView(view, R.id.top_overlay_layout, "field 'mTopOverlayLayout'");
    view = finder.findRequiredView(source, R.id.text_builds_label, "field 'txtBuildsLabel'");
    target.txtBuildsLabel = finder.castView(view, R.id.text_builds_label, "field 'txtBuildsLabel'");
    // This is the second source for navigateToAuthor, with the same debounced listener as the
    // username button.
    view = finder.findRequiredView(source, R.id.iv_author, "field 'insightAuthorProfilePicture' and method 'navigateToAuthor'");
    target.insightAuthorProfilePicture = finder.castView(view, R.id.iv_author, "field 'insightAuthorProfilePicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.navigateToAuthor(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user_name_label, "field 'txtCurrentUserName'");
    target.txtCurrentUserName = finder.castView(view, R.id.tv_user_name_label, "field 'txtCurrentUserName'");
    // Fields are matched only by their Java identifiers, as spelled on the target. Renaming one
    // means changing both this line and the matching line in unbind, or the class will not
    // compile.
    view = finder.findRequiredView(source, R.id.tv_home_circle, "field 'txtCurentUserHomeCircle'");
    target.txtCurentUserHomeCircle = finder.castView(view, R.id.tv_home_circle, "field 'txtCurentUserHomeCircle'");
    view = finder.findRequiredView(source, R.id.tv_build_added_date, "field 'txtCurentBuildDate'");
    target.txtCurentBuildDate = finder.castView(view, R.id.tv_build_added_date, "field 'txtCurentBuildDate'");
    // Field and id names need not agree. Only the R.id value decides which view lands in
    // txtRecommendedWords, here the view with id tv_add_build_progress.
    view = finder.findRequiredView(source, R.id.tv_add_build_progress, "field 'txtRecommendedWords'");
    target.txtRecommendedWords = finder.castView(view, R.id.tv_add_build_progress, "field 'txtRecommendedWords'");
    view = finder.findRequiredView(source, R.id.edt_add_text, "field 'edtAddBuild'");
    target.edtAddBuild = finder.castView(view, R.id.edt_add_text, "field 'edtAddBuild'");
    view = finder.findRequiredView(source, R.id.edt_add_link, "field 'edtAddLink'");
    target.edtAddLink = finder.castView(view, R.id.edt_add_link, "field 'edtAddLink'");
    view = finder.findRequiredView(source, R.id.btn_build_cancel, "field 'btnBuildCancel' and method 'cancelBuild'");
    target.btnBuildCancel = finder.castView(view, R.id.btn_build_cancel, "field 'btnBuildCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.cancelBuild(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_build_publish, "field 'btnBuildPublish' and method 'publishBuild'");
    target.btnBuildPublish = finder.castView(view, R.id.btn_build_publish, "field 'btnBuildPublish'");
    // Because the debounce flag is shared, a second tap on publish, or a tap on cancel, is dropped
    // if it comes before the re-enable task runs. This keeps a fast double tap from calling
    // publishBuild twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.publishBuild(view);
      }
    });
    view = finder.findRequiredView(source, R.id.divider_below_builds, "field 'mDividerBuilds'");
    target.mDividerBuilds = view;
    // The tap-to-zoom layout is kept as a plain View, without a cast, yet it is still made
    // clickable. It shares navigateToZoomImageActivity with the thumbnail.
    view = finder.findRequiredView(source, R.id.rl_zoom, "field 'mTapToZoomLayout' and method 'navigateToZoomImageActivity'");
    target.mTapToZoomLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.navigateToZoomImageActivity(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_zoom, "field 'mTapToZoomTextView'");
    target.mTapToZoomTextView = finder.castView(view, R.id.tv_zoom, "field 'mTapToZoomTextView'");
    view = finder.findRequiredView(source, R.id.layout_full_insight_data, "field 'mFullDataLayout'");
    target.mFullDataLayout = view;
    view = finder.findRequiredView(source, R.id.progress_bar_preview, "field 'mPreviewProgressBar'");
    // This is the last binding. Once it returns, every field that unbind clears has been filled.
    target.mPreviewProgressBar = finder.castView(view, R.id.progress_bar_preview, "field 'mPreviewProgressBar'");
  }

  /**
   * Nulls every field that bind assigned, in the same order, so the target drops its references to
   * the view tree. The views themselves, and the listeners set on them during bind, are left
   * untouched.
   */
  @Override public void unbind(T target) {
    // Only the field is reset and nothing is detached from the layout, so a later bind on the same
    // target simply assigns fresh references.
    target.mTopScreenLayout = null;
    target.mBackground = null;
    target.mScroll = null;
    target.badgeOverlay = null;
    target.ratingButtonsView = null;
    target.imgNetworkThumbnail = null;
    target.txtInsightTitle = null;
    target.txtInsightContent = null;
    target.txtInsightUrlLink = null;
    target.btnInspirational = null;
    target.btnActionable = null;
    target.btnShare = null;
    target.btnAddToList = null;
    target.btnBookMark = null;
    target.buildViewLayout = null;
    target.btnUsername = null;
    target.txtOriginalDate = null;
    target.txtInsightDescription = null;
    target.txtCategoriesLabel = null;
    target.selectedCategoriesLay = null;
    target.availableCategoriesLay = null;
    target.txtCirclesLabel = null;
    target.selectedCirclesLay = null;
    target.availableCirclesLay = null;
    target.txtTagsLabel = null;
    target.edtEnterTags = null;
    target.selectedTagsLay = null;
    target.availableTagsLay = null;
    target.addedTagsLay = null;
    target.txtCollectionsLabel = null;
    target.collectionsLay = null;
    target.selectedCollectionsLay = null;
    target.btnAddBuild = null;
    target.showBuildsLay = null;
    target.btnFlagAsInappropriate = null;
    target.mVideoSurfaceContainer = null;
    target.mDivider = null;
    target.mDividerCollections = null;
    target.mInsightOverlay = null;
    target.txtCollectionTitle_overlay = null;
    target.txtInsightDetails_overlay = null;
    target.recyclerView = null;
    target.mProgressBarForCollections = null;
    target.mThumbnailContainer = null;
    target.mTopOverlayLayout = null;
    target.txtBuildsLabel = null;
    target.insightAuthorProfilePicture = null;
    target.txtCurrentUserName = null;
    target.txtCurentUserHomeCircle = null;
    target.txtCurentBuildDate = null;
    target.txtRecommendedWords = null;
    target.edtAddBuild = null;
    target.edtAddLink = null;
    target.btnBuildCancel = null;
    target.btnBuildPublish = null;
    target.mDividerBuilds = null;
    target.mTapToZoomLayout = null;
    target.mTapToZoomTextView = null;
    target.mFullDataLayout = null;
    target.mPreviewProgressBar = null;
  }
}
