/*
 * Declares the settings contract. It has a single listener setter and an op code for fetch
 * results. The listener receives the user settings fetch result and the outcomes of the email and
 * Android trending setting updates.
 */
package com.belrelix.service;

import com.android.volley.VolleyError;
import com.belrelix.dao.UserDAO;
import com.belrelix.domain.User;

public interface MySettingsUserController {


    void setMySettingsListner(MySettingsListner mListener);


    enum MySettingsUserOpCode
    {
        SUCCESS(0),
        SERVER_ERROR(1);


        private int value;


        private MySettingsUserOpCode(int value)
        {
            this.value = value;
        }

    }

    public interface MySettingsListner {
        /**
         * Only this callback carries an op code; the error callbacks pass the raw VolleyError and
         * the DAO instead.
         */
        void onMySettingsValuedFetchCompleted(MySettingsUserOpCode opCode, User userProfile);
        void onMySettingsValueFetchResponseError(VolleyError error,UserDAO userDAO);
        void onSetEmailSettingsResponseSuccess(UserDAO userDAO);
        void onsetEmailSettingsResponseError(VolleyError error,UserDAO userDAO);
        void onSetAndroidTrendingSettingsResponseSuccess(UserDAO userDAO);
        void onsetAndroidTrendingSettingsResponseError(VolleyError error,UserDAO userDAO);
    }

}
