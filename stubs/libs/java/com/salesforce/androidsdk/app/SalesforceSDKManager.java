// Stand-in for the Salesforce mobile SDK's SalesforceSDKManager (com.salesforce.androidsdk.app): the
// SDK's entry point, which knows the app's main and login activities and holds the signed-in client.
package com.salesforce.androidsdk.app;

import android.app.Activity;
import android.content.Context;

import com.salesforce.androidsdk.rest.ClientManager;

/** The SDK's single manager: set up by initNative, reached through getInstance. */
public class SalesforceSDKManager {

    /** Supplies the keys the SDK encrypts its stored values with. */
    public interface KeyInterface {
        String getKey(String name);
    }

    private static final SalesforceSDKManager INSTANCE = new SalesforceSDKManager();

    private final ClientManager mClientManager = new ClientManager();
    private Class<? extends Activity> mLoginActivity;

    /**
     * Sets the SDK up for the app: its main activity (a SalesforceActivity, which starts the sign-in
     * when there is no client yet) and the login activity. The key supplier is not used: this
     * stand-in stores nothing on the device.
     */
    public static void initNative(Context context, KeyInterface keyImpl, Class<? extends Activity> mainActivity,
                                  Class<? extends Activity> loginActivity) {
        INSTANCE.mLoginActivity = loginActivity;
    }

    public static SalesforceSDKManager getInstance() {
        return INSTANCE;
    }

    public ClientManager getClientManager() {
        return mClientManager;
    }

    public Class<? extends Activity> getLoginActivityClass() {
        return mLoginActivity;
    }

    /** Signs the user out: the client is dropped, so the next sign-in starts afresh. */
    public void logout(Activity frontActivity) {
        mClientManager.setRestClient(null);
    }
}
