/*
 * Shows the same remind-sensibility list but talks to the channel provider directly, keyed by the
 * CHANNEL_UUID extra. List positions map to ChannelInfo2.SensibilityLevel by ordinal:
 * setSensibility sends the level for a tapped position, and fetchSensibility turns the returned
 * level back into a position. Both callbacks update the shared adapter selection and write
 * REMIND_SENSIBILITY_POSITION into the activity's intent, which is returned with RESULT_OK.
 * onCreate binds views, reads the extras (fetching when no index was given), then builds the list.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.model.ChannelInfo2;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Arrays;

public class RemindSensibilityActivity1 extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle titleView;
    private ListView remindList;
    private SensibilityAdapter adapter;
    /**
     * Identifies the channel for each provider call; when it is empty, no fetch runs and the title
     * is not changed here.
     */
    private String channelUuid;
    /**
     * Stays at the value from the intent, or -1, and is the selection restored after a failed set.
     */
    private int sensibilityIndex = -1;
    private TextView emptyView;
    private View lineAbove;
    private View lineBelow;
    private boolean remindEnabled = true;

    private void initViews() {
        titleView = ((CommonTitle) findViewById(R.id.title));
        remindList = ((ListView) findViewById(R.id.lv_remind_sensibility));
        emptyView = ((TextView) findViewById(R.id.tv_remind_sensibility_null));
        lineBelow = findViewById(R.id.sensibility_line_below);
        lineAbove = findViewById(R.id.sensibility_line_above);
    }

    /**
     * The tapped row is selected before the request; a zero arg1 in the reply keeps it and sets
     * the result, and any other code reverts to sensibilityIndex.
     */
    private void setSensibility(final int position) {

        showProgressDialog(R.layout.common_progressdialog_layout);
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        // The position is used as an enum ordinal, so position 1 sends
        // SensibilityLevel.values()[1], and positions past the last constant send no request.
        if (position < ChannelInfo2.SensibilityLevel.values().length)
            ProviderManager.getChannelProvider().setChannelMode(channelUuid, ChannelInfo2.SensibilityLevel.values()[position], new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The reply can arrive after the screen has closed, so it returns before
                    // touching any view.
                    if (isDestroyed() || isFinishing()) return;
                    dissmissProgressDialog();
                    if (msg.arg1 == 0) {
                        getIntent().putExtra("REMIND_SENSIBILITY_POSITION", position);
                        RemindSensibilityActivity1.this.setResult(RESULT_OK, getIntent());
                    } else {
                        toast(R.string.live_set_failed);
                        adapter.setSelectedIndex(sensibilityIndex);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
    }

    private void loadIntentData() {
        if (getIntent()!=null&&getIntent().getExtras()!=null) {
            if (getIntent().getExtras().containsKey("CHANNEL_UUID")) {
                channelUuid = getIntent().getStringExtra("CHANNEL_UUID");
            }
            if (getIntent().getExtras().containsKey("REMIND_SENSIBILITY_INDEX")) {
                sensibilityIndex = getIntent().getIntExtra("REMIND_SENSIBILITY_INDEX", -1);
            }
            if(getIntent().getExtras().containsKey("REMIND_EANBLE")){
                remindEnabled = getIntent().getBooleanExtra("REMIND_EANBLE", true);
            }
            if (!TextUtils.isEmpty(channelUuid)) {
                if(getIntent().getExtras().containsKey("PAAS_FLAG")){
                    if(getIntent().getBooleanExtra("PAAS_FLAG", false)){
                        titleView.setTitleCenter(R.string.paas_device_remind_setting_sensibility);
                    }else {
                        titleView.setTitleCenter(R.string.device_remind_setting_sensibility);
                    }
                }
                // Only fetch from the channel provider when the caller passed no current index.
                if (sensibilityIndex == -1) {
                    fetchSensibility();
                }
            }
        }
    }

    private void setupList() {
        titleView.initView(R.drawable.common_title_back, 0, R.string.device_remind_setting_sensibility);
        titleView.setOnTitleClickListener(this);
        // Logs the statistics event once when the screen is built, on top of once per accepted tap
        // below.
        ProviderFactory.getStatisticsProvider().onEvent(this, "E18_device_deviceDetail_setRemindSensibility", "E18_device_deviceDetail_setRemindSensibility");
        String[] sensibilityTitles = this.getResources().getStringArray(R.array.remind_sensibility_display_list);
        adapter = new SensibilityAdapter(R.layout.list_item_remind_sensibility, Arrays.asList(sensibilityTitles), this);
        adapter.setSelectedIndex(sensibilityIndex);
        adapter.setItemEnabled(remindEnabled);
        remindList.setAdapter(adapter);
        remindList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!UIUtils.isFastDoubleClick(500L)) {
                    ProviderFactory.getStatisticsProvider().onEvent(RemindSensibilityActivity1.this, "E18_device_deviceDetail_setRemindSensibility", "E18_device_deviceDetail_setRemindSensibility");
                    // With remind disabled the tap is still counted but changes nothing.
                    if(remindEnabled)
                        setSensibility(position);
                }
            }
        });
    }

    private void fetchSensibility() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // On success msg.obj is read as a SensibilityLevel whose ordinal becomes the selected row;
        // ordinal 2, for example, selects the third row.
        ProviderManager.getChannelProvider().lockChannel(channelUuid, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isDestroyed() || isFinishing()) return;
                dissmissProgressDialog();
                if (msg.arg1 == 0) {
                    int position = ((ChannelInfo2.SensibilityLevel) msg.obj).ordinal();
                    getIntent().putExtra("REMIND_SENSIBILITY_POSITION", position);
                    adapter.setSelectedIndex(position);
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure arg1 holds the error code used for the tip, and the list and
                    // dividers give way to the empty view.
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, RemindSensibilityActivity1.this));
                    emptyView.setVisibility(View.VISIBLE);
                    lineBelow.setVisibility(View.GONE);
                    lineAbove.setVisibility(View.GONE);
                    remindList.setVisibility(View.GONE);
                    getIntent().putExtra("REMIND_SENSIBILITY_POSITION", sensibilityIndex);
                }
                // The result is returned with RESULT_OK whether the fetch succeeded or failed.
                setResult(RESULT_OK,getIntent());
            }
        });
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_sensibility);
        initViews();
        // initViews must run before loadIntentData, which sets the title, and setupList after it
        // so the adapter starts from the loaded index and enabled flag.
        loadIntentData();
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
