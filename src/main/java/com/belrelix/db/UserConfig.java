/*
 * Keeps the signed-in user's identity, tokens, feature-availability flags, cached JSON payloads
 * and small UI flags in one private SharedPreferences file, through static setter and getter pairs
 * that each take a Context. Each setter opens an editor, writes its key and commits synchronously;
 * the matching getter reads that key back with its own default of null, empty string, false or
 * true. JSON payloads are saved as strings and turned back into domain objects through JSONMarshal
 * on read, and a parse failure is printed and replaced by an empty list or null. The GCM token is
 * saved together with the app's versionCode and is only returned while that version still matches.
 * Several methods share one key string, so a write through one is seen through the other.
 */
package com.belrelix.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belrelix.domain.Categories;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.domain.Tag;
import com.belrelix.domain.User;
import com.belrelix.net.JSONMarshal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class holds no instance state; the only shared state is the
 * preferences file named by USER_FILE, which every method fetches again from the Context on each
 * call.
 */
public class UserConfig {
    /**
     * Name of the private preferences file. Every key below lives in this one file, so two methods
     * that write the same key string overwrite each other.
     */
    private static final String USER_FILE = "user";
    private static final String PARAM_SYSTEM_TAGS = "system_tags";
    private static final String PARAM_USER_PROFILE = "user_profile";
    private static final String PARAM_STORYBOARD_TEMPLATE = "storyboard_template";
    private static final String PARAM_PIN = "pin";
    private static final String PARAM_GCM_TOKEN = "gcm_token";
    private static final String PARAM_APP_VERSION = "app_version";

    /**
     * PARAM_ID and PARAM_USER_ID hold the same key string, so both constants name one stored
     * value.
     */
    private static final String PARAM_ID = "id";
    private static final String PARAM_USER_LOGGED_IN = "user_logged_in";
    private static final String PARAM_SYSTEM_CATEGORIES = "system_categories";
    private static final String PARAM_IS_AVAILABLE_SYSTEM_CATEGORIES = "is_available_system_categories";
    private static final String PARAM_IS_AVAILABLE_EMAIL_ME = "is_available_mail_me";
    private static final String PARAM_IS_AVAILABLE_SHARE = "is_available_share";
    private static final String PARAM_IS_AVAILABLE_ADD_CONTACT = "is_available_add_contact";
    private static final String PARAM_IS_AVAILABLE_ADD_OPPORTUNITY = "is_available_add_opportunity";
    private static final String PARAM_IS_AVAILABLE_CRMACTIVITY = "is_available_crmactivity";
    private static final String PARAM_IS_AVAILABLE_SALESFORCE = "is_available_salesforce";
    private static final String PARAM_IS_AVAILABLE_CHATTER = "is_available_chatter";
    private static final String PARAM_AUTHENTICATION_TOKEN = "authentication_token";
    private static final String PARAM_REFRESH_AUTHENTICATION_TOKEN = "refresh_authentication_token";
    private static final String PARAM_IS_AVAILABLE_CUSTOM_TEMPLATE = "is_available_custom_template";
    private static final String PARAM_FIRST_RUN = "first_run";
    private static final String PARAM_TIP_ZOOM = "tip_zoom";
    private static final String PARAM_USER_ID = "id";
    private static final String PARAM_CUSTOM_TEMPLATES = "custom_templates";
    private static final String PARAM_SEARCH_HISTORY = "search_history";
    private static final String PARAM_LAST_USED_TEMPLATE = "last_used_templates";
    private static final String PARAM_ACCESS_CODE = "accessCode";
    private static final String PARAM_PIN_LOGIN = "pin_login";

