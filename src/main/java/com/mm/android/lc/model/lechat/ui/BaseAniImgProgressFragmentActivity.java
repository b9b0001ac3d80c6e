/*
 * Base activity that owns one ProgressDialog, created in onCreate and reused by showProgressToast
 * and showToast. Each shows a translucent custom layout with text, an optional icon and an
 * optional spinner. dismissProgress hides it. onDestroy dismisses it and nulls it, so later calls
 * do nothing.
 */
package com.mm.android.lc.model.lechat.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.model.lechat.R;

/**
 * 
 *Activity的父类，包括动画演示
 */
public class BaseAniImgProgressFragmentActivity extends BaseFragmentActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        // Touching outside the dialog dismisses it.
        progressDialog.setCanceledOnTouchOutside(true);

    }

    protected void showProgressToast(Context context, int textID,
            int imageID, boolean visibility) {
        // A call made while the dialog is already showing is ignored, so the text cannot change
        // until dismissProgress runs.
        if (null != progressDialog && !progressDialog.isShowing()) {
            // show comes before setContentView so that the dialog's own layout, created on first
            // show, is then replaced by the custom view rather than overwriting it.
            progressDialog.show();
            View view = LayoutInflater.from(context).inflate(
                    R.layout.lechat_switch_policy_toast, null);
            view.setAlpha(0.4f);
            ImageView toastIcon = (ImageView) view
                    .findViewById(R.id.lechat_toast_view_image);
            TextView toastText = (TextView) view
                    .findViewById(R.id.lechat_toast_view_text);
            ProgressBar progress = (ProgressBar) view
                    .findViewById(R.id.progressBar1);
            // An imageID of 0 hides the icon.
            if (imageID != 0) {
                toastIcon.setImageResource(imageID);
            } else {
                toastIcon.setVisibility(View.GONE);
            }

            // false leaves the progress bar as the layout defines it and does not hide it.
            if (visibility) {
                progress.setVisibility(View.VISIBLE);
            }

            toastText.setText(textID);
            progressDialog.setContentView(view);
        }

    }

    /**
     * Works the same as showProgressToast but inflates lechat_toast_view.
     */
    protected void showToast(Context context, int textID, int imageID,
            boolean visibility) {
        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
            View view = LayoutInflater.from(context).inflate(
                    R.layout.lechat_toast_view, null);
            view.setAlpha(0.4f);
            ImageView toastIcon = (ImageView) view
                    .findViewById(R.id.lechat_toast_view_image);
            TextView toastText = (TextView) view
                    .findViewById(R.id.lechat_toast_view_text);
            ProgressBar progress = (ProgressBar) view
                    .findViewById(R.id.progressBar1);
            if (imageID != 0) {
                toastIcon.setImageResource(imageID);
            } else {
                toastIcon.setVisibility(View.GONE);
            }

            if (visibility) {
                progress.setVisibility(View.VISIBLE);
            }

            toastText.setText(textID);
            progressDialog.setContentView(view);
        }

    }

    protected void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed before the reference is dropped so that no dialog window stays attached to the
        // destroyed activity.
        dismissProgress();
        progressDialog = null;
    }
}
