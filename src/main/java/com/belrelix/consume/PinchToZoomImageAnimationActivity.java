/*
 * Plays a zoom-in transition from a tapped thumbnail, then hands off to the pinch-to-zoom screen.
 * prepareEnterAnimation reads the Insight and the thumbnail's screen bounds from the launching
 * intent, loads the image, and waits for the first pre-draw pass. That pass computes the offset
 * and scale fields that runEnterAnimation uses to start the image where the thumbnail was and grow
 * it to full size while the background fades in. When the image animation ends,
 * PinchToZoomImageActivity is started for a result, and any result it returns finishes this
 * activity.
 */
package com.belrelix.consume;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.Bind;

import com.belrelix.domain.Insight;
import com.belrelix.imodule.ModuleUtils;
import com.belrelix.winsight.R;

public class PinchToZoomImageAnimationActivity extends ConsumeThumbnailAnimationActivity {
    private int mThumbnailHeight;
    @Bind(R.id.iv_search_icon)
    ImageView searchIcon;

    @Override
    protected void setTopBarProperties() {
        searchIcon.setVisibility(View.GONE);
        setTitle ("Thumbnail");
        setSubtitle ("Pinch to Zoom");
        setRightCaptureOptions();
    }

    @Override
    public void prepareEnterAnimation(){
        mConsumedInsight = (Insight) getIntent().getSerializableExtra("Insight");
        final Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an absent bound silently becomes a zero
        // offset or size.
        final int thumbnailTop = bundle.getInt(".top");
        final int thumbnailLeft = bundle.getInt(".left");
        final int thumbnailWidth = bundle.getInt(".width");
        final int thumbnailHeight = bundle.getInt(".height");
        this.mThumbnailHeight = thumbnailHeight;
        this.mOriginalOrientation = bundle.getInt(".orientation");

        ModuleUtils.setThumbnail(this,imgNetworkAnimatedThumbnail, mConsumedInsight.getThumbnailUri());


        mTopLevelLayout.setBackground(mBackgroundDrawable);

        // Set up the image initial state for the animation...
        final ViewTreeObserver observer = imgNetworkAnimatedThumbnail.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the deltas and the animation are computed once,
                // not on every frame.
                imgNetworkAnimatedThumbnail.getViewTreeObserver().removeOnPreDrawListener(this);

                // Figure out where the thumbnail and full size versions are, relative
                // to the screen and each other
                final int[] screenLocation = new int[2];
                imgNetworkAnimatedThumbnail.getLocationOnScreen(screenLocation);
                // Example: a thumbnail at screen x 40 with the laid-out image at x 0 gives
                // mLeftDelta 40, so the image starts shifted right by 40 px.
                mLeftDelta = thumbnailLeft - screenLocation[0];
                mTopDelta = thumbnailTop - screenLocation[1];

                // Scale factors to make the large version the same size as the thumbnail
                mWidthScale = (float) thumbnailWidth / imgNetworkAnimatedThumbnail.getWidth();
                mHeightScale = (float) thumbnailHeight / imgNetworkAnimatedThumbnail.getHeight();
                // Both axes use the width ratio, so the image scales uniformly and keeps its
                // aspect ratio.
                mHeightScale = mWidthScale;
                runEnterAnimation();

                return true;
            }
        });


    }

    @Override
    public void runEnterAnimation() {

        // Set starting values for properties we're going to animate. These
        // values scale and position the full size version down to the thumbnail
        // size/location, from which we'll animate it back up
        imgNetworkAnimatedThumbnail.setPivotX(0);
        imgNetworkAnimatedThumbnail.setPivotY(0);
        imgNetworkAnimatedThumbnail.setScaleX(mWidthScale);
        imgNetworkAnimatedThumbnail.setScaleY(mHeightScale);
        imgNetworkAnimatedThumbnail.setTranslationX(mLeftDelta);
        imgNetworkAnimatedThumbnail.setTranslationY(mTopDelta);

        // Integer division halves the height. Example: a layout at y 0 with height 1920 gives a
        // center of 960.
        float parentCenterY = mTopLevelLayout.getY() + (mTopLevelLayout.getHeight() / 2);


        // With mThumbnailHeight 400 and center 960, the image ends translated down by 760 px.
        imgNetworkAnimatedThumbnail.animate().setDuration(200).
                scaleX(1).scaleY(1).
                translationX(0).
                translationY(parentCenterY - (mThumbnailHeight/2)).
                setInterpolator(mMaterialInterpolator).
                withEndAction(new Runnable() {
                    public void run() {
                        navigateToZoomScreen(true);
                    }
                });


        // Fade in the background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackgroundDrawable, "alpha", 0, 255);
        bgAnim.setDuration(200);
        bgAnim.start();
    }

    private void navigateToZoomScreen(boolean isAnimated){
        System.out.println("Navigation to zoom");
        Intent launchZoomScreen = new Intent(PinchToZoomImageAnimationActivity.this, PinchToZoomImageActivity.class);
        launchZoomScreen.putExtra("Insight",mConsumedInsight);
        // Request code 200 is never checked when the result comes back.
        startActivityForResult (launchZoomScreen,200);
        if(isAnimated){
            // overridePendingTransition has to follow startActivity directly to replace the
            // default transition.
            overridePendingTransition(R.anim.fade_in_anim, R.anim.fake_fade_anim);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored, so returning from the zoom screen in any way also
        // closes this screen.
        finish();
    }


}