    /**
     * commit writes synchronously and blocks the calling thread until the write is done; its
     * boolean result is ignored here and in every other setter in this class.
     */
    public static void storePin(Context context, String pin) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PARAM_PIN, pin);
        editor.commit();
    }

    /**
     * Returns null when no PIN has been stored yet.
     */
    public static String getPin(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        return pref.getString(PARAM_PIN, null);
    }

    /**
     * Reads the same "id" key that storeUserID and storeUserNumId both write, so whichever of
     * those ran last decides the value; null if neither has run.
     */
    public static String getUserID(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getString(PARAM_ID, null);
    }
    public static void storeUserID(Context context, String id) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PARAM_ID, id);
        editor.commit();
    }

    /**
     * Writes PARAM_ID exactly as storeUserID does, so the two setters overwrite each other's
     * value.
     */
    public static void storeUserNumId(Context context, String id) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PARAM_ID, id);
        editor.commit();
    }

    /**
     * Returns the same value as getUserID, since both read PARAM_ID with a null default.
     */
    public static String getUserNumID(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getString(PARAM_ID, null);
    }

    /**
     * The parameter named id is the boolean flag itself, stored under the storyboard template key.
     */
    public static void storeStoryBoardTemplate(Context context, boolean id) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_STORYBOARD_TEMPLATE, id);
        editor.commit();
    }

    /**
     * Reads false until storeStoryBoardTemplate has stored a value.
     */
    public static boolean getStoryBoardTemplate(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_STORYBOARD_TEMPLATE, false);
    }

    public static void setUserLoggedIn(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_USER_LOGGED_IN, flag);
        editor.commit();
    }

    /**
     * With the false default, an install where setUserLoggedIn has never run reads as logged out.
     */
    public static boolean getUserLoggedIn(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_USER_LOGGED_IN, false);
    }

    /**
     * This function is to set the Sytem tags object.
     *
     * @param context
     * @param obj
     */
    public static void setSystemTagList(Context context, JSONObject obj) {
        // A null object is written as a null string, which removes the key, so a later
        // getSystemTagList falls back to its empty default.
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (obj != null) {
            editor.putString(PARAM_SYSTEM_TAGS, obj.toString());
        } else {
            editor.putString(PARAM_SYSTEM_TAGS, null);
        }
        editor.commit();
    }

    /**
     * This function is getting System TagList
     *
     * @param context
     * @return
     */
    public static List<Tag> getSystemTagList(Context context) {
        String TagSet;
        List<Tag> systemTagList = new ArrayList<Tag>();
        try {
            // With nothing stored the default is an empty string, which new JSONObject rejects
            // with a JSONException. The broad catch also takes any exception from the marshal
            // step, and in each such case the empty list created above is returned, so the caller
            // never receives null.
            TagSet = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getString(PARAM_SYSTEM_TAGS, "");
            systemTagList = JSONMarshal.JSONtoSystemTagsList(new JSONObject(TagSet));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemTagList;
    }

    /**
     * This function is to set the User profile object.
     *
     * @param context
     * @param userProfile
     */
    public static void setUserProfile(Context context, JSONObject userProfile) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Passing null removes the stored profile, after which getUserProfile returns null.
        if (userProfile != null) {
            editor.putString(PARAM_USER_PROFILE, userProfile.toString());
        } else {
            editor.putString(PARAM_USER_PROFILE, null);
        }
        editor.commit();
    }

    /**
     * This function is getting User profile
     *
     * @param context
     * @return
     */
    public static User getUserProfile(Context context) {
        String strUserProfile;
        User userProfile = null;
        try {
            // Unlike the tag and category readers, this returns null when nothing is stored: the
            // empty default fails to parse and userProfile keeps its initial null. Only
            // JSONException is caught, so any other exception from the marshal step reaches the
            // caller.
            strUserProfile = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getString(PARAM_USER_PROFILE, "");
            userProfile = JSONMarshal.JSONtoUserProfile(new JSONObject(strUserProfile));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userProfile;
    }

    /**
     * This function store GCM token in shared preference
     *
     * @param context
     * @param gcmToken
     */
    public static void setGCMToken(Context context, String gcmToken) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        // Token and version go into one editor and one commit, so both are written together.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PARAM_GCM_TOKEN, gcmToken);

        // The app version is stored so the token is discarded after an app update.
        editor.putInt(PARAM_APP_VERSION, getAppVersion(context));
        editor.commit();
    }

    /**
     * This function get GCM token from shared preference
     *
     * @param context
     * @return
     */
    public static String getGCMToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        String gcmToken = pref.getString(PARAM_GCM_TOKEN, null);
        // A missing or empty token is reported as an empty string rather than null, so callers
        // test for emptiness.
        if (TextUtils.isEmpty(gcmToken)) {
            return "";
        }

        // Check if app was updated; if so, it must clear the gcmToken
        // since the gcmToken could have changed.
        int registeredVersion = pref.getInt(PARAM_APP_VERSION, -1);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return gcmToken;
    }

    /**
     * Looks up this app's own package in the PackageManager with no extra flags and returns its
     * versionCode. The checked NameNotFoundException is wrapped in a RuntimeException, so callers
     * need no try block.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * This function is to set the System categories object.
     *
     * @param context
     * @param obj
     */
    public static void setSystemCategories(Context context, JSONObject obj) {

        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // As with the tag list, null removes the key and the reader then falls back to an empty
        // list.
        if (obj != null) {
            edit.putString(PARAM_SYSTEM_CATEGORIES, obj.toString());
        } else {
            edit.putString(PARAM_SYSTEM_CATEGORIES, null);
        }
        edit.commit();
    }

    /**
     * This function is getting System categories
     *
     * @param context
     * @return
     */
    public static List<Categories> getSystemCategories(Context context) {
        String strSystemCategories;
        List<Categories> systemCategoriesList = new ArrayList<Categories>();
        try {
            // Missing data yields an empty list: the empty default fails to parse, the
            // JSONException is printed, and the list created above is returned. Only JSONException
            // is caught here.
            strSystemCategories = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getString(PARAM_SYSTEM_CATEGORIES, "");
            systemCategoriesList = JSONMarshal.JSONtoSystemCategoriesList(new JSONObject(strSystemCategories));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return systemCategoriesList;
    }

    /**
     * Each feature flag from here on is a setter and an is...Avaiable getter over one boolean key,
     * all with a false default, so every feature reads as unavailable until its setter has run.
     */
    public static void setAvaiablitySystemCategories(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_IS_AVAILABLE_SYSTEM_CATEGORIES, flag);
        editor.commit();
    }

    public static boolean isSystemCategoriesAvaiable(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_IS_AVAILABLE_SYSTEM_CATEGORIES, false);
    }

    public static void setAvaiablityEmailMeFeature(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_IS_AVAILABLE_EMAIL_ME, flag);
        editor.commit();
    }

    public static boolean isEmailMeFeatureAvaiable(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_IS_AVAILABLE_EMAIL_ME, false);
    }

    public static boolean isCRMActivityFeatureAvaiable(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_IS_AVAILABLE_CRMACTIVITY, false);
    }

    public static void setAvaiablityCRMActivityFeature(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_IS_AVAILABLE_CRMACTIVITY, flag);
        editor.commit();
    }

    public static void setAvaiablityAddnewContactFeature(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_IS_AVAILABLE_ADD_CONTACT, flag);
        editor.commit();
    }

    public static boolean isAddnewContactFeatureAvaiable(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_IS_AVAILABLE_ADD_CONTACT, false);
    }

    public static void setAvaiablityAddnewOpportunityFeature(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_IS_AVAILABLE_ADD_OPPORTUNITY, flag);
        editor.commit();
    }

    public static boolean isAddnewOpportunityFeatureAvaiable(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_IS_AVAILABLE_ADD_OPPORTUNITY, false);
    }

    /**
     * Stores the Dynamics flag under the is_available_share key; this method pair is the only code
     * here that reads or writes that key.
     */
    public static void setAvaiablityDynamicsFeature(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_IS_AVAILABLE_SHARE, flag);
        editor.commit();
    }

    /**
     * Reads is_available_share and returns false until setAvaiablityDynamicsFeature has been
     * called.
     */
    public static boolean isDynamicsFeatureAvaiable(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_IS_AVAILABLE_SHARE, false);
    }

    public static void setAvaiablitySalesforceFeature(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_IS_AVAILABLE_SALESFORCE, flag);
        editor.commit();
    }

    public static boolean isSalesforceFeatureAvaiable(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_IS_AVAILABLE_SALESFORCE, false);
    }

    /**
     * Chatter has its own key, separate from the Salesforce flag, so setting one leaves the other
     * unchanged.
     */
    public static void setAvaiablitySalesforceChatterFeature(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_IS_AVAILABLE_CHATTER, flag);
        editor.commit();
    }

    public static boolean isSalesforceChatterFeatureAvaiable(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_IS_AVAILABLE_CHATTER, false);
    }

    public static void setAvaiablityCustomTemplateFeature(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_IS_AVAILABLE_CUSTOM_TEMPLATE, flag);
        editor.commit();
    }

    public static boolean isCustomTemplateFeatureAvaiable(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_IS_AVAILABLE_CUSTOM_TEMPLATE, false);
    }

    /**
     * This function is to set the Search History
     *
     * @param context
     */
    public static void setSearchHistory(Context context, List<String> terms) {
        // Replaces any earlier history with the entries in list order as one JSON array string;
        // terms must not be null because the loop iterates it directly, while an empty list stores
        // "[]".
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        JSONArray arr = new JSONArray();
        for (String term : terms) {
            arr.put(term);
        }
        edit.putString(PARAM_SEARCH_HISTORY, arr.toString());
        edit.commit();
    }

    /**
     * This function is getting Search History
     *
     * @param context
     * @return
     */
    public static List<String> getSearchHistory(Context context) {
        // Never returns null: a missing key or an unparsable string both yield a new empty list.
        // Example: a stored ["a","b"] comes back as a two-element list a, b in that order.
        String list = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getString(PARAM_SEARCH_HISTORY, null);
        List<String> list1;
        if (list == null) {
            list1 = new ArrayList<String>();
        } else {
            try {
                JSONArray arr = new JSONArray(list);
                list1 = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    // optString gives each entry as text, converting non-string values to their
                    // string form instead of throwing.
                    list1.add(arr.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list1 = new ArrayList<String>();
            }
        }
        return list1;
    }

    /**
     * This function is to set the Custom Templates object.
     *
     * @param context
     * @param obj
     */
    public static void setCustomTemplates(Context context, JSONObject obj) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (obj != null) {
            // A null object is stored as an empty string rather than removed; getCustomTemplates
            // treats an empty value and an absent key the same way.
            editor.putString(PARAM_CUSTOM_TEMPLATES, obj.toString());
        } else {
            editor.putString(PARAM_CUSTOM_TEMPLATES, "");
        }
        editor.commit();
    }

    /**
     * This function is getting Custom Templates
     *
     * @param context
     * @return
     */
    public static List<CustomTemplates> getCustomTemplates(Context context) {
        String strSystemCustomTemplates;
        List<CustomTemplates> systemCustomTemplates = new ArrayList<CustomTemplates>();

        try {

            strSystemCustomTemplates = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getString(PARAM_CUSTOM_TEMPLATES, "");
            // An empty or missing value returns null at once, while a stored string that fails to
            // parse falls through to return the empty list. A caller therefore sees null for
            // nothing saved and an empty list for saved data that could not be read.
            if (!TextUtils.isEmpty(strSystemCustomTemplates)) {
                systemCustomTemplates = JSONMarshal.JSONtoCustomTemplate(new JSONObject(strSystemCustomTemplates), context);
            } else {
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return systemCustomTemplates;
    }

    /**
     * This function is to store the last used template.
     *
     * @param context
     * @param mLastUsedTemplate
     */
    public static void setLastUsedTemplate(Context context, CustomTemplates mLastUsedTemplate) {
        // Starts as an empty string, so passing null overwrites any stored template with "", which
        // getLastUsedTemplate reads back as null.
        String mLastUsedTemplateResponse = "";
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        if (mLastUsedTemplate != null) {
            // The template is converted to its JSON string through JSONMarshal, which also
            // receives the context.
            mLastUsedTemplateResponse = JSONMarshal.LastUsedTemplateToJSON(mLastUsedTemplate, context);
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PARAM_LAST_USED_TEMPLATE, mLastUsedTemplateResponse);
        editor.commit();
    }

    /**
     * To get the last used template, or null if none is stored
     */
    public static CustomTemplates getLastUsedTemplate(Context context) {
        String lastUsedTemplateJSON;
        CustomTemplates mLastUsedTemplate = null;
        lastUsedTemplateJSON = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getString(PARAM_LAST_USED_TEMPLATE, "");
        // An empty or missing value means no template is stored, and null is returned without
        // parsing; a parse failure also leaves the result null.
        if (TextUtils.isEmpty(lastUsedTemplateJSON)) {
            mLastUsedTemplate = null;
        } else {
            try {
                mLastUsedTemplate = JSONMarshal.JSONtoLastUsedTemplate(new JSONObject(lastUsedTemplateJSON), context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mLastUsedTemplate;
    }

    public static void storeAuth0RefreshToken(Context context, String refreshToken) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The refresh token has its own key, separate from the authentication token, so storing
        // one leaves the other untouched.
        editor.putString(PARAM_REFRESH_AUTHENTICATION_TOKEN, refreshToken);
        editor.commit();

    }

    public static String getAuth0RefreshToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        // Defaults to an empty string, not null, so an absent refresh token reads as "".
        return pref.getString(PARAM_REFRESH_AUTHENTICATION_TOKEN, "");
    }


    public static void storeAuthenticationToken(Context context, String token) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PARAM_AUTHENTICATION_TOKEN, token);
        editor.commit();
    }

    public static String getAuthenticationToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        // Same empty-string default as the refresh token, unlike the Dynamics getters further
        // down, which default to null.
        return pref.getString(PARAM_AUTHENTICATION_TOKEN, "");
    }

    public static void setDynamicsclientid(String value, Context context) {

        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The key "client_id" is a literal here, not one of the constants above.
        // getDynamicsclientid takes its key as an argument, so a caller must pass this same
        // literal to read the value back.
        editor.putString("client_id", value);
        editor.commit();

    }

    /**
     * Reads whichever key the caller passes and returns null if it is absent; nothing ties this
     * method to "client_id".
     */
    public static String getDynamicsclientid(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void setSalesforceClientid(String value, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stored under "clientidsalesforce"; getSalesforceClientid must be called with that key to
        // read it back.
        editor.putString("clientidsalesforce", value);
        editor.commit();


    }

    public static String getSalesforceClientid(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        // The same plain lookup with a null default as the other key-taking getters, so any of
        // them returns the same value when given the same key.
        return prefs.getString(key, null);
    }

    public static void setDynamicsCrmUrl(String value, Context context) {

        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored under "Crm_URL"; getDynamicsCrmUrl needs that exact key, including its case.
        editor.putString("Crm_URL", value);
        editor.commit();

    }

    public static String getDynamicsCrmUrl(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void setDynamicsToken(String token, Context context) {

        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored under "tokenId"; getDynamicsToken must be passed that key to read it.
        editor.putString("tokenId", token);
        editor.commit();
    }

    public static String getDynamicsToken(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void setDynamicsRefreshToken(String token, Context context) {

        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored under "refreshId", separate from the refresh token kept under
        // PARAM_REFRESH_AUTHENTICATION_TOKEN.
        editor.putString("refreshId", token);
        editor.commit();

    }

    public static String getDynamicsRefreshToken(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }


    public static void storeDynamicsAuthority(String Authority, Context context) {

        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored under "currentAuthority"; getDynamicsAuthority must be passed that key to read
        // it.
        editor.putString("currentAuthority", Authority);
        editor.commit();
    }

    public static String getDynamicsAuthority(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void setUserTipZoom(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_TIP_ZOOM, flag);
        editor.commit();
    }

    public static boolean isUserTipZoom(Context context) {
        // Reads false until setUserTipZoom has stored a value.
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_TIP_ZOOM, false);
    }

    public static void setFirstRun(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_FIRST_RUN, flag);
        editor.commit();
    }

    public static boolean isFirstRun(Context context) {
        // Unlike every other boolean here, this defaults to true, so an install counts as a first
        // run until setFirstRun stores false.
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_FIRST_RUN, true);
    }


    public static void setPinLoginFeature(Context context, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PARAM_PIN_LOGIN, flag);
        editor.commit();
    }

    public static boolean isPinLoginFeatureAvaiable(Context context) {
        // Defaults to false, so PIN login reads as unavailable until setPinLoginFeature has stored
        // true.
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getBoolean(PARAM_PIN_LOGIN, false);
    }

}
