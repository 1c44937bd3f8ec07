// Stand-in for ADAL (Azure Active Directory Authentication Library for Android): a sign-in
// service, which signs in only in its own web view against the authority, so acquireToken here
// issues a token at once (or hands back the cached one) and calls back on the main thread.
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.NoSuchPaddingException;

/** Gets tokens for a resource from one authority. */
public class AuthenticationContext {

    private final String mAuthority;
    private final TokenCache mCache;

    /**
     * The exceptions are those of setting up the cache's encryption; this stand-in throws neither.
     */
    public AuthenticationContext(Context context, String authority, boolean validateAuthority)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        mAuthority = authority;
        mCache = new TokenCache(context);
    }

    public TokenCache getCache() {
        return mCache;
    }

    /**
     * Gives a token for the resource to the callback, on the main thread: the cached one for this
     * authority, resource and client id, else a newly issued one, which is then cached. Without a
     * resource or client id the callback gets an error.
     */
    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri,
                             String loginHint, final AuthenticationCallback<AuthenticationResult> callback) {
        final AuthenticationResult result;
        if (resource == null || resource.isEmpty() || clientId == null || clientId.isEmpty()) {
            result = null;
        } else {
            String key = mAuthority + "|" + resource + "|" + clientId;
            AuthenticationResult cached = mCache.get(key);
            result = cached != null ? cached
                    : new AuthenticationResult(UUID.randomUUID().toString(), UUID.randomUUID().toString());
            mCache.put(key, result);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onError(new IllegalArgumentException("resource and client id are required"));
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** Takes the result of the sign-in screen; this stand-in opens none, so there is nothing to do. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
