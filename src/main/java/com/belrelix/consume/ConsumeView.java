/*
 * Shows one insight, either text or video, together with its builds, ratings, categories, circles,
 * tags and collections, and passes every server action to a ConsumeController that reports back
 * through the update* and onAdd* methods. getInsightData or onItemClicked must run first, because
 * they set mConsumedInsight and create the controller that prepareConsumeView and
 * prepareConsumeViewForPreview use. For video, prepareConsumeView adds a new TextureView. When its
 * surface becomes available, a MediaPlayer is created and prepared asynchronously, and this view
 * serves as the MediaPlayerControl for the on-screen controller. In collections mode, a horizontal
 * RecyclerView lists the collection's insights, and each item click clears the old insight's state
 * before the new one is rendered.
 */
package com.belrelix.consume;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.adapters.ConsumeInsightOverlayAdapter;
import com.belrelix.add_to_collections.AddToCollectionActivity;
import com.belrelix.common.AddBuildActivity;
import com.belrelix.common.BaseViewActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.dialog.UserActionableDialog;
import com.belrelix.dialog.UserInspiringDialog;
import com.belrelix.domain.Build;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Collections;
import com.belrelix.domain.Insight;
import com.belrelix.domain.Tag;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.domain.User;
import com.belrelix.domain.UserCircleMembership;
import com.belrelix.imodule.ModuleUtils;
import com.belrelix.media.HLMediaControllerView;
import com.belrelix.ratings_view.RatingButtonsView;
import com.belrelix.user_data.UserDataActivity;
import com.belrelix.utils.AlertUtils;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.ConcreteDatetimeUtils;
import com.belrelix.utils.Constants;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.ProgressIndicator;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.utils.UIUtils;
import com.belrelix.views.custom.imageview.circular.CircularImageView;
import com.belrelix.widget.BadgeOverlayView;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for player callbacks, the texture surface, the rating buttons,
 * the collection overlay adapter and audio focus, so nearly every callback the screen needs lands
 * in this class.
 */
