/*
 * Shows the last step of adding a device: the added device's name and cover, a name field the user
 * can edit, and a "done" button that saves the name. initData (run from onCreate) reads the serial
 * and an optional "ap_id" from the arguments and looks up an AP entry, or else a device and its
 * single matching channel, in the cached providers, then picks a default name. onCreateView loads
 * the cover, and onViewCreated updates the hosting step container and wires the clicks. Each
 * rename request shares renameHandler and a 30-second timeoutRunnable, which feed messages 1
 * (success), 2 (timeout) or 3 (failure) into the handler built in onCreate.
 */
package com.mm.android.adddevicemodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.adddevicemodule.ui.customview.DeviceInfoDisplayView;
import com.mm.android.adddevicemodule.ui.util.AddDeviceHelpUtils;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.adddevicemodule.R;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;

public class AddStep3EndFragment extends BaseFragment {
    // Posted with a delay while renaming; reports a timeout to the handler.
    private final Runnable timeoutRunnable = new Runnable() {
        public void run() {
            AddStep3EndFragment.this.handler.sendEmptyMessage(2);
        }
    };
    private View doneView;
    private DeviceInfoDisplayView deviceInfoView;
    private TextView succThumbTip;
    private ImageView topView;
    private Device apDevice;
    /**
     * Filled only on the AP path; when it is non-empty bindViews appends it to the success tip. It
     * can become null there, which TextUtils.isEmpty treats as empty.
     */
    private String connectedDeviceName = "";
    private DeviceInfo deviceInfo;
    /**
     * deviceSn and snCode both come from the "SNCODE" argument; deviceSn is read in onCreate and
     * snCode in onCreateView.
     */
    private String deviceSn;
    private String snCode;
    private ChannelInfo2 channelInfo;
    private String deviceName = "";
    private Handler handler;
    private String coverUrl;
    private TextView motionDetectTip;
    /**
     * what == 1 is success and is forwarded as message 1; any other code becomes message 3. Both
     * branches cancel the pending timeout first, so a reply that arrives in time does not also
     * show the timeout toast.
     */
    private final LCBusinessHandler renameHandler = new LCBusinessHandler() {
        public void handleBusiness(Message msg) {
            if (msg.what == 1) {
                AddStep3EndFragment.this.handler.removeCallbacks(AddStep3EndFragment.this.timeoutRunnable);
                AddStep3EndFragment.this.handler.obtainMessage(1, msg.obj).sendToTarget();
            } else {
                AddStep3EndFragment.this.handler.removeCallbacks(AddStep3EndFragment.this.timeoutRunnable);
                AddStep3EndFragment.this.handler.obtainMessage(3, msg.obj).sendToTarget();
            }
        }
    };

    public AddStep3EndFragment() {
    }

