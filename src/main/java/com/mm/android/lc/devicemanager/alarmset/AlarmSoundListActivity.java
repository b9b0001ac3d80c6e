/*
 * Lets the user choose the alarm sound of the device named by the "DEVICE_UUID" extra. Three fixed
 * options come from string resources in the parallel arrays keys, values and checked, which feed
 * AlarmSoundAdapter. On creation the current sound is fetched through DeviceManager.getAlarmSound.
 * A tap sends keys[position] through setAlarmSound. Leaving with the back key returns
 * selectedSound under "AlarmSound" with RESULT_OK.
 */
package com.mm.android.lc.devicemanager.alarmset;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.business.manager.DeviceManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class AlarmSoundListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener
{

    /**
     * Starts empty, so leaving before any sound is known returns "".
     */
    public AlarmSoundListActivity()
    {
        selectedSound = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_alarm_list);
        readExtras();
        initList();
        loadSounds();
    }

    private void readExtras()
    {
        Bundle bundle = getIntent().getExtras();
        // If the key is absent, deviceUuid stays null and is still passed to DeviceManager.
        if(bundle.containsKey("DEVICE_UUID"))
            deviceUuid = bundle.getString("DEVICE_UUID");
        // The three arrays share indices: 0 is alert, 1 is notice and 2 is mute. Nothing is
        // checked until the load callback runs.
        keys = (new String[] {
            getString(R.string.alert_key), getString(R.string.notice_key), getString(R.string.mute_key)
        });
        values = (new String[] {
            getString(R.string.alert_value), getString(R.string.notice_value), getString(R.string.mute_value)
        });
        checked = (new boolean[] {
            false, false, false
        });
    }

    private void initList()
    {
        initTitle();
        listView = (ListView)findViewById(R.id.lv_voice);
        listView.setOnItemClickListener(this);
        adapter = new AlarmSoundAdapter(this);
        adapter.setData(keys, values, checked);
        listView.setAdapter(adapter);
    }

    private void initTitle()
    {
        CommonTitle titleView = (CommonTitle)findViewById(R.id.title);
        titleView.initView(R.drawable.common_title_back, 0, R.string.dev_manager_alarm_sound);
        titleView.setOnTitleClickListener(new AlarmSoundTitleListener(this));
    }

    final void finishWithResult()
    {
        Intent data = new Intent();
        data.putExtra("AlarmSound", selectedSound);
        // -1 is RESULT_OK, so a result is always delivered, even when nothing changed.
        setResult(-1, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean temp;
        // keyCode 4 is KeyEvent.KEYCODE_BACK. Back returns the selection instead of the default
        // finish, and the event is consumed.
        if(keyCode == 4)
        {
            finishWithResult();
            temp = true;
        } else
        {
            temp = super.onKeyDown(keyCode, event);
        }
        return temp;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long l)
    {
        setAlarmSound(position);
    }

    private void setAlarmSound(int position)
    {
        showProgressDialog(R.layout.common_progressdialog_layout);
        SetAlarmSoundCallback callback = new SetAlarmSoundCallback(this, position);
        // The device receives the key string, not the displayed value. The callback keeps the
        // position so it can update the matching entry.
        DeviceManager.getInstance().setAlarmSound(deviceUuid, keys[position], callback);
    }

    private void loadSounds()
    {
        showProgressDialog(R.layout.common_progressdialog_layout);
        LoadAlarmSoundCallback callback = new LoadAlarmSoundCallback(this);
        DeviceManager.getInstance().getAlarmSound(deviceUuid, callback);
    }

    private ListView listView;
    AlarmSoundAdapter adapter;
    private String deviceUuid;
    String keys[];
    String values[];
    boolean checked[];
    String selectedSound;
}
