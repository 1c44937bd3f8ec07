/*
 * Runs the notifications screen as an activity. It inflates the layout, sets the header and hands
 * the screen's widgets to a MyNotificationsView, which loads and handles the list. Resume, back
 * press and theme colour are passed on to that view object, and taps on the header icons open the
 * capture screens.
 */
package com.belrelix.notifications;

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

public class MyNotificationActivity extends BaseViewActivity implements View.OnClickListener{


    private MyNotificationActivity mContext;
    private MyNotificationsView mMyNotificationsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notifications);
        mContext = this;
        setHeaderView();
        // The view object is created after setContentView because its init looks up widgets by id
        // in this activity and starts the first fetch.
        mMyNotificationsView = new MyNotificationsView();
        mMyNotificationsView.init(mContext);
    }

    public void setHeaderView() {
        setTitle(getResources().getString(R.string.my_notifications_title));
        setSubtitle(null);
        setRightCaptureOptions();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The left header text goes back, and the two capture icons open the video or text capture
        // activity. Any other id does nothing here after the base class has handled it.
        switch (v.getId()){
            case R.id.tv_leftText:
                mContext.onBackPressed();
                break;
            case R.id.iv_capture_video:
                Intent launchVideocapture= new Intent(this,HlVideoCaptureActivity.class);
                startActivity(launchVideocapture);
                break;
            case R.id.iv_capture_Text:
                Intent launchTextCapture= new Intent(this,TextCaptureActivity.class);
                startActivity(launchTextCapture);
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // After the base back handling, the view object cancels the requests it has tagged.
        super.onBackPressed();
        mMyNotificationsView.onBackpressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.logConsumeMyNotifications(this);
        mMyNotificationsView.onResume();
    }

    @Override
    public void applyBackgroundTheme() {
        ThemeDetails th = SystemConfig.getTheme(this);
        int skinColor;
        // When no theme is stored, the default skin colour resource is used instead of the theme's
        // skin colour.
        if(th == null){
            skinColor = getResources().getColor(R.color.default_skin_color);
        }
        else {
            skinColor = th.getTheme().getSkinColor();
        }
        mMyNotificationsView.applyBackgroundTheme(skinColor);
    }
}
