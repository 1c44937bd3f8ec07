/*
 * Each test starts from the sign-in screen or from a signed-in tray, drives the screens with
 * clicks and typed text, and checks both what is shown and what was stored through UserConfig and
 * SystemConfig. An earlier alert stays the latest one until a new alert shows. So when a test
 * expects a second alert, it keeps the first and waits for the latest to differ. The PIN tests
 * share one order: sign in, save a PIN in the dialog shown after sign-in, sign out through the
 * drawer, and then use the PIN screen. Private helpers wrap the PIN dialog, the policy dialog,
 * signing out and reading an alert's message.
 */
package com.belrelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.dialog.PrivacyPolicyDialog;
import com.belrelix.service.IdleTimeOutReceiver;
import com.belrelix.start.AppRun;
import com.belrelix.stubs.server.ServerStore;
import com.belrelix.stubs.server.StandInServer;
import com.belrelix.winsight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in with e-mail and password, the session's bootstrap, the privacy policy,
 * forgotten passwords, the PIN and signing out, from the launcher against the
 * stand-in server, whose community has the "Pin Security" feature on.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The application of the current test run, used to read what sign-in stored and to reach
     * system services.
     */
    private Application mApp;

    @Before
    public void startServer() throws Exception {
        AppRun.startServerWhenFree();
        // Taken after the server starts, so it belongs to this test's run.
        mApp = AppRun.app();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void emptyFieldsAndWrongPasswordsAreRefused() {
        LoginActivity login = AppRun.toSignIn();
        View button = login.findViewById(R.id.btn_login);
        // The button stays disabled until both fields hold text, so an e-mail alone is not enough.
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.edt_email_login)).setText("ann@example.com");
        assertFalse(button.isEnabled());

        // A malformed e-mail gets a shake animation on its field instead of a request.
        AppRun.typeAndSignIn(login, "ann@example", "ann-pass");
        assertNotNull(login.findViewById(R.id.edt_email_login).getAnimation());
        // A password that is too short is marked the same way, on the password field.
        AppRun.typeAndSignIn(login, "ann@example.com", "ann");
        assertNotNull(login.findViewById(R.id.edt_password).getAnimation());
        // After idling, there is still no alert: neither malformed entry led to a server refusal.
        AppRun.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppRun.typeAndSignIn(login, "ann@example.com", "wrong-pass");
        AppRun.await("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A well-formed but wrong password is refused by the server with an alert. No screen
        // starts, and the user stays signed out.
        assertEquals(login.getString(R.string.error_invalid_emailpass), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(AppRun.nextStarted());
        assertFalse(UserConfig.getUserLoggedIn(mApp));

        AppRun.outage();
        AppRun.typeAndSignIn(login, "ann@example.com", "ann-pass");
        // The refusal alert is still the latest one, so the wait needs a different dialog before
        // it reads the network error.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        AppRun.await("the network alert", () -> ShadowAlertDialog.getLatestAlertDialog() != refused);
        assertEquals(login.getString(R.string.error_net_conn), message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /** Sign-in and the session's bootstrap take one path: the sign-in, then the session's bootstrap. */
    @Test
    public void signInBootstrapsTheSession() {
        AppRun.signIn("ann@example.com", "ann-pass");
        assertTrue(UserConfig.getUserLoggedIn(mApp));
        assertNotNull(UserConfig.getAuthenticationToken(mApp));
        assertEquals(StandInServer.baseUrl(), SystemConfig.getServerAddress(mApp));
        // The profile id is stored both as a number and as the string "7".
        assertEquals(7, UserConfig.getUserProfile(mApp).getId());
        assertEquals("7", UserConfig.getUserNumID(mApp));
        // the push registration's id is stored and reaches the server as the device's token
        assertEquals(64, UserConfig.getGCMToken(mApp).length());
        assertEquals(UserConfig.getGCMToken(mApp), ServerStore.apnToken(7));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Three system tags and three system categories come with the session's bootstrap.
        assertEquals(3, UserConfig.getSystemTagList(mApp).size());
        assertEquals(3, UserConfig.getSystemCategories(mApp).size());
        assertTrue(UserConfig.isSystemCategoriesAvaiable(mApp));
        assertTrue(UserConfig.isEmailMeFeatureAvaiable(mApp));
        assertTrue(UserConfig.isCustomTemplateFeatureAvaiable(mApp));
        assertTrue(UserConfig.isPinLoginFeatureAvaiable(mApp));
        assertTrue(UserConfig.isSalesforceFeatureAvaiable(mApp));
        assertTrue(SystemConfig.getIsPremiumUser(mApp));
        assertEquals("local-dynamics-client", UserConfig.getDynamicsclientid("client_id", mApp));
        // The theme's skin colour comes from the server, here rgb(0, 102, 153).
        assertEquals(Color.rgb(0, 102, 153), SystemConfig.getTheme(mApp).getTheme().getSkinColor());
        // The custom templates arrive after the rest, so the test waits for them instead of
        // asserting.
        AppRun.await("the templates", () -> UserConfig.getCustomTemplates(mApp) != null);
    }

    @Test
    public void acceptingThePrivacyPolicyGoesOn() {
        LoginActivity login = AppRun.toSignIn();
        AppRun.typeAndSignIn(login, "ben@example.com", "ben-pass");
        // This user has not yet accepted the policy, so sign-in stops at the policy dialog until
        // Accept is tapped.
        policy(login).getView().findViewById(R.id.privacy_policy_accept_button).performClick();
        AppRun.follow(NavigationTrayActivity.class);
        // the stand-in holds the acceptance: the next start goes on without the policy
        LoginActivity again = (LoginActivity) AppRun.launch();
        AppRun.follow(NavigationTrayActivity.class);
        // On the second launch, no policy fragment is added.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("fragment_privacy_policy"));
    }

    @Test
    public void decliningThePrivacyPolicy() {
        LoginActivity login = AppRun.toSignIn();
        AppRun.typeAndSignIn(login, "ben@example.com", "ben-pass");
        // declined, and not read again: back to the form
        policy(login).getView().findViewById(R.id.privacy_policy_decline_button).performClick();
        // The negative button on the confirmation skips reading the policy again. Sign-in is then
        // dropped, and the server address is left unset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_main_lay).getVisibility());
        assertNull(SystemConfig.getServerAddress(mApp));

        AppRun.typeAndSignIn(login, "ben@example.com", "ben-pass");
        // The first two declines each raise a confirmation whose positive button shows the policy
        // again. The third decline raises no confirmation.
        for (int i = 1; i <= 3; i++) {
            policy(login).getView().findViewById(R.id.privacy_policy_decline_button).performClick();
            if (i < 3) {
                AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(login.getString(R.string.dialog_decline_privacy_policy_message), message(confirm));
                confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                AppRun.idle();
            }
        }
        // the third decline wipes the server address and shows the form again
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_main_lay).getVisibility());
        assertNull(SystemConfig.getServerAddress(mApp));
        // The decline counter goes back to zero once the third decline ends the attempt.
        assertEquals(0, SystemConfig.getPrivacyPolicyDeclineCurrentAttemptCounter(mApp));
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void forgottenPasswordRequest() {
        LoginActivity login = AppRun.toSignIn();
        login.findViewById(R.id.tv_forgot_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_email_forgot_pass)).setText("");
        dialog.findViewById(R.id.btn_req_forgot).performClick();
        assertEquals("Please Enter Email to Reset your Password", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edt_email_forgot_pass)).setText("ben@example.com");
        dialog.findViewById(R.id.btn_req_forgot).performClick();
        // The button is disabled while the request is pending, which blocks a second request.
        assertFalse(dialog.findViewById(R.id.btn_req_forgot).isEnabled());
        // The dialog closes when the server replies, and a toast then confirms that the e-mail was
        // sent.
        AppRun.await("the reply", () -> !dialog.isShowing());
        assertEquals("We've just sent you an email to reset your password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creatingAPin() {
        AppRun.signIn("ann@example.com", "ann-pass");
        Dialog dialog = pinDialog();
        savePin(dialog, "1234", "4321");
        // Mismatched entries raise the mismatch alert and clear the PIN field.
        assertEquals(mApp.getString(R.string.error_pin_mismatch), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("", ((EditText) dialog.findViewById(R.id.edt_create_pin)).getText().toString());
        // A two-digit PIN is refused for its length, and no PIN is stored.
        savePin(dialog, "12", "12");
        assertEquals(mApp.getString(R.string.error_invalid_passwd_size), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(UserConfig.getPin(mApp));

        savePin(dialog, "1234", "1234");
        assertFalse(dialog.isShowing());
        assertEquals("1234", UserConfig.getPin(mApp));
        // the idle time-out starts
        assertTrue(SystemConfig.getTimeStamp(mApp) > 0);
        // A saved PIN starts the idle time-out. The loop looks among all scheduled alarms for one
        // whose broadcast targets IdleTimeOutReceiver, as
        // WinSightApplication.setTimeOutAlarmManager sets it.
        boolean idleAlarm = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            idleAlarm |= IdleTimeOutReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(idleAlarm);
    }

    @Test
    public void signingOut() {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        savePin(pinDialog(), "1234", "1234");
        signOut(tray);
        assertFalse(UserConfig.getUserLoggedIn(mApp));
        // Signing out sets the interaction time stamp to -1 and finishes the tray.
        assertEquals(-1, SystemConfig.getTimeStamp(mApp));
        assertTrue(tray.isFinishing());
    }

    @Test
    public void signInWithThePin() {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        savePin(pinDialog(), "1234", "1234");
        LoginActivity login = signOut(tray);
        // With a PIN stored, the sign-in screen shows the PIN layout instead of the e-mail form.
        assertEquals(View.VISIBLE, login.findViewById(R.id.pin_login_main_lay).getVisibility());
        enterPin(login, "9999");
        assertEquals(login.getString(R.string.error_wrong_pin), message(ShadowAlertDialog.getLatestAlertDialog()));
        enterPin(login, "1234");
        AppRun.follow(NavigationTrayActivity.class);
        assertTrue(UserConfig.getUserLoggedIn(mApp));
    }

    @Test
    public void offlinePinSignInGoesOnWithTheStoredProfile() {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        savePin(pinDialog(), "1234", "1234");
        LoginActivity login = signOut(tray);
        // With no active network, the PIN sign-in still reaches the tray, using the stored
        // profile.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enterPin(login, "1234");
        AppRun.follow(NavigationTrayActivity.class);
        assertTrue(UserConfig.getUserLoggedIn(mApp));
    }

    @Test
    public void threeWrongPinsSignOutCompletely() {
        NavigationTrayActivity tray = AppRun.signIn("ann@example.com", "ann-pass");
        savePin(pinDialog(), "1234", "1234");
        LoginActivity login = signOut(tray);
        // Three wrong entries use up the attempts. The too-short "123" counts as one, so the third
        // entry, "8888", raises the max-attempts alert.
        enterPin(login, "9999");
        enterPin(login, "123");
        assertEquals(login.getString(R.string.error_invalid_passwd_size), message(ShadowAlertDialog.getLatestAlertDialog()));
        enterPin(login, "8888");
        assertEquals(login.getString(R.string.pin_login_max_attempts_error), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_main_lay).getVisibility());
        // Running out of attempts clears the PIN, leaves the token empty and turns off PIN
        // sign-in, so the full form shows again.
        assertNull(UserConfig.getPin(mApp));
        assertEquals("", UserConfig.getAuthenticationToken(mApp));
        assertFalse(UserConfig.isPinLoginFeatureAvaiable(mApp));
    }

    /** Waits for the dialog in which Today asks for a new PIN. */
    private static Dialog pinDialog() {
        // The dialog must also hold the create-PIN field, which tells it apart from any other
        // dialog shown after sign-in.
        AppRun.await("the PIN dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edt_create_pin) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void savePin(Dialog dialog, String pin, String confirmation) {
        ((EditText) dialog.findViewById(R.id.edt_create_pin)).setText(pin);
        ((EditText) dialog.findViewById(R.id.edt_confirm_pin)).setText(confirmation);
        dialog.findViewById(R.id.btn_save_pin).performClick();
    }

    private static void enterPin(LoginActivity login, String pin) {
        EditText field = (EditText) login.findViewById(R.id.edt_enter_pin);
        field.setText(pin);
        // Sends the keyboard's GO action, which submits the PIN as the keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /** Signs out through the drawer's "Sign out" row; returns the sign-in screen that follows. */
    private static LoginActivity signOut(NavigationTrayActivity tray) {
        AppRun.fromDrawer(tray, "Sign out");
        return AppRun.follow(LoginActivity.class);
    }

    /** Waits for the privacy policy dialog that sign-in shows. */
    private static PrivacyPolicyDialog policy(LoginActivity login) {
        // The one-slot array lets the wait's lambda hand out the fragment it found. The wait also
        // needs getView to be non-null, so the buttons can be looked up.
        PrivacyPolicyDialog[] shown = new PrivacyPolicyDialog[1];
        AppRun.await("the privacy policy", () -> (shown[0] = (PrivacyPolicyDialog) login.getSupportFragmentManager()
                .findFragmentByTag("fragment_privacy_policy")) != null && shown[0].getView() != null);
        return shown[0];
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the platform's view for an AlertDialog's body text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
