/*
 * Lazily created singleton that forwards each call to the BusinessService registered with
 * ServiceLocator under "common". Synchronous methods return the service's result and let
 * BusinessException propagate. Each ...Async method instead builds an anonymous BackgroundTask
 * with the caller's ResultCallback; its doWork makes the service call and posts a message with
 * what code 1 that carries the result, a boxed Boolean for boolean calls and no object for void
 * calls. The service is held only weakly and looked up again once it has been collected. The
 * deprecated methods skip the service and read or write preference strings directly.
 */
package com.android.business.facade;

import android.text.TextUtils;

import com.android.business.BusinessManager;
import com.android.business.async.BackgroundTask;
import com.android.business.async.ResultCallback;
import com.android.business.civil.TelberenClientImpl;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.model.AppVersion;
import com.android.business.model.DeviceDetail;
import com.android.business.model.KeyValuePair;
import com.android.business.model.LoginInfo;
import com.android.business.model.QrCodeInfo;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.mobilecommon.entity.version.VersionInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.device2.DeviceManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class BusinessFacade {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BusinessFacade instance;
    /**
     * The referent can be cleared by the garbage collector at any time, so all access goes through
     * getBusinessService rather than this field.
     */
    private volatile WeakReference<BusinessService> serviceRef;

    private BusinessFacade() {
    }

    public static BusinessFacade getInstance() {
        if (instance == null) {
            synchronized (BusinessFacade.class) {
                if (instance == null) {
                    instance = new BusinessFacade();
                }
            }
        }
        return instance;
    }

    /**
     * The first call creates the weak reference under the class lock. Every call then dereferences
     * it, and if the service has been collected, it looks the module up again and replaces the
     * reference. It returns whatever that lookup yields, and the cast throws ClassCastException if
     * the "common" module is not a BusinessService.
     */
    private BusinessService getBusinessService() {
        if (serviceRef == null) {
            synchronized (BusinessFacade.class) {
                if (serviceRef == null) {
                    serviceRef = new WeakReference<BusinessService>((BusinessService) ServiceLocator.getModule("common"));
                }
            }
        }
        // The referent is read once into a local, so a collection between the null check and the
        // return cannot turn a non-null result into null.
        BusinessService service = serviceRef.get();
        if (service == null) {
            synchronized (BusinessFacade.class) {
                service = (BusinessService) ServiceLocator.getModule("common");
                serviceRef = new WeakReference<BusinessService>(service);
            }
        }
        return service;
    }

    public void queryPageAsync(final int offset, final int limit, final ResultCallback callback) {
        // The task is built with the callback; on success doWork posts message 1 with the
        // QrCodeInfo, and a BusinessException leaves doWork before anything is posted.
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                QrCodeInfo result = getBusinessService().queryPage(offset, limit);
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    public void removeRecordAsync(final long timestamp, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getBusinessService().removeRecord(timestamp);
                // The result is boxed so it can travel as the message object; receivers read it as
                // a Boolean.
                callback.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    public void getDeviceInfoAsync(final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                VersionInfo result = getBusinessService().getDeviceInfo();
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    public void addDeviceAsync(final DeviceDetail detail, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                getBusinessService().addDevice(detail);
                // Posts message 1 with no object, because addDevice returns nothing.
                callback.obtainMessage(1).sendToTarget();
            }
        };
    }

    public void removeByNameAsync(final String name, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getBusinessService().removeByName(name);
                callback.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    public void verifyCredentialsAsync(final String currentPassword, final String newPassword, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getBusinessService().verifyCredentials(currentPassword, newPassword);
                callback.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    public void updateCredentialsAsync(final String username, final String oldPassword, final String newPassword, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getBusinessService().updateCredentials(username, oldPassword, newPassword);
                callback.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    public boolean removeByName(String name) throws BusinessException {
        return getBusinessService().removeByName(name);
    }

    public boolean verifyCredentials(String currentPassword, String newPassword) throws BusinessException {
        return getBusinessService().verifyCredentials(currentPassword, newPassword);
    }

    /**
     * Runs on the caller's thread and, unlike most methods here, declares no checked exception.
     */
    public boolean saveServerConfig(List<MessageInfo> configs) {
        return getBusinessService().saveServerConfig(configs);
    }

    public void getConfigAsync(final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                LoginInfo result = getBusinessService().getConfig();
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Deprecated
    public void setHost2(String host) {
        if (!TextUtils.isEmpty(host)) {
            PreferenceHelper.getInstance(ServiceLocator.getInstance().getContext()).putString("HOST_HELP", host);
        }
        BusinessManager.getInstance().dispatch(host);
        TelberenClientImpl.getInstance().setHost(host, host.endsWith(":443") ? 1 : 0);
        // getSaasProvider can return null, in which case only the first two targets receive the
        // host.
        DeviceManager deviceManager = ProviderFactory.getSaasProvider();
        if (deviceManager != null) {
            deviceManager.setHost(host, host.endsWith(":443") ? 1 : 0);
        }
    }

    public void setHostAsync(final String host, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // BusinessServiceImpl forwards this to the provider's reportDevice; unlike
                // setHost2, it writes no preferences.
                getBusinessService().setHost(host);
                callback.obtainMessage(1).sendToTarget();
            }
        };
    }

    public void updatePasswordAsync(final String currentPassword, final String newPassword, final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = getBusinessService().updatePassword(currentPassword, newPassword);
                callback.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    public boolean hasUpdate() throws BusinessException {
        return getBusinessService().hasUpdate();
    }

    public List<MessageInfo> getServerConfig() {
        return getBusinessService().getServerConfig();
    }

    public void getAppInfoAsync(final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                AppVersion result = getBusinessService().getAppInfo();
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    public void saveSetting(String address) {
        getBusinessService().saveSetting(address);
    }

    @Deprecated
    public String getHostAddress() {
        String host = PreferenceHelper.getInstance(ServiceLocator.getInstance().getContext()).getString("HOST_HELP");
        return TextUtils.isEmpty(host) ? ServiceLocator.getInstance().getHost() : host;
    }

    public void refreshAppInfoAsync(final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                // BusinessServiceImpl may start a download on the thread pool and return before it
                // finishes, so message 1 means the check is done, not that new data is stored.
                getBusinessService().refreshAppInfo();
                callback.obtainMessage(1).sendToTarget();
            }
        };
    }

    @Deprecated
    public void setParams(String params) {
        if (!TextUtils.isEmpty(params)) {
            PreferenceHelper.getInstance(ServiceLocator.getInstance().getContext()).putString("SET_PARAMS", params);
        }
    }

    public String getCachedInfo() throws BusinessException {
        // Runs on the caller's thread; the implementation returns an empty string when nothing is
        // stored.
        return getBusinessService().getCachedInfo();
    }

    public void getDeviceListAsync(final ResultCallback callback) {
        new BackgroundTask(callback) {
            @Override
            public void doWork() throws BusinessException {
                List<KeyValuePair> result = getBusinessService().getDeviceList();
                callback.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    public void clearCache() throws BusinessException {
        // Clears the DAO's stored data on the caller's thread.
        getBusinessService().clearCache();
    }
}
