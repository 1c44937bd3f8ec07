/*
 * Persists app-wide settings in one private SharedPreferences file: server address, recorded app
 * version, PIN login and privacy-policy decline counters, first-launch flag, theme, premium status
 * and a timestamp. Each store method opens the file, writes one key through an editor and commits.
 * Each getter reads that key back with a fixed default. The theme is kept as JSON text produced
 * and parsed through JSONMarshal. The class holds no state of its own, so calls may come in any
 * order; a getter simply returns its default until the matching store has run.
 */
package com.belrelix.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrelix.domain.ServerAccessInfo;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.net.JSONMarshal;
import com.belrelix.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class SystemConfig {

    /**
     * Key names inside SYSTEM_FILE; renaming one leaves earlier stored values unreachable, and the
     * getters then fall back to their defaults.
     */
    private static final String PARAM_SERVER_ADDRESS = "serverAddress";
    private static final String PARAM_CURRENT_VERSION = "currentVersion";
    private static final String PARAM_LOGIN_ATTEMPT_COUNT = "loginAttemptCount";
    private static final String PARAM_PRIVACY_POLICY_DECLINE_ATTEMPT_COUNT = "privacyPolicyDeclineCount";
    /**
     * Name of the preferences file that every method opens in MODE_PRIVATE, so all keys share one
     * file.
     */
    private static final String SYSTEM_FILE = "systemConfig";
    private static final String PARAM_APP_FIRST_LAUNCH_FLAG = "appFirstLaunchFlag";
    private static final String PARAM_APP_THEME = "appTheme";
    private static final String PARAM_APP_PREMIUM_USER = "appPremiumUser";
    /**
     * Despite the key name, saveTimeStamp and getTimeStamp use this key to hold a raw long
     * timestamp.
     */
    private static final String PARAM_APP_TIME_OUT = "appTimeOut";

    /**
     * This function stores the server address
     * @param context
     * @param address
     */
    public static void storeServerAddress(Context context, String address){
        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE,MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PARAM_SERVER_ADDRESS,address);
        // commit writes to disk synchronously on the calling thread and returns a success flag,
        // which is not checked here.
        editor.commit();
    }

    /**
     * This function returns the stored server address
     * @param context
     */
    public static String getServerAddress(Context context) {
        String serverAddress = null;
        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        // Null until storeServerAddress has stored a value.
        serverAddress = pref.getString(PARAM_SERVER_ADDRESS,null);
        return serverAddress;
    }

    /**
     * This function stores current version that user used
     * @param context
     */
    public static void setCurrentVersion(Context context){
        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE,MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The version comes from Utils.getAppVersion at the time of the call rather than from an
        // argument, so it records whichever build is running.
        editor.putString(PARAM_CURRENT_VERSION,Utils.getAppVersion(context));
        editor.commit();
    }

    /**
     * This function returns current version that user used
     * @param context
     */
    public static String getCurrentVersion(Context context) {
        String version = null;
        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        // Null if setCurrentVersion has never been called.
        version = pref.getString(PARAM_CURRENT_VERSION,null);
        return version;
    }

    /**
     * This function stores the number of failed attempts
     * @param context
     * @param count
     */
    public static void storePinLoginCurrentAttemptCounter(Context context, int count){
        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE,MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The count is stored as given with no range check, so callers handle incrementing and
        // resetting it.
        editor.putInt(PARAM_LOGIN_ATTEMPT_COUNT,count);
        editor.commit();
    }

    /**
     * This function returns the number of failed attempts
     * @param context
     */
    public static int getPinLoginCurrentAttemptCounter(Context context){

        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        // Reads 0 when no counter has been stored yet.
        return pref.getInt(PARAM_LOGIN_ATTEMPT_COUNT,0);

    }
    /*
     * This function sets the first app running flag
     * @param context
     */
    public static void storeFirstAppLaunchFlag(Context context, boolean flag){

        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The same key is read by getFirstAppLaunchFlag, whose default is true.
        editor.putBoolean(PARAM_APP_FIRST_LAUNCH_FLAG,flag);
        editor.commit();
    }

    /**
     * This function returns the first app running flag
     * @param context
     */
    public static boolean getFirstAppLaunchFlag(Context context){

        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as a first launch until
        // storeFirstAppLaunchFlag(context, false) is stored.
        return pref.getBoolean(PARAM_APP_FIRST_LAUNCH_FLAG,true);

    }
    /**
     * This function stores the number of privacy policy declines
     * @param context
     * @param count
     */
    public static void storePrivacyPolicyDeclineCurrentAttemptCounter(Context context, int count){
        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE,MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PARAM_PRIVACY_POLICY_DECLINE_ATTEMPT_COUNT,count);
        editor.commit();
    }

    /**
     * This function returns the number of privacy policy declines
     * @param context
     */
    public static int getPrivacyPolicyDeclineCurrentAttemptCounter(Context context){

        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        // Reads 0 when no decline count has been stored yet.
        return pref.getInt(PARAM_PRIVACY_POLICY_DECLINE_ATTEMPT_COUNT,0);

    }


    /*
     * This function stores the user theme
     * @param context
     */
    public static void storeTheme(Context context, ThemeDetails theme){
        String themeJSONStr = null;
        // For a null theme the string stays null; SharedPreferences treats putString with null as
        // removing the key, so getTheme then returns null.
        if (theme!=null){
            themeJSONStr = JSONMarshal.themeDetailsToJSON(theme).toString();
        }
        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PARAM_APP_THEME,themeJSONStr);
        editor.commit();
    }
    /*
     * This function returns the user theme
     * @param context
     * @return ThemeDetails
     */
    public static ThemeDetails getTheme(Context context){
        ThemeDetails retVal = null;
        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        // Null here means no theme is stored, and the method returns null without parsing.
        String themeJSONStr = pref.getString(PARAM_APP_THEME,null);
        if (themeJSONStr != null){
            JSONObject themeJSON = null;
            try {
                themeJSON = new JSONObject(themeJSONStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Rebuilds the ThemeDetails from the parsed object, reversing the themeDetailsToJSON
            // step used in storeTheme.
            retVal = JSONMarshal.JSONtoThemeDetails(themeJSON);
        }

        return retVal;
    }

    public static void setPremiumUser(Context context, ServerAccessInfo.ServerAccessPrivilege serverAccessPrivilege){

        // This default of false covers a null privilege and any value other than BASIC or PLUS.
        boolean isPremiumUser = false;

        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (serverAccessPrivilege!= null){
                // Mapping: BASIC gives false and PLUS gives true.
                if (serverAccessPrivilege == ServerAccessInfo.ServerAccessPrivilege.BASIC){
                    isPremiumUser = false;
                }else if (serverAccessPrivilege == ServerAccessInfo.ServerAccessPrivilege.PLUS){
                    isPremiumUser = true;
                }
        }

        // The flag is always written, so a later call with null clears an earlier premium state.
        // For example, after PLUS stores true, passing null stores false.
        editor.putBoolean(PARAM_APP_PREMIUM_USER,isPremiumUser);
        editor.commit();

    }
    public static boolean getIsPremiumUser(Context context){

        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        // Reads false when setPremiumUser has never run.
        return pref.getBoolean(PARAM_APP_PREMIUM_USER,false);
    }

    public static void saveTimeStamp(Context context, long time){

        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored as a raw long; the caller decides the unit and meaning.
        editor.putLong(PARAM_APP_TIME_OUT,time);
        editor.commit();

    }
    public static long getTimeStamp(Context context){

        SharedPreferences pref = context.getSharedPreferences(SYSTEM_FILE, MODE_PRIVATE);
        // Reads 0L when saveTimeStamp has never been called.
        return pref.getLong(PARAM_APP_TIME_OUT,0L);
    }
}
