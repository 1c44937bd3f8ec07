// Stand-in for ADAL (Azure Active Directory Authentication Library for Android): the token cache
// that an AuthenticationContext keeps, stored in the app's shared preferences.
package com.microsoft.aad.adal;

import android.content.Context;
import android.content.SharedPreferences;

/** Tokens issued so far, one pair per authority, resource and client id. */
public class TokenCache {

    private static final String PREFS = "adal_token_cache";

    private final SharedPreferences mPrefs;

    TokenCache(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Forgets every token, so the next request signs in again. */
    public void removeAll() {
        mPrefs.edit().clear().apply();
    }

    AuthenticationResult get(String key) {
        String access = mPrefs.getString(key + ":access", null);
        return access == null ? null
                : new AuthenticationResult(access, mPrefs.getString(key + ":refresh", null));
    }

    void put(String key, AuthenticationResult result) {
        mPrefs.edit()
                .putString(key + ":access", result.getAccessToken())
                .putString(key + ":refresh", result.getRefreshToken())
                .apply();
    }
}
