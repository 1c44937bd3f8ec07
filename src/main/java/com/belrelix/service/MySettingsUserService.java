/*
 * Wraps the HL API user DAO for the settings screen. The constructor obtains the DAO and registers
 * this object as its settings listener, so the DAO's answers to getUserSettings and the two
 * setters return here. Each answer is forwarded one-to-one to the stored listener.
 * setMySettingsListner must be called before any request completes, because each relay calls the
 * listener without a null check.
 */
package com.belrelix.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.UserDAO;
import com.belrelix.domain.User;

public class MySettingsUserService implements MySettingsUserController, UserDAO.UserSettingsDAOListener {

    private MySettingsUserController.MySettingsListner mListener;
    private UserDAO userDao;


    public MySettingsUserService(Context mContext)
    {
        userDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API,mContext).getUserDAO();
        userDao.setUserSettingsDAOListener(this);

    }

    public void getUserSettings(String requestTag)
    {
        // The tag lets cancelRequest stop this fetch through the same DAO.
        userDao.getUserSettingsInfo(requestTag);
    }

    public void cancelRequest(String requestTag) {
        userDao.cancelRequest(requestTag);
    }

    public void setEmailUserSettings(int value) {
        // No request tag is passed here; the outcome arrives through
        // onSetEmailUserSettingResponseSuccess or onSetEmailUserSettingResponseError.
        userDao.setEmailUserSettingsInfo(value);
    }

    public void setAndroidTrendingUserSettings (int value) {
        userDao.setAndroidTrendingUserSettingsInfo(value);
    }

    @Override
    public void setMySettingsListner(MySettingsListner settingsListner) {
        mListener =settingsListner;
    }

    @Override
    public void onFetchUserSettingsResponseSuccess(User userProfile) {
        // A successful fetch is reported as SUCCESS; SERVER_ERROR is not used in this class, since
        // fetch errors go through onMySettingsValueFetchResponseError instead.
        mListener.onMySettingsValuedFetchCompleted(MySettingsUserOpCode.SUCCESS,userProfile);
    }

    @Override
    public void onFetchUserSettingsResponseError(VolleyError error,UserDAO userDAO) {
        mListener.onMySettingsValueFetchResponseError(error,userDAO);
    }

    @Override
    public void onSetEmailUserSettingResponseSuccess(UserDAO userDAO) {
        mListener.onSetEmailSettingsResponseSuccess(userDAO);
    }

    @Override
    public void onSetEmailUserSettingResponseError(VolleyError error,UserDAO userDAO) {
        mListener.onsetEmailSettingsResponseError(error,userDAO);
    }

    @Override
    public void onSetAndroidTrendingUserSettingResponseSuccess(UserDAO userDAO) {
        mListener.onSetAndroidTrendingSettingsResponseSuccess(userDAO);
    }

    @Override
    public void onSetAndroidTrendingUserSettingResponseError(VolleyError error,UserDAO userDAO) {
        mListener.onsetAndroidTrendingSettingsResponseError(error,userDAO);
    }
}
