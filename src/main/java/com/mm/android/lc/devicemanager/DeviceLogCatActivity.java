/*
 * Shows and switches a device's "LogDebug" config setting. The caller passes the device serial
 * code and, when already known, a state string. If the query has not finished, a spinner shows,
 * and a LogCatEventHandler registered on the "deviceLog" event engine receives the later result.
 * Toggling sends the opposite of the switch's selected state through setDeviceConfig, and keeps
 * its handler in pendingRequest so it can be cancelled. The back key returns the current state
 * string to the caller.
 */
package com.mm.android.lc.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.manager.DeviceManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;

public class DeviceLogCatActivity extends BaseFragmentActivity {
    private CommonTitle title;
    TextView logSwitch;
    ProgressBar logBar;
    private TextView logFailed;
    /**
     * Holds only the switch request from toggleLogDebug. The query started by queryLogState is not
     * stored here.
     */
    private BusinessHandler pendingRequest = null;
    private String deviceSncode;
    private boolean queryFinished;
    /**
     * Holds one of three localized strings (opened, closed or failed). The state is found by
     * comparing text against those strings.
     */
    String deviceLogState;
    private EventHandler eventHandler;
    private EventEngine eventEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_log);
        initViews();
        readArguments();
    }

    private void initViews() {
        logSwitch = (TextView) findViewById(R.id.device_logcat_switch);
        logFailed = (TextView) findViewById(R.id.device_logcat_failed);
        logBar = (ProgressBar) findViewById(R.id.device_logcat_bar);
        title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_log);
        title.setOnTitleClickListener(new LogCatTitleClickListener(this));
        logSwitch.setOnClickListener(new LogCatSwitchClickListener(this));
    }

    /**
     * Cancels any earlier switch request first, so that only one LogCatSwitchHandler is waiting at
     * a time. enable is the opposite of what the switch shows now.
     */
    protected void toggleLogDebug() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        boolean enable = !logSwitch.isSelected();
        cancelPendingRequest();
        pendingRequest = new LogCatSwitchHandler(this);
        DeviceManager.getInstance().setDeviceConfig(deviceSncode, "LogDebug", enable,
          pendingRequest);
    }

    /**
     * Every key is optional. A missing DEVICE_SNCODE leaves deviceSncode null, and a missing
     * is_query_finished leaves queryFinished false.
     */
    private void readArguments() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle args = getIntent().getExtras();
        if (args.containsKey("DEVICE_SNCODE")) {
            deviceSncode = args.getString("DEVICE_SNCODE");
        }
        if (args.containsKey("is_query_finished")) {
            queryFinished = args.getBoolean("is_query_finished");
        }
        if (args.containsKey("deviceLogState")) {
            deviceLogState = args.getString("deviceLogState");
        }
        // A finished query is drawn at once from the passed state string. Otherwise the spinner
        // stays visible until the event handler delivers a result.
        if (queryFinished) {
            updateLogState();
        } else {
            logBar.setVisibility(View.VISIBLE);
        }

        eventEngine = EventEngine.getEventEngine("deviceLog");
        eventHandler = new LogCatEventHandler(this);
        eventEngine.register(eventHandler);
    }

    /**
     * A failed state re-queries when queryFinished is true, and shows the retry hint otherwise. A
     * null or unrecognized state only hides the spinner.
     */
    final void updateLogState() {
        logBar.setVisibility(View.GONE);
        if (getString(R.string.dev_log_opened).equals(deviceLogState)) {
            logSwitch.setSelected(true);
        } else if (getString(R.string.dev_log_closed).equals(deviceLogState)) {
            logSwitch.setSelected(false);
        } else if (getString(R.string.common_tip_failed).equals(deviceLogState)) {
            if (queryFinished) {
                queryLogState();
            } else {
                logSwitch.setVisibility(View.GONE);
                logFailed.setVisibility(View.VISIBLE);    // 查询失败,显示点击重试图片提示
            }
        }
    }

    /**
     * Hides the switch and shows the spinner while waiting. The LogCatQueryHandler is not kept in
     * pendingRequest, so cancelPendingRequest does not cancel it.
     */
    private void queryLogState() {
        logBar.setVisibility(View.VISIBLE);
        logSwitch.setVisibility(View.GONE);
        cancelPendingRequest();
        DeviceManager.getInstance().queryDeviceConfig(deviceSncode, "LogDebug",
          new LogCatQueryHandler(this));
    }

    /**
     * Stores the failed string so that finishWithResult reports the failure to the caller.
     */
    final void showQueryFailed() {
        deviceLogState = getString(R.string.common_tip_failed);
        logFailed.setVisibility(View.VISIBLE);       // 查询失败,显示点击重试图片提示
    }

    /**
     * message.obj must hold a Boolean, because unboxing it fails on any other type or on null. The
     * switch is shown again and deviceLogState is updated to match.
     */
    final void handleLogResult(Message message) {
        boolean enabled = (Boolean) message.obj;
        if (enabled) {
            logSwitch.setVisibility(View.VISIBLE);
            deviceLogState = getString(R.string.dev_log_opened);
            logSwitch.setSelected(true);
        } else {
            logSwitch.setVisibility(View.VISIBLE);
            deviceLogState = getString(R.string.dev_log_closed);
            logSwitch.setSelected(false);
        }
    }

    @Override
    protected void onDestroy() {
        eventEngineUnRegister();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the result and finishes, and the event is still passed on to the
        // superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void eventEngineUnRegister() {
        // the engine is only registered when the intent carried extras
        if (eventEngine != null) {
            eventEngine.unregister(eventHandler);
        }
    }

    /**
     * The state string is returned under the same "deviceLogState" key that readArguments reads.
     */
    final void finishWithResult() {
        cancelPendingRequest();
        setResult(RESULT_OK, new Intent().putExtra("deviceLogState", deviceLogState));
        finish();
    }

    /**
     * pendingRequest is cleared only when it was not already cancelled. A request that was already
     * cancelled stays referenced until the next toggle replaces it.
     */
    private void cancelPendingRequest() {
        if (null != pendingRequest && !pendingRequest.isCanceled()) {
            pendingRequest.cancle();
            pendingRequest = null;
        }
    }
}
