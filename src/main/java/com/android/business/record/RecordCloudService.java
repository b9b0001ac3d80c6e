package com.android.business.record;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.device.ChannelModuleProxy;
import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;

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
}
