/*
 * Asynchronous front for device adding, registered with ARouter under its route path and backed by
 * AddDeviceManager. init must run first, because it stores the context and the manager and every
 * task reads the manager when its work runs. Each operation wraps manager work in a BackgroundTask
 * built around the caller's callback, and results are posted as message what=1. Two methods post
 * what=2 for a null device. A BusinessException from the manager propagates out of doWork to
 * BackgroundTask.
 */
package com.mm.android.adddevicemodule.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.i.BusinessException;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.company.NetSDK.DEVICE_NET_INFO_EX;

@Route(path = "/AddDeviceModule/provider/AddDeviceProvider")
public class AddDeviceProvider implements com.android.business.provider.AddDeviceProvider {
    /**
     * Set only by init. searchDevices, enableAutoAdd and cancelSearch pass it to the manager.
     */
    private Context context;
    /**
     * Null until init runs; a task whose doWork reaches the manager while this is still null
     * throws NullPointerException.
     */
    private AddDeviceManager manager;

    @Override
    public void stopSearchDevices(final long searchHandle, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Booleans from the manager are boxed so they can travel as the message's obj.
                resultCallback.obtainMessage(1, Boolean.valueOf(AddDeviceProvider.this.manager.stopSearchDevices(searchHandle))).sendToTarget();
            }
        };
    }

    @Override
    public void searchDevices(final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // The list from getDeviceModelsFromCloud is posted without any check.
                resultCallback.obtainMessage(1, AddDeviceProvider.this.manager.getDeviceModelsFromCloud(AddDeviceProvider.this.context)).sendToTarget();
            }
        };
    }

    @Override
    public void addDeviceByNetInfo(final DEVICE_NET_INFO_EX netInfo, final String deviceId, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                resultCallback.obtainMessage(1, Boolean.valueOf(AddDeviceProvider.this.manager.initDevAccount(netInfo, deviceId))).sendToTarget();
            }
        };
    }

    @Override
    public void addDeviceBySerial(final String deviceId, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // checkDeviceExists already returns a Boolean, so it is posted without boxing. A
                // null from the provider is posted as a null obj.
                resultCallback.obtainMessage(1, AddDeviceProvider.this.manager.checkDeviceExists(deviceId)).sendToTarget();
            }
        };
    }

    @Override
    public void addDeviceByAddress(final String deviceId, final String deviceIP, final String devicePassword, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // addApDevice throws instead of returning null when the lookup fails. So what=2
                // is posted only when the cache save returns null.
                Device deviceInfo = AddDeviceProvider.this.manager.addApDevice(deviceId, deviceIP, devicePassword);
                if (deviceInfo != null) {
                    resultCallback.obtainMessage(1, deviceInfo).sendToTarget();
                } else {
                    resultCallback.obtainMessage(2).sendToTarget();
                }
            }
        };
    }

    @Override
    public void addDeviceWithCredentials(final String deviceID, final String deviceIP, final String devicePassword, final String deviceCapability, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // A null here means updateLocation failed or the cache held no device for the
                // built UUID. Both cases post what=2 with no payload.
                DeviceInfo addDevice = AddDeviceProvider.this.manager.addDevice(deviceID, deviceIP, devicePassword, deviceCapability);
                if (addDevice != null) {
                    callback.obtainMessage(1, addDevice).sendToTarget();
                } else {
                    callback.obtainMessage(2).sendToTarget();
                }
            }
        };
    }

    @Override
    public void enableAutoAdd(final boolean enabled, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // The enabled flag becomes openSdkLog's toFile argument, and the stored context is
                // passed along.
                resultCallback.obtainMessage(1, Boolean.valueOf(AddDeviceProvider.this.manager.openSdkLog(AddDeviceProvider.this.context, enabled))).sendToTarget();
            }
        };
    }

    @Override
    public void cancelSearch(final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Posts the model list read through getDeviceModelsFromFile with the stored
                // context.
                resultCallback.obtainMessage(1, AddDeviceProvider.this.manager.getDeviceModelsFromFile(AddDeviceProvider.this.context)).sendToTarget();
            }
        };
    }

    @Override
    public void bindDevice(final DEVICE_NET_INFO_EX netInfo, final String deviceId, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Same shape as addDeviceByNetInfo, but routed through initDevAccountByIp.
                resultCallback.obtainMessage(1, Boolean.valueOf(AddDeviceProvider.this.manager.initDevAccountByIp(netInfo, deviceId))).sendToTarget();
            }
        };
    }

    @Override
    public void loginDevice(final String deviceID, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // The fixed type "bind" is passed to the manager. The reply goes to the task's own
                // handler, not the callback parameter, and if getHandler returns null the result
                // is dropped.
                boolean online = AddDeviceProvider.this.manager.isDeviceOnline(deviceID, "bind");
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(online)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void checkDevice(final DEVICE_NET_INFO_EX netInfo, final String deviceId, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                resultCallback.obtainMessage(1, Boolean.valueOf(AddDeviceProvider.this.manager.modifyDevice(netInfo, deviceId))).sendToTarget();
            }
        };
    }

    @Override
    public void queryDeviceStatus(final String deviceID, ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                Handler handler = getHandler();
                // Polling needs a ResultCallback to test cancellation. Any other handler, or a
                // null one, ends the task at once with nothing posted.
                if (handler != null && (handler instanceof ResultCallback)) {
                    // Poll once a second until a result arrives or the request is canceled
                    while (!((ResultCallback) handler).isCanceled()) {
                        // The "unbind" type is fixed. A BusinessException here leaves both the
                        // loop and the task, and a non-null device is posted once before
                        // returning.
                        DeviceInfo device = AddDeviceProvider.this.manager.getOnlineDevice(deviceID, "unbind");
                        if (device != null) {
                            handler.obtainMessage(1, device).sendToTarget();
                            return;
                        }
                        try {
                            // An interrupt during the wait is printed and polling goes on; only
                            // cancellation or a found device ends the loop. Cancellation is
                            // noticed at the next loop check, within about one second.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void initDevice(final DEVICE_NET_INFO_EX netInfo, final String deviceId, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                resultCallback.obtainMessage(1, Boolean.valueOf(AddDeviceProvider.this.manager.setNetAccess(netInfo, deviceId))).sendToTarget();
            }
        };
    }

    @Override
    public void resetDevice(final String deviceId, final ResultCallback resultCallback) {
        new BackgroundTask(resultCallback) {
            @Override
            public void doWork() throws BusinessException {
                // Success posts an empty what=1; a false result posts nothing at all.
                if (AddDeviceProvider.this.manager.setDevicePlanEnable(deviceId)) {
                    resultCallback.sendEmptyMessage(1);
                }
            }
        };
    }

    @Override
    public void init(Context context) {
        // Must precede any other call. The manager singleton is fetched here, not at construction.
        this.context = context;
        this.manager = AddDeviceManager.getInstance();
    }
}
