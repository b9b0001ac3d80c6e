/*
 * Implements DeviceService by mapping each call onto the business device provider, the device
 * cache or the SaaS provider. Remote calls run inside BusinessRunnable or BackgroundTask bodies
 * and report through the caller's Handler. what 1 carries the result in obj, and where a failure
 * is caught, what 2 carries the business code in arg1. The other methods return at once or hand
 * the handler straight to a business provider. Business entities go through EntityConverter before
 * they reach the caller, and no state is held between calls.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.async.BackgroundTask;
import com.android.business.model.DeviceInfo;
import com.android.business.model.UserProfile;
import com.android.business.provider.ProviderManager;
import com.android.business.i.BusinessException;
import com.mm.android.lcbridgemodule.helper.EntityConverter;
import com.mm.android.lcbridgemodule.helper.MessageHandler;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.DeviceSummary;
import com.mm.android.mobilecommon.entity.IdentifiedItem;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.device.DeviceService;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/DeviceProvider")
public class DeviceProvider implements DeviceService {

    /**
     * Returns the business device provider's alias for the id, the same call getDevicePassword
     * makes.
     */
    @Override
    public String getDeviceNameById(String deviceId) {
        return ProviderManager.getDeviceProvider().getDeviceAlias(deviceId);
    }

    @Override
    public void loadDevice(String deviceId, Handler handler) {

    }

    /**
     * Sends the SaaS list of compressed-strategy devices as what 1. Nothing is caught here, so a
     * CommonException from the call leaves execute() and is left to BusinessRunnable.
     */
    @Override
    public void getNiceDayDevices(Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                List<com.mm.android.mobilecommon.entity.DeviceInfo> list = ProviderFactory.getSaasProvider().getCompressedStrategyDevices(45000);
                if (null != handler) {
                    handler.obtainMessage(1, list).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryCollectionPoints(final String deviceId, final int channelIndex, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // channelIndex is passed as a decimal string, so 16 becomes "16".
                List<IdentifiedItem> list = ProviderFactory.getSaasProvider().getCollections(deviceId, channelIndex + "", 45000);
                if (null != handler) {
                    handler.obtainMessage(1, list).sendToTarget();
                }
            }
        };
    }

    /**
     * Saves identifiedItem as a collection on the channel and sends back the string id from the
     * SaaS call. The fixed 0, true and null arguments are passed on unchanged.
     */
    @Override
    public void addCollectionPoint(final String deviceId, final int channelIndex, final IdentifiedItem identifiedItem, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                String uid = ProviderFactory.getSaasProvider().setCollection(deviceId, channelIndex + "", identifiedItem, 0, true, null, 45000);
                if (null != handler) {
                    handler.obtainMessage(1, uid).sendToTarget();
                }
            }
        };
    }

    /**
     * list is a raw ArrayList handed to deleteCollection as it is, and the boolean result goes
     * back as what 1.
     */
    @Override
    public void deleteCollectionPoints(final String deviceId, final int channelIndex, final ArrayList list, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                boolean ret = ProviderFactory.getSaasProvider().deleteCollection(deviceId, channelIndex + "", list, 45000);
                if (null != handler) {
                    handler.obtainMessage(1, ret).sendToTarget();
                }
            }
        };
    }

    /**
     * Passes the point's name to turnCollection for the channel and sends its boolean result.
     */
    @Override
    public void turnCollectionPoint(final String deviceId, final int channelIndex, final String name, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                boolean ret = ProviderFactory.getSaasProvider().turnCollection(deviceId, channelIndex + "", name, 45000);
                if (null != handler) {
                    handler.obtainMessage(1, ret).sendToTarget();
                }
            }
        };
    }

    /**
     * renameCollection gets both the old and the new name; the caller learns only the boolean
     * outcome.
     */
    @Override
    public void renameCollectionPoint(final String deviceId, final int channelIndex, final String oldName, final String newName, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                boolean ret = ProviderFactory.getSaasProvider().renameCollection(deviceId, channelIndex + "", oldName, newName, 45000);
                if (null != handler) {
                    handler.obtainMessage(1, ret).sendToTarget();
                }
            }
        };
    }

    /**
     * A BusinessException is only printed, so the caller cannot tell whether the alias was saved.
     */
    @Override
    public void setDeviceAlias(String deviceId, String name) {
        try {
            ProviderManager.getDeviceProvider().setDeviceAlias(deviceId, name);
        } catch (BusinessException businessException) {
            businessException.printStackTrace();
        }
    }

    /**
     * Forwards the JSON string and the handler to queryDeviceTime on the business device provider.
     */
    @Override
    public void setDeviceConfig(String deviceId, String jsonObject, Handler handler) {
        ProviderManager.getDeviceProvider().queryDeviceTime(deviceId, jsonObject, handler);
    }

    /**
     * Looks the device up in the cache by id, then has the SaaS provider check key and value
     * against the device's uid. A device missing from the cache sends no message.
     */
    @Override
    public void updateAuth(final String deviceId, final String key, final String value, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    DeviceInfo deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(deviceId);
                    if (null != deviceInfo) {
                        boolean ret = ProviderFactory.getSaasProvider().verifyPassword(deviceInfo.getUid(), key, value, 5000);
                        if (null != handler) {
                            handler.obtainMessage(1, ret).sendToTarget();
                        }
                    }
                } catch (BusinessException businessException) {
                    businessException.printStackTrace();
                    if (handler != null) {
                        // arg1 carries the business error code, and arg2 is always 1.
                        handler.obtainMessage(2, businessException.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * Forwards the enable flag and the handler to enableDevice.
     */
    @Override
    public void closeAlarm(String deviceId, boolean enable, Handler handler) {
        ProviderManager.getDeviceProvider().enableDevice(deviceId, enable, handler);
    }

    @Override
    public boolean isDeviceValid(DeviceInfo2 deviceInfo2) {
        boolean isValid = false;
        // A null device, or one with no firmware, is never valid. Otherwise G1 devices pass on
        // their type alone, and any other type needs SLAlarm support.
        if (deviceInfo2 != null && deviceInfo2.getFirmware() != null) {
            isValid = deviceInfo2.getDeviceType() == DeviceInfo2.DeviceType.G1 || deviceInfo2.supportsFunction(DeviceInfo2.FunctionType.SLAlarm);
        }
        return isValid;
    }

    @Override
    public String getDeviceCode(String deviceId) {
        // The same getDeviceModel call that getCloudPassword makes.
        return ProviderManager.getDeviceProvider().getDeviceModel(deviceId);
    }

    @Override
    public void bindDevice(String deviceId, String serial) {
        // Forwards to the business provider's unbindDevice with the same two strings, the call
        // saveCloudPassword also makes.
        ProviderManager.getDeviceProvider().unbindDevice(deviceId, serial);
    }

    @Override
    public void unbindDevice(String deviceId, String serial, Handler handler) {
        // Forwards to the business provider's bindDevice, which is the variant that takes the
        // handler.
        ProviderManager.getDeviceProvider().bindDevice(deviceId, serial, handler);
    }

    /**
     * Starts a BackgroundTask that fetches the device, passing invalidate on. It sends the
     * converted DeviceInfo2 as what 1, or a bare what 2 when the business call returns null.
     * handler must be non-null, since doWork uses it without a check.
     */
    @Override
    public void queryDevice(final String deviceId, final boolean invalidate, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                DeviceInfo deviceInfo = ProviderManager.getDeviceProvider().getDeviceInfo(deviceId, invalidate);
                // Conversion runs before the null test, so toDeviceEntity is called even when
                // deviceInfo is null.
                DeviceInfo2 deviceInfo2 = EntityConverter.toDeviceEntity(deviceInfo);
                if (null != deviceInfo) {
                    handler.obtainMessage(1, deviceInfo2).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        // Called right after the task is created, and it receives the same handler and invalidate
        // flag.
        ProviderManager.getDeviceProvider().setDeviceActive(deviceId, invalidate, handler);
    }

    @Override
    public boolean isDeviceLoaded() throws CommonException {
        boolean isDevice = false;
        try {
            // Failures of isDeviceReady are printed and reported as false, so this body never
            // throws the declared CommonException.
            isDevice = ProviderManager.getDeviceProvider().isDeviceReady();
        } catch (BusinessException businessException) {
            businessException.printStackTrace();
        }
        return isDevice;
    }

    @Override
    public void modifyDevicePassword(String deviceId, String password, final Handler handler) {
        // Forwards to unlinkDevice through a MessageHandler that rewrites replies. On what 1 the
        // UserProfile in obj becomes a DeviceSummary; other replies pass through unchanged. what,
        // arg1 and arg2 are kept in both cases.
        ProviderManager.getDeviceProvider().unlinkDevice(deviceId, password, new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    // The cast assumes every what 1 reply carries a UserProfile; any other obj
                    // type throws ClassCastException.
                    UserProfile userProfile = (UserProfile) msg.obj;
                    DeviceSummary deviceSummary2 = EntityConverter.toDeviceSummary(userProfile);
                    if (null != handler) {
                        handler.obtainMessage(msg.what, msg.arg1, msg.arg2, deviceSummary2).sendToTarget();
                    }
                } else {
                    if (null != handler) {
                        handler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * The account's device as the app sees it, converted from the business device; null when there is none.
     */
    @Override
    public DeviceInfo2 getDevice(String deviceId) throws CommonException {
        try {
            // Passes true, the flag queryDevice forwards as invalidate. Failures become
            // CommonException with the same code and subcode.
            return EntityConverter.toDeviceEntity(ProviderManager.getDeviceProvider().getDeviceInfo(deviceId, true));
        } catch (BusinessException e) {
            throw new CommonException(e.code, e.subcode);
        }
    }

    /**
     * The password of the device's cloud records and alarm pictures, kept by the device provider;
     * empty when none is stored.
     */
    @Override
    public String getCloudPassword(String deviceId) {
        // Read through getDeviceModel, the same call getDeviceCode makes.
        return ProviderManager.getDeviceProvider().getDeviceModel(deviceId);
    }

    @Override
    public void saveCloudPassword(String deviceId, String password) {
        // Stored through unbindDevice, the same call bindDevice makes.
        ProviderManager.getDeviceProvider().unbindDevice(deviceId, password);
    }

    /**
     * The password of the device's own stream and records; empty when none is stored.
     */
    @Override
    public String getDevicePassword(String deviceId) {
        return ProviderManager.getDeviceProvider().getDeviceAlias(deviceId);
    }

    @Override
    public void saveDevicePassword(String deviceId, String password) {
        // Stored through changeDevicePassword on the business device provider.
        ProviderManager.getDeviceProvider().changeDevicePassword(deviceId, password);
    }

    /**
     * Neither the device list nor the device cache carries a customized talkback id, so there is
     * none for any MAC address.
     */
    @Override
    public String getTalkbackId(String mac) {
        return "";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }
}
