/*
 * Serves record queries and deletions for the FavoriteCallback interface, mostly by calling the
 * SaaS provider inside a BusinessRunnable and posting the result to the caller's Handler as
 * what=1. queryDayStates, queryStorageRecords and the fallback branch of queryRecords instead give
 * the handler to the RecordLoader singleton, which posts its own messages. The query methods write
 * page and type settings into the caller's QueryParams before the call, so the passed object is
 * changed. getDevicePageSize and getCloudPageSize supply the page counts those queries use.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.i.BusinessException;
import com.android.business.record.RecordLoader;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.QueryParams;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.RecordFile.QueryType;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessage;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.favorite.FavoriteCallback;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/RecordProvider")
public class RecordProvider implements FavoriteCallback {

    @Override
    public void release() {

    }

    @Override
    public void queryDeviceRecords(final QueryParams filter, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // The filter is always reset to the first page. With a page size of 30 it asks for
                // count 30, start index 1 and end index 30, whatever the caller set, so this
                // method never fetches a later page.
                filter.setCount(getDevicePageSize());
                filter.setStartIndex(1);
                filter.setEndIndex(getDevicePageSize());
                // Passes 45000 as the final argument, as queryLocalRecordBitmap also does, where
                // the other SaaS calls here pass 5000.
                List<RecordFile> recordList = ProviderFactory.getSaasProvider().getLocalRecords(filter, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, recordList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryRecords(final QueryParams filter, final QueryType queryType, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // The type name is stored in the filter so that queryCloudRecords below sends it
                // too. A null queryType becomes an empty string.
                filter.setTypeName(queryType == null ? "" : queryType.getValue());
                List<RecordFile> recordList = null;
                // With a record id, the single record is fetched first and wrapped in a
                // one-element list. If that call throws CommonException, the general cloud query
                // is tried instead. A null record with no exception leaves the list null, which
                // falls through to RecordLoader below.
                if (!TextUtils.isEmpty(filter.getRecordId())) {
                    try {
                        RecordFile recordFile = ProviderFactory.getSaasProvider().getRecordByAlarmId(filter.getDeviceId(), filter.getRecordId(), queryType == null ? "" : queryType.getValue(), 5000);
                        if (recordFile != null) {
                            recordList = new ArrayList<RecordFile>();
                            recordList.add(recordFile);
                        }
                    } catch (CommonException e) {
                        try {
                            // Any exception from this fallback query is swallowed, leaving
                            // recordList null so the RecordLoader branch runs.
                            recordList = ProviderFactory.getSaasProvider().queryCloudRecords(filter, 5000);
                        } catch (Exception e1) {
                        }
                    }
                } else {
                    try {
                        // Exceptions are swallowed so that a failed query, like an empty one, goes
                        // on to RecordLoader.
                        recordList = ProviderFactory.getSaasProvider().queryCloudRecords(filter, 5000);
                    } catch (Exception e) {
                    }
                }
                // Nothing found through the SaaS queries: hand over to the cloud record loader
                if (recordList == null || recordList.size() == 0) {
                    try {
                        // The handler is passed to RecordLoader, which then posts the result
                        // itself. Only a BusinessException thrown during the call is posted here,
                        // as what=2 with the exception code in arg1 and 1 in arg2. The channel
                        // index is turned into a string by concatenation, for example 0 becomes
                        // "0".
                        RecordLoader.getInstance().queryRecordFilesFromCloud(filter.getDeviceId(), "" + filter.getChannelIndex(), filter.getStartTime(), filter.getEndTime(), queryType, handler);
                    } catch (BusinessException e) {
                        if (handler != null)
                            handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                } else {
                    if (handler != null)
                        handler.obtainMessage(1, recordList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryDayStates(String deviceSerial, int year, int month, Handler handler) {
        // Called directly rather than inside a BusinessRunnable; RecordLoader posts the day states
        // to the handler itself.
        RecordLoader.getInstance().queryDayStates(deviceSerial, year, month, handler);
    }

    @Override
    public void queryLocalRecordBitmap(final String deviceSerial, final String channelId, final int year, final int month, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // Always queries with QueryType.SaasDeviceAll; queryRecordBitmap is the
                // variant that passes the caller's type.
                boolean[] states = ProviderFactory.getSaasProvider().getLocalRecordBitmap(deviceSerial, channelId, year, month, QueryType.SaasDeviceAll, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, states).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryRecordBitmap(final String deviceSerial, final String channelId, final int year, final int month, final QueryType queryType, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // Unlike queryLocalRecordBitmap, the caller's queryType is sent, and the boolean
                // array is posted as returned.
                boolean[] states = ProviderFactory.getSaasProvider().queryCloudRecordBitmap(deviceSerial, channelId, year, month, queryType, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, states).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryCompressedRecords(final String deviceSerial, final String channelId, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                List<RecordInfo> list = ProviderFactory.getSaasProvider().queryCompressedRecords(deviceSerial, channelId, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, list).sendToTarget();
                }
            }
        };
    }

    @Override
    public void deleteRecordsByTime(final String deviceSerial, final String channel, final QueryType type, final long startTime, final long endTime, final Handler handler) {
        // The provider takes the channel first and the device serial after the time range, which
        // differs from this method's parameter order.
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // The parameter type is a QueryType; its value is sent, or "" when it is
                // null.
                boolean isOK = ProviderFactory.getSaasProvider().deleteCloudRecordByTime(channel, startTime, endTime, deviceSerial, type == null ? "" : type.getValue(), 5000);
                // The boolean is posted boxed, so a false result still arrives as what=1 and the
                // receiver must check the object.
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(isOK)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void deleteRecords(final List records, final String deviceSerial, final String channel, final QueryType type, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // records is a raw List passed straight to the provider. The type value, or "" for
                // null, is sent as in deleteRecordsByTime.
                boolean isOK = ProviderFactory.getSaasProvider().deleteCloudRecords(records, deviceSerial, channel, type == null ? "" : type.getValue(), 5000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(isOK)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryCloudRecords(final QueryParams params, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // Only the count is set, here from getCloudPageSize; the start and end indexes
                // are kept as the caller set them.
                params.setCount(getCloudPageSize());
                // A CommonException here is not caught, unlike the same call in queryRecords, so
                // it leaves execute() for BusinessRunnable.
                List<RecordFile> recordFiles = ProviderFactory.getSaasProvider().queryCloudRecords(params, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, recordFiles).sendToTarget();
                }
            }
        };

    }

    @Override
    public void queryStorageRecords(final QueryParams filter, final Handler handler) {

        // Always uses QueryType.All, whatever type name the filter carries. It also calls
        // RecordLoader directly, and RecordLoader posts to the handler.
        RecordLoader.getInstance().queryRecordFilesByStorage(filter.getDeviceId(), "" + filter.getChannelIndex(), filter.getStartTime(), filter.getEndTime(), RecordFile.QueryType.All, handler);
    }

    @Override
    public void queryMessageRecord(final QueryParams filter, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                // The VideoMessage the provider returns for this filter is posted as what=1.
                VideoMessage delFile = ProviderFactory.getSaasProvider().getRecord(filter, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, delFile).sendToTarget();
                }
            }
        };
    }

    @Override
    public int getCloudPageSize() {
        // Used as the count in queryCloudRecords.
        return 30;
    }

    @Override
    public int getDevicePageSize() {
        // Used for both the count and the end index in queryDeviceRecords, so changing it changes
        // the page size there.
        return 30;
    }


    /**
     * No setup is needed, because every method fetches the providers and RecordLoader on each
     * call.
     */
    @Override
    public void init(Context context) {

    }
}
