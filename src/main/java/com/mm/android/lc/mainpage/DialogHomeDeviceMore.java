/*
 * Bottom-anchored menu of per-device actions. The host passes display flags in the fragment
 * arguments, and a listener set through setActionListener receives the chosen action. The fragment
 * reads the screen size in onCreate and builds the dialog in onCreateDialog. It then inflates the
 * rows and applies the arguments in onCreateView, and enables touch-outside cancel in
 * onViewCreated. Each action row calls its listener method, if one is set, and then dismisses the
 * menu; the cancel row only dismisses.
 */
package com.mm.android.lc.mainpage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;

public class DialogHomeDeviceMore extends BaseDialogFragment implements View.OnClickListener {
    private int screenWidth;
    private int screenHeight;
    private TextView liveShareView;
    private TextView detailView;
    private TextView alarmVideoView;
    private TextView alarmPlanView;
    private TextView deleteShareView;
    private TextView cancelView;

    /**
     * May stay null; every click checks it before calling, so the menu still closes without a
     * listener.
     */
    private OnMoreActionListener actionListener;

    public void setActionListener(OnMoreActionListener listener) {
        actionListener = listener;
    }

    /**
     * Defaults used when the matching argument key is absent: the three action rows are enabled,
     * delete-share is hidden, and detail, live share and alarm plan keep their plain titles.
     */
    private boolean enableLiveShare = true;
    private boolean enableAlarmVideo = true;
    private boolean enableAlarmPlan = true;
    private boolean visibleDeleteShare = false;
    private boolean isChannelForMulti = false;
    private boolean isLiveShared = false;
    private boolean isRemindOn = false;
    private boolean isPaasFlag = false;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resource id, so a row reaches here only after onCreateView has
        // registered this fragment as its click listener.
        switch (v.getId()) {
            case R.id.tv_home_dev_more_live_share:
                if (actionListener != null) {
                    actionListener.onLiveShare();
                }
                dismiss();
                break;
            case R.id.tv_home_dev_more_detail:
                if (actionListener != null) {
                    actionListener.onDetail();
                }
                dismiss();
                break;
            case R.id.tv_home_dev_more_alarm_video:
                if (actionListener != null) {
                    actionListener.onAlarmVideo();
                }
                dismiss();
                break;
            case R.id.tv_home_dev_more_alarm_plan:
                if (actionListener != null) {
                    actionListener.onAlarmPlan();
                }
                dismiss();
                break;
            case R.id.tv_home_dev_more_delete_share:
                if (actionListener != null) {
                    actionListener.onDeleteShare();
                }
                dismiss();
                break;
            // Cancel notifies no listener; it only closes the menu.
            case R.id.tv_home_dev_more_cancel:
                dismiss();
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored so onCreateView can make the root at least this wide, letting the bottom-anchored
        // panel span the display.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The style is set here because DialogFragment applies it when it builds the dialog, which
        // happens later in onCreateDialog.
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // Gravity.BOTTOM pins the menu to the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_home_dev_more, container, false);
        root.setMinimumWidth(screenWidth);
        liveShareView = (TextView) root.findViewById(R.id.tv_home_dev_more_live_share);
        detailView = (TextView) root.findViewById(R.id.tv_home_dev_more_detail);
        alarmVideoView = (TextView) root.findViewById(R.id.tv_home_dev_more_alarm_video);
        alarmPlanView = (TextView) root.findViewById(R.id.tv_home_dev_more_alarm_plan);
        deleteShareView = (TextView) root.findViewById(R.id.tv_home_dev_more_delete_share);
        cancelView = (TextView) root.findViewById(R.id.tv_home_dev_more_cancel);

        liveShareView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        alarmVideoView.setOnClickListener(this);
        alarmPlanView.setOnClickListener(this);
        deleteShareView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Runs after every row view has been looked up, because applying the arguments writes
        // text, enabled state and visibility into those views.
        applyArguments();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Each flag is overwritten only when its key is present, so hosts can pass just the flags that
     * differ from the field defaults.
     */
    private void applyArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey("isChannelForMulti")) {
                isChannelForMulti = getArguments().getBoolean("isChannelForMulti");
            }
            if (getArguments().containsKey("isLiveShared")) {
                isLiveShared = getArguments().getBoolean("isLiveShared");
            }
            if (getArguments().containsKey("isRemindOn")) {
                isRemindOn = getArguments().getBoolean("isRemindOn");
            }
            if (getArguments().containsKey("isEnableLiveShare")) {
                enableLiveShare = getArguments().getBoolean("isEnableLiveShare");
            }
            if (getArguments().containsKey("isEnableAlarmVideo")) {
                enableAlarmVideo = getArguments().getBoolean("isEnableAlarmVideo");
            }
            if (getArguments().containsKey("isEnableAlarmPlan")) {
                enableAlarmPlan = getArguments().getBoolean("isEnableAlarmPlan");
            }
            if (getArguments().containsKey("isVisibleDeleteShare")) {
                visibleDeleteShare = getArguments().getBoolean("isVisibleDeleteShare");
            }
            if (getArguments().containsKey("isPaasFlag")) {
                isPaasFlag = getArguments().getBoolean("isPaasFlag");
            }
        }
        // Only the multi-channel case changes the detail text; otherwise the layout's own text
        // stays.
        if (isChannelForMulti) {
            detailView.setText(R.string.home_dev_more_detail_channel);
        }
        if (isLiveShared) {
            liveShareView.setText(R.string.video_live_share_ing);
        } else {
            liveShareView.setText(R.string.video_live_share);
        }

        // Example: with isRemindOn and isPaasFlag both true, the alarm plan row gets the "remind
        // on" text, but the PaaS check below still hides it.
        if (isRemindOn) {
            alarmPlanView.setText(R.string.home_remind_on);
        } else {
            alarmPlanView.setText(R.string.home_remind_off);
        }


        liveShareView.setEnabled(enableLiveShare);
        alarmVideoView.setEnabled(enableAlarmVideo);
        alarmPlanView.setEnabled(enableAlarmPlan);
        // GONE rather than INVISIBLE, so hidden rows take no space and the menu shrinks.
        deleteShareView.setVisibility(visibleDeleteShare ? View.VISIBLE : View.GONE);
        alarmPlanView.setVisibility(isPaasFlag ? View.GONE : View.VISIBLE);
    }

    /**
     * Callbacks for the five action rows, one per row; each is called from onClick on the UI
     * thread just before the menu dismisses itself.
     */
    public interface OnMoreActionListener {
        void onLiveShare();

        void onDetail();

        void onAlarmVideo();

        void onAlarmPlan();

        void onDeleteShare();
    }
}
