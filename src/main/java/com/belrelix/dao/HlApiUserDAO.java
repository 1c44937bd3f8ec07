/*
 * Sends user-account requests for profile fetches, login registration, settings reads and writes,
 * privacy-policy acceptance, and profile picture upload and removal, and reports each outcome to a
 * listener registered by a setter. Each request method builds a URL with UriCreator, mostly from
 * HlApiDAOFactory.apiUri, attaches the token UserConfig returns for mContext, and adds the request
 * to the application's shared Volley queue. The anonymous Response listeners below then parse the
 * reply or pass it on. Listener fields are read at callback time, so they must be set before the
 * reply arrives. getCurrentUserProfileInfo can answer from CacheUtils without any network call.
 */
package com.belrelix.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.PrivacyPolicy;
import com.belrelix.domain.SalesforceConfigurationController;
import com.belrelix.domain.User;
import com.belrelix.net.HlHttpRequest;
import com.belrelix.net.JSONMarshal;
import com.belrelix.net.UriCreator;
import com.belrelix.service.DynamicsConfigrationController;
import com.belrelix.utils.CacheUtils;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.WinSightApplication;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles user profile, login, settings, privacy policy and profile picture requests.
 */
public class HlApiUserDAO implements UserDAO {

    /**
     * Used by the profile callbacks without a null check, so it must be set before a profile fetch
     * finishes or is answered from the cache.
     */
    private UserProfileDAOListener mUserProfileDAOListener;
    private LoginUserDAOListener mLoginUserDAOListener;
    /**
     * Shared by the settings fetch and both settings writes, so one listener receives all of their
     * outcomes.
     */
    private UserSettingsDAOListener mUserSettingsDAOListener;
    private UserPrivacyPolicyDAOListener userPrivacyPolicyDAOListener;
    private PutUserProfilePictureDAOListener mUserProfilePictureDAOListener;
    private DeleteUserProfilePictureDAOListener mDeleteUserProfilePictureDAOListener;
    /**
     * Stays null when the no-argument constructor is used; every request method passes it to
     * UserConfig.getAuthenticationToken.
     */
    private Context mContext;
    private DynamicsConfigrationController.DynamicsServiceListener mdynamicsServiceListener;
    private SalesforceConfigurationController.SalesforceServiceListener mSalesforceServiceListener;

    public HlApiUserDAO(Context applicationContext) {
        mContext=applicationContext;
    }

    /**
     * Leaves mContext null, so the request methods later pass null to
     * UserConfig.getAuthenticationToken and getCurrentUserProfileInfo passes null to
     * CacheUtils.getJSON.
     */
    public HlApiUserDAO() {

    }

    @Override
    public void getCurrentUserProfileInfo(String requestTag, boolean refresh) {
        String urlLocation = UriCreator.getCurrentUserProfileUri(HlApiDAOFactory.apiUri);

        // With refresh=true the cached entry for this URL is deleted and the network is always
        // used. With refresh=false the cache is tried first.
        if (refresh) {
            CacheUtils.deleteUri(urlLocation);
        } else {
            JSONObject cachedjson = CacheUtils.getJSON(mContext, urlLocation);
            // Only a non-null parsed User counts as a cache hit; any other result falls through to
            // the network request below.
            User cachedUserProfile = JSONMarshal.JSONtoUserProfile(cachedjson);

            if (cachedUserProfile != null) {
                Logger.d(Logger.LogFor.HL_DAO, "HlApiUserDAO", "%s", "Profile in cache");
                // The cached JSON is passed along with the parsed User, the same pair the network
                // success callback passes, so the listener handles both paths alike.
                mUserProfileDAOListener.onGetUserProfileResponseSuccess(cachedUserProfile, cachedjson);
                // Returning here skips the network request, so the listener is called only once.
                return;
            }
        }

        // The tag is given both to the request and to the queue, so cancelRequest(requestTag) can
        // drop this fetch.
        JsonObjectRequest httpRequest = new HlHttpRequest.GetRequest(urlLocation, UserConfig.getAuthenticationToken(mContext), requestTag).create(fetchUserProfileSuccessListener, fetchUserProfileErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest, requestTag);
    }

