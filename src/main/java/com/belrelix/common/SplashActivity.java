/*
 * Serves as the entry screen: it makes sure three runtime permissions are granted, waits a second
 * and then routes the app. Each onResume checks the permissions unless a request is already under
 * way. When all are granted, a delayed proceed runs; missing ones are requested through Dexter,
 * and a denial shows a retry dialog. proceed hands user, insight and learning-list deep links to
 * CustomUrlHandler and otherwise picks login or welcome by comparing the stored version with the
 * app version.
 */
package com.belrelix.common;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.service.PinLoginService;
import com.belrelix.utils.PermissionUtils;
import com.belrelix.utils.Utils;
import com.belrelix.welcome.WelcomeActivity;
import com.belrelix.winsight.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    
    /**
     * Delay in milliseconds between all permissions being granted and proceed running.
     */
    private static int SPLASH_TIME_OUT = 1000;
    private CustomUrlHandler mCustomUrlHandler;
    private String queryParameterForCustomUrl = "";
    /**
     * Cleared once a Dexter request starts, so the onResume after the system permission dialog
     * does not ask again; only onCreate sets it back to true.
     */
    public boolean mShouldRequestOnResumePermissions = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // On first run, stored PIN login state is reset before anything else.
        if (UserConfig.isFirstRun(this)) {
            PinLoginService pinLoginService = new PinLoginService(this);
            pinLoginService.reset();
        }
        mShouldRequestOnResumePermissions = true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (mShouldRequestOnResumePermissions) {
            checkAndRequestPermissions();
        }
    }
    
    public void checkAndRequestPermissions() {
        List<String> nonGrantedPermissionList = checkPermissions();
        // An empty list means nothing is missing, so the delayed proceed starts without a dialog.
        if (nonGrantedPermissionList.isEmpty()) {
            onAllPermissionsGranted();
        } else {
            requestPermissions(nonGrantedPermissionList);
        }
    }
    
    private List<String> checkPermissions() {
        List<String> requiredPermissions = getRequiredPermissions();
        List<String> nonGrantedPermissionList = PermissionUtils.getNonGrantedPermissions(this, requiredPermissions);
        return nonGrantedPermissionList;
    }
    
    private void requestPermissions(List<String> nonGrantedPermissionList) {
        // Dexter allows one request at a time, so a second call returns early and leaves the flag
        // unchanged.
        if (Dexter.isRequestOngoing()) {
            return;
        }
        mShouldRequestOnResumePermissions = false;
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    onAllPermissionsGranted();
                } else {
                    onAllPermissionsNotGranted();
                }
            }
            
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // No rationale is shown; the system request simply continues.
                token.continuePermissionRequest();
            }
        }, nonGrantedPermissionList.toArray(new String[0]));
    }
    
    private void onAllPermissionsGranted() {
        // The Handler posts to the main thread's looper, so proceed runs on the UI thread after
        // SPLASH_TIME_OUT.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                proceed();
            }
        }, SPLASH_TIME_OUT);
    }
    
    private void onAllPermissionsNotGranted() {
        new AlertDialog.Builder(this)
                .setTitle("Permission Not Granted")
                .setMessage("Please allow all the permissions to continue.")
                .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Try Again starts a fresh SplashActivity, whose onCreate sets the flag
                        // again so its onResume checks permissions anew.
                        startActivity(new Intent(SplashActivity.this, SplashActivity.class));
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    
    public void proceed() {
        Uri data = getIntent().getData();
        if (data != null) {
            try {
                decodeCustomUrl();
            } catch (NumberFormatException e) {
                // A known host whose id parameter is missing or not a number opens the app as usual.
                navigateToLogin();
            }
        } else {
            navigateToLogin();
        }
    }
    
    private void navigateToLogin() {
        // Matching stored and app versions go to login; a null or different stored version goes to
        // welcome. For example, stored "2.1" against app "2.2" opens WelcomeActivity.
        String storeVer = SystemConfig.getCurrentVersion(this);
        String currentVer = Utils.getAppVersion(this);
        if (storeVer != null) {
            if (storeVer.equals(currentVer)) {
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(this, WelcomeActivity.class);
                startActivity(i);
                finish();
            }
        } else {
            Intent i = new Intent(this, WelcomeActivity.class);
            startActivity(i);
            finish();
        }
    }
    
    private void decodeCustomUrl() {
        Uri data = getIntent().getData();
        if (data != null) {
            data.getScheme();
            String host = data.getHost();
            mCustomUrlHandler = new CustomUrlHandler(this);
            // Hosts match without regard to case; for example, host "Insight" with iid=42 calls
            // getInsightDetails(42, "Insight"). Integer.parseInt throws NumberFormatException on a
            // missing or non-numeric id, and proceed catches it.
            if (host.equalsIgnoreCase("user")) {
                queryParameterForCustomUrl = data.getQueryParameter("uid");
                mCustomUrlHandler.getUserProfileDetails(Integer.parseInt(queryParameterForCustomUrl), "OtherUserProfile");
            } else if (host.equalsIgnoreCase("insight")) {
                queryParameterForCustomUrl = data.getQueryParameter("iid");
                mCustomUrlHandler.getInsightDetails(Integer.parseInt(queryParameterForCustomUrl), "Insight");
            } else if (host.equalsIgnoreCase("learninglist")) {
                queryParameterForCustomUrl = data.getQueryParameter("llid");
                mCustomUrlHandler.getCollectionsDetails(Integer.parseInt(queryParameterForCustomUrl), "Collections");
            } else {
                // An unknown host with a logged-in user either restarts routing or just closes
                // this screen, depending on what else is in the task.
                if(UserConfig.getUserLoggedIn(this)) {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // The first entry from getRunningTasks is the current task; numActivities
                    // counts its activities, including this one.
                    int activityCount = am.getRunningTasks(2).get(0).numActivities;
                    if (activityCount < 2) { // SplashActivity is the base activity
                        navigateToLogin();
                    } else {
                        finish();
                    }
                } else{
                    navigateToLogin();
                }
            }
        } else {
            navigateToLogin();
        }
    }
    
    /**
     * The three permissions checked on every resume and requested through Dexter when missing.
     */
    public List<String> getRequiredPermissions() {
        List<String> requiredPermissions = new ArrayList<>();
        requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        requiredPermissions.add("android.permission.RECORD_AUDIO");
        requiredPermissions.add("android.permission.CAMERA");
        return requiredPermissions;
    }
    
}
