/*
 * Lists the user's own online ARC devices and hands the chosen one to the AP setup steps. onCreate
 * reads the arguments and loads and filters the device list once. onCreateView binds the views and
 * listeners, and onViewCreated then attaches the adapter and picks the list or empty layout. The
 * listeners read the adapter only at click time, after onViewCreated has set it. Next replaces
 * this step with AddStepsForApFragment, reusing this fragment's argument bundle.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.adddevicemodule.ui.adapter.SelectableDeviceAdapter;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.commonlib.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AddAlarmPIRFragment extends BaseFragment {
    private ListView listView;
    private ImageView apImageView;
    private Button nextButton;
    private TextView emptyTipView;
    /**
     * Stays null when the provider returns null or an empty list or throws; otherwise holds the
     * filtered devices, which may still be empty.
     */
    private ArrayList<DeviceInfo> devices;
    private SelectableDeviceAdapter adapter;
    /**
     * Uid of the most recently tapped device, set by the item click listener.
     */
    private String selectedSnCode;
    /**
     * Serial code this step was opened with; openNextStep passes it on under "ap_id", since
     * "SNCODE" is overwritten there.
     */
    private String snCode;
    private String type;
    private String logoUrl;
    private String modelName;

    /**
     * Missing string arguments become "", so the type comparison and the logo load never get null
     * from these fields.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        snCode = bundle.getString("SNCODE") != null ? bundle.getString("SNCODE") : "";
        type = bundle.getString("TYPE") != null ? bundle.getString("TYPE") : "";
        logoUrl = bundle.getString("logourl") != null ? bundle.getString("logourl") : "";
        modelName = bundle.getString("MODEL_NAME") != null ? bundle.getString("MODEL_NAME") : "";
        try {
            ArrayList<DeviceInfo> devices = ProviderManager.getDeviceProvider().getDeviceList();
            // A null or empty provider list leaves devices null, so onViewCreated skips the
            // adapter and shows the empty tip.
            if (devices != null && devices.size() != 0) {
                this.devices = new ArrayList<>();
                // Keep online ARC devices that are not shared
                for (DeviceInfo deviceInfo : devices) {
                    if (!deviceInfo.isShared()
                            && deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online
                            && DeviceInfo.DeviceType.ARC == deviceInfo.getDeviceType()) {
                        this.devices.add(deviceInfo);
                    }
                }

            }
        } catch (BusinessException e) {
            // After a BusinessException the list stays null and the screen shows the empty state.
            e.printStackTrace();
        }
    }

    private void bindViews(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.lv_online_g1_list);
        emptyTipView = (TextView) contentView.findViewById(R.id.tv_empty_g1_tip);
        apImageView = (ImageView) contentView.findViewById(R.id.iv_ap_img);
        ((TextView) contentView.findViewById(R.id.tv_ap_type)).setText(modelName);
        nextButton = (Button) contentView.findViewById(R.id.btn_next);
    }


    /**
     * Null gives false, and a G1 product model counts as supported whatever its capabilities. Any
     * other model needs the SLAlarm capability, so a non-G1 device without it returns false.
     */
    private boolean isAlarmSupported(DeviceInfo deviceInfo) {
        boolean isSupported = false;
        if (null != deviceInfo) {
            if (deviceInfo.getProductModel() == DeviceInfo.ProductModel.G1) {
                isSupported = true;
            } else {
                isSupported = deviceInfo.hasCapability(DeviceInfo.Capability.SLAlarm);
            }
        }
        return isSupported;
    }

    private void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs only when the type equals the wr1 string; other types go straight
                // on. An unsupported device shows a toast and stays on this step.
                if (getResources().getString(R.string.add_device_type_wr1).equals(type) && !isAlarmSupported(adapter.getSelectedDevice())) {
                    toastInCenter(R.string.add_ap_not_support_the_arc);
                    return;
                }
                openNextStep(adapter.getSelectedDevice());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter owns the selection, and notifyDataSetChanged redraws the rows so the
                // mark moves to the tapped item.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                DeviceInfo deviceInfo = adapter.getSelectedDevice();
                if (deviceInfo != null) {
                    selectedSnCode = deviceInfo.getUid();
                    // Next is disabled while the adapter reports that the picked device needs an
                    // upgrade tip.
                    UIUtils.setEnabled(!adapter.isUpgradeTipNeeded(deviceInfo), nextButton);
                }
            }
        });
    }

    /**
     * Does nothing for a null device. Otherwise the same bundle carries the picked device's uid as
     * SNCODE and its uuid, while logourl and MODEL_NAME stay in it unchanged.
     */
    private void openNextStep(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            AddStepsForApFragment nextFragment = new AddStepsForApFragment();
            Bundle bundle = getArguments();
            bundle.putString("SNCODE", deviceInfo.getUid());
            bundle.putString("DEVICE_UUID", deviceInfo.getUuid());
            bundle.putString("TYPE", type);
            bundle.putString("ap_id", snCode);
            nextFragment.setArguments(bundle);
            // Pops the current back-stack entry, then swaps in the next step under tag "STEP"
            // without adding it to the back stack. commitAllowingStateLoss lets this commit even
            // after state has been saved.
            getActivity().getSupportFragmentManager().popBackStack();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.comment, nextFragment, "STEP");
            ft.commitAllowingStateLoss();
        }
    }

    private void updateViewState(boolean emptyDevices) {
        listView.setVisibility(emptyDevices ? View.GONE : View.VISIBLE);
        emptyTipView.setVisibility(emptyDevices ? View.VISIBLE : View.GONE);
        // Next starts enabled only if the list already reports a checked item.
        UIUtils.setEnabled(listView.getCheckedItemCount() > 0, nextButton);
        ImageLoader.getInstance().displayImage(logoUrl, apImageView, AddDeviceHelpUtils.getImageOptions());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Through the "righttitle" engine, asks the hosting activity to hide its right title
        // button.
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_right_title_visibilty));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the list is ready when onViewCreated builds the adapter.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_add_alarm_p, container, false);
        bindViews(contentView);
        bindListeners();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(devices != null){
            adapter = new SelectableDeviceAdapter(R.layout.add_alarm_online_g1_list_item, devices, getActivity().getApplicationContext());
            listView.setAdapter(adapter);
        }

        updateViewState(devices == null || devices.size() == 0);
    }

}
