package com.mm.android.commonlib.base;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open BaseFragmentActivity screens, newest on top. Each one pushes itself in onCreate
 * and pops itself in onDestroy.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static ActivityManager getScreenManager() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public synchronized void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The newest open activity, or null when none is open.
     */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    /**
     * Finishes every open activity that is not of the given class.
     */
    public synchronized void popAllActivityExceptOne(Class<?> keep) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass() != keep) {
                activityStack.remove(i);
                activity.finish();
            }
        }
    }
}
