/*
 * Shows the channels that can be linked to a device and turns the one the user picks into a
 * linkage entry. The arguments give the device uuid, the caller's current linkage list and the
 * index of the entry being edited. loadLinkages sends that list and index to batchConfigureAps,
 * and the channels it returns fill the list view. A tapped channel goes to createLinkage, either
 * directly or after a confirmation dialog. Locked channels go on to the media play screen under
 * request code 29295, others are saved with configureAp, and a success on either path finishes the
 * host activity with RESULT_OK.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.model.Device;
import com.android.business.model.MenuEntry;
import com.android.business.model.PoiInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmSetAddLinkageFragment extends BaseFragment implements LinkageChannelAdapter.OnChannelClickListener{

    private View rootView;
    private CommonTitle title;

    private LinearLayout noLinkageLayout;
    private ListView devicesListView;
    /**
     * Candidate channels from the last successful load. initAdapter gives the adapter a copy, so
     * changes here reach the screen only when a new adapter is built.
     */
    private List<MenuEntry> linkageList = new ArrayList<>();
    private LinkageChannelAdapter adapter;
    /**
     * Existing linkages from the caller. The whole list goes back to batchConfigureAps, and the
     * entry at index is read when editing.
     */
    private List<PoiInfo> devices;
    private Device device;
    private String apUuid;
    /**
     * Stays -1 when the arguments carry no "ap_uuid", so that case always counts as adding.
     */
    private int index = -1;
    private boolean isAddingNew =false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These keys match what openAddLinkage in AlarmSetLinkageFragment writes. Without
        // "ap_uuid", apUuid stays null and index stays -1.
        if(getArguments().containsKey("ap_uuid")){
            Bundle bundle = getArguments();
            apUuid = bundle.getString("ap_uuid");
            devices = (List<PoiInfo>) bundle.getSerializable("result_object_list");
            index = bundle.getInt("result_objcet_index");
        }
        // If the cache lookup throws, the host activity is asked to finish, but the view below is
        // still inflated and returned.
        try {
            device = ProviderManager.getApCacheProvider().getAp(apUuid);
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }
        // index -1 means a new linkage is being added rather than an existing one edited
        if(index == -1){
            isAddingNew = true;
        }else {
            isAddingNew = false;
        }
        rootView = inflater.inflate(R.layout.fragment_alarm_set_add_linkage, container, false);
        return rootView;
    }

    private void initViews() {
        title = (CommonTitle)rootView.findViewById(R.id.common_title);
        noLinkageLayout = (LinearLayout)rootView.findViewById(R.id.no_alarm_set_linkage_layout);
        devicesListView = (ListView)rootView.findViewById(R.id.alarm_set_linkage_devices_listview);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run before loadLinkages, because the load callback shows and hides the
        // views it looks up.
        initViews();
        initTitle();
        loadLinkages();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initTitle() {
        // The right icon is 0, so only the back item (id 0) gets a handler.
        title.initView(R.drawable.common_title_back,0, R.string.alarm_set_linkage_devices);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int itemId) {
                switch (itemId){
                    case 0:
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 29295 is the request code that startMediaPlay uses. A RESULT_OK from that screen is
        // passed on as this screen's own RESULT_OK, and the host activity closes.
        if(requestCode == 29295 && resultCode == Activity.RESULT_OK){
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void loadLinkages() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // On what == 1, the reply obj is the list of candidate MenuEntry channels. On failure,
        // arg1 holds the error code.
        ProviderManager.getApProvider().batchConfigureAps(devices, index, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                // The reply can arrive after the fragment is detached. Touching views or
                // getActivity() then would fail, so the reply is dropped.
                if(isAdded() && getActivity() != null){
                    dissmissProgressDialog();
                    if (message.what == 1) {
                        List<MenuEntry> menus = (List<MenuEntry>)message.obj;
                        linkageList.clear();
                        linkageList.addAll(menus);
                    } else {
                        toast(BusinessErrorTip.getErrorTip(message.arg1, getActivity()));
                    }
                    // This also runs after a failure, so an error with nothing loaded shows the
                    // empty layout. Every non-empty result builds a fresh adapter.
                    if(!updateEmptyState()){
                        initAdapter();
                    }
                }
            }
        });
    }

    private boolean updateEmptyState(){
        boolean isEmpty=false;
        if(linkageList.isEmpty()){
            isEmpty = true;
            devicesListView.setVisibility(View.GONE);
            noLinkageLayout.setVisibility(View.VISIBLE);
        }else {
            noLinkageLayout.setVisibility(View.GONE);
            devicesListView.setVisibility(View.VISIBLE);
        }
        return isEmpty;
    }

    private void initAdapter(){
        List<MenuEntry> datas = new ArrayList<>(linkageList);
        adapter = new LinkageChannelAdapter(R.layout.listitem_alarm_set_add_linkage, datas, getActivity(), this);
        devicesListView.setAdapter(adapter);
    }

    @Override
    public void onChannelClick(MenuEntry menuEntry, int index) {
        if(menuEntry.isLocked()){
            createLinkage(menuEntry);
        }else {
            showConfirmDialog(menuEntry);
        }
    }

    private void showConfirmDialog(final MenuEntry channel){
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(getActivity().getResources().getString(R.string.ap_linkage_confirm_tip,channel.getLink())+device.getMacAddress()+"?")
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButton, boolean isCheck) {
                        createLinkage(channel);
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    private void createLinkage(MenuEntry channel){
        // The channel's tag is used as its uuid when opening the media play screen.
        String channelUuid = channel.getTag();
        PoiInfo linkage = new PoiInfo();
        linkage.setName(channel.getName());
        linkage.setAddress(channel.getDescription());
        linkage.setOpen(false);

        // When editing, phone and website carry the name and address of the entry being replaced.
        // For example, with index 2, devices.get(2).getName() becomes the phone value.
        if(!isAddingNew){
            PoiInfo locatedDevice = devices.get(index);
            linkage.setPhone(locatedDevice.getName());
            linkage.setWebsite(locatedDevice.getAddress());
        }

        // open follows isLocked and overrides the false set above. Locked channels go to the media
        // play screen with open set to true, and unlocked ones are saved with open set to false.
        if(channel.isLocked()){
            linkage.setOpen(true);
            startMediaPlay(linkage, channelUuid, channel.getLink());
        }else {
            linkage.setOpen(false);
            submitLinkage(linkage);
        }
    }

    private void submitLinkage(final PoiInfo info){
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getApProvider().configureAp(apUuid,info,new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                if(isAdded() && getActivity() != null){
                    dissmissProgressDialog();
                    if (message.what == 1) {
                        // A success whose obj is false only dismisses the progress dialog. The
                        // screen stays open with no message.
                        if ((Boolean) message.obj){
                            toast(R.string.ap_linkage_success);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    } else {
                        // Codes 11, 12, 8003 and 3009 show their mapped error tip. Any other
                        // failure shows the generic linkage failure text.
                        if(message.arg1 == 11
                                || message.arg1 == 12){
                            toast(BusinessErrorTip.getErrorTip(message.arg1, getActivity()));
                        }else if(message.arg1 == 8003 ||message.arg1 == 3009){
                            toast(BusinessErrorTip.getErrorTip(message.arg1, getActivity()));
                        } else {
                            toast(R.string.ap_linkage_fail);
                        }

                    }
                }
            }
        });
    }

    private void startMediaPlay(PoiInfo info, String channelUuid, String channelName){
        // The media play screen gets the device uuid, the MAC address as its name, the prepared
        // PoiInfo, the channel uuid and link, and the linkage-video flag.
        Bundle bundle = new Bundle();
        bundle.putString("ap_uuid", apUuid);
        bundle.putString("ap_name", device.getMacAddress());
        bundle.putSerializable("linkage_info", info);
        bundle.putString("CHANNEL_UUID",channelUuid);
        bundle.putString("link_device_name", channelName);
        bundle.putBoolean("IS_LINKAGE_VIDEO_SETTINT", true);
        // The request code 29295 is what onActivityResult checks before passing a success back.
        ARouter.getInstance().build("/MediaPlayModule/activity/MediaPlayActivity")
                .with(bundle).navigation(getActivity(), 29295);
    }

}