    @Override
    public void getOtherUserProfileInfo(int userId, String requestTag) {
        // Shares the profile callbacks with getCurrentUserProfileInfo, so one listener receives
        // both the current user's profile and other users' profiles; this path never reads the
        // cache.
        String urlLocation = UriCreator.getParticularUserProfileUri(HlApiDAOFactory.apiUri, userId);
        JsonObjectRequest httpRequest = new HlHttpRequest.GetRequest(urlLocation, UserConfig.getAuthenticationToken(mContext), requestTag).create(fetchUserProfileSuccessListener, fetchUserProfileErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest, requestTag);
    }

    @Override
    public void setUserProfileDAOListener(UserProfileDAOListener userProfileDAOListener) {
        this.mUserProfileDAOListener = userProfileDAOListener;
    }

    @Override
    public void setDynamicsListener(DynamicsConfigrationController.DynamicsServiceListener dynamicsServiceListener) {
        this.mdynamicsServiceListener = dynamicsServiceListener;
    }


    @Override
    public void setSalesforceListener(SalesforceConfigurationController.SalesforceServiceListener salesforceServiceListener) {
        this.mSalesforceServiceListener = salesforceServiceListener;
    }

    @Override
    public void loginUser(String token, String serverAddress) {

        // Unlike the other calls, this URL is built from serverAddress alone, without
        // HlApiDAOFactory.apiUri.
        String urlLocation = UriCreator.getCurrentLoginUserUri(serverAddress);
        JSONObject jobj = new JSONObject();
        try {
            // The body holds a fixed device class plus the token passed in, sent under apn_token.
            jobj.put("device_class", "ANDROID");
            jobj.put("apn_token", token);

        } catch (JSONException e) {
            // If put fails, the error is only printed and the request is still sent with whatever
            // the object holds.
            e.printStackTrace();
        }
        // Sent as a PUT with the stored authentication token and queued without a tag, so
        // cancelRequest cannot cancel it.
        JsonObjectRequest httpRequest = new HlHttpRequest.PutRequest(urlLocation, jobj, UserConfig.getAuthenticationToken(mContext)).create(
                loginUserSuccessListener, loginUserErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest);
    }

    @Override
    public void setLoginUserDAOListener(LoginUserDAOListener loginUserDAOListener) {
        this.mLoginUserDAOListener = loginUserDAOListener;
    }

    @Override
    public void getUserSettingsInfo(String reqTag) {
        // Uses the same URL as getCurrentUserProfileInfo but never touches the cache, and its
        // reply is parsed by getUserSettingsfromJson instead.
        String urlLocation = UriCreator.getCurrentUserProfileUri(HlApiDAOFactory.apiUri);
        JsonObjectRequest httpRequest = new HlHttpRequest.GetRequest(urlLocation, UserConfig.getAuthenticationToken(mContext), reqTag).create(fetchUserSettingsSuccessListener, fetchUserSettingsErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest, reqTag);
    }

    @Override
    public void setUserSettingsDAOListener(UserSettingsDAOListener userSettingsDAOListener) {
        this.mUserSettingsDAOListener = userSettingsDAOListener;
    }