public class ConsumeView extends RelativeLayout implements MediaPlayer.OnPreparedListener,
		TextureView.SurfaceTextureListener, MediaController.MediaPlayerControl, RatingButtonsView.EventListener, ConsumeInsightOverlayAdapter.ClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
	/**
	 * Created by getInsightData, onItemClicked and nothing else; it is null until one of them
	 * runs, so click handlers and populate methods depend on that call.
	 */
	private ConsumeController mConsumeController;
	private ObjectAnimator mTipZoomAnimator;
	/**
	 * The insight currently on screen; clearPreviousDatafromViews sets it to null and
	 * onItemClicked sets it again right after.
	 */
	private Insight mConsumedInsight;
	/**
	 * Holds the category chosen in invokeAddCategoriesFromAviableCategories until the controller
	 * reports success; only the most recent click is kept.
	 */
	private Categories userClickedAvailableCategory;
	Button userClickedAvailableCategoryBtn;
	Button userClickedAvailableTagBtn;
	/**
	 * Set by invokeDeleteTag and read by updateViewOnDeleteTagSuccess, whose two branches set it
	 * back to null after moving or removing the button.
	 */
	Button btnToRemoveForDeleteTag;
	private Circle mCircleToBeAdded;
	/**
	 * Appended to by initForCollections and handed to the overlay adapter as its data, so calling
	 * initForCollections twice leaves duplicate entries.
	 */
	private List<Insight> mListInsights = new ArrayList<>();
	/**
	 * Non-null only in collections mode; onPause checks it before clearing the recycler's child
	 * views.
	 */
	private LinearLayoutManager linearLayoutManagerRecycler;
	private ConsumeInsightOverlayAdapter consumeOverlayAdapter;
	private String url;
	/**
	 * Height in pixels for the media area, set by setDynamicHeight to three quarters of the screen
	 * width; for example a 1080 px wide screen gives 810. It stays 0 until setDynamicHeight runs,
	 * and addNewTextureView, showProgressIndicator and exitFullScreen read it.
	 */
	private double requiredHeight;

	/**
	 * Player, surface texture and wrapping Surface exist only during video playback;
	 * releaseMediaPlayer releases the player and Surface and sets them to null, and
	 * onSurfaceTextureDestroyed clears mSurface.
	 */
	private MediaPlayer mediaPlayer;
	private SurfaceTexture mSurface;
	HLMediaControllerView mediaController;
	ProgressBar progressBar;
	private boolean isFullScreen;
	private AudioManager mAudioManager;
	private Surface mPlayerSurface;
	/**
	 * The listener fields below hold the instance that is currently registered, so that a repeated
	 * setup removes the old one before adding a new one and each callback fires once rather than
	 * once per setup.
	 */
	private TextWatcher mTagsTextWatcher;
	private ViewTreeObserver.OnGlobalLayoutListener mFabLayoutListener;
	private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;
	private TextWatcher mBuildTextWatcher;
	private TextWatcher mLinkTextWatcher;


	@Bind(R.id.btn_add_build)
	Button btnAddBuild;

	@Bind(R.id.btn_build_cancel)
	Button btnBuildCancel;

	@Bind(R.id.btn_build_publish)
	Button btnBuildPublish;

	@Bind(R.id.btn_bookmark)
	Button btnBookMark;

	@Bind(R.id.btn_share)
	Button btnShare;

	@Bind(R.id.progress_bar_preview)
	ProgressBar mPreviewProgressBar;

	@Bind(R.id.btn_inspirational)
	Button btnInspirational;

	@Bind(R.id.btn_actionable)
	Button btnActionable;

	@Bind(R.id.btn_username)
	TextView btnUsername;

	@Bind(R.id.btn_flag_as_inappropriate)
	Button btnFlagAsInappropriate;

	@Bind(R.id.tv_user_name_label)
	TextView txtCurrentUserName;

	@Bind(R.id.tv_home_circle)
	TextView txtCurentUserHomeCircle;

	@Bind(R.id.txt_collection_title)
	TextView txtCollectionTitle_overlay;

	@Bind(R.id.txt_insight_details)
	TextView txtInsightDetails_overlay;

	@Bind(R.id.btn_add_to_list)
	Button btnAddToList;

	@Bind(R.id.tv_build_added_date)
	TextView txtCurentBuildDate;

	@Bind(R.id.tv_add_build_progress)
	TextView txtRecommendedWords;

	@Bind(R.id.text_title)
	TextView txtInsightTitle;

	@Bind(R.id.text_content)
	TextView txtInsightContent;

	@Bind(R.id.text_description)
	TextView txtInsightDescription;

	@Bind(R.id.text_url_link)
	TextView txtInsightUrlLink;

	@Bind(R.id.badge_overlay)
	BadgeOverlayView badgeOverlay;

	@Bind(R.id.iv_author)
	CircularImageView insightAuthorProfilePicture;

	/**
	 * This and the unbound TextView and ImageView fields further down are reassigned for each row
	 * inside loadBuildsInView, so after the loop they point at the last build row.
	 */
	CircularImageView buildAuthorProfilePicture;

	@Bind(R.id.rating_button_layout)
	RatingButtonsView ratingButtonsView;

	@Bind(R.id.text_original_date)
	TextView txtOriginalDate;

	@Bind(R.id.network_thumbnail)
	NetworkImageView imgNetworkThumbnail;

	@Bind(R.id.divider_above_common_layout)
	View mDivider;

	@Bind(R.id.collections_lay)
	LinearLayout collectionsLay;

	@Bind(R.id.show_builds_view)
	LinearLayout showBuildsLay;

	View singleBuildsView;

	TextView txtUserName;

	TextView txtUserHomeCircle;

	TextView txtComment;

	TextView tvUrlLink;

	TextView txtCountOfUsersFoundItUseful;

	@Bind(R.id.divider_below_builds)
	View mDividerBuilds;

	@Bind(R.id.edt_add_text)
	EditText edtAddBuild;

	@Bind(R.id.edt_add_link)
	EditText edtAddLink;

	@Bind(R.id.scroll_consume_screen)
	ScrollView mScroll;

	ImageView btnFoundItUseful;

	TextView txtBuildDate;

	@Bind(R.id.recyclerView)
	public CustomRecyclerView recyclerView;

	@Bind(R.id.rl_zoom)
	View mTapToZoomLayout;

	@Bind(R.id.tv_zoom)
	TextView mTapToZoomTextView;

	@Bind(R.id.selected_categories_lay)
	LinearLayout selectedCategoriesLay;

	@Bind(R.id.available_categories_lay)
	LinearLayout availableCategoriesLay;

	@Bind(R.id.selected_circles_lay)
	LinearLayout selectedCirclesLay;

	@Bind(R.id.available_circles_lay)
	LinearLayout availableCirclesLay;

	@Bind(R.id.available_tags_lay)
	LinearLayout availableTagsLay;

	@Bind(R.id.et_enter_tags)
	EditText edtEnterTags;

	@Bind(R.id.added_tags_lay)
	LinearLayout addedTagsLay;

	@Bind(R.id.selected_tags_lay)
	LinearLayout selectedTagsLay;

	@Bind(R.id.selected_collections_lay)
	LinearLayout selectedCollectionsLay;

	@Bind(R.id.progress_bar_fullscreen)
	ProgressBar mProgressBarForCollections;

	@Bind(R.id.layout_full_insight_data)
	View mFullDataLayout;


	@Bind(R.id.build_view_lay)
	LinearLayout buildViewLayout;

	@Bind(R.id.text_builds_label)
	TextView txtBuildsLabel;
	@Bind(R.id.text_categories_label)
	TextView txtCategoriesLabel;
	@Bind(R.id.text_circles_label)
	TextView txtCirclesLabel;
	@Bind(R.id.text_tags_label)
	TextView txtTagsLabel;
	@Bind(R.id.text_collection_label)
	TextView txtCollectionsLabel;

	/**
	 * Profile picture views of the build rows, in build order; loadBuildsInView rebuilds the list,
	 * and its first entries line up by index with the build list.
	 */
	private ArrayList<CircularImageView> profilePictures = new ArrayList<>();

	/**
	 * Set by both collection init methods; the full-screen helpers use it to hide or restore the
	 * collection overlay and its progress bar.
	 */
	private boolean forCollections = false;

	@Bind(R.id.background)
	RelativeLayout mBackground;

	@Bind(R.id.top_view_layout)
	RelativeLayout mTopScreenLayout;

	@Bind(R.id.top_overlay_layout)
	RelativeLayout mTopOverlayLayout;

	@Bind(R.id.video_surface_container)
	FrameLayout mVideoSurfaceContainer;

	@Bind(R.id.insight_overlay)
	RelativeLayout mInsightOverlay;

	@Bind(R.id.thumbnail_container)
	ViewGroup mThumbnailContainer;

	/**
	 * Recreated for every video by clearTextureView and addNewTextureView, so each insight gets a
	 * new surface and a new onSurfaceTextureAvailable call.
	 */
	TextureView mTextureVideoSurface;

	/**
	 * Overlay layout inflated for video ratings; once added, ratingButtonsView points inside it
	 * instead of at the inline layout view.
	 */
	LinearLayout dynamic_Lay_rating;

	@Bind(R.id.divider_above_collections_view)
	View mDividerCollections;

	/**
	 * Serves both as the number in the word-count label and as the hard cap that buildTextWatcher
	 * enforces by cutting extra words.
	 */
	private final int MAXIMUM_WORD_COUNT = 60;
	private int wordLength = 0;
	/**
	 * Shared by the build and link text watchers to record whether the publish and cancel buttons
	 * are shown, so the fade-in runs once per appearance and not on every keystroke.
	 */
	private boolean isVisible = false;

	public ConsumeView(Context context) {
		super(context);
	}

	public ConsumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConsumeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Forwards scroll events to the overlay adapter; initForCollections creates
	 * consumeOverlayAdapter before it registers this listener, because the listener dereferences
	 * the adapter.
	 */
	RecyclerView.OnScrollListener recycleScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			consumeOverlayAdapter.onScrolled(dx, dy);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			consumeOverlayAdapter.onScrollStateChanged(newState);
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding has to happen before setLocalFonts and the divider call, which both use bound
		// views.
		ButterKnife.bind(this);
		setLocalFonts();
		mDividerCollections.setVisibility(GONE);
	}

	/**
	 * Opens the zoom screen and passes the thumbnail's on-screen position, size and the current
	 * orientation, so the new activity can start its animation from where the image sits. Nothing
	 * happens when the insight has no thumbnail URI.
	 */
	@OnClick({R.id.network_thumbnail, R.id.thumbnail_container})
	public void navigateToZoomImageActivity(View view) {
		if (imgNetworkThumbnail != null && mConsumedInsight.getThumbnailUri() != null) {
			Intent launchZoomScreen = new Intent(getContext(), PinchToZoomImageAnimationActivity.class);
			launchZoomScreen.putExtra("Insight", mConsumedInsight);
			// getLocationOnScreen fills index 0 with x and index 1 with y in screen pixels.
			int locationArray[] = new int[2];
			imgNetworkThumbnail.getLocationOnScreen(locationArray);
			int orientation = getContext().getResources().getConfiguration().orientation;

			launchZoomScreen.putExtra(".orientation", orientation)
					.putExtra(".left", locationArray[0])
					.putExtra(".top", locationArray[1])
					.putExtra(".width", imgNetworkThumbnail.getWidth())
					.putExtra(".height", imgNetworkThumbnail.getHeight());
			getContext().startActivity(launchZoomScreen);
			// Override transitions: we don't want the normal window animation in addition to our custom one
			((Activity) getContext()).overridePendingTransition(0, 0);
		}
	}

	/**
	 * Starts the add-build screen for a result; Android delivers it to the hosting Activity's
	 * onActivityResult with request code 100.
	 */
	@OnClick(R.id.btn_to_camera_gallery)
	public void addBuild(View view) {
		Intent launchAddBuild = new Intent(getContext(), AddBuildActivity.class);
		launchAddBuild.putExtra("Insight", mConsumedInsight);
		((Activity) getContext()).startActivityForResult(launchAddBuild, 100);
	}

	@OnClick(R.id.btn_flag_as_inappropriate)
	public void flag(View view) {
		// Clicking is disabled before the request so a second tap cannot send it again; a selected
		// button, set by updateViewOnFlagAsInappropriateSuccess, sends nothing.
		btnFlagAsInappropriate.setClickable(false);
		if(!view.isSelected())
			mConsumeController.markFlagAsInappropriate(mConsumedInsight.getId(), mConsumedInsight.isInappropriate());

	}

	@OnClick(R.id.text_url_link)
	public void navigateToUrl(View view) {
		onUrlClick(txtInsightUrlLink.getText().toString());
	}

	/**
	 * Logs the analytics event first, then opens the collection picker with the insight as an
	 * extra under Constants.HL_INSIGHT_OBJECT.
	 */
	@OnClick(R.id.btn_add_to_list)
	public void collect(View view) {
		AnalyticsUtils.logAddToCollection(getContext());
		Intent launchAddToCollections = new Intent((Activity) getContext(), AddToCollectionActivity.class);
		launchAddToCollections.putExtra(Constants.HL_INSIGHT_OBJECT, mConsumedInsight);
		getContext().startActivity(launchAddToCollections);
	}

	@OnClick(R.id.btn_bookmark)
	public void bookmark(View view) {
	}

	@OnClick(R.id.btn_share)
	public void share(View view) {
		// Uses the first community in the stored user profile, so the profile must hold at least
		// one community or get(0) throws.
		int communityId = UserConfig.getUserProfile(getContext()).getCommunities().get(0).getId();
		mConsumeController.shareButtonClicked(mConsumedInsight, communityId);
	}

	/**
	 * Sends the link and the build text to the controller as a two-element array, link first. A
	 * link that is blank after trimming is sent as an empty string; any other link is sent
	 * untrimmed.
	 */
	@OnClick(R.id.btn_build_publish)
	public void publishBuild(View view) {
		String link = "";
		if(!edtAddLink.getText().toString().trim().equalsIgnoreCase("")) {
			link = edtAddLink.getText().toString();
		}

		String build = edtAddBuild.getText().toString();


		// Text that is empty after trimming is rejected here, so text made only of spaces is not
		// published.
		if (!TextUtils.isEmpty(build.trim())) {
			mConsumeController.publishBuild(mConsumedInsight.getId(), new String[]{link, build});
			clearBuildViews();
		} else {
			alert(getContext(), getResources().getString(R.string.enter_build_text), getResources().getString(R.string.title_dummy));
		}

	}

	@OnClick(R.id.btn_build_cancel)
	public void cancelBuild(View view) {
		// Hides the keyboard and empties both fields, then moves focus to the user name label so
		// neither input keeps focus and their focus listeners can fire again.
		hideKeyboard();
		clearBuildViews();
		edtAddBuild.clearFocus();
		edtAddLink.clearFocus();
		txtCurrentUserName.requestFocus();
	}

	/**
	 * Opens the author's profile screen with the author's name and id; does nothing while no
	 * insight is set.
	 */
	@OnClick({R.id.btn_username, R.id.iv_author})
	public void navigateToAuthor(View view) {
		if (mConsumedInsight != null) {
			Intent in = new Intent(getContext(), UserDataActivity.class);
			in.putExtra("USER_NAME", mConsumedInsight.getAuthor().getName());
			in.putExtra("USER_ID", mConsumedInsight.getAuthor().getId());
			getContext().startActivity(in);
		}
	}


	/**
	 * Falls back to the default skin color resource when no theme is stored, then applies the
	 * color to the root background.
	 */
	public void applyBackgroundTheme() {
		ThemeDetails themeDetails = SystemConfig.getTheme(getContext());
		int skinColor;
		if (themeDetails == null) {
			skinColor = getResources().getColor(R.color.default_skin_color);
		} else {
			skinColor = themeDetails.getTheme().getSkinColor();
		}
		ThemeUtils.applyBackgroundTheme(getContext(), skinColor, mBackground);
	}

	/**
	 * Called after each successful rating, flag, category, circle and tag change; its body is
	 * empty, so those calls currently change nothing.
	 */
	public void refreshPreviousScreen() {

	}

	/**
	 * Stores the normalized link in url and opens it with ACTION_VIEW, so whichever app handles
	 * the scheme shows it.
	 */
	private void onUrlClick(String link) {
		url = getUriWithScheme(link);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		getContext().startActivity(i);
	}

	private String getUriWithScheme(String url) {
		Uri mainUri = Uri.parse(url);
		if (mainUri.getScheme() == null || mainUri.getScheme().equalsIgnoreCase("")) {
			return "http://" + url;
		}
		return url;
	}

	/**
	 * Sizes the media area at a 4:3 ratio from the screen width. Video insights apply the height
	 * to the top layout, the video container and the overlay. A text insight with a thumbnail
	 * sizes only the top layout, and one without a thumbnail wraps its content and hides both
	 * containers. Other types leave the layouts unchanged.
	 */
	private void setDynamicHeight() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		requiredHeight = 0.75 * size.x;

		// Two params types are built because each must match its view's parent: LinearLayout
		// params for mTopScreenLayout, RelativeLayout params for the container and the overlay.
		LinearLayout.LayoutParams mPramas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) requiredHeight);
		mPramas.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mPramas.height = (int) requiredHeight;

		RelativeLayout.LayoutParams param =
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) requiredHeight);
		param.width = ViewGroup.LayoutParams.MATCH_PARENT;
		param.height = (int) requiredHeight;

		if (mConsumedInsight.getInsightType() == Insight.InsightType.VIDEO) {
			mTopScreenLayout.setLayoutParams(mPramas);
			mVideoSurfaceContainer.setLayoutParams(param);
			mTopOverlayLayout.setLayoutParams(param);
		} else if (mConsumedInsight.getInsightType() == Insight.InsightType.TEXT) {
			//Check for the existence of a thumbnail uri
			if(mConsumedInsight.getThumbnailUri() != null) {
				mTopScreenLayout.setLayoutParams(mPramas);
			} else {
				LinearLayout.LayoutParams mPram = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mTopScreenLayout.setLayoutParams(mPram);
				mThumbnailContainer.setVisibility(GONE);
				mVideoSurfaceContainer.setVisibility(GONE);
			}
		}

	}

	/**
	 * Fades a view in from transparent to opaque over one second, played once.
	 */
	private void showFadeInAnimation(View v) {
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(1000);
		anim.setRepeatCount(0);
		v.startAnimation(anim);
	}

	private void setLocalFonts() {

		FontUtils.setButtonFont(getContext(), FontUtils.FONT_ROBOTO_LIGHT, btnFlagAsInappropriate, btnAddToList, btnAddBuild, btnShare);
		FontUtils.setButtonFont(getContext(), FontUtils.FONT_ROBOTO_MEDIUM, btnBookMark, btnInspirational, btnActionable, btnBuildPublish, btnBuildCancel);

		FontUtils.setTextViewFont(getContext(), FontUtils.FONT_ROBOTO_LIGHT, txtInsightDescription, txtCategoriesLabel, txtInsightTitle, txtCirclesLabel, txtTagsLabel, txtCollectionsLabel, txtBuildsLabel,
				mTapToZoomTextView, txtInsightContent, txtOriginalDate, txtCurentUserHomeCircle, txtCurentBuildDate);
		FontUtils.setTextViewFont(getContext(), FontUtils.FONT_ROBOTO_MEDIUM, txtCollectionTitle_overlay, txtInsightDetails_overlay, txtCurrentUserName, txtInsightUrlLink, btnUsername);

		FontUtils.setEditTextFont(getContext(), FontUtils.FONT_ROBOTO_LIGHT, edtEnterTags, edtAddBuild);
		FontUtils.setEditTextFont(getContext(), FontUtils.FONT_ROBOTO_MEDIUM, edtAddLink);

		// Sets the starting label, for example "60 " followed by the recommended-words string,
		// before any text has been typed.
		txtRecommendedWords.setText(TextUtils.concat(MAXIMUM_WORD_COUNT + " ",getContext().getResources().getString(R.string.recommended_words)));
	}

	/**
	 * Must be called before either prepare method; each call replaces the controller with one
	 * bound to the new insight.
	 */
	public void getInsightData(Insight insight) {
		mConsumedInsight = insight;
		mConsumeController = new ConsumeController((Activity) getContext(), mConsumedInsight, this);
	}

	/**
	 * Inflates a second rating layout and centres it inside the video overlay. It then points
	 * ratingButtonsView at the new copy, so later rating updates and the fade-in go to the overlay
	 * instead of the inline layout view.
	 */
	private void addRatingButtonForVideoDynamically() {
		dynamic_Lay_rating = (LinearLayout) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.partial_consume_viewpoint_ratings, null);
		RelativeLayout.LayoutParams lpForRatings = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lpForRatings.alignWithParent = true;
		lpForRatings.addRule(RelativeLayout.CENTER_IN_PARENT);
		dynamic_Lay_rating.setLayoutParams(lpForRatings);

		ratingButtonsView = (RatingButtonsView) dynamic_Lay_rating.findViewById(R.id.ll_rating_btns_lay);
		ratingButtonsView.setEventListener(this);
		updateRatingButtons(ratingButtonsView);
		ratingButtonsView.setVisibility(View.VISIBLE);
		mTopOverlayLayout.addView(dynamic_Lay_rating);
		mTopOverlayLayout.requestLayout();
		showFadeInAnimation(ratingButtonsView);
	}

	public void disablePreviewProgressBar() {
		mPreviewProgressBar.setVisibility(INVISIBLE);
	}

	/**
	 * Renders the full screen for the current insight. When a preview already drew the author,
	 * only the data layout fades in over 300 ms; otherwise the author is rendered now with no
	 * animation. For video, the height is fixed first and then a new TextureView is added, whose
	 * surface callback starts the player.
	 */
	public void prepareConsumeView(boolean previewIsLoaded) {

		mConsumeController.initServices();

		disablePreviewProgressBar();
		mFullDataLayout.setVisibility(VISIBLE);

		if (previewIsLoaded) {

			// Alpha is set to 0 before the animator starts, so the layout does not flash fully
			// opaque for one frame.
			mFullDataLayout.setAlpha(0.f);
            AnimatorSet animSet = new AnimatorSet();
 
			animSet.playSequentially(ObjectAnimator.ofFloat(mFullDataLayout, "alpha", 0.f, 1.f).setDuration(300L));
			animSet.start();

		} else {
			mFullDataLayout.setAlpha(1.f);
			renderInsightAuthor(mConsumedInsight);
		}

		// The container is hidden for every type and shown again only for video, after
		// setDynamicHeight has computed requiredHeight for the new texture view.
		mVideoSurfaceContainer.setVisibility(GONE);
		mTopOverlayLayout.setVisibility(VISIBLE);

		setDynamicHeight();
		if (mConsumedInsight.getInsightType() == Insight.InsightType.VIDEO) {
			mVideoSurfaceContainer.setVisibility(VISIBLE);
			mVideoSurfaceContainer.setFocusable(true);
			setTouchLstner();
			mVideoSurfaceContainer.requestFocus();
			clearTextureView();
			addNewTextureView();
		}

		activateShareFeature();
		markBookmarkInsight(mConsumedInsight);

		populateInsightContent();
		populateBuildsView(mConsumedInsight);
		populateAboutView(mConsumedInsight);
	}


	/**
	 * A lighter first pass: it hides the full data layout and the ratings and fills in title,
	 * content and thumbnail. It never creates a TextureView, so no playback starts until
	 * prepareConsumeView runs.
	 */
	public void prepareConsumeViewForPreview() {
		mConsumeController.initServices();
		mFullDataLayout.setVisibility(GONE);
		mVideoSurfaceContainer.setVisibility(GONE);
		mTopOverlayLayout.setVisibility(VISIBLE);
		ratingButtonsView.setVisibility(GONE);

		setDynamicHeight();
		renderInsightAuthor(mConsumedInsight);

		if (mConsumedInsight.getInsightType() == Insight.InsightType.VIDEO) {
			mVideoSurfaceContainer.setVisibility(VISIBLE);
			mVideoSurfaceContainer.setFocusable(true);
			setTouchLstner();
			mVideoSurfaceContainer.requestFocus();

			populateVideoInsightDataonView(mConsumedInsight);
		} else if (mConsumedInsight.getInsightType() == Insight.InsightType.TEXT) {
			populateTextInsightDataonView(mConsumedInsight);
		}

		renderTapToZoom();
	}

	/**
	 * Text insights use the rating layout from the XML; video insights hide it and add the overlay
	 * copy. updateRatingButtons then fills whichever view ratingButtonsView points to, and the
	 * insight is marked as viewed last.
	 */
	private void populateInsightContent() {
		if (mConsumedInsight.getInsightType() == Insight.InsightType.TEXT) {
			populateTextInsightDataonView(mConsumedInsight);
			ratingButtonsView.setVisibility(GONE);
			ratingButtonsView = null;
			// Looked up again by id because an earlier video insight may have left the field
			// pointing at the overlay copy.
			ratingButtonsView = (RatingButtonsView) findViewById(R.id.rating_button_layout);
			ratingButtonsView.setVisibility(View.VISIBLE);
		} else if (mConsumedInsight.getInsightType() == Insight.InsightType.VIDEO) {
			populateVideoInsightDataonView(mConsumedInsight);
			ratingButtonsView.setVisibility(GONE);
			ratingButtonsView = null;
			addRatingButtonForVideoDynamically();

		}
		renderTapToZoom();
		updateRatingButtons(ratingButtonsView);

		markInsightAsViewed();
	}

	/**
	 * The tap-to-zoom tip is shown and faded out until the user config flag is set; after that it
	 * stays transparent.
	 */
	private void renderTapToZoom() {
		if (!UserConfig.isUserTipZoom(getContext())) {
			animateTapToZoom();
		} else {
			disableTapToZoom();
		}
	}

	/**
	 * Any of three integration flags labels the button as share. Otherwise the email-me flag
	 * labels it as email me. With no flag set, the button loses its background and text, is dimmed
	 * to 0.6 alpha and stops responding.
	 */
	private void activateShareFeature() {
        if (UserConfig.isDynamicsFeatureAvaiable(getContext()) || UserConfig.isSalesforceFeatureAvaiable(getContext()) || UserConfig.isSalesforceChatterFeatureAvaiable(getContext())) {
            btnShare.setEnabled(true);
            btnShare.setClickable(true);
            btnShare.setText(getResources().getString(R.string.share));
            btnShare.setTextColor(getResources().getColorStateList(R.color.default_text_color_selector));
            btnShare.setAlpha(1);
        } else {
			if(UserConfig.isEmailMeFeatureAvaiable(getContext())){
				btnShare.setEnabled(true);
				btnShare.setClickable(true);
				btnShare.setText(getContext().getResources().getString(R.string.email_me));
				btnShare.setTextColor(getContext().getResources().getColorStateList(R.color.default_text_color_selector));
				btnShare.setAlpha(1);
			} else {
				btnShare.setBackground(null);
				btnShare.setText("");
				btnShare.setAlpha((float) 0.6);
				btnShare.setClickable(false);
				btnShare.setEnabled(false);
			}


        }
	}

	/**
	 * A bookmarked insight shows the button selected and not clickable; onUpdateBookmarkView sets
	 * the same state after a bookmark succeeds.
	 */
	private void markBookmarkInsight(Insight insight) {
		if (insight.isBookmarked()) {
			btnBookMark.setSelected(true);
			btnBookMark.setClickable(false);
		} else {
			btnBookMark.setSelected(false);
			btnBookMark.setClickable(true);
		}
	}

	private void populateBuildsView(Insight mInsight) {
		AnalyticsUtils.logStartBuildConsume(getContext());
		loadBuildsInView(mInsight.getBuilds());
	}

	/**
	 * Rebuilds the build list. It fills the current user's header with today's date, inflates one
	 * row per build into showBuildsLay, and sets up profile, link and like click handlers. Profile
	 * images load in a second pass after every row exists. A null or empty list hides the divider
	 * and adds no rows.
	 */
	public void loadBuildsInView(final List<Build> buildList) {
		if (buildList != null && !buildList.isEmpty()) {
			mDividerBuilds.setVisibility(VISIBLE);
		} else {
			mDividerBuilds.setVisibility(GONE);
		}

		final User mCurrentUser = UserConfig.getUserProfile(getContext());

		txtCurrentUserName.setText(mCurrentUser.getName());
		txtCurentUserHomeCircle.setText(mCurrentUser.getHomeCircle().getName());
		String dateNow = ConcreteDatetimeUtils.dateObjectToDateString(ConcreteDatetimeUtils.getDateNow());
		txtCurentBuildDate.setText(dateNow);
		showBuildsLay.removeAllViews();
		// Cleared here so that index i of profilePictures matches build i once the first loop has
		// run.
		profilePictures.clear();
		// The null check in the loop condition lets a null list skip the loop instead of throwing.
		for (int i = 0; buildList != null && i < buildList.size(); i++) {
			final Build build = buildList.get(i);
			singleBuildsView = (View) ((LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_build, null);

			buildAuthorProfilePicture = (CircularImageView) singleBuildsView.findViewById(R.id.iv_build_author);

			buildAuthorProfilePicture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getContext(), UserDataActivity.class);
					in.putExtra("USER_NAME", build.getAuthor().getName());
					in.putExtra("USER_ID", build.getAuthor().getId());
					getContext().startActivity(in);
				}
			});

			profilePictures.add(buildAuthorProfilePicture);

			txtUserName = (TextView) singleBuildsView.findViewById(R.id.tv_user_name_label);
			txtUserName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getContext(), UserDataActivity.class);
					in.putExtra("USER_NAME", build.getAuthor().getName());
					in.putExtra("USER_ID", build.getAuthor().getId());
					getContext().startActivity(in);
				}
			});

			txtUserHomeCircle = (TextView) singleBuildsView.findViewById(R.id.tv_home_circle);
			txtComment = (TextView) singleBuildsView.findViewById(R.id.tv_user_commneted_desc);
			tvUrlLink = (TextView) singleBuildsView.findViewById(R.id.tv_url_link);
			btnFoundItUseful = (ImageView) singleBuildsView.findViewById(R.id.iv_found_it_useful);
			txtCountOfUsersFoundItUseful = (TextView) singleBuildsView.findViewById(R.id.tv_count_of_users_found_it_useful);
			txtBuildDate = (TextView) singleBuildsView.findViewById(R.id.tv_build_added_date);
			final View divider = singleBuildsView.findViewById(R.id.divider);

			// indexOf returns the first equal element, which for distinct builds is i; when it is
			// the last index, that row's divider is hidden, so the list has no trailing line.
			if (buildList.indexOf(build) == buildList.size() - 1) {
				divider.setVisibility(GONE);
			}
			FontUtils.setTextViewFont(getContext(), FontUtils.FONT_ROBOTO_MEDIUM, txtCountOfUsersFoundItUseful, tvUrlLink, txtUserName);
			FontUtils.setTextViewFont(getContext(), FontUtils.FONT_ROBOTO_LIGHT, txtComment, txtBuildDate, txtUserHomeCircle);

			tvUrlLink.setText(build.getLink());

			// Builds without a link hide the link view and get no click listener.
			if (tvUrlLink.getText().toString().equalsIgnoreCase("")) {
				tvUrlLink.setVisibility(GONE);
			} else {
				tvUrlLink.setVisibility(VISIBLE);
				tvUrlLink.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onUrlClick(build.getLink());
					}
				});
			}
			txtUserName.setText(build.getAuthor().getName());
			txtBuildDate.setText("" + ConcreteDatetimeUtils.dateObjectToDateString(build.getTimestamp()));
			txtCountOfUsersFoundItUseful.setText(build.getNumOfLikes() + " " + getResources().getString(R.string.like_title));

			txtUserHomeCircle.setText(build.getAuthor().getHomeCircle().getName());
			txtComment.setText(build.getText());
			btnFoundItUseful.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is looked up when the like is tapped, in the list captured at
					// render time, and the controller receives it.
					mConsumeController.onLikeABuildClick(buildList.indexOf(build));
				}
			});
			showBuildsLay.addView(singleBuildsView);
		}

		// Reset every profile picture in the builds layout to the default image and collect it
		recursiveLoopChildren(buildViewLayout);

		for (int i = 0; buildList != null && i < buildList.size(); i++) {
			final Build build = buildList.get(i);
			// Authors without a picture URL keep whatever image the row has; the others go through
			// the application's image loader with the default drawable as placeholder.
			if (build.getAuthor() != null && build.getAuthor().getProfilePictureUrl() != null) {
				WinSightApplication.getInstance().getDynamicImageLoader().loadImage(build.getAuthor().getProfilePictureUrl(), R.drawable.ic_profile_pic_default, profilePictures.get(i));
			}
		}
	}

	/**
	 * Walks the tree depth-first, last child first. Every CircularImageView it finds is reset to
	 * the default picture and appended to profilePictures, and every nested ViewGroup is walked
	 * the same way.
	 */
	public void recursiveLoopChildren(ViewGroup parent) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			final View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				recursiveLoopChildren((ViewGroup) child);
			} else if (child != null && child instanceof CircularImageView) {
				((CircularImageView) child).setImageResource(R.drawable.ic_profile_pic_default);
				profilePictures.add((CircularImageView) child);
			}
		}
	}

	/**
	 * The controller builds the buttons and calls back into the onAdd* methods; categories are
	 * added only when system categories are available, and listeners are wired after all sections
	 * exist.
	 */
	private void populateAboutView(Insight mInsight) {
		if (UserConfig.isSystemCategoriesAvaiable(getContext())) {
			mConsumeController.addSelectedCategories();
			mConsumeController.addAvailableCategories();
		}
		mConsumeController.addSelectedCircles();
		mConsumeController.addAvailableCircles();
		mConsumeController.addSelectedTags();
		mConsumeController.addAvailableTags();
		mConsumeController.addAvailableCollections();

		setLstnrs();
	}

	/**
	 * Each text watcher is removed before its replacement is added, so repeated prepareConsumeView
	 * calls leave exactly one watcher per field.
	 */
	private void setLstnrs() {
		ratingButtonsView.setEventListener(this);
		if (mConsumedInsight.getInsightType() == Insight.InsightType.VIDEO) {
			setTouchLstner();
		}
		if (mTagsTextWatcher != null) {
			edtEnterTags.removeTextChangedListener(mTagsTextWatcher);
		}
		mTagsTextWatcher = mConsumeController.getTextWatcher();
		edtEnterTags.addTextChangedListener(mTagsTextWatcher);
		edtEnterTags.setOnEditorActionListener(mConsumeController.getAddTagsListnr(edtEnterTags));

		// The link watcher is removed inside this check because it is always created alongside the
		// build watcher.
		if (mBuildTextWatcher != null) {
			edtAddBuild.removeTextChangedListener(mBuildTextWatcher);
			edtAddLink.removeTextChangedListener(mLinkTextWatcher);
		}
		mBuildTextWatcher = buildTextWatcher();
		edtAddBuild.addTextChangedListener(mBuildTextWatcher);
		// The buttons appear on the first character typed in either field and hide only when both
		// the link and build fields are empty.
		mLinkTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0 && isVisible == false) {
					isVisible = true;
					toggleBuildButtons(true);
				} else if (s.length() == 0 && edtAddBuild.getText().length() == 0) {
					isVisible = false;
					toggleBuildButtons(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		edtAddLink.addTextChangedListener(mLinkTextWatcher);

		// Waits 250 ms so the keyboard can resize the window before positions are measured. If the
		// link field then sits below half the screen height, it scrolls by the field's bottom plus
		// 100 px so both inputs stay in view.
		edtAddBuild.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {

				if (hasFocus) {

					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							togleFabButton(edtAddBuild);

							int locationArray[] = new int[2];
							edtAddLink.getLocationOnScreen(locationArray);

							DisplayMetrics displaymetrics = new DisplayMetrics();
							((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
							int height = displaymetrics.heightPixels;
							if (locationArray[1] > height / 2) {
								mScroll.smoothScrollBy(0, edtAddLink.getBottom() + 100);
							}
						}
					}, 250);
				}
			}
		});

		edtEnterTags.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the keyboard was not already open, so moving between fields with
				// the keyboard up does not scroll again.
				if (hasFocus && isKeyboardShown(edtEnterTags.getRootView()) == false) {

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							togleFabButton(edtEnterTags);
							mScroll.smoothScrollBy(0, btnFlagAsInappropriate.getBottom() + 100);
						}
					}, 250);
				}
			}
		});

		// Same delay as the build field; here the word-count label is measured, and the scroll
		// adds 20 px below it when it lies in the lower half of the screen.
		edtAddLink.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							togleFabButton(edtAddLink);
							int locationArray[] = new int[2];
							txtRecommendedWords.getLocationOnScreen(locationArray);

							DisplayMetrics displaymetrics = new DisplayMetrics();
							((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
							int height = displaymetrics.heightPixels;

							if (locationArray[1] > height / 2) {
								mScroll.smoothScrollBy(0, txtRecommendedWords.getBottom() + 20);
							}
						}
					}, 250);
				}
			}
		});
	}

	/**
	 * Each call replaces the previous global layout listener on the scroll view. Once a later layout
	 * pass finds the keyboard hidden, all three input fields lose focus, so their focus listeners
	 * can fire again next time.
	 */
	private void togleFabButton(final View v) {

		// The old listener is removed first; otherwise each focus event would stack one more
		// global layout callback on the scroll view.
		if (mFabLayoutListener != null) {
			mScroll.getViewTreeObserver().removeOnGlobalLayoutListener(mFabLayoutListener);
		}
		mFabLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!isKeyboardShown(v.getRootView())) {
					edtAddBuild.clearFocus();
					edtAddLink.clearFocus();
					edtEnterTags.clearFocus();
				}
			}
		};
		mScroll.getViewTreeObserver().addOnGlobalLayoutListener(mFabLayoutListener);
	}

	/**
	 * A tap on the video toggles the media controller, and the handler returns false so the touch
	 * still reaches other handlers. Any scroll hides the controller. The scroll listener is
	 * replaced rather than added again on each call.
	 */
	public void setTouchLstner() {
		mVideoSurfaceContainer.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mConsumedInsight.getInsightType() == Insight.InsightType.VIDEO && mediaController != null) {
					if (!mediaController.isShown()) {
						mediaController.show();
					} else {
						mediaController.hide();
					}
				}
				return false;
			}
		});

		if (mScrollChangedListener != null) {
			mScroll.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
		}
		mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if (mConsumedInsight.getInsightType() == Insight.InsightType.VIDEO && mediaController != null) {
					mediaController.hide();
				}
			}
		};
		mScroll.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
	}

	/**
	 * Treats the keyboard as open when the visible window frame ends more than 128 dp above the
	 * root view's bottom. At density 2.0 the threshold is 256 px, so a 700 px gap counts as shown
	 * and a 100 px gap does not.
	 */
	private boolean isKeyboardShown(View rootView) {
		final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;

		final Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		final DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
		final int heightDiff = rootView.getBottom() - r.bottom;
		/* Threshold size: dp to pixels, multiply with display density */
		final boolean isKeyboardShown = heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;

		return isKeyboardShown;
	}

	/**
	 * Cancels any running fade so it cannot bring the tip back, then makes it fully transparent.
	 */
	private void disableTapToZoom() {
		if (mTipZoomAnimator != null) {
			mTipZoomAnimator.cancel();
		}
		mTapToZoomLayout.setAlpha(0f);
	}

	/**
	 * Shows the tip at full opacity, waits 3 s, then fades it out over 200 ms; a running fade is
	 * cancelled first so two animators never drive the same alpha.
	 */
	private void animateTapToZoom() {
		if (mTipZoomAnimator != null) {
			mTipZoomAnimator.cancel();
		}
		mTapToZoomLayout.setAlpha(1f);
		mTipZoomAnimator = ObjectAnimator.ofFloat(mTapToZoomLayout, "alpha", mTapToZoomLayout.getAlpha(), 0f);
		mTipZoomAnimator.setDuration(200L);
		mTipZoomAnimator.setStartDelay(3000L);
		mTipZoomAnimator.start();
	}

	private void renderInsightAuthor(Insight insight) {
		btnUsername.setText(insight.getAuthor().getName());
		setAuthorProfilePicture(insight);
	}
	
	private void renderInsightDate(Insight insight) {
		// The leading space separates the date from the label that comes before it.
		txtOriginalDate.setText(" " + ConcreteDatetimeUtils.dateObjectToDateString(insight.getOriginalVersionDate()));

	}
	
	/**
	 * A description counts as absent when it is null, the literal text "null", or blank; it is
	 * then hidden and its text set to "-".
	 */
	private void renderInsightDescription(Insight insight) {
		if (insight.getDescription() != null && !insight.getDescription().equals("null") && !insight.getDescription().trim().equals("")) {
			txtInsightDescription.setVisibility(VISIBLE);
			txtInsightDescription.setText(insight.getDescription());
		} else {
			txtInsightDescription.setVisibility(GONE);
			txtInsightDescription.setText("-");
		}
	}
	
	/**
	 * The status icon resource comes from ModuleUtils for the insight's badge, and the view and
	 * build counts come straight from the insight.
	 */
	private void renderInsightMetadata(Insight insight) {
		badgeOverlay.showBadgeInConsumeScreen();
		badgeOverlay.setViewCount(insight.getNumOfViews());
		badgeOverlay.setBuildCount(insight.getNumOfBuilds());

		int statusImage = ModuleUtils.getStatusImage(insight.getBadge());
		badgeOverlay.setStatusImage(statusImage);
	}
	
	private void renderInsightTitle(Insight insight) {
		txtInsightTitle.setText(insight.getTitle());
	}
	
	/**
	 * Segmented content joins its context, key points and next steps through TextFormatUtils into
	 * HTML shown with Html.fromHtml; other content is shown as plain full text.
	 */
	private void renderInsightTextContent(Insight insight) {
		if(insight.isSegmented())
		{
			String contextText = insight.getContent().getContext().toString();
			String keyPointsText = insight.getContent().getKeyPoints().toString();
			String nextStepsText = insight.getContent().getNextSteps().toString();
			
			String formattedThreeSegments = TextFormatUtils.formatSegmentedText(getContext(), contextText, keyPointsText, nextStepsText);				
			txtInsightContent.setText(Html.fromHtml(formattedThreeSegments));
		}
		else
		{
			String fullContent = insight.getContent().getFullContent().toString();
			txtInsightContent.setText(fullContent);
		}
	}
	
	private void renderInsightUrlLink(Insight insight) {
		if(insight.getLink() != null && !insight.getLink().toString().equalsIgnoreCase("")) {
			txtInsightUrlLink.setVisibility(VISIBLE);
			txtInsightUrlLink.setText(insight.getLink());
			txtInsightUrlLink.setClickable(true);
		} else {
			txtInsightUrlLink.setVisibility(GONE);
		}
	}
	
	/**
	 * Without a thumbnail, both containers are hidden and the overlay shrinks to wrap its content;
	 * clearPreviousDatafromViews later restores the fixed height.
	 */
	private void renderInsightThumbnailForText(Insight insight) {
		if (insight.getThumbnailUri() != null) {
			imgNetworkThumbnail.setVisibility(View.VISIBLE);
			setThumbnail(insight);
			mVideoSurfaceContainer.setVisibility(View.GONE);
		} else {
			mThumbnailContainer.setVisibility(View.GONE);
			mVideoSurfaceContainer.setVisibility(View.GONE);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopOverlayLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mTopOverlayLayout.setLayoutParams(layoutParams);
		}
	}
	/**
	 * Only shows and loads the thumbnail when one exists; the video container's visibility is left
	 * to the caller.
	 */
	private void renderInsightThumbnailForVideo(Insight insight) {
		if (insight.getThumbnailUri() != null) {
			imgNetworkThumbnail.setVisibility(View.VISIBLE);
			setThumbnail(insight);
		}
	}

	/**
	 * Shows the content text, then renders each field; the thumbnail step goes last because it may
	 * collapse the top overlay.
	 */
	public void populateTextInsightDataonView(Insight insight) {
		txtInsightContent.setVisibility(View.VISIBLE);
		
		renderInsightDate(insight);
		renderInsightDescription(insight);
		renderInsightMetadata(insight);
		renderInsightTitle(insight);
		renderInsightTextContent(insight);
		renderInsightUrlLink(insight);
		renderInsightThumbnailForText(insight);
	}

	/**
	 * Hides the content text, because for video the content holds the media URI that
	 * initializeMediaPlayer reads.
	 */
	public void populateVideoInsightDataonView(final Insight insight) {
		mVideoSurfaceContainer.setVisibility(View.VISIBLE);
		txtInsightContent.setVisibility(View.GONE);
		
		renderInsightDate(insight);
		renderInsightDescription(insight);
		renderInsightMetadata(insight);
		renderInsightTitle(insight);
		renderInsightUrlLink(insight);
		renderInsightThumbnailForVideo(insight);
	}
	
	private void setThumbnail(final Insight insight) {
		ModuleUtils.setThumbnail(getContext(), imgNetworkThumbnail, insight.getThumbnailUri());
	}

	/**
	 * Loads the author's picture through the application's image loader when a URL exists, and
	 * otherwise shows the default drawable directly.
	 */
	private void setAuthorProfilePicture(final Insight insight) {
		if (insight.getAuthor() != null && insight.getAuthor().getProfilePictureUrl() != null) {
			WinSightApplication.getInstance().getDynamicImageLoader().loadImage(insight.getAuthor().getProfilePictureUrl(), R.drawable.ic_profile_pic_default, insightAuthorProfilePicture);
		} else {
			insightAuthorProfilePicture.setImageResource(R.drawable.ic_profile_pic_default);
		}
	}


	/**
	 * Copies both vote counts, then passes (false, true) to a button's state setter when the
	 * insight is already marked with that rating and (true, false) when it is not.
	 */
	private void updateRatingButtons(RatingButtonsView ratingButtonsView) {
		ratingButtonsView.setActionalbleButtonCount(mConsumedInsight.getNumOfActionableVotes());
		ratingButtonsView.setInspirationalButtonCount(mConsumedInsight.getNumOfInspirationalVotes());
		if (mConsumedInsight.isActionable())
			ratingButtonsView.setStateForActionableBtn(false, true);
		else
			ratingButtonsView.setStateForActionableBtn(true, false);
 
		if (mConsumedInsight.isInspirational())
			ratingButtonsView.setStateForInspirationalBtn(false, true);
		else
			ratingButtonsView.setStateForInspirationalBtn(true, false);
	}

	/**
	 * Only sends the viewed mark when the author exists and the current user is someone else; both
	 * ids are compared as decimal strings.
	 */
	private void markInsightAsViewed() {
		User user = mConsumedInsight.getAuthor();
		if (user != null) {
			String userId = Integer.toString(user.getId());
			String currentUserId = UserConfig.getUserNumID(getContext());
			if (!currentUserId.equals(userId)) {
				mConsumeController.markInsightAsViewd(
						mConsumedInsight.getId());
			}
		}
	}

	/**
	 * The rating view updates from the insight after a success and rolls back after an error.
	 */
	public void updateInspirationalView(boolean success) {
		if (success) {
			ratingButtonsView.updateOnInspirationalSuccess(mConsumedInsight);
		} else {
			ratingButtonsView.updateOnInspirationalError();
		}
		refreshPreviousScreen();
 
	}

	public void updateActionableView(boolean success) {
		if (success) {
			ratingButtonsView.updateOnActionableSuccess(mConsumedInsight);
		} else {
			ratingButtonsView.updateOnActionableError();
		}
		refreshPreviousScreen();
	}

	public void updateViewOnFlagAsInappropriateSuccess(){
		btnFlagAsInappropriate.setSelected(true);
		btnFlagAsInappropriate.setClickable(false);
		refreshPreviousScreen();
	}

	public void onUpdateBookmarkView() {
		btnBookMark.setSelected(true);
		btnBookMark.setClickable(false);
	}

	/**
	 * The add and remove callbacks from here down are called by the controller for each button it
	 * builds; each adds the button to its section and lets UIUtils correct its height.
	 */
	public void onAddSelectedCategories(Button b,
										LinearLayout.LayoutParams lpForBtns) {
		selectedCategoriesLay.addView(b, lpForBtns);
		UIUtils.correctMetaButtonHeight(b, getContext());
	}

	public void onAddAviableCategories(Button b,
									   LinearLayout.LayoutParams lpForBtns) {
		availableCategoriesLay.addView(b, lpForBtns);
		UIUtils.correctMetaButtonHeight(b, getContext());
	}

	/**
	 * Remembers the clicked button and its category so the success callback knows which button to
	 * move.
	 */
	public void invokeAddCategoriesFromAviableCategories(Button btn,
														 Categories category) {
		userClickedAvailableCategoryBtn = btn;
		userClickedAvailableCategory = category;
		mConsumeController.onAddCategoryToInsight(mConsumedInsight.getId(),
				category);

	}

	/**
	 * Moves the pending button from the available row to the selected row, records the category on
	 * the insight, drops its icon and gives it the controller's listener for selected categories.
	 */
	public void updateViewOnAddInsightToCategorySucess() {
		availableCategoriesLay
				.removeView(userClickedAvailableCategoryBtn);
		selectedCategoriesLay
				.addView(userClickedAvailableCategoryBtn);
		mConsumedInsight.addCategories(userClickedAvailableCategory);
		userClickedAvailableCategoryBtn.setCompoundDrawables(null, null, null,
				null);
		userClickedAvailableCategoryBtn.setSelected(true);
		userClickedAvailableCategoryBtn.setOnClickListener(mConsumeController
				.clickListenerForSelectedCategories(userClickedAvailableCategoryBtn));
		refreshPreviousScreen();
	}

	public void onAddSelectedCircles(Button b,
									 LinearLayout.LayoutParams lpForBtns) {
		selectedCirclesLay.addView(b, lpForBtns);
		UIUtils.correctMetaButtonHeight(b, getContext());
	}

	public void onAddAvailableCircles(Button b,
									  LinearLayout.LayoutParams lpForBtns) {
		availableCirclesLay.addView(b, lpForBtns);
		UIUtils.correctMetaButtonHeight(b, getContext());
	}
	/**
	 * Pending circle button, set together with mCircleToBeAdded by
	 * invokeAddCircleFromAvailableCircle.
	 */
	Button mCircleBtnToBeAdded;

	public void invokeAddCircleFromAvailableCircle(Button btn,
												   Circle circle) {
		mCircleToBeAdded = circle;
		mCircleBtnToBeAdded = btn;
		mConsumeController.AddCircleToInsight(mConsumedInsight.getId(),
				circle);
	}

	public void updateViewOnAddInsightToCircleSuccess() {
		UserCircleMembership.Level level = null;
		User user;
		// Each pass overwrites level, so the last user in the circle decides the icon; a circle
		// with no users leaves level null and no icon is added.
		for (int i = 0; i < mCircleToBeAdded.getAllUsers().size(); i++) {
			user = mCircleToBeAdded.getAllUsers().get(i);
			level = user.getExpertiseLevel(mCircleToBeAdded);
		}
		// The leading space is the one character that the ImageSpan replaces (span 0 to 1),
		// putting the star or expert icon in front of the circle name.
		SpannableString ss = new SpannableString(" " + mCircleToBeAdded.getName().toString());
		if (level == UserCircleMembership.Level.STAR) {
			ImageSpan is = new ImageSpan(getContext(), R.drawable.ic_author_star, ImageSpan.ALIGN_BASELINE);
			ss.setSpan(is, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (level == UserCircleMembership.Level.EXPERT) {
			ImageSpan is = new ImageSpan(getContext(), R.drawable.ic_author_expert, ImageSpan.ALIGN_BASELINE);
			ss.setSpan(is, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		mCircleBtnToBeAdded.setText(ss);
		availableCirclesLay.removeView(mCircleBtnToBeAdded);
		selectedCirclesLay.addView(mCircleBtnToBeAdded);
		mConsumedInsight.addCircle(mCircleToBeAdded);
		mCircleBtnToBeAdded.setOnClickListener(mConsumeController.clickListenerForSelectedCircles(mCircleBtnToBeAdded));
		mCircleBtnToBeAdded.setCompoundDrawables(null, null, null,
				null);

		mCircleBtnToBeAdded.setSelected(true);
		refreshPreviousScreen();
	}

	public void onAddSelectedTags(Button b,
								  LinearLayout.LayoutParams lpForBtns) {
		selectedTagsLay.addView(b, lpForBtns);
		UIUtils.correctMetaButtonHeight(b, getContext());
	}

	public void onAddAvailableTags(Button b,
								   LinearLayout.LayoutParams lpForBtns) {

		availableTagsLay.addView(b, lpForBtns);
		UIUtils.correctMetaButtonHeight(b, getContext());
	}

	public void onRemoveAvailableTags(Button b) {
		availableTagsLay.removeView(b);
	}

	public void onRemoveAllAvailableTags() {
		// removeAllViewsInLayout does not request a layout pass by itself, so the call after it is
		// needed for the change to show.
		availableTagsLay.removeAllViewsInLayout();
		availableTagsLay.requestLayout();
	}

	/**
	 * Remembers the button until updateViewOnDeleteTagSuccess runs, then asks the controller to
	 * delete the tag.
	 */
	public void invokeDeleteTag(Button btn) {
		btnToRemoveForDeleteTag = btn;
			mConsumeController.deleteTagFromInsight(mConsumedInsight.getId(), btn);
	}

	/**
	 * The button must carry a non-null tag. When the tag differs from the fixed value, the button
	 * moves back to the available tags. When it matches, the button is only removed from the added
	 * tags.
	 */
	public void updateViewOnDeleteTagSuccess() {
		if (!(btnToRemoveForDeleteTag.getTag().equals("314623015489"))) {
			removeAvailableTagBtnFromUi(btnToRemoveForDeleteTag);
			btnToRemoveForDeleteTag = null;
			refreshPreviousScreen();
		} else {
			removeTagBtnFromUi();
			refreshPreviousScreen();
		}
	}

	private void removeTagBtnFromUi() {
		addedTagsLay.removeView(btnToRemoveForDeleteTag);
		btnToRemoveForDeleteTag.setSelected(false);
		btnToRemoveForDeleteTag = null;

	}

	/**
	 * Takes the button out of the added row, puts it back among the available tags and clears its
	 * selected state.
	 */
	private void removeAvailableTagBtnFromUi(Button btn) {
		addedTagsLay.removeView(btn);
		availableTagsLay.addView(btn);
		btn.setSelected(false);
	}

	public void addTagToUIRequestCreatedByUser(Button b,
											   LinearLayout.LayoutParams lpForBtns) {
		addedTagsLay.addView(b, lpForBtns);
		UIUtils.correctMetaButtonHeight(b, getContext());

	}

	/**
	 * Moves the clicked available tag button into the added row and marks it selected;
	 * userClickedAvailableTagBtn must have been set by invokeAddTagForAvailableTags.
	 */
	private void addTagsButtonToUIFromAvailableTags() {
		availableTagsLay.removeView(userClickedAvailableTagBtn);
		addedTagsLay.addView(userClickedAvailableTagBtn);

		UIUtils.correctMetaButtonHeight(userClickedAvailableTagBtn, getContext());
		userClickedAvailableTagBtn.setSelected(true);
	}

	public void invokeAddTagForAvailableTags(Button btn, Tag[] tags) {
			userClickedAvailableTagBtn = btn;
			mConsumeController.onAddTagToInsight(mConsumedInsight.getId(),
					tags);
	}

	public void invokeAddTagCreatedByUSer(Tag[] tags) {
		mConsumeController.onAddTagToInsight(mConsumedInsight.getId(),
				tags);
	}

	/**
	 * The branch depends on whether the tag field still holds text: with text, the controller
	 * creates one button per returned tag; without text, the pending available button is moved.
	 * Either way every tag is then added to the insight.
	 */
	public void updateViewOnAddTagToInsightSuccess(Tag[] tagsMainArray) {
		if (!edtEnterTags.getText().toString().equalsIgnoreCase("")) {
			for (int i = 0; i < tagsMainArray.length; i++) {
				mConsumeController.addTagsButtonToUICreatedByUser(edtEnterTags, tagsMainArray[i]);
			}
			refreshPreviousScreen();
		} else {
			addTagsButtonToUIFromAvailableTags();
			refreshPreviousScreen();
		}
		for (Tag tag : tagsMainArray)
			mConsumedInsight.addTag(tag);
	}

	public void onAddSelectedCollections(Button b,
										 LinearLayout.LayoutParams lpForBtns) {
		// The collections section and its divider stay hidden until at least one collection button
		// arrives.
		collectionsLay.setVisibility(View.VISIBLE);
		mDividerCollections.setVisibility(View.VISIBLE);
		selectedCollectionsLay.addView(b, lpForBtns);
		UIUtils.correctMetaButtonHeight(b, getContext());

	}

	/**
	 * Looks up the available button that carries the same tag object; there must be one, or the
	 * cast result is null and the visibility call throws.
	 */
	public void showBtn(Button btn) {
		Button b = (Button) availableTagsLay.findViewWithTag(btn.getTag());
		b.setVisibility(View.VISIBLE);
	}

	public void hideButton(Button btn) {
		Button b = (Button) availableTagsLay.findViewWithTag(btn.getTag());
		b.setVisibility(View.GONE);
	}

	/**
	 * Sizes the video container to the full screen and centres the texture vertically: for a 1920
	 * px screen and an 810 px texture, y = 960 - 405 = 555. It hides every other child of the
	 * scroll content and of the top layout, and it expects each child of mScroll to be a
	 * LinearLayout.
	 */
	private void stretchFullScreen() {
		int height = ((BaseViewActivity) getContext()).getScreenHeight();
		int width = ((BaseViewActivity) getContext()).getScreenWidth();
		mVideoSurfaceContainer.getLayoutParams().width = width;
		mVideoSurfaceContainer.getLayoutParams().height = height;
		mVideoSurfaceContainer.requestLayout();

		LinearLayout.LayoutParams mPram = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTopScreenLayout.setLayoutParams(mPram);


		mScroll.getLayoutParams().width = width;
		mScroll.getLayoutParams().height = height;
		mTextureVideoSurface.setY(height/2 - mTextureVideoSurface.getLayoutParams().height/2);
		mTextureVideoSurface.requestLayout();
		View child, childInner;

		for (int i = 0; i < mScroll.getChildCount(); i++) {
			child = mScroll.getChildAt(i);

			for (int m = 0; m < ((LinearLayout) child).getChildCount(); m++) {
				childInner = ((LinearLayout) child).getChildAt(m);
				if (childInner.getId() != mTopScreenLayout.getId()) {
					childInner.setVisibility(View.GONE);
				}
			}
		}

		for (int z = 0; z < mTopScreenLayout.getChildCount(); z++) {
			child = mTopScreenLayout.getChildAt(z);
			if (child.getId() != mVideoSurfaceContainer.getId()) {
				child.setVisibility(View.GONE);
			}
		}

		if(forCollections) {
			mInsightOverlay.setVisibility(View.GONE);
			mProgressBarForCollections.setVisibility(View.GONE);
		}
		mediaController.mFullScreenBtn.setSelected(true);

		setIsFullScreen(true);
	}

	/**
	 * Restores the width and the 4:3 height and moves the texture back to y = 0. It then makes
	 * every hidden child visible again, which also shows sections that were hidden before;
	 * toggleFullScreen hides those again afterwards.
	 */
	private void exitFullScreen() {
		int width = ((BaseViewActivity) getContext()).getScreenWidth();
		mVideoSurfaceContainer.getLayoutParams().width = width;
		mVideoSurfaceContainer.getLayoutParams().height = (int) requiredHeight;
		setDynamicHeight();
		mTextureVideoSurface.setY(0);
		mTextureVideoSurface.requestLayout();
		View child;
		for (int i = 0; i < mScroll.getChildCount(); i++) {
			child = mScroll.getChildAt(i);
			showAllHiddenElementsInsideThisLayout((LinearLayout) child);
		}
		showAllHiddenElementsInsideThisLayout(mTopScreenLayout);
		// mediaPlayer must still exist here; the overlay rating copy stays hidden while the video
		// is playing.
		if (mediaPlayer.isPlaying())
			ratingButtonsView.setVisibility(View.GONE);
		mediaController.mFullScreenBtn.setSelected(false);

		setIsFullScreen(false);
	}

	/**
	 * Makes every child visible, then hides the inline rating layout and the divider again,
	 * because video uses the overlay rating copy instead.
	 */
	private void showAllHiddenElementsInsideThisLayout(LinearLayout linearLayout) {
		View child;
		for (int z = 0; z < linearLayout.getChildCount(); z++) {
			child = linearLayout.getChildAt(z);
			child.setVisibility(View.VISIBLE);
		}
		RatingButtonsView ratingButtonsViewForText = ((RatingButtonsView) findViewById(R.id.rating_button_layout));
		ratingButtonsViewForText.setVisibility(View.GONE);

		mDivider.setVisibility(View.GONE);
		if(forCollections) {
			mInsightOverlay.setVisibility(View.VISIBLE);
			mProgressBarForCollections.setVisibility(View.GONE);
		}
	}

	private void showAllHiddenElementsInsideThisLayout(RelativeLayout relativeLayout) {
		View child;
		for (int z = 0; z < relativeLayout.getChildCount(); z++) {
			child = relativeLayout.getChildAt(z);
			child.setVisibility(View.VISIBLE);
		}
		if(forCollections) {
			mInsightOverlay.setVisibility(View.VISIBLE);
			mProgressBarForCollections.setVisibility(View.GONE);
		}
	}

	public void setIsFullScreen(boolean mIsFullScreen) {
		this.isFullScreen = mIsFullScreen;
	}

	public boolean getIsFullScreen() {
		return isFullScreen;
	}

	/**
	 * The host must be a BaseViewActivity. Leaving full screen also restores the background and
	 * theme, hides the controller, scrolls back to the top, and hides the link and build sections
	 * when the insight has none, since exitFullScreen has just shown them.
	 */
	public void toggleFullScreen() {
		if (!getIsFullScreen()) {
			((BaseViewActivity) getContext()).hideTopBar();
			((BaseViewActivity) getContext()).toggleStatusbar();
			mScroll.setBackgroundColor(getResources().getColor(R.color.black));
			stretchFullScreen();
		} else {
			((BaseViewActivity) getContext()).showTopBar();
			((BaseViewActivity) getContext()).toggleStatusbar();
			mScroll.setBackgroundResource(R.drawable.bg_bubbles);
			applyBackgroundTheme();
			exitFullScreen();
			mediaController.hide();
			smoothScrollTo(0, 0);
			if(mConsumedInsight.getLink() == null || mConsumedInsight.getLink().toString().equalsIgnoreCase("")) {
				txtInsightUrlLink.setVisibility(GONE);
			}
			if(mConsumedInsight.getBuilds() == null || mConsumedInsight.getBuilds().isEmpty()) {
				buildViewLayout.setVisibility(GONE);
			} else {
				buildViewLayout.setVisibility(VISIBLE);
			}
		}
	}

	public void smoothScrollTo(int x, int y) {
		mScroll.smoothScrollTo(x, y);
	}

	/**
	 * Adds a spinner to the thumbnail container at the media height, with a top margin of 150 when
	 * UIUtils reports a density of 240 and 250 otherwise.
	 */
	private void showProgressIndicator(ProgressIndicator type) {
		switch (type) {
			case VideoBuffering:
				progressBar = createProgressBar();
				FrameLayout.LayoutParams lpForVideo = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) requiredHeight);
				lpForVideo.gravity = Gravity.CENTER;
				if(UIUtils.getScreenDensity((Activity) getContext()) == 240)
				lpForVideo.topMargin = 150;
				else
					lpForVideo.topMargin = 250;
				progressBar.setLayoutParams(lpForVideo);
				mThumbnailContainer.addView(progressBar);
				mThumbnailContainer.requestLayout();
				break;
		}
	}

	/**
	 * Also stores the bar in progressBar, which removeProgressIndicator later removes; the caller
	 * replaces these LinearLayout params with FrameLayout params.
	 */
	private ProgressBar createProgressBar() {
		progressBar = new ProgressBar(getContext());
		progressBar.setIndeterminate(true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(lp);
		return progressBar;

	}

	/**
	 * The MediaPlayerControl methods below are what the controller view queries and calls; all
	 * seeking and pausing is allowed.
	 */
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * Outside full screen, pausing brings back the overlay and its rating buttons over the video.
	 */
	@Override
	public void pause() {
		mediaPlayer.pause();
		if (!getIsFullScreen()) {
			mTopOverlayLayout.setVisibility(VISIBLE);
			ratingButtonsView.setVisibility(VISIBLE);
		}
	}

	@Override
	public void seekTo(int i) {
		mediaPlayer.seekTo(i);
	}

	/**
	 * Hides the overlay and makes the thumbnail unclickable before playback, so a tap on the video
	 * cannot open the zoom screen.
	 */
	@Override
	public void start() {
		imgNetworkThumbnail.setClickable(false);
		mTopOverlayLayout.setVisibility(GONE);
		mediaPlayer.start();
	}

	/**
	 * Removes the spinner that progressBar currently refers to; initVideoViews calls this before
	 * adding a new one, so at most one from this view is present.
	 */
	private void removeProgressIndicator(ProgressIndicator type) {
		switch (type) {
			case VideoBuffering:
				mThumbnailContainer.removeView(progressBar);
				mVideoSurfaceContainer.requestLayout();
				break;
		}
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	/**
	 * Users other than the author toggle their vote: clicking is disabled and a spinner shows
	 * until updateInspirationalView runs. The author instead gets a dialog listing who rated the
	 * insight, keyed by insight id.
	 */
	@Override
	public void onInpirationalButtonClick() {
		User user = mConsumedInsight.getAuthor();
		String userId = Integer.toString(user.getId());
		String currentUserId = UserConfig.getUserNumID(getContext());
		if (!currentUserId.equals(userId)) {
			btnInspirational.setClickable(false);
			ratingButtonsView.showProgressIndicatorForInspirationalBtnClick();
			mConsumeController.markInsightAsInspirational(
					mConsumedInsight.getId(),
					mConsumedInsight.isInspirational());

		} else {
			FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
			UserInspiringDialog dialog = new UserInspiringDialog();
			Bundle args = new Bundle();
			args.putInt("insight_id", mConsumedInsight.getId());
			dialog.setArguments(args);
			dialog.show(fm, "fragment_inspiring_user_list");

		}
	}

	/**
	 * Same split as the inspirational handler, for the actionable rating and its own dialog.
	 */
	@Override
	public void onActionableButtonClick() {
		User user = mConsumedInsight.getAuthor();
		String userId = Integer.toString(user.getId());
		String currentUserId = UserConfig.getUserNumID(getContext());
		if (!currentUserId.equals(userId)) {
			btnActionable.setClickable(false);
			ratingButtonsView.showProgressIndicatorForActionableBtnClick();
			mConsumeController.markInsightAsActionable(
					mConsumedInsight.getId(),
					mConsumedInsight.isActionable());

		} else {
			FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
			UserActionableDialog dialog = new UserActionableDialog();
			Bundle args = new Bundle();
			args.putInt("insight_id", mConsumedInsight.getId());
			dialog.setArguments(args);
			dialog.show(fm, "fragment_actionable_user_list");

		}
	}

	public void fetchBuildsList() {
		mConsumeController.fetchBuildList(true, mConsumedInsight.getId(), "ConsumeBuilds");
	}

	/**
	 * A null list is ignored. The view work is posted with runOnUiThread so it runs on the main
	 * thread whichever thread delivers the list. It refreshes the builds and the badge count, then
	 * hides the keyboard and moves focus off both inputs.
	 */
	public void onBuildsListFetchCompleted(final List<Build> buildsList) {
		if (buildsList != null) {
			((Activity) getContext()).runOnUiThread((new Runnable() {
				@Override
				public void run() {
					updateInsightBuildList(buildsList);
					notifyBuildListChange();
					updateBadgeOverlayBuildCount(buildsList);
					hideKeyboard();
					edtAddBuild.clearFocus();
					edtAddLink.clearFocus();
					txtCurrentUserName.requestFocus();
				}
			}));
		}
	}

	protected void updateBadgeOverlayBuildCount(List<Build> buildsList) {
		if(buildsList != null) {
			badgeOverlay.setBuildCount(buildsList.size());
		}
	}

	/**
	 * The old builds are copied into a separate list before removal, so removeBuild never runs
	 * while a loop is iterating the list it came from; the new builds are then added in order.
	 */
	private void updateInsightBuildList(List<Build> newList) {
		List<Build> oldInsightBuilds = mConsumedInsight.getBuilds();
		List<Build> toBeDeleted = new ArrayList<>();
		for(Build b : oldInsightBuilds) {
			toBeDeleted.add(b);
		}
		for(int i = 0; i < toBeDeleted.size(); i++) {
			mConsumedInsight.removeBuild(toBeDeleted.get(i));
		}
		for(Build b : newList) {
			mConsumedInsight.addBuild(b);
		}
	}

	public void notifyBuildListChange() {
		loadBuildsInView(mConsumedInsight.getBuilds());
	}

	/**
	 * Builds a titled dialog whose single neutral button just dismisses it.
	 */
	public void alert(Context context, String message, String title) {

		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setTitle(title);
		bld.setMessage(message);

		bld.setNeutralButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		AlertDialog dialog = bld.create();
		dialog.show();
	}

	/**
	 * Order matters: the controller is hidden, the player is stopped if playing, reset, released
	 * and set to null, then the Surface is released and audio focus is abandoned. A second call
	 * leaves the player and Surface alone because both are already null.
	 */
	public void releaseMediaPlayer(){
		if (mediaController != null) {
			mediaController.hide();

		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mPlayerSurface != null) {
			mPlayerSurface.release();
			mPlayerSurface = null;
		}
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(this);
		}
	}

	/**
	 * For video, logs the playback position and duration and releases the player only while the
	 * screen is on. If the player is in a state where position queries throw
	 * IllegalStateException, the end event is logged with 0 and 0.
	 */
	public void onPause() {

		if(mConsumedInsight != null && mConsumedInsight.getInsightType() == Insight.InsightType.VIDEO && mediaPlayer != null) {
			try {
				AnalyticsUtils.logEndVideoConsume(getContext(), mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());

				PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
				boolean isScreenOn = powerManager.isScreenOn();
				if (isScreenOn) {
					releaseMediaPlayer();
				}
				System.out.println("onPause : Thumbnail VISIBLE");
			} catch (IllegalStateException e) {
				AnalyticsUtils.logEndVideoConsume(getContext(), 0, 0);
			}
		}

		if(linearLayoutManagerRecycler != null) {
			linearLayoutManagerRecycler.removeAllViews();
		}
	}

	public void onToggleFullScreenClick() {
		toggleFullScreen();
	}

	/**
	 * Shows the background and a progress bar while the scroll content stays invisible until
	 * showConsumeCollectionsView runs.
	 */
	public void initForCollectionsPreview() {
		forCollections = true;
		mBackground.setVisibility(View.VISIBLE);
		mScroll.setVisibility(View.INVISIBLE);
		mProgressBarForCollections.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the overlay header with the collection name and size and sets up a horizontal list
	 * over its ordered insights. The adapter is created before the scroll listener is added, and
	 * one onScrolled(0, 0) call primes the adapter before any real scroll. The collection is
	 * marked as viewed last.
	 */
	public void initForCollections(Collections mCollection) {
		forCollections = true;
		mInsightOverlay.setVisibility(View.INVISIBLE);
		txtCollectionTitle_overlay.setText(mCollection.getName());
		txtInsightDetails_overlay.setText(mCollection.getOrderedInsights().size()+ " " + getResources().getString(R.string.insights));

		linearLayoutManagerRecycler = new LinearLayoutManager(getContext());
		linearLayoutManagerRecycler.setOrientation(LinearLayoutManager.HORIZONTAL);

		recyclerView.setLayoutManager(linearLayoutManagerRecycler);

		mListInsights.addAll(mCollection.getOrderedInsights());

		consumeOverlayAdapter = new ConsumeInsightOverlayAdapter((Activity) getContext(), mListInsights, this);

		recyclerView.addOnScrollListener(recycleScrollListener);
		recycleScrollListener.onScrolled(recyclerView, 0, 0);

		recyclerView.setAdapter(consumeOverlayAdapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		markCollectionAsViewed(mCollection);
	}

	/**
	 * Makes showConsumeCollectionsView run its body once; later calls return at once.
	 */
	volatile boolean consumeCollectionShown = false;

	/**
	 * Reveals the scroll content and overlay, then performs a click on the first child of the
	 * list; that child must already be laid out, or getChildAt(0) returns null.
	 */
	public void showConsumeCollectionsView() {
		if(!consumeCollectionShown) {
			consumeCollectionShown = true;
			mScroll.setVisibility(View.VISIBLE);
			mProgressBarForCollections.setVisibility(View.GONE);
			mInsightOverlay.setVisibility(View.VISIBLE);
			if (recyclerView != null)
				recyclerView.getChildAt(0).performClick();
		}
	}

	/**
	 * For video, the player is released and the controller dropped. Every tag, category, circle
	 * and collection row is emptied, the spinner is removed and the insight is set to null. Both
	 * containers become visible again and the overlay gets back its fixed height from resources,
	 * since a text insight without a thumbnail left it at wrap content.
	 */
	private void clearPreviousDatafromViews(){
		if(mConsumedInsight != null && mConsumedInsight.getInsightType() == Insight.InsightType.VIDEO) {
			releaseMediaPlayer();
			mediaController = null;
		}
		availableCategoriesLay.removeAllViewsInLayout();
		selectedCategoriesLay.removeAllViewsInLayout();
		availableCirclesLay.removeAllViewsInLayout();
		selectedCirclesLay.removeAllViewsInLayout();
		availableTagsLay.removeAllViewsInLayout();
		addedTagsLay.removeAllViewsInLayout();
		selectedTagsLay.removeAllViewsInLayout();
		selectedCollectionsLay.removeAllViewsInLayout();
		removeProgressIndicator(ProgressIndicator.VideoBuffering);
		mConsumedInsight = null;

		mThumbnailContainer.setVisibility(VISIBLE);
		mVideoSurfaceContainer.setVisibility(VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopOverlayLayout.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = (int) getResources().getDimension(R.dimen.video_view_height);
		mTopOverlayLayout.setLayoutParams(layoutParams);

		if(btnShare.isSelected()) {
			btnShare.setEnabled(true);
			btnShare.setClickable(true);
			btnShare.setSelected(false);
		}
	}

	/**
	 * Clears the previous insight's views, then runs the same setup as getInsightData followed by
	 * a full render without the preview fade.
	 */
	@Override
	public void onItemClicked(Insight insight, int position, View v) {
		clearPreviousDatafromViews();
		mConsumedInsight = null;
		mConsumedInsight = insight;
		mConsumeController = new ConsumeController((Activity) getContext(), mConsumedInsight, this);
		prepareConsumeView(false);
	}

	/**
	 * True when the circles list exists and either contains a circle or the insight is personal.
	 */
	private boolean isInsightFetched(Insight insight) {
		return insight.getCircles() != null && (!insight.getCircles().isEmpty() || insight.isPersonal());
	}

	/**
	 * Removes any earlier spinner before adding a new one, so a repeated call does not stack
	 * spinners.
	 */
	public void initVideoViews() {
		removeProgressIndicator(ProgressIndicator.VideoBuffering);
		showProgressIndicator(ProgressIndicator.VideoBuffering);
	}

	/**
	 * Wraps the current SurfaceTexture, which must be non-null, in a Surface and creates a new
	 * player and controller. The content's full text is used as the media URI. Listeners and the
	 * surface are attached before prepareAsync, which runs only when audio focus is granted;
	 * onPrepared completes the setup.
	 */
	public void initializeMediaPlayer(){
		Surface s = new Surface(mSurface);
		mPlayerSurface = s;
		try {
			mediaPlayer = new MediaPlayer();
			mediaController = new HLMediaControllerView((Activity) getContext());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				// A data source failure is printed and shown, and the player is not prepared.
				// The outer catch takes an IllegalStateException from prepareAsync.
				if(mConsumedInsight.getContent().getFullContent() != null) {
					mediaPlayer.setDataSource(getContext(), Uri.parse(mConsumedInsight.getContent().getFullContent()));
				} else {
					System.out.println("Error");
					showVideoError();
					return;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				showVideoError();
				return;
			} catch (SecurityException e) {
				e.printStackTrace();
				showVideoError();
				return;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				showVideoError();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				showVideoError();
				return;
			}
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);

			mediaPlayer.setSurface(s);
			if(requestAudioFocus()) {
				mediaPlayer.prepareAsync();
			} else {
				Logger.e(Logger.LogFor.HL_CONSUME, ConsumeView.class.getSimpleName(), "Error requesting audio focus");
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Logger.e(Logger.LogFor.HL_CONSUME, ConsumeView.class.getSimpleName(), "Error media Player %s", e.getMessage());
			showVideoError();
		}
	}

	private void showVideoError() {
		removeProgressIndicator(ProgressIndicator.VideoBuffering);
		AlertUtils.alertCroutonError((Activity) getContext(), R.string.video_error);
	}

	/**
	 * Keeps the AudioManager in a field so releaseMediaPlayer can abandon the same focus request
	 * later.
	 */
	private boolean requestAudioFocus() {
		mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		int audioFocus = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		return audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}
 

	/**
	 * A new surface triggers the whole video setup, but only when the current insight is a video.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		System.out.println("onSurfaceTextureAvailable");
		mSurface = surface;
		if (mConsumedInsight.getInsightType() == Insight.InsightType.VIDEO && mSurface != null) {
			initVideoViews();
			initializeMediaPlayer();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		System.out.println("onSurfaceTextureDestroyed()");
		// Clearing the surface and releasing the player here means the next texture view builds a
		// new player on its own surface.
		mSurface = null;
		releaseMediaPlayer();
		// Returning true lets TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * The controller is attached only once the player is prepared, because it queries duration and
	 * position; playback does not start until the user presses play.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		System.out.println("MediaPlayer.onPrepared()");
		mediaController.setAnchorView(mTopScreenLayout);
		mediaController.setMediaPlayer(this);
		removeProgressIndicator(ProgressIndicator.VideoBuffering);
		mediaController.show();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * When playback ends in full screen, full screen is left; otherwise the overlay is shown again
	 * over the last frame.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("MediaPlayer.onCompletion()");
		if (!getIsFullScreen()) {
			mTopOverlayLayout.setVisibility(View.VISIBLE);
		} else {
			toggleFullScreen();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		System.out.println("MediaPlayer.onError()");
		AlertUtils.alertCroutonError((Activity) getContext(), R.string.video_error);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * Removing every child of the container destroys the old texture view, which triggers
	 * onSurfaceTextureDestroyed and releases its player.
	 */
	public void clearTextureView() {
		System.out.println("clearTextureView()");
		mVideoSurfaceContainer.removeAllViews();
		mTextureVideoSurface = null;
	}
	
	public void addNewTextureView() {
		System.out.println("addNewTextureView()");
		mTextureVideoSurface = new TextureView(getContext());
		mTextureVideoSurface.setSurfaceTextureListener(this);
		// The texture view is sized to requiredHeight, so setDynamicHeight must have run first, or
		// the height is 0.
		mVideoSurfaceContainer.addView(mTextureVideoSurface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) requiredHeight));
	}

	/**
	 * Restores the adapter's selected item and redraws the list after the activity resumes.
	 */
	public void onResume() {
        if (consumeOverlayAdapter != null) {
            consumeOverlayAdapter.iterateAllAndMaintainSelection();
            consumeOverlayAdapter.notifyDataSetChanged();
        }
	}

	public void updateShareButtonView() {
		Toast.makeText(getContext(), getResources().getString(R.string.email_me_success_dialog), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Not implemented
	}

	/**
	 * Clearing the link first keeps the buttons up while the build still has text; clearing the
	 * build then lets its watcher see both fields empty and reset isVisible. The explicit toggle
	 * afterwards hides the buttons either way.
	 */
	private void clearBuildViews(){
		edtAddLink.setText("");
		edtAddBuild.setText("");
		toggleBuildButtons(false);
	}

	/**
	 * Counts words by collapsing whitespace, trimming and splitting on spaces. At exactly 60
	 * words, a typed trailing space is deleted so a 61st word cannot begin. Above 60, for example
	 * a pasted 65 words, the text is rebuilt from the first 60 words, each followed by a space,
	 * and setText calls this watcher again, which sees 60 words ending in a space and deletes that
	 * space.
	 */
	private TextWatcher buildTextWatcher() {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputText = s.toString();

				String singleWhitespacedInput = inputText.replaceAll("\\s+", " ");
				singleWhitespacedInput = singleWhitespacedInput.trim();
				String words[] = singleWhitespacedInput.split(" ");
				wordLength = words.length;

				if (wordLength == MAXIMUM_WORD_COUNT) {
					if(inputText.charAt(inputText.length()-1) == ' ')
					{
						edtAddBuild.getText().delete(inputText.length()-1, inputText.length());
					}
				} else if(wordLength > MAXIMUM_WORD_COUNT) {
					StringBuffer newtext = new StringBuffer();
					for (int wordIndex = 0; wordIndex < MAXIMUM_WORD_COUNT; wordIndex++) {
						newtext.append(words[wordIndex]);
						if (wordIndex < MAXIMUM_WORD_COUNT) newtext.append(" ");
					}
					edtAddBuild.setText(newtext);
					wordLength = MAXIMUM_WORD_COUNT;
					txtRecommendedWords.setText(TextUtils.concat( wordLength + "" + "/",  MAXIMUM_WORD_COUNT + " " + getResources().getString(R.string.recommended_words)));
					edtAddBuild.setSelection(edtAddBuild.getText().length());
				}
				// Blank input still splits into one empty word, so the label is decided by the
				// trimmed length and shows the plain "60" form, not "1/60".
				if(singleWhitespacedInput.length() == 0) {
					txtRecommendedWords.setText(TextUtils.concat(MAXIMUM_WORD_COUNT + " ",getResources().getString(R.string.recommended_words)));
				} else {
					txtRecommendedWords.setText(TextUtils.concat(wordLength + "" + "/",  MAXIMUM_WORD_COUNT + " " + getResources().getString(R.string.recommended_words)));
				}


				if (s.length() > 0 && isVisible == false) {
					isVisible = true;
					toggleBuildButtons(true);
				} else if (s.length() == 0 && edtAddLink.getText().length() == 0) {
					isVisible = false;
					toggleBuildButtons(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
	}

	/**
	 * Hidden buttons become INVISIBLE rather than GONE, so they keep their layout space; both are
	 * disabled first so a tap during the fade-out does nothing.
	 */
	protected void toggleBuildButtons(boolean isVisible) {
		if (isVisible) {
			btnBuildCancel.setEnabled(true);
			btnBuildPublish.setEnabled(true);

			btnBuildCancel.setVisibility(View.VISIBLE);
			btnBuildPublish.setVisibility(View.VISIBLE);

			showFadeInAnimation(btnBuildCancel);
			showFadeInAnimation(btnBuildPublish);

		} else {
			btnBuildCancel.setEnabled(false);
			btnBuildPublish.setEnabled(false);
			btnBuildCancel.setVisibility(View.INVISIBLE);
			btnBuildPublish.setVisibility(View.INVISIBLE);
			showFadeOutAnimation(btnBuildCancel);
			showFadeOutAnimation(btnBuildPublish);

		}
	}

	private void showFadeOutAnimation(View v) {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(500);
		anim.setRepeatCount(0);
		v.startAnimation(anim);
	}

	/**
	 * If hiding through InputMethodManager throws, the window's soft input mode is set to always
	 * hidden instead.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) ((Activity) getContext()).getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * Saves the raw build and link text under fixed keys that onRestoreInstanceState reads back.
	 */
	public void onSaveInstanceState(Bundle outState) {
		CharSequence buildText, linkText;

		buildText  = edtAddBuild.getText();
		linkText = edtAddLink.getText();

		outState.putCharSequence("buildText", buildText);
		outState.putCharSequence("linkText", linkText);
	}

	/**
	 * Only the button state is derived from the saved text here: the buttons show when either
	 * value is non-empty.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		CharSequence buildText, linkText;

		    /* Restore UI state from the savedInstanceState. */
		buildText =	savedInstanceState.getCharSequence("buildText");
		linkText =  savedInstanceState.getCharSequence("linkText");

		if(TextUtils.isEmpty(buildText) && TextUtils.isEmpty(linkText)) {
			toggleBuildButtons(false);
		}else {
			toggleBuildButtons(true);
		}
	}

	/**
	 * Uses a separate controller created with only the activity, since no single insight is
	 * involved.
	 */
	private void markCollectionAsViewed(Collections mCollection) {
		ConsumeController mConsumeCollectionController = new ConsumeController((Activity) getContext());
		mConsumeCollectionController.markCollectionAsViewed(mCollection);

	}
}
