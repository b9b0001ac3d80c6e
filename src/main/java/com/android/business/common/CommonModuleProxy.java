/*
 * Singleton facade that UI code uses to reach the common module. The module is looked up by the
 * name "common" through Util and cached under a weak reference. If that reference is cleared, the
 * module is looked up again. Asynchronous methods wrap one module call in a BaseRunnable built
 * with the caller's BaseHandler, then post the result as a message with what 1. getP2pServerInfo,
 * setP2pServerInfo and isFristOpen call the module directly on the caller's thread. The deprecated
 * host methods keep an override in preferences under "HOST_HELP" and pass it to CivilClient.
 */
package com.android.business.common;

import android.text.TextUtils;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.civil.CivilClient;
import com.android.business.entity.AdvertisingInfo;
import com.android.business.entity.AppVersionInfo;
import com.android.business.entity.P2pServerInfo;
import com.android.business.entity.SplashInfo;
import com.android.business.entity.UploadTokenInfo;
import com.android.business.exception.BusinessException;
import com.android.business.util.Util;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.lang.ref.WeakReference;

public class CommonModuleProxy {

    /**
     * Created lazily by instance().
     */
    private static CommonModuleProxy instance = null;
    /**
     * Weak so this long-lived singleton does not keep the module reachable on its own;
     * getCommonModule re-resolves it when cleared.
     */
    private WeakReference<ICommonModule> mWRCommonModule;

    private CommonModuleProxy() {

    }

    /**
     * Handles two cases. If no reference exists yet, it locks, checks again and looks the module
     * up. If the reference was cleared, it looks the module up again under the lock. In both cases
     * it replaces the cached reference with a new one.
     */
    private ICommonModule getCommonModule() {
        ICommonModule module = null;
        if (mWRCommonModule == null) {
            synchronized (CommonModuleProxy.class) {
                if (mWRCommonModule != null) {
                    module = mWRCommonModule.get();
                }
                if (module == null) {
                    module = (ICommonModule) Util
                            .getBusinessModule("common");
                    mWRCommonModule = new WeakReference<ICommonModule>(module);
                }
            }
        } else {
            module = mWRCommonModule.get();
            if (module == null) {
                synchronized (CommonModuleProxy.class) {
                    module = (ICommonModule) Util
                            .getBusinessModule("common");
                    mWRCommonModule = new WeakReference<ICommonModule>(module);
                }
            }
        }
        return module;
    }

    /**
     * Double-checked lazy creation: the unsynchronized null check skips the lock once the instance
     * exists.
     */
    public static CommonModuleProxy instance() {
        if (instance == null) {
            synchronized (CommonModuleProxy.class) {
                if (instance == null) {
                    instance = new CommonModuleProxy();
                }
            }
        }
        return instance;
    }

    public void feedback(final String str, final String email, BaseHandler mBaseHandler) {
        // The BaseRunnable is constructed and not stored or started here, so construction is all
        // this method does with it. Any exception from doBusiness is left to BaseRunnable.
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getCommonModule().feedback(str, email);
                // The boolean is boxed as the message object with what 1; the handler must read it
                // from the message, not from a return value.
                mBaseHandler.obtainMessage(1, result).sendToTarget();

            }
        };
    }

    public void getAdvertising(BaseHandler mBaseHandler) {

        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                AdvertisingInfo advertisingInfo = getCommonModule().getAdvertising();
                mBaseHandler.obtainMessage(1, advertisingInfo).sendToTarget();

            }
        };
    }

    /**
     * 获取app新版本
     *
     * @param mBaseHandler
     */
    public void getAppVersionInfo(BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                AppVersionInfo appVersionInfo = getCommonModule().getAppVersionInfo();
                mBaseHandler.obtainMessage(1, appVersionInfo).sendToTarget();
            }
        };

    }

    @Deprecated
    public String getHost() {
        // The stored override wins. For example, an empty or missing "HOST_HELP" value falls back
        // to the host from the environment config.
        String host = PreferenceHelper.getInstance(
                Util.getEnvironmentConfig().getContext()).getString("HOST_HELP");
        if (TextUtils.isEmpty(host)) {
            host = Util.getEnvironmentConfig().getHost();
        }
        return host;
    }

    /**
     * 返回p2p服务器信息
     *
     * @return
     */
    public P2pServerInfo getP2pServerInfo() {
        // Synchronous, and returns null until setP2pServerInfo has stored a value on the same
        // module instance.
        return getCommonModule().getP2pServerInfo();
    }

    public void getSplashInfo(BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                SplashInfo splashInfo = getCommonModule().getSplashInfo();
                mBaseHandler.obtainMessage(1, splashInfo).sendToTarget();

            }
        };
    }

    public void getUploadToken(BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                UploadTokenInfo uploadTokenInfo = getCommonModule().getUploadToken();
                mBaseHandler.obtainMessage(1, uploadTokenInfo).sendToTarget();

            }
        };
    }

    public void getValidCode(final String phoneNumber, BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getCommonModule().getValidCode(phoneNumber);
                mBaseHandler.obtainMessage(1, result).sendToTarget();

            }
        };
    }

    /**
     * 是否是第一次使用
     *
     * @return
     * @throws BusinessException
     */
    public boolean isFristOpen() throws BusinessException {

        // Writes a preference on the first call, so two calls in a row for one version return true
        // and then false.
        return getCommonModule().isFristOpen();
    }

    public void recordDeviceLog(final String title, final String description, final String toUserId, final String fileName, final String dsCode, BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = getCommonModule().recordDeviceLog(title, description, toUserId, fileName, dsCode);
                mBaseHandler.obtainMessage(1, result).sendToTarget();

            }
        };

    }

    @Deprecated
    public void setHost(String host) {
        // An empty host is not written, so any earlier override stays in preferences, yet
        // CivilClient is still given the empty value.
        if (!TextUtils.isEmpty(host)) {
            PreferenceHelper.getInstance(Util.getEnvironmentConfig().getContext()).putString("HOST_HELP", host);
        }
        CivilClient.instance().setHost(host);
    }

    public boolean setP2pServerInfo(P2pServerInfo serverInfo) {
        // Synchronous pass-through; it returns whatever the module reports.
        return getCommonModule().setP2pServerInfo(serverInfo);
    }

    public void verifyValidCode(final String phoneNumber, final String ValidCode, BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The handler receives the verification result as a Boolean with what 1, the same
                // message shape as getValidCode.
                boolean result = getCommonModule().verifyValidCode(phoneNumber, ValidCode);
                mBaseHandler.obtainMessage(1, result).sendToTarget();


            }
        };

    }

}
