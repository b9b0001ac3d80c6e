/*
 * Runs a polling search for new fittings on one device. start subscribes under a fresh random
 * UUID, then about once a second asks the platform for the subscribed fittings and hands each
 * result to the SearchCall. Polling continues until fittings arrive, the time-out passes or stop
 * is called. stop clears the running flag and unsubscribes the current UUID and device code.
 */
package com.android.business.fitting;

import android.text.TextUtils;

import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/** 配件搜索 */
public class SearchFitting {
    public interface SearchCall {

        void callBack(Object result);

        void startSearch();

        void subCribeError() throws BusinessException;

        void timeOut();
    }

    private String uuid;

    private String deviceCode;
    /**
     * Starts true, so the first start also calls stop; that call unsubscribes nothing because uuid
     * is still unset.
     */
    private boolean isRunning = true;

    private IPlatformService platformService;

    protected SearchFitting() {
        platformService = PlatformServiceFactory.createPlatFormService();
    }

    /**
     * Synchronized and blocking: the caller's thread stays in the loop until it ends, and stop,
     * which is not synchronized, lets another thread end the search.
     */
    public synchronized void start(String deviceCode, int timeOut, SearchCall callBack)
            throws BusinessException {
        if (isRunning) {
            stop();
        }
        uuid = UUID.randomUUID().toString();
        this.deviceCode = deviceCode;
        boolean isSucess = platformService.subscribeFitting(deviceCode, uuid, timeOut);

        if (isSucess) {
            isRunning = true;
            long startTime = new Date().getTime();
            while (isRunning) {
                if (null != callBack) {
                    callBack.startSearch();
                }
                List<FittingInfo> fittingInfo = platformService.getSubcribeFittingList(uuid,
                        deviceCode);
                if (null != callBack) {
                    callBack.callBack(fittingInfo);
                }
                // A non-empty result ends the search, but the time-out check and the one-second
                // sleep still run once before the loop exits.
                if (null != fittingInfo && fittingInfo.size() > 0) {
                    stop();
                }
                // 时长
                long time = new Date().getTime() - startTime;
                // timeOut is in seconds: with 30 the search ends once more than 30000 ms have
                // passed since subscribing.
                if (time > timeOut * 1000) {
                    stop();
                    if (null != callBack) {
                        callBack.timeOut();
                    }
                }
                try {
                    // 间隔时间
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // 中断时继续轮询
                }
            }
        } else {
            if (null != callBack) {
                callBack.subCribeError();
            }
        }
    }

    public void stop() throws BusinessException {
        isRunning = false;
        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(deviceCode)) {
            platformService.unSubscribeFitting(deviceCode, uuid);
        }

    }

}
