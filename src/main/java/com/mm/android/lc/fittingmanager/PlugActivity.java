/*
 * Shows one plug device's detail screen: a title taken from its MAC or IP address, real power,
 * consumption, an on/off switch icon, and a two-page ViewPager with a count-down plan page and a
 * timing plan page. onCreate reads the device from the intent, builds the views and the main
 * Handler, then calls requestAllData, which starts four async DeviceFacade requests. Each request
 * first posts a 30 s timeout Runnable; its LCBusinessHandler turns result code 1 or 2 into an OK
 * or FAIL message on handler and cancels that timeout. The plan pages are built only after both
 * the count-down plan and the plan list have arrived. A successful toggle sets jackSwitched, which
 * makes the back key and the left title button finish with RESULT_OK.
 */
package com.mm.android.lc.fittingmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.SwitchPair;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.viewpagerindicator.IconPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlugActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, CommonTitle.OnTitleClickListener {

    private final String logTag = "PlugActivity";
    private CommonTitle titleBar;
    private ImageView firstTab;
    private ImageView secondTab;
    private ViewPager viewPager;
    private PlugTimePlanPageFragment timePlanFragment;
    private CountDownPageFragment countDownFragment;
    private List<Fragment> fragments;

    private DeviceDetail2 plugInfo;
    /**
     * Delay in milliseconds (30 * 1000 = 30000) shared by every timeout Runnable posted in the
     * request methods.
     */
    private int timeoutMillis = 30*1000;
    /**
     * Key under which plugInfo is stored in the plan fragments' arguments.
     */
    public static String fittingInfoKey = "FITTINGINFO";
    /**
     * Intent extra that must hold the DeviceDetail2; onCreate finishes at once when it is absent.
     */
    public static String switchDeviceKey = "switch_device";
    /**
     * Created in onCreate before requestAllData; every request method posts to it, so none may run
     * earlier.
     */
    private Handler handler;

    private TextView realPowerText;
    private TextView consumptionText;
    private ImageView switchIcon;

    /**
     * Reset by requestCountDownPlan and set by MSG_COUNT_DOWN_OK; showPlanFragments needs it true
     * together with planListLoaded.
     */
    private boolean countDownLoaded = false;
    private volatile SwitchPair countDownPlan;

    /**
     * Set true only on the non-refresh success path of MSG_PLAN_LIST_OK; requestPlanList clears
     * it.
     */
    private boolean planListLoaded = false;
    private volatile List<SwitchPair> planList;

    /**
     * Set by reloadPlanList so the next plan-list success only updates the timing page through
     * refreshPlanList, after which it is cleared.
     */
    private boolean refreshPending = false;
    /**
     * Chooses what the right title button does: pop the back stack and reload plans, or open the
     * rename screen.
     */
    private boolean editMode = false;

    private FittingPagerAdapter pagerAdapter;

    /**
     * Must run after plugInfo is read. If the MAC address is empty, for example, the IP address is
     * shown as the title instead.
     */
    private void initTitleBar() {
        titleBar = (CommonTitle)findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back,R.string.add_device_title_detail,R.string.about_account_modify_nickname);
        titleBar.setOnTitleClickListener(this);
        String showName = TextUtils.isEmpty(plugInfo.getMacAddress())?plugInfo.getIpAddress():plugInfo.getMacAddress();
        titleBar.setTitleTextCenter(showName);
    }

    /**
     * The timeout is posted before the request so that realPowerHandler can always cancel it; if
     * no callback arrives within 30000 ms, MSG_REAL_POWER_TIMEOUT only logs.
     */
    private void requestRealPower() {
        //30 second timeout
        handler.postDelayed(realPowerTimeout, timeoutMillis);
        DeviceFacade.getInstance().getLevelAsync(plugInfo.getUuid(), realPowerHandler);
    }

    /**
     * Same pattern as requestRealPower; a timeout only logs and leaves consumptionText unchanged.
     */
    private void requestConsumption() {
        //30 second timeout
        handler.postDelayed(consumptionTimeout, timeoutMillis);
        DeviceFacade.getInstance().getModeAsync(plugInfo.getUuid(), consumptionHandler);
    }

    private void requestCountDownPlan() {
        //30 second timeout
        handler.postDelayed(countDownTimeout, timeoutMillis);
        // Cleared before the request so showPlanFragments waits for this fresh count-down result.
        countDownLoaded = false;
        try {
            // If this throws, the timeout stays posted and fires after 30 s; the timeout case logs
            // it and dismisses the progress dialog.
            DeviceFacade.getInstance().getTemporaryItemAsync(plugInfo.getUuid(), countDownHandler);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * A timeout or failure dismisses the progress dialog; on the refresh path a success leaves
     * planListLoaded false.
     */
    private void requestPlanList() {
        //30 second timeout
        handler.postDelayed(planListTimeout, timeoutMillis);
        try {
            planListLoaded = false;
            DeviceFacade.getInstance().getOtherItemsAsync(plugInfo.getUuid(), planListHandler);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the plug; success sets jackSwitched and refreshes the icon, while a timeout or
     * failure shows a switch-failed toast.
     */
    private void switchJack() {
        //30 second timeout
        handler.postDelayed(switchJackTimeout, timeoutMillis);
        DeviceFacade.getInstance().toggleAsync(plugInfo.getUuid(), switchJackHandler);
    }

    /**
     * Serves the activity's fragments list, which is empty until showPlanFragments fills it, so
     * the pager shows no pages before both plan requests succeed. Page 0 is the count-down page
     * and page 1 the timing page.
     */
    class FittingPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public FittingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments != null ? fragments.get(position) : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.ap_manager_count_down_plan);
            } else if (position == 1) {
                return getString(R.string.ap_manager_timing_plan);
            }

            // Fallback for other positions appends the index, e.g. position 2 gives the title
            // string followed by "2".
            return getString(R.string.ap_manager_title) + position;
        }

        @Override
        public int getIconResId(int position) {
            if (position == 0) {
                return R.drawable.plug_countdown;
            } else if (position == 1) {
                return R.drawable.plug_timing;
            }

            // No icon for positions other than 0 and 1.
            return 0;
        }
    }

    /**
     * Shows pages only once both the count-down plan and the plan list have loaded. The first call
     * creates both fragments; later calls push fresh data into them. The progress dialog stays up
     * until both have loaded, or until either request times out or fails.
     */
    private synchronized void showPlanFragments() {
        //show countdown fragment and plan fragment while both successful

        if (planListLoaded && countDownLoaded) {

            // The membership test tells a later call, which refreshes the pages, from the first
            // call, which creates them.
            if (fragments.contains(countDownFragment)) {

                //refresh fragments
                try {
                    // Index 0 is the count-down page and index 1 the timing page, in the order
                    // they were added below. Each update is wrapped separately so that a failure
                    // in one page does not stop the other or the dialog dismissal.
                    CountDownPageFragment cdpf = (CountDownPageFragment)fragments.get(0);
                    cdpf.updatePlan(countDownPlan);
                } catch (Exception e){

                }
                try {
                    PlugTimePlanPageFragment tpf = (PlugTimePlanPageFragment)fragments.get(1);
                    tpf.setPlanList(planList);
                } catch (Exception e){

                }
            } else {
                //create fragments
                Bundle bundle = new Bundle();
                bundle.putSerializable(fittingInfoKey, plugInfo);
                bundle.putSerializable("FittingPlanInfo", countDownPlan);
                countDownFragment = new CountDownPageFragment();
                countDownFragment.setArguments(bundle);
                fragments.add(countDownFragment);
                timePlanFragment = new PlugTimePlanPageFragment();
                bundle.putSerializable(fittingInfoKey, plugInfo);
                bundle.putBoolean(PlugTimePlanPageFragment.KEY_SHOW_EDIT_LAYOUT, true);
                bundle.putSerializable(PlugTimePlanPageFragment.KEY_FITTING_INFO_LIST, (Serializable) planList);
                timePlanFragment.setArguments(bundle);
                fragments.add(timePlanFragment);

                // The adapter count goes from 0 to 2 here, which makes both pages appear.
                pagerAdapter.notifyDataSetChanged();
            }

            dissmissProgressDialog();
        }
    }

    /**
     * Updates only the timing page with the reloaded list. If fewer than two pages exist, get(1)
     * throws and is swallowed, and the dialog is still dismissed.
     */
    private synchronized void refreshPlanList() {
        try {
            PlugTimePlanPageFragment tpf = (PlugTimePlanPageFragment)fragments.get(1);
            if (tpf != null){
                tpf.setPlanList(planList);
            }
        } catch (Exception e){

        }

        dissmissProgressDialog();
    }

    /**
     * Four independent requests, each with its own timeout; their results can arrive in any order.
     */
    public void requestAllData() {
        requestRealPower();
        requestConsumption();
        requestCountDownPlan();
        requestPlanList();
    }

    /**
     * In edit mode the back arrow and the centre title are hidden and the right button reads
     * "done"; it needs titleBar from initTitleBar.
     */
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;

        titleBar.setVisibleLeft(editMode?View.INVISIBLE:View.VISIBLE);
        titleBar.setTitleTextRight(editMode?R.string.add_device_title_done: R.string.add_device_title_detail);
        titleBar.setVisibleCenter(editMode?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * Routes the next plan-list success through refreshPlanList rather than showPlanFragments.
     */
    public void reloadPlanList() {
        refreshPending = true;
        requestPlanList();
    }

    /**
     * Re-reads the device from DeviceFacade synchronously. If getInfo throws, the previous
     * plugInfo is kept; if it returns null, the icon is left unchanged.
     */
    public void refreshPlugState() {
        try {
            plugInfo = DeviceFacade.getInstance().getInfo(plugInfo.getUuid());
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        if (plugInfo != null) {
            switchIcon.setImageResource(plugInfo.getSwitchState() == DeviceDetail2.SwitchState.on ? R.drawable.plug_switch_on : R.drawable.plug_switch_off);
        }
    }

    /**
     * ZB_STATE_SWITCH is the only action onReceive acts on.
     */
    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ZB_STATE_SWITCH");
        return filter;
    }

    /**
     * Refreshes only a timing fragment that exists and is attached.
     */
    public void refreshTimePlan(){
        if(null != timePlanFragment){
            if(timePlanFragment.isAdded()){
                timePlanFragment.refreshList();
            }
        }
    }

    /**
     * 99 matches the code passed to navigation by the right title button. On RESULT_OK the title
     * is re-read from DeviceFacade; any exception is swallowed and the old title stays.
     */
    @Override
    protected void onActivityResult(int resultCode, int type, Intent data) {
        super.onActivityResult(resultCode, type, data);
        try {
            if (resultCode == 99/*modify name*/ && type == RESULT_OK) {
                //refresh name title
                DeviceDetail2 tempDeviceDetail = DeviceFacade.getInstance().getInfo(plugInfo.getUuid());
                String  showName = TextUtils.isEmpty(tempDeviceDetail.getMacAddress())?tempDeviceDetail.getIpAddress():tempDeviceDetail.getMacAddress();
                titleBar.setTitleTextCenter(showName);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_icon:
                // Records a statistics event before sending the toggle.
                ProviderFactory.getStatisticsProvider().onEvent(mContext,"socket_switch_count","socket_switch_count");
                switchJack();
                break;
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        switch (position){
            //left
            case 0:
                // The left button first pops a fragment off the back stack, such as an edit
                // screen, and finishes only when the stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    if (jackSwitched) {
                        setResult(Activity.RESULT_OK);
                    }

                    finish();
                }
                break;
            //center
            case 1:
                break;
            //right
            case 2:
                // In edit mode "done" leaves the edit fragment and reloads plans; otherwise it
                // opens the detail screen with request code 99, which onActivityResult handles.
                if (editMode) {
                    getSupportFragmentManager().popBackStack();
                    reloadPlanList();
                } else {
                    //modify name
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_NOT_FROM_DEVICELIST", true);
                    bundle.putString("FITTING_UUID", plugInfo.getUuid());
                    ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceDetailActivity")
                            .with(bundle).navigation(this, 99);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown before any request. It is dismissed by showPlanFragments, by refreshPlanList, or
        // by a count-down or plan-list timeout or failure.
        showProgressDialog(R.layout.common_progressdialog_layout);
        plugInfo = (DeviceDetail2) getIntent().getSerializableExtra(switchDeviceKey);
        if(null == plugInfo) {
            finish();
            return;
        }
        setContentView(R.layout.activity_plug);
        initTitleBar();
        // Must follow initTitleBar, since it uses titleBar.
        setEditMode(false);

        this.realPowerText = (TextView)findViewById(R.id.real_pow);
        this.consumptionText = (TextView)findViewById(R.id.power_consumption);
        firstTab = (ImageView) findViewById(R.id.first);
        secondTab = (ImageView) findViewById(R.id.secord);
        // Page 0 is selected first, so only the first tab indicator is enabled; onPageSelected
        // keeps them in step afterwards.
        firstTab.setEnabled(true);
        secondTab.setEnabled(false);

        this.switchIcon = (ImageView)findViewById(R.id.switch_icon);
        this.switchIcon.setImageResource(plugInfo.getSwitchState() == DeviceDetail2.SwitchState.on ? R.drawable.plug_switch_on : R.drawable.plug_switch_off);
        this.switchIcon.setOnClickListener(this);

        this.pagerAdapter = new FittingPagerAdapter((getSupportFragmentManager()));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Created after the adapter is set, which is harmless because the adapter returns 0 for a
        // null list.
        fragments = new ArrayList<>();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops messages, including late timeouts, once the activity is destroyed.
                if(isActivityDestroyed()){
                    return;
                }
                switch (msg.what) {
                    case MSG_REAL_POWER_OK:
                        Logger2.log(logTag, "successGetRealPower");
                        // The Double is truncated, e.g. 12.7 is shown as "12".
                        int rp = ((Double)msg.obj).intValue();
                        realPowerText.setText(String.valueOf(rp));
                        break;
                    case MSG_REAL_POWER_TIMEOUT:
                        Logger2.log(logTag, "getRealPowerTimeOut");
                        break;
                    case MSG_REAL_POWER_FAIL:
                        Logger2.log(logTag, "failedGetRealPower");
                        break;
                    case MSG_JACK_CONSUMPTION_OK:
                        Logger2.log(logTag, "successJackConsumption");
                        DeviceDetail2.Geolocation gl = (DeviceDetail2.Geolocation)msg.obj;
                        // Consumption is read from the Geolocation latitude and formatted to two
                        // decimals, e.g. 3.14159 becomes "3.14".
                        consumptionText.setText(String.format("%.2f", gl.getLatitude()));
                        break;
                    case MSG_JACK_CONSUMPTION_TIMEOUT:
                        Logger2.log(logTag, "getJackConsumptionTimeOut");
                        break;
                    case MSG_JACK_CONSUMPTION_FAIL:
                        Logger2.log(logTag, "failedJackConsumption");
                        break;
                    case MSG_COUNT_DOWN_OK:
                        Logger2.log(logTag, "successCountDownPlan");
                        // The flag is set before showPlanFragments, which acts only when both
                        // flags are true.
                        countDownLoaded = true;
                        countDownPlan = (SwitchPair)msg.obj;
                        showPlanFragments();
                        break;
                    case MSG_COUNT_DOWN_TIMEOUT:
                        Logger2.log(logTag, "getCountDownPlanTimeOut");
                        dissmissProgressDialog();
                        break;
                    case MSG_COUNT_DOWN_FAIL:
                        Logger2.log(logTag, "failedCountDownPlan");
                        dissmissProgressDialog();
                        break;
                    case MSG_PLAN_LIST_OK:
                        Logger2.log(logTag, "successPlanList");
                        planList = (List<SwitchPair>)msg.obj;

                        // A reload only refreshes the existing timing page; the first load goes
                        // through showPlanFragments.
                        if (refreshPending) {
                            refreshPlanList();
                            refreshPending = false;
                        } else {
                            planListLoaded = true;
                            showPlanFragments();
                        }
                        break;
                    case MSG_PLAN_LIST_TIMEOUT:
                        Logger2.log(logTag, "getPlanListTimeOut");
                        dissmissProgressDialog();
                        break;
                    case MSG_PLAN_LIST_FAIL:
                        Logger2.log(logTag, "failedPlanList");
                        dissmissProgressDialog();
                        break;
                    case MSG_SWITCH_JACK_OK:
                        Logger2.log(logTag, "successSwitchJack");
                        // msg.obj is unboxed to boolean; only true refreshes the switch icon and
                        // the count-down page.
                        boolean b = (boolean)msg.obj;

                        if (b) {
                            refreshPlugState();
                            if (null != countDownFragment) {
                                countDownFragment.refreshUi();
                            }
                        }
                        break;
                    case MSG_SWITCH_JACK_TIMEOUT:
                        Logger2.log(logTag, "switchJackTimeOut");
                        toast(R.string.ap_manager_switch_fail);
                        break;
                    case MSG_SWITCH_JACK_FAIL:
                        Logger2.log(logTag, "failedSwitchJack");
                        toast(R.string.ap_manager_switch_fail);
                        break;
                }
            }
        };

        requestAllData();
    }

    /**
     * Message codes for handler: each request has an OK, a TIMEOUT and a FAIL code.
     */
    private final int MSG_REAL_POWER_OK = 1;
    private final int MSG_REAL_POWER_TIMEOUT = 2;
    private final int MSG_REAL_POWER_FAIL = 3;
    private final int MSG_JACK_CONSUMPTION_OK = 4;
    private final int MSG_JACK_CONSUMPTION_TIMEOUT = 5;
    private final int MSG_JACK_CONSUMPTION_FAIL = 6;
    private final int MSG_COUNT_DOWN_OK = 7;
    private final int MSG_COUNT_DOWN_TIMEOUT = 8;
    private final int MSG_COUNT_DOWN_FAIL = 9;
    private final int MSG_PLAN_LIST_OK = 16;
    private final int MSG_PLAN_LIST_TIMEOUT = 17;
    private final int MSG_PLAN_LIST_FAIL = 18;
    private final int MSG_SWITCH_JACK_OK = 19;
    private final int MSG_SWITCH_JACK_TIMEOUT = 20;
    private final int MSG_SWITCH_JACK_FAIL = 21;

    /**
     * Result code 1 forwards msg.obj as OK and 2 sends FAIL; any code cancels the timeout. If the
     * timeout has already fired, an OK still updates the text.
     */
    private LCBusinessHandler realPowerHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (msg.what == 1) {
                handler.obtainMessage(MSG_REAL_POWER_OK, msg.obj).sendToTarget();
            } else if (msg.what == 2) {
                handler.sendEmptyMessage(MSG_REAL_POWER_FAIL);
            }

            handler.removeCallbacks(realPowerTimeout);
        }
    };

    /**
     * Posted by requestRealPower and removed by realPowerHandler.
     */
    private Runnable realPowerTimeout = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_REAL_POWER_TIMEOUT);
        }
    };

    /**
     * Same mapping as realPowerHandler; on success msg.obj is the Geolocation that
     * MSG_JACK_CONSUMPTION_OK reads.
     */
    private LCBusinessHandler consumptionHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (msg.what == 1) {
                handler.obtainMessage(MSG_JACK_CONSUMPTION_OK, msg.obj).sendToTarget();
            } else if (msg.what == 2) {
                handler.sendEmptyMessage(MSG_JACK_CONSUMPTION_FAIL);
            }

            handler.removeCallbacks(consumptionTimeout);
        }
    };

    private Runnable consumptionTimeout = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_JACK_CONSUMPTION_TIMEOUT);
        }
    };

    /**
     * On success msg.obj is the SwitchPair stored as countDownPlan.
     */
    private LCBusinessHandler countDownHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (msg.what == 1) {
                handler.obtainMessage(MSG_COUNT_DOWN_OK, msg.obj).sendToTarget();
            } else if (msg.what == 2) {
                handler.sendEmptyMessage(MSG_COUNT_DOWN_FAIL);
            }

            handler.removeCallbacks(countDownTimeout);
        }
    };

    private Runnable countDownTimeout = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_COUNT_DOWN_TIMEOUT);
        }
    };

    /**
     * On success msg.obj is the List of SwitchPair stored as planList.
     */
    private LCBusinessHandler planListHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (msg.what == 1) {
                handler.obtainMessage(MSG_PLAN_LIST_OK, msg.obj).sendToTarget();
            } else if (msg.what == 2) {
                handler.sendEmptyMessage(MSG_PLAN_LIST_FAIL);
            }

            handler.removeCallbacks(planListTimeout);
        }
    };

    private Runnable planListTimeout = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_PLAN_LIST_TIMEOUT);
        }
    };

    /**
     * Set by switchJackHandler on success; the back key and the left title button then finish with
     * RESULT_OK.
     */
    boolean jackSwitched = false;

    private LCBusinessHandler switchJackHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            // Returns before removing switchJackTimeout; that timeout's message is then dropped by
            // handler's destroyed check.
            if (isActivityDestroyed()) {
                return;
            }

            if (msg.what == 1) {
                jackSwitched = true;
                handler.obtainMessage(MSG_SWITCH_JACK_OK, msg.obj).sendToTarget();
            } else if (msg.what == 2) {
                handler.sendEmptyMessage(MSG_SWITCH_JACK_FAIL);
            }

            handler.removeCallbacks(switchJackTimeout);
        }
    };

    private Runnable switchJackTimeout = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_SWITCH_JACK_TIMEOUT);
        }
    };

    /**
     * Pending timeouts are not removed here; handler's isActivityDestroyed check discards whatever
     * they send afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the left title button, back finishes directly without popping the fragment back
        // stack.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if (jackSwitched) {
                setResult(Activity.RESULT_OK);
            }

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Parity picks the indicator: tab 0 enables the first, tab 1 the second.
     */
    @Override
    public void onPageSelected(int tab) {
        firstTab.setEnabled(tab%2 == 0);
        secondTab.setEnabled(tab%2 != 0);
    }

    @Override
    protected void onReceive(Context context, Intent data) {
        // Logs the "data" extra before checking the action.
        Logger2.log(logTag, "data = " + data.getExtras().getString("data"));
        // Acts only when the ZB_DEVICEID extra equals plugInfo's firmware value.
        if(("ZB_STATE_SWITCH").equals(data.getAction()) && (data.getStringExtra("ZB_DEVICEID")).equals(plugInfo.getFirmware())){
            refreshPlugState();
            if (null != countDownFragment) {
                countDownFragment.refreshUi();
            }
        }
    }

}
