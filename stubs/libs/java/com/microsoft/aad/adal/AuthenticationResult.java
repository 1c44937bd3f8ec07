// Stand-in for ADAL (Azure Active Directory Authentication Library for Android): the tokens a
// sign-in gives.
package com.microsoft.aad.adal;

/** An access token and the refresh token that goes with it. */
public class AuthenticationResult {

    private final String mAccessToken;
    private final String mRefreshToken;

    AuthenticationResult(String accessToken, String refreshToken) {
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }
}
