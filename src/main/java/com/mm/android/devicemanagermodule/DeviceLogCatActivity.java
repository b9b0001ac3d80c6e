/*
 * Screen that shows and toggles a device's log-debug switch. It gets the serial code, an initial
 * log state and a flag for whether the state query has finished from the launching intent. If the
 * query is still running, it shows a spinner and waits for the "deviceLogState" event from the
 * "deviceLog" event engine. The device provider reads the state with exportDevice and changes it
 * with setDeviceLocked, both under the "LogDebug" key. logState holds one of three localized
 * strings (opened, closed, failed), which is returned to the caller as the activity result on
 * exit.
 */
package com.mm.android.devicemanagermodule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;

public class DeviceLogCatActivity extends BaseFragmentActivity {
    private String deviceSn;
    /**
     * Holds a localized display string, not a flag; refreshState compares it against the same
     * resources, so it must always be set from getString.
     */
    private String logState;
    /**
     * True when the caller's state query had already completed before this screen opened.
     */
    private boolean queryFinished;
    private EventHandler eventHandler;
    private EventEngine eventEngine;
    private TextView switchView;
    private TextView failedView;
    private ProgressBar progressBar;
    private CommonTitle titleBar;
    /**
     * Only the toggle request is stored here. cancelRequest can only cancel a request held in this
     * field.
     */
    private LCBusinessHandler businessHandler = null;

    /**
     * The message object must be a Boolean, otherwise the unboxing cast fails. Either way the
     * switch is made visible and logState is set to match.
     */
    private void updateLogState(Message message) {
        boolean isSupported = (Boolean) message.obj;
        if (isSupported) {
            this.switchView.setVisibility(View.VISIBLE);
            logState = getString(R.string.dev_log_opened);
            switchView.setSelected(true);
        } else {
            this.switchView.setVisibility(View.VISIBLE);
            logState = getString(R.string.dev_log_closed);
            switchView.setSelected(false);
        }
    }

    private void initViews() {
        switchView = (TextView) findViewById(R.id.device_logcat_switch);
        failedView = (TextView) findViewById(R.id.device_logcat_failed);
        progressBar = (ProgressBar) findViewById(R.id.device_logcat_bar);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.dev_log);

        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int buttonId) {
                if (buttonId == 0) {
                    finishWithResult();
                }
            }
        });

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLog();
            }
        });
    }

    /**
     * Everything here, including the event registration, happens only when the intent carries
     * extras. Without extras the spinner is not shown and no event handler is registered.
     */
    private void readExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("DEVICE_SNCODE")) {
                deviceSn = bundle.getString("DEVICE_SNCODE");
            }
            if (bundle.containsKey("is_query_finished")) {
                queryFinished = bundle.getBoolean("is_query_finished");
            }
            if (bundle.containsKey("deviceLogState")) {
                logState = bundle.getString("deviceLogState");
            }
            if (queryFinished) {
                // With the query done, the passed-in state is applied at once; otherwise the
                // spinner stays until the completion event arrives.
                refreshState();
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            eventEngine = EventEngine.getEventEngine("deviceLog");
            eventHandler = new EventHandler() {
                @Override
                public void handleEventOnUiThread(Event event) {
                    // Only the permission-finished event updates the state; super is still called
                    // for every event.
                    if (event.getEventId() == R.id.device_get_log_permission_finished) {
                        logState = event.getString("deviceLogState");
                        refreshState();
                    }
                    super.handleEventOnUiThread(event);
                }
            };
            eventEngine.register(eventHandler);
        }
    }

    /**
     * Hides the spinner and applies logState by comparing it with the localized strings. A failed
     * state re-queries when the caller's query had finished, and otherwise shows the failure view.
     * A null or unrecognized state only hides the spinner.
     */
    private void refreshState() {
        progressBar.setVisibility(View.GONE);
        if (getString(R.string.dev_log_opened).equals(logState)) {
            switchView.setSelected(true);
        } else if (getString(R.string.dev_log_closed).equals(logState)) {
            switchView.setSelected(false);
        } else if (getString(R.string.common_failed).equals(logState)) {
            if (queryFinished) {
                queryLog();
            } else {
                switchView.setVisibility(View.GONE);
                failedView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the switch while querying; updateLogState or showFailed decide what appears
     * afterwards. The handler is local and is not assigned to businessHandler.
     */
    private void queryLog() {
        progressBar.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.GONE);
        cancelRequest();
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message m) {
                progressBar.setVisibility(View.GONE);
                // what == 1 marks success; any other value is treated as failure.
                if (m.what == 1) {
                    updateLogState(m);
                } else {
                    showFailed();
                }
            }
        };
        ProviderManager.getDeviceProvider().exportDevice(deviceSn, "LogDebug", handler);
    }

    /**
     * Shows the failure view, but the switch's visibility is left unchanged.
     */
    private void showFailed() {
        logState = getString(R.string.common_failed);
        failedView.setVisibility(View.VISIBLE);
    }

    private void cancelRequest() {
        // Returns early when nothing is pending or the request is already cancelled, so this can
        // be called repeatedly.
        if (businessHandler == null || businessHandler.isCanceled()) return;
        businessHandler.cancle();
        businessHandler = null;
    }

    /**
     * The caller gets the current logState under "deviceLogState", including the failed string.
     */
    private void finishWithResult() {
        cancelRequest();
        Intent resultIntent = new Intent().putExtra("deviceLogState", logState);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Requests the opposite of the switch's current selection. The selection and logState change
     * only when the request succeeds; a failure shows an error toast built from arg1 and leaves
     * both unchanged.
     */
    protected void toggleLog() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        boolean currentState = switchView.isSelected();
        cancelRequest();
        businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message m) {
                dissmissProgressDialog();
                if (m.what == 1) {
                    // Flips the current selection instead of applying the requested value; this
                    // matches the request only if the selection has not changed in the meantime.
                    switchView.setSelected(!switchView.isSelected());
                    logState = switchView.isSelected() ? getString(R.string.dev_log_opened) : getString(R.string.dev_log_closed);
                } else {
                    toast(BusinessErrorTip.getErrorTip(m.arg1, DeviceLogCatActivity.this));
                }
            }
        };
        ProviderManager.getDeviceProvider().setDeviceLocked(deviceSn, "LogDebug", !currentState, businessHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_log);
        initViews();
        // initViews must run first because readExtras and refreshState use the view fields.
        readExtras();
    }

    @Override
    protected void onDestroy() {
        // eventEngine is non-null only when readExtras registered a handler, so unregistering is
        // skipped otherwise.
        if (eventEngine != null) {
            eventEngine.unregister(eventHandler);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The result is set and finish is called before the default
        // back handling runs.
        if (4 == keyCode) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
