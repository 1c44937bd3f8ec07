/*
 * Binds the settings layout: a storyboard template switch kept in local UserConfig, and two
 * spinners for the email digest and Android trending intervals kept on the server. init looks up
 * the widgets, applies the font, sets the switch, fills both spinner adapters and attaches
 * listeners, and only then creates the controller and requests the settings. Fetched values come
 * back through setSettingsOnEmailTrending and setSettingsOnAndroidTrending, which select spinner
 * positions; the progress bar hides once both have arrived. A spinner selection maps its label to
 * an interval number and sends it through the controller.
 */
package com.belrelix.my_settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.belrelix.db.UserConfig;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;

import java.util.ArrayList;

public class MySettingsView implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private ProgressBar mProgressBar;
    private View backgroundView;
    private Spinner spnAndroidWinsights;
    private Spinner spnEmailTrending;
    private TextView mTxtAndroidTrending;
    private TextView mTxtEmailTrending;
    private TextView mTxtNotificationSettings;
    private MySettingsController mMySettingsController;
    private Switch mBtnStoryboardTemplate;
    private Context mContext;
    /**
     * Each flag turns true when its fetched value has been applied; the progress bar needs both.
     */
    private boolean emailFlag = false;
    private boolean androidWinsightsFlag = false;

    /**
     * The argument is ignored; mContext is stored by init, so init must run before any other
     * method.
     */
    public MySettingsView(Context mContext) {
    }

    public void init(Context mContext) {
        this.mContext = mContext;
        // The context must be an Activity, since all widgets are found through it; the fragment
        // passes getActivity().
        backgroundView = ((Activity) mContext).findViewById(R.id.my_settings_background);
        mProgressBar = (ProgressBar) ((Activity) mContext).findViewById(R.id.progressBarSettings);
        spnEmailTrending = (Spinner) ((Activity) mContext)
                .findViewById(R.id.spn_email_trending);
        spnAndroidWinsights = (Spinner) ((Activity) mContext)
                .findViewById(R.id.spn_android_wisights);
        mBtnStoryboardTemplate = (Switch) ((Activity) mContext)
                .findViewById(R.id.btn_storyboard_template);
        mTxtEmailTrending = (TextView) ((Activity) mContext)
                .findViewById(R.id.txt_email_trending);
        mTxtAndroidTrending = (TextView) ((Activity) mContext)
                .findViewById(R.id.txt_android_trending);
        mTxtNotificationSettings = (TextView) ((Activity) mContext)
                .findViewById(R.id.lbl_notification_settings);
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT,
                mTxtEmailTrending, mTxtAndroidTrending,
                mTxtNotificationSettings);
        // Adapters must exist before the fetch result calls setSelection, and the controller used
        // by the selection handlers is only created in the last step.
        setStoryBoardTemplate();
        setAdapters();
        getSettingsFromServer();
    }

    private void setStoryBoardTemplate() {
        boolean flag = UserConfig.getStoryBoardTemplate(mContext);
        mBtnStoryboardTemplate.setChecked(flag);
    }

    /**
     * Re-reads the stored flag so a change made elsewhere shows up when the screen returns.
     */
    public void onResume() {
        setStoryBoardTemplate();
    }

    public void setAdapters() {
        final ArrayList<String> mEmailSettingsArrayList = new ArrayList<>();
        // Copied into a final list so the anonymous adapter below can read it by position.
        String[] list = mContext.getResources().getStringArray(R.array.email_setting_items);
        for (String type : list) {
            mEmailSettingsArrayList.add(type);
        }
        ArrayAdapter<String> mAdapterEmailTrending = new ArrayAdapter<String>(
                mContext, R.layout.item_spinner, mEmailSettingsArrayList) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // Assumes item_spinner's root is a TextView; each row gets its text re-set and the
                // light font applied.
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setText(mEmailSettingsArrayList.get(position));
                FontUtils.setTextViewFont(MySettingsView.this.mContext,
                        FontUtils.FONT_ROBOTO_LIGHT, (TextView) v);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Drop-down rows get the same font but forced black text.
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setText(mEmailSettingsArrayList.get(position));
                ((TextView) v).setTextColor(Color.BLACK);
                FontUtils.setTextViewFont(MySettingsView.this.mContext,
                        FontUtils.FONT_ROBOTO_LIGHT, (TextView) v);
                return v;
            }
        };
        spnEmailTrending.setAdapter(mAdapterEmailTrending);

        final ArrayList<String> mAndroidWinsightsSettingsArrayList = new ArrayList<String>();
        String[] list2 = mContext.getResources().getStringArray(R.array.android_setting_items);
        for (String type : list2) {
            mAndroidWinsightsSettingsArrayList.add(type);
        }
        ArrayAdapter<String> mAdapterAndroidWinsights = new ArrayAdapter<String>(
                mContext, R.layout.item_spinner, mAndroidWinsightsSettingsArrayList) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setText(mAndroidWinsightsSettingsArrayList.get(position));
                FontUtils.setTextViewFont(MySettingsView.this.mContext,
                        FontUtils.FONT_ROBOTO_LIGHT, (TextView) v);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setText(mAndroidWinsightsSettingsArrayList
                        .get(position));
                ((TextView) v).setTextColor(Color.BLACK);
                FontUtils.setTextViewFont(MySettingsView.this.mContext,
                        FontUtils.FONT_ROBOTO_LIGHT, (TextView) v);
                return v;
            }
        };
        spnAndroidWinsights.setAdapter(mAdapterAndroidWinsights);

        setListeners();

    }

    private void setListeners() {
        mBtnStoryboardTemplate.setOnCheckedChangeListener(this);
        spnAndroidWinsights.setOnItemSelectedListener(this);
        spnEmailTrending.setOnItemSelectedListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The switch is stored locally at once; no server call is made for it.
        UserConfig.storeStoryBoardTemplate(mContext, isChecked);
    }

    public void getSettingsFromServer() {
        mMySettingsController = new MySettingsController(mContext, MySettingsView.this);
        mMySettingsController.getSettings("MySettings");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Both spinners share this listener, so the spinner's id decides which setting is sent.
        switch (parent.getId()) {
            case R.id.spn_email_trending:
                setChangedEmailValues();
                break;
            case R.id.spn_android_wisights:
                setChangedAndroidTrendingValues();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // Maps the digest interval in days to the spinner position.
    public void setSettingsOnEmailTrending(int emailDigest) {

        spnEmailTrending.setVisibility(View.VISIBLE);
        // A value outside 0, 7, 15 and 30 leaves the current selection, yet still counts as
        // received below. Example: 15 selects position 2.
        switch (emailDigest) {
            case 0:
                spnEmailTrending.setSelection(0);
                break;
            case 7:
                spnEmailTrending.setSelection(1);
                break;
            case 15:
                spnEmailTrending.setSelection(2);
                break;
            case 30:
                spnEmailTrending.setSelection(3);
                break;
        }
        emailFlag = true;
        hideProgressBar(emailFlag, androidWinsightsFlag);
    }

    public void setSettingsOnAndroidTrending(int iosTrending) {

        spnAndroidWinsights.setVisibility(View.VISIBLE);
        // Maps 0, 1 and 7 to positions 0, 1 and 2; any other value leaves the selection as it is.
        switch (iosTrending) {
            case 0:
                spnAndroidWinsights.setSelection(0);
                break;
            case 1:
                spnAndroidWinsights.setSelection(1);
                break;
            case 7:
                spnAndroidWinsights.setSelection(2);
                break;
        }
        androidWinsightsFlag = true;
        hideProgressBar(emailFlag, androidWinsightsFlag);
    }

    /**
     * The parameters carry the current field values. Example: email arrives first, so (true,
     * false) keeps the bar; the Android value then gives (true, true) and hides it.
     */
    private void hideProgressBar(boolean emailFlag, boolean androidWinFlag) {

        if (emailFlag && androidWinFlag) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void setChangedEmailValues() {

        int settingId = 0;
        String value = spnEmailTrending.getSelectedItem().toString();
        // The selected label must equal these English literals exactly; an unmatched label falls
        // through with 0, the same as "Disabled". Example: "Fortnightly" sends 15.
        if (value.equals("Disabled")) {

            settingId = 0;
        }
        if (value.equals("Weekly")) {
            settingId = 7;
        }
        if (value.equals("Fortnightly")) {
            settingId = 15;
        }
        if (value.equals("Monthly")) {
            settingId = 30;
        }

        mMySettingsController.setEmailSettings(settingId);

    }

    private void setChangedAndroidTrendingValues() {

        int settingId = 0;

        // The inverse of setSettingsOnAndroidTrending's mapping: "Daily" sends 1 and "Weekly"
        // sends 7.
        String value = spnAndroidWinsights.getSelectedItem().toString();
        if (value.equals("Disabled")) {
            settingId = 0;
        }
        if (value.equals("Daily")) {
            settingId = 1;
        }
        if (value.equals("Weekly")) {
            settingId = 7;
        }
        mMySettingsController.setAndroidTrendingWinsights(settingId);
    }

    public void onPause() {
        // Uses the same "MySettings" tag as getSettingsFromServer.
        mMySettingsController.cancelRequest("MySettings");
    }

    public void applyBackgroundTheme(int skinColor) {
        // backgroundView is found in init, so this needs init to have run first.
        ThemeUtils.applyBackgroundTheme(mContext,skinColor,backgroundView);
    }
}
