package com.belrelix.crm.dynamics;

import android.content.Context;

import retrofit.RequestInterceptor;

/**
 * Holds the current Dynamics session token and signs the organization service requests with it.
 */
public class DynamicsInterceptor {

    private static String mSessionToken;

    /**
     * Keeps the token for the requests that follow; set after sign-in and before a proxy is built.
     */
    public static void setCurrentSessionToken(Context context, String token) {
        mSessionToken = token;
    }

    /**
     * Adds "Authorization: Bearer <token>" to every request, with the token current when the
     * request is sent.
     */
    public static RequestInterceptor getRequestInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "Bearer " + mSessionToken);
            }
        };
    }
}
