/*
 * Activity that hosts MyCollectionFragment in a frame container, with a top bar that offers video
 * and text capture shortcuts and a back action. It logs an analytics event on each creation, sets
 * the screen title and tints the container background with the theme's skin color.
 */
package com.belrelix.my_collection;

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

public class MyCollectionsActivity extends BaseViewActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        setTopBarProperties();
        AnalyticsUtils.logConsumeMyCollections(this);
        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, MyCollectionFragment
                            .newInstance())
                    .commit();
        }

        setTitle(getString(R.string.my_learning_lists));
        setSubtitle(null);
    }

    private void setTopBarProperties() {
        setRightCaptureOptions();
    }

    @Override
    public void applyBackgroundTheme() {
        View backgroundView = findViewById(R.id.frame_container);
        ThemeDetails themeDetails = SystemConfig.getTheme(this);
        int skinColor;
        // When no theme is stored, the default skin color resource is used instead.
        if(themeDetails == null)
            skinColor = getResources().getColor(R.color.default_skin_color);
        else
            skinColor = themeDetails.getTheme()
                    .getSkinColor();

        ThemeUtils.applyBackgroundTheme(this, skinColor, backgroundView);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view, and the ids below then add this screen's own
        // actions. Other ids do nothing more.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_leftText:
                onBackPressed();
                break;
            case R.id.iv_capture_video:
                Intent launchVideocapture = new Intent(this,
                        HlVideoCaptureActivity.class);
                startActivity(launchVideocapture);
                break;
            case R.id.iv_capture_Text:
                Intent launchTextCapture = new Intent(this,
                        TextCaptureActivity.class);
                startActivity(launchTextCapture);
                break;
            default:
                break;
        }
    }
}
