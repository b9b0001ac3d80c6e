/*
 * Keeps a singleton list of weak references to activities. onActivityCreated appends to the list
 * and onActivityDestroyed prunes it, so getTopActivity returns the most recently created activity
 * that is still reachable. Every method that touches the list is synchronized on the instance.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's started activities, newest last. It follows the activities once register(Application)
 * has been called, normally from Application.onCreate.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Weak references keep the list from holding a finished activity in memory, so an entry can
     * read null and is then skipped or removed.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Activities created before this call are never added.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized Activity getTopActivity() {
        // Walks from newest to oldest and returns the first live entry; for example, [A,
        // B(collected)] gives A and an empty list gives null.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Iterates backwards so that remove(i) only shifts entries already checked, and drops
        // references already cleared by garbage collection along the way.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    /**
     * The remaining callbacks exist only to satisfy the interface and leave the list untouched.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
