/*
 * Process-wide singleton that shows one progress dialog and one reused toast at a time for
 * whichever activity called it last. showProgressDialog records the activity in mContext, builds
 * and shows an AlertDialog over the progress_dialog layout, and stamps mCurrentTime.
 * dismissProgressDialog later closes that dialog, but only while the recorded activity is not
 * finishing. The toast methods move onto the activity's UI thread and recycle a single Toast
 * instance, changing only its text.
 */
package com.mm.android.lc.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.lc.R;

public class DialogHelper {
    private static DialogHelper mInstance = null;
    /**
     * Lock object used only by instance() to guard the first creation.
     */
    private static Object clock = new Object();
    private AlertDialog mProgressDialog = null;

    protected DialogHelper() {
        super();
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static DialogHelper instance() {
        if (mInstance == null)
            synchronized (clock) {
                if (mInstance == null)
                    mInstance = new DialogHelper();
            }
        return mInstance;
    }

    public void dismissProgressDialog() {
        try {
            // When the activity from the last showProgressDialog is finishing, nothing is
            // dismissed and the dialog reference is kept; exceptions from dismiss are printed, not
            // thrown.
            if (mContext != null && !mContext.isFinishing()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Activity mContext;
    private long mCurrentTime;

    /**
     * Returns true only when a new dialog is actually shown. If one is already showing, this call
     * closes it and returns false instead of showing another.
     */
    public boolean showProgressDialog(Activity activity, boolean cancelable) {
        mContext = activity;
        if (activity.isFinishing()) {
            return false;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            dismissProgressDialog();
            return false;
        }
        // Within 500 ms of the last successful show nothing happens: a last show at 10000 ms and a
        // call at 10300 ms gives 300 < 500, so it returns false. mCurrentTime starts at 0, so the
        // first call is not throttled.
        if (System.currentTimeMillis() - mCurrentTime < 500) {
            return false;
        }

        if (activity.isFinishing()) {
            return false;
        }
        mProgressDialog = new AlertDialog.Builder(activity).setCancelable(cancelable).create();
        // Touches outside do not close it; the back key follows the cancelable argument.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.progress_dialog);
        mCurrentTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Same flow as the two-argument version, but message is a string resource id shown in the
     * layout's progress_text view, made visible here; this variant leaves cancel-on-touch-outside
     * at its default.
     */
    public boolean showProgressDialog(Activity activity, boolean cancelable, int message) {
        mContext = activity;
        if (activity.isFinishing()) {
            return false;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            dismissProgressDialog();
            return false;
        }
        if (System.currentTimeMillis() - mCurrentTime < 500) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        mProgressDialog = new AlertDialog.Builder(activity).setCancelable(cancelable).create();
        mProgressDialog.show();
        View view = View.inflate(activity, R.layout.progress_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.progress_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
        mProgressDialog.setContentView(view);
        mCurrentTime = System.currentTimeMillis();
        return true;
    }

    private Toast mToast = null;

    public void showToast(final Activity activity, final int msg) {
        activity.runOnUiThread(new Runnable()
        {
            public void run() {
                if(!activity.isFinishing()) {
                    // The first caller's activity is used to build the Toast; later calls reuse it
                    // with new text.
                    if (mToast == null) {
                        mToast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                    }
                    mToast.setText(msg);
                    mToast.show();
                }
            }});

    }

    public void showToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    if (mToast == null) {
                        mToast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                    }
                    mToast.setText(msg);
                    mToast.show();
                }
            }
        });
    }
}
