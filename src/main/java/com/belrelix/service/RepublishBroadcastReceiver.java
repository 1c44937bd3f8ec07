/*
 * Reschedules insight republishing on any broadcast. A repeating wake-up alarm starts
 * PublishInsightServiceManager right away and then every 30 minutes.
 */
package com.belrelix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrelix.utils.Logger;

public class RepublishBroadcastReceiver extends BroadcastReceiver {

	private AlarmManager alarmManager;
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms.
	 */
	private static final int TIME_WINDOW = 30 * 60 * 1000;	 //30 minutes time window for alarm
	

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Logger.d(Logger.LogFor.HL_GENERAL, "RepublishBroadcastReceiver", "%s", "Broadcast received : " + intent.getAction());
		
		// Set the alarm here
		resetAlarm(context);
	}

	private void resetAlarm(Context context) 	{
		
		
		Intent intent = new Intent(context, PublishInsightServiceManager.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every broadcast.
		// That lets cancel remove the earlier alarm, so alarms do not stack.
		PendingIntent repeatingOperation = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(repeatingOperation);
		
		// RTC_WAKEUP starting at the current time fires the first run at once and wakes the device
		// if it is asleep.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				TIME_WINDOW, repeatingOperation);
		
	}

}
