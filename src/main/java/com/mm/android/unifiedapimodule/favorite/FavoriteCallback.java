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

    void queryRecords(QueryParams params, RecordFile.QueryType name, Handler handler);

    void queryDayStates(String name, int pageType, int pageSize, Handler handler);

    void queryLocalRecordBitmap(String deviceId, String favoriteByName, int filterType, int pageSize, Handler handler);

    /**
     * Types, not names, fix the order: channelName is an int and pageSize is a
     * RecordFile.QueryType.
     */
    void queryRecordBitmap(String name, String deviceId, int filterType, int channelName, RecordFile.QueryType pageSize, Handler handler);

    void queryCompressedRecords(String userId, String deviceId, Handler handler);

    /**
     * The two trailing longs, fileId and content, are easy to swap. The compiler will not catch
     * it.
     */
    void deleteRecordsByTime(String userId, String deviceId, RecordFile.QueryType type, long fileId, long content, Handler handler);

    /**
     * mids is a RecordFile.QueryType, not a list of ids. The list is messageIds.
     */
    void deleteRecords(List<RecordFile> messageIds, String name, String scope, RecordFile.QueryType mids, Handler handler);

    int getCloudPageSize();

    void queryStorageRecords(QueryParams params, Handler handler);

    int getDevicePageSize();

    void queryCloudRecords(QueryParams params, Handler handler);

    void queryMessageRecord(QueryParams params, Handler handler);
}
