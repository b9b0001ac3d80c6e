/*
 * Shows a channel's record plan and alarm (defend) plan as lists with one row per weekday.
 * loadChannelInfo reads CHANNEL_UUID and fetches the device info from ChannelManager. For the one
 * brand the code checks, it only sets all-day texts; for other brands it hides those texts, shows
 * a progress dialog and starts two period queries. Each query callback fills its own container and
 * then posts to handler, which counts down from 2 and dismisses the dialog once both have
 * reported. A BusinessException from getDeviceInfo shows a failure toast and closes the screen.
 */
package com.mm.android.lc.alarm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.business.callback.ArrayListener;
import com.android.business.entity.AlarmPeriod;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.RecordPeriod;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

import java.util.ArrayList;

public class RemindTipActivity extends BaseFragmentActivity{

    private String channelUuid;
    //星期名称
    private int[] weekNameIds;
    //时间数组
    private StringBuffer[] dayTimeBuffers;
    //开启天
    private boolean[] dayEnabled;
    //显示星期
    private LinearLayout alarmContent;
    private LinearLayout recordContent;
    /**
     * Both texts are hidden when the period lists are queried, and set to the all-day text
     * otherwise.
     */
    TextView recordTimeText;
    TextView defendTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_tip_layout);
        initTitle();
        bindViews();
        // The views are looked up first because loadChannelInfo writes to the two time texts.
        loadChannelInfo();
    }

    private void loadChannelInfo() {
        channelUuid = getIntent().getStringExtra("CHANNEL_UUID");
        // With an empty or missing uuid nothing is loaded, and the screen shows only its title and
        // layout.
        if (!TextUtils.isEmpty(channelUuid)) {
            DeviceInfo deviceInfo = null;
            try {
                deviceInfo = ChannelManager.getInstance().getDeviceInfo(channelUuid);
                if (deviceInfo != null) {
                    // The "lorreno" brand shows an all-day text for both plans and skips the
                    // queries. Other brands hide those texts and list the periods per weekday.
                    if ("lorreno".equals(deviceInfo.getBrand())) {
                        recordTimeText.setText(R.string.device_remaind_plan_tip_all_day);
                        defendTimeText.setText(R.string.device_remaind_plan_tip_all_day);
                    }else {
                        // counter matches the two queries started below, and each callback lowers
                        // it once; loaded tells the handler that a dialog was opened.
                        counter = 2;
                        loaded = true;
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        recordTimeText.setVisibility(View.GONE);
                        defendTimeText.setVisibility(View.GONE);
                        queryDefendTime();
                        queryRecordTime();
                    }
                }
            }catch (BusinessException e){
                e.printStackTrace();
                 // The failure is reported with a toast and the screen closes rather than showing
                 // empty plans.
                 toast(R.string.common_tip_failed );
                 finish();
            }

        }
    }

    private void bindViews() {
        recordTimeText = (TextView) findViewById(R.id.tv_record_time);
        defendTimeText = (TextView) findViewById(R.id.tv_defend_time);
        alarmContent = (LinearLayout)findViewById(R.id.alarm_content);
        recordContent = (LinearLayout)findViewById(R.id.record_content);
    }

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.common_title_back,0,R.string.device_remaind_plan_tip_title);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int clickId) {
                switch (clickId) {
                case 0:
                    finish();
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * 查询录像时间段信息
     */
    private void queryRecordTime(){
        // Both success and error post message 0, so the counter drops exactly once per query. A
        // null list posts without adding any rows.
        ChannelManager.getInstance().queryRecordPeriods(channelUuid, new ArrayListener<RecordPeriod>() {
            @Override
            public void onError(BusinessException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(ArrayList<RecordPeriod> datas) {
                if (datas != null) {
                    fillRecordTime(datas);
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 填充录像时间
     */
    private void fillRecordTime(ArrayList<RecordPeriod> datas) {
        // initWeekData resets the shared arrays, so these rows hold only record periods, even if
        // fillDefendTime ran first.
        initWeekData();
        for (RecordPeriod data : datas) {
            boolean[] enableDay = data.getWeekDays();
            for (int i = 0; i < enableDay.length; i++) {
                if (enableDay[i]) {
                    dayEnabled[i] = true;
                    // Example: a period covering Monday and Tuesday appends its begin and end
                    // times, joined by " - " and ending in a newline, to buffers 0 and 1.
                    dayTimeBuffers[i].append(data.getBeginTime())
                            .append(" - ")
                            .append(data.getEndTime()).append("\n");
                }
            }
        }
        // Days that no period covers get no row. Each covered day inflates one row with the
        // localized day name plus ":" and the lines collected for it.
        for (int i = 0; i < dayEnabled.length; i++) {
            if (dayEnabled[i]) {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View view = layoutInflater.inflate(R.layout.alarm_record_content_layout, null);
                TextView weekTV = (TextView) view.findViewById(R.id.tv_remind_week);
                TextView timeTv = (TextView) view.findViewById(R.id.tv_remind_time);
                weekTV.setText(getResources().getString(weekNameIds[i]) + ":");
                timeTv.setText(dayTimeBuffers[i]);
                recordContent.addView(view);
            }
        }
    }

    /**
     * 查察布防时间
     */
    private void queryDefendTime(){
        ChannelManager.getInstance().queryAlarmPeriods(channelUuid, new ArrayListener<AlarmPeriod>() {
            @Override
            public void onError(BusinessException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(ArrayList<AlarmPeriod> datas) {
                //填充数据
                if (datas != null){
                    fillDefendTime(datas);
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 填充布防时间.
     */
    final void fillDefendTime(ArrayList<AlarmPeriod> datas) {
        //初始化星期数据.
        initWeekData();
        for (AlarmPeriod data : datas) {
            boolean[] enableDay = data.getWeekDays();
            for (int i = 0; i < enableDay.length; i++) {
                if (enableDay[i]) {
                    dayEnabled[i] = true;
                    // Alarm periods give numeric time fields, so their text comes from formatTime.
                    dayTimeBuffers[i].append(formatTime(data)).append("\n");
                }
            }
        }
        for (int i = 0; i < dayEnabled.length; i++) {
            if (dayEnabled[i]) {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View view = layoutInflater.inflate(R.layout.alarm_record_content_layout, null);
                TextView weekTV = (TextView) view.findViewById(R.id.tv_remind_week);
                TextView timeTv = (TextView) view.findViewById(R.id.tv_remind_time);
                weekTV.setText(getResources().getString(weekNameIds[i]) + ":");
                timeTv.setText(dayTimeBuffers[i]);
                alarmContent.addView(view);
            }
        }
    }

    /**
     * 初始化星期数据.
     */
    private void initWeekData() {
        weekNameIds = new int[]{R.string.Monday_value, R.string.Tuesday_value, R.string.Wednesday_value, R.string.Thursday_value, R.string.Friday_value, R.string.Saturday_value, R.string.Sunday_value};
        dayTimeBuffers = new StringBuffer[7];
        dayEnabled = new boolean[7];

        for (int i = 0; i < dayTimeBuffers.length; i++) {
            dayTimeBuffers[i] = new StringBuffer();
        }
    }

    /**
     * 格式化时间
     */
    private String formatTime( AlarmPeriod dayAlarmTime) {
        // Each field is appended as a plain number, and a zero gets an extra "0". Example: begin
        // 0:30:0 and end 23:59:59 give "00:30:00 - 23:59:59"; non-zero single digits stay
        // unpadded, so 9:5:0 gives "9:5:00".
        StringBuffer timeBuffer = new StringBuffer();
        // 起始时间
        timeBuffer.append(dayAlarmTime.getBeginHour());
        if (dayAlarmTime.getBeginHour() == 0) {
            timeBuffer.append("0");
        }
        timeBuffer.append(":").append(dayAlarmTime.getBeginMinute());
        if (dayAlarmTime.getBeginMinute() == 0) {
            timeBuffer.append("0");
        }
        timeBuffer.append(":").append(dayAlarmTime.getBeginSecond());
        if (dayAlarmTime.getBeginSecond() == 0) {
            timeBuffer.append("0");
        }
        timeBuffer.append(" - ");

        // 结束时间
        timeBuffer.append(dayAlarmTime.getEndHour());
        if (dayAlarmTime.getEndHour() == 0) {
            timeBuffer.append("0");
        }
        timeBuffer.append(":").append(dayAlarmTime.getEndMinute());
        if (dayAlarmTime.getEndMinute() == 0) {
            timeBuffer.append("0");
        }
        timeBuffer.append(":").append(dayAlarmTime.getEndSecond());
        if (dayAlarmTime.getEndSecond() == 0) {
            timeBuffer.append("0");
        }

        return timeBuffer.toString();
    }

    /**
     * The number of pending queries: set to 2 before the queries start, and left at 0 when none
     * run.
     */
    int counter = 0;
    boolean loaded = false;
    boolean finished = false;
    /**
     * Each message stands for one finished query. The dialog is dismissed on the message that
     * brings counter to 0, and only when loaded shows it was opened. Messages are handled on the
     * looper of the thread that created the activity, which is where the dismissal runs.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            counter--;
            if (counter == 0) {
                if (loaded) {
                    finished = true;
                    dismissProgressDialog();
                }
            }
        }
    };
}
