/*
 * Drives the profile screen of an Activity. init looks up the views, sets their fonts, sizes the
 * tag buttons for the screen density and attaches click handlers. populateUserProfileonViews later
 * copies the MyProfileModel singleton into those views, adds circle and tag buttons, and fades
 * everything in. getUserProfileFromServer asks MyProfileController for the profile under the
 * request tag "CurrentUserProfile", and onPause cancels that same tag. init must run before any
 * other method that touches views, since they read the fields it assigns. Tapping the profile
 * picture zooms a second image view from the thumbnail's bounds to the screen background's bounds,
 * and tapping that view zooms back.
 */
package com.belrelix.my_profile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrelix.browse_tags.BrowseTagsActivity;
import com.belrelix.circles.CirclesController;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Circle;
import com.belrelix.domain.Tag;
import com.belrelix.my_insights.MyInsightsActivity;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.utils.UIUtils;
import com.belrelix.utils.Utils;
import com.belrelix.views.custom.imageview.circular.CircularImageView;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class MyProfileView {

	/**
	 * Value views (mTxt...) show profile data and label views (mLbl...) name them; hideViews and
	 * animateViews treat each pair together so a value and its label appear at the same moment.
	 */
	private TextView mTxtName;
	private TextView mTxtRole;
	private TextView mTxtLocation;
	private TextView mTxtTextInsigtsCount;
	private TextView mLblTextInsight;
	private TextView mTxtVideoInsightsCount;
	private TextView mLblVideoInsight;
	private TextView mTxtGoldCount;
	private TextView mLblGold;
	private TextView mTxtSilverCount;
	private TextView mLblSilver;
	private TextView mTxtBronzeCount;
	private TextView mLblBronze;
	private TextView mTxtBuildCount;
	private TextView mlblBuild;
	private TextView mTxtViewCount;
	private TextView mLblView;
	private TextView mTxtInspirationalCount;
	private TextView mLblInspirational;
	private TextView mTxtActionableCount;
	private TextView mLblActionable;

	private TextView mLblName;
	private TextView mLblLocation;
	private TextView mLblRole;
	private TextView mLblCircles;
	private TextView mLblFrequentlyViewedTags;
	private TextView mLblFrequentlyAuthoredTags;
	private LinearLayout mCirclesLayout;
	private LinearLayout mFreqAuthoredLayout;
	private LinearLayout mFreqViewedLayout;
	private LinearLayout mChannelsLayout;
	private RelativeLayout mSilverLayout;
	private RelativeLayout mGoldLayout;
	private RelativeLayout mBronzeLayout;

	/**
	 * Taken from the model on each populate pass; the tag button listeners later map a button back
	 * to a tag through the button id, not through these lists.
	 */
	private List<Circle> userCirclesList;
	private List<Tag> userFreqAuthoredTag;
	private List<Tag> userFreqViewedTag;

	/**
	 * Shared by every circle and tag button: wrap-content width, a fixed height of
	 * Utils.getYDP(210), and a right margin chosen by screen density in init.
	 */
	private LinearLayout.LayoutParams lpForBtns;

	private ImageButton editProfileBtn;
	private View backgroundView;

	/**
	 * Used to find views, inflate buttons, read resources and start other activities, so every
	 * method needs the Activity whose layout holds these view ids.
	 */
	private Activity mContext;
	private CirclesController mCirclesController;
	private MyProfileController mMyProfileController;

	private MyProfileModel mMyProfileModel;

	private CircularImageView mProfilePicture;
	private CircularImageView mExpandedProfilePicture;
	/**
	 * Holds the running zoom-in or zoom-out set, or null when none runs; each set's end and cancel
	 * callbacks clear it, so a new tap can cancel whatever is in flight.
	 */
	private Animator mCurrentAnimator;
	/**
	 * Length in milliseconds of both the zoom-in and the zoom-out animation.
	 */
	private int mShortAnimationDuration = 220;

	/**
	 * Only the two controllers are created here; no view is looked up until init runs.
	 */
	public MyProfileView(Activity context) {
		mContext = context;
		mMyProfileController = new MyProfileController(mContext, this);
		mCirclesController = new CirclesController(mContext);
	}

	public void init() {

		// The height is fixed and the width wraps the text, so long tag names widen a button but
		// never change its height.
		lpForBtns = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, Utils.getYDP(mContext,
						210));

		// Only exact density buckets match; for example DENSITY_XHIGH equals none of the three
		// tested values and so takes the final branch with a right margin of Utils.getXDP(10).
		if (UIUtils.getScreenDensity(mContext) == DisplayMetrics.DENSITY_XXXHIGH) {
			lpForBtns.setMargins(0, Utils.getYDP(mContext, 3),
					Utils.getXDP(mContext, 100), Utils.getYDP(mContext, 5));
		} else if (UIUtils.getScreenDensity(mContext) == DisplayMetrics.DENSITY_XXHIGH) {
			lpForBtns.setMargins(0, Utils.getYDP(mContext, 3),
					Utils.getXDP(mContext, 50), Utils.getYDP(mContext, 5));
		} else if (UIUtils.getScreenDensity(mContext) == DisplayMetrics.DENSITY_HIGH) {
			lpForBtns.setMargins(0, Utils.getYDP(mContext, 3),
					Utils.getXDP(mContext, 15), Utils.getYDP(mContext, 5));
		} else {
			lpForBtns.setMargins(0, Utils.getYDP(mContext, 3),
					Utils.getXDP(mContext, 10), Utils.getYDP(mContext, 5));
		}

		// This view is themed by applyBackgroundTheme and also serves as the target area for the
		// zoomed picture.
		backgroundView = mContext.findViewById(R.id.my_profile_background);

		mTxtName = (TextView) mContext.findViewById(R.id.txtName);
		mTxtRole = (TextView) mContext.findViewById(R.id.txtRole);
		mTxtLocation = (TextView) mContext.findViewById(R.id.txtLocation);
		mTxtTextInsigtsCount = (TextView) mContext
				.findViewById(R.id.txtTextInsightsCount);
		mLblTextInsight = (TextView) mContext.findViewById(R.id.lblTextInsights);
		mTxtVideoInsightsCount = (TextView) mContext
				.findViewById(R.id.txtVideoInsightsCount);
		mLblVideoInsight = (TextView) mContext.findViewById(R.id.lblVideoInsights);
		mTxtGoldCount = (TextView) mContext.findViewById(R.id.txtGoldCount);
		mLblGold = (TextView) mContext.findViewById(R.id.lblGold);
		mTxtSilverCount = (TextView) mContext.findViewById(R.id.txtSilverCount);
		mLblSilver = (TextView) mContext.findViewById(R.id.lblSilver);
		mTxtBronzeCount = (TextView) mContext.findViewById(R.id.txtBronzeCount);
		mLblBronze = (TextView) mContext.findViewById(R.id.lblBronze);
		mTxtBuildCount = (TextView) mContext.findViewById(R.id.txtBuildCount);
		mlblBuild = (TextView) mContext.findViewById(R.id.lblBuilds);
		mTxtViewCount = (TextView) mContext.findViewById(R.id.txtViewCount);
		mLblView = (TextView) mContext.findViewById(R.id.lblViews);
		mTxtInspirationalCount = (TextView) mContext
				.findViewById(R.id.txtInspirationalCount);
		mLblInspirational = (TextView) mContext
				.findViewById(R.id.lblInspirational);
		mTxtActionableCount = (TextView) mContext
				.findViewById(R.id.txtActionableCount);
		mLblActionable = (TextView) mContext.findViewById(R.id.lblActionable);

		// The three field captions are looked up by the generic ids textView1, textView4 and
		// textView3 rather than by descriptive ids.
		mLblName = (TextView) mContext.findViewById(R.id.textView1);
		mLblLocation = (TextView) mContext.findViewById(R.id.textView4);
		mLblRole = (TextView) mContext.findViewById(R.id.textView3);
		mLblCircles = (TextView) mContext
				.findViewById(R.id.tv_publish_to_circles_tags);
		mLblFrequentlyViewedTags = (TextView) mContext
				.findViewById(R.id.tv_frequent_viewed_tags);
		mLblFrequentlyAuthoredTags = (TextView) mContext
				.findViewById(R.id.tv_frequent_authored_tags);

		// Values and labels get the light font in one call and the section captions in the next,
		// so a newly added view must be listed here to match the rest.
		FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT,
				mTxtName, mTxtRole, mTxtLocation, mTxtTextInsigtsCount,
				mLblTextInsight, mTxtVideoInsightsCount, mLblVideoInsight,
				mTxtGoldCount, mLblGold, mTxtSilverCount, mLblSilver,
				mTxtBronzeCount, mLblBronze, mTxtBuildCount, mlblBuild,
				mTxtViewCount, mLblView, mTxtInspirationalCount,
				mLblInspirational, mTxtActionableCount, mLblActionable);

		FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT,
				mLblName, mLblLocation, mLblRole, mLblCircles,
				mLblFrequentlyViewedTags, mLblFrequentlyAuthoredTags);

		mCirclesLayout = (LinearLayout) mContext
				.findViewById(R.id.ll_publish_to_circles_tags_lay);

		mFreqAuthoredLayout = (LinearLayout) mContext
				.findViewById(R.id.ll_frequent_authored_tags);

		mFreqViewedLayout = (LinearLayout) mContext
				.findViewById(R.id.ll_frequent_viewed_tags_lay);

		mChannelsLayout = (LinearLayout) mContext
				.findViewById(R.id.ll_publish_to_channel_tags_lay);

		mGoldLayout = (RelativeLayout) mContext.findViewById(R.id.GoldLayout);
		mSilverLayout = (RelativeLayout) mContext.findViewById(R.id.SilverLayout);
		mBronzeLayout = (RelativeLayout) mContext
				.findViewById(R.id.BronzeLayout);

		mProfilePicture = (CircularImageView) mContext
				.findViewById(R.id.iv_profile_picture);
		editProfileBtn = (ImageButton) mContext
				.findViewById(R.id.ib_edit_profile_picture);

		mExpandedProfilePicture = (CircularImageView) mContext
				.findViewById(R.id.expanded_image);

		// Runs after editProfileBtn is assigned above, because it sets that button's background
		// and icon.
		initEditProfileBtn();
		// The editor opens only when the shown profile's user id equals the signed-in user's id
		// from UserConfig and setEditProfilePictureLauncher has already supplied a launcher;
		// otherwise the tap does nothing.
		editProfileBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMyProfileModel.getUserId() == UserConfig
						.getUserProfile(mContext).getId()) {
					if (mMyProfileController.getLauncher() != null) {
						mMyProfileController.getLauncher()
								.launchUpdateProfilePictureDialog();
					}
				}
			}
		});

		// Tapping the small picture starts the zoom animation, which needs expanded_image to
		// already hold the loaded picture.
		mProfilePicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				zoomImageFromThumb(mProfilePicture);
			}
		});

		// All three badge areas open MyInsightsActivity, and only when the profile shown belongs
		// to the signed-in user.
		mGoldLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMyProfileModel.getUserId() == UserConfig
						.getUserProfile(mContext).getId()) {
					mContext.startActivity(new Intent(mContext,
							MyInsightsActivity.class));
				}
			}
		});

		mSilverLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMyProfileModel.getUserId() == UserConfig
						.getUserProfile(mContext).getId()) {
					mContext.startActivity(new Intent(mContext,
							MyInsightsActivity.class));
				}
			}
		});

		mBronzeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMyProfileModel.getUserId() == UserConfig
						.getUserProfile(mContext).getId()) {
					mContext.startActivity(new Intent(mContext,
							MyInsightsActivity.class));
				}
			}
		});

		// The badges stay disabled until populateUserProfileonViews assigns mMyProfileModel and
		// re-enables them, because a disabled view performs no click and their handlers read that
		// model.
		mGoldLayout.setEnabled(false);
		mSilverLayout.setEnabled(false);
		mBronzeLayout.setEnabled(false);

	}

	/**
	 * Gives the edit button a white oval background with the edit icon drawn on top.
	 */
	private void initEditProfileBtn() {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.WHITE);
		shape.setShape(GradientDrawable.OVAL);
		editProfileBtn.setBackground(shape);

		editProfileBtn.setImageResource(R.drawable.ic_action_edit_profile_picture);
	}

	/**
	 * The string passed here is the request tag that onPause later cancels, so both calls must use
	 * the same value.
	 */
	public void getUserProfileFromServer() {
		mMyProfileController.getUserProfile("CurrentUserProfile");
	}

	/**
	 * hideViews runs first so every animated view sits at alpha 0 before data is set, and the
	 * badges are enabled here because the model they read is assigned a few lines below.
	 */
	public void populateUserProfileonViews() {

		System.out.println("populateUserProfileonViews()");

		hideViews();

		mGoldLayout.setEnabled(true);
		mSilverLayout.setEnabled(true);
		mBronzeLayout.setEnabled(true);

		mMyProfileModel = MyProfileModel.getInstance();

		// This branch only ever makes the edit button visible; nothing in this method hides it for
		// another user's profile.
		if (mMyProfileModel.getUserId() == UserConfig
				.getUserProfile(mContext).getId()) {
			editProfileBtn.setVisibility(View.VISIBLE);
		}

		// With no URL the picture views keep their current image; with one, the loader fills both
		// the thumbnail and the zoom view, using ic_profile_pic_default as the fallback.
		if (mMyProfileModel.getUserProfilePictureUrl() != null) {
			WinSightApplication
					.getInstance()
					.getDynamicImageLoader()
					.loadImage(
							mMyProfileModel.getUserProfilePictureUrl(),
							R.drawable.ic_profile_pic_default,
							mProfilePicture, mExpandedProfilePicture);

		}

		mTxtName.setText(mMyProfileModel.getName());

		// Role and location show "-" when the value is empty, null, or the literal text "null" in
		// any letter case, such as "NULL".
		if (!TextUtils.isEmpty(mMyProfileModel.getRole())
				&& !mMyProfileModel.getRole().equalsIgnoreCase("null")) {

			mTxtRole.setText(mMyProfileModel.getRole());

		} else {
			mTxtRole.setText("-");
		}

		if (!TextUtils.isEmpty(mMyProfileModel.getLocation())
				&& !mMyProfileModel.getLocation().equalsIgnoreCase("null")) {
			mTxtLocation.setText(mMyProfileModel.getLocation());

		} else {
			mTxtLocation.setText("-");

		}
		// Counts are copied straight from the model with no empty check; only the view count below
		// gets special handling.
		mTxtTextInsigtsCount.setText((mMyProfileModel.getTextCount()));
		mLblTextInsight.setVisibility(View.VISIBLE);

		mTxtVideoInsightsCount.setText(mMyProfileModel.getVideoCount());
		mLblVideoInsight.setVisibility(View.VISIBLE);

		mTxtGoldCount.setText((mMyProfileModel.getGoldCount()));
		mLblGold.setVisibility(View.VISIBLE);

		mTxtSilverCount.setText((mMyProfileModel.getSilverCount()));
		mLblSilver.setVisibility(View.VISIBLE);

		mTxtBronzeCount.setText((mMyProfileModel.getBronzeCount()));
		mLblBronze.setVisibility(View.VISIBLE);

		mTxtBuildCount.setText((mMyProfileModel.getBuildCount()));
		mlblBuild.setVisibility(View.VISIBLE);

		// A view count of exactly "0" shows "-" and makes the label INVISIBLE, which keeps its
		// space so the row layout does not shift; any other value, including "00", is shown as is.
		if (mMyProfileModel.getViewCount().equals("0")) {

			mTxtViewCount.setText("-");
			mLblView.setVisibility(View.INVISIBLE);

		} else {

			mTxtViewCount.setText(mMyProfileModel.getViewCount());
			mLblView.setVisibility(View.VISIBLE);

		}

		mTxtInspirationalCount.setText((mMyProfileModel
				.getInspirationalCount()));
		mLblInspirational.setVisibility(View.VISIBLE);

		mTxtActionableCount.setText((mMyProfileModel.getActionableCount()));
		mLblActionable.setVisibility(View.VISIBLE);

		// Buttons are added before animateViews starts, so they appear inside layouts that are
		// still at alpha 0 and then fade in with them.
		populateCircles();
		populateTags();
		animateViews();

	}

	/**
	 * The fades are staggered on one timeline: text views 0–350 ms, circles 350–550 ms, authored
	 * tags 550–750 ms and viewed tags 750–950 ms.
	 */
	private void animateViews() {

		int textAnimationDuration = 350;
		int layoutAnimationDuration = 200;

		// Every text view fades from 0 to 1 alpha while sliding up from 25 to 1 pixel, all in
		// parallel within one set.
		AnimatorSet setTextViews = new AnimatorSet();
		setTextViews.play(ObjectAnimator.ofFloat(mTxtName, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtName, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtRole, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtRole, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtLocation, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtLocation, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mLblTextInsight, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mLblTextInsight, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtTextInsigtsCount, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtTextInsigtsCount, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mLblVideoInsight, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mLblVideoInsight, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtVideoInsightsCount, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtVideoInsightsCount, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mLblGold, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mLblGold, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtGoldCount, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtGoldCount, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mLblSilver, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mLblSilver, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtSilverCount, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtSilverCount, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mLblBronze, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mLblBronze, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtBronzeCount, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtBronzeCount, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mlblBuild, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mlblBuild, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtBuildCount, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtBuildCount, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mLblView, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mLblView, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtViewCount, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtViewCount, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mLblInspirational, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mLblInspirational, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtInspirationalCount, "alpha", 0f,1f))
				.with(ObjectAnimator.ofFloat(mTxtInspirationalCount, "translationY", 25,1))
				.with(ObjectAnimator.ofFloat(mLblActionable, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mLblActionable, "translationY", 25, 1))
				.with(ObjectAnimator.ofFloat(mTxtActionableCount, "alpha", 0f, 1f))
				.with(ObjectAnimator.ofFloat(mTxtActionableCount, "translationY", 25, 1));

		setTextViews.setDuration(textAnimationDuration);
		setTextViews.setStartDelay(0);
		setTextViews.setInterpolator(new DecelerateInterpolator());
		setTextViews.start();

		AnimatorSet setCircleButtons = new AnimatorSet();
		setCircleButtons.play(ObjectAnimator.ofFloat(mCirclesLayout, "alpha",
				0f, 1f));

		setCircleButtons.setDuration(layoutAnimationDuration);
		// Starts when the text animation ends, at 350 ms.
		setCircleButtons.setStartDelay(textAnimationDuration);
		setCircleButtons.setInterpolator(new DecelerateInterpolator());
		setCircleButtons.start();

		AnimatorSet setAuthoredTagButtons = new AnimatorSet();
		setAuthoredTagButtons.play(ObjectAnimator.ofFloat(mFreqAuthoredLayout,
				"alpha", 0f, 1f));

		setAuthoredTagButtons.setDuration(layoutAnimationDuration);
		// 550 ms is the circle delay of 350 plus its 200 ms duration, so this fade follows the
		// circles with no gap.
		setAuthoredTagButtons.setStartDelay(550);
		setAuthoredTagButtons.setInterpolator(new DecelerateInterpolator());
		setAuthoredTagButtons.start();

		AnimatorSet setViewdTagButtons = new AnimatorSet();
		setViewdTagButtons.play(ObjectAnimator.ofFloat(mFreqViewedLayout,
				"alpha", 0f, 1f));

		setViewdTagButtons.setDuration(layoutAnimationDuration);
		// 750 ms is 550 plus 200, so this fade follows the authored-tag fade.
		setViewdTagButtons.setStartDelay(750);
		setViewdTagButtons.setInterpolator(new DecelerateInterpolator());
		setViewdTagButtons.start();

	}

	/**
	 * Without this, the button layouts would stay fully visible through their start delays and
	 * then jump to alpha 0 when their fade begins.
	 */
	private void hideViews() {

		mTxtName.setAlpha(0f);
		mTxtRole.setAlpha(0f);
		mTxtLocation.setAlpha(0f);
		mTxtTextInsigtsCount.setAlpha(0f);
		mLblTextInsight.setAlpha(0f);
		mTxtVideoInsightsCount.setAlpha(0f);
		mLblVideoInsight.setAlpha(0f);
		mTxtGoldCount.setAlpha(0f);
		mLblGold.setAlpha(0f);
		mTxtSilverCount.setAlpha(0f);
		mLblSilver.setAlpha(0f);
		mTxtBronzeCount.setAlpha(0f);
		mLblBronze.setAlpha(0f);
		mTxtBuildCount.setAlpha(0f);
		mlblBuild.setAlpha(0f);
		mTxtViewCount.setAlpha(0f);
		mLblView.setAlpha(0f);
		mTxtInspirationalCount.setAlpha(0f);
		mLblInspirational.setAlpha(0f);
		mTxtActionableCount.setAlpha(0f);
		mLblActionable.setAlpha(0f);
		mCirclesLayout.setAlpha(0f);
		mFreqAuthoredLayout.setAlpha(0f);
		mFreqViewedLayout.setAlpha(0f);

	}

	/**
	 * Each tag becomes a button whose view id is the tag id; clickListenerForTags relies on that
	 * id to find the tag again. An empty list adds no buttons.
	 */
	private void populateTags() {

		int i;
		userFreqAuthoredTag = mMyProfileModel.getFreqAuthoredTagList();
		for (i = 0; i < userFreqAuthoredTag.size(); i++) {
			Button b = (Button) mContext.getLayoutInflater().inflate(R.layout.partial_meta_button, null);
			b.setId(userFreqAuthoredTag.get(i).getId());
			b.setText(userFreqAuthoredTag.get(i).getText().toString());
			// Clears any compound drawables the inflated layout carries, so the buttons show only
			// text.
			b.setCompoundDrawables(null, null, null, null);
			b.setBackground(mContext.getResources().getDrawable(R.drawable.btn_meta_normal));

			// The listener captures this button; its id was set above, before any click can
			// happen.
			b.setOnClickListener(clickListenerForTags(b));
			mFreqAuthoredLayout.addView(b, lpForBtns);
			// The font and height fix are applied after addView, so they act on a button that
			// already holds lpForBtns.
			FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);

			// Buttons height normalisation
			UIUtils.correctMetaButtonHeight(b, mContext);
		}

		// Same steps as the authored loop, filling the frequently viewed layout instead.
		userFreqViewedTag = mMyProfileModel.getFreqViewedTag();
		for (i = 0; i < userFreqViewedTag.size(); i++) {
			Button b = (Button) mContext.getLayoutInflater().inflate(R.layout.partial_meta_button, null);
			b.setId(userFreqViewedTag.get(i).getId());
			b.setText(userFreqViewedTag.get(i).getText().toString());
			b.setCompoundDrawables(null, null, null, null);
			b.setBackground(mContext.getResources().getDrawable(R.drawable.btn_meta_normal));

			b.setOnClickListener(clickListenerForTags(b));
			mFreqViewedLayout.addView(b, lpForBtns);
			FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);

			// Buttons height normalisation
			UIUtils.correctMetaButtonHeight(b, mContext);
		}

	}

	/**
	 * On a click, this scans the system tag list from UserConfig for an entry whose id equals the
	 * button id, and passes that Tag as the "TAG" extra to BrowseTagsActivity.
	 */
	public View.OnClickListener clickListenerForTags(final Button btn) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				List<Tag> systemTagsList = UserConfig
						.getSystemTagList(mContext);
				// The loop does not stop at a match, so each system tag with the same id starts
				// its own BrowseTagsActivity; no match starts nothing.
				for (int i = 0; i < systemTagsList.size(); i++) {

					if (systemTagsList.get(i).getId() == btn.getId()) {
						Intent in = new Intent(mContext,
								BrowseTagsActivity.class);
						in.putExtra("TAG", systemTagsList.get(i));
						mContext.startActivity(in);
					}

				}

			}
		};
	}

	/**
	 * Circles get the same button styling as tags, but here the id and listener are set after the
	 * button is added to the layout.
	 */
	private void populateCircles() {

		userCirclesList = mMyProfileModel.getListCircles();
		for (int i = 0; i < userCirclesList.size(); i++) {
			Button b = (Button) mContext.getLayoutInflater().inflate(R.layout.partial_meta_button, null);
			b.setText(userCirclesList.get(i).getName().toString());
			b.setBackground(mContext.getResources().getDrawable(R.drawable.btn_meta_normal));
			b.setCompoundDrawables(null, null, null, null);

			mCirclesLayout.addView(b, lpForBtns);
			b.setId(userCirclesList.get(i).getId());
			// The listener captures the Circle object itself, so a click does not depend on the
			// button id.
			b.setOnClickListener(onCircleClicked(b, userCirclesList.get(i)));
			FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);

			// Buttons height normalisation
			UIUtils.correctMetaButtonHeight(b, mContext);
		}

	}

	/**
	 * A click hands the captured Circle to CirclesController, which decides whether the user may
	 * open it.
	 */
	public View.OnClickListener onCircleClicked(final Button btn, final Circle circle) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCirclesController.checkAccessPremissionAndLaunchCircle(circle);
			}
		};
	}

	/**
	 * Cancels the in-flight profile request by the same tag used in getUserProfileFromServer, so
	 * no response arrives while the screen is paused.
	 */
	public void onPause() {
		mMyProfileController.cancelRequest("CurrentUserProfile");
	}

	/**
	 * Applies the skin color to the root background found in init, so init must run first.
	 */
	public void applyBackgroundTheme(int skinColor) {
		ThemeUtils.applyBackgroundTheme(mContext, skinColor, backgroundView);
	}

	/**
	 * The launcher is stored in the controller, and the edit button's click handler reads it back
	 * through getLauncher.
	 */
	public void setEditProfilePictureLauncher(final MyProfileController.ProfilePictureEditorLauncher launcher) {
		mMyProfileController.setLauncher(launcher);
	}

	/**
	 * Both views get the new bitmap, so a later zoom shows the updated picture instead of the old
	 * one.
	 */
	public void updateUserProfilePicture(final Bitmap bitmap) {
		mProfilePicture.setImageBitmap(bitmap);
		mExpandedProfilePicture.setImageBitmap(bitmap);
	}

	/**
	 * Zooms the expanded picture from the thumbnail's on-screen rectangle to the background's
	 * rectangle, scaling around its top-left corner, and installs a click handler on it that
	 * reverses the zoom.
	 */
	private void zoomImageFromThumb(final ImageView thumbView) {
		// If there's an animation in progress, cancel it immediately and proceed with this one.
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}

		// Dimmed background shown behind the zoomed-in image.
		final View expandedImageViewBackground = mContext.findViewById(R.id.expanded_image_background);

		// Calculate the starting and ending bounds for the zoomed-in image.
		final Rect startBounds = new Rect();
		// Filled with the background's visible rectangle; the zoom ends at these bounds.
		final Rect finalBounds = new Rect();
		// Receives the background's global offset, which both rectangles then subtract.
		final Point globalOffset = new Point();

		// The start bounds are the global visible rectangle of the thumbnail,
		// and the final bounds are the global visible rectangle of the container
		// view. Also set the container view's offset as the origin for the
		// bounds, since that's the origin for the positioning animation
		// properties (X, Y).
		final View background = mContext.findViewById(R.id.my_profile_background);
		// Both rectangles are taken in global screen coordinates here and converted below to
		// coordinates relative to the background.
		thumbView.getGlobalVisibleRect(startBounds);
		background.getGlobalVisibleRect(finalBounds, globalOffset);

		// Shift the final bounds down by a top margin
		int dpTopMargin = 20;  // in Density Independent pixel (dp)

		// Example: a thumbnail at global (40, 300) with the background at global (0, 80) becomes
		// (40, 220) relative to the background.
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		// The final rectangle is also pushed down by 20 dp, which is 60 px at a density of 3.0,
		// leaving a top gap above the zoomed picture.
		finalBounds.offset(-globalOffset.x, -globalOffset.y + dp2Px(dpTopMargin));

		// Calculate the starting scale, in case the container view is wider or narrower
		// than the starting image.
		float startScale;
		// Compares aspect ratios so the start rectangle can be widened or heightened to match the
		// final shape; the scale then fits the thumbnail exactly on one axis.
		if ((float) finalBounds.width() / finalBounds.height()
				> (float) startBounds.width() / startBounds.height()) {
			// Extend start bounds horizontally
			startScale = (float) startBounds.height() / finalBounds.height();
			// Example: a 100x100 thumbnail and a 1080x600 target give ratio 1.8 > 1, so startScale
			// = 100/600 ≈ 0.167, startWidth = 180 and each side widens by 40.
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 2;
			// Rect fields are ints, so the fractional delta is cut off when stored.
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			// Extend start bounds vertically
			startScale = (float) startBounds.width() / finalBounds.width();
			// Example: a 100x100 thumbnail and a 1080x1500 target give ratio 0.72 < 1, so
			// startScale ≈ 0.0926, startHeight ≈ 138.9, and top and bottom each move out by about
			// 19.
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}

		// Hide the thumbnail and show the zoomed-in view. When the animation
		// begins, it will position the zoomed-in view in the place of the
		// thumbnail.
		thumbView.setAlpha(0f);
		// Showing both views after the thumbnail is hidden swaps the small picture for the large
		// one in the same place once the animation positions it.
		mExpandedProfilePicture.setVisibility(View.VISIBLE);
		expandedImageViewBackground.setVisibility(View.VISIBLE);

		// Set the pivot point for SCALE_X and SCALE_Y transformations
		// to the top-left corner of the zoomed-in view (the default
		// is the center of the view).
		mExpandedProfilePicture.setPivotX(0f);
		mExpandedProfilePicture.setPivotY(0f);

		// Construct and run the parallel animation of the four translation and
		// scale properties (X, Y, SCALE_X, and SCALE_Y) and the background fade.
		AnimatorSet set = new AnimatorSet();
		// Translation moves the top-left corner, which matches the 0,0 pivot set above; the dim
		// background fades to 0.65 alpha, not fully opaque.
		set
				.play(ObjectAnimator.ofFloat(mExpandedProfilePicture, "translationX",
						startBounds.left, finalBounds.left))
				.with(ObjectAnimator.ofFloat(mExpandedProfilePicture, "translationY",
						startBounds.top, finalBounds.top))
				.with(ObjectAnimator.ofFloat(mExpandedProfilePicture, "scaleX", startScale, 1f))
				.with(ObjectAnimator.ofFloat(mExpandedProfilePicture, "scaleY", startScale, 1f))
				.with(ObjectAnimator.ofFloat(expandedImageViewBackground, "alpha", 0f, 0.65f));
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(UIUtils.getMaterialInterpolator());
		// Either way the set finishes, the field is cleared, so a later zoom-out does not cancel a
		// set that is already done.
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCurrentAnimator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mCurrentAnimator = null;
			}
		});
		set.start();
		// Stored after start so the zoom-out click or a repeated thumbnail tap can cancel this
		// set.
		mCurrentAnimator = set;

		// Upon clicking the zoomed-in image, it should zoom back down
		// to the original bounds and show the thumbnail instead of
		// the expanded image.
		final float startScaleFinal = startScale;
		// The listener is replaced on every zoom-in and captures this zoom's startBounds and
		// startScaleFinal, so the zoom-out returns to the thumbnail's latest position.
		mExpandedProfilePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancelling a running zoom-in fires its cancel callback, which clears the field
				// before the new set is stored below.
				if (mCurrentAnimator != null) {
					mCurrentAnimator.cancel();
				}

				// Animate the four positioning/sizing properties in parallel,
				// back to their original values.
				AnimatorSet set = new AnimatorSet();
				// Each animator is given only an end value, so it starts from the current value; a
				// zoom-out that interrupts a zoom-in midway reverses smoothly from there.
				set.play(ObjectAnimator
						.ofFloat(mExpandedProfilePicture, "translationX", startBounds.left))
						.with(ObjectAnimator.ofFloat(mExpandedProfilePicture,
								"translationY", startBounds.top))
						.with(ObjectAnimator
								.ofFloat(mExpandedProfilePicture, "scaleX", startScaleFinal))
						.with(ObjectAnimator
								.ofFloat(mExpandedProfilePicture, "scaleY", startScaleFinal))
						.with(ObjectAnimator.ofFloat(expandedImageViewBackground, "alpha", 0.65f, 0f));

				set.setDuration(mShortAnimationDuration);
				set.setInterpolator(UIUtils.getMaterialInterpolator());
				// Both the end and cancel paths restore the thumbnail and hide the large picture
				// and the dim layer, so an interrupted zoom-out never leaves the thumbnail
				// invisible.
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						thumbView.setAlpha(1f);
						mExpandedProfilePicture.setVisibility(View.GONE);
						expandedImageViewBackground.setVisibility(View.GONE);
						mCurrentAnimator = null;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						thumbView.setAlpha(1f);
						mExpandedProfilePicture.setVisibility(View.GONE);
						expandedImageViewBackground.setVisibility(View.GONE);
						mCurrentAnimator = null;
					}
				});
				set.start();
				mCurrentAnimator = set;
			}
		});

	}

	// Converts dp into its equivalent px
	private int dp2Px(final int dpValue) {
		// Converts with the display's density; for example 20 dp at density 3.0 gives 60 px, and
		// any fraction is cut off by the int cast.
		final Resources r = mContext.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
	}

}
