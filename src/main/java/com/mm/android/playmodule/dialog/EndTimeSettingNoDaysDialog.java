/*
 * Bottom-sheet picker for a duration made of whole hours plus either zero or thirty minutes, with
 * no day field. onCreateView inflates the layout, and bindViews wires the cancel and confirm
 * buttons and then calls setDefaults to fill the two wheels. Each wheel change stores the picked
 * text in hourValue or minuteValue and recomputes getSelectedSeconds to enable or grey out the
 * confirm button. The confirm listener must be set before the view is created, because bindViews
 * attaches it only once. The caller reads the result from getSelectedSeconds and can observe
 * closing through setDismissListener.
 */
package com.mm.android.playmodule.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Des：时间选择（小时、分钟），无天数
 */
public class EndTimeSettingNoDaysDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    private final String timeFormat = "%02d";
    private String hourValue;

    private View.OnClickListener confirmListener;

    private String minuteValue;
    private TextView confirmButton;
    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The fragment stays the dialog's dismiss listener and forwards to the caller's listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private long selectedSeconds = -1;

    /**
     * @return 选中的秒数；为0时返回-1，超过最大小时数时返回-2
     */
    public long getSelectedSeconds() {
        // Example: hourValue "02" and minuteValue "30" give 2*3600 + 30*60 = 9000. "00" and "00"
        // give 0, which becomes -1. With a 6 hour maximum, "06" and "30" give 23400, which is
        // above 21600 and becomes -2, because the hour wheel can reach the maximum and the minute
        // wheel can still add 30.
        long seconds = Long.valueOf(hourValue) * 60 * 60 + Long.valueOf(minuteValue) * 60;
        if (seconds <= 0) {
            seconds = -1;
        } else if (seconds > getMaxHours() * 60 * 60) {
            seconds = -2;
        }
        return seconds;
    }

    @Override
    public Context getContext() {
        // Falls back to the application context when the fragment has no context, so the wheel
        // adapters and resource reads still get a Context while detached.
        Context context = super.getContext();
        if (context == null) {
            context = ProviderFactory.getAppProvider().getAppContext();
        }

        return context;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is routed here; the confirm button gets confirmListener instead.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_Dialog_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.play_module_pop_date_edit_no_day_layout, null);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Dismisses on the first back-key event only; returning false lets the dialog's own key
        // handling continue.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }


    private AbstractWheel minuteWheel;
    private AbstractWheel hourWheel;

    private void setupWheels() {

        // Hours run from 0 to getMaxHours() inclusive and wrap around because the wheel is cyclic;
        // each entry is formatted with timeFormat so its text matches hourValue.
        hourWheel.setViewAdapter(new NumericWheelAdapter(getContext().getApplicationContext(), 0, getMaxHours(), timeFormat));
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                hourValue = String.format(timeFormat, newValue);


                long modifiedSeconds = getSelectedSeconds();
                if (confirmButton != null) {
                    // The button is enabled at full opacity only for a positive total within the
                    // maximum; for -1 or -2 it is disabled and drawn at 30% opacity.
                    ClickGuard.setViewsEnabled(!(modifiedSeconds == -1 || modifiedSeconds == -2), confirmButton);
                    confirmButton.setAlpha(!(modifiedSeconds == -1 || modifiedSeconds == -2) ? 1f : 0.3f);
                }
            }
        });
        // Selects the item matching hourValue; with the default "00" this is index 0, because the
        // adapter's items start at 0.
        hourWheel.setCurrentItem(Integer.valueOf(hourValue));


        // Only two minute entries exist, so every selection is either 0 or 30 minutes.
        minuteWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext().getApplicationContext(), new String[]{"00", "30"}));
        minuteWheel.setCyclic(false);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                minuteValue = (String) ((ArrayWheelAdapter<String>) wheel.getViewAdapter()).getText(newValue);

                long modifiedSeconds = getSelectedSeconds();
                if (confirmButton != null) {
                    ClickGuard.setViewsEnabled(!(modifiedSeconds == -1 || modifiedSeconds == -2), confirmButton);
                    confirmButton.setAlpha(!(modifiedSeconds == -1 || modifiedSeconds == -2) ? 1f : 0.3f);
                }
            }
        });

        // Index 1 is "30", which matches the default minuteValue set in setDefaults.
        minuteWheel.setCurrentItem(1);
    }

    private void bindViews(View contentView) {
        minuteWheel = (AbstractWheel) contentView.findViewById(R.id.minute_wheel);
        hourWheel = (AbstractWheel) contentView.findViewById(R.id.hour_wheel);
        confirmButton = (TextView) contentView.findViewById(R.id.confirm_btn);


        contentView.findViewById(R.id.cancal_btn).setOnClickListener(this);

        // A confirm listener set after this point is never attached.
        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
        setDefaults();
    }

    /**
     * Resets the picker to 0 hours 30 minutes (1800 seconds) and rebuilds both wheels; bindViews
     * must have found the wheels first.
     */
    public void setDefaults() {
        hourValue = String.format(timeFormat, 0);
        minuteValue = String.format(timeFormat, 30);
        setupWheels();
    }

    private int getMaxHours() {
        // App type 1 limits the hour wheel and getSelectedSeconds to 6 hours; any other type
        // allows 24.
        return ProviderFactory.getAppProvider().getAppType() == 1 ? 6 : 24;
    }
}
