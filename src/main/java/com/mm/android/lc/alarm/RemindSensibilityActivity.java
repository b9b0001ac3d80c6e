/*
 * Shows a list of sensitivity options from a string array and lets the user pick one, working
 * through a controller passed in by the launching intent. onCreate reads the controller, current
 * index and enabled flag from the extras. It registers status and change callbacks on the
 * controller and dispatches the status query when no index was passed. initView then hands the
 * index and flag to the adapter, item clicks go to SensibilityItemClickListener, and title id 0
 * closes the screen.
 */
package com.mm.android.lc.alarm;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.core.BaseController;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

import java.util.Arrays;

public class RemindSensibilityActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    @Bind(R.id.title)
    CommonTitle mTitle;

    @Bind(R.id.lv_remind_sensibility)
    ListView mList;

    @Bind(R.id.tv_remind_sensibility_null)
    TextView mSensibilityNullTv;

    @Bind(R.id.sensibility_line_below)
    View mSensibilityLineBelow;

    @Bind(R.id.sensibility_line_above)
    View mSensibilityLineAbove;

    BaseController controller;
    RemindSensibilityAdapter adapter;

    /**
     * -1 means no index was passed in, which triggers the status query.
     */
    int selectedIndex = -1;
    boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_sensibility);
        // Binding has to follow setContentView so the ids resolve in the inflated layout.
        ButterKnife.bind(this);

        // Extras are read first because initView copies selectedIndex and enabled into the
        // adapter.
        readIntentExtras();
        initView();

    }

    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("REMIND_SETTING_CONTROLLER")) {
                controller = (BaseController) getIntent().getSerializableExtra("REMIND_SETTING_CONTROLLER");
            }
            if (getIntent().getExtras().containsKey("REMIND_SENSIBILITY_INDEX")) {
                selectedIndex = getIntent().getIntExtra("REMIND_SENSIBILITY_INDEX", -1);
            }
            if (getIntent().getExtras().containsKey("REMIND_EANBLE")) {
                enabled = getIntent().getBooleanExtra("REMIND_EANBLE", true);
            }
            // The callbacks and the query need a controller; without one the list still shows,
            // using only the intent values.
            if (controller != null) {
                controller.addCallback(new SensibilityStatusCallback(this));
                controller.addCallback(new SensibilityChangeCallback(this));
                // 未传入当前灵敏度时向设备查询
                if (selectedIndex == -1) {
                    controller.dispatchAction((new ActionBuilder()).setActionId(R.id.action_get_remind_sensibility_status).build());
                }
            }
        }
    }

    private void initView() {
        mTitle.initTitle(R.drawable.common_title_back, 0, R.string.device_remind_setting_sensibility);
        mTitle.setOnTitleClickListener(this);
        String[] array = getResources().getStringArray(R.array.remind_sensibility_display_list);
        // The adapter gets the display strings in array order, so list positions follow that
        // order.
        adapter = new RemindSensibilityAdapter(R.layout.list_item_remind_sensibility, Arrays.asList(array), this);
        adapter.setSelectedIndex(selectedIndex);
        adapter.setEnabled(enabled);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new SensibilityItemClickListener(this));
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Only id 0 is acted on; other title ids are ignored.
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields through the binder.
        ButterKnife.unbind(this);
    }
}
