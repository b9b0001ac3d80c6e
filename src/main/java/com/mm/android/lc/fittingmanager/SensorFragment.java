/*
 * Shows the infrared and move sensors in one list, and tapping a row opens a detail screen for
 * that sensor. Each resume fetches all device data through DeviceFacade behind a progress dialog.
 * A DEVICE_LIST_CHANGED broadcast triggers the same fetch without the dialog. On success both
 * paths call refreshList, which re-queries both sensor types and merges them into infraredSensors.
 * That merged list is the one data source shared by the adapter and the item-click handler, so
 * list view positions index it directly.
 */
package com.mm.android.lc.fittingmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.MyToast;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class SensorFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected static final String TAG = null;

    /**
     * Read from the "SensorType" argument in onCreate; stays 0 when the argument is absent.
     */
    private int sensorType;

    /**
     * Filled by loadDevices; keeps its previous value, null at first, when the provider throws.
     */
    private ArrayList<DeviceInfo> devices = null;

    /**
     * After refreshList this holds the infrared sensors with the move sensors appended, and it is
     * what the adapter and onItemClick read; null until the first successful query.
     */
    private List<DeviceDetail2> infraredSensors;

    /**
     * Only used as the second half of the merged list built in refreshList.
     */
    private List<DeviceDetail2> moveSensors;

    private ListView listView;

    private SensorListAdapter adapter;

    /**
     * The progress dialog shown here is dismissed as soon as fetchAll reports any result.
     */
    private void loadSensors() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // msg.what == 1 marks success; any other value carries an error code in arg1.
        DeviceFacade.getInstance().fetchAll(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                Logger2.log(TAG, "********reflushFitting what:" + msg.what);
                dissmissProgressDialog();
                // The callback can arrive after the fragment has left its activity, so stop before
                // touching views or toasts.
                if (getActivity() == null) {
                    return;
                }

                if (msg.what == 1) {
                    refreshList();
                } else {
                    // Errors are shown only while this page is the one on screen.
                    if (isCurrentPageView()) {
                        int errorTip = BusinessErrorTip.getErrorTipInt(msg.arg1);
                        // Code 11 gets a toast placed just below the action bar, offset by its
                        // height; every other code uses the plain toast.
                        if(msg.arg1 == 11) {
                            MyToast.toastTop(getActivity(), errorTip, getActivity().getActionBar().getHeight());
                        } else {
                            toast(errorTip);
                        }
                    }
                }
            }
        });
    }

    private void loadDevices() {
        try {
            devices = ProviderManager.getDeviceProvider().getDeviceList();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    private void refreshList() {
        loadDevices();
        try {
            // Each type is queried separately, so a failure in one leaves that field at its
            // previous value while the other is still updated.
            infraredSensors = DeviceFacade.getInstance().getInfosByType(DeviceInfo.ProductModel.INFRARED_SENSOR);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        try {
            moveSensors = DeviceFacade.getInstance().getInfosByType(DeviceInfo.ProductModel.MOVE_SENSOR);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        dissmissProgressDialog();
        // Appends the move sensors into the infrared list object, so the adapter sees one combined
        // list: 2 infrared and 3 move sensors give 5 rows, with the move sensors at positions 2 to
        // 4. If moveSensors is still null, only infrared sensors are shown.
        if (infraredSensors != null && moveSensors != null) {
            infraredSensors.addAll(moveSensors);
        }

        // A null or empty merged list hides the list view instead of showing zero rows.
        if (infraredSensors == null || infraredSensors.size() == 0) {
            hideList();
        } else {
            showList();
        }

        // The adapter reads infraredSensors on every call, so a change notification is enough;
        // adapter is null if data arrives before onViewCreated.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void hideList() {
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected IntentFilter createBroadCast() {
        // The action added here is the one onReceive checks for.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_LIST_CHANGED");
        return filter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value is put in by SensorPagerActivity's pager adapter.
        if (getArguments() != null && getArguments().containsKey("SensorType")) {
            sensorType = getArguments().getInt("SensorType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sensor, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the merged list, which has the same order as the adapter's rows.
        DeviceDetail2 deviceDetail2s = infraredSensors.get(i);
        Intent intent = new Intent(getActivity(), SensorDetailActivity.class);
        Bundle bundle = new Bundle();
        // The sensor goes into a Bundle that is itself stored under the same DEVICE_KEY, so the
        // detail screen must read the bundle extra first and then the serializable inside it.
        bundle.putSerializable(SensorDetailActivity.DEVICE_KEY, deviceDetail2s);
        intent.putExtra(SensorDetailActivity.DEVICE_KEY, bundle);
        getActivity().startActivity(intent);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction())) {
            // A silent refresh: there is no progress dialog, and failures are ignored, leaving the
            // current list on screen.
            DeviceFacade.getInstance().fetchAll(new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // Both checks guard against the fetch finishing after the fragment was
                    // detached.
                    if (!isAdded()) {
                        return;
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    if (msg.what == 1) {
                        refreshList();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen reloads the list.
        loadSensors();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here because its constructor needs getActivity(), and listView is
        // set only in onCreateView.
        adapter = new SensorListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private class SensorListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public SensorListAdapter() {
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public int getCount() {
            return infraredSensors != null ? infraredSensors.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return infraredSensors != null ? infraredSensors.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles rows: a new row is inflated only when there is none to reuse, and its text
            // views are cached in a ViewHolder tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sensor_list_item, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.sensor_enent_name);
                holder.iconView = (TextView) convertView.findViewById(R.id.sensor_enent_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DeviceDetail2 deviceDetail = (DeviceDetail2) getItem(position);
            String macAddress = deviceDetail.getMacAddress();
            // Rows show the MAC address, falling back to the IP address when the MAC is null or
            // empty.
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = deviceDetail.getIpAddress();
            }
            holder.nameText.setText(macAddress);

            // Models other than the two sensor types fall back to the infrared icon.
            if (deviceDetail.getProductModel() == DeviceInfo.ProductModel.INFRARED_SENSOR) {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pir_icon, 0, 0, 0);
            } else if (deviceDetail.getProductModel() == DeviceInfo.ProductModel.MOVE_SENSOR) {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mv_icon, 0, 0, 0);
            } else {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pir_icon, 0, 0, 0);
            }

            // Offline sensors get an offline marker on the left; every row keeps the submenu arrow
            // on the right.
            if (deviceDetail.getOnlineState() == DeviceInfo.OnlineState.Offline) {
                holder.iconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.device_offline, 0, R.drawable.mm_submenu, 0);
            } else {
                holder.iconView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mm_submenu, 0);
            }

            convertView.setTag(holder);
            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView iconView;
        }
    }

}
