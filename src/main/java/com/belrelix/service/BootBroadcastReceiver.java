/*
 * Reschedules a repeating wake-up alarm that starts PublishInsightServiceManager as a service
 * whenever this receiver gets a broadcast, firing first at once and then every TIME_WINDOW
 * milliseconds.
 */
package com.belrelix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private AlarmManager alarmManager;
    /**
     * Repeat interval of the alarm in milliseconds: 10000 ms means the service is triggered about
     * every 10 seconds.
     */
    private static final int TIME_WINDOW = 10000;

    @Override
    public void onReceive(Context context, Intent intent) {
        resetAlarm(context);
    }

    private void resetAlarm(Context context) {
        Intent intent = new Intent(context, PublishInsightServiceManager.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Cancelling first clears any alarm already tied to an equal PendingIntent, so the
        // schedule restarts from now.
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),TIME_WINDOW, pendingIntent);
    }
}