    private void initData() {
        this.deviceSn = this.getArguments().getString("SNCODE");
        String apId = this.getArguments().getString("ap_id");
        if (!TextUtils.isEmpty(apId)) {
            try {
                if (this.deviceSn != null) {
                    // Lookups use the upper-cased serial; without ap_id, deviceInfo is never set
                    // on this path.
                    this.apDevice = ProviderManager.getApCacheProvider().findAp(this.deviceSn.toUpperCase(), apId);
                    DeviceInfo connectedDevice = ProviderManager.getDeviceCacheProvider().getDevice(AddDeviceHelpUtils.toDeviceKey(this.deviceSn.toUpperCase()));
                    this.connectedDeviceName = connectedDevice == null ? null : connectedDevice.getName();
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (this.deviceSn != null) {
                    this.deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(AddDeviceHelpUtils.toDeviceKey(this.deviceSn.toUpperCase()));
                    ArrayList channelInfo2 = this.deviceInfo == null ? new ArrayList() : ProviderManager.getChannelCacheProvider().getChannelsByDevice(this.deviceInfo.getUuid());
                    // channelInfo is set only when the device has exactly one channel and that
                    // channel's serial equals deviceSn exactly, case included; two channels, or
                    // "abc" against "ABC", leave it null.
                    if (channelInfo2.size() == 1 && this.deviceSn.equals(((ChannelInfo2) channelInfo2.get(0)).getDeviceSn())) {
                        this.channelInfo = (ChannelInfo2) channelInfo2.get(0);
                    }
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        // The channel name is used only when a channel with a non-empty name was found and the
        // device is present and not Wi-Fi enabled. Otherwise the device name, then its uid, is
        // used, or on the AP path the MAC address. If neither lookup found anything, deviceName
        // stays "" because trimDeviceName is not called.
        if (this.channelInfo == null || TextUtils.isEmpty(this.channelInfo.getName()) || this.deviceInfo == null || this.deviceInfo.isWifiEnabled()) {
            if (this.deviceInfo != null) {
                this.deviceName = TextUtils.isEmpty(this.deviceInfo.getName()) ? this.deviceInfo.getUid() : this.deviceInfo.getName();
                this.trimDeviceName();
            } else if (this.apDevice != null) {
                this.deviceName = this.apDevice.getMacAddress();
                this.trimDeviceName();
            }
        } else {
            this.deviceName = this.channelInfo.getName();
            this.trimDeviceName();
        }

    }

    private void bindViews(View view) {
        this.doneView = view.findViewById(R.id.done);
        this.deviceInfoView = (DeviceInfoDisplayView) view.findViewById(R.id.add_device_info_display_view);
        this.succThumbTip = (TextView) view.findViewById(R.id.tv_succ_thumb_tip);
        this.topView = (ImageView) view.findViewById(R.id.iv_top_view);
        this.motionDetectTip = (TextView) view.findViewById(R.id.tv_motion_detect_tip);
        // The tag starts as true, meaning checked; the click toggle and onRenameSuccess both read
        // the state from this tag.
        this.motionDetectTip.setTag(true);
        String succTip = null;
        if (!TextUtils.isEmpty(this.connectedDeviceName)) {
            succTip = this.getResources().getString(R.string.add_alarm_connect_to_device_success_tip) + this.connectedDeviceName;
        } else {
            succTip = this.getResources().getString(R.string.add_device_success_tip);
        }
        TextView successTip = (TextView) view.findViewById(R.id.tv_success_added_tip);
        successTip.setText(succTip);
        // A true "wifi_config" argument removes the right-hand drawable from the name field; false
        // or missing keeps it.
        boolean isWifiConfig = this.getArguments().getBoolean("wifi_config");
        if (isWifiConfig) {
            this.deviceInfoView.setCameraNameTvRightDrawable(null);
        }
    }

    // Limits the name to 20 characters and drops a trailing separator; an empty name falls back to the serial number.
    private void trimDeviceName() {
        if (this.deviceName.length() > 20) {
            this.deviceName = this.deviceName.substring(0, 20);
        }

        if (this.deviceName.length() > 0) {
            // The last character is compared with a string resource, so the strip happens only
            // when that resource is that one character. Only one trailing separator is removed: a
            // 22-character name is cut to 20, and if character 20 is the separator the result has
            // 19.
            String endName = this.deviceName.substring(this.deviceName.length() - 1);
            String piece = this.getString(R.string.string_piece_verticalline);
            if (endName.equals(piece)) {
                this.deviceName = this.deviceName.substring(0, this.deviceName.length() - 1);
            }
        } else {
            // The serial fallback applies only to an empty name and may itself be null.
            this.deviceName = this.deviceSn;
        }

    }

    /**
     * Used when the cache lookup in onCreateView throws.
     */
    private void showDefaultCover(String name) {
        this.deviceInfoView.setDeviceName(name);
        this.updateTopView();
        this.deviceInfoView.setImageBackground(R.drawable.common_defaultcover_big);
    }

    /**
     * The top image is shown only when a "STEP" fragment exists that is not one of the three step
     * containers, and hidden under those containers. With no "STEP" fragment its visibility is
     * left as inflated.
     */
    private void updateTopView() {
        this.succThumbTip.setVisibility(View.INVISIBLE);
        Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null) {
            if (!(fragment instanceof AddStepsByWlanFragment) && !(fragment instanceof AddStepsByLanFragment) && !(fragment instanceof AddStepsForApFragment)) {
                this.topView.setVisibility(View.VISIBLE);
            } else {
                this.topView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Marks step 3 and enables the right title on whichever step container hosts this flow.
     * Nothing happens when there is no container, or when the "STEP" fragment is this class.
     */
    private void updateStepIndicator() {
        Fragment fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("STEP");
        if (fragment != null && fragment instanceof AddStepsByWlanFragment) {
            AddStepsByWlanFragment addStepsByWlanFragment = (AddStepsByWlanFragment) fragment;
            addStepsByWlanFragment.enableRightTitle();
            addStepsByWlanFragment.setStep(3);
        } else if (fragment != null && fragment instanceof AddStepsByLanFragment) {
            AddStepsByLanFragment addStepsByLanFragment = (AddStepsByLanFragment) fragment;
            addStepsByLanFragment.enableRightTitle();
            addStepsByLanFragment.setStep(3);
        } else if (fragment != null && fragment instanceof AddStepsForApFragment) {
            AddStepsForApFragment addStepsForApFragment = (AddStepsForApFragment) fragment;
            addStepsForApFragment.enableRightTitle();
            addStepsForApFragment.setStep(3);
        } else if (fragment != null && fragment instanceof AddStep3EndFragment) {
            ;
        }

    }

    private void bindListeners() {
        this.doneView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // checkName blocks empty names. The save path follows the same order as the
                // default name: AP first, the channel only for a non-Wi-Fi device with its single
                // matching channel, and the device otherwise.
                if (AddStep3EndFragment.this.checkName()) {
                    if (AddStep3EndFragment.this.apDevice != null) {
                        AddStep3EndFragment.this.renameAp();
                    } else if (AddStep3EndFragment.this.channelInfo != null && AddStep3EndFragment.this.deviceInfo != null && !AddStep3EndFragment.this.deviceInfo.isWifiEnabled()) {
                        AddStep3EndFragment.this.renameChannel();
                    } else {
                        AddStep3EndFragment.this.renameDevice();
                    }

                }

            }
        });
        if (this.motionDetectTip != null) {
            this.motionDetectTip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A missing tag counts as unchecked. A click on a checked tip shows the
                    // default (unchecked) box and stores false, and a click on an unchecked one
                    // does the opposite.
                    boolean cur = v.getTag() == null ? false : (Boolean) v.getTag();
                    int id = cur ? R.drawable.common_checkbox_small_default : R.drawable.common_checkbox_small_checked;
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
                    v.setTag(!cur);
                }
            });
        }

    }

