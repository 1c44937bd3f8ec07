package com.belrelix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belrelix.common.LoginActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.common.SplashActivity;
import com.belrelix.stubs.server.StandInServer;
import com.belrelix.welcome.WelcomeActivity;
import com.belrelix.winsight.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way a user goes through it: the stand-in server on the port that the app's
 * {@code auth0_domain} setting names, then the launcher, the welcome screens and the sign-in.
 */
public final class AppRun {

    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server where the app looks for it. */
    public static void startServer() throws Exception {
        StandInServer.start(URI.create(app().getString(R.string.auth0_domain)).getPort());
    }

    public static void stopServer() {
        StandInServer.stop();
    }

    /** Runs what is due on the main looper, where the app's replies and delayed steps arrive. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until the condition holds (at most ~15 s of waiting). */
    public static void await(String what, BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1500 && !met; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            met = condition.getAsBoolean();
        }
        assertTrue("waited in vain: " + what, met);
    }

    /** The intent of the activity that the app started last, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the class, and creates it from that intent. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent[] started = new Intent[1];
        await("the start of " + expected.getSimpleName(), () -> (started[0] = nextStarted()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** The launcher, with the permissions it asks for granted; returns the screen it leads to. */
    public static Activity launch() {
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] started = new Intent[1];
        await("the splash screen to move on", () -> (started[0] = nextStarted()) != null);
        Class<? extends Activity> next = started[0].getComponent().getClassName().equals(WelcomeActivity.class.getName())
                ? WelcomeActivity.class : LoginActivity.class;
        return Robolectric.buildActivity(next, started[0]).setup().get();
    }

    /** From the launcher through the welcome screens to the sign-in screen. */
    public static LoginActivity toSignIn() {
        Activity screen = launch();
        if (screen instanceof WelcomeActivity) {
            screen.findViewById(R.id.ll_letsstart).performClick();
            return follow(LoginActivity.class);
        }
        return (LoginActivity) screen;
    }

    /** Signs in on the sign-in screen with e-mail and password, as typed by the user. */
    public static void typeAndSignIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edt_email_login)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** From the launcher to the main screen, signed in as the seeded user. */
    public static NavigationTrayActivity signIn(String email, String password) {
        LoginActivity login = toSignIn();
        typeAndSignIn(login, email, password);
        NavigationTrayActivity tray = follow(NavigationTrayActivity.class);
        assertNotNull(tray);
        return tray;
    }

    /**
     * Starts the stand-in server, waiting (up to 10 minutes) while another test run on this machine
     * holds its port.
     */
    public static void startServerWhenFree() throws Exception {
        for (int i = 0; ; i++) {
            try {
                startServer();
                return;
            } catch (java.net.BindException e) {
                if (i >= 1200) throw e;
                Thread.sleep(500);
            }
        }
    }
}
