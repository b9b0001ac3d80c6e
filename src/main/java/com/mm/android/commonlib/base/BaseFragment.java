/*
 * Base support-library fragment that bundles shared helpers: an optional broadcast receiver, a
 * progress dialog, a click debouncer, toast helpers and page statistics. The receiver and dialog
 * are created in onCreate and torn down in onDestroy. While attached, the fragment registers
 * itself with a BaseFragmentActivity host between onAttach and onDetach. onResume and onPause
 * report page start and end under the runtime class name. Most UI helpers return early when no
 * activity is attached or it is finishing.
 */
package com.mm.android.commonlib.base;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.commonlib.R;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {
    private static String TAG = "BaseFragment";
    private ProgressDialog mProgressDialog;
    private Toast mToast;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; starting at 0 lets the
     * first check pass once the device has been up more than 500 ms.
     */
    private long mlastOnClickTime = 0;
    /**
     * Stays null unless createBroadCast returned a filter with at least one action;
     * unRegisterBroadCast uses null to skip unregistering.
     */
    private BroadcastReceiver broadcastReceiver = null;


    /**
     * Forwards deliveries to the overridable onReceive, so subclasses only override
     * createBroadCast and onReceive.
     */
    private class BaseBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            BaseFragment.this.onReceive(context, intent);
        }

    }

    /**
     * 广播实现，定义哪些广播在basefragment进行处理，在此进行创建
     *
     * @return 广播action的过滤器
     */
    protected IntentFilter createBroadCast() {
        // The default null means no receiver is registered.
        return null;
    }

    protected void onReceive(Context context, Intent intent) {
    }

    private void registerBroadCast() {
        IntentFilter filter = createBroadCast();
        // A null filter and a filter with no actions both skip registration.
        if (filter != null) {
            if (filter.countActions() > 0) {
                broadcastReceiver = new BaseBroadcast();
                // Registered on the host activity, so it must be unregistered from that activity,
                // which onDestroy does.
                getActivity().registerReceiver(broadcastReceiver, filter);
            }
        }
    }

    private void unRegisterBroadCast() {
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 点击onbackpresee()方法之后的返回事件统一由当前activity进行处理不进行外层传递
     *
     * @return 如果返回为true,封住点击事件，如果返回false,透传到外层
     */
    public boolean onBackPressed() {
        return false;
    }

    protected final <E extends View> E getView(View rootView, int id) {
        try {
            // Returns null when no view has this id; a null rootView raises NullPointerException,
            // which is logged and rethrown.
            return (E) rootView.findViewById(id);
        } catch (ClassCastException ex) {
            Logger2.log("getView", "Cloud not cast view to concrete class.", ex);
            throw ex;
        } catch (NullPointerException npe) {
            Logger2.log("getView", "rootView is null.", npe);
            throw npe;
        }
    }


    /**
     * Debouncer: returns false and records the time only if more than 500 ms passed since the last
     * accepted call; rejected calls leave the time unchanged. Example: accepted at 1000, a call at
     * 1400 returns true, a call at 1600 returns false and stores 1600.
     */
    public Boolean isWindowLocked() {
        long curOnClickTime = android.os.SystemClock.elapsedRealtime();
        Boolean result;

        if ((curOnClickTime - mlastOnClickTime) > 500) {
            mlastOnClickTime = curOnClickTime;
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public boolean isCurrentPageView() {
        return false;
    }

    /**
     * ctx is not used; the bar is only shown.
     */
    public void setActionBar(Context ctx, ActionBar actionBar) {

        actionBar.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only BaseFragmentActivity hosts track their fragments; other hosts are left alone.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addBaseFragment(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadCast();
        // Needs the attached activity as context; outside taps do not close the dialog.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private boolean isDialogEnable() {
        // Shared guard for the dialog helpers: the activity must be present and not finishing, and
        // the dialog must exist, which it does only after onCreate.
        return getActivity() != null && !getActivity().isFinishing() && mProgressDialog != null;
    }


    protected void showProgressDialog(int resouceId) {
        if (isDialogEnable()) {
            if (!mProgressDialog.isShowing()) {
                // show runs the dialog's own setup first, so setting the content view afterward
                // replaces the default progress layout; a call while the dialog is already showing
                // changes nothing.
                mProgressDialog.show();
                mProgressDialog.setContentView(resouceId);
            }
        }
    }

    protected void dissmissProgressDialog() {
        if (isDialogEnable()) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    protected void cancleProgressDialog() {
        if (isDialogEnable()) {
            if (mProgressDialog.isShowing()) {
                // Unlike dismiss, cancel also fires any cancel listener on the dialog.
                mProgressDialog.cancel();
            }
        }
    }

    protected void setProgressDialogCancelable(boolean cancelable) {
        if (isDialogEnable()) {
            mProgressDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadCast();
        // Mirrors onCreate: the receiver is unregistered and the dialog closed before the activity
        // goes away.
        dissmissProgressDialog();

    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).removeBaseFragment(this);
        }

        super.onDetach();

        try {
            // Clears the support Fragment's private child-manager field after detach; if the field
            // is missing or inaccessible, the detach fails with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getClass uses the concrete subclass, so each screen reports its own name; this pairs
        // with onPageEnd in onPause.
        ProviderFactory.getStatisticsProvider().onPageStart(BaseFragment.this.getClass().getSimpleName());

    }

    @Override
    public void onPause() {
        super.onPause();
        ProviderFactory.getStatisticsProvider().onPageEnd(BaseFragment.this.getClass().getSimpleName());
    }

    protected void toast(int resId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String value = "";
        try {
            value = getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            // A missing resource is logged and an empty toast is shown.
            Logger2.log("toast", "resource id not found!!!");
        }
        toast(value);
    }

    protected void toast(String toast) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // One Toast is reused, so a new message replaces the text of the current one instead of
        // stacking.
        if (null == mToast) {
            mToast = Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(toast);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    protected void toastWithImg(int resId, int drawableId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String value = "";
        try {
            value = getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            Logger2.log("toast", "resource id not found!!!");
        }
        toastWithImg(value, drawableId);
    }

    protected void toastWithImg(String toast, int drawableId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Builds a new Toast on each call rather than reusing mToast, so this styling never leaks
        // into the shared toast.
        Toast toast2 = Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT);
        toast2.setGravity(Gravity.CENTER, 0, 0);
        // Assumes the default toast view holds a TextView with android.R.id.message.
        TextView v = (TextView) toast2.getView().findViewById(android.R.id.message);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.WHITE);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        v.setLineSpacing(0, 1.2f);
        // Clears the text background so the rounded layout background shows through.
        v.setBackgroundResource(0);
        int paddingH = (int) getResources().getDimension(R.dimen.dp_10);
        int paddingV = (int) getResources().getDimension(R.dimen.dp_10);
        ViewGroup layout = (ViewGroup) toast2.getView();
        layout.setPadding(paddingH, paddingV, paddingH, paddingV);
        layout.setBackgroundResource(R.drawable.shape_round_bg);
        // The image goes in at index 0, ahead of the message in the toast layout.
        if (drawableId > 0) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(drawableId);
            layout.addView(imageView, 0);
        }
        toast2.show();
    }

    protected void toastInCenter(int resId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String value = "";
        try {
            value = getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            Logger2.log("toast", "resource id not found!!!");
        }
        toastInCenter(value);
    }

    protected void toastInCenter(String toast) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Centering is applied only when mToast is first created; whichever helper creates the
        // shared toast first fixes its placement for both toast and toastInCenter.
        if (null == mToast) {
            mToast = Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            TextView v = (TextView) mToast.getView().findViewById(android.R.id.message);
            v.setGravity(Gravity.CENTER);
        } else {
            mToast.setText(toast);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();

    }
}
