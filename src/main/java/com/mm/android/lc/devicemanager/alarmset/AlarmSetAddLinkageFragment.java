/*
 * Lists the devices that can be linked to an AP alarm and saves the one the user picks. The
 * arguments hold the AP uuid, the current linkage list and an index, where -1 means a new linkage.
 * After the view is created it loads candidates through ApManager.getLinkageCandidates.
 * setupAdapter and updateEmptyView redraw from candidateDevices. A camera opens video linkage
 * settings in MediaPlayActivity, and an OK result there closes this screen with OK. Any other
 * device needs confirmation and is then saved with ApManager.addLinkage.
 */
package com.mm.android.lc.devicemanager.alarmset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.business.entity.ApInfo;
import com.android.business.entity.CandidateDevice;
import com.android.business.entity.LinkageInfo;
import com.android.business.manager.ApManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.mediaplay.MediaPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class AlarmSetAddLinkageFragment extends BaseFragment implements AddLinkageAdapter.OnCandidateClickListener {

    private View rootView;
    private CommonTitle titleBar;
    private LinearLayout emptyLayout;
    private ListView deviceListView;
    private AddLinkageAdapter linkageAdapter;
    private List<LinkageInfo> linkageList;
    private String apUuid;
    private ApInfo apDevice;
    List<CandidateDevice> candidateDevices = new ArrayList<>();
    private int linkageIndex = -1;
    private boolean isNewLinkage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments must be non-null. Without ap_uuid every field keeps its default, and
        // linkageIndex stays -1.
        if (getArguments().containsKey("ap_uuid")) {
            Bundle bundle = getArguments();
            apUuid = bundle.getString("ap_uuid");
            linkageList = (List<LinkageInfo>) bundle.getSerializable("result_object_list");
            // Bundle.getInt returns 0 for a missing key, so a bundle that has ap_uuid but no index
            // edits entry 0.
            linkageIndex = bundle.getInt("result_objcet_index");
        }

        try {
            apDevice = ApManager.getInstance().getAp(apUuid);
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }

        // -1 means a new linkage; any other value means replacing linkageList at that index.
        if (linkageIndex == -1)
            isNewLinkage = true;
        else
            isNewLinkage = false;

        rootView = inflater.inflate(R.layout.fragment_alarm_set_add_linkage, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        initTitle();
        loadLinkages();
    }

    private void bindViews() {
        titleBar = (CommonTitle) rootView.findViewById(R.id.common_title);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.no_alarm_set_linkage_layout);
        deviceListView = (ListView) rootView.findViewById(R.id.alarm_set_linkage_devices_listview);
    }

    final void setupAdapter() {
        // The adapter gets its own copy, so later changes to candidateDevices show only after
        // setupAdapter runs again.
        List<CandidateDevice> devices = new ArrayList<>(candidateDevices);
        linkageAdapter = new AddLinkageAdapter(R.layout.listitem_alarm_set_add_linkage,
                devices, getActivity(), this);
        deviceListView.setAdapter(linkageAdapter);
    }

    private void initTitle() {
        titleBar.setTitleBar(R.drawable.common_title_back, 0, R.string.alarm_set_linkage_devices);
        titleBar.setOnTitleClickListener(new AddLinkageTitleListener(this));
    }

    private void loadLinkages() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        LoadCandidatesCallback candidatesCallback = new LoadCandidatesCallback(this);
        ApManager.getInstance().getLinkageCandidates(linkageList, linkageIndex, candidatesCallback);
    }

    /**
     * Returns the empty flag so the caller can act on it as well as toggling the views.
     */
    final boolean updateEmptyView() {
        boolean isEmpty = candidateDevices.isEmpty();
        if (isEmpty) {
            deviceListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
        }
        return isEmpty;
    }

    @Override
    public void onCandidateClick(CandidateDevice device, int position) {
        // Cameras skip the confirmation dialog and go straight to video settings.
        if (device.isCamera())
            addLinkage(device);
        else
            confirmLinkage(device);
    }

    private void confirmLinkage(CandidateDevice device) {
        // The title is the formatted tip with the device name, then the AP name and a question
        // mark.
        LCAlertDialog confirm = new LCAlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(R.string
                        .ap_linkage_confirm_tip, device.getName()) + apDevice.getName()+"?")
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_confirm, new ConfirmLinkageListener(this, device))
                .create();
        confirm.show(getFragmentManager(), confirm.getClass().getName());
    }

    /**
     * When editing, the ids of the entry at linkageIndex are stored as the old ids. A camera is
     * marked as a video linkage and sent to video settings instead of being saved here. Any other
     * device is saved at once.
     */
    final void addLinkage(CandidateDevice device) {
        String channelUuid = device.getChannelUuid();
        LinkageInfo linkageInfo = new LinkageInfo();
        linkageInfo.setDeviceId(device.getDeviceId());
        linkageInfo.setChannelId(device.getChannelId());
        linkageInfo.setVideoLinkage(false);
        if (!isNewLinkage) {
            LinkageInfo info = linkageList.get(linkageIndex);
            linkageInfo.setOldDeviceId(info.getDeviceId());
            linkageInfo.setOldChannelId(info.getChannelId());
        }
        if (device.isCamera()) {
            linkageInfo.setVideoLinkage(true);
            openVideoSetting(linkageInfo, channelUuid, device.getName());
        } else {
            linkageInfo.setVideoLinkage(false);
            saveLinkage(linkageInfo);
        }
    }

    private void saveLinkage(LinkageInfo linkageInfo) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        SaveLinkageCallback linkageCallback = new SaveLinkageCallback(this);
        ApManager.getInstance().addLinkage(apUuid, linkageInfo, linkageCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 29295 is the request code used by openVideoSetting. Only an OK result closes this screen
        // with OK; any other result leaves the list open.
        if (requestCode == 29295) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    /**
     * Passes the AP, the prepared linkage, the camera channel and its name, plus a flag that puts
     * MediaPlayActivity into linkage video setting mode.
     */
    private void openVideoSetting(LinkageInfo linkageInfo, String channelUuid, String deviceName) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("ap_uuid", apUuid);
        bundle.putString("ap_name", apDevice.getName());
        bundle.putSerializable("linkage_info", linkageInfo);
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putString("link_device_name", deviceName);
        bundle.putBoolean("IS_LINKAGE_VIDEO_SETTINT", true);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), MediaPlayActivity.class);
        startActivityForResult(intent, 29295);
    }
}
