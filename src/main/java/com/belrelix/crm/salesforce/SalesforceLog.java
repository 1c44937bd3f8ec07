package com.belrelix.crm.salesforce;

import android.content.Intent;

import com.belrelix.crm.CRMActivity;
import com.belrelix.meta.MetaScreenView;
import com.salesforce.androidsdk.rest.RestClient;
import com.salesforce.androidsdk.ui.SalesforceActivity;

/**
 * The Salesforce SDK's main activity, started by SalesforceAuthentication: the SDK signs in first,
 * then this reports the outcome to the registered listener and closes, back to the screen that
 * asked.
 */
public class SalesforceLog extends SalesforceActivity {

    /** Told whether the Salesforce sign-in succeeded. */
    public interface MyCustomObjectListener {
        void onSuccess(String title);

        void onError(String data);
    }

    /**
     * Static: SalesforceAuthentication registers on an instance it makes itself, not on the one
     * Android starts.
     */
    private static MyCustomObjectListener sListener;

    public void setCustomObjectListener(MyCustomObjectListener listener) {
        sListener = listener;
    }

    /** Signed in: the screen that started the sign-in resumes the fetch its button asked for. */
    @Override
    public void onResume(RestClient client) {
        CRMActivity.authSuccsess = true;
        MetaScreenView.authSuccsess = true;
        sListener.onSuccess(String.valueOf(getTitle()));
        finish();
    }

    /** The SDK's login activity is the only one started from here; leaving it fails the sign-in. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            sListener.onError("Salesforce sign-in cancelled");
            finish();
        }
    }
}
