package com.belrelix.winsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** J11 starts from the repeating alarm that sends IdleTimeOutReceiver its idle checks. */
@RunWith(RobolectricTestRunner.class)
public class WinSightApplicationTest {

    @Test
    public void idleAlarmRepeatsToTheDeclaredIdleTimeOutReceiver() {
        WinSightApplication app = (WinSightApplication) RuntimeEnvironment.getApplication();
        app.setTimeOutAlarmManager();
        app.setTimeOutAlarmManager();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // checked often enough to sign out close to the 30 minutes of idleness
        assertTrue(alarm.getIntervalMs() > 0 && alarm.getIntervalMs() <= 5 * 60 * 1000);
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(sent, 0);
        assertEquals(1, receivers.size());
        assertEquals("com.belrelix.service.IdleTimeOutReceiver", receivers.get(0).activityInfo.name);
    }
}
