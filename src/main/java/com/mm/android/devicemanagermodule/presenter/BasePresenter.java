/*
 * Shared base for the detail-row presenters. It holds the hosting fragment and forwards activity,
 * resource, string and navigation calls to it, returning null, "" or false, or doing nothing,
 * while no fragment is set. Progress dialogs and toasts are not shown here; they are posted as
 * events on the "DATA_SYNC" event engine for a listener to display.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;

public class BasePresenter {

    /**
     * Set through setFragment; the fragment-based helpers below check it for null before use.
     */
    BaseFragment fragment;
    View rootView;

    protected void dismissProgressDialog() {
        Event event = Event.obtain(R.id.sync_dev_dismiss_progress_dialog);
        EventEngine.getEventEngine("DATA_SYNC").post(event);
    }

    protected FragmentActivity getActivity() {
        return null == fragment ? null : fragment.getActivity();
    }

    protected Resources getResources() {
        return null == fragment ? null : fragment.getResources();
    }

    protected String getString(int resId) {
        return null == fragment ? "" : fragment.getString(resId);
    }

    protected boolean isAdded() {
        return null == fragment ? false : fragment.isAdded();
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setRootView(View view) {
        this.rootView = view;
    }

    /**
     * The layout id travels in arg1 of the event. dismissProgressDialog posts a separate event id
     * with no arguments.
     */
    protected void showProgressDialog(int layoutId) {
        Event event = Event.obtain(R.id.sync_dev_show_progress_dialog);
        event.setArg1(layoutId);
        EventEngine.getEventEngine("DATA_SYNC").post(event);
    }

    protected void startActivity(Intent intent) {
        if (null != fragment) {
            fragment.startActivity(intent);
        }
    }

    protected void startActivityForResult(Intent intent, int reqCode) {
        if (null != fragment) {
            fragment.startActivityForResult(intent, reqCode);
        }
    }

    protected void toast(int resId) {
        // With no fragment the string resolves to "", and that empty message is still posted.
        toast(getString(resId));
    }

    protected void toast(String msg) {
        Event event = Event.obtain(R.id.sync_dev_toast_msg);
        event.setObject(msg);
        EventEngine.getEventEngine("DATA_SYNC").post(event);
    }
}
