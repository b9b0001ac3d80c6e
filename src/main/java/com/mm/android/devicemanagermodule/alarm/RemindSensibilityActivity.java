/*
 * Shows a list of remind-sensibility levels and reads and writes the chosen level through an
 * ObserverRegistry passed in the launching intent. onCreate binds the views, then loadIntentData
 * reads the extras, registers one handler for the get action and one for the set action, and posts
 * the get action when no index was supplied. setupList then builds the adapter and posts a set
 * action for each accepted item click. Both handlers update the shared adapter selection and write
 * REMIND_SENSIBILITY_POSITION into the activity's own intent, which is returned with RESULT_OK so
 * the caller receives the resulting level.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.dispatch2.ObserverRegistry;
import com.lorreno.controller.router.EmptyListener;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Arrays;

public class RemindSensibilityActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    /**
     * Supplied by the caller as a serializable extra; when it is absent, no handlers are
     * registered and clicks post nothing.
     */
    private ObserverRegistry controller;
    private CommonTitle titleView;
    private ListView remindList;
    private SensibilityAdapter adapter;
    private TextView emptyView;
    private View lineAbove;
    private View lineBelow;
    /**
     * -1 means no level is known yet; it triggers a fetch in loadIntentData and is also the
     * adapter's first selection.
     */
    private int sensibilityIndex = -1;
    /**
     * When false, list items are shown disabled and clicks post no set action.
     */
    private boolean remindEnabled = true;

    private void initViews() {
        this.titleView = (CommonTitle)this.findViewById(R.id.title);
        this.remindList = (ListView)this.findViewById(R.id.lv_remind_sensibility);
        this.emptyView = (TextView)this.findViewById(R.id.tv_remind_sensibility_null);
        this.lineBelow = this.findViewById(R.id.sensibility_line_below);
        this.lineAbove = this.findViewById(R.id.sensibility_line_above);
    }

    /**
     * Each extra is read only when its key is present, so a missing key keeps the field's default
     * (null, -1 or true).
     */
    private void loadIntentData() {
        if(this.getIntent() != null && this.getIntent().getExtras() != null) {
            if(this.getIntent().getExtras().containsKey("REMIND_SETTING_CONTROLLER")) {
                this.controller = (ObserverRegistry)this.getIntent().getSerializableExtra("REMIND_SETTING_CONTROLLER");
            }

            if(this.getIntent().getExtras().containsKey("REMIND_SENSIBILITY_INDEX")) {
                this.sensibilityIndex = this.getIntent().getIntExtra("REMIND_SENSIBILITY_INDEX", -1);
            }

            if(this.getIntent().getExtras().containsKey("REMIND_EANBLE")) {
                this.remindEnabled = this.getIntent().getBooleanExtra("REMIND_EANBLE", true);
            }

            // Everything below needs the controller, and the title calls need titleView, which
            // initViews binds first.
            if(this.controller != null) {
                if(this.getIntent().getExtras().containsKey("PAAS_FLAG")) {
                    if(this.getIntent().getBooleanExtra("PAAS_FLAG", false)) {
                        this.titleView.setTitleCenter(R.string.paas_device_remind_setting_sensibility);
                    } else {
                        this.titleView.setTitleCenter(R.string.device_remind_setting_sensibility);
                    }
                }

                // Handler for the set action: onStart highlights the tapped row at once, and
                // onFinish either keeps it or reverts it.
                this.controller.addHandler(new EmptyListener() {
                    @Override
                    public boolean matches(Action action) {
                        return action.getCode() == R.id.action_set_remind_sensibility_status;
                    }

                    @Override
                    public boolean onStart(Action action) {
                        RemindSensibilityActivity.this.showProgressDialog(R.layout.common_progressdialog_layout);
                        // Parameter 0 is the position posted by the item click, so the row is
                        // marked before the result arrives.
                        RemindSensibilityActivity.this.adapter.setSelectedIndex(action.getIntParam(0));
                        RemindSensibilityActivity.this.adapter.notifyDataSetChanged();
                        return true;
                    }

                    @Override
                    public boolean onFinish(Action action) {
                        boolean handled = false;
                        // UI work is skipped once the activity is closing, and false is then
                        // returned to report the action as not handled.
                        if(!RemindSensibilityActivity.this.isDestroyed() && !RemindSensibilityActivity.this.isFinishing()) {
                            RemindSensibilityActivity.this.dissmissProgressDialog();
                            if(action.hasError()) {
                                RemindSensibilityActivity.this.toast(R.string.live_set_failed);
                                // On failure the selection is reset to the action's int value
                                // rather than left on the tapped position.
                                RemindSensibilityActivity.this.adapter.setSelectedIndex(action.getIntValue());
                                RemindSensibilityActivity.this.adapter.notifyDataSetChanged();
                            } else if(action.getValue() != null) {
                                // The new level is written to the result only when the action
                                // carries a value.
                                RemindSensibilityActivity.this.getIntent().putExtra("REMIND_SENSIBILITY_POSITION", action.getIntValue());
                                RemindSensibilityActivity.this.setResult(RESULT_OK, RemindSensibilityActivity.this.getIntent());
                            }

                            handled = true;
                        }

                        return handled;
                    }
                });
                // Handler for the get action, which is posted below only when no index came with
                // the intent.
                this.controller.addHandler(new EmptyListener() {
                    @Override
                    public boolean matches(Action action) {
                        return action.getCode() == R.id.action_get_remind_sensibility_status;
                    }

                    @Override
                    public boolean onStart(Action action) {
                        RemindSensibilityActivity.this.showProgressDialog(R.layout.common_progressdialog_layout);
                        return true;
                    }

                    @Override
                    public boolean onFinish(Action action) {
                        boolean handled = false;
                        if(!RemindSensibilityActivity.this.isDestroyed() && !RemindSensibilityActivity.this.isFinishing()) {
                            RemindSensibilityActivity.this.dissmissProgressDialog();
                            // On failure the list and both divider lines are hidden behind the
                            // empty view, and the result falls back to the index from the intent.
                            if(action.hasError()) {
                                RemindSensibilityActivity.this.toast(BusinessErrorTip.getErrorTip(action.getErrorCode(), RemindSensibilityActivity.this));
                                RemindSensibilityActivity.this.emptyView.setVisibility(View.VISIBLE);
                                RemindSensibilityActivity.this.lineBelow.setVisibility(View.GONE);
                                RemindSensibilityActivity.this.lineAbove.setVisibility(View.GONE);
                                RemindSensibilityActivity.this.remindList.setVisibility(View.GONE);
                                RemindSensibilityActivity.this.getIntent().putExtra("REMIND_SENSIBILITY_POSITION", RemindSensibilityActivity.this.sensibilityIndex);
                            } else if(action.getValue() != null) {
                                RemindSensibilityActivity.this.getIntent().putExtra("REMIND_SENSIBILITY_POSITION", action.getIntValue());
                                RemindSensibilityActivity.this.adapter.setSelectedIndex(action.getIntValue());
                                RemindSensibilityActivity.this.adapter.notifyDataSetChanged();
                            }

                            // Unlike the set handler, this one sets RESULT_OK on both success and
                            // failure.
                            RemindSensibilityActivity.this.setResult(RESULT_OK, RemindSensibilityActivity.this.getIntent());
                            handled = true;
                        }

                        return handled;
                    }
                });
                if(this.sensibilityIndex == -1) {
                    this.controller.postAction((new ActionBuilder()).withCode(R.id.action_get_remind_sensibility_status).build());
                }
            }
        }

    }

    private void setupList() {
        this.titleView.initView(R.drawable.common_title_back, 0, R.string.device_remind_setting_sensibility);
        this.titleView.setOnTitleClickListener(this);
        // Row position i shows display string i, and that position is the argument the set action
        // sends.
        String[] sensibilityTitles = this.getResources().getStringArray(R.array.remind_sensibility_display_list);
        this.adapter = new SensibilityAdapter(R.layout.list_item_remind_sensibility, Arrays.asList(sensibilityTitles), this);
        this.adapter.setSelectedIndex(this.sensibilityIndex);
        this.adapter.setItemEnabled(this.remindEnabled);
        this.remindList.setAdapter(this.adapter);
        this.remindList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that UIUtils.isFastDoubleClick judges too fast within a 500 ms window are
                // ignored, so a quick double tap posts one set action.
                if(!UIUtils.isFastDoubleClick(500L)) {
                    // The statistics event is logged for every accepted tap, even when remind is
                    // disabled or no controller is set.
                    ProviderFactory.getStatisticsProvider().onEvent(RemindSensibilityActivity.this, "E18_device_deviceDetail_setRemindSensibility", "E18_device_deviceDetail_setRemindSensibility");

                    if(RemindSensibilityActivity.this.remindEnabled && RemindSensibilityActivity.this.controller != null) {
                        RemindSensibilityActivity.this.controller.postAction((new ActionBuilder()).withCode(R.id.action_set_remind_sensibility_status).withArgs(new Object[]{position}).build());
                    }
                }

            }
        });
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 is the back button given to initView; other positions do nothing.
        switch(position) {
            case 0:
                this.finish();
                break;
            default:
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_remind_sensibility);
        this.initViews();
        // loadIntentData must follow initViews because it sets the title, and setupList follows it
        // so the adapter starts from the loaded index and enabled flag.
        this.loadIntentData();
        this.setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
