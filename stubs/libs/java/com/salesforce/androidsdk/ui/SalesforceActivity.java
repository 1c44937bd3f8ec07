// Stand-in for the Salesforce mobile SDK's SalesforceActivity (com.salesforce.androidsdk.ui): the base
// of an app's main activity, which signs in through the SDK's login activity when no one is signed in
// and hands the signed-in client to onResume(RestClient).
package com.salesforce.androidsdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.rest.RestClient;

/** An activity that needs a signed-in Salesforce client. */
public abstract class SalesforceActivity extends Activity {

    private boolean mLoginStarted;

    @Override
    protected void onResume() {
        super.onResume();
        RestClient client = SalesforceSDKManager.getInstance().getClientManager().peekRestClient();
        if (client != null) {
            onResume(client);
        } else if (!mLoginStarted) {
            // Once per activity: coming back without a client means the sign-in was left.
            mLoginStarted = true;
            startActivityForResult(new Intent(this, SalesforceSDKManager.getInstance().getLoginActivityClass()), 0);
        }
    }

    /** Called on every resume with a signed-in client. */
    public abstract void onResume(RestClient client);
}
