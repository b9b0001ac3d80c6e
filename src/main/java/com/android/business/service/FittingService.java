package com.android.business.service;

import com.android.business.base.BaseHandler;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.Fitting;
import com.android.business.fitting.FittingModuleProxy;

/**
 * Fitting (accessory) lookups and renaming for the device screens, through the fitting module.
 */
public class FittingService {
    private static final FittingService instance = new FittingService();

    private FittingService() {
    }

    public static FittingService getInstance() {
        return instance;
    }

    /**
     * The cached fitting with that uuid; the lookup throws BusinessException 8001 when none has it.
     */
    public Fitting getFitting(String uuid) throws BusinessException {
        Fitting fitting = new Fitting();
        fitting.date = FittingModuleProxy.getInstance().getFittingInfoByUUID(uuid);
        return fitting;
    }

    /**
     * Renames in the background; the handler gets what 1 with the boolean result, or what 2.
     */
    public void renameFitting(String uuid, String name, BaseHandler handler) {
        FittingModuleProxy.getInstance().rename(uuid, name, handler);
    }
}
