/*
 * Gives screens a shared custom action bar plus session and notification handling. onCreate
 * measures the display and status bar, then inflates the action_bar_default layout into the
 * support action bar. It colours the bar's storyboard toggle and right-hand text with the theme's
 * skin colour, tints the search icon gray, and sets the title fonts. While the activity is
 * started, a notification-dialog receiver listens for three broadcast actions, and the subclass's
 * applyBackgroundTheme is called. On resume a logged-out user is sent to the login screen, and
 * each user interaction stores a timestamp on the application. The title, subtitle and visibility
 * setters work on views found in onCreate, so they must not be called before it.
 */
package com.belrelix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.fragments.BaseTabbedPagerFragment;
import com.belrelix.gcm.GCMDialogBroadcastReceiver;
import com.belrelix.search.SearchActivity;
import com.belrelix.utils.AlertUtils;
import com.belrelix.utils.FontUtils;
import com.belrelix.videocapture.HlVideoCaptureActivity;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

public abstract class BaseViewActivity extends AppCompatActivity implements View.OnClickListener, BaseTabbedPagerFragment.OnTabSelectedListener {
    /**
     * Created in the constructor, so the same object is registered in onStart and unregistered in
     * onStop. Unregistering a receiver that is not registered throws, so these two calls must stay
     * paired.
     */
    private BroadcastReceiver notificationDialogBroadcastReceiver;

    private Context mContext;
    /**
     * screenWidth and screenHeight are only filled when their getters are called. statusBarHeight
     * is filled during onCreate and stays 0 if the platform has no status_bar_height resource.
     */
    public int screenWidth;
    public int screenHeight;
    public int statusBarHeight;

    private TextView centeredTitle;
    private TextView subTitle;
    private TextView rightTextTv;
    private View leftTextTv;
    private ImageView searchButton;
    /**
     * Custom bar layout; every view field above is looked up inside it, not in the activity's
     * content view.
     */
    private View inflatedTitleView;

    private ToggleButton storyboardSelectionToggleButton;
    /**
     * Captured once in onCreate; the screen-size getters read only this snapshot.
     */
    DisplayMetrics metrics;

    public BaseViewActivity() {
        notificationDialogBroadcastReceiver = new GCMDialogBroadcastReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Called for its side effect of caching statusBarHeight; the returned value is discarded
        // here.
        getStatusBarHeight();
        // Order matters: setActionBarProperties and setTobBarFonts use searchButton, rightTextTv,
        // the toggle and the title views, which only initViews looks up.
        initViews();
        setActionBarProperties();
        setTobBarFonts();
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belrelix.winsight.intent.action.NOTIFICATION_INSIGHT_DIALOG");
        intentFilter.addAction("com.belrelix.winsight.intent.action.NOTIFICATION_USER_DIALOG");
        intentFilter.addAction("com.belrelix.winsight.intent.action.NOTIFICATION_NON_TYPE_DIALOG");
        // The three actions share one receiver, so any of them reaches GCMDialogBroadcastReceiver
        // only while this activity is between onStart and onStop.
        registerReceiver(notificationDialogBroadcastReceiver, intentFilter);


        // Runs on every start, so the subclass reapplies its background each time the screen
        // becomes visible again.
        applyBackgroundTheme();
    }


    /**
     * Subclasses colour their own content here; it may run many times in one activity lifetime.
     */
    public abstract void applyBackgroundTheme();

    @Override
    protected void onStop() {
        super.onStop();
        // Pending crouton alerts for this activity are cleared before the receiver goes away.
        AlertUtils.clearCroutonsForActivity(this);

        unregisterReceiver(notificationDialogBroadcastReceiver);
    }

    private void initViews() {
        // The decor root is passed only to supply layout params (attachToRoot false);
        // setCustomView does the actual attaching.
        inflatedTitleView = LayoutInflater.from(this).inflate(R.layout.action_bar_default, (ViewGroup) getWindow().getDecorView().getRootView(), false);

        // Without a support action bar the view is still looked up and wired, but it is never
        // shown.
        if (getSupportActionBar() != null)
            getSupportActionBar().setCustomView(inflatedTitleView);

        centeredTitle = (TextView) inflatedTitleView.findViewById(R.id.tv_action_bar_screen_title);
        subTitle = (TextView) inflatedTitleView.findViewById(R.id.tv_action_bar_screen_subtitle);
        leftTextTv = inflatedTitleView.findViewById(R.id.tv_leftText);
        rightTextTv = (TextView) inflatedTitleView.findViewById(R.id.tv_rightText);
        storyboardSelectionToggleButton = (ToggleButton) inflatedTitleView.findViewById(R.id.story_board_settings_selection_btn);

        searchButton = (ImageView) inflatedTitleView.findViewById(R.id.iv_search_icon);
        // Clicks on the search icon go to this activity's onClick, which opens SearchActivity.
        searchButton.setOnClickListener(this);
    }

