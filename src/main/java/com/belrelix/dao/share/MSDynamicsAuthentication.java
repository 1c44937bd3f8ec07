/*
 * Signs the user in to the CRM service with ADAL and stores the resulting tokens.
 * DynamicsAuthenticate reads the client id and CRM URL, then sends a request whose error response
 * carries the authority. Retrofit reports that response through failure, which takes the authority
 * URL from the challenge header, stores it and calls login. login starts an interactive token
 * request on the Activity held as context, and ADAL answers through onSuccess or onError;
 * startActivityForResult forwards an activity result to ADAL.
 */
package com.belrelix.dao.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.belrelix.crm.dynamics.CrmDynamicsServices.NetworkCalls;
import com.belrelix.crm.dynamics.DynamicsInterceptor;
import com.belrelix.db.UserConfig;
import com.belrelix.winsight.R;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class MSDynamicsAuthentication implements AuthenticationDAO, Callback<Response>, AuthenticationCallback<AuthenticationResult> {

    /**
     * Created by login and again by startActivityForResult from the stored authority; it stays
     * null until one of them builds it.
     */
    public AuthenticationContext mAuthContext;
    public String authority;
    public DynamicsAuthenticateDAOListener mDynamicsAuthenticateDAOListener;
    private Context context;
    /**
     * clientId and crmURL are set by DynamicsAuthenticate and read by login, so login depends on
     * DynamicsAuthenticate having run first on this instance.
     */
    private String clientId = null;
    private String crmURL = null;

    public MSDynamicsAuthentication(Context context) {
        this.context = context;
    }

    @Override
    public void SalesforceAuthenticate() {

    }

    @Override
    public void setSalesforceAuthenticateDAOListener(SalesforceAuthenticateDAOListener listener) {

    }

    @Override
    public void DynamicsAuthenticate() {
        clientId = UserConfig.getDynamicsclientid("client_id", context);
        crmURL = UserConfig.getDynamicsCrmUrl("Crm_URL", context);
        if (crmURL != null) {
            // The reply is handled in failure, where the challenge header is read; success does
            // nothing with it.
            NetworkCalls.getAuthority(crmURL, this);
        } else
            Toast.makeText(context.getApplicationContext(), "EndPoint can't be null", Toast.LENGTH_LONG).show();

    }

    @Override
    public void setDynamicsAuthenticateDAOListener(DynamicsAuthenticateDAOListener listener) {
        mDynamicsAuthenticateDAOListener = listener;
    }


    /**
     * Forwards an activity result to ADAL with a context rebuilt from the stored authority. A
     * result code of 2001 instead finishes the Activity, clears WebView cookies and the token
     * cache, and shows a login error. If building the context throws, mAuthContext keeps its
     * earlier value, and if that is null the result is dropped. The context must be an Activity
     * for the finish calls.
     */
    public void startActivityForResult(int requestCode, int resultCode, Intent data) {

        authority = UserConfig.getDynamicsAuthority("currentAuthority", context);
        try {
            mAuthContext = new AuthenticationContext(
                    context.getApplicationContext(), authority, false);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        if (mAuthContext != null) {
            if (resultCode == 2001) {
                ((Activity) context).finish();
            }

            if (resultCode != 2001) {
                mAuthContext.onActivityResult(requestCode,
                        resultCode, data);
            } else {
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
                mAuthContext.getCache().removeAll();
                Toast.makeText(
                        context,
                        context.getString(R.string.login_error),
                        Toast.LENGTH_LONG).show();

                ((Activity) context).finish();
            }
        }

        Log.e("", "insede method startActivityForResult()");
    }

    @Override
    public void success(Response response, Response response2) {

    }

    public void login() {

        // Reads back the authority just stored by failure; an empty value shows an error toast
        // instead of requesting a token.
        authority = UserConfig.getDynamicsAuthority("currentAuthority", context);

        if (!authority.equals("")) {
            try {
                mAuthContext = new AuthenticationContext(
                        context.getApplicationContext(), authority, false);

                // Requests a token for the CRM URL as resource, using the stored client id, an
                // empty login hint and this as callback. The context must be an Activity, or the
                // cast throws and the catch turns it into a toast.
                mAuthContext.acquireToken((Activity) context, crmURL, clientId,
                        "humanlearningwinsight://dynamics", "", this);

            } catch (Exception ex) {

                Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(context, "authority_error", Toast.LENGTH_LONG)
                    .show();
        }

    }

    @Override
    public void failure(RetrofitError error) {
        // The authority URL is taken from the WWW-Authenticate header of the challenge response
        // (header names are case-insensitive: servers may send "Www-Authenticate")
        boolean isAuthenticateHeader = false;
        if (error.getResponse() != null) {
            for (Header header : error.getResponse().getHeaders()) {
                if (header.getName() != null) {
                    if (header.getName().equalsIgnoreCase("WWW-Authenticate")
                            && header.getValue().indexOf("https://") >= 0) {
                        isAuthenticateHeader = true;
                        String tempAuthority = header.getValue().substring(
                                header.getValue().indexOf("https://"));
                        UserConfig.storeDynamicsAuthority(tempAuthority, context);
                        login();
                        break;
                    }
                }
            }
        }
        // Reached when there is no error response or no matching header; the listener then gets
        // the error callback.
        if (!isAuthenticateHeader) {
            mDynamicsAuthenticateDAOListener.onDynamicsAuthenticateDAOFetchError();
        }
    }

    @Override
    public void onSuccess(AuthenticationResult authenticationResult) {
        // Both tokens are stored first, and the access token is then read back under tokenId, so
        // the interceptor holds the stored value before the listener is told.
        UserConfig.setDynamicsToken(authenticationResult.getAccessToken(), context);
        UserConfig.setDynamicsRefreshToken(authenticationResult.getRefreshToken(), context);
        DynamicsInterceptor.setCurrentSessionToken(context, UserConfig.getDynamicsToken("tokenId", context));
        mDynamicsAuthenticateDAOListener.onDynamicsAuthenticateDAOFetchSuccess();

    }

    @Override
    public void onError(Exception exc) {
        mDynamicsAuthenticateDAOListener.onDynamicsAuthenticateDAOFetchError();

    }
}
