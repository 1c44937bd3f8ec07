/*
 * Starts the Salesforce login flow and passes its outcome on to an authentication listener.
 * SalesforceAuthenticate registers this object on a new SalesforceLog, initialises the SDK and
 * launches the SalesforceLog activity. The onSuccess and onError callbacks are forwarded without
 * their arguments.
 */
package com.belrelix.dao.share;

import android.content.Context;
import android.content.Intent;

import com.belrelix.crm.salesforce.SalesforceLog;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.security.Encryptor;
import com.salesforce.androidsdk.ui.LoginActivity;

public class SalesforceAuthentication implements AuthenticationDAO, SalesforceLog.MyCustomObjectListener
{
    SalesforceAuthenticateDAOListener salesforceAuthenticateDAOListener ;
    private Context context;

    public SalesforceAuthentication(Context context)
    {
        this.context = context;
    }

    @Override
    public void DynamicsAuthenticate() {

    }

    @Override
    public void SalesforceAuthenticate() {

        SalesforceLog mSalesforcelogin = new SalesforceLog();
        mSalesforcelogin.setCustomObjectListener(this);
        // The SDK manager is set up with the key provider, SalesforceLog as main activity class
        // and the SDK login activity, before any activity is started.
        SalesforceSDKManager.initNative(context, new NativeKeyImpl(), SalesforceLog.class, LoginActivity.class);
        // No FLAG_ACTIVITY_NEW_TASK is added, so context needs to be an Activity for this start to
        // succeed.
        context.startActivity(new Intent(context,SalesforceLog.class));
    }

    @Override
    public void setDynamicsAuthenticateDAOListener(DynamicsAuthenticateDAOListener listener) {

    }

    @Override
    public void setSalesforceAuthenticateDAOListener(SalesforceAuthenticateDAOListener listener) {
        this.salesforceAuthenticateDAOListener = listener;
    }

    @Override
    public void onSuccess(String title)
    {
        // The title argument is not passed on.
        salesforceAuthenticateDAOListener.onSalesforceAuthenticateDAOFetchSuccess();
    }

    @Override
    public void onError(String data)
    {
        salesforceAuthenticateDAOListener.onSalesforceAuthenticateDAOFetchError();
    }

  /*
   * Implementation of the KeyInterface, which is referenced by SalesforceSDKManager, allows
   * for encrypting persistently stored values.
   */
    class NativeKeyImpl implements SalesforceSDKManager.KeyInterface {

        /**
         * The key depends only on name, hashed with two fixed texts. The same name therefore
         * always gives the same key, and stored values can be decrypted again later.
         */
        @Override
        public String getKey(String name) {

            String deviceHash = Encryptor.hash(name
                    + "<KEY_DATA_PLACEHOLDER>", name
                    + "<KEY_SECRET_PLACEHOLDER>");
            return deviceHash;
        }
    }
}
