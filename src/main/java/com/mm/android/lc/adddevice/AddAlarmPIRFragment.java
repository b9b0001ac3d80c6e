/*
 * Fragment for one step of adding an AP device. It lists the user's own online ARC devices and
 * lets the user move on to AddStepsForApFragment. onCreate reads SNCODE, TYPE, logourl and
 * MODEL_NAME from the arguments, turning each missing value into "". It also filters the
 * DeviceManager list before any view exists. onViewCreated then attaches an adapter and shows
 * either the list or the empty tip. goToNextStep reuses the same arguments bundle, putting
 * nextSnCode in as SNCODE and keeping the original serial as ap_id.
 */
package com.mm.android.lc.adddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.ViewUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.adddevice.util.AddDeviceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AddAlarmPIRFragment extends BaseFragment {
    /**
     * Stays null when the manager returns null or an empty list, or throws; onViewCreated treats
     * null as an empty list.
     */
    private ArrayList<DeviceInfo> deviceList;
    DeviceListAdapter deviceAdapter;
    String deviceType;
    private ImageView iv_ap_img;
    private String logoUrl;
    private ListView lv_lists;
    private String modelName;
    String nextSnCode;
    Button nextButton;
    private String snCode;
    private TextView tv_empty_tip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArgsAndOnlineDevices();
    }

    private void loadArgsAndOnlineDevices() {
        // Arguments are required: getString is called on the bundle without a null check.
        Bundle bundle = getArguments();
        this.snCode = bundle.getString("SNCODE");
        if (this.snCode == null) {
            this.snCode = "";
        }
        this.deviceType = bundle.getString("TYPE");
        if (this.deviceType == null) {
            this.deviceType = "";
        }
        this.logoUrl = bundle.getString("logourl");
        if (this.logoUrl == null) {
            this.logoUrl = "";
        }
        this.modelName = bundle.getString("MODEL_NAME");
        if (this.modelName == null) {
            this.modelName = "";
        }
        try {
            ArrayList<DeviceInfo> tempDeviceList = DeviceManager.getInstance().getDeviceList();
            if (tempDeviceList != null && tempDeviceList.size() != 0) {
                this.deviceList = new ArrayList<>();
                // Keep only online ARC devices
                for (DeviceInfo deviceInfo : tempDeviceList) {
                    // Shared devices are dropped as well, even when they are online and ARC.
                    if (!deviceInfo.isShared() && deviceInfo.getState() == DeviceInfo.DeviceState.Online
                            && DeviceInfo.DeviceCatalog.ARC == deviceInfo.getCatalog()) {
                        this.deviceList.add(deviceInfo);
                    }
                }
            }
        } catch (BusinessException ex) {
            // When the exception is thrown, deviceList keeps its previous value (null on first
            // creation), so the empty tip is shown.
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_alarm_p, container, false);
        bindViews(view);
        bindListeners();
        return view;
    }

    private void bindViews(View view) {
        this.lv_lists = (ListView) view.findViewById(R.id.lv_online_g1_list);
        this.tv_empty_tip = (TextView) view.findViewById(R.id.tv_empty_g1_tip);
        this.iv_ap_img = (ImageView) view.findViewById(R.id.iv_ap_img);
        ((TextView) view.findViewById(R.id.tv_ap_type)).setText(this.modelName);
        this.nextButton = (Button) view.findViewById(R.id.btn_next);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.deviceList != null) {
            // A non-null but empty list still gets an adapter, yet the visibility update below
            // hides the list and shows the tip.
            this.deviceAdapter = new DeviceListAdapter(R.layout.add_alarm_online_g1_list_item, this.deviceList, getActivity().getApplicationContext());
            this.lv_lists.setAdapter(this.deviceAdapter);
        }
        // The flag means "is empty": true when nothing passed the filter, and it is passed to
        // updateVisibility as isEmpty.
        boolean visible = false;
        if (this.deviceList == null || this.deviceList.size() == 0) {
            visible = true;
        }
        updateVisibility(visible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted on the "righttitle" engine, which the host activity registers its handler on,
        // once the activity exists.
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_right_title_visibilty));
    }

    private void updateVisibility(boolean isEmpty) {
        this.lv_lists.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        this.tv_empty_tip.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // Next is enabled only when a list row is checked; a freshly inflated list has none
        // checked, so Next starts disabled.
        ViewUtils.setEnabled(this.lv_lists.getCheckedItemCount() > 0, this.nextButton);
        // When the argument was missing, logoUrl is "" and is still passed to the loader.
        ImageLoader.getInstance().displayImage(this.logoUrl, this.iv_ap_img, AddDeviceUtils.getImageOptions());
    }

    private void bindListeners() {
        this.nextButton.setOnClickListener(new NextButtonListener(this));
        this.lv_lists.setOnItemClickListener(new ItemClickListener(this));
    }

    final void goToNextStep() {
        AddStepsForApFragment addStepsForApFragment = new AddStepsForApFragment();
        // The same bundle that came in is modified and passed on, so MODEL_NAME, logourl and
        // coverurl also reach the next fragment.
        Bundle bundle = getArguments();
        bundle.putString("SNCODE", this.nextSnCode);
        bundle.putString("TYPE", this.deviceType);
        // The original serial moves to ap_id because SNCODE now carries nextSnCode.
        bundle.putString("ap_id", this.snCode);
        addStepsForApFragment.setArguments(bundle);
        // The back stack is popped before the new step is put into R.id.comment under the "STEP"
        // tag, which the host activity looks up. commitAllowingStateLoss lets the transaction go
        // ahead even after state was saved.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.comment, addStepsForApFragment, "STEP").commitAllowingStateLoss();
    }

    private boolean isAlarmCapableDevice(DeviceInfo deviceInfo) {
        // True for the G1 model or for any device that reports the SLAlarm ability.
        return deviceInfo.getModel() == DeviceInfo.DeviceModel.G1 || deviceInfo.hasAbility(DeviceInfo.DeviceAbility.SLAlarm);
    }
}
