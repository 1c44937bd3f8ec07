package com.belrelix.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belrelix.common.LoginActivity;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.utils.AnalyticsUtils;

import java.util.Calendar;
import java.util.List;

public class IdleTimeOutReceiver extends BroadcastReceiver {

	private Context mContext;
	/* if the user stays idle for IDLE_TIME_OUT amount of time then sign out */
	private int IDLE_TIME_OUT = 30 * 60 * 1000;   // 30 mins OR 0.5 hr OR 1800000 milliseconds
	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept for use after the checks; the receiver's own context must not be held.
		mContext = context.getApplicationContext();
		
		/* a time stamp of -1 means no idle timeout is being tracked
		 * else 
		 * check whether there is a idle timeout or not*/		
		long lastAccesTime = SystemConfig.getTimeStamp(context);
		if(lastAccesTime != -1) {
			/*	distance contains the time difference between current and last access time stamp
			 * if distance is greater than IDLE_TIME_OUT then go to log out*/
			long distance = Calendar.getInstance().getTimeInMillis() - lastAccesTime;
			// With the 1800000 ms limit, a stamp taken 1799999 ms ago keeps the session and one
			// taken exactly 1800000 ms ago logs out, as the test is >=.
			if(distance >= IDLE_TIME_OUT){
				/* reset time stamp */
				SystemConfig.saveTimeStamp(mContext, -1);
				/*logout event*/
				AnalyticsUtils.logLogoutEventForIdleTimeout(mContext, true);
				/* set user status logged out*/
				UserConfig.setUserLoggedIn(mContext, false);
				/* if App is running in foreground then directly show LoginActivity */
				if(isAppForground(context)){
					Intent in = new Intent(mContext,LoginActivity.class);
					// Starting an activity from a non-Activity context requires NEW_TASK, and
					// CLEAR_TASK only takes effect together with it.
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					/* clear the existing task */
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					/* start LoginActivity */
					mContext.startActivity(in);
				}	
			}
		}		
	}
	
	/**
	 * returns true if the APP is running in foreground.
	 * @param mContext context used to query the running tasks
	 * @return false if another package's activity is on top, true otherwise
	 */
	public boolean isAppForground(Context mContext) {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// An empty task list counts as foreground.
		if (!tasks.isEmpty()) {
		    ComponentName topActivity = tasks.get(0).topActivity;
		    if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
		        return false;
		    }
		}
		return true;
	}	
}
