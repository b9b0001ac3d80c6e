package com.mm.android.unifiedapimodule.favorite;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseView;
import com.mm.android.mobilecommon.entity.QueryParams;
import com.mm.android.mobilecommon.entity.RecordFile;

import java.util.List;

/**
 * Results of every query are delivered through the passed Handler. Only getCloudPageSize (cloud
 * pages) and getDevicePageSize (device pages) return a value directly.
 */
public interface FavoriteCallback<T> extends BaseView {

    void queryDeviceRecords(QueryParams params, Handler handler);

    void queryRecords(QueryParams params, RecordFile.QueryType queryType, Handler handler);

    void queryDayStates(String deviceId, int year, int month, Handler handler);

    void queryLocalRecordBitmap(String deviceId, String channelId, int year, int month, Handler handler);

    void queryRecordBitmap(String deviceId, String channelId, int year, int month, RecordFile.QueryType queryType, Handler handler);

    void queryCompressedRecords(String deviceId, String channelId, Handler handler);

    /**
     * The two trailing longs, startTime and endTime, are easy to swap. The compiler will not catch
     * it.
     */
    void deleteRecordsByTime(String deviceId, String channelId, RecordFile.QueryType type, long startTime, long endTime, Handler handler);

    void deleteRecords(List<RecordFile> records, String deviceId, String channelId, RecordFile.QueryType type, Handler handler);

    int getCloudPageSize();

    void queryStorageRecords(QueryParams params, Handler handler);

    int getDevicePageSize();

    void queryCloudRecords(QueryParams params, Handler handler);

    void queryMessageRecord(QueryParams params, Handler handler);
}
