package com.belrelix.consume;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.common.BaseViewActivity;
import com.belrelix.domain.Insight;
import com.belrelix.imodule.ModuleUtils;
import com.belrelix.utils.UIUtils;
import com.belrelix.winsight.R;

/**
 * Transition screen. It grows the tapped thumbnail from its position in the caller to its place
 * here and opens ConsumeActivity. When that returns, it shrinks the thumbnail back and finishes.
 */
public class ConsumeThumbnailAnimationActivity extends BaseViewActivity {
    public static final int REQUEST_CODE = 200;
    /**
     * Enter animation length in milliseconds. The exit animation uses 300.
     */
    protected final long ANIM_DURATION = 200;
    protected Interpolator mMaterialInterpolator = UIUtils.getMaterialInterpolator();
    protected int mLeftDelta;
    protected int mTopDelta;
    protected float mWidthScale;
    protected float mHeightScale;
    protected int mOriginalOrientation;
    @Bind(R.id.topLevelLayout)
    RelativeLayout mTopLevelLayout;
    @Bind(R.id.network_thumbnail_animated)
    NetworkImageView imgNetworkAnimatedThumbnail;
    protected ColorDrawable mBackgroundDrawable;
    private boolean activityIsRecreated;
    protected Insight mConsumedInsight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_thumbnail_transition);
        ButterKnife.bind(this);
        setTopBarProperties();
        init();
        // A fresh start plays the enter animation. A recreated instance goes straight to the exit
        // animation using the values saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            activityIsRecreated = false;
            prepareEnterAnimation();
        } else {
            activityIsRecreated = true;
            prepareExitAnimation(savedInstanceState);
        }
    }

    protected void setTopBarProperties() {
        setTitle(getResources().getString(com.karumi.dexter.R.string.app_name));
        setSubtitle(null);
        setRightCaptureOptions();
    }

    public void init() {
        mBackgroundDrawable = new ColorDrawable(Color.BLACK);
    }

    @Override
    public void applyBackgroundTheme() {
        // Intentionally empty.
    }

    /**
     * Prepare view for exit animation, restoring the animation values when a saved state is given.
     */
    public void prepareExitAnimation(Bundle savedInstanceState) {
        // Null when called from onActivityResult, where the fields set during the enter animation
        // are still in place.
        if (savedInstanceState != null) {
            mLeftDelta = savedInstanceState.getInt("mLeftDelta");
            mTopDelta = savedInstanceState.getInt("mTopDelta");
            mWidthScale = (float) savedInstanceState.getDouble("mWidthScale");
            mHeightScale = (float) savedInstanceState.getDouble("mWidthScale");
            mOriginalOrientation = savedInstanceState.getInt("mOriginalOrientation");
            // Views are made fully visible so the exit animation starts from where the enter
            // animation ended.
            mTopLevelLayout.setAlpha(1);
            mTopLevelLayout.setVisibility(View.VISIBLE);
            imgNetworkAnimatedThumbnail.setAlpha(1);
            imgNetworkAnimatedThumbnail.setVisibility(View.VISIBLE);
            mConsumedInsight = (Insight) getIntent().getSerializableExtra("Insight");

            // Load cached image of consumed insight thumbnail in this transition image view.
            ModuleUtils.setThumbnail(ConsumeThumbnailAnimationActivity.this,
                    imgNetworkAnimatedThumbnail, mConsumedInsight.getThumbnailUri());
            mTopLevelLayout.setBackground(mBackgroundDrawable);
        }
        // This screen finishes only after the thumbnail is back at its starting size and place.
        runExitAnimation(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Perform pre-draw tasks (such as saving width/height of the view) and setup
     * listener for the pre-draw event.
     */
    public void prepareEnterAnimation() {
        mConsumedInsight = (Insight) getIntent().getSerializableExtra("Insight");
        final Bundle bundle = getIntent().getExtras();
        // These extras give the thumbnail's screen bounds in the caller. ".orientation" is later
        // compared against the current orientation on exit.
        final int thumbnailTop = bundle.getInt(".top");
        final int thumbnailLeft = bundle.getInt(".left");
        final int thumbnailWidth = bundle.getInt(".width");
        final int thumbnailHeight = bundle.getInt(".height");
        mOriginalOrientation = bundle.getInt(".orientation");

        // Load cached image of consumed insight thumbnail in this transition image view.
        ModuleUtils.setThumbnail(ConsumeThumbnailAnimationActivity.this,
                imgNetworkAnimatedThumbnail, mConsumedInsight.getThumbnailUri());
        mTopLevelLayout.setBackground(mBackgroundDrawable);
        ViewTreeObserver observer = imgNetworkAnimatedThumbnail.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the measurement and the enter animation run only once.
                imgNetworkAnimatedThumbnail.getViewTreeObserver().removeOnPreDrawListener(this);

                // Figure out where the thumbnail and full size versions are, relative
                // to the screen and each other
                int[] screenLocation = new int[2];
                imgNetworkAnimatedThumbnail.getLocationOnScreen(screenLocation);
                // Scale factors to make the large version the same size as the thumbnail
                mLeftDelta = thumbnailLeft - screenLocation[0];
                mTopDelta = thumbnailTop - screenLocation[1];
                // For example, a 200px wide thumbnail over a 1000px wide view gives a scale of
                // 0.2.
                mWidthScale = (float) thumbnailWidth /
                        imgNetworkAnimatedThumbnail.getWidth();
                mHeightScale = (float) thumbnailHeight /
                        imgNetworkAnimatedThumbnail.getHeight();
                // However, using the same value to get the same size of network image.
                mHeightScale = mWidthScale;
                runEnterAnimation();
                return true;
            }
        });
    }

    /**
     * Set up and kick off the enter transition
     */
    public void runEnterAnimation() {
        // The pivot is at the top-left so that scaling plus translation lines up with the
        // thumbnail's top-left corner.
        imgNetworkAnimatedThumbnail.setPivotX(0);
        imgNetworkAnimatedThumbnail.setPivotY(0);
        imgNetworkAnimatedThumbnail.setScaleX(mWidthScale);
        imgNetworkAnimatedThumbnail.setScaleY(mHeightScale);
        imgNetworkAnimatedThumbnail.setTranslationX(mLeftDelta);
        imgNetworkAnimatedThumbnail.setTranslationY(mTopDelta);
        imgNetworkAnimatedThumbnail.animate().setDuration(ANIM_DURATION)
                .scaleX(1).scaleY(1)
                .translationX(0).translationY(0)
                .setInterpolator(mMaterialInterpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // ConsumeActivity opens only after the grow animation ends.
                        navigateToConsumeScreen(true);
                    }
                });
        // The background fades from transparent to black over the same duration.
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackgroundDrawable, "alpha", 0, 255);
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();
    }

    /**
     * Set up exit transition
     */
    public void runExitAnimation(final Runnable endAction) {
        imgNetworkAnimatedThumbnail.setPivotX(0);
        imgNetworkAnimatedThumbnail.setPivotY(0);
        // Set scale to original scale
        imgNetworkAnimatedThumbnail.setScaleX(1);
        imgNetworkAnimatedThumbnail.setScaleY(1);
        // Translate to original state, if any translation it has made.
        imgNetworkAnimatedThumbnail.setTranslationX(0);
        imgNetworkAnimatedThumbnail.setTranslationY(0);

        // If the orientation changed since the thumbnail was measured, its position is
        // no longer valid, so scale around the center without translating.
        boolean fadeOut = false;

        if (getResources().getConfiguration().orientation != mOriginalOrientation) {
            imgNetworkAnimatedThumbnail.setPivotX(imgNetworkAnimatedThumbnail.getWidth() / 2.0F);
            imgNetworkAnimatedThumbnail.setPivotY(imgNetworkAnimatedThumbnail.getHeight() / 2.0F);
            mLeftDelta = 0;
            mTopDelta = 0;
            fadeOut = true;
        }

        // The enter animation in reverse: it ends at the thumbnail's scale and offset, then runs
        // endAction.
        imgNetworkAnimatedThumbnail.animate().setInterpolator(mMaterialInterpolator)
                .setDuration(300)
                .scaleX(mWidthScale).scaleY(mHeightScale)
                .translationX(mLeftDelta).translationY(mTopDelta)
                .withEndAction(endAction);

        // Fade out background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackgroundDrawable, "alpha", 0);
        bgAnim.setDuration(300);
        bgAnim.start();
    }

    /**
     * Saved View's translation value.
     * It is locationOfView - locationOfSelectedView
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If shape switch happen in thumbAnim, then It have to be restored in next screen.
        outState.putInt("mLeftDelta", mLeftDelta);
        outState.putInt("mTopDelta", mTopDelta);
        // Scales are stored as doubles and read back with getDouble in prepareExitAnimation.
        outState.putDouble("mWidthScale", mWidthScale);
        outState.putDouble("mHeightScale", mHeightScale);
        outState.putInt("mOriginalOrientation", mOriginalOrientation);
    }

    /**
     * Back presses are ignored, so this screen leaves only through the exit animation.
     */
    @Override
    public void onBackPressed() {
        // don't call super
    }

    /**
     * Opens the consume screen for the consumed insight.
     *
     * @param fadeIn     with fading animation.
     */
    private void navigateToConsumeScreen(boolean fadeIn) {
        System.out.println("Navigation to consume");
        Intent intent = new Intent(this, ConsumeActivity.class);
        intent.putExtra("Insight", mConsumedInsight);
        // REQUEST_CODE is matched in onActivityResult to start the exit animation.
        startActivityForResult(intent, REQUEST_CODE);
        // Fades ConsumeActivity in over the grown thumbnail.
        if (fadeIn)
            overridePendingTransition(R.anim.fade_in_anim, R.anim.fake_fade_anim);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == ConsumeThumbnailAnimationActivity.REQUEST_CODE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // A recreated instance already started the exit animation in onCreate, so it is
                // not started a second time here.
                if (!activityIsRecreated) {
                    prepareExitAnimation(null);
                }
            }
        }
    }
}
