/*
 * Declares access to user data: login with a token and server address, the current user's and
 * other users' profiles, profile-picture upload and removal, privacy-policy updates and user
 * settings. Each operation group has its own listener interface and setter, and the Salesforce and
 * Dynamics setters take listener types defined in other classes. Most success callbacks pass back
 * the UserDAO, and the login, privacy-policy and settings error callbacks include the VolleyError,
 * so a shared listener can see which DAO answered and what failed.
 */
package com.belrelix.dao;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.belrelix.domain.PrivacyPolicy;
import com.belrelix.domain.SalesforceConfigurationController;
import com.belrelix.domain.User;
import com.belrelix.service.DynamicsConfigrationController;

import org.json.JSONObject;

public interface UserDAO {

    public interface UserProfileDAOListener {
        /**
         * Passes a User together with a JSONObject, while the error callback takes no arguments.
         */
        public void onGetUserProfileResponseSuccess(User user, JSONObject returnedJson);

        public void onGetUserProfileResponseError();
    }


    public interface DeleteUserProfilePictureDAOListener {
        public void onDeleteUserProfilePictureResponseSuccess(UserDAO userDAO);

        public void onDeleteUserProfilePictureResponseError();
    }

    public interface PutUserProfilePictureDAOListener {
        public void onPutUserProfilePictureResponseSuccess(UserDAO userDAO);

        public void onPutUserProfilePictureResponseError();

    }

    public interface LoginUserDAOListener {
        /**
         * On success the callback receives a PrivacyPolicy, not a User.
         */
        public void onLoginUserResponseSuccess(PrivacyPolicy privacyPolicy, UserDAO userDAO);

        public void onLoginUserResponseError(VolleyError volleyError, UserDAO userDAO);

    }


    public interface UserPrivacyPolicyDAOListener {
        public void onPrivacyPolicyUpdateResponseSuccess(UserDAO userDAO);

        public void onPrivacyPolicyUpdateResponseError(VolleyError volleyError, UserDAO userDAO);

    }

    public interface UserSettingsDAOListener {
        /**
         * The settings-fetch success callback gets the User, while the two setting-change success
         * callbacks get only the DAO.
         */
        public void onFetchUserSettingsResponseSuccess(User user);

        public void onFetchUserSettingsResponseError(VolleyError volleyError, UserDAO userDAO);

        public void onSetAndroidTrendingUserSettingResponseSuccess(UserDAO userDAO);

        public void onSetAndroidTrendingUserSettingResponseError(VolleyError volleyError, UserDAO userDAO);

        public void onSetEmailUserSettingResponseSuccess(UserDAO userDAO);

        public void onSetEmailUserSettingResponseError(VolleyError volleyError, UserDAO userDAO);


    }

    public void setLoginUserDAOListener(LoginUserDAOListener loginUserDAOListener);

    public void loginUser(String token, String serverAddress);

    public void setSalesforceListener(SalesforceConfigurationController.SalesforceServiceListener salesforceListener);

    public void setDynamicsListener(DynamicsConfigrationController.DynamicsServiceListener dynamicsListener);

    public void setPutUserProfilePictureDAOListener(PutUserProfilePictureDAOListener _putUserProfilePictureDAOListener);

    public void setDeleteUserProfilePictureDAOListener(DeleteUserProfilePictureDAOListener _deleteUserProfilePictureDAOListener);

    public void setUserProfileDAOListener(UserProfileDAOListener _userProfileDAOListener);

    public void deleteUserProfilePicture();

    /**
     * The current-user fetch takes a refresh flag; getOtherUserProfileInfo takes a userId and a
     * tag but no refresh flag.
     */
    public void getCurrentUserProfileInfo(String requestTag, boolean refresh);

    public void updateUserProfilePicture(Bitmap bitmap);

    public void cancelRequest(String tag);

    public void getOtherUserProfileInfo(int userId, String requestTag);

    public void setUserPrivacyPolicyDAOListener(UserPrivacyPolicyDAOListener userPrivacyPolicyDAOListener);

    public void updatePrivacyPolicy(String version);

    public void setUserSettingsDAOListener(UserSettingsDAOListener userSettingsDAOListener);

    public void getUserSettingsInfo(String requestTag);

    /**
     * Both settings setters take the new value as an int.
     */
    public void setAndroidTrendingUserSettingsInfo(int androidTrendingState);

    public void setEmailUserSettingsInfo(int emailSetting);

}
