package com.belrelix.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.utils.Logger;
import com.microsoft.aad.adal.AuthenticationContext;
import com.salesforce.androidsdk.app.SalesforceSDKManager;

import java.io.File;

/**
 * The attempt counter is stored through SystemConfig rather than in a field, so it survives new
 * instances and app restarts.
 */
public class PinLoginService implements PinLoginController {

    private Context context;
    private AuthenticationContext mAuthContext;

    // maximum pin login attempt count
    private final int MAX_LOGIN_ATTEMPT_COUNTER = 3;

    // constructor for PinLoginService
    public PinLoginService(Context context) {
        this.context = context;
    }


    // Whenever user wants to authenticate himself/herself, this function is called with pinEntered.
    // This function initiates pin authentication and returns the result of authentication
    @Override
    public PinLoginOpCode pinLogin(String inputPin) {

        // Both a wrong length and a wrong pin count as a failed attempt. With a limit of 3,
        // failures one and two return an error code and the third resets the login.
        PinLoginOpCode pinLoginOpCode = null;

        // if pin length is invalid
        if (!isPinLengthValid(inputPin)) {
            // increase login attempt counter
            increaseLoginAttemptCounter();
            // if maximum attempt reached
            if (isAttemptCounterReached()) {
                // log user out
                reset();
                // The limit check runs after the increment, so the attempt that reaches 3 also
                // logs the user out.
                pinLoginOpCode = PinLoginOpCode.ERROR_PIN_MAX_ATTEMPTS;
            } else {
                pinLoginOpCode = PinLoginOpCode.ERROR_PIN_LENGTH_INVALID;
            }
        } else {
            if (!isPinValid(inputPin)) {
                // increase login attempt counter
                increaseLoginAttemptCounter();
                // if maximum attempt rises
                if (isAttemptCounterReached()) {
                    // log user out
                    reset();
                    pinLoginOpCode = PinLoginOpCode.ERROR_PIN_MAX_ATTEMPTS;
                } else {
                    pinLoginOpCode = PinLoginOpCode.ERROR_PIN_INVALID;
                }
            } else {
                // reset login attempt counter
                resetLoginAttemptCounter();
                // Any correct pin sets the counter back to 0. For example, two failures followed
                // by a success leave 0, not 2.
                pinLoginOpCode = PinLoginOpCode.SUCCESS;
            }
        }

        return pinLoginOpCode;

    }

