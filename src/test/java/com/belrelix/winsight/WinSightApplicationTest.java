/*
 * Signs a user in through AppRun against a local server and sets a PIN in the dialog that follows.
 * It then fires the application's idle alarm by hand through Robolectric's alarm manager shadow.
 * The clock is not moved; instead the stored last-touch stamp is moved back. Moving it back
 * exactly 30 minutes must sign out, reset the stamp to -1 and show the PIN login; one minute less
 * keeps the session and starts nothing. The server is stopped after each test.
 */
package com.belrelix.winsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.belrelix.common.LoginActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.service.IdleTimeOutReceiver;
import com.belrelix.start.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The idle alarm that the application sets once the user has a PIN sends IdleTimeOutReceiver
 * its checks, which sign the user out after 30 idle minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class WinSightApplicationTest {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long IDLE_TIME_OUT = 30 * 60 * 1000L;

    private Application mApp;

    @Before
    public void signInWithAPin() throws Exception {
        AppRun.startServerWhenFree();
        mApp = AppRun.app();
        AppRun.signIn("ann@example.com", "ann-pass");
        // Sign-in finishes asynchronously, so the test waits for the dialog. Checking for
        // edt_create_pin skips any earlier dialog that is not the PIN one.
        AppRun.await("the PIN dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edt_create_pin) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_create_pin)).setText("1234");
        ((EditText) dialog.findViewById(R.id.edt_confirm_pin)).setText("1234");
        dialog.findViewById(R.id.btn_save_pin).performClick();
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void idleTimeOutSignsOut() {
        // the wall clock can't be moved here: the last touch moves back by the idle time instead
        SystemConfig.saveTimeStamp(mApp, SystemConfig.getTimeStamp(mApp) - IDLE_TIME_OUT);
        fireIdleAlarm();
        assertFalse(UserConfig.getUserLoggedIn(mApp));
        // After sign-out the stored last touch is -1, not the moved-back value.
        assertEquals(-1, SystemConfig.getTimeStamp(mApp));
        LoginActivity login = AppRun.follow(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.pin_login_main_lay).getVisibility());
    }

    @Test
    public void aRecentTouchKeepsTheSession() {
        // Moves the stamp back 1,800,000 - 60,000 = 1,740,000 ms, one minute short of the limit.
        SystemConfig.saveTimeStamp(mApp, SystemConfig.getTimeStamp(mApp) - IDLE_TIME_OUT + 60 * 1000L);
        fireIdleAlarm();
        assertTrue(UserConfig.getUserLoggedIn(mApp));
        assertNull(AppRun.nextStarted());
    }

    /** Fires the repeating alarm that the application set for IdleTimeOutReceiver. */
    private void fireIdleAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> idle = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are matched on the component class of the PendingIntent's saved intent, so
            // alarms for other receivers are ignored.
            if (IdleTimeOutReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                idle.add(alarm);
            }
        }
        assertEquals(1, idle.size());
        // checked often enough to sign out close to the 30 minutes
        assertTrue(idle.get(0).getIntervalMs() > 0 && idle.get(0).getIntervalMs() <= 5 * 60 * 1000);
        alarms.fireAlarm(idle.get(0));
        // fireAlarm only sends the PendingIntent. AppRun.idle follows so that the broadcast has
        // been handled before the caller checks the result.
        AppRun.idle();
    }
}