    private void setActionBarProperties() {
        if (getSupportActionBar() != null) {
            //setting action bar background
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_action_bar));
            // Custom view on and the home, logo and title displays off, so the inflated layout is
            // the only bar content.
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            applyActionBarTheme(inflatedTitleView);
        }


    }

    /**
     * Uses the stored theme's skin colour, or the default_skin_color resource when no theme is
     * stored. The search icon is always tinted gray whatever the theme; only the storyboard toggle
     * and the right text take the skin colour.
     */
    private void applyActionBarTheme(View actionBarView) {
        int skinColor;
        ThemeDetails themeDetails = SystemConfig.getTheme(this);
        if (themeDetails == null) {
            skinColor = getResources().getColor(R.color.default_skin_color);
        } else {
            skinColor = themeDetails.getTheme().getSkinColor();
        }
        //applying theme as per current theme mode
        Drawable searchDrawable = getResources().getDrawable(R.drawable.ic_menu_search);
        // Wrapping lets DrawableCompat tinting apply on older platform versions too.
        Drawable wrapSearchDrawable = DrawableCompat.wrap(searchDrawable);
        DrawableCompat.setTint(wrapSearchDrawable, Color.GRAY);
        searchButton.setImageDrawable(wrapSearchDrawable);
        applyActionBarThemeForStoryboardButton(skinColor);
        applyActionBarThemeForRightTextView(skinColor);
    }

    private void applyActionBarThemeForRightTextView(int skinColor) {
        //setting rightView theme.
        rightTextTv.setTextColor(skinColor);

    }

    private void applyActionBarThemeForStoryboardButton(int skinColor) {
        // Builds a checked/unchecked state list for the toggle. Checked shows the single layout
        // and unchecked the multi layout, each with its named gradient layer recoloured to the
        // skin colour. The casts require both resources to be layer-lists whose named layers are
        // shapes; any other drawable type throws ClassCastException.
        Resources res = getApplicationContext().getResources();
        StateListDrawable storyboardSelectionStates = new StateListDrawable();

        LayerDrawable singleBackgroundDrawable = (LayerDrawable) res.getDrawable(R.drawable.action_bar_storyboard_single);
        GradientDrawable singleBackground = (GradientDrawable) singleBackgroundDrawable.findDrawableByLayerId(R.id.storyboard_settings_single_theme);
        singleBackground.setColor(skinColor);
        storyboardSelectionStates.addState(new int[]{android.R.attr.state_checked}, singleBackgroundDrawable);

        LayerDrawable multiBackgroundDrawable = (LayerDrawable) res.getDrawable(R.drawable.action_bar_storyboard_multi);
        GradientDrawable multiBackground = (GradientDrawable) multiBackgroundDrawable.findDrawableByLayerId(R.id.storyboard_settings_multi_theme);
        multiBackground.setColor(skinColor);
        storyboardSelectionStates.addState(new int[]{-android.R.attr.state_checked}, multiBackgroundDrawable);

        // The state list becomes the toggle's top compound drawable, so the icon changes as the
        // button is checked.
        storyboardSelectionToggleButton.setCompoundDrawablesWithIntrinsicBounds(null, storyboardSelectionStates, null, null);
    }

    private void setTobBarFonts() {
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, centeredTitle);
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, rightTextTv, subTitle);
    }

    /**
     * Copies the height captured in onCreate into the public field; the display is not measured
     * again here.
     */
    public int getScreenHeight() {

        screenHeight = metrics.heightPixels;
        return screenHeight;
    }

    public int getScreenWidth() {

        screenWidth = metrics.widthPixels;
        return screenWidth;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is missing, and then the field keeps its previous value, 0 on the first call.
     */
    protected int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public int getTitleBarHeight() {
        return statusBarHeight;
    }

    public void toggleStatusbar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // XOR flips only the fullscreen bit: one call hides the status bar and the next call shows
        // it again. Other window flags are untouched.
        attrs.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * The text is upper-cased before display, so a null text throws. iconDrawableId alone decides
     * which compound drawable is built.
     */
    public void setRightTextWithIcon(String text, Drawable icon, int iconDrawableId) {
        rightTextTv.setText(text.toUpperCase());
        applyThemeForRightIcon(icon, iconDrawableId);
    }

    private void applyThemeForRightIcon(Drawable icon, int iconDrawableId) {
        Resources res = getApplicationContext().getResources();
        int skinColor;
        ThemeDetails themeDetails = SystemConfig.getTheme(this);
        if (themeDetails == null) {
            skinColor = res.getColor(R.color.default_skin_color);
        } else {
            skinColor = themeDetails.getTheme().getSkinColor();
        }
        // For ic_publish_selector, a pressed state shows ic_menu_publish unchanged, and the
        // unpressed state shows ic_publish_normal with its publish_icon_theme layer in the skin
        // colour. ic_next_selector clears all compound drawables. Any other id leaves the current
        // drawables as they are.
        switch (iconDrawableId) {
            case R.drawable.ic_publish_selector:
                StateListDrawable publishButtonStates = new StateListDrawable();
                LayerDrawable publishBackgroundDrawable = (LayerDrawable) res.getDrawable(R.drawable.ic_publish_normal);
                GradientDrawable publishBackground = (GradientDrawable) publishBackgroundDrawable.findDrawableByLayerId(R.id.publish_icon_theme);
                publishBackground.setColor(skinColor);
                Drawable publishPressedDrawable = res.getDrawable(R.drawable.ic_menu_publish);
                publishButtonStates.addState(new int[]{android.R.attr.state_pressed}, publishPressedDrawable);
                publishButtonStates.addState(new int[]{-android.R.attr.state_pressed}, publishBackgroundDrawable);
                rightTextTv.setCompoundDrawablesWithIntrinsicBounds(null, null, publishButtonStates, null);
                break;
            case R.drawable.ic_next_selector:
                rightTextTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * This String overload sets only the custom bar title; the framework's setTitle(CharSequence)
     * and setTitle(int) are not overridden.
     */
    public void setTitle(String title) {
        centeredTitle.setText(title);
    }

    public void setSubtitle(String subtitle) {
        // null hides the subtitle and removes its space. An empty string keeps it visible but
        // blank, and other text is shown upper-cased.
        if (subtitle == null) {
            subTitle.setVisibility(View.GONE);
            subTitle.setText("");
        } else {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(subtitle.toUpperCase());
        }
    }

    public void setRightCaptureOptions() {
        // The capture options take the right-hand slot: they become visible while rightTextTv is
        // removed from the layout.
        findViewById(R.id.included_capture_items).setVisibility(View.VISIBLE);
        rightTextTv.setVisibility(View.GONE);

    }

    public void setleftAsMenu() {
    }

    /**
     * Hidden side views are INVISIBLE, so they keep their space in the layout; a hidden title is
     * GONE and gives its space up.
     */
    public void toggleViewVisibility(boolean isHideLeftTextViewWithIcon,
                                     boolean isHideRightTextViewWithIcon,
                                     boolean isHideCenterTitle) {
        if (isHideLeftTextViewWithIcon) {
            leftTextTv.setVisibility(View.INVISIBLE);
        } else if (!isHideLeftTextViewWithIcon) {
            leftTextTv.setVisibility(View.VISIBLE);
        }

        if (isHideRightTextViewWithIcon) {
            rightTextTv.setVisibility(View.INVISIBLE);
        } else if (!isHideRightTextViewWithIcon) {
            rightTextTv.setVisibility(View.VISIBLE);
        }

        if (isHideCenterTitle) {
            centeredTitle.setVisibility(View.GONE);
        } else if (!isHideCenterTitle) {
            centeredTitle.setVisibility(View.VISIBLE);
        }
    }


    public void hideTopBar() {
        // Unlike the setup code, this and showTopBar do not check for a missing action bar, and a
        // null bar throws.
        getSupportActionBar().hide();
    }


    public void showTopBar() {
        getSupportActionBar().show();
    }


    public boolean isKeyboardVisible() {
        // Read from the current resource configuration's keyboardHidden value; the window is not
        // measured.
        return getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO;
    }

    public void hideKeyboard() {
        try {
            // Hides soft input for the decor view's window token. If any exception occurs, the
            // fallback sets the window's soft input mode to ALWAYS_HIDDEN, which also affects
            // later focus changes on this window.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public void toggleStoryboardSelectionButtonVisibility(boolean shouldHide) {
        if (shouldHide) {
            // GONE rather than INVISIBLE, so the hidden toggle frees its space in the bar.
            storyboardSelectionToggleButton.setVisibility(View.GONE);
        } else {
            storyboardSelectionToggleButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Runs on every touch, key or trackball event, so each one refreshes the application's
        // stored timestamp.
        WinSightApplication.getInstance().saveTimeStamp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a user who is logged out while the screen is in the
        // background gets the login screen on return. NEW_TASK with CLEAR_TASK removes this
        // activity and everything below it from the task.
        if (!UserConfig.getUserLoggedIn(this)) {
            Intent in = new Intent(this, LoginActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
        }
    }

    @Override
    public void onClick(View v) {
        // initViews registers this listener only on the search icon; the other ids are handled
        // when a subclass or layout routes clicks on those views here.
        switch (v.getId()) {
            case R.id.tv_leftText:
                onBackPressed();
                break;
            case R.id.action_video:
                Intent launchVideocapture = new Intent(this, HlVideoCaptureActivity.class);
                startActivity(launchVideocapture);
                break;
            case R.id.action_text:
                Intent launchTextCapture = new Intent(this, TextCaptureActivity.class);
                startActivity(launchTextCapture);
                break;
            case R.id.iv_search_icon:
                showSearchDialog();
                break;
            default:
                break;
        }
    }

    private void showSearchDialog() {
        Intent myIntent = new Intent(this, SearchActivity.class);
        startActivity(myIntent);
    }

    @Override
    public void onTabSelected(String title) {
        // The selected tab's title becomes the bar subtitle, upper-cased by setSubtitle.
        setSubtitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
