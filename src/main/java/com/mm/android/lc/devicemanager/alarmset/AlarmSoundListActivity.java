package com.mm.android.lc.devicemanager.alarmset;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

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

/**
 * Lets the user pick one of three alarm sounds for the device in "DEVICE_UUID". The choice is
 * returned to the caller as "AlarmSound".
 */
public class AlarmSoundListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener
{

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
        // The extras bundle must be present. If it lacks "DEVICE_UUID", deviceUuid stays null.
        if(bundle.containsKey("DEVICE_UUID"))
            deviceUuid = bundle.getString("DEVICE_UUID");
        // keys, values and checked are parallel arrays of three entries. A list position indexes
        // all of them.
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

    /**
     * The result is always RESULT_OK (-1), carrying whatever selectedSound holds at that moment.
     */
    final void finishWithResult()
    {
        Intent data = new Intent();
        data.putExtra("AlarmSound", selectedSound);
        setResult(-1, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean temp;
        // 4 is KeyEvent.KEYCODE_BACK. Back delivers a result instead of cancelling.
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
        // Sends the key, not the display value. position must be 0 to 2 to stay inside keys.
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


    /**
     * One row per sound: its name (values) with a tick on the checked one.
     */
    static class AlarmSoundAdapter extends BaseAdapter
    {
        private final Context context;
        private String[] keys = new String[0];
        private String[] values = new String[0];
        private boolean[] checked = new boolean[0];

        AlarmSoundAdapter(Context context)
        {
            this.context = context;
        }

        void setData(String[] keys, String[] values, boolean[] checked)
        {
            this.keys = keys;
            this.values = values;
            this.checked = checked;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return keys.length;
        }

        @Override
        public Object getItem(int position)
        {
            return keys[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.checks_dialog_listitem, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(values[position]);
            ImageView icon = (ImageView) convertView.findViewById(android.R.id.icon);
            icon.setImageResource(R.drawable.common_icon_tick);
            icon.setVisibility(checked[position] ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }

    /** Title id 0 goes back with the chosen sound. */
    static class AlarmSoundTitleListener implements CommonTitle.OnTitleClickListener
    {
        private final AlarmSoundListActivity activity;

        AlarmSoundTitleListener(AlarmSoundListActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onCommonTitleClick(int id)
        {
            if (id == 0)
            {
                activity.finishWithResult();
            }
        }
    }

    static void check(AlarmSoundListActivity activity, String key)
    {
        for (int i = 0; i < activity.keys.length; i++)
        {
            activity.checked[i] = activity.keys[i].equals(key);
        }
        activity.selectedSound = key;
        activity.adapter.notifyDataSetChanged();
    }

    /** The device's current sound (obj, its key) is ticked. */
    static class LoadAlarmSoundCallback extends BusinessHandler
    {
        private final AlarmSoundListActivity activity;

        LoadAlarmSoundCallback(AlarmSoundListActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void handleBusiness(Message msg)
        {
            if (activity.isFinishing())
            {
                return;
            }
            activity.dissmissProgressDialog();
            if (msg.what == 1 && msg.obj instanceof String)
            {
                check(activity, (String) msg.obj);
            }
            else if (msg.what != 1)
            {
                activity.toast(BusinessErrorTip.getErrorTip(msg.arg1, activity));
            }
        }
    }

    /** A set sound becomes the ticked one. */
    static class SetAlarmSoundCallback extends BusinessHandler
    {
        private final AlarmSoundListActivity activity;
        private final int position;

        SetAlarmSoundCallback(AlarmSoundListActivity activity, int position)
        {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void handleBusiness(Message msg)
        {
            if (activity.isFinishing())
            {
                return;
            }
            activity.dissmissProgressDialog();
            if (msg.what == 1)
            {
                check(activity, activity.keys[position]);
            }
            else
            {
                activity.toast(BusinessErrorTip.getErrorTip(msg.arg1, activity));
            }
        }
    }
}
