package com.android.business.address;

import com.android.business.async.ResultCallback;
import com.android.business.exception.BusinessException;
import com.android.business.facade.BusinessFacade;

/**
 * The area (address) list the weather settings offer: fetched from the cloud into the local store
 * and read back from there as JSON text, through the business facade.
 */
public class AddressModuleProxy {
    private static volatile AddressModuleProxy instance;

    private AddressModuleProxy() {
    }

    public static AddressModuleProxy getInstance() {
        if (instance == null) {
            synchronized (AddressModuleProxy.class) {
                if (instance == null) {
                    instance = new AddressModuleProxy();
                }
            }
        }
        return instance;
    }

    /** Fetches the area list when the stored one is missing or outdated; what 1 once queued. */
    public void requestAddressData(ResultCallback handler) {
        BusinessFacade.getInstance().refreshAppInfoAsync(handler);
    }

    /** The stored area list as JSON text, or "" when none is stored. */
    public String getAddressData() throws BusinessException {
        try {
            return BusinessFacade.getInstance().getCachedInfo();
        } catch (com.android.business.i.BusinessException e) {
            throw toBusinessException(e);
        }
    }

    /** Drops the stored area list (e.g. when it cannot be read). */
    public void clearAddressData() throws BusinessException {
        try {
            BusinessFacade.getInstance().clearCache();
        } catch (com.android.business.i.BusinessException e) {
            throw toBusinessException(e);
        }
    }

    private static BusinessException toBusinessException(com.android.business.i.BusinessException e) {
        BusinessException be = new BusinessException(e.code, e.message);
        be.expandCode = e.subcode;
        return be;
    }
}
