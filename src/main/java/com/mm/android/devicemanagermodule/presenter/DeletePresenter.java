/*
 * Runs the delete or remove action on a device detail page. An initDeleteBtn overload sets up the
 * delete text view, and a click opens a bottom menu built by a showBottonDialog overload. Choosing
 * the red item starts the matching async request. The four-argument showBottonDialog appends a
 * cancel item, packs the title, message and menu list into the dialog arguments, and shows the
 * dialog through the host fragment's manager. Each request shows a progress dialog; its handler
 * closes it, ignores the result once the page is detached, and on msg.what == 1 posts
 * "event_message_device_deleted" and finishes the activity. Otherwise it toasts the error mapped
 * from msg.arg1.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.CommonMenu4Lc;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.commonlib.widget.BottomMenuDialog;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.mobilecommon.eventbus.event.message.MessageEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除流程
 */
public class DeletePresenter extends BasePresenter {
    /**
     * 删除AP设备
     * @param info 要删除的设备
     */
    private void deleteDevice(Device info){
        // A null device does nothing: no progress dialog is shown and no request is sent.
        if(info != null){
            showProgressDialog(R.layout.common_progressdialog_layout);
            // The call to startAp on the AP provider is keyed by the device UUID, and its outcome
            // comes back through handleBusiness.
            ProviderManager.getApProvider().startAp(info.getUuid(), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // The progress dialog is closed before the attachment check, so it is closed
                    // even when the result arrives after the page has gone.
                    dismissProgressDialog();
                    // The callback can run after the fragment has left its activity; without this
                    // guard getActivity().finish() would dereference null.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    // A what of 1 means success; for any other value arg1 carries the error code
                    // that BusinessErrorTip turns into the toast text.
                    if(msg.what == 1){
                        EventBus.getDefault().post(new MessageEvent("event_message_device_deleted"));
                        getActivity().finish();
                    }else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1,getActivity()));
                    }
                }
            });
        }
    }

    /**
     * 摄像头的删除
     * @param device  要删除的摄像头
     * @param isClearAll true:删除摄像头以及录像数据 false:只删除摄像头
     */
    private void deleteDevice(final DeviceInfo device, boolean isClearAll) {
        if (device != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            // isClearAll is passed as the first argument to switchDevice; the menu passes true
            // only for the "delete device and data" item.
            ProviderManager.getDeviceProvider().switchDevice(isClearAll, device.getUuid(), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dismissProgressDialog();
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        EventBus.getDefault().post(new MessageEvent("event_message_device_deleted"));
                        // After success, the cached cover image stored under this device UUID is
                        // dropped.
                        LocalFileManager.clearDeviceCoverImageCache(device.getUuid());
                        // RESULT_OK lets an activity that started this page for a result see that
                        // the camera is gone; the AP and accessory paths finish without setting a
                        // result.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1,getActivity()));
                    }
                }
            });
        }
    }

    /**
     * 删除配件
     * @param info  要删除的配件
     */
    private void deleteDevice(DeviceDetail2 info){
        if(info != null) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            // The whole DeviceDetail2 object goes to the facade's addAsync instead of just a UUID.
            DeviceFacade.getInstance().addAsync(info, new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dismissProgressDialog();
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        EventBus.getDefault().post(new MessageEvent("event_message_device_deleted"));
                        getActivity().finish();
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1,getActivity()));
                    }
                }
            });
        }
    }

    /**
     * 删除分享设备
     * @param info 要删除的分享设备
     */
    private void deleteSharedDevice(final ChannelInfo2 info){
        if(info != null){
            showProgressDialog(R.layout.common_progressdialog_layout);
            // The request uses the channel UUID, while the cover-cache clear after success is
            // keyed by the channel's uid.
            ProviderManager.getDeviceProvider().checkDevice(info.getUuid(), new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dismissProgressDialog();
                    if(!isAdded() || getActivity() == null) {
                        return;
                    }
                    if(msg.what == 1){
                        EventBus.getDefault().post(new MessageEvent("event_message_device_deleted"));
                        LocalFileManager.clearDeviceCoverImageCache(info.getUid());
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }else {
                        dismissProgressDialog();
                        toast(BusinessErrorTip.getErrorTip(msg.arg1,getActivity()));
                    }
                }
            });
        }
    }

    /**
     * 是否不是从设备列表进入设备详情页面
     * @return  true:是  false:不是
     */
    private boolean isNotFromDeviceList(){
        // With no activity or intent the method reports false, so the delete button counts as
        // opened from the device list and stays visible.
        if (getActivity() != null && getActivity().getIntent() != null) {
            return getActivity().getIntent().getBooleanExtra("IS_NOT_FROM_DEVICELIST", false);
        }
        return false;
    }

    /**
     * 根据设备UUID查询该设备是否使用云存储
     * @param deviceUuid 设备标识
     * @return true:在使用 false:停用
     */
    private boolean isUseCloudStorage(String deviceUuid){
        // Returns true at the first non-null channel whose CsStatus is not NoneOpen; for example,
        // channels [NoneOpen, anything else] give true at the second one. A null or empty list, or
        // a BusinessException from the cache, gives false.
        try {
            ArrayList<ChannelInfo2> channels = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceUuid);
            if(channels == null){
                return false;
            }
            for (ChannelInfo2 channelInfo:channels){
                if(channelInfo != null && channelInfo.getCsStatus()!= ChannelInfo2.CsStatus.NoneOpen){
                    return true;
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 带解绑提示的摄像头删除底部对话框，确认后进入摄像头删除对话框
     * @param info 摄像头
     */
    private void showBottomDialog4Report(final DeviceInfo info) {

        // Confirming this menu does not delete anything. It opens the ordinary camera delete menu,
        // so deletion with the unbind notice takes two confirmations.
        ArrayList<CommonMenu4Lc> menus = new ArrayList<>();

        int titleStringId = R.string.dev_manager_delete_device;
        int messageStringId = R.string.dev_manager_delete_device_report_unbind;

        CommonMenu4Lc delete = new CommonMenu4Lc();
        delete.setStringId(R.string.dev_manager_delete);
        delete.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        delete.setDrawId(R.drawable.greyline_btn);
        menus.add(delete);

        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc item) {
                if (item.getStringId() == R.string.dev_manager_delete) {
                    showBottonDialog(info);
                } else if (item.getStringId() == R.string.common_cancel) {

                }
            }
        });

        showBottonDialog(titleStringId, messageStringId, menus, bottomMenuDialog);
    }

    /**
     * 显示底部对话框
     * @param titleStringId          标题
     * @param messageStringId       信息
     * @param menus                     菜单按钮
     * @param bottomMenuDialog      底部菜单对象
     */
    private void showBottonDialog(int titleStringId , int messageStringId , ArrayList<CommonMenu4Lc> menus , BottomMenuDialog bottomMenuDialog) {
        // With a null fragment nothing is shown and the cancel item is not appended. Otherwise
        // cancel goes last, with a 10dp top margin, below the action items.
        if (fragment != null) {
            CommonMenu4Lc cancel = new CommonMenu4Lc();
            cancel.setStringId(R.string.common_cancel);
            cancel.setTextAppearance(R.style.TextAppearance_17sp_lc_2c2c2c);
            cancel.setDrawId(R.drawable.greyline_btn);
            cancel.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
            menus.add(cancel);

            Bundle bundle = new Bundle();
            // -1 means "no text". The key is then left out of the bundle; the accessory menu
            // passes -1 for its message.
            if (titleStringId != -1) {
                bundle.putInt("TITLE", titleStringId);
            }

            if (messageStringId != -1) {
                bundle.putInt("MESSAGE", messageStringId);
            }

            // The click listeners tell items apart only by string id, so each action item needs an
            // id different from common_cancel and from every other item.
            bundle.putParcelableArrayList("BUTTON_KEY_LIST", menus);

            bottomMenuDialog.setArguments(bundle);

            bottomMenuDialog.setCanceledOnTouchOutside(true);
            // The dialog's simple class name is used as the fragment tag.
            bottomMenuDialog.show(fragment.getFragmentManager(), bottomMenuDialog.getClass().getSimpleName());
        }
    }

    /**
     * AP设备的删除
     * @param info ap设备
     */
    private void showBottonDialog(Device info) {
        // Single-action menu for an AP device: the "delete device" item calls
        // deleteDevice(Device).
        int titleStringId = R.string.dev_manager_delete_device;
        int messageStringId = R.string.dev_manager_delete_device_no_use;

        ArrayList<CommonMenu4Lc> menus = new ArrayList<>();

        CommonMenu4Lc delete1 = new CommonMenu4Lc();
        delete1.setStringId(R.string.dev_manager_delete_device_one);
        delete1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        delete1.setDrawId(R.drawable.greyline_btn);
        menus.add(delete1);

        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc item) {
                // The cancel branch is empty here and in the sibling menus, so choosing cancel
                // starts no request.
                if (item.getStringId() == R.string.dev_manager_delete_device_one) {
                    deleteDevice(info);
                } else if (item.getStringId() == R.string.common_cancel) {

                }
            }
        });

        showBottonDialog(titleStringId, messageStringId, menus, bottomMenuDialog);
    }

    /**
     * 分享设备的删除
     * @param channel 分享设备
     */
    private void showBottonDialog(ChannelInfo2 channel) {
        // A shared device uses the "remove" title, message and item strings instead of "delete",
        // and confirming calls deleteSharedDevice.
        int titleStringId = R.string.dev_manager_is_remove_device;
        int messageStringId = R.string.dev_manager_remove_device_no_use;

        ArrayList<CommonMenu4Lc> menus = new ArrayList<>();

        CommonMenu4Lc delete1 = new CommonMenu4Lc();
        delete1.setStringId(R.string.dev_manager_remove_device);
        delete1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        delete1.setDrawId(R.drawable.greyline_btn);
        menus.add(delete1);

        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc item) {
                if (item.getStringId() == R.string.dev_manager_remove_device) {
                    deleteSharedDevice(channel);
                } else if (item.getStringId() == R.string.common_cancel) {

                }
            }
        });

        showBottonDialog(titleStringId, messageStringId, menus, bottomMenuDialog);
    }

    /**
     * 摄像头的删除
     * @param info  摄像头
     */
    private void showBottonDialog(final DeviceInfo info) {
        int titleStringId;
        int messageStringId;

        ArrayList<CommonMenu4Lc> menus = new ArrayList<>();
        // info must be non-null because getUuid is called directly. The two-item menu appears only
        // when the channel cache shows cloud storage in use and the device also has the
        // CloudStorage capability. Example: a cloud channel on a device without that capability
        // still gets the single "delete device" item.
        boolean useCloudStorage = isUseCloudStorage(info.getUuid()) && info.hasCapability(DeviceInfo.Capability.CloudStorage);
        if (!useCloudStorage) {
            titleStringId = R.string.dev_manager_delete_device;
            messageStringId = R.string.dev_manager_delete_device_no_use;

            CommonMenu4Lc delete1 = new CommonMenu4Lc();
            delete1.setStringId(R.string.dev_manager_delete_device_one);
            delete1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            delete1.setDrawId(R.drawable.greyline_btn);
            menus.add(delete1);
        } else {
            titleStringId = R.string.dev_manager_delete_storage_device;
            messageStringId = R.string.dev_manager_delete_device_service_close;

            CommonMenu4Lc delete1 = new CommonMenu4Lc();
            delete1.setStringId(R.string.dev_manager_delete_device_and_data);
            delete1.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            delete1.setDrawId(R.drawable.greyline_btn);
            menus.add(delete1);

            CommonMenu4Lc delete2 = new CommonMenu4Lc();
            delete2.setStringId(R.string.dev_manager_delete_device_only);
            delete2.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
            delete2.setDrawId(R.drawable.greyline_btn);
            menus.add(delete2);
        }

        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc item) {
                // "and data" maps to isClearAll true; both "device only" and the single "delete
                // device" item map to false.
                if (item.getStringId() == R.string.dev_manager_delete_device_and_data) {
                    deleteDevice(info, true);
                } else if (item.getStringId() == R.string.dev_manager_delete_device_only) {
                    deleteDevice(info, false);
                } else if (item.getStringId() == R.string.dev_manager_delete_device_one) {
                    deleteDevice(info, false);
                } else if (item.getStringId() == R.string.common_cancel) {

                }
            }
        });

        showBottonDialog(titleStringId, messageStringId, menus, bottomMenuDialog);
    }

    /**
     * 配件删除
     * @param info 配件
     */
    private void showBottonDialog(final DeviceDetail2 info) {
        // The accessory menu has a title but passes -1 as its message, so the dialog gets no
        // MESSAGE key.
        int titleStringId = R.string.dev_manager_delete_zb;

        ArrayList<CommonMenu4Lc> menus = new ArrayList<>();

        CommonMenu4Lc delete = new CommonMenu4Lc();
        delete.setStringId(R.string.add_device_title_del);
        delete.setTextAppearance(R.style.TextAppearance_17sp_lc_red);
        delete.setDrawId(R.drawable.greyline_btn);
        menus.add(delete);

        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc item) {
                if (item.getStringId() == R.string.add_device_title_del) {
                    deleteDevice(info);
                } else if (item.getStringId() == R.string.common_cancel) {

                }
            }
        });

        showBottonDialog(titleStringId, -1, menus, bottomMenuDialog);
    }

    /**
     *  @brief : ap 传感器的删除按钮
     * @param alarmPeripheralInfo ap 传感设备
     * @param devType  设备类型
     */
    public void initDeleteBtn(final Device alarmPeripheralInfo, DetailBaseFragment.DeviceType devType) {
        // rootView must contain cam_delete_tv. The button is hidden when the page was not opened
        // from the device list.
        TextView delete = (TextView)rootView.findViewById(R.id.cam_delete_tv);
        if (isNotFromDeviceList()) {
            delete.setVisibility(View.INVISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);

            if (devType == DetailBaseFragment.DeviceType.AP) {
                // With a null device the button is left visible but no click listener is attached.
                if (null == alarmPeripheralInfo) {
                    return;
                }

                DeviceInfo sensorInfo = null;
                try {
                    // The sensor is looked up in the device cache by the peripheral's name, not
                    // its UUID; any exception leaves sensorInfo null.
                    sensorInfo = ProviderManager.getDeviceCacheProvider().getDevice(alarmPeripheralInfo.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or offline sensor leaves the button visible but disabled and without a
                // listener; non-AP types skip this check entirely.
                if (null == sensorInfo || sensorInfo.getOnlineState() == DeviceInfo.OnlineState.Offline) {
                    delete.setEnabled(false);
                    return;
                }
            }

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The statistics event is recorded on every click, before the menu opens.
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                    showBottonDialog(alarmPeripheralInfo);
                }
            });
        }
    }

    /**
     * @brief : 摄像头删除按钮
     * @param info : 摄像头
     */
    public void initDeleteBtn(final DeviceInfo info) {
        // This camera overload does no null or online check, so a null info only fails later, when
        // the menu is built.
        TextView delete = (TextView)rootView.findViewById(R.id.cam_delete_tv);
        if (isNotFromDeviceList()) {
            delete.setVisibility(View.INVISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(),"E16_device_deviceDetail_deleteDevice","E16_device_deviceDetail_deleteDevice");
                    showBottonDialog(info);
                }
            });
        }
    }

    /**
     * 初始化删除按钮
     * @param info 摄像头
     * @param channel 通道
     */
    public void initDeleteBtn(final DeviceInfo info, final ChannelInfo2 channel, DetailBaseFragment.DeviceType devType) {
        TextView delete = (TextView)rootView.findViewById(R.id.cam_delete_tv);
        // Hidden when not opened from the list, when info is null, or for a CHANNEL page of a
        // device that is not shared.
        if (isNotFromDeviceList() || info == null || (devType== DetailBaseFragment.DeviceType.CHANNEL&&!info.isShared())) {
            delete.setVisibility(View.INVISIBLE);
            return;
        }
        delete.setVisibility(View.VISIBLE);
        // typeCode 1 relabels the button "remove" and its click opens the shared-device menu for
        // the channel. typeCode 2 hides it. Any other value keeps the default label.
        if (info.getTypeCode() == 1) {
            delete.setText(R.string.common_title_remove);
            delete.setVisibility(View.VISIBLE);
        } else if (info.getTypeCode() == 2) {
            delete.setVisibility(View.INVISIBLE);
            return;
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProviderFactory.getStatisticsProvider().onEvent(getActivity(),"E16_device_deviceDetail_deleteDevice","E16_device_deviceDetail_deleteDevice");
                if(info.getTypeCode() == 1) {
                    showBottonDialog(channel);
                } else if ((info != null && info.hasCapability(DeviceInfo.Capability.NumberStat)) || (channel != null && channel.hasCapability(DeviceInfo.Capability.NumberStat))) {
                    showBottomDialog4Report(info);
                } else {
                    showBottonDialog(info);
                }
            }
        });
    }

    /**
     * 配件删除按钮 插座、移动感应、红外感应、开关配件不显示删除按钮
     * @param info 配件
     */
    public void initDeleteBtn(final DeviceDetail2 info, DetailBaseFragment.DeviceType devType) {
        TextView delete = (TextView)rootView.findViewById(R.id.cam_delete_tv);

        // Sockets, motion sensors, infrared sensors and switches never show the button; a null
        // info is not hidden by this test.
        if (isNotFromDeviceList() || (info!= null && (info.getProductModel() == DeviceInfo.ProductModel.JACK 
                || info.getProductModel() == DeviceInfo.ProductModel.MOVE_SENSOR
                || info.getProductModel() == DeviceInfo.ProductModel.INFRARED_SENSOR
                || info.getProductModel() == DeviceInfo.ProductModel.SWITCH))) {
            delete.setVisibility(View.INVISIBLE);
        }else {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProviderFactory.getStatisticsProvider().onEvent(getActivity(),"E16_device_deviceDetail_deleteDevice","E16_device_deviceDetail_deleteDevice");
                    showBottonDialog(info);
                }
            });
        }
    }
}
