/*
 * Connects MySettingsView to MySettingsUserService. It builds the service, registers itself as the
 * service's listener, and forwards the view's fetch, update and cancel calls to it. When a fetch
 * completes it pushes the user's two stored values into the view, which selects the matching
 * spinner entries. Every error and update-confirmation callback is empty, so those outcomes leave
 * the view as it is.
 */
package com.belrelix.my_settings;

import android.content.Context;

import com.android.volley.VolleyError;
import com.belrelix.dao.UserDAO;
import com.belrelix.domain.User;
import com.belrelix.service.MySettingsUserController;
import com.belrelix.service.MySettingsUserService;

public class MySettingsController implements MySettingsUserController.MySettingsListner {

    private MySettingsView mMySettingsView;
    private MySettingsUserService mMySettingsUserController;

    public MySettingsController(Context mContext,
			MySettingsView mMySettingView) {

        mMySettingsView = mMySettingView;
        mMySettingsUserController = new MySettingsUserService(mContext);
        // Without this registration, fetch results would never reach
        // onMySettingsValuedFetchCompleted and the spinners would stay unset.
        mMySettingsUserController.setMySettingsListner(this);
    }

    public void getSettings(String requestTag) {
        mMySettingsUserController.getUserSettings(requestTag);
    }

    /**
     * settingId is the digest interval in days (0, 7, 15 or 30) computed from the spinner label by
     * the view.
     */
    public void setEmailSettings(int settingId) {
        mMySettingsUserController.setEmailUserSettings(settingId);
    }

    public void setAndroidTrendingWinsights(int settingId) {
        mMySettingsUserController.setAndroidTrendingUserSettings(settingId);
    }

    @Override
    public void onMySettingsValuedFetchCompleted(
            MySettingsUserController.MySettingsUserOpCode opCode, User user) {
        // The user's iosTrendingWinsight value is what drives the Android trending spinner; each
        // call also marks one of the two values as received so the view can hide its progress bar.
        mMySettingsView.setSettingsOnEmailTrending(user.getEmailDigest());
        mMySettingsView.setSettingsOnAndroidTrending(user.getIosTrendingWinsight());
    }


    @Override
    public void onMySettingsValueFetchResponseError(
            VolleyError volleyError, UserDAO userDao) {
    }

    @Override
    public void onSetEmailSettingsResponseSuccess(UserDAO userDao) {
    }

    @Override
    public void onsetEmailSettingsResponseError(
            VolleyError volleyError, UserDAO userDao) {
    }

    @Override
    public void onSetAndroidTrendingSettingsResponseSuccess(UserDAO userDao) {
    }

    @Override
    public void onsetAndroidTrendingSettingsResponseError(
            VolleyError volleyError, UserDAO userDao) {
    }

    /**
     * The tag must match the one given to getSettings for the cancel to reach that request.
     */
    public void cancelRequest(String requestTag) {
        mMySettingsUserController.cancelRequest(requestTag);
    }
}
