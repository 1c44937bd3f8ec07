/*
 * Shows the settings screen as a full activity: it inflates the settings layout, sets the header,
 * then hands the inflated screen to a MySettingsView that binds the widgets and starts the server
 * fetch. Lifecycle calls are forwarded to that view: resume logs an analytics event and refreshes
 * the storyboard switch, and pause cancels the pending settings request. Header clicks go back or
 * open the video or text capture screens, and the theme's skin color (or a default) is passed to
 * the view for the background.
 */
package com.belrelix.my_settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.common.TextCaptureActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;

public class MySettingsActivity extends BaseViewActivity implements View.OnClickListener {

    private MySettingsActivity mContext;
    private MySettingsView mMySettingsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_settings);

        mContext = this;
        setHeaderView();

        // The content view must already be set, because init looks up every widget by id on this
        // activity.
        mMySettingsView = new MySettingsView(mContext);
        mMySettingsView.init(mContext);

    }

    public void setHeaderView() {
        setTitle(getResources().getString(R.string.my_settings));
        setSubtitle(null);
        setRightCaptureOptions();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; this switch then handles only the back label and
        // the two capture icons.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.tv_leftText:
                mContext.onBackPressed();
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
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Cancels the in-flight settings request, which MySettingsView tags "MySettings".
        mMySettingsView.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        AnalyticsUtils.logConsumeMySettings(mContext);
        mMySettingsView.onResume();
    }

    @Override
    public void applyBackgroundTheme() {
        int skinColor;
        ThemeDetails themeDetails = SystemConfig.getTheme(this);
        // Without a saved theme the default skin color from resources is used.
        if (themeDetails == null) {
            skinColor = getResources().getColor(R.color.default_skin_color);
        } else {
            skinColor = themeDetails.getTheme().getSkinColor();
        }
        mMySettingsView.applyBackgroundTheme(skinColor);
    }
}