    @Override
    public void setEmailUserSettingsInfo(int emailSetting) {
        String urlLocation = UriCreator.getCurrentUserProfileUri(HlApiDAOFactory.apiUri);
        JSONObject jobj = new JSONObject();
        try {
            // The body carries only this one field, so only the email digest setting is sent in
            // the PUT.
            jobj.put("email_digest", emailSetting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest httpRequest = new HlHttpRequest.PutRequest(urlLocation, jobj, UserConfig.getAuthenticationToken(mContext)).create(
                setEmailUserSettingSuccessListener, setEmailUserSettingErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest);
    }

    @Override
    public void setAndroidTrendingUserSettingsInfo(int androidTrendingSetting) {
        String urlLocation = UriCreator.getCurrentUserProfileUri(HlApiDAOFactory.apiUri);
        JSONObject jobj = new JSONObject();
        try {
            // The Android trending setting is sent under the ios_trending_notification key, as the
            // only field in the body.
            jobj.put("ios_trending_notification", androidTrendingSetting);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest httpRequest = new HlHttpRequest.PutRequest(urlLocation, jobj, UserConfig.getAuthenticationToken(mContext)).create(
                setAndroidTrendingUserSettingResponseSuccess,
                setAndroidTrendingUserSettingResponseError);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest);
    }

    @Override
    public void cancelRequest(String requestTag) {
        // Only the tagged requests here, the profile fetches and the settings fetch, can be
        // cancelled this way.
        WinSightApplication.getInstance().getRequestQueue().cancelAll(requestTag);
    }

    @Override
    public void setUserPrivacyPolicyDAOListener(UserPrivacyPolicyDAOListener userPrivacyPolicyDAOListener) {
        this.userPrivacyPolicyDAOListener = userPrivacyPolicyDAOListener;
    }

    @Override
    public void updatePrivacyPolicy(String version) {
        String urlLocation = UriCreator.getPrivacyPolicyUpdateUri(HlApiDAOFactory.apiUri);
        JSONObject jobj = new JSONObject();
        try {
            // version is sent unchanged as privacy_version.
            jobj.put("privacy_version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The outcome goes to userPrivacyPolicyDAOListener, and both callbacks skip it when it is
        // not set.
        JsonObjectRequest httpRequest = new HlHttpRequest.PutRequest(urlLocation, jobj, UserConfig.getAuthenticationToken(mContext)).create(
                userPrivacyUpdateSuccessListener, userPrivacyUpdateErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest);
    }

    // Update profile picture
    @Override
    public void updateUserProfilePicture(Bitmap bitmap) {

        String urlLocation = UriCreator.getProfileUpdateUri(HlApiDAOFactory.apiUri);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG, and the whole image is compressed and Base64-encoded
        // in memory before the request is built.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        // Base64.DEFAULT wraps lines every 76 characters, so picture_string contains line breaks.
        String imageInBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("picture_string", imageInBase64);
            // The declared type matches the JPEG format used above; changing one means changing
            // the other.
            jobj.put("picture_type", "image/jpeg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest httpRequest = new HlHttpRequest.PutRequest(urlLocation, jobj, UserConfig.getAuthenticationToken(mContext)).create(
                userProfilePictureSuccessListener, userProfilePictureErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest);
    }

    @Override
    public void setPutUserProfilePictureDAOListener(PutUserProfilePictureDAOListener putUserProfilePictureDAOListener) {
        this.mUserProfilePictureDAOListener = putUserProfilePictureDAOListener;
    }

    @Override
    public void setDeleteUserProfilePictureDAOListener(DeleteUserProfilePictureDAOListener deleteUserProfilePictureDAOListener) {
        this.mDeleteUserProfilePictureDAOListener = deleteUserProfilePictureDAOListener;
    }

    @Override
    public void deleteUserProfilePicture() {
        // This is the same URL as the upload; only the DELETE method marks the request as a
        // removal.
        String urlLocation = UriCreator.getProfileUpdateUri(HlApiDAOFactory.apiUri);

        JsonObjectRequest httpRequest = new HlHttpRequest.DeleteRequest(urlLocation, UserConfig.getAuthenticationToken(mContext)).create(
                deleteUserProfilePictureSuccessListener,
                deleteUserProfilePictureErrorListener);
        WinSightApplication.getInstance().addToRequestQueue(httpRequest);
    }

    private Response.Listener<JSONObject> fetchUserProfileSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            //parse json
            User userProfile = JSONMarshal.JSONtoUserProfile(response);
            // A null parse is sent to the error callback with no detail.
            if (userProfile != null) {
                //valid data
                mUserProfileDAOListener.onGetUserProfileResponseSuccess(userProfile, response);
            } else {
                mUserProfileDAOListener.onGetUserProfileResponseError();
            }
        }
    };

    private Response.ErrorListener fetchUserProfileErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The error is logged before the listener is notified, because the listener receives
            // no error detail.
            Logger.e(Logger.LogFor.HL_DAO, "HlApiUserDAO", "error userProfile fetch= %s", error.getMessage());
            mUserProfileDAOListener.onGetUserProfileResponseError();
        }
    };

