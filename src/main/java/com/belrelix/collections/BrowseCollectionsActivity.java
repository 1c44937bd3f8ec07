/*
 * Hosts the collections browser: inflates the fragment container, sets the top bar title, subtitle
 * and capture buttons, and adds BrowseCollectionsFragment on first creation. Clicks lead back, or
 * to the video or text capture screens, and the container view is tinted with the theme's skin
 * color. Each resume logs a browse analytics event.
 */
package com.belrelix.collections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

public class BrowseCollectionsActivity extends BaseViewActivity implements View.OnClickListener{

    private View backgroundView;
    /**
     * Holds this activity itself, used as the context for the analytics call in onResume.
     */
    private BrowseCollectionsActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        mContext = this;
        init();
        setTopBarProperrties();

        // With saved state the fragment manager restores the earlier fragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, BrowseCollectionsFragment.newInstance()).commit();
        }

    }

    private void init() {
        // backgroundView stays null until this runs, and applyBackgroundTheme passes whatever it
        // holds to the theme helper.
        backgroundView = findViewById(R.id.frame_container);
    }

    private void setTopBarProperrties() {
        setTitle(getResources().getString(R.string.learning_lists));
        setSubtitle(getString(R.string.ll_myCircles));
        setRightCaptureOptions();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the switch adds handling for only three ids and
        // ignores the rest.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_leftText://no specific view is set, back is default task
                onBackPressed();
                break;
            case R.id.iv_capture_video:
                Intent launchVideocapture = new Intent(this, HlVideoCaptureActivity.class);
                startActivity(launchVideocapture);
                break;
            case R.id.iv_capture_Text:
                Intent launchTextCapture = new Intent(this, TextCaptureActivity.class);
                startActivity(launchTextCapture);
                break;
        }
    }



    @Override
    public void applyBackgroundTheme() {
        ThemeDetails themeDetails = SystemConfig.getTheme(this);
        int skinColor;
        // With no stored theme, the default skin color resource is used instead.
        if (themeDetails == null) {
            skinColor = getResources().getColor(R.color.default_skin_color);//default
        } else {
            skinColor = themeDetails.getTheme().getSkinColor();
        }
        ThemeUtils.applyBackgroundTheme(this, skinColor, backgroundView);
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.logConsumeBrowseCollections(mContext);
    }
}
