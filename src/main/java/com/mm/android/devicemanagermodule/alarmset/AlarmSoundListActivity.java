/*
 * Loads the device's current sound key on start and marks the matching row. Tapping a row sends
 * that row's key, and the single check mark moves to that row only when the request succeeds.
 * checked drives the adapter's marks and selectedSound tracks the latest confirmed value, and only
 * the two request callbacks change them after setup. Leaving by the title back item or the back
 * key always returns RESULT_OK. The value returned stays empty if no key matched and no change
 * succeeded.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Lets the user pick one of the alarm sounds of R.array.alarm_sound_keys. The display value of the
 * choice is returned under "AlarmSound".
 */
public class AlarmSoundListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener{

    private String[] keys;
    private String[] values;
    private boolean[] checked;
    /**
     * Stays null when the extras lack "DEVICE_UUID". Requests are still sent with it.
     */
    private String deviceUuid;
    private ListView listView;
    private VoiceAlarmListAdapter adapter;
    /**
     * Stays empty until a load or a change succeeds. finishWithResult returns whatever it holds at
     * that moment.
     */
    private String selectedSound ="";

    private void readArguments(){
        Bundle bundle = getIntent().getExtras();
        if(bundle.containsKey("DEVICE_UUID")){
            deviceUuid = bundle.getString("DEVICE_UUID");
        }
        keys = getResources().getStringArray(R.array.alarm_sound_keys);
        values = getResources().getStringArray(R.array.alarm_sound_values);
        // keys, values and checked are parallel arrays indexed together, one entry per key, so
        // values needs as many entries as keys. For example, index 1 pairs keys[1], values[1] and
        // checked[1].
        checked = new boolean[keys.length];
    }

    /**
     * Sends keys[index] for the device through queryDeviceConfig. Because the marks change only on
     * what == 1, a failed request leaves the previous selection shown.
     */
    private void setSoundMode(final int index){
        showProgressDialog(R.layout.common_progressdialog_layout);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                cancleProgressDialog();
                if (msg.what == 1) {
                    // All marks are cleared before one is set, so exactly one row stays checked.
                    // For example, tapping row 2 after row 0 gives false, false, true.
                    for (int i = 0; i<checked.length; i++){
                        checked[i] = false;
                    }
                    checked[index] = true;
                    adapter.setData(keys,values,checked);
                    adapter.notifyDataSetChanged();
                    selectedSound = values[index];
                } else {
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, AlarmSoundListActivity.this));
                }
            }
        };

        ProviderManager.getDeviceProvider().queryDeviceConfig(deviceUuid, keys[index], handler);
    }

    private void initViews() {
        initTitle();
        listView = (ListView) findViewById(R.id.lv_voice);
        listView.setOnItemClickListener(this);
        adapter = new VoiceAlarmListAdapter(this);
        // The adapter starts with every row unchecked. loadCurrentSound marks the current one when
        // its reply arrives.
        adapter.setData(keys,values,checked);
        listView.setAdapter(adapter);
    }

    private void initTitle() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.initView(R.drawable.common_title_back, 0, R.string.dev_manager_alarm_sound);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case 0:
                        finishWithResult();
                        break;
                }
            }
        });
    }

    /**
     * RESULT_OK is sent even when nothing changed. The caller then gets the empty or previously
     * loaded value.
     */
    private void finishWithResult(){
        Intent intent = new Intent();
        intent.putExtra("AlarmSound", selectedSound);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadCurrentSound() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                cancleProgressDialog();
                if (msg.what == 1) {
                    // The reply obj, as a string, is compared with every key. If no key matches,
                    // all rows stay unchecked and selectedSound is unchanged. A null obj skips the
                    // adapter refresh.
                    if(msg.obj != null){
                        String key = msg.obj.toString();
                        for (int i = 0; i<keys.length; i++){
                            if(keys[i].equals(key)){
                                checked[i] = true;
                                selectedSound = values[i];
                            }
                        }
                        adapter.setData(keys,values,checked);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    toast(R.string.common_failed);
                }
            }
        };

        // The current sound key arrives in this handler's reply obj.
        ProviderManager.getDeviceProvider().lockDevice(deviceUuid, handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_alarm_list);
        // readArguments must come first, because initViews hands its arrays to the adapter.
        // loadCurrentSound comes last, because its callback refreshes that adapter.
        readArguments();
        initViews();
        loadCurrentSound();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each of the first three rows logs its own statistics event. The sound request is sent
        // for every position, including ones with no event.
        switch (position){
            case 0:
                ProviderFactory.getStatisticsProvider().onEvent(this,"F02_device_ag_set_voice_mode_by_loud","F02_device_ag_set_voice_mode_by_loud");
                break;
            case 1:
                ProviderFactory.getStatisticsProvider().onEvent(this,"F04_device_ag_set_voice_mode_by_quiet","F04_device_ag_set_voice_mode_by_quiet");
                break;
            case 2:
                ProviderFactory.getStatisticsProvider().onEvent(this,"F03_device_ag_set_voice_mode_by_mute","F03_device_ag_set_voice_mode_by_mute");
                break;
        }
        setSoundMode(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishWithResult so the result is set before closing.
        // Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
