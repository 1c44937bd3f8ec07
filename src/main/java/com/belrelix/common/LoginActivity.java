/*
 * Runs the sign-in screen. It shows either an email/password form or a PIN form, checks the input,
 * and hands credentials to service controllers whose results come back through the listener
 * interfaces this activity implements. A successful full login runs a chain of fetches: privacy
 * policy acceptance when the server returns a policy, then user profile, community features,
 * system tags, system categories and theme. The chain ends in proceed(), which opens
 * NavigationTrayActivity and finishes this activity. A PIN login jumps straight to the theme
 * fetch. The isPinLogin flag and the privacyPolicy field are shared state that later callbacks
 * read to choose the next step, and the background shows animated, faint white bubbles.
 */
package com.belrelix.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.SystemDAO;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.dialog.PrivacyPolicyDialog;
import com.belrelix.domain.Categories;
import com.belrelix.domain.Collections;
import com.belrelix.domain.DynamicsConfiguration;
import com.belrelix.domain.Insight;
import com.belrelix.domain.PrivacyPolicy;
import com.belrelix.domain.SalesforceConfiguration;
import com.belrelix.domain.SalesforceConfigurationController;
import com.belrelix.domain.Tag;
import com.belrelix.domain.ThemeDetails;
import com.belrelix.domain.User;
import com.belrelix.service.CommunityFeaturesListService;
import com.belrelix.service.DynamicsConfigrationController;
import com.belrelix.service.DynamicsService;
import com.belrelix.service.FetchPeriodicDataReciever;
import com.belrelix.service.ForgotPasswordController;
import com.belrelix.service.ForgotPasswordService;
import com.belrelix.service.FullLoginController;
import com.belrelix.service.FullLoginService;
import com.belrelix.service.PinLoginController;
import com.belrelix.service.PinLoginService;
import com.belrelix.service.PrivacyPolicyController;
import com.belrelix.service.PrivacyPolicyService;
import com.belrelix.service.SalesforceService;
import com.belrelix.service.SystemCategoriesController;
import com.belrelix.service.SystemCategoriesService;
import com.belrelix.service.SystemTagsController;
import com.belrelix.service.SystemTagsService;
import com.belrelix.service.UserProfileController;
import com.belrelix.service.UserProfileService;
import com.belrelix.utils.Constants;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.NetworkUtils;
import com.belrelix.utils.ShowAlertsUtils;
import com.belrelix.views.custom.progressbar.HLCircularProgressBar;
import com.belrelix.winsight.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registers itself as the listener on every controller it creates, so each asynchronous step of
 * the login chain comes back into this class through one of these callback methods.
 */
public class LoginActivity extends AppCompatActivity implements FullLoginController.FullLoginServiceListener, UserProfileController.UserProfileFetchListener, SystemTagsController.SystemTagsFetchListener, PrivacyPolicyDialog.PrivacyPolicyDialogUserInputListener, PrivacyPolicyController.PrivacyPolicyServiceListener, SystemDAO.SystemThemeDAOListener, SystemCategoriesController.SystemCategoriesFetchListener, DynamicsConfigrationController.DynamicsServiceListener, SalesforceConfigurationController.SalesforceServiceListener, View.OnClickListener, ForgotPasswordController.ForgotPasswordListener {

    /**
     * Created in initServices(); initLayout() and pinLogin() depend on it, so initServices() must
     * run before them.
     */
    private FullLoginController fullLoginCtr;
    private PinLoginController pinLoginCtr;
    private PrivacyPolicyController privacyPolicyCtr;
    private UserProfileController mUserProfileController;
    private EditText mEdtEmail;
    private EditText mEdtPassword;
    private EditText mEdtEnterPin;
    private RelativeLayout mLoginMainLay;
    private RelativeLayout mPinLoginMainLay;
    private Button btnLogin;
    private TextView tvForgotPassword;
    private SystemTagsController mSystemTagsController;
    /**
     * Replaced on each fetchTheme() call; its theme callbacks are what finally call proceed().
     */
    private SystemDAO mSystemDao;
    private PrivacyPolicyDialog privacyPolicyDialog;
    /**
     * Kept from onFullLoginCompleted so that accepting the policy can send its version and
     * declining can reopen its content URI.
     */
    private PrivacyPolicy privacyPolicy;
    private HLCircularProgressBar mProgressBar;
    private Context mContext;
    private View backgroundView;
    /**
     * One of three optional navigation targets read from the launch intent in onCreate();
     * proceed() forwards whichever one was set.
     */
    private Collections mNotificationCollection;
    private CommunityFeaturesListService mCommunityFeatureController;


    /**
     * Broadcast at most once while the stored first-launch flag is true;
     * sendFirstAppLaunchBroadcast() clears the flag afterwards.
     */
    public static final String FIRST_APP_LAUNCH_ACTION = "com.belrelix.winsight.intent.action.APP_FIRST_LAUNCH";
    /**
     * Filled by initBubbleViews() and then walked by initAnimation(), so initBubbleViews() must
     * run first or no bubble is animated.
     */
    private List<View> bubbles = new ArrayList<View>();
    /**
     * A new dialog is built on each tap of the forgot-password link; the three fields below always
     * point at the most recently built one.
     */
    private Dialog dialogForgotPassword;
    private EditText mEdtEmailForForgotPassword;
    private Button btnRequestForNewPassword;
    private ImageView imgCancelPopupForgotPassword;

