package com.belrelix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrelix.common.LoginActivity;
import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.common.SplashActivity;
import com.belrelix.db.UserConfig;
import com.belrelix.stubs.server.StandInServer;
import com.belrelix.welcome.WelcomeActivity;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** The port that an outage holds, while the stand-in server is down. */
    private static ServerSocket sHeld;

    /** Starts the stand-in server where the app looks for it. */
    public static void startServer() throws Exception {
        release();
        StandInServer.start(port());
    }

    public static void stopServer() {
        StandInServer.stop();
        release();
    }

    /**
     * The server out of reach: it stops, and its port stays held by a socket that closes each
     * connection at once, so that the tests of another checkout on this machine can't start their
     * server there meanwhile and answer this app (startServer and stopServer let the port go).
     * Should one of them have taken it already, the outage waits for it as startServerWhenFree does.
     */
    public static void outage() {
        StandInServer.stop();
        try {
            whenFree(() -> sHeld = new ServerSocket(port(), 50, InetAddress.getByName("localhost")));
            ServerSocket refusing = sHeld;
            Thread refuser = new Thread(() -> {
                try {
                    while (true) {
                        refusing.accept().close();
                    }
                } catch (IOException closed) {
                    // released
                }
            });
            refuser.setDaemon(true);
            refuser.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void release() {
        if (sHeld != null) {
            try {
                sHeld.close();
            } catch (IOException ignored) {
                // already closed
            }
            sHeld = null;
        }
    }

    private static int port() {
        return URI.create(app().getString(R.string.auth0_domain)).getPort();
    }

    /** Runs what is due on the main looper, where the app's replies and delayed steps arrive. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until the condition holds (at most ~30 s of waiting). */
    public static void await(String what, BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 3000 && !met; i++) {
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

    /**
     * Waits until the app has no request left in flight: each one answered (or cancelled), as the
     * user waits for the screen to settle.
     */
    public static void awaitAnswered(String what) {
        int[] inFlight = new int[1];
        await(what, () -> {
            inFlight[0] = 0;
            // cancels none: the filter only counts them
            WinSightApplication.getInstance().getRequestQueue().cancelAll(request -> {
                inFlight[0]++;
                return false;
            });
            return inFlight[0] == 0;
        });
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
        newProcess();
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
        // The sign-in screen has finished. The host destroys it, and its rising bubbles stop with
        // it; here it stays, and Robolectric steps each bubble's animation on its own, every frame
        // moving the clock 15 ms on, so a bubble whose start delay (up to 25 s) comes later would
        // run the clock 15-25 s ahead inside a later idle, a recording's for one.
        assertTrue(login.isFinishing());
        clearAnimations(login.getWindow().getDecorView());
        return tray;
    }

    private static void clearAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * A call to the stand-in server with the signed-in user's token, as the same user makes it from
     * elsewhere (the web, another device); returns the reply's body.
     */
    public static String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + UserConfig.getAuthenticationToken(app()));
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(method + " " + path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Starts the stand-in server once its port is free: tests of other checkouts on this machine
     * use the same port (at most ~5 min of waiting).
     */
    public static void startServerWhenFree() throws Exception {
        whenFree(AppRun::startServer);
    }

    /** What takes the stand-in server's port. */
    private interface PortUse {
        void take() throws Exception;
    }

    /** Takes the port once it is free (at most ~5 min of waiting). */
    private static void whenFree(PortUse use) throws Exception {
        for (int i = 0; ; i++) {
            try {
                use.take();
                return;
            } catch (BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Opens the drawer of the main screen, taps the row with this title and lets the drawer close. */
    public static void fromDrawer(NavigationTrayActivity tray, String title) {
        DrawerLayout drawer = (DrawerLayout) tray.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        ListView menu = (ListView) tray.findViewById(R.id.navigation_drawer);
        int row = -1;
        for (int i = 0; i < menu.getCount() && row == -1; i++) {
            View view = menu.getAdapter().getView(i, null, menu);
            if (title.equals(((TextView) view.findViewById(R.id.title)).getText().toString())) row = i;
        }
        assertTrue("no drawer row " + title, row != -1);
        menu.performItemClick(null, row, row);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        idle();
    }

    /**
     * Another seeded user acting on the stand-in server through its API, as another device
     * would: signs in and makes the call; returns the reply's body.
     */
    public static String asUser(String email, String password, String method, String path, String body) {
        try {
            String token = new org.json.JSONObject(http("POST", "/oauth/ro", null,
                    "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}")).getString("id_token");
            return http(method, path, token, body);
        } catch (Exception e) {
            throw new AssertionError(method + " " + path, e);
        }
    }

    private static String http(String method, String path, String bearer, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (bearer != null) c.setRequestProperty("Authorization", "Bearer " + bearer);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(method + " " + path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
    /** The first visible view under root that shows exactly this text, or null. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the activity's screen shows the text; returns the view showing it. */
    public static View awaitText(Activity screen, String text) {
        View[] found = new View[1];
        await("\"" + text + "\" on " + screen.getClass().getSimpleName(),
                () -> (found[0] = findText(screen.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /**
     * As in a new process: the drawer's screens that the app keeps as single instances are made
     * anew. Robolectric keeps the app's static fields from one test to the next, and the main
     * screen of an earlier test, never destroyed, still holds those fragments.
     */
    public static void freshScreens() {
        for (Class<?> screen : new Class<?>[]{com.belrelix.leaderboards.LeaderboardsFragment.class,
                com.belrelix.my_study.MyStudyFragment.class, com.belrelix.my_profile.MyProfileFragment.class}) {
            try {
                java.lang.reflect.Field instance = screen.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The media store the gallery picks from: every image row names this file, as MediaStore does. */
    public static void galleryHolds(java.io.File photo) {
        android.content.ContentProvider media = new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                    String[] args, String order) {
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
                cursor.addRow(new Object[]{photo.getPath()});
                return cursor;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return "image/jpeg";
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, media);
    }

    /**
     * What a new process starts with: the drawer's single-instance screens made anew, and
     * ButterKnife taking clicks (a click it debounces is let through again only by a task on the
     * main looper, which an earlier test may have left behind).
     */
    private static void newProcess() {
        freshScreens();
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