    // function to reset user authentication
    // log user out, remove all the information stored for that user
    @Override
    public void reset() {
        // Resets the counter first, so the next login starts with a full 3 attempts.
        resetLoginAttemptCounter();
        // Disabling the receiver stops periodic fetches from starting after logout.
        stopPeriodicDataFetchBroadcast();
        // Each stored value is cleared with null or false. Any new per-user setting has to be
        // added here to be removed on logout.
        UserConfig.storePin(context, null);
        UserConfig.storeAuthenticationToken(context, null);
        UserConfig.storeAuth0RefreshToken(context,null);
        SystemConfig.storeServerAddress(context, null);
        UserConfig.setSystemTagList(context, null);
        UserConfig.setUserProfile(context, null);
        UserConfig.setUserLoggedIn(context, false);
        SystemConfig.storeTheme(context, null);
        UserConfig.setSystemCategories(context, null);
        UserConfig.setAvaiablityEmailMeFeature(context,false);
        UserConfig.setAvaiablityCustomTemplateFeature(context,false);
        SystemConfig.setPremiumUser(context,null);
        UserConfig.setCustomTemplates(context,null);
        UserConfig.setLastUsedTemplate(context,null);
        UserConfig.setDynamicsclientid(null,context);
        UserConfig.setDynamicsCrmUrl(null,context);
        UserConfig.setDynamicsToken(null,context);
        UserConfig.setDynamicsRefreshToken(null,context);
        UserConfig.setAvaiablityCRMActivityFeature(context,false);

        this.deleteDynamicsCredentials();

        //deleting custom Templates_Folder
        String basepath= Environment.getExternalStorageDirectory().toString();
        // Built on the external storage root. The folder and everything in it are deleted below.
        File file1=new File(basepath+"/com.belrelix.custom_template");
        deleteTemplateFolder(file1);

        //deleting UserId CLienID Chterrer , Share feature
        UserConfig.setAvaiablitySalesforceChatterFeature(context,false);
        UserConfig.setAvaiablitySalesforceFeature(context,false);
        UserConfig.setSalesforceClientid(null,context);
        // Requires the Context to be an Activity, otherwise the cast throws ClassCastException.
        SalesforceSDKManager.getInstance().logout((Activity)context);
        UserConfig.setSalesforceClientid(null, context);

        //Removing chatter feature

        UserConfig.setAvaiablitySalesforceChatterFeature(context, false);

        //removing Pin
        UserConfig.setPinLoginFeature(context, false);



    }
    /**
     * Clears WebView cookies in all cases. The ADAL token cache is cleared only if the
     * AuthenticationContext could be built.
     */
    public void deleteDynamicsCredentials(){

        try {

            // An exception here is swallowed, leaving mAuthContext unchanged. Cookie clearing
            // still runs.
            this.mAuthContext = new AuthenticationContext(context.getApplicationContext(), UserConfig.getDynamicsAuthority("currentAuthority",context), false);

        } catch (Exception e) {

        }
        // The CookieSyncManager instance must exist before getInstance() and sync() are called on
        // it.
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        if (this.mAuthContext != null) {
            this.mAuthContext.getCache().removeAll();

        }

    }

    // function to check if the pin entered is in valid length
    private boolean isPinLengthValid(String pin) {
        boolean result;

        // Only exactly 4 characters pass. For example, "123" and "12345" both count as failed
        // attempts.
        if (pin.length() == 4) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    // function to check if the pin entered matches the original pin or not
    private boolean isPinValid(String pin) {
        boolean result;

        if (pin == null) {
            result = false;
        } else {
            result = pin.equals(UserConfig.getPin(context));
        }

        return result;
    }

    // function to increase user pin login attempt counter
    private void increaseLoginAttemptCounter() {
        int counter = SystemConfig.getPinLoginCurrentAttemptCounter(context);
        counter += 1;
        SystemConfig.storePinLoginCurrentAttemptCounter(context, counter);
    }

    // function to reset user login attempt counter
    private void resetLoginAttemptCounter() {
        SystemConfig.storePinLoginCurrentAttemptCounter(context, 0);
    }

    // function to check if the initial maximum login attempt count reaches finish
    private boolean isAttemptCounterReached() {
        boolean result;

        int counter = SystemConfig.getPinLoginCurrentAttemptCounter(context);
        // Uses >= so that a stored counter above the limit is also treated as reached.
        if (counter >= MAX_LOGIN_ATTEMPT_COUNTER) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Stops fetching periodic data from HL Api
     */
    protected void stopPeriodicDataFetchBroadcast() {
        // Disable FetchPeriodicDataReciever from starting automatically from now on
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, FetchPeriodicDataReciever.class);
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Logger.d(Logger.LogFor.HL_SERVICE, "PinLoginService", "Periodic Data Fetch Broadcast stopped");
    }
    /**
     * Deletes depth first, because File.delete() fails on a directory that is not empty. The
     * results for child entries are ignored.
     */
    private boolean deleteTemplateFolder(File dir){

        if (dir.exists()){
            File[] files=dir.listFiles();
          // If the directory cannot be listed, true is returned and the directory itself is left
          // in place.
          if (files==null)
              return true;

            for (int i=0;i<files.length;i++){

                if (files[i].isDirectory()){
                    deleteTemplateFolder(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }

        // A directory that does not exist also ends up here, and delete() returns false for it.
        return dir.delete();
    }
}
