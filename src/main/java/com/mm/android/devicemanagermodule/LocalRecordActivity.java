/*
 * Screen for a device's local-record switch. The intent supplies the device uuid and optionally a
 * known state, where SWITCH_STATE 1 is on, another value other than -1 is off, and -1 or absent
 * means unknown. An unknown state is fetched with exportDevice; tapping the switch sends the
 * opposite value with setDeviceLocked. Both use the localRecord feature name. recordEnabled is the
 * only copy of the state. On leaving through the title back button or system back, it is posted as
 * an int on the "DATA_SYNC" event engine.
 */
package com.mm.android.devicemanagermodule;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;

public class LocalRecordActivity extends BaseFragmentActivity {
    private TextView switchView;
    /**
     * A Boolean so that null can mean the state is not known yet; syncRecordState reports that
     * case as -1.
     */
    private Boolean recordEnabled;
    private String deviceUuid;
    private ProgressBar progressBar;
    private TextView offTipView;

    private void initViews() {
        switchView = (TextView) findViewById(R.id.device_switch_tv);
        progressBar = (ProgressBar) findViewById(R.id.device_bar);
        offTipView = (TextView) findViewById(R.id.device_off_tip);
    }

    /**
     * Does nothing when the intent has no extras. In that case no query starts and the switch has
     * no click listener.
     */
    private void loadState() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("DEVICE_UUID")) {
                deviceUuid = bundle.getString("DEVICE_UUID");
            }

            // -1 is the marker for an unknown state and also the default when SWITCH_STATE is
            // absent.
            int defaultValue = -1;
            int switchState = defaultValue;
            if (bundle.containsKey("SWITCH_STATE")) {
                switchState = bundle.getInt("SWITCH_STATE");
            }

            if (switchState != -1) {
                // Any known value other than 1 counts as off; for example, 0 and 2 both leave the
                // switch unselected.
                recordEnabled = (switchState == 1);
                switchView.setSelected(switchState == 1);
                switchView.setVisibility(View.VISIBLE);
                offTipView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                switchView.setVisibility(View.GONE);
                offTipView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // deviceUuid may still be null here if the intent lacked DEVICE_UUID.
                ProviderManager.getDeviceProvider().exportDevice(
                        deviceUuid,
                        DeviceInfo.AiFeature.localRecord.name(),
                        new LCBusinessHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                                // Skips updating views once the activity is finishing, since the
                                // reply can arrive after the user has left.
                                if (isFinishing()) return;
                                progressBar.setVisibility(View.GONE);
                                // For this request arg1 == 0 means success and obj must be a
                                // Boolean; any other arg1 shows the off tip instead of the switch.
                                if (msg.arg1 == 0) {
                                    boolean isEnabled = (Boolean) msg.obj;
                                    offTipView.setVisibility(View.GONE);
                                    switchView.setVisibility(View.VISIBLE);
                                    recordEnabled = isEnabled;
                                    switchView.setSelected(recordEnabled);
                                } else {
                                    offTipView.setVisibility(View.VISIBLE);
                                    switchView.setVisibility(View.GONE);
                                }
                            }
                        });
            }

            // The switch is visible only once recordEnabled has been set, either from the intent
            // or from a successful query; the unboxing below depends on that.
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    offTipView.setVisibility(View.GONE);
                    // The switch is hidden during the request, so repeated taps cannot send
                    // overlapping toggles.
                    switchView.setVisibility(View.GONE);
                    ProviderManager.getDeviceProvider().setDeviceLocked(
                            deviceUuid,
                            DeviceInfo.AiFeature.localRecord.name(),
                            !recordEnabled.booleanValue(),
                            new LCBusinessHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    if (isFinishing()) return;
                                    if (msg.arg1 == 0) {
                                        progressBar.setVisibility(View.GONE);
                                        switchView.setVisibility(View.VISIBLE);
                                        // The state is flipped only after success. A failure keeps
                                        // the old value and shows the switch again so the user can
                                        // retry.
                                        recordEnabled = !recordEnabled.booleanValue();
                                        switchView.setSelected(recordEnabled);
                                    } else {
                                        // Restore the switch so the user can retry
                                        progressBar.setVisibility(View.GONE);
                                        switchView.setVisibility(View.VISIBLE);
                                        toast(BusinessErrorTip.getErrorTip(msg.arg1, LocalRecordActivity.this));
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Posts 1, 0 or -1 (unknown) so other screens can update their copy of the state. It runs
     * before the activity finishes.
     */
    private void syncRecordState() {
        EventEngine engine = EventEngine.getEventEngine("DATA_SYNC");
        Event event = Event.obtain(R.id.sync_dev_local_record_state);
        int stateValue = (recordEnabled != null)
                ? (recordEnabled.booleanValue() ? 1 : 0)
                : -1;
        event.putInt("SWITCH_STATE", stateValue);
        engine.post(event);
    }

    private void initTitle() {
        CommonTitle titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.device_continue_record);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // Position 0 is the back button set up in initView; other positions are ignored.
                switch (position) {
                    case 0:
                        syncRecordState();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Syncs before super so the event is posted before the activity starts finishing.
        syncRecordState();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_record);
        initViews();
        initTitle();
        // loadState must come after initViews because it uses the view fields right away.
        loadState();
    }
}
