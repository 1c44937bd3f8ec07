/*
 * Base for screens with a custom action bar. The title resource given to the constructor is
 * applied, then a custom bar view holding the title, subtitle, menu button and a grey-tinted
 * search icon replaces the default title. While the screen is started, it listens for three
 * notification-dialog broadcasts and asks the subclass to apply its background theme; on stop it
 * clears croutons and stops listening. Each resume sends a logged-out user to the login screen,
 * and each user interaction records a timestamp with the application. The two capture icons open
 * the video capture screen and the text capture screen.
 */
package com.belrelix.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuView;
import com.belrelix.db.UserConfig;
import com.belrelix.fragments.BaseTabbedPagerFragment;
import com.belrelix.gcm.GCMDialogBroadcastReceiver;
import com.belrelix.utils.AlertUtils;
import com.belrelix.utils.FontUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
BaseTabbedPagerFragment.OnTabSelectedListener {
    /* Member variables */
    private int mTitleRes;

    protected MaterialMenuView mMenuButton;

    private TextView mTitle;

    private TextView mSubTitle;

    private BroadcastReceiver notificationDialogBroadcastReceiver = new GCMDialogBroadcastReceiver();

    /**
     * Stores the title resource, which is only applied in onCreate.
     */
    public BaseActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // setTitle with an int is Activity's own method, not the String overload below, so it does
        // not touch mTitle, which is still unset here.
        setTitle(mTitleRes);
        // Builds the bar and shows "Today" as its title until a subclass sets another.
        setActionBarProperties("Today");
        // Disable the Auto placed Title in the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.bg_action_bar));
    }

    /**
     * Must run before setTitle(String) or setSubtitle, since it is what assigns mTitle and
     * mSubTitle. Each call inflates a fresh view and replaces the bar's custom view.
     */
    public void setActionBarProperties(String appTitle) {
        final View actionBarView = LayoutInflater.from(this).inflate(
                R.layout.action_bar_navigation_drawer,
                (ViewGroup) getWindow().getDecorView().getRootView(), false);

        getSupportActionBar().setCustomView(actionBarView);
        mTitle = (TextView) actionBarView.findViewById(R.id.tv_actionbar_main_content_title);
        mMenuButton = (MaterialMenuView) actionBarView
                .findViewById(R.id.action_bar_material_menu);
        mSubTitle = (TextView) actionBarView.findViewById(R.id.tv_actionbar_main_content_subtitle);
        mTitle.setText(appTitle);
        FontUtils.setTextViewFont(getApplicationContext(), FontUtils.FONT_ROBOTO_LIGHT, mTitle);
        FontUtils.setTextViewFont(getApplicationContext(),
                FontUtils.FONT_ROBOTO_MEDIUM, mSubTitle);
        applyActionBarTheme(actionBarView);
    }

    private void applyActionBarTheme(View actionBarView) {
        ImageView searchButton = (ImageView) actionBarView
                .findViewById(R.id.iv_search_icon);
        // The drawable is wrapped first so that DrawableCompat can apply the grey tint.
        Drawable temp = getResources().getDrawable(R.drawable.ic_menu_search);
        Drawable wrapped = DrawableCompat.wrap(temp);
        DrawableCompat.setTint(wrapped, Color.GRAY);
        searchButton.setImageDrawable(wrapped);
    }

    public abstract void applyBackgroundTheme();

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered here and unregistered in onStop, so it only gets the
        // notification-dialog broadcasts while this screen is started.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belrelix.winsight.intent.action.NOTIFICATION_INSIGHT_DIALOG");
        intentFilter.addAction("com.belrelix.winsight.intent.action.NOTIFICATION_USER_DIALOG");
        intentFilter.addAction("com.belrelix.winsight.intent.action.NOTIFICATION_NON_TYPE_DIALOG");
        registerReceiver(notificationDialogBroadcastReceiver, intentFilter);
        // Subclass hook, run on every start after the receiver is registered.
        applyBackgroundTheme();
    }

    @Override
    public void onStop() {
        super.onStop();
        AlertUtils.clearCroutonsForActivity(this);
        unregisterReceiver(notificationDialogBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_capture_video:
                Intent launchVideocapture = new Intent(this, HlVideoCaptureActivity.class);
                startActivity(launchVideocapture);
                break;
            case R.id.iv_capture_Text:
                Intent launchTextCapture = new Intent(this, TextCaptureActivity.class);
                startActivity(launchTextCapture);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key press records a timestamp in the application object.
        WinSightApplication.getInstance().saveTimeStamp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!UserConfig.getUserLoggedIn(this)) {
            // Send a logged-out user back to the login screen in a fresh task
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // Together the two flags clear the existing task, so back does not return to this
            // screen.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onTabSelected(String tabName) {
        // The name of the selected tab becomes the subtitle.
        setSubtitle(tabName);
    }

    /**
     * Null hides the subtitle and clears its text. Any other value is shown upper-cased, e.g.
     * "recent" shows as "RECENT".
     */
    public void setSubtitle(String subtitle) {
        if (subtitle == null) {
            mSubTitle.setVisibility(View.GONE);
            mSubTitle.setText("");
        } else {
            mSubTitle.setVisibility(View.VISIBLE);
            mSubTitle.setText(subtitle.toUpperCase());
        }
    }

    /**
     * Replaces the action bar title text, so setActionBarProperties must have run first.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
