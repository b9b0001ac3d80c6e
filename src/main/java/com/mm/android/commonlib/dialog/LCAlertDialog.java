/*
 * Builder writes its settings straight into the fields of one dialog instance, and create hands
 * that instance back for the caller to show. The fields are read once, in bindViews during
 * onCreateView, so changes made after the view exists are not displayed. onStart then sizes the
 * window and calls the show listener, and each tap goes through onClick, which dismisses the
 * dialog before routing to the cancel or confirm listener.
 */
package com.mm.android.commonlib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseDialogFragment;

/**
 * Alert dialog with a title, a message, a cancel and/or a confirm button and an optional checkbox,
 * configured through the Builder. Every button dismisses the dialog first and then reports to its
 * listener: the cancel button as 0, the confirm button as 1, with the checkbox state. With one
 * button only, it is shown full width.
 */
public class LCAlertDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final int BUTTON_CANCEL = 0;
    public static final int BUTTON_CONFIRM = 1;

    /**
     * Fraction of the screen's shorter side used as the dialog width: on a 1080 by 1920 screen the
     * width is 1080 * 0.8 = 864 px.
     */
    private static final float DIALOG_WIDTH_RATIO = 0.8f;

    private String title;
    private CharSequence message;
    /**
     * -1 means no color was set and the layout's title color stays; a resolved color equal to -1
     * (opaque white, 0xFFFFFFFF) is treated the same way.
     */
    private int titleColor = -1;
    private String cancelText;
    private String confirmText;
    private String checkBoxText;
    private boolean checkBoxEnable;
    private OnClickListener cancelListener;
    private OnClickListener confirmListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogShowListener showListener;

    /**
     * Kept after bindViews so onClick can read its state; onClick treats a null checkbox as
     * unchecked.
     */
    private CheckBox checkBox;

    /**
     * which is BUTTON_CANCEL or BUTTON_CONFIRM and isChecked is the checkbox state at tap time;
     * the dialog has already been dismissed when this runs.
     */
    public interface OnClickListener {
        void onClick(LCAlertDialog dialog, int which, boolean isChecked);
    }

    /**
     * Adds no methods, so an instance can be passed anywhere an OnClickListener is expected.
     */
    public interface OnButtonClickListener extends OnClickListener {
    }

    public interface OnConfirmListener extends OnClickListener {
    }

    public interface ButtonListener extends OnClickListener {
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface DialogShowListener {
        void onShow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key may close the dialog; touches outside are turned off separately in
        // onViewCreated, where the dialog already exists.
        setStyle(STYLE_NORMAL, R.style.checks_dialog);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout size attributes are not applied; the
        // window width is set in onStart instead.
        View view = inflater.inflate(R.layout.lc_alert_dialog_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Using the shorter side keeps the width the same in portrait and landscape.
            params.width = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * DIALOG_WIDTH_RATIO);
            getDialog().getWindow().setAttributes(params);
        }
        // Runs on every onStart, so it fires again each time the dialog returns to the foreground,
        // not only on first show.
        if (showListener != null) {
            showListener.onShow();
        }
    }

    private void bindViews(View view) {
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView messageView = (TextView) view.findViewById(R.id.tv_message);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_left_btn);
        TextView confirmButton = (TextView) view.findViewById(R.id.tv_right_btn);
        TextView singleButton = (TextView) view.findViewById(R.id.tv_single_btn);
        LinearLayout twoButtons = (LinearLayout) view.findViewById(R.id.two_button_layout);
        checkBox = (CheckBox) view.findViewById(R.id.rb_never_remind);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);

        // Title and message are hidden when their text is null or empty.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        messageView.setText(message);

        // Two buttons show only when both texts are set. Otherwise the single button shows the
        // confirm text, or the cancel text if only that is set; with neither set it keeps the
        // layout's own text.
        if (!TextUtils.isEmpty(cancelText) && !TextUtils.isEmpty(confirmText)) {
            twoButtons.setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.GONE);
            cancelButton.setText(cancelText);
            confirmButton.setText(confirmText);
        } else {
            twoButtons.setVisibility(View.GONE);
            singleButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(confirmText)) {
                singleButton.setText(confirmText);
            } else if (!TextUtils.isEmpty(cancelText)) {
                singleButton.setText(cancelText);
            }
        }

        checkBox.setVisibility(checkBoxEnable ? View.VISIBLE : View.GONE);
        // The checkbox keeps the layout's text unless a text was set.
        if (!TextUtils.isEmpty(checkBoxText)) {
            checkBox.setText(checkBoxText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is read before dismissing. dismissAllowingStateLoss does not throw when the
        // activity has already saved its state, and dismissing first lets a listener open another
        // dialog at once.
        dismissAllowingStateLoss();
        boolean checked = checkBox != null && checkBox.isChecked();
        if (id == R.id.tv_left_btn) {
            report(cancelListener, BUTTON_CANCEL, checked);
        } else if (id == R.id.tv_right_btn) {
            report(confirmListener, BUTTON_CONFIRM, checked);
        } else if (id == R.id.tv_single_btn) {
            // Routes the single button the same way bindViews chose its text: after only
            // setConfirmButton the tap reports BUTTON_CONFIRM, and after only setCancelButton it
            // reports BUTTON_CANCEL.
            if (!TextUtils.isEmpty(confirmText)) {
                report(confirmListener, BUTTON_CONFIRM, checked);
            } else {
                report(cancelListener, BUTTON_CANCEL, checked);
            }
        }
    }

    /**
     * With no listener, the tap only dismisses the dialog.
     */
    private void report(OnClickListener listener, int which, boolean checked) {
        if (listener != null) {
            listener.onClick(this, which, checked);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, button taps and the back key alike, after DialogFragment's own
        // handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Each builder fills one dialog, and create returns that same instance on every call.
         */
        private final LCAlertDialog dialog = new LCAlertDialog();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // String resources are resolved when set, using the builder's context.
            dialog.title = context.getString(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        /**
         * Takes a color resource id.
         */
        public Builder setTitleColor(int colorId) {
            // The resource is resolved to a color value here; see titleColor for how -1 is
            // handled.
            dialog.titleColor = context.getResources().getColor(colorId);
            return this;
        }

        public Builder setMessage(int messageId) {
            dialog.message = context.getString(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setCancelButton(int textId, OnClickListener listener) {
            dialog.cancelText = context.getString(textId);
            dialog.cancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(int textId, OnClickListener listener) {
            dialog.confirmText = context.getString(textId);
            dialog.confirmListener = listener;
            return this;
        }

        /**
         * Alias of setConfirmButton; a later call to either replaces the earlier text and
         * listener.
         */
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setConfirmButton(textId, listener);
        }

        /**
         * Alias of setCancelButton; a later call to either replaces the earlier text and listener.
         */
        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setCancelButton(textId, listener);
        }

        public Builder setCheckBoxEnable(boolean enable) {
            dialog.checkBoxEnable = enable;
            return this;
        }

        public Builder setCheckBoxText(int textId) {
            dialog.checkBoxText = context.getString(textId);
            return this;
        }

        public Builder setOnDismissLisenter(DialogInterface.OnDismissListener listener) {
            dialog.dismissListener = listener;
            return this;
        }

        public Builder setDialogShowListener(DialogShowListener listener) {
            dialog.showListener = listener;
            return this;
        }

        /**
         * The returned dialog is shown through DialogFragment's show methods with a fragment
         * manager.
         */
        public LCAlertDialog create() {
            return dialog;
        }
    }
}
