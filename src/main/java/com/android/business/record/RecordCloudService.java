package com.android.business.record;

import android.text.TextUtils;

import com.android.business.api.BusinessProviderHolder;
import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Record queries of the record calendar, by device serial number and channel index, through the
 * business record module. Answers on the handler with what 1 and the result in obj, or what 2 with
 * the error code in arg1.
 */
public class RecordCloudService {
    private static volatile RecordCloudService instance;

    private RecordCloudService() {
    }

    public static RecordCloudService getInstance() {
        if (instance == null) {
            synchronized (RecordCloudService.class) {
                if (instance == null) {
                    instance = new RecordCloudService();
                }
            }
        }
        return instance;
    }

    /**
     * The days of the month (1 to 12) on which the channel's device recorded; obj is boolean[],
     * one entry per day.
     */
    public void queryChannelRecordMonth(final String deviceSnCode, final String channelIndex, final int year,
                                        final int month, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                ChannelInfo channel = ChannelModuleProxy.getInstance().getChannelByIndex(deviceSnCode, Integer.parseInt(channelIndex));
                if (channel == null) {
                    throw new BusinessException(9);
                }
                RecordModuleProxy.getInstance().AsynQueryMask(channel.getUuid(), year, month, handler);
            }
        };
    }

    /**
     * Deletes the channel's cloud records with these ids; obj is true when the cloud took the
     * request. The ids alone name the records, so no record type is sent.
     */
    public void deleteRecords(final String channelUuid, final List<Long> recordIds, final String channelId,
                              final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                ChannelInfo channel = ChannelModuleProxy.getInstance().getChannel(channelUuid);
                boolean done;
                try {
                    done = BusinessProviderHolder.getInstance().deleteCloudRecord(recordIds, channel.getDeviceSnCode(), channelId, null);
                } catch (com.android.business.i.BusinessException e) {
                    throw new BusinessException(e.code, e);
                }
                BaseHandler target = getHander();
                if (target != null) {
                    target.obtainMessage(1, done).sendToTarget();
                }
            }
        };
    }

    private static IPlatformService platform() {
        return PlatformServiceFactory.createPlatFormService();
    }

    /**
     * The record list items of these records of the channel: id, time span, file name and
     * thumbnail of each record, with the channel's serial number, index and encryption.
     */
    private static List<ChannelInfo> toRecordItems(List<RecordInfo> records, String deviceSnCode, String channelIndex)
            throws BusinessException {
        ChannelInfo channel = ChannelModuleProxy.getInstance().getChannelByIndex(deviceSnCode, Integer.parseInt(channelIndex));
        List<ChannelInfo> items = new ArrayList<ChannelInfo>();
        if (records == null) {
            return items;
        }
        for (RecordInfo record : records) {
            ChannelInfo item = new ChannelInfo();
            item.setRecordId(String.valueOf(record.getId()));
            item.setStartTime(record.getStartTime());
            item.setEndTime(record.getEndTime());
            item.setFileName(record.getFileName());
            item.setThumbUrl(record.getBackgroudThumbUrl());
            item.setDeviceSnCode(deviceSnCode);
            item.setIndex(Integer.parseInt(channelIndex));
            if (channel != null) {
                item.setEncrypt(channel.getEncrypt());
                item.setName(channel.getName());
            }
            items.add(item);
        }
        return items;
    }

    /**
     * One page (at most IRecordModule.MAX_ONCE_FIND_RECORD_COUNT) of the channel's cloud records
     * from start to end (ms); obj is the list of record items. The next page starts after the
     * last record's end.
     */
    public void queryCloudRecords(final String deviceSnCode, final String channelIndex, final long start,
                                  final long end, ChannelInfo.MessageSourceType type, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<RecordInfo> records = platform().queryCloudRecord(deviceSnCode, channelIndex, start, end,
                        RecordInfo.RecordEventType.All, 0, IRecordModule.MAX_ONCE_FIND_RECORD_COUNT);
                handler.obtainMessage(1, toRecordItems(records, deviceSnCode, channelIndex)).sendToTarget();
            }
        };
    }

    /** One page of the records on the channel's SD card from start to end (ms); obj is the list of record items. */
    public void queryDeviceRecords(final String deviceSnCode, final String channelIndex, final long start,
                                   final long end, ChannelInfo.MessageSourceType type, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<RecordInfo> records = platform().queryRecord(deviceSnCode, channelIndex, start, end,
                        RecordInfo.RecordEventType.All, RecordInfo.RecordType.DeviceLocal, 0,
                        IRecordModule.MAX_ONCE_FIND_RECORD_COUNT);
                handler.obtainMessage(1, toRecordItems(records, deviceSnCode, channelIndex)).sendToTarget();
            }
        };
    }

    /**
     * One page of the records the device keeps on its private (local) cloud from start to end
     * (ms); obj is the list of record items, empty when the device has no private cloud.
     */
    public void queryLocalRecords(final String deviceSnCode, final String channelIndex, final long start,
                                  final long end, ChannelInfo.MessageSourceType type, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String privateCloudId = platform().isPrivateCloudAbility(deviceSnCode);
                List<RecordInfo> records = null;
                if (!TextUtils.isEmpty(privateCloudId)) {
                    // The private cloud takes its own id first and the device's serial number second.
                    records = platform().queryRecord(privateCloudId, deviceSnCode, start, end,
                            RecordInfo.RecordEventType.All, RecordInfo.RecordType.PrivateCloud, 0,
                            IRecordModule.MAX_ONCE_FIND_RECORD_COUNT);
                }
                handler.obtainMessage(1, toRecordItems(records, deviceSnCode, channelIndex)).sendToTarget();
            }
        };
    }

    /**
     * The days with records in the month of the day from startSeconds to endSeconds: the cloud
     * records for the cloud types, the SD card records for DeviceAll; obj is the month's per-day
     * flags.
     */
    public void queryRecordDays(final String channelIndex, final long startSeconds, long endSeconds,
                                final String deviceSnCode, final ChannelInfo.MessageSourceType type,
                                final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(startSeconds * 1000L);
                int year = day.get(Calendar.YEAR);
                int month = day.get(Calendar.MONTH) + 1;
                boolean[] days = type == ChannelInfo.MessageSourceType.DeviceAll
                        ? platform().queryRecordMask(deviceSnCode, channelIndex, year, month)
                        : platform().queryCloudRecordMask(deviceSnCode, channelIndex, year, month);
                handler.obtainMessage(1, days).sendToTarget();
            }
        };
    }

    /** The days of the month (1 to 12) with cloud records of the channel; obj is boolean[], one entry per day. */
    public void queryCloudRecordMonth(final String deviceSnCode, final String channelIndex, final int year,
                                      final int month, ChannelInfo.MessageSourceType type, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                handler.obtainMessage(1, platform().queryCloudRecordMask(deviceSnCode, channelIndex, year, month)).sendToTarget();
            }
        };
    }

    /**
     * The days of the month (1 to 12) with records on the device's private cloud; obj is
     * boolean[], one entry per day, or null when the device has no private cloud.
     */
    public void queryDeviceRecordMonth(final String deviceSnCode, final int year, final int month,
                                       final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String privateCloudId = platform().isPrivateCloudAbility(deviceSnCode);
                boolean[] days = TextUtils.isEmpty(privateCloudId) ? null
                        : platform().queryRecordMask(privateCloudId, deviceSnCode, year, month);
                handler.obtainMessage(1, days).sendToTarget();
            }
        };
    }
}
