/*
 * Tracks whether the app returns to the screen from the background, so that notifications are
 * cleared only then. register wires two sources into the shared static inForeground flag. A
 * screen-off receiver sets it true when the app's own task is on top as the screen goes off.
 * Activity lifecycle callbacks read and reset the flag on the first activity start after every
 * activity has stopped. A set flag means the screen woke over the app, so notifications stay;
 * otherwise MessageHelper.clearNotifications runs.
 */
package com.mm.android.lc.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build.VERSION;
import android.os.Bundle;

import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.List;

public class ForegroundMonitor
{
	private static boolean                     inForeground       = false;
	/**
	 * Runs on each screen-off broadcast and records in inForeground whether the app's task was on
	 * top at that moment.
	 */
	private static BroadcastReceiver           screenOffReceiver  = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {

			if (!isAppForeground(context)) {
				Logger2.debug("LorreNo.ForeGroundMonitor", "receive a screen off broadcast in background");
				inForeground = false;
			} else {
				inForeground = true;
				Logger2.debug("LorreNo.ForeGroundMonitor", "receive a screen off broadcast in forwground");
			}
		}
	};
	
	private static ActivityLifecycleCallbacks 	lifecycleCallbacks = null;
	
	public static void register(Application application) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		application.registerReceiver(screenOffReceiver, filter);

		// Activity lifecycle callbacks exist from API level 14, so older systems get only the
		// screen-off receiver.
		if (VERSION.SDK_INT >= 14) {
			// The callback object is built once and kept in the static field, so its counters
			// persist across register calls.
			if (lifecycleCallbacks == null) {
				lifecycleCallbacks = new ActivityLifecycleCallbacks() {

					// Counts started activities minus stopped ones; started goes false only when
					// this reaches zero, when no activity of the app is visible.
					int		aliveCount	= 0;
					boolean	started		= false;

					@Override
					public void onActivityStopped(Activity activity) {
						aliveCount--;
						if (aliveCount == 0) {
							started = false;
						}
						Logger2.debug("LorreNo.ForeGroundMonitor", "Activity onStop aliveCount=" + aliveCount + "\n\rActivity=" + activity.getLocalClassName());
					}

					@Override
					public void onActivityStarted(Activity activity) {
						aliveCount++;
						// Only the first start after the count fell to zero gets here. For
						// example, a screen-off over the app sets inForeground, so the next start
						// consumes the flag and returns early, skipping both the clear and the log
						// line.
						if (!started) {
							started = true;
							if (inForeground) {
								inForeground = false;
								return;
							} else {
								MessageHelper.clearNotifications(activity);
							}
						}
						Logger2.debug("LorreNo.ForeGroundMonitor", "Activity onStart aliveCount=" + aliveCount + "\n\rActivity=" + activity.getLocalClassName());
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
					}

					@Override
					public void onActivityResumed(Activity activity) {
					}

					@Override
					public void onActivityPaused(Activity activity) {
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
					}

					@Override
					public void onActivityCreated(Activity activity, Bundle bundle) {
					}
				};
			}
			application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}
	
	private static boolean isAppForeground(final Context context) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched. The app counts as foreground when that task's top activity
		// is in this package; a null or empty list means background.
		final List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);

		if (tasksInfo != null && tasksInfo.size() > 0)
			if (context.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName())) {
				return true;
			}

		return false;
	}
}