    private Response.Listener<JSONObject> loginUserSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The whole response body is logged at debug level.
            Logger.d(Logger.LogFor.HL_DAO, "HlApiUserDAO", "%s", "Login Success " + response.toString());
            if (mLoginUserDAOListener != null) {
                // The privacy policy is parsed only when a listener is set, and the listener also
                // receives this DAO instance.
                PrivacyPolicy privacyPolicy=JSONMarshal.JSONtoPrivacyPolicy(response);
                mLoginUserDAOListener.onLoginUserResponseSuccess(privacyPolicy, HlApiUserDAO.this);
            }
        }
    };

    private Response.ErrorListener loginUserErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mLoginUserDAOListener != null) {
                mLoginUserDAOListener.onLoginUserResponseError(error, HlApiUserDAO.this);
            }
        }
    };

    private Response.Listener<JSONObject> fetchUserSettingsSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // A null settings parse goes to the error callback, the same as a failed request.
            User userProfile = JSONMarshal.getUserSettingsfromJson(response);
            if (userProfile != null) {
                mUserSettingsDAOListener.onFetchUserSettingsResponseSuccess(userProfile);
            } else {
                // The VolleyError is built here with a fixed message so the listener's error
                // callback has an error to receive. Unlike the failure path, this success path
                // calls the listener without a null check.
                mUserSettingsDAOListener.onFetchUserSettingsResponseError(new VolleyError("User settings could not be parsed"), HlApiUserDAO.this);
            }
        }
    };

    private Response.ErrorListener fetchUserSettingsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Skipped when no settings listener is set.
            if (mUserSettingsDAOListener != null)
                mUserSettingsDAOListener.onFetchUserSettingsResponseError(error, HlApiUserDAO.this);
        }
    };

    private Response.Listener<JSONObject> setEmailUserSettingSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The response body is not read; only success is signalled.
            if (mUserSettingsDAOListener != null) mUserSettingsDAOListener.onSetEmailUserSettingResponseSuccess(HlApiUserDAO.this);
        }
    };

    private Response.ErrorListener setEmailUserSettingErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mUserSettingsDAOListener != null) mUserSettingsDAOListener.onSetEmailUserSettingResponseError(error, HlApiUserDAO.this);
        }
    };

    private Response.Listener<JSONObject> setAndroidTrendingUserSettingResponseSuccess = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // As with the email setting, only success is reported, and the body is ignored.
            if (mUserSettingsDAOListener != null) mUserSettingsDAOListener.onSetAndroidTrendingUserSettingResponseSuccess(HlApiUserDAO.this);

        }
    };

    private Response.ErrorListener setAndroidTrendingUserSettingResponseError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mUserSettingsDAOListener != null)
                mUserSettingsDAOListener.onSetAndroidTrendingUserSettingResponseError(error, HlApiUserDAO.this);
        }
    };

    private Response.Listener<JSONObject> userPrivacyUpdateSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Acceptance is reported with this DAO instance; the body is not read.
            if (userPrivacyPolicyDAOListener != null)
                userPrivacyPolicyDAOListener.onPrivacyPolicyUpdateResponseSuccess(HlApiUserDAO.this);
        }
    };

    private Response.ErrorListener userPrivacyUpdateErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (userPrivacyPolicyDAOListener != null)
                userPrivacyPolicyDAOListener.onPrivacyPolicyUpdateResponseError(error, HlApiUserDAO.this);
        }
    };

    private Response.Listener<JSONObject> userProfilePictureSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Only success is reported; the response body is not read.
            if (mUserProfilePictureDAOListener != null) mUserProfilePictureDAOListener.onPutUserProfilePictureResponseSuccess(HlApiUserDAO.this);
        }
    };

    private Response.ErrorListener userProfilePictureErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // No error detail reaches the listener.
            if (mUserProfilePictureDAOListener != null) mUserProfilePictureDAOListener.onPutUserProfilePictureResponseError();
        }
    };

    private Response.Listener<JSONObject> deleteUserProfilePictureSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Success is reported only for a 2xx reply; a 404 goes to the error listener below.
            if (mDeleteUserProfilePictureDAOListener != null) mDeleteUserProfilePictureDAOListener.onDeleteUserProfilePictureResponseSuccess(HlApiUserDAO.this);
        }
    };

    private Response.ErrorListener deleteUserProfilePictureErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // a 404 means there was no picture to delete
            if (mDeleteUserProfilePictureDAOListener != null && (error.networkResponse == null || error.networkResponse.statusCode != 404)) mDeleteUserProfilePictureDAOListener.onDeleteUserProfilePictureResponseError();
        }
    };
}
