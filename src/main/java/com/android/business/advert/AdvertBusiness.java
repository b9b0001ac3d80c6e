package com.android.business.advert;

import android.os.Handler;

import com.android.business.api.BusinessProviderHolder;
import com.android.business.async.BackgroundTask;
import com.android.business.i.BusinessException;

/**
 * Advert calls of the business layer.
 */
public class AdvertBusiness {

    private static volatile AdvertBusiness instance;

    private AdvertBusiness() {
    }

    public static AdvertBusiness getInstance() {
        if (instance == null) {
            synchronized (AdvertBusiness.class) {
                if (instance == null) {
                    instance = new AdvertBusiness();
                }
            }
        }
        return instance;
    }

    /**
     * Tells the cloud that the advert was shown (its view count goes up). The handler gets what 1
     * with Boolean true on success, or what 2 with the error code (see BackgroundTask). advertId
     * must be a number.
     */
    public void requestAdvertInfo(final String advertId, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = BusinessProviderHolder.getInstance().isClosed(Long.parseLong(advertId));
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
    }
}
