/*
 * Bottom-anchored dialog that lets the user pick a collection-cruise stay time, in seconds, from a
 * fixed list on a cyclic spinner wheel. onCreateView binds the views first and then sets up the
 * wheel, whose starting position comes from the "STAY_TIME" int argument. The wheel's change
 * listener keeps selectedIndex current. Confirming passes the chosen option, parsed to an int, to
 * the registered StayTimeListener and leaves the dialog open. Cancel, or a first back press,
 * closes it.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.android.business.AppContextHolder;
import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.devicemanagermodule.R;

/**
 * 集合巡航-停留时长选择框
 */

public class CollectionRemainSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    private StayTimeListener listener;
    private final String timeFormat = "%02d";
    /**
     * Allowed stay times as strings. The wheel shows them as they are and indexOfStayTime matches
     * against them, so every entry must parse as an int.
     */
    private String[] StayTimeOptions = new String[]{"10", "15", "30", "45", "60", "90", "120", "150", "180", "210", "240", "270", "300"};
    public AbstractWheel wheel;
    /**
     * Index into StayTimeOptions of the wheel's current item, kept up to date by the change
     * listener; 0 stands for "10".
     */
    private int selectedIndex = 0;
    public TextView confirmButton;
    public TextView cancelButton;

    /**
     * Linear search for an exact string match. Any value not in the list falls back to index 0, so
     * a stored 0 or 25 opens the wheel at "10", while 45 opens it at index 3.
     */
    private int indexOfStayTime(String stayTime){
        int i;
        for(i =0;i<StayTimeOptions.length;i++) {
            if(TextUtils.equals(StayTimeOptions[i],stayTime)) {
                return i;
            }
        }
        return 0;
    }
    private void setupWheel() {
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(AppContextHolder.context, StayTimeOptions));
        // Cyclic, so scrolling past "300" wraps back to "10".
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });

        Bundle args = getArguments();
        if (args != null) {
            // A missing key defaults to 10, which maps to index 0. With no arguments at all, the
            // wheel keeps its own initial item.
            int timeDuration = args.getInt("STAY_TIME", 10);
            wheel.setCurrentItem(indexOfStayTime(String.valueOf(timeDuration)));
        }
    }

    private void bindViews(View root){
        confirmButton = (TextView)root.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick(view);
            }
        });

        cancelButton = (TextView)root.findViewById(R.id.cancal_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClick(view);
            }
        });

        wheel = (AbstractWheel) root.findViewById(R.id.secornd_wheel);
    }

    /**
     * Converts the selected option to seconds, e.g. index 6 gives 120. The dialog stays open;
     * TimedCruiseFragment dismisses it once the stay-time update succeeds.
     */
    public void onConfirmClick(View view){
        if(listener != null) {
            listener.onStayTimeSelected(Integer.parseInt(StayTimeOptions[selectedIndex]));
        }
    }

    public void setListener(StayTimeListener listener) {
        this.listener = listener;
    }

    public void onCancelClick(View view) {
        dismiss();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_collection_remain_select,container, false);
        bindViews(view);
        setupWheel();

        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Dismisses only on the first back event and ignores auto-repeats. It allows state loss so
        // it can run after state is saved. Returning false leaves the key unconsumed.
        if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0){
            dismissAllowingStateLoss();
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touching outside does not close the dialog. The window is then stretched to full width,
        // sized to its content and pinned to the bottom of the screen.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * Receives the confirmed stay time in seconds; TimedCruiseFragment implements it.
     */
    interface StayTimeListener {
        void onStayTimeSelected(int time);
    }
}
