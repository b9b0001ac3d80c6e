/*
 * Shows the user's smart plugs in a pull-to-refresh list with per-plug power readings, plus
 * monthly and total consumption figures. Each onResume fetches all devices, then reloadData reads
 * the device list, requests the consumption summary for showPowerData and replaces plugList,
 * posting MSG_LOAD_DONE to uiHandler. That message clears powerCache and starts loadPowerAt, which
 * walks the plugs one at a time through two async requests. Those requests share currentPower,
 * currentDeviceId and the two loaded flags, and each result is stored in powerCache before the
 * next plug starts. Tapping a plug's switch icon toggles it, and tapping an online plug's row
 * opens PlugActivity.
 */
package com.mm.android.lc.fittingmanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.SensorReadings;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.MyToast;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The host must be a PlugListActivity, because MSG_LOAD_DONE casts getActivity() to it to show or
 * hide the title's right button.
 */
public class PlugListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /** 开关列表 */
    private ListView listView;
    /** 刷新动画 */
    private PullToRefreshListView refreshListView;
    /**********************************Log*************************************/
    private final String TAG = "PlugListFragment";

    /**
     * Number of reading slots showPowerData uses; readings past 30 are ignored and missing ones
     * count as 0.
     */
    private final int HOUR_COUNT = 30;

    /**
     * Today's day of month, set by loadDayAndRegister before the summary request; while it is 0 no
     * reading is added to the monthly total.
     */
    private int dayOfMonth = 0;

    /**********************************公共数据*************************************/
    private AlertDialog dialog;

    /**
     * Set when the getLevelAsync reply for the current plug arrives; with statisticsLoaded it
     * decides which of the two replies posts MSG_POWER_READY.
     */
    private boolean powerLoaded;

    private boolean statisticsLoaded;

    /**
     * Cleared in onPause so loadPowerAt stops the per-plug chain at its next step; onResume sets
     * it again and the reload it triggers restarts from the first plug.
     */
    private boolean active = true;

    /**
     * Stats being filled for the plug in currentDeviceId; replaced for each plug, so only one
     * plug's requests can be in flight at a time.
     */
    private PlugPowerStats currentPower;

    private String currentDeviceId;

    private View rootView;

    /**********************************开关专用集合 BEGIN*************************************/
    // 总的开关集合
    private List<DeviceDetail2> plugList = new ArrayList<DeviceDetail2>();

    /**
     * Reads plugList and powerCache directly, so notifyDataSetChanged must follow any change to
     * either.
     */
    private final PlugAdapter adapter = new PlugAdapter();

    /**
     * Per-plug stats keyed by device UUID; cleared on each MSG_LOAD_DONE and filled one entry per
     * online plug as MSG_POWER_READY arrives.
     */
    private final HashMap<String, PlugPowerStats> powerCache = new HashMap<String, PlugPowerStats>();

    /**
     * Display strings for one plug; "--" stays when the matching request fails.
     */
    private class PlugPowerStats {
        String power = "--";

        String statistics = "--";
    }

    public class PlugAdapter extends BaseAdapter {
        class PlugViewHolder {
            ImageView stateIcon;

            TextView nameView;

            TextView detailView;

            ImageView switchIcon;

            TextView powerView;

            TextView statisticsView;
        }

        /**
         * Returns null only when plugList is null; an out-of-range pos throws from the list.
         */
        public DeviceDetail2 getPlug(int pos) {
            return plugList == null ? null : plugList.get(pos);
        }

        @Override
        public int getCount() {
            return plugList == null ? 0 : plugList.size();
        }

        @Override
        public Object getItem(int position) {
            return getPlug(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlugViewHolder holder = null;
            // plug is used below without a null check, so this relies on getCount returning 0 when
            // plugList is null.
            final DeviceDetail2 plug = getPlug(position);
            if (convertView == null) {
                // 缓存视图控件
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.activity_pluglist_item, null);
                holder = new PlugViewHolder();
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.pluglist_item_state);
                holder.nameView = (TextView) convertView.findViewById(R.id.pluglist_item_name);
                holder.detailView = (TextView) convertView.findViewById(R.id.pluglist_item_detail);
                holder.switchIcon = (ImageView) convertView.findViewById(R.id.pluglist_item_switch);
                holder.powerView = (TextView) convertView.findViewById(R.id.pluglist_item_power);
                holder.statisticsView = (TextView) convertView.findViewById(R.id.pluglist_item_statistics);
                convertView.setTag(holder);
            } else {
                holder = (PlugViewHolder) convertView.getTag();
            }
            if (plug.getSwitchState() == DeviceDetail2.SwitchState.on) {
                holder.stateIcon.setImageResource(R.drawable.socket_icon_on);
                holder.switchIcon.setImageResource(R.drawable.socket_on);
            } else {
                holder.stateIcon.setImageResource(R.drawable.socket_icon_off);
                holder.switchIcon.setImageResource(R.drawable.socket_off);
            }
            holder.nameView.setText(plug.getMacAddress());
            // 如果是在线才将图标设置为可点击
            if (plug.getOnlineState() == DeviceInfo.OnlineState.Online) {
                holder.switchIcon.setClickable(true);
            } else {
                // Offline replaces the on/off icons set just above, whatever the switch state.
                holder.stateIcon.setImageResource(R.drawable.socket_icon_offline);
                holder.switchIcon.setImageResource(R.drawable.socket_offline);
                holder.switchIcon.setClickable(false);
            }
            // Cached readings are written only once loadPowerAt has reached this plug; before that
            // these two text views are not set here.
            if (powerCache.containsKey(plug.getUuid())) {
                holder.powerView.setText(getString(R.string.ap_manager_plug_list_power, powerCache.get(plug.getUuid()).power));
                holder.statisticsView.setText(getString(R.string.ap_manager_plug_list_statistics, powerCache.get(plug.getUuid()).statistics));
            }
            // Offline plugs get the placeholder strings even when a cached entry exists.
            if (plug.getOnlineState() != DeviceInfo.OnlineState.Online) {
                holder.powerView.setText(getString(R.string.ap_manager_plug_list_power_null));
                holder.statisticsView.setText(getString(R.string.ap_manager_plug_list_statistics_null));
            }
            // A new listener is attached on every bind so it captures this position's plug, not
            // the one a recycled view showed before.
            holder.switchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(),
                      "fitting_plug_opeation",
                      "fitting_plug_opeation");

                    // Online state is read at click time; the toggle result comes back through
                    // switchHandler.
                    if (plug.getOnlineState() == DeviceInfo.OnlineState.Online) {
                        DeviceFacade.getInstance().toggleAsync(plug.getUuid(), switchHandler);
                    } else {
                        toast(R.string.bec_device_offline);
                    }
                }
            });
            return convertView;
        }
    }

    /************************************开关专用集合 END*************************************/

    /************************************Main ui view*************************************/
    private TextView monthPowerView;

    private TextView allPowerView;

    private RelativeLayout contentLayout;

    private LinearLayout emptyLayout;

    /**
     * Starts with content visible and the empty layout hidden; MSG_LOAD_DONE picks one of them
     * once plugs are loaded.
     */
    private void initViews(View root) {
        monthPowerView = (TextView) root.findViewById(R.id.pluglist_fragment_month_power);
        allPowerView = (TextView) root.findViewById(R.id.pluglist_fragment_all_power);
        emptyLayout = (LinearLayout) root.findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);
        contentLayout = (RelativeLayout) root.findViewById(R.id.pluglist_fragment_rtlayout);
        contentLayout.setVisibility(View.VISIBLE);

        refreshListView = (PullToRefreshListView) root.findViewById(R.id.refresh_layout);
        // 对listivew进行加载刷新等的监听
        listView = refreshListView.getRefreshableView();
        // A transparent cache hint and an empty drawable divider 10 pixels high leave a blank gap
        // between rows.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setDividerHeight(10);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setAdapter(adapter);

        // The dialog is built here because it needs an attached activity.
        initDialog();
    }

    /**
     * Copies up to HOUR_COUNT values into cuv, padding with 0.0, then sums the first dayOfMonth -
     * 1 of them as the monthly figure and shows the readings' own value as the total. With 40
     * values and dayOfMonth 5, values 30 to 39 are dropped and monthPower is cuv[0] + cuv[1] +
     * cuv[2] + cuv[3]; on the 1st it is 0. usePower holds the same 30 values in reverse order and
     * maxPower their largest value.
     */
    private void showPowerData(SensorReadings readings) {
        double maxPower = 0.0;
        final List<Double> values = readings.getValues();
        double[] cuv = new double[HOUR_COUNT];
        Arrays.fill(cuv, 0.0);
        int count = Math.min(values.size(), HOUR_COUNT);
        for (int i = 0; i < count; ++i) {
            cuv[i] = values.get(i);
        }

        float[] usePower = new float[HOUR_COUNT];
        float monthPower = 0.0f;
        for (int i = 0; i < HOUR_COUNT; i++)
        {
            double cu = cuv[i];
            maxPower = Math.max(maxPower, cu);
            usePower[HOUR_COUNT - 1 - i] = (float)cu; // 倒序存放
            if (i < dayOfMonth - 1) {
                monthPower += cu;
            }
            Logger2.debug(TAG, "******lable " + i + " consumption:" + cu);
        }

        monthPowerView.setText(formatValue(monthPower, 2));
        allPowerView.setText(formatValue((float)readings.getValue(), 2));
    }

    /**
     * A negative precision gives an empty string; otherwise formatValue(3.456f, 2) builds "%.2f"
     * and returns "3.46", with the default locale's decimal separator.
     */
    public String formatValue(float value, int precision) {
        if (precision < 0) {
            return "";
        }
        return String.format("%." + precision + "f", value);
    }

    /***********************************Main ui view end*************************************/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pull directions only start and at once end the refresh animation; data is reloaded
        // through onResume and the device-list broadcast instead.
        refreshListView.setRefreshing();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshListView.setRefreshing();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so plugList, powerCache and the loading
        // state are kept while onCreateView builds fresh views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_pluglist_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 转到开关详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The instanceof check ignores positions that don't yield a DeviceDetail2, such as null
        // items.
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && obj instanceof DeviceDetail2) {
            if (((DeviceDetail2) obj).getOnlineState() == DeviceInfo.OnlineState.Online) {
                Intent intent = new Intent(getActivity(), PlugActivity.class);
                intent.putExtra(PlugActivity.switchDeviceKey, (DeviceDetail2) obj);
                startActivity(intent);
            } else {
                toast(R.string.bec_device_offline);
            }
        }
    }

    /**
     * 重新加载配件、用电统计和插座列表
     */
    private void reloadData() {
        // Order matters: dayOfMonth is set before the summary request whose reply uses it.
        // loadPlugs runs last because its MSG_LOAD_DONE starts the per-plug loads from the new
        // plugList.
        loadFittingInfo();
        loadDayAndRegister();
        loadPlugs();
    }

    /**
     * Codes for uiHandler; the business callbacks use their own 1 and 2 codes, which are mapped
     * onto these.
     */
    private final static int MSG_LOAD_DONE = 1;

    private final static int MSG_SWITCH_OK = 2;

    private final static int MSG_SWITCH_FAILED = 3;

    private final static int MSG_POWER_READY = 4;

    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached; they are dropped then.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_DONE:
                    dissmissProgressDialog();
                    if (plugList.size() > 0) {
                        contentLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // Clearing the cache and starting at index 0 restarts the whole per-plug
                        // chain against the freshly loaded list.
                        powerCache.clear();
                        loadPowerAt(0);
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    ((PlugListActivity)getActivity()).setRightVisible(plugList.size() > 0);
                    break;
                case MSG_SWITCH_OK:
                    Logger2.debug(TAG, "successSwitchJack");
                    // msg.obj is the Boolean the toggle request returned; only true redraws the
                    // list.
                    if ((Boolean) msg.obj) { // 依据返回值刷新数据
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_SWITCH_FAILED:
                    Logger2.debug(TAG, "failedSwitchJack");
                    toast(R.string.ap_manager_switch_fail);
                    break;
                case MSG_POWER_READY: {
                    // Stores the finished plug's stats before loadPowerAt(idx + 1) replaces
                    // currentPower and currentDeviceId.
                    powerCache.put(currentDeviceId, currentPower);
                    final int idx = (Integer) msg.obj;
                    loadPowerAt(idx + 1);
                    adapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 获取用电统计回调
     */
    private final LCBusinessHandler powerListHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            // what 1 carries the SensorReadings summary; any other code is a failure.
            if (!isAdded() || getActivity() == null) return;
            if (msg.what == 1) {
                SensorReadings readings = (SensorReadings)msg.obj;
                showPowerData(readings);
            } else {
                Logger2.debug(TAG, "failedGetPowerList");
                dissmissProgressDialog();
            }
        }
    };

    /**
     * 开关插座回调
     */
    private final LCBusinessHandler switchHandler = new LCBusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            if (!isAdded()) return;
            if (msg.what == 1) {
                // Forwarded to uiHandler so list updates and toasts run there; codes other than 1
                // and 2 are ignored.
                uiHandler.obtainMessage(MSG_SWITCH_OK, msg.obj).sendToTarget();
            } else if (msg.what == 2) {
                uiHandler.sendEmptyMessage(MSG_SWITCH_FAILED);
            }
        }
    };

    /**
     * Filled by loadFittingInfo; keeps its previous value when that call throws.
     */
    private ArrayList<DeviceInfo> fittingList = null;

    /********************************************* 业务相关方法 BEGIN ***********************************************/
    /**
     * 刷新设备列表，成功后重新加载数据
     */
    private void refreshFittings() {
        // Dismissed on MSG_LOAD_DONE, when the summary request fails or when this refresh fails.
        showProgressDialog(R.layout.common_progressdialog_layout);
        DeviceFacade.getInstance().fetchAll(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                Logger2.debug(TAG, "********reflushFitting what:" + msg.what);
                if (getActivity() == null) {
                    return;
                }
                if (msg.what == 1) {
                    // 请求成功后再次加载数据
                    reloadData();
                } else {
                    dissmissProgressDialog();
                    // Errors are shown only while this page is on screen; code 11 is toasted just
                    // below the action bar, all others as a plain toast.
                    if (isCurrentPageView()) {
                        int errorStringId = BusinessErrorTip.getErrorTipInt(msg.arg1);
                        if (msg.arg1 == 11) {
                            MyToast.toastTop(
                              getActivity(),
                              errorStringId,
                              getActivity().getActionBar().getHeight());
                        } else {
                            toast(errorStringId);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取配件设备列表
     */
    private void loadFittingInfo() {
        try {
            fittingList = ProviderManager.getDeviceProvider().getDeviceList();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    private void loadPlugs() {
        // 获取插座列表
        try {
            // On failure plugList keeps the previous list, and MSG_LOAD_DONE is still posted so
            // the progress dialog is dismissed.
            plugList = DeviceFacade.getInstance().getInfosByType(DeviceInfo.ProductModel.JACK);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // MSG_LOAD_DONE is handled later on uiHandler, after notifyDataSetChanged has redrawn the
        // list.
        uiHandler.sendEmptyMessage(MSG_LOAD_DONE);
        adapter.notifyDataSetChanged();
    }

    private void loadDayAndRegister() {
        // 更新用日
        dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // 获取用电列表
        DeviceFacade.getInstance().getSummaryAsync(powerListHandler);
    }

    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        // Same action string that onReceive checks.
        intentFilter.addAction("DEVICE_LIST_CHANGED");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("DEVICE_LIST_CHANGED".equals(action)) {
            // Refetches without a progress dialog and reloads only on success; failures are
            // ignored.
            DeviceFacade.getInstance().fetchAll(new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isAdded() && getActivity() != null && msg.what == 1) {
                        reloadData();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Every return to the page refetches devices and, on success, reloads everything.
        refreshFittings();
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    /**
     * Loads power for plugList[index], skipping offline plugs by recursing to the next index, and
     * stops at the end of the list or once paused. For plugs [A online, B offline, C online], A's
     * two requests run, then MSG_POWER_READY with index 0 calls loadPowerAt(1), which skips B and
     * starts C at index 2. Only one plug is handled at a time because the stats and flags are
     * shared fields.
     */
    private void loadPowerAt(final int index)
    {
        if (index >= plugList.size() || !active) {
            return;
        }
        DeviceDetail2 plug = plugList.get(index);
        if (plug.getOnlineState() != DeviceInfo.OnlineState.Online) {
            loadPowerAt(index + 1);
            return;
        }
        currentPower = new PlugPowerStats();
        currentDeviceId = plug.getUuid();
        // Reset so that only the second of this plug's two replies posts MSG_POWER_READY.
        powerLoaded = false;
        statisticsLoaded = false;
        // 两个请求都返回后再处理下一个插座
        DeviceFacade.getInstance().getLevelAsync(plug.getUuid(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Set even on failure, so a failed request still lets the chain move on, leaving
                // "--".
                powerLoaded = true;
                if (msg.what == 1) {
                    // A successful reply carries a Double that is truncated, so 12.9 becomes "12".
                    int power = ((Double) msg.obj).intValue();
                    currentPower.power = String.valueOf(power);
                }
                if (powerLoaded && statisticsLoaded) {
                    uiHandler.obtainMessage(MSG_POWER_READY, index).sendToTarget();
                }
            }
        });

        DeviceFacade.getInstance().getModeAsync(plug.getUuid(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                statisticsLoaded = true;
                if (msg.what == 1) {
                    DeviceDetail2.Geolocation geolocation = (DeviceDetail2.Geolocation) msg.obj;
                    // The statistics text is the returned Geolocation's latitude with two
                    // decimals, so 3.14159 gives "3.14".
                    currentPower.statistics = String.format("%.2f", geolocation.getLatitude());
                }
                // Whichever of the two replies arrives second posts the ready message, with the
                // index captured for this call.
                if (powerLoaded && statisticsLoaded) {
                    uiHandler.obtainMessage(MSG_POWER_READY, index).sendToTarget();
                }
            }
        });
    }
    /********************************************* 业务相关方法 END ***********************************************/

    private void initDialog() {
        // Builds a non-cancelable dialog; both buttons dismiss it first, and OK then opens the
        // add-device configuration route through ARouter.
        final View aView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_default_imageview, null);
        TextView contentTextView = (TextView) aView.findViewById(R.id.default_content);
        TextView cancel = (TextView) aView.findViewById(R.id.default_cancel);
        TextView ok = (TextView) aView.findViewById(R.id.default_ok);
        contentTextView.setText(R.string.add_null_no_box_plug);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(); // 关闭dialog
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(); // 关闭dialog
                ARouter.getInstance().build("/AddDeviceModule/activity/AddDeviceConfigurationActivity").navigation();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(aView);
        dialog = builder.create();
        dialog.setCancelable(false);
    }
}
