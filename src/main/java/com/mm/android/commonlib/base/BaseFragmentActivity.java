/*
 * Ties per-screen services to the activity lifecycle. onCreate pushes the activity onto
 * ActivityManager's stack, builds the progress dialog and registers the subclass's broadcast
 * receiver; onDestroy marks the activity destroyed and then reverses each of these. Fragments and
 * dialogs are listed and unlisted through the add and remove methods, and back presses walk the
 * fragment list from its newest entry. The toast and the progress dialog are each created once per
 * activity and reused by later calls, so repeated calls do not stack new windows.
 */
package com.mm.android.commonlib.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity of the app: one reused toast, a progress dialog, an optional broadcast receiver,
 * the list of attached BaseFragments and open BaseDialogFragments, and the activity stack entry
 * in ActivityManager.
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Set to the activity itself in onCreate and null before that, so subclasses may use it only
     * after calling super.onCreate.
     */
    protected Context mContext;
    private Toast mToast;
    private ProgressDialog mProgressDialog;
    private BroadcastReceiver broadcastReceiver = null;
    /**
     * Set at the start of onDestroy; isActivityDestroyed combines it with isFinishing.
     */
    private boolean destroyed;
    /**
     * Kept in the order added, with no duplicates; onBackPressed asks the last-added fragment
     * first.
     */
    private final List<BaseFragment> baseFragments = new ArrayList<BaseFragment>();
    private final List<BaseDialogFragment> dialogFragments = new ArrayList<BaseDialogFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Removed again in onDestroy, so ActivityManager.currentActivity returns the newest
        // activity that has not been destroyed.
        ActivityManager.getScreenManager().pushActivity(this);
        mProgressDialog = new ProgressDialog(this);
        // The same dialog is reused by the show, dismiss and cancel methods; touches outside it do
        // not cancel it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        // createBroadCast is called here, before the code a subclass runs after super.onCreate, so
        // the filter cannot depend on state set there.
        registerBroadCast();
    }

    /**
     * Subscribes this activity to the app's EventBus events once its onCreate has run, unless the
     * subclass registered itself there; onDestroy unsubscribes it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Receives every BaseEvent posted on the EventBus, on the main thread; subclasses override it
     * to react to the events they care about.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    /** True once the activity is finishing or its onDestroy has run. */
    public boolean isActivityDestroyed() {
        return isFinishing() || destroyed;
    }

    @Override
    protected void onDestroy() {
        // Set first so that isActivityDestroyed already reports true to any code run during the
        // rest of teardown.
        destroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Skipped when no receiver was made, since unregisterReceiver throws for a receiver that
        // was never registered.
        unRegisterBroadCast();
        dissmissProgressDialog();
        ActivityManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    /**
     * The actions this activity listens to; null (the default) registers no receiver.
     */
    protected IntentFilter createBroadCast() {
        return null;
    }

    protected void onReceive(Context context, Intent intent) {
    }

    private void registerBroadCast() {
        IntentFilter filter = createBroadCast();
        // A filter with no actions is treated like null: no receiver is created.
        if (filter != null && filter.countActions() > 0) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Forwards to the activity's onReceive hook, so subclasses override that
                    // method instead of building a receiver.
                    BaseFragmentActivity.this.onReceive(context, intent);
                }
            };
            registerReceiver(broadcastReceiver, filter);
        }
    }

    private void unRegisterBroadCast() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    public void addBaseFragment(BaseFragment fragment) {
        // A fragment added twice is still listed once, so it is asked only once per back press.
        if (!baseFragments.contains(fragment)) {
            baseFragments.add(fragment);
        }
    }

    public void removeBaseFragment(BaseFragment fragment) {
        baseFragments.remove(fragment);
    }

    public List<BaseFragment> getBaseFragments() {
        return baseFragments;
    }

    public void addDialogFragment(BaseDialogFragment fragment) {
        if (!dialogFragments.contains(fragment)) {
            dialogFragments.add(fragment);
        }
    }

    public void removeDialogFragment(BaseDialogFragment fragment) {
        dialogFragments.remove(fragment);
    }

    public List<BaseDialogFragment> getDialogFragments() {
        return dialogFragments;
    }

    /**
     * A back press goes first to the attached fragments; the first that consumes it ends it.
     */
    @Override
    public void onBackPressed() {
        // Walks from the last-added fragment to the first, so the newest one gets the press first;
        // if none consumes it, the default back handling runs.
        for (int i = baseFragments.size() - 1; i >= 0; i--) {
            if (baseFragments.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void startActivityNoAnimation(Intent intent) {
        startActivity(intent);
        // Zero for both animation resources turns off the enter and exit transitions.
        overridePendingTransition(0, 0);
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void toast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            // A reused toast gets its text replaced and its duration reset to short before it is
            // shown again.
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void toastInCenter(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    private boolean isDialogEnable() {
        // The show, dismiss and cancel methods all do nothing once the activity is finishing.
        return !isFinishing() && mProgressDialog != null;
    }

    public void showProgressDialog(int layoutId) {
        if (isDialogEnable() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            // The layout is set after show, once the dialog has built its own content, so it
            // replaces that content.
            mProgressDialog.setContentView(layoutId);
        }
    }

    public void dissmissProgressDialog() {
        if (isDialogEnable() && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Unlike dismiss, cancel also runs the dialog's cancel listener before it closes.
     */
    public void cancleProgressDialog() {
        if (isDialogEnable() && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }
}
