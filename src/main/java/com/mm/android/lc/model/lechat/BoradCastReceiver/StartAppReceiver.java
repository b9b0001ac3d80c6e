/*
 * Brings the app forward when a notification is tapped. It searches the recent tasks for one whose
 * base intent belongs to this package. If one is found, it broadcasts clickAction and moves that
 * task to the front. Otherwise it starts SplashActivity in a new task and passes clickAction under
 * the "AddFrined" extra.
 */
package com.mm.android.lc.model.lechat.BoradCastReceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class StartAppReceiver extends BroadcastReceiver {
	private static final String logTag = StartAppReceiver.class
			.getSimpleName();
	private Context context;
	public static String clickAction = "com.android.lc.ONCLICKLECHAT";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(logTag, "*******start application");
		this.context = context;

		int taskId = -1;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every recent task, and the first matching entry in the
		// returned order is used.
		List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(
				Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		if (recentTasks != null) {
			for (ActivityManager.RecentTaskInfo recentInfo : recentTasks) {
				// An entry whose base intent has no component throws here and is skipped.
				try {
					if (context.getApplicationContext().getPackageName()
							.equals(
									recentInfo.baseIntent.getComponent()
											.getPackageName())) {
						taskId = recentInfo.id;
						break;
					}
				} catch (Exception e) {
				}

			}
		}
		Log.d(logTag, "taskid:" + taskId);
		if (taskId != -1) {
			Log.d(logTag, "*******move task to front");

			// The broadcast goes out before the task is moved, so listeners in the running app
			// learn of the click.
			context.sendBroadcast(new Intent(clickAction));
			am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);

		} else {
			Intent intent2 = new Intent();
			intent2.setClassName(this.context,
					"com.mm.android.lc.login.SplashActivity");
			// 从非Activity的Context启动Activity，需要为Intent添加该Flag：Intent.FLAG_ACTIVITY_NEW_TASK
			intent2.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("AddFrined", clickAction);
			intent2.putExtras(bundle);
			this.context.getApplicationContext().startActivity(intent2);

		}
	}

}