    private boolean checkName() {
        String name = this.deviceInfoView.getNameEtText();
        boolean result = false;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this.getActivity(), R.string.dev_msg_name_null, Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    private void renameChannel() {
        if (this.channelInfo == null) {
            this.toast(R.string.common_rename_fail);
        } else {
            Logger2.logError("renamefailed", "mChannelInfo.getUuid()=" + this.channelInfo.getUuid());
            this.showProgressDialog(R.layout.common_progressdialog_layout);
            // The timeout is posted before the request starts, so renameHandler can cancel it even
            // if the reply comes back at once.
            this.handler.postDelayed(this.timeoutRunnable, 30000L);
            ProviderManager.getChannelProvider().setChannelValue(this.channelInfo.getUuid(), this.deviceInfoView.getNameEtText(), this.renameHandler);
        }

    }

    private void renameAp() {
        if (this.apDevice == null) {
            this.toast(R.string.common_rename_fail);
        } else {
            this.showProgressDialog(R.layout.common_progressdialog_layout);
            this.handler.postDelayed(this.timeoutRunnable, 30000L);
            // The AP is renamed by passing its serial, its IP and the entered name to
            // connectApWithPassword.
            ProviderManager.getApProvider().connectApWithPassword(this.apDevice.getSerialNumber(), this.apDevice.getIpAddress(), this.deviceInfoView.getNameEtText(), this.renameHandler);
        }

    }

    private void renameDevice() {
        if (this.deviceInfo == null) {
            this.toast(R.string.common_rename_fail);
        } else {
            this.showProgressDialog(R.layout.common_progressdialog_layout);
            this.handler.postDelayed(this.timeoutRunnable, 30000L);
            ProviderManager.getDeviceProvider().setDeviceNote(this.deviceInfo.getUuid(), this.deviceInfoView.getNameEtText(), this.renameHandler);
        }

    }

    /**
     * After a successful rename, if the motion tip is visible and its tag is true, resetDevice is
     * sent for snCode with a handler that ignores the result. The flow returns home in every
     * branch.
     */
    private void onRenameSuccess() {
        this.deviceInfoView.hideKeyboard();
        if (this.motionDetectTip != null && this.motionDetectTip.getVisibility() == View.VISIBLE) {
            if (this.motionDetectTip.getTag() == null) {
                this.backHome();
            } else {
                boolean objId = (Boolean) this.motionDetectTip.getTag();
                if (objId) {
                    ProviderManager.getAddDeviceProvider().resetDevice(this.snCode, new LCBusinessHandler() {
                        public void handleBusiness(Message msg) {
                        }
                    });
                }

                this.backHome();
            }
        } else {
            this.backHome();
        }

    }

    /**
     * Posts add_device_back_home on the "righttitle" engine, with this fragment attached as the
     * event object.
     */
    private void backHome() {
        EventEngine eventEngine = EventEngine.getEventEngine("righttitle");
        Event event = Event.obtain(R.id.add_device_back_home);
        event.setObject(this);
        eventEngine.post(event);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventEngine.getEventEngine("righttitle").post(Event.obtain(R.id.add_device_right_title_visibilty));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before the handler exists and needs the arguments already set.
        this.initData();
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After the fragment is detached, messages are dropped, including the
                // progress-dialog dismissal.
                if (AddStep3EndFragment.this.isAdded() && AddStep3EndFragment.this.getActivity() != null) {
                    AddStep3EndFragment.this.dissmissProgressDialog();
                    // Timeout (2) and failure (3) show the same toast.
                    switch (msg.what) {
                        case 1:
                            AddStep3EndFragment.this.onRenameSuccess();
                            break;
                        case 2:
                            Toast.makeText(AddStep3EndFragment.this.getActivity(), R.string.common_rename_fail, Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(AddStep3EndFragment.this.getActivity(), R.string.common_rename_fail, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }

                }
            }
        };
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_adddevice_step3_cloud_storage, container, false);
        this.bindViews(root);
        this.snCode = this.getArguments().getString("SNCODE");
        String apId = this.getArguments().getString("ap_id");
        if (!TextUtils.isEmpty(apId)) {
            this.deviceInfoView.setDeviceName(this.deviceName);
            this.coverUrl = this.getArguments().getString("coverurl");
            // A missing "coverurl" becomes "" so the empty check below picks the default cover.
            this.coverUrl = this.coverUrl == null ? "" : this.coverUrl;
            if (!TextUtils.isEmpty(this.coverUrl)) {
                this.deviceInfoView.loadCover(this.coverUrl, this.snCode);
            } else {
                this.deviceInfoView.setImageBackground(R.drawable.common_defaultcover_big);
            }

            this.updateTopView();
        } else if (TextUtils.isEmpty(this.snCode)) {
            ;
        } else {
            try {
                DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(AddDeviceHelpUtils.toDeviceKey(this.deviceSn.toUpperCase()));
                if (deviceInfo != null) {
                    ArrayList channelInfo2 = ProviderManager.getChannelCacheProvider().getChannelsByDevice(deviceInfo.getUuid());
                    ChannelInfo2 coverurl = null;
                    // The cover URL comes only from a single matching channel of a non-Wi-Fi
                    // device; otherwise loadCover gets "".
                    if (channelInfo2.size() == 1 && this.snCode.equals(((ChannelInfo2) channelInfo2.get(0)).getDeviceSn())) {
                        coverurl = (ChannelInfo2) channelInfo2.get(0);
                    }

                    String coverurl1 = "";
                    if (coverurl != null && !deviceInfo.isWifiEnabled()) {
                        coverurl1 = coverurl.getCoverUrl();
                    }

                    this.deviceInfoView.setDeviceName(this.deviceName);
                    this.deviceInfoView.loadCover(coverurl1, this.snCode);
                    // The motion-detection tip appears only for devices with at least one channel
                    // and a model other than "lorreno".
                    if (!"lorreno".equals(deviceInfo.getModel()) && deviceInfo.getChannelCount() > 0) {
                        this.motionDetectTip.setVisibility(View.VISIBLE);
                    } else {
                        this.motionDetectTip.setVisibility(View.GONE);
                    }

                    this.updateTopView();
                }
            } catch (BusinessException e) {
                this.showDefaultCover(this.deviceName);
            }
        }

        return root;
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout and any queued result messages so none of them runs after
        // destroy.
        this.handler.removeCallbacksAndMessages((Object) null);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The step indicator and the listeners need the views bound in onCreateView.
        this.updateStepIndicator();
        this.bindListeners();
    }
}
