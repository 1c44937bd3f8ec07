/*
 * Hosts the my-study screen by inflating a container layout and, on first creation, adding a
 * MyStudyFragment into frame_container, then setting the title and clearing the subtitle. The top
 * bar is given capture options. A click on the top bar's left text goes back, while the two
 * capture icons start the video or the text capture activity. The background colour comes from the
 * stored theme, with a default skin colour when none is stored.
 */
package com.belrelix.my_study;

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

public class MyStudyActivity extends BaseViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        setTopBarProperties();

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, new MyStudyFragment())
                    .commit();
        }

        setTitle(getString(R.string.menu_my_study));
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

        // When SystemConfig has no stored theme, the default skin colour resource is used instead
        // of a theme's skin colour.
        if (themeDetails == null) {
            skinColor = getResources().getColor(R.color.default_skin_color);
        } else {
            skinColor = themeDetails.getTheme().getSkinColor();
        }

        ThemeUtils.applyBackgroundTheme(this, skinColor, backgroundView);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id picks the action.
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
