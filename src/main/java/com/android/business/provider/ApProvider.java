/*
 * Declares access-point operations resolved by ProviderManager.getApProvider at
 * /DeviceManagerModule/provider/ApProvider. Most methods are asynchronous and report through a
 * ResultCallback, while setApEnabled, saveApPassword and isApRunning run synchronously and throw
 * BusinessException, so callers must handle both styles.
 */
package com.android.business.provider;

import com.android.business.async.ResultCallback;
import com.android.business.i.BusinessException;
import com.android.business.model.PoiInfo;
import com.android.business.model.ReminderSetting;
import com.android.business.schedule.DaySchedule;

import java.util.List;

public interface ApProvider extends BaseProvider {
    /**
     * Takes no callback: completion is the normal return and failure is a thrown
     * BusinessException.
     */
    void setApEnabled(String key, boolean enable) throws BusinessException;

    void queryAp(String key, ResultCallback callback);

    void changeApPassword(String key, String value, ResultCallback callback);

    void updateApUsers(String key, List<DaySchedule> schedules, ResultCallback callback);

    void deleteAp(String key, ResultCallback callback);

    void setApFlags(String key, boolean flag1, boolean flag2, ResultCallback callback);

    void setApPort(String key, int port, ResultCallback callback);

    void restartAp(String key, ResultCallback callback);

    void saveApPassword(String key, String password) throws BusinessException;

    void configureAp(String key, PoiInfo poi, ResultCallback callback);

    void configureApNetworks(String key, List<ReminderSetting> settings, ResultCallback callback);

    void startAp(String key, ResultCallback callback);

    /**
     * Works on a whole list of PoiInfo entries rather than one key, with a single int rssiValue
     * passed for the entire list.
     */
    void batchConfigureAps(List<PoiInfo> aps, int rssiValue, ResultCallback callback);

    void setApOptions(String key, boolean flag1, boolean flag2, ResultCallback callback);

    void connectApWithPassword(String key, String name, String password, ResultCallback callback);

    void resetAp(String key, ResultCallback callback);

    void connectAp(String key, String name, ResultCallback callback);

    /**
     * Takes no key, unlike every other method in this interface.
     */
    boolean isApRunning() throws BusinessException;

    void stopAp(String key, ResultCallback callback);

    void syncAps(String key, List<PoiInfo> aps, ResultCallback callback);
}
