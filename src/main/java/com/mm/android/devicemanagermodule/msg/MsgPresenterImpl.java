/*
 * Backs a rename screen. The constructor resolves the target into exactly one of four fields from
 * the same UUID extras that DeviceDetailMsgActivity sends. saveName then sends the new name
 * through the provider call that matches whichever field is set. It shows progress before the call
 * and hides it in the callback, then either reports success with a toast and
 * finishWithResult(true) or passes msg.arg1 to showError. onRequest pushes the current name to the
 * view.
 */
package com.mm.android.devicemanagermodule.msg;

import android.os.Bundle;
import android.os.Message;

import com.android.business.i.BusinessException;
import com.android.business.j.DeviceFacade;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.devicemanagermodule.R;

public class MsgPresenterImpl implements MsgContract.MsgPresenter {
    private DeviceInfo device;
    private DeviceDetail2 fitting;
    private Device ap;
    private ChannelInfo2 channel;
    private MsgContract.MsgView view;

    /**
     * The bundle is read at once, so the view has to be ready to handle finishWithResult(false)
     * during construction.
     */
    public MsgPresenterImpl(MsgContract.MsgView view, Bundle bundle) {
        this.view = view;
        this.loadFromBundle(bundle);
    }

    /**
     * The fields are checked in the order channel, device, fitting, AP, and an AP is named by its
     * MAC address. When nothing is loaded, the result is an empty string.
     */
    private String getDisplayName() {
        String key = "";
        if(this.channel != null) {
            key = this.channel.getName();
        } else if(this.device != null) {
            key = this.device.getName();
        } else if(this.fitting != null) {
            key = this.fitting.getName();
        } else if(this.ap != null) {
            key = this.ap.getMacAddress();
        }

        return key;
    }

    private void loadFromBundle(Bundle bundle) {
        // FITTING_UUID is tested first here, whereas loadDevice in the activity tests DEVICE_UUID
        // first. At most one target key is read.
        if(bundle.containsKey("FITTING_UUID")) {
            String uuid = bundle.getString("FITTING_UUID");

            try {
                this.fitting = DeviceFacade.getInstance().getInfo(uuid);
            } catch (BusinessException ex) {
                ex.printStackTrace();
                this.view.finishWithResult(false);
            }
        } else if(bundle.containsKey("DEVICE_UUID")) {
            String uuid = bundle.getString("DEVICE_UUID");
            // The default of -1 means the device itself is the target. Any other value selects a
            // channel by index. For example, channelNum 0 from startRenameWithChannel(0) loads
            // channel 0 of that device, and the device field stays null.
            int channelNo = bundle.getInt("channelNum", -1);

            try {
                DeviceInfo info = ProviderManager.getDeviceCacheProvider().getDevice(uuid);
                if(channelNo == -1) {
                    this.device = info;
                } else {
                    this.channel = ProviderManager.getChannelCacheProvider().getChannelByIndex(info.getUuid(), channelNo);
                }
            } catch (BusinessException ex) {
                ex.printStackTrace();
                // Each lookup catches only BusinessException. The view is told to finish with a
                // failed result.
                this.view.finishWithResult(false);
            }
        } else if(bundle.containsKey("CHANNEL_UUID")) {
            String uuid = bundle.getString("CHANNEL_UUID");

            try {
                this.channel = ProviderManager.getChannelCacheProvider().findChannel(uuid);
            } catch (BusinessException ex) {
                ex.printStackTrace();
                this.view.finishWithResult(false);
            }
        } else if(bundle.containsKey("ap_uuid")) {
            String uuid = bundle.getString("ap_uuid");

            try {
                this.ap = ProviderManager.getApCacheProvider().getAp(uuid);
            } catch (BusinessException ex) {
                ex.printStackTrace();
                this.view.finishWithResult(false);
            }
        }

    }

    private void onSaveSuccess() {
        this.view.showToast(R.string.dev_manager_emap_save_success);
        this.view.finishWithResult(true);
    }

    @Override
    public void saveName(String name) {
        // The branches are tried in the order fitting, channel, AP. The last branch renames the
        // device through setDeviceNote. A channel reached by index therefore goes through
        // setChannelValue.
        if(this.fitting != null) {
            this.view.showProgress();
            // removeRecordAsync is the call that takes the fitting's UUID and the new name here.
            DeviceFacade.getInstance().removeRecordAsync(this.fitting.getUuid(), name, new LCBusinessHandler() {
                public void handleBusiness(Message msg) {
                    MsgPresenterImpl.this.view.hideProgress();
                    // what == 1 means success, as in the other callbacks. Otherwise msg.arg1 is
                    // passed to showError as an error code.
                    if(msg.what == 1) {
                        MsgPresenterImpl.this.onSaveSuccess();
                    } else {
                        MsgPresenterImpl.this.view.showError(msg.arg1);
                    }

                }
            });
        } else if(this.channel != null) {
            this.view.showProgress();
            ProviderManager.getChannelProvider().setChannelValue(this.channel.getUuid(), name, new LCBusinessHandler() {
                public void handleBusiness(Message msg) {
                    MsgPresenterImpl.this.view.hideProgress();
                    if(msg.what == 1) {
                        MsgPresenterImpl.this.onSaveSuccess();
                    } else {
                        MsgPresenterImpl.this.view.showError(msg.arg1);
                    }

                }
            });
        } else if(this.ap != null) {
            this.view.showProgress();
            // connectAp is the call that takes the AP's UUID and the new name.
            ProviderManager.getApProvider().connectAp(this.ap.getUuid(), name, new LCBusinessHandler() {
                public void handleBusiness(Message msg) {
                    MsgPresenterImpl.this.view.hideProgress();
                    if(msg.what == 1) {
                        MsgPresenterImpl.this.onSaveSuccess();
                    } else {
                        MsgPresenterImpl.this.view.showError(msg.arg1);
                    }

                }
            });
        } else {
            this.view.showProgress();
            ProviderManager.getDeviceProvider().setDeviceNote(this.device.getUuid(), name, new LCBusinessHandler() {
                public void handleBusiness(Message msg) {
                    MsgPresenterImpl.this.view.hideProgress();
                    if(msg.what == 1) {
                        MsgPresenterImpl.this.onSaveSuccess();
                    } else {
                        MsgPresenterImpl.this.view.showError(msg.arg1);
                    }

                }
            });
        }

    }

    /**
     * Called through ValidCodeCallback. It fills the view with the current name from
     * getDisplayName.
     */
    @Override
    public void onRequest() {
        this.view.showDeviceName(this.getDisplayName());
    }
}
