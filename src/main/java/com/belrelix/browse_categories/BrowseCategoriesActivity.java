/*
 * Shows insights for one category. It reads the Categories object from the launching intent's
 * "CATEGORY" extra and sets the top bar title to the category name, with the "most recent"
 * subtitle. It hosts a BrowseCategoriesFragment in the frame container. Clicks on the back text
 * and the two capture buttons are handled here, the background is tinted from the stored theme,
 * and analytics start and end events bracket each resumed period.
 */
package com.belrelix.browse_categories;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.Categories;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

public class BrowseCategoriesActivity extends BaseViewActivity implements View.OnClickListener {

    private View backgroundView;
    private Categories mCategory;
    private BrowseCategoriesActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        mContext = this;

        // init must run first, because setTopBarProperrties reads mCategory, which stays null
        // until init loads it from the intent.
        init();
        setTopBarProperrties();

        // On recreation the fragment manager restores the fragment it already had, so adding only
        // on a fresh start avoids a second copy in frame_container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, BrowseCategoriesFragment.newInstance(mCategory))
                    .commit();
        }
    }

    private void setTopBarProperrties() {
        setTitle(mCategory.getName().toString());
        setSubtitle(getString(R.string.most_recent));
        setRightCaptureOptions();
    }

    private void init() {
        backgroundView = findViewById(R.id.frame_container);
        // Requires the launching intent to carry a Categories extra under "CATEGORY"; newInstance
        // then passes the same object on in the fragment arguments.
        mCategory = (Categories) getIntent().getExtras().get("CATEGORY");
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids not listed below are left to it alone.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_leftText:
                onBackPressed();
                break;
            case R.id.iv_capture_video:
                Intent launchVideocapture = new Intent(BrowseCategoriesActivity.this, HlVideoCaptureActivity.class);
                startActivity(launchVideocapture);
                break;
            case R.id.iv_capture_Text:
                Intent launchTextCapture = new Intent(BrowseCategoriesActivity.this, TextCaptureActivity.class);
                startActivity(launchTextCapture);
                break;
        }
    }

    @Override
    public void applyBackgroundTheme() {
        ThemeDetails themeDetails = SystemConfig.getTheme(this);
        // With no stored theme the default skin colour from resources is used, so the background
        // is always tinted.
        int skinColor = (themeDetails == null) ? getResources().getColor(R.color.default_skin_color) : themeDetails.getTheme().getSkinColor();
        ThemeUtils.applyBackgroundTheme(this, skinColor, backgroundView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.logStartBrowseCategories(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.logEndBrowseCategories(mContext);
    }
}
