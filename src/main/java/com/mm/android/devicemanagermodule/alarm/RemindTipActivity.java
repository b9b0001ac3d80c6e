/*
 * Shows a channel's record and alarm plans grouped by weekday. onCreate builds the views, and
 * loadPlans reads the CHANNEL_UUID extra and looks up the device. For the "lorreno" model it sets
 * all-day text with no request. Otherwise it shows a progress dialog, hides both time texts and
 * starts two asynchronous calls; each callback renders its schedules into per-day rows and posts
 * one RECORD or DEFEND message. The handler then shows "no plan" text for an empty or failed
 * answer and closes the dialog once both answers have arrived.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.DeviceInfo;
import com.android.business.model.RepeatSchedule;
import com.android.business.model.WeekSchedule;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

import java.util.ArrayList;

public class RemindTipActivity extends BaseFragmentActivity {
    private LinearLayout alarmContentLayout;
    private LinearLayout recordContentLayout;
    private TextView recordTimeText;
    private TextView defendTimeText;
    private String channelUuid;
    private int[] weekNameIds;
    private StringBuffer[] timeBuffers;
    private boolean[] hasData;
    /**
     * Counts delivered plan callbacks; the dialog is dismissed only when this reaches 2, so each
     * request must post exactly one message.
     */
    private int responseCount = 0;
    private boolean recordEnabled = false;
    private boolean defendEnabled = false;
    /**
     * RECORD and DEFEND are message codes that tell the handler which plan answered.
     */
    private final int RECORD = 1;
    private final int DEFEND = 2;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECORD:
                    responseCount++;
                    // The Boolean is true only when the callback rendered at least one schedule.
                    recordEnabled = (Boolean) msg.obj;
                    // The text hidden in loadPlans is made visible again here, but only to carry
                    // the "no plan" message.
                    if (!recordEnabled) {
                        recordTimeText.setVisibility(View.VISIBLE);
                        recordTimeText.setText(R.string.device_remind_plan_no);
                    }
                    break;
                case DEFEND:
                    responseCount++;
                    defendEnabled = (Boolean) msg.obj;
                    if (!defendEnabled) {
                        defendTimeText.setVisibility(View.VISIBLE);
                        defendTimeText.setText(R.string.device_remind_plan_no);
                    }
                    break;
                default:
                    break;
            }
            // both plan requests have answered
            if (responseCount == 2) {
                RemindTipActivity.this.dissmissProgressDialog();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before loadPlans, because loadPlans writes to the text views it
        // binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_tip_layout);
        initTitle();
        bindViews();
        loadPlans();
    }

    private void bindViews() {
        recordTimeText = (TextView) findViewById(R.id.tv_record_time);
        defendTimeText = (TextView) findViewById(R.id.tv_defend_time);
        alarmContentLayout = (LinearLayout) findViewById(R.id.alarm_content);
        recordContentLayout = (LinearLayout) findViewById(R.id.record_content);
    }

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.device_remind_plan_tip_title);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int clickPosition) {
                // Position 0 is the back icon and closes the screen; other positions do nothing.
                switch (clickPosition) {
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    private void loadPlans() {
        channelUuid = getIntent().getStringExtra("CHANNEL_UUID");
        // With no channel id nothing is requested, and both texts keep their layout defaults.
        if (!TextUtils.isEmpty(channelUuid)) {
            try {
                DeviceInfo deviceInfo = ProviderManager.getChannelCacheProvider().getDeviceOfChannel(channelUuid);
                if (deviceInfo != null) {
                    // This model always gets the all-day text, so no dialog is shown and no
                    // request is made.
                    if ("lorreno".equals(deviceInfo.getModel())) {
                        recordTimeText.setText(R.string.device_remind_plan_tip_all_day);
                        defendTimeText.setText(R.string.device_remind_plan_tip_all_day);
                    } else {
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        recordTimeText.setVisibility(View.GONE);
                        defendTimeText.setVisibility(View.GONE);
                        requestAlarmPlans();
                        requestRecordPlans();
                    }
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                toast(R.string.common_failed);
                finish();
            }
        }

    }

    private void requestRecordPlans() {
        ProviderManager.getChannelProvider().stopRecording(channelUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The message starts out false, so any answer code other than 1, or a null or
                // empty list, reports no plan.
                Message message = handler.obtainMessage();
                message.what = RECORD;
                message.obj = false;
                switch (msg.what) {
                    case 1:
                        // Answer code 1 carries the list of RepeatSchedule objects for recording.
                        ArrayList<RepeatSchedule> schedules = (ArrayList<RepeatSchedule>) msg.obj;
                        if (schedules != null && schedules.size() != 0) {
                            showRecordPlans(schedules);
                            message.obj = true;
                        }
                        break;
                    default:
                        break;
                }
                handler.sendMessage(message);
            }
        });
    }

    private void requestAlarmPlans() {
        ProviderManager.getChannelProvider().snapChannel(channelUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Same protocol as the record request, but tagged DEFEND and expecting
                // WeekSchedule objects.
                Message message = handler.obtainMessage();
                message.what = DEFEND;
                message.obj = false;
                switch (msg.what) {
                    case 1:
                        ArrayList<WeekSchedule> schedules = (ArrayList<WeekSchedule>) msg.obj;
                        if (schedules != null && schedules.size() != 0) {
                            showAlarmPlans(schedules);
                            message.obj = true;
                        }
                        break;
                    default:
                        break;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Index 0 to 6 stands for Monday to Sunday. Both show methods call this first, so buffers left
     * over from the other plan's rendering are discarded.
     */
    private void initWeekArrays() {
        weekNameIds = new int[]{R.string.ap_manager_monday_value,
                R.string.ap_manager_tuesday_value, R.string.ap_manager_wednesday_value,
                R.string.ap_manager_thursday_value, R.string.ap_manager_friday_value, R
                .string.ap_manager_saturday_value, R.string.ap_manager_sunday_value};
        timeBuffers = new StringBuffer[7];
        hasData = new boolean[7];
        for (int i = 0; i < timeBuffers.length; i++) {
            timeBuffers[i] = new StringBuffer();
        }
    }

    private void showAlarmPlans(ArrayList<WeekSchedule> weekSchedules) {
        // Each schedule's line is appended to every day it covers, and one row is then added per
        // day with data, in Monday-to-Sunday order. For example, a schedule on Monday and
        // Wednesday gives two rows, each carrying its line. Each schedule may have at most seven
        // day flags.
        initWeekArrays();

        for (WeekSchedule schedule : weekSchedules) {
            boolean[] weekDays = schedule.getWeekDays();
            for (int i = 0; i < weekDays.length; i++) {
                boolean isChecked = weekDays[i];
                if (isChecked) {
                    hasData[i] = true;
                    timeBuffers[i].append(formatTime(schedule)).append(RemindTipActivity.this
                            .getString(R.string.string_piece_println));
                }
            }
        }

        // Days with no schedule get no row at all.
        for (int i = 0; i < hasData.length; i++) {
            if (hasData[i]) {
                LayoutInflater inflater = LayoutInflater.from(RemindTipActivity.this);
                View item = inflater.inflate(R.layout.alarm_record_content_layout, null);
                TextView tvRemindWeek = (TextView) item.findViewById(R.id.tv_remind_week);
                TextView tvRemindTime = (TextView) item.findViewById(R.id.tv_remind_time);
                tvRemindWeek.setText(RemindTipActivity.this.getResources().getString(weekNameIds[i]) + RemindTipActivity.this.getString(R.string
                        .string_piece_colon));
                tvRemindTime.setText(timeBuffers[i]);
                alarmContentLayout.addView(item);
            }
        }
    }

    private void showRecordPlans(ArrayList<RepeatSchedule> repeatSchedules) {
        // Works like showAlarmPlans but fills the record layout, and builds each line from the
        // begin and end time strings as given.
        initWeekArrays();
        for (RepeatSchedule schedule : repeatSchedules) {
            boolean[] weekDays = schedule.getWeekDays();
            for (int i = 0; i < weekDays.length; i++) {
                boolean isChecked = weekDays[i];
                if (isChecked) {
                    hasData[i] = true;
                    // Each line reads begin time, the vertical-bar piece, then end time.
                    timeBuffers[i].append(schedule.getBeginTime()).append(RemindTipActivity
                            .this.getString(R.string.string_piece_verticalline)).append(schedule
                            .getEndTime()).append(RemindTipActivity.this.getString(R.string.string_piece_println));
                }
            }
        }

        for (int i = 0; i < hasData.length; i++) {
            if (hasData[i]) {
                LayoutInflater inflater = LayoutInflater.from(RemindTipActivity.this);
                View item = inflater.inflate(R.layout.alarm_record_content_layout, null);
                TextView tvRemindWeek = (TextView) item.findViewById(R.id.tv_remind_week);
                TextView tvRemindTime = (TextView) item.findViewById(R.id.tv_remind_time);
                tvRemindWeek.setText(RemindTipActivity.this.getResources().getString(weekNameIds[i]) + RemindTipActivity.this.getString(R.string.string_piece_colon));
                tvRemindTime.setText(timeBuffers[i]);
                recordContentLayout.addView(item);

            }
        }
    }

    // zero values are written as "00"
    private String formatTime(WeekSchedule weekSchedule) {
        // Non-zero values are not padded. The begin time (hour, minute, second) and the end time
        // are joined by " - ", and each part by the colon piece. Example: 8:30:00 to 17:05:00
        // gives "8:30:00 - 17:5:00".
        StringBuffer stringBuffer = new StringBuffer();
        // The code appends startHour, startMinute and endHour joined by the colon piece, then " -
        // ", then endMinute, duration and priority joined the same way. Example: 8, 30, 17, 5, 0,
        // 1 gives 8c30c17 - 5c00c1, where c is the colon piece.
        String colon = getString(R.string.string_piece_colon);
        stringBuffer.append(weekSchedule.getStartHour());
        if (weekSchedule.getStartHour() == 0) {
            stringBuffer.append("0");
        }
        stringBuffer.append(colon).append(weekSchedule.getStartMinute());
        if (weekSchedule.getStartMinute() == 0) {
            stringBuffer.append("0");
        }
        stringBuffer.append(colon).append(weekSchedule.getEndHour());
        if (weekSchedule.getEndHour() == 0) {
            stringBuffer.append("0");
        }
        stringBuffer.append(" - ").append(weekSchedule.getEndMinute());
        if (weekSchedule.getEndMinute() == 0) {
            stringBuffer.append("0");
        }
        stringBuffer.append(colon).append(weekSchedule.getDuration());
        if (weekSchedule.getDuration() == 0) {
            stringBuffer.append("0");
        }
        stringBuffer.append(colon).append(weekSchedule.getPriority());
        if (weekSchedule.getPriority() == 0) {
            stringBuffer.append("0");
        }
        return stringBuffer.toString();
    }


}
