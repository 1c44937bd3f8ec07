/*
 * Hosts a LeaderboardsFragment in a single frame container under a top bar showing capture
 * shortcuts. onCreate adds the fragment only on a fresh start and sets the title. The background
 * takes the stored theme's skin color. Clicks either go back or open the video or text capture
 * screens.
 */
package com.belrelix.leaderboards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

public class LeaderboardsActivity extends BaseViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTopBarProperties();

        // When the activity is recreated from saved state, the fragment manager restores the
        // earlier fragment, so adding one again would create a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, new LeaderboardsFragment())
                    .commit();
        }

        setTitle(getString(R.string.menu_lb));
        setSubtitle(null);
    }

    private void setTopBarProperties() {
        setRightCaptureOptions();
    }

    @Override
    public void applyBackgroundTheme() {

        // Uses the skin color of the theme stored in SystemConfig, or the default_skin_color
        // resource when no theme is stored, and applies it to the fragment container.
        View backgroundView = findViewById(R.id.frame_container);
        ThemeDetails themeDetails = SystemConfig.getTheme(this);
        int skinColor;

        if (themeDetails == null) {
            skinColor = getResources().getColor(R.color.default_skin_color);
        }
        else {
            skinColor = themeDetails.getTheme().getSkinColor();
        }

        ThemeUtils.applyBackgroundTheme(this, skinColor, backgroundView);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first. The ids below add back navigation and the two
        // capture launches, and any other id does nothing here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_leftText:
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
}
