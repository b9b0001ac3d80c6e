package com.mm.android.lc.alarm;

import com.mm.android.devicemanagermodule.alarm.SensibilityAdapter;
import android.app.Activity;
import android.widget.AdapterView;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.callback.ControllerCallback;
import com.lorreno.controller.callback.ControllerCallbackListener;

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

/**
 * Lists the sensibility levels with the current one selected. The current level and changes go
 * through the controller callbacks.
 */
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
    SensibilityAdapter adapter;

    /**
     * -1 means the current level is unknown, which triggers a query to the device.
     */
    int selectedIndex = -1;
    boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_sensibility);
        ButterKnife.bind(this);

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
            // The key is spelled REMIND_EANBLE and must match the sender exactly.
            if (getIntent().getExtras().containsKey("REMIND_EANBLE")) {
                enabled = getIntent().getBooleanExtra("REMIND_EANBLE", true);
            }
            if (controller != null) {
                // Callbacks are registered before the status query is dispatched, so the reply has
                // a receiver.
                controller.addCallback(new SensibilityStatusCallback(this));
                controller.addCallback(new SensibilityChangeCallback(this));
                // 未传入当前灵敏度时向设备查询
                if (selectedIndex == -1) {
                    controller.dispatchAction((new ActionBuilder()).withCode(R.id.action_get_remind_sensibility_status).build());
                }
            }
        }
    }

    private void initView() {
        mTitle.initView(R.drawable.common_title_back, 0, R.string.device_remind_setting_sensibility);
        mTitle.setOnTitleClickListener(this);
        String[] array = getResources().getStringArray(R.array.remind_sensibility_display_list);
        adapter = new SensibilityAdapter(R.layout.list_item_remind_sensibility, Arrays.asList(array), this);
        // May be -1 here when the level has not been passed in yet.
        adapter.setSelectedIndex(selectedIndex);
        adapter.setItemEnabled(enabled);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new SensibilityItemClickListener(this));
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Only id 0 is handled; other title clicks are ignored.
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the activity is destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * The level read from the device is the action's value. On failure the list gives way to the
     * empty view. Either way the caller gets the level back as REMIND_SENSIBILITY_POSITION.
     */
    static class SensibilityStatusCallback implements ControllerCallbackListener {
        private final RemindSensibilityActivity activity;

        SensibilityStatusCallback(RemindSensibilityActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCallback(ControllerCallback callback) {
            Action action = callback.getAction();
            if (action == null || action.getCode() != R.id.action_get_remind_sensibility_status || activity.isFinishing()) {
                return;
            }
            activity.dissmissProgressDialog();
            if (callback.getError() != null || action.hasError()) {
                activity.toast(R.string.common_tip_failed);
                activity.mSensibilityNullTv.setVisibility(View.VISIBLE);
                activity.mSensibilityLineBelow.setVisibility(View.GONE);
                activity.mSensibilityLineAbove.setVisibility(View.GONE);
                activity.mList.setVisibility(View.GONE);
            } else {
                activity.selectedIndex = action.getIntValue();
                activity.adapter.setSelectedIndex(activity.selectedIndex);
                activity.adapter.notifyDataSetChanged();
            }
            activity.getIntent().putExtra("REMIND_SENSIBILITY_POSITION", activity.selectedIndex);
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
        }
    }

    /**
     * A set level is returned to the caller; a failed set moves the mark back to the old level.
     */
    static class SensibilityChangeCallback implements ControllerCallbackListener {
        private final RemindSensibilityActivity activity;

        SensibilityChangeCallback(RemindSensibilityActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCallback(ControllerCallback callback) {
            Action action = callback.getAction();
            if (action == null || action.getCode() != R.id.action_set_remind_sensibility_status || activity.isFinishing()) {
                return;
            }
            activity.dissmissProgressDialog();
            if (callback.getError() != null || action.hasError()) {
                activity.toast(R.string.live_set_failed);
                activity.adapter.setSelectedIndex(activity.selectedIndex);
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.selectedIndex = action.getIntParam(0);
                activity.getIntent().putExtra("REMIND_SENSIBILITY_POSITION", activity.selectedIndex);
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
            }
        }
    }

    /**
     * While reminding is on, a tapped level is marked at once and sent to the device.
     */
    static class SensibilityItemClickListener implements AdapterView.OnItemClickListener {
        private final RemindSensibilityActivity activity;

        SensibilityItemClickListener(RemindSensibilityActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!activity.enabled || activity.controller == null) {
                return;
            }
            activity.showProgressDialog(R.layout.common_progressdialog_layout);
            activity.adapter.setSelectedIndex(position);
            activity.adapter.notifyDataSetChanged();
            activity.controller.dispatchAction(new ActionBuilder()
                    .withCode(R.id.action_set_remind_sensibility_status)
                    .withArgs(position)
                    .build());
        }
    }
}
