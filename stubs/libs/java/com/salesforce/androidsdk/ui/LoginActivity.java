// Stand-in for the Salesforce mobile SDK's LoginActivity (com.salesforce.androidsdk.ui): the SDK signs
// in only in its own web view against the Salesforce login service, so this plain stand-in signs in at
// once with a client for the configured instance (R.string.sf_instance_url) and returns RESULT_OK.
package com.salesforce.androidsdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.salesforce.androidsdk.R;
import com.salesforce.androidsdk.app.SalesforceSDKManager;
import com.salesforce.androidsdk.rest.RestClient;

/** The SDK's sign-in screen. */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SalesforceSDKManager.getInstance().getClientManager()
                .setRestClient(new RestClient(getString(R.string.sf_instance_url)));
        setResult(RESULT_OK);
        finish();
    }
}