    private ForgotPasswordController forgotPasswordController;

    /**
     * Selects which of the two login layouts changeLayout() shows.
     */
    public enum LoginType {
        FULL_LOGIN(0),
        PIN_LOGIN(1);

        private int value;

        private LoginType(int value) {
            this.value = value;
        }
    }


    private SystemCategoriesController mSystemCategoriesController;

    /**
     * Null unless the activity was launched with a FROM_NOTIFICATION extra; it takes priority over
     * the user and collection targets in proceed().
     */
    private Insight mNotificationInsight = null;
    /**
     * Zero means no user target, because proceed() only forwards USER_ID when this is non-zero.
     */
    private int mNotificationUserId;
    private String mNotificationUserName;

    /**
     * Handles the keyboard's Go action on the PIN field only. Other fields and other actions fall
     * through without doing anything.
     */
    TextView.OnEditorActionListener goActionListnr = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Masks off flag bits so only the action code is compared, even when the IME adds
            // extra flags to actionId.
            int result = (actionId & EditorInfo.IME_MASK_ACTION);

            switch (result) {
                case EditorInfo.IME_ACTION_GO:
                    if (v == mEdtEnterPin) {
                        pinLogin();
                    }
                    break;
            }
            return false; // pass on to other listeners.
        }
    };

    /**
     * Attached to the email and password fields so the login button state is updated after every
     * edit, including the programmatic clears in changeLayout().
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkFieldsForEmptyValues();
        }
    };
    /**
     * Set by fullLogin() and pinLogin() before the server check. onFullLoginCompleted reads it to
     * choose between the full fetch chain and the theme-only chain.
     */
    private boolean isPinLogin = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up in init() come from this layout, so it must be set before any of the
        // calls below.
        setContentView(R.layout.activity_login);
        mContext = this;
        UserConfig.setFirstRun(this, false);
        // Must precede applyBackgroundTheme(), setFonts() and setLstnrs(), which all use the views
        // found here.
        init();
        applyBackgroundTheme();
        setFonts();
        setLstnrs();
        initServices();
        // Either shows a login form or starts an automatic server check, so the services must
        // already exist.
        initLayout();
        // Sets the login button's initial state: disabled and grey while either field is empty.
        checkFieldsForEmptyValues();

        // Only the first matching key is read, in the order FROM_NOTIFICATION, USER_ID,
        // Collection. An intent carrying several keys keeps only the highest-priority target.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("FROM_NOTIFICATION") != null) {
                mNotificationInsight = (Insight) getIntent().getExtras().get("FROM_NOTIFICATION");
            } else if (getIntent().getExtras().get("USER_ID") != null) {
                mNotificationUserId = getIntent().getExtras().getInt("USER_ID");
                mNotificationUserName = (String) getIntent().getExtras().get("USER_NAME");

            } else if (getIntent().getExtras().get("Collection") != null) {
                mNotificationCollection = (Collections) getIntent().getExtras().get("Collection");
            }
        }


        //send an broadcast action when app is launch for the first time

        sendFirstAppLaunchBroadcast();

        // Bubbles must be created before initAnimation() iterates over the bubbles list.
        initBubbleViews();
        initAnimation();

    }

    public void setActionBarProperties(String Title) {

        // The decor view is passed as the parent only to supply layout parameters; attachToRoot is
        // false, and the view is attached through setCustomView instead.
        View lf = LayoutInflater.from(this).inflate(R.layout.action_bar_login, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        getSupportActionBar().setCustomView(lf);
        TextView t = (TextView) lf.findViewById(R.id.actionbar_title);

        t.setText(Title);

        FontUtils.setTextViewFont(getApplicationContext(), FontUtils.FONT_ROBOTO_LIGHT, t);
    }


    /**
     * Sends a broadcast with the first app launch action.
     */

    private void sendFirstAppLaunchBroadcast() {


        boolean firstLaunchFlag = SystemConfig.getFirstAppLaunchFlag(this);
        if (firstLaunchFlag) {
            Intent i = new Intent(FIRST_APP_LAUNCH_ACTION);
            sendBroadcast(i);
            Logger.d(Logger.LogFor.HL_GENERAL, "LoginActivity", "%s", "Broadcast " + FIRST_APP_LAUNCH_ACTION + " sent");

            // Clearing the stored flag keeps later launches from repeating the broadcast.
            SystemConfig.storeFirstAppLaunchFlag(this, false);
        }

    }

    /**
     * Three outcomes. With the PIN feature on and a PIN saved, the PIN form is shown. With the PIN
     * feature on but no PIN saved, or with a user already marked logged in, the progress bar is
     * shown and a server check starts, whose result arrives in onFullLoginCompleted with
     * isPinLogin still false. Otherwise the email/password form is shown.
     */
    private void initLayout() {


        if (UserConfig.isPinLoginFeatureAvaiable(this)) {
            if (fullLoginCtr.isPinSaved()) {
                changeLayout(LoginType.PIN_LOGIN);
            } else {
                mProgressBar.show();
                fullLoginCtr.checkCorrectServerAddressAndStoreNotificationToken();
            }
        } else if (UserConfig.getUserLoggedIn(this)) {
            mProgressBar.show();
            fullLoginCtr.checkCorrectServerAddressAndStoreNotificationToken();
        } else {
            changeLayout(LoginType.FULL_LOGIN);
        }
    }

    private void initServices() {
        fullLoginCtr = new FullLoginService(this);
        fullLoginCtr.setFullLoginListener(this);
        pinLoginCtr = new PinLoginService(this);
        privacyPolicyCtr = new PrivacyPolicyService(this);
        privacyPolicyCtr.setPrivacyPolicyServiceListener(this);
        forgotPasswordController = new ForgotPasswordService(this);
        forgotPasswordController.setForgotPasswordListener(this);

    }

    /**
     * The login button and forgot-password link both go through this activity's onClick(), which
     * dispatches on the view id.
     */
    private void setLstnrs() {
        mEdtEnterPin.setOnEditorActionListener(goActionListnr);
        mEdtEmail.addTextChangedListener(mTextWatcher);
        mEdtPassword.addTextChangedListener(mTextWatcher);
        btnLogin.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
    }

    private void showForgotPasswordDialog() {
        dialogForgotPassword = new Dialog(LoginActivity.this);
        dialogForgotPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogForgotPassword.setContentView(R.layout.dialog_auth0_forgot_password);
        dialogForgotPassword.show();
        // The dialog views only exist after setContentView and show(), so they are looked up after
        // the dialog is displayed. The email field is pre-filled from the main login form.
        mEdtEmailForForgotPassword = (EditText) dialogForgotPassword.findViewById(R.id.edt_email_forgot_pass);
        if (mEdtEmail.getText().toString() != null) {
            mEdtEmailForForgotPassword.setText(mEdtEmail.getText().toString());
        }
        btnRequestForNewPassword = (Button) dialogForgotPassword.findViewById(R.id.btn_req_forgot);
        imgCancelPopupForgotPassword = (ImageView) dialogForgotPassword.findViewById(R.id.img_cancel);
        // The dialog's buttons share the activity's onClick(); their ids btn_req_forgot and
        // img_cancel are handled there.
        btnRequestForNewPassword.setOnClickListener(this);
        imgCancelPopupForgotPassword.setOnClickListener(this);
    }

    private void init() {
        backgroundView = findViewById(R.id.login_main_layout);
        mEdtEmail = (EditText) findViewById(R.id.edt_email_login);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        mEdtEnterPin = (EditText) findViewById(R.id.edt_enter_pin);
        mLoginMainLay = (RelativeLayout) findViewById(R.id.login_main_lay);
        mPinLoginMainLay = (RelativeLayout) findViewById(R.id.pin_login_main_lay);
        mProgressBar = (HLCircularProgressBar) findViewById(R.id.progress_bar);
    }

    private void setFonts() {
        FontUtils.setEditTextFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, mEdtEmail, mEdtPassword);
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM);
    }

    /**
     * Only checks for empty text; format rules are applied later in fullLogin(). For example,
     * email "a" with password "x" enables the button, but fullLogin() then rejects both.
     */
    private void checkFieldsForEmptyValues() {
        String strEmail = mEdtEmail.getText().toString();
        String strPassword = mEdtPassword.getText().toString();

        if (strEmail.equals("") || strPassword.equals("")) {
            btnLogin.setEnabled(false);
            btnLogin.setBackgroundColor(getResources().getColor(R.color.light_grey));
        } else {
            btnLogin.setEnabled(true);
            btnLogin.setBackgroundColor(getResources().getColor(R.color.green_hl));
        }
    }

    /**
     * Hides the keyboard, removes the copied template folder, then validates. Each invalid field
     * shakes and takes focus; if both are invalid, the password field requests focus last and
     * keeps it. The server call happens only when both checks pass.
     */
    protected void fullLogin(String email, String password) {
        isPinLogin = false;
        //Hide keyboard

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        //Delete the previously copied custom template folder
        String path = Environment.getExternalStorageDirectory().toString();
        // The folder is removed before every login attempt; the boolean result of the delete is
        // not used here.
        File filePath = new File(path + "/com.belrelix.custom_template");
        checkAndDeleteTemplateFolder(filePath);
        if (!isValidEmail(email)) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            mEdtEmail.startAnimation(shake);
            mEdtEmail.requestFocus();
        }
        if (!isValidPassword(password)) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            mEdtPassword.startAnimation(shake);
            mEdtPassword.requestFocus();
        }
        if (isValidEmail(email) && isValidPassword(password)) {
            mProgressBar.show();
            fullLoginCtr.fullLogin(email, password);
        }


    }

    /**
     * Deletes depth-first: files are removed, subfolders recurse, then the folder itself is
     * deleted and that result returned. A path that does not exist returns the result of delete()
     * on it. A folder whose listing is null returns true without being deleted.
     */
    private boolean checkAndDeleteTemplateFolder(File path) {

        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    checkAndDeleteTemplateFolder(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * The PIN is checked by the controller, which also counts failed attempts. Only SUCCESS
     * reaches the server; from there onFullLoginCompleted sees isPinLogin true and goes straight
     * to the theme fetch.
     */
    protected void pinLogin() {
        isPinLogin = true;
        String pin = mEdtEnterPin.getText().toString();
        PinLoginController.PinLoginOpCode opcode = pinLoginCtr.pinLogin(pin);
        switch (opcode) {
            case SUCCESS:
                mProgressBar.show();
                fullLoginCtr.checkCorrectServerAddressAndStoreNotificationToken();
                break;
            case ERROR_PIN_LENGTH_INVALID:
                clearEnterPinEditText();
                ShowAlertsUtils.alert(this, getString(R.string.error_invalid_passwd_size), getString(R.string.error_login_failed), getString(R.string.ok));
                break;
            // Too many failed PINs drop the user back to the full login: the background fades to
            // the default colour, the PIN controller's state is reset, and the form fields are
            // cleared by changeLayout().
            case ERROR_PIN_MAX_ATTEMPTS:
                ShowAlertsUtils.alert(this, getString(R.string.pin_login_max_attempts_error), getString(R.string.alert), getString(R.string.ok));
                reverseBackgroundTheme();
                pinLoginCtr.reset();
                changeLayout(LoginType.FULL_LOGIN);
                ShowAlertsUtils.alert(this, getString(R.string.pin_login_max_attempts_error), getString(R.string.alert));
                break;
            // A wrong PIN below the attempt limit offers Retry, which just closes the dialog, or
            // Logout, which resets to the full login like the maximum-attempts case.
            case ERROR_PIN_INVALID:
                createResetDialog();
                clearEnterPinEditText();
                break;
            default:
                break;
        }

    }

    /**
     * used to hide the soft keyboard
     *
     * @param openActivity
     */
    public static void hideKeyboard(Activity openActivity) {
        // Sets the window's soft input mode rather than hiding the keyboard immediately; a null
        // activity is ignored.
        if (openActivity != null)
            openActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void clearAllEditTexts() {
        mEdtEmail.setText("");
        mEdtPassword.setText("");
        mEdtEnterPin.setText("");

    }

    private void clearEnterPinEditText() {
        mEdtEnterPin.setText("");

    }

    @Override
    public void onFullLoginCompleted(final FullLoginController.FullLoginOpCode opCode, FullLoginService service, final PrivacyPolicy privacyPolicy) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("FULL LOGIN COMPLETED");
                switch (opCode) {
                    case SUCCESS:
                        System.out.println("FULL LOGIN SUCCESS");
                        // A non-null policy means the user must accept it first. The rest of the
                        // chain then continues from onPrivacyPolicyUpdateSuccess instead of here.
                        if (privacyPolicy == null) {
                            // A full login fetches the profile, which leads on through tags,
                            // categories and theme. A PIN login goes straight to the theme. Both
                            // start the periodic alarm and the CRM configuration fetches.
                            if (!isPinLogin) {
                                fetchUserProfile();
                                fetchCRMdata();
                                startPeriodicDataFetchBrodcast();
                            } else {
                                startPeriodicDataFetchBrodcast();
                                fetchTheme();
                                fetchCRMdata();
                            }
                        } else {
                            LoginActivity.this.privacyPolicy = privacyPolicy;
                            String privacyPolicyUri = privacyPolicy.getContentUri();
                            showPrivacyPolicyDialog(privacyPolicyUri);


                        }
                        break;
                    case ERROR_INVALID_EMAIL:
                        mProgressBar.hide();
                        break;
                    case ERROR_EMAIL_PASSWORD_INVALID:
                        mProgressBar.hide();
                        ShowAlertsUtils.alert(LoginActivity.this, getString(R.string.error_invalid_emailpass), getString(R.string.error_login_failed), getString(R.string.retry));
                        break;
                    // With no network, the saved server address decides the outcome. None saved
                    // shows the invalid-credentials alert. A saved address plus a cached profile
                    // enters the app offline. Otherwise only the progress bar is hidden.
                    case ERROR_NO_NETWORK_FORPIN:
                        mProgressBar.hide();
                        if (SystemConfig.getServerAddress(mContext) == null) {
                            ShowAlertsUtils.alert(LoginActivity.this, getString(R.string.error_invalid_emailpass), getString(R.string.error_login_failed), getString(R.string.ok));
                        } else if (UserConfig.getUserProfile(mContext) != null) {
                            startPeriodicDataFetchBrodcast();
                            proceed();
                        }

                        break;
                    case ERROR_NO_INTERNET_CONNECTION:
                        mProgressBar.hide();
                        ShowAlertsUtils.alert(LoginActivity.this, getString(R.string.error_net_conn), getString(R.string.error_login_failed), getString(R.string.ok));
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * Its success callback continues the chain with getSystemCategories(). On error the chain
     * stops there and the policy buttons are shown again.
     */
    private void getSystemTags() {
        mSystemTagsController = new SystemTagsService(this);
        mSystemTagsController.setSystemTagsFetchListener(LoginActivity.this);
        mSystemTagsController.reteriveSystemTags();
    }


    protected void fetchUserProfile() {
        System.out.println("fetchUserProfile");
        mUserProfileController = new UserProfileService(this);
        mUserProfileController.setUserProfileFetchListener(this);
        // The result arrives in onUserProfileFetchCompleted or onUserProfileFetchError.
        mUserProfileController.retrieveUserProfile("CurrentUserProfile", true);
    }

    protected void fetchTheme() {

        // The DAO uses the HL_API storage type. Both its success and error callbacks call
        // proceed(), so the theme fetch is the last step before navigation.
        mSystemDao = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, this).getSystemDAO();
        mSystemDao.setSystemThemeDAOListener(this);
        mSystemDao.getSystemTheme(true, "Theme");


    }

    private void changeLayout(LoginType type) {
        // Clearing the fields fires the text watcher, which disables the login button again.
        clearAllEditTexts();
        switch (type) {
            case FULL_LOGIN:
                mLoginMainLay.setVisibility(View.VISIBLE);
                mPinLoginMainLay.setVisibility(View.GONE);
                mProgressBar.hide();
                break;
            case PIN_LOGIN:
                mLoginMainLay.setVisibility(View.GONE);
                mPinLoginMainLay.setVisibility(View.VISIBLE);
                mProgressBar.hide();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the user logged in and cancels every shown notification. It builds the navigation
     * intent with at most one notification target, in the same priority order as onCreate().
     * finish() removes the login screen, so Back does not return to it.
     */
    public void proceed() {
        NetworkUtils.logNetworkType(mContext);
        UserConfig.setUserLoggedIn(mContext, true);
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        Intent navigation;

        if (mNotificationInsight != null) {
            navigation = new Intent(this, NavigationTrayActivity.class);
            navigation.putExtra("FROM_NOTIFICATION", mNotificationInsight);
        } else if (mNotificationInsight == null && mNotificationUserId != 0) {

            navigation = new Intent(mContext, NavigationTrayActivity.class);
            navigation.putExtra("USER_NAME", mNotificationUserName);
            navigation.putExtra("USER_ID", mNotificationUserId);
        } else if (mNotificationCollection != null) {
            navigation = new Intent(mContext, NavigationTrayActivity.class);
            navigation.putExtra("Collection", mNotificationCollection);
        } else {
            navigation = new Intent(this, NavigationTrayActivity.class);
        }
        startRepublishService();
        startActivity(navigation);
        mProgressBar.hide();
        finish();
    }

    /**
     * Sends the republish action as a plain broadcast; any receiver registered for it handles the
     * work.
     */
    private void startRepublishService() {
        System.out.println("BROADCAST SENT");
        Intent i = new Intent();
        i.setAction("com.belrelix.winsight.intent.action.REPUBLISH");
        sendBroadcast(i);

    }


    /**
     * Starts the Dynamics and Salesforce fetches side by side. Their results only update stored
     * configuration and do not affect when proceed() runs.
     */
    protected void fetchCRMdata() {
        System.out.println("fetchCRMdata");
        DynamicsConfigrationController dynamicsConfigrationController = new DynamicsService(this);
        dynamicsConfigrationController.setDynamicsServiceListener(this);
        dynamicsConfigrationController.retrieveDynamicsConfigration();

        SalesforceConfigurationController salesforceConfigurationController = new SalesforceService(this);
        salesforceConfigurationController.setSalesforceServiceListener(this);
        salesforceConfigurationController.retrieveSalesforceConfigration();
    }

    @Override
    public void onDynamicsconfigFetchCompleted(DynamicsConfiguration configration, DynamicsConfigrationController controller) {

        if (configration != null) {
            UserConfig.setDynamicsclientid(configration.getclientid(), this);
            UserConfig.setDynamicsCrmUrl(configration.getCrmUrl(), this);
            // Only a value of exactly "true" turns the CRM activity feature on; any other value,
            // including null, leaves the stored setting unchanged.
            if ("true".equals(configration.getCustom_activity_enabled())) {
                UserConfig.setAvaiablityCRMActivityFeature(mContext, true);
            }
        }


    }

    @Override
    public void onDynamicsconfigFetchError(String errpr, DynamicsConfigrationController controller) {

    }

    @Override
    public void onSalesforceconfigFetchCompleted(SalesforceConfiguration configration, SalesforceConfigurationController controller) {

        if (configration != null) {
            UserConfig.setSalesforceClientid(configration.getclientid(), this);
            // The CRM state is stored as given, unlike the chatter flag below, which can only be
            // switched on here.
            UserConfig.setAvaiablitySalesforceFeature(this, configration.getCrmState());
            //Chatter check
            if (configration.getChatterState()) {
                UserConfig.setAvaiablitySalesforceChatterFeature(mContext, true);
            }
        }
    }

    @Override
    public void onSalesforceconfigFetchError(String errpr, SalesforceConfigurationController controller) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                fullLogin(mEdtEmail.getText().toString(), mEdtPassword.getText().toString());
                break;
            case R.id.tv_forgot_password:
                showForgotPasswordDialog();
                break;
            case R.id.img_cancel:
                // This id is only reachable after showForgotPasswordDialog() has created
                // dialogForgotPassword.
                dialogForgotPassword.cancel();
                break;

            case R.id.btn_req_forgot:
                requestForForgotPassword();
                break;


        }
    }

    /**
     * The button is disabled while a request is pending and re-enabled by either result callback,
     * which stops repeated taps from sending duplicate reset requests.
     */
    private void requestForForgotPassword() {
        String email = mEdtEmailForForgotPassword.getText().toString();

        if (email != null && !email.isEmpty()) {
            btnRequestForNewPassword.setEnabled(false);
            forgotPasswordController.resetPassword(email);
        } else {
            Toast.makeText(LoginActivity.this, "Please Enter Email to Reset your Password", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Success and error both close the dialog; only the toast text differs.
     */
    @Override
    public void forgotPasswordSuccess() {
        btnRequestForNewPassword.setEnabled(true);
        dialogForgotPassword.cancel();
        Toast.makeText(LoginActivity.this, "We've just sent you an email to reset your password.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void forgotPasswordError(String error) {
        btnRequestForNewPassword.setEnabled(true);
        dialogForgotPassword.cancel();
        Toast.makeText(LoginActivity.this, "We are unable to send an email to reset your password.please try again later.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Retry has an empty handler, so it just closes the dialog and leaves the cleared PIN field
     * ready for a new attempt.
     */
    public void createResetDialog() {


        AlertDialog.Builder bld = new AlertDialog.Builder(LoginActivity.this);
        bld.setTitle(getString(R.string.error_login_failed));
        bld.setMessage(getString(R.string.error_wrong_pin));

        bld.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        bld.setNegativeButton(getString(R.string.logout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reverseBackgroundTheme();
                pinLoginCtr.reset();
                changeLayout(LoginType.FULL_LOGIN);
            }
        });

        bld.create().show();

    }

    /**
     * Creates 10 to 19 bubbles, since randomInt excludes its upper bound. Each gets a random size
     * of 24 to 255 dp and a horizontal offset from -20 dp to just under the screen width in dp.
     * All are placed with their top at the screen's pixel height, ready for the move animation.
     */
    public void initBubbleViews() {
        AbsoluteLayout layout = (AbsoluteLayout) findViewById(R.id.bubble_layout);

        final int numOfBubbles = randomInt(10,20);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Dividing by density turns pixel sizes into dp, so the random ranges below are in dp and
        // applyDimension converts them back to pixels.
        final float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        final float dpWidth = displayMetrics.widthPixels / displayMetrics.density;


        for (int i = 0; i < numOfBubbles; i++){
            View bubble = new View(this);
            // Ids 0 to n-1 are set directly on these views.
            bubble.setId(i);

            String nonAlphaColor = "FFFFFF";
            // Each of the three gradient stops gets its own alpha, so every bubble fades unevenly;
            // the RGB part stays white.
            String colorStart = "#" + calculateAlphaPrefix() + nonAlphaColor;
            String colorCenter = "#" + calculateAlphaPrefix() + nonAlphaColor;
            String colorEnd = "#" + calculateAlphaPrefix() + nonAlphaColor;

            GradientDrawable drawable = new GradientDrawable();
            int[] gradientColors = {Color.parseColor(colorStart),
                    Color.parseColor(colorCenter),
                    Color.parseColor(colorEnd)
            };

            drawable.setColors(gradientColors);
            drawable.setShape(GradientDrawable.OVAL);

            int sdk = android.os.Build.VERSION.SDK_INT;
            // View.setBackground was added in API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
            if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                bubble.setBackgroundDrawable(drawable);
            } else {
                bubble.setBackground(drawable);
            }

            float bubbleWidthHeight = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    randomInt(24,256),
                    getResources().getDisplayMetrics()
            );

            float x = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    randomInt(-20,(int)dpWidth),
                    getResources().getDisplayMetrics()
            );

            float y = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    randomInt(-20,(int)dpHeight),
                    getResources().getDisplayMetrics()
            );

            // The arguments are width, height, x and y; y is the full screen height in pixels.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    (int)bubbleWidthHeight,
                    (int)bubbleWidthHeight,
                    (int)x,
                    displayMetrics.heightPixels
            );

            layout.addView(bubble, params);
            bubbles.add(bubble);
        }
    }

    /**
     * Each bubble gets its own animation instance, so durations of 15000 to 24999 ms and start
     * delays of 0 to 24999 ms differ per bubble.
     */
    public void initAnimation() {
        for (View bubble : bubbles) {
            Animation bubbleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
            bubbleAnimation.setDuration(randomInt(15000,25000));
            bubbleAnimation.setStartOffset(randomInt(0,25000));
            bubble.startAnimation(bubbleAnimation);
        }
    }

    /**
     * Returns a value from min inclusive to max exclusive; for example randomInt(10,20) gives 10
     * to 19. max must be greater than min, or Random.nextInt throws IllegalArgumentException.
     */
    public int randomInt(int min, int max){
        Random r = new Random();
        int randomNum = r.nextInt(max-min) + min;
        return randomNum;
    }

    /**
     * Builds a two-digit hex alpha of 0 to 9 percent. For example, random 7 gives 0.07 × 255 =
     * 17.85, which rounds to 18, hex "12". The maximum, 9, gives 23, hex "17".
     */
    private String calculateAlphaPrefix(){
        int random = randomInt(0,10);
        float randomPercentage = (float)random/100;
        int rounded = Math.round(randomPercentage * 255);
        String hexString = Integer.toHexString(rounded);

        // Single-digit results such as "a" are padded to "0a" so the colour string keeps the
        // #AARRGGBB form that Color.parseColor expects.
        if (hexString.length() == 1) {
            hexString = "0" + hexString;
        }

        return hexString;
    }

    @Override
    public void onUserProfileFetchCompleted(User userProfile, JSONObject jsonObj) {

        final User finalUserProfile = userProfile;
        final JSONObject finaljsonObj = jsonObj;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stores the raw profile JSON and numeric id, then starts the community feature
                // fetch and the system tag fetch. The community id comes from the first entry in
                // the profile's community list.
                UserConfig.setUserProfile(mContext, finaljsonObj);
                UserConfig.storeUserNumId(mContext, Integer.toString(finalUserProfile.getId()));
                int communityId = finalUserProfile.getCommunities().get(0).getId();
                getCommunityFeatures(communityId);
                getSystemTags();
            }
        });


    }

    @Override
    public void onUserProfileFetchError() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "user profile error", Toast.LENGTH_SHORT).show();
                // If the failure follows a policy acceptance, the dialog's buttons are shown again
                // so the user can retry accepting.
                if (privacyPolicyDialog != null) {
                    privacyPolicyDialog.showAcceptAndDeclineButtons();
                }

            }
        });



    }

    @Override
    public void onSystemTagsFetchSuccess(List<Tag> systemTagsList) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Continues the chain on the UI thread: tags, then categories.
                getSystemCategories();
            }
        });

    }

    @Override
    public void onSystemTagsFetchError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "system tags errro", Toast.LENGTH_SHORT).show();
                if (privacyPolicyDialog != null) {
                    privacyPolicyDialog.showAcceptAndDeclineButtons();
                }
            }
        });

    }

    /**
     * A new dialog fragment is created each time, and the field is overwritten so later callbacks
     * address the one most recently shown.
     */
    private void showPrivacyPolicyDialog(String privacyPolicyUrl) {

        FragmentManager fm = getSupportFragmentManager();
        privacyPolicyDialog = PrivacyPolicyDialog.createInstance(privacyPolicyUrl,false);
        privacyPolicyDialog.setUserInputListener(this);
        privacyPolicyDialog.show(fm, "fragment_privacy_policy");
    }

    @Override
    public void onAcceptClicked() {




        // The buttons are hidden while the acceptance request runs; the error callbacks in the
        // chain show them again.
        if (privacyPolicyDialog != null) {
            privacyPolicyDialog.hideAcceptAndDeclineButtons();
        }

        // Sends the accepted policy's version. The result arrives in onPrivacyPolicyUpdateSuccess
        // or onPrivacyPolicyUpdateError.
        if (privacyPolicy != null) {
            privacyPolicyCtr.updatePolicy(privacyPolicy.getVersion());
        }
    }

    @Override
    public void onDeclineClicked() {

        // The counter is increased before the check, so the decline that reaches the limit returns
        // straight to the full login without the confirmation dialog.
        privacyPolicyCtr.increaseDeclineAttemptCounter();
        if (privacyPolicyCtr.isMaximumDeclineAttemptsReached()) {
            reverseBackgroundTheme();
            privacyPolicyCtr.reset();
            changeLayout(LoginType.FULL_LOGIN);
        } else {
            createDeclineDialog();
        }
    }

    public void createDeclineDialog() {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle(getString(R.string.dialog_decline_privacy_policy_title));
        bld.setMessage(getString(R.string.dialog_decline_privacy_policy_message));

        bld.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (privacyPolicy != null) {
                    showPrivacyPolicyDialog(privacyPolicy.getContentUri());
                }
            }
        });

        bld.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reverseBackgroundTheme();
                privacyPolicyCtr.reset();
                changeLayout(LoginType.FULL_LOGIN);
            }
        });

        android.app.AlertDialog dialog = bld.create();
        // Not cancelable, so the user must choose between reopening the policy and going back to
        // the full login.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onPrivacyPolicyUpdateSuccess(PrivacyPolicyController controller) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // The decline count starts again at zero after a successful acceptance, then the
                // normal profile fetch chain begins.
                privacyPolicyCtr.resetDeclineAttemptCounter();
                fetchUserProfile();
            }
        });


    }

    @Override
    public void onPrivacyPolicyUpdateError(final String error) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e(Logger.LogFor.HL_GENERAL, "LoginActivity", "%s", error);
                ShowAlertsUtils.alert(LoginActivity.this, getString(R.string.privacy_policy_acceptance_error), getString(R.string.alert), getString(R.string.ok));

                if (privacyPolicyDialog != null) {
                    privacyPolicyDialog.showAcceptAndDeclineButtons();
                }

            }
        });


    }

    @Override
    public void onGetSystemThemeResponseSuccess(ThemeDetails theme) {

        // A null theme is stored on error, so applyBackgroundTheme() and reverseBackgroundTheme()
        // fall back to the default skin colour later.
        SystemConfig.storeTheme(mContext, theme);
        proceed();
    }

    @Override
    public void onGetSystemThemeResponseError(String error) {

        SystemConfig.storeTheme(mContext, null);
        proceed();

    }


    private boolean isValidEmail(String email) {
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    private boolean isValidPassword(String pass) {

        // Only the length is checked: at least 4 characters. A null password is rejected.
        if (pass != null && pass.length() >= 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tints only the app_background layer of the root view's layered background. The layout's
     * background must be a LayerDrawable with a GradientDrawable under that id, otherwise the
     * casts throw.
     */
    public void applyBackgroundTheme() {

        int skinColor;
        ThemeDetails themeDetails = SystemConfig.getTheme(this);
        if (themeDetails == null) {
            skinColor = getResources().getColor(R.color.default_skin_color);
        } else {
            skinColor = themeDetails.getTheme().getSkinColor();
        }


        LayerDrawable backgroundDrawable = (LayerDrawable) backgroundView.getBackground();
        GradientDrawable captureVideoButtonBackground = (GradientDrawable) backgroundDrawable.findDrawableByLayerId(R.id.app_background);
        captureVideoButtonBackground.setColor(skinColor);

    }

    /**
     * Used whenever the user is sent back to the full login. It crossfades the background over
     * 1000 ms from the current theme colour to the default skin colour, using two copies of the
     * bubble background drawable.
     */
    public void reverseBackgroundTheme() {

        int skinColor;
        Resources res = getResources();
        ThemeDetails themeDetails = SystemConfig.getTheme(this);
        if (themeDetails == null) {
            skinColor = res.getColor(R.color.default_skin_color);
        } else {
            skinColor = themeDetails.getTheme().getSkinColor();
        }


        LayerDrawable backgroundDrawable = (LayerDrawable) res.getDrawable(R.drawable.bg_bubbles);
        GradientDrawable captureVideoButtonBackground = (GradientDrawable) backgroundDrawable.findDrawableByLayerId(R.id.app_background);
        captureVideoButtonBackground.setColor(skinColor);


        LayerDrawable backgroundDrawableDefault = (LayerDrawable) res.getDrawable(R.drawable.bg_bubbles);
        GradientDrawable captureVideoButtonBackgroundDefault = (GradientDrawable) backgroundDrawableDefault.findDrawableByLayerId(R.id.app_background);
        captureVideoButtonBackgroundDefault.setColor(res.getColor(R.color.default_skin_color));


        // TransitionDrawable fades from layer 0 to layer 1, so the themed copy must come first and
        // the default copy second.
        Drawable backgrounds[] = new Drawable[2];
        backgrounds[0] = backgroundDrawable;
        backgrounds[1] = backgroundDrawableDefault;

        TransitionDrawable crossfader = new TransitionDrawable(backgrounds);

        backgroundView.setBackground(crossfader);

        crossfader.startTransition(1000);
    }


    private void getSystemCategories() {
        mSystemCategoriesController = new SystemCategoriesService(this);
        mSystemCategoriesController.setSystemCategoriesFetchListener(this);
        mSystemCategoriesController.reteriveSystemCategories();
    }

    @Override
    public void onSystemCategoriesFetchSuccess(List<Categories> systemCategoriesList) {
        // Marks categories as available, then continues to the theme fetch, the final step before
        // proceed().
        UserConfig.setAvaiablitySystemCategories(mContext, true);
        fetchTheme();
    }

    @Override
    public void onSystemCategoriesFetchError() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A category failure does not stop login: it marks categories unavailable and
                // still fetches the theme, which leads to proceed().
                UserConfig.setAvaiablitySystemCategories(mContext, false);
                fetchTheme();

                Toast.makeText(LoginActivity.this, "system Categories error", Toast.LENGTH_SHORT).show();
                if (privacyPolicyDialog != null) {
                    privacyPolicyDialog.showAcceptAndDeclineButtons();
                }
            }
        });

    }

    @Override
    public void onPrivacyPolicyFetchCompleted(PrivacyPolicy privacyPolicy, PrivacyPolicyController controller) {

    }

    @Override
    public void onPrivacyPolicyFetchError(String errpr, PrivacyPolicyController controller) {

    }


    /**
     * Requests the feature list for the given community; no listener is set here, so nothing in
     * this class waits on the result.
     */
    protected void getCommunityFeatures(int communityId) {
        mCommunityFeatureController = new CommunityFeaturesListService(mContext);
        mCommunityFeatureController.getAvailableCommunityFeaturesList(communityId, "CommunityFeatures");
    }

    protected void startPeriodicDataFetchBrodcast() {

        Intent intentAlarm = new Intent(this, FetchPeriodicDataReciever.class);
        // A fixed request code with FLAG_UPDATE_CURRENT matches the same PendingIntent on every
        // call. The repeating alarm is therefore replaced rather than duplicated when this runs
        // again.
        PendingIntent pi = PendingIntent.getBroadcast(this, Constants.PERIODIC_DATA_FETCH_REQUEST_CODE, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // repeat every 15 minutes
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 900000L, pi);

        // Also broadcasts once right away, so a fetch happens without waiting for the alarm. The
        // receiver component is then explicitly enabled, with DONT_KILL_APP keeping the running
        // app alive.
        sendBroadcast(intentAlarm);
        PackageManager pm = getPackageManager();
        ComponentName componentName = new ComponentName(this, FetchPeriodicDataReciever.class);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Logger.d(Logger.LogFor.HL_GENERAL, "LoginActivity", "Periodic Data Fetch Broadcast started");

    }

}
