/*
 * Runs record lookups against the platform service for one channel at a time and keeps the last
 * query's parameters so later "next" calls can keep paging. Each of query, queryPlublicCloud and
 * queryPrivateCloud does the same steps. It resolves the channel through the channel module and
 * saves the channel, event type, record type and time window. It then fetches up to
 * MAX_ONCE_FIND_RECORD_COUNT records, replaces mRecordList with them, and moves mStartTime past
 * the last record's end. The matching next method reuses that saved state and appends to
 * mRecordList, so it must follow its own first query. init must run first to obtain channelModule
 * and platformService, while the mask and URL lookups only pass their arguments through.
 */
package com.android.business.record;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.device.IChannelModule;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.exception.BusinessException;
import com.android.business.platformservice.IPlatformService;
import com.android.business.platformservice.PlatformServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像查询接口
 * 保存录像请求条件，支持异步模式下对录像查询结果的分页
 */

public class RecordModuleImpl extends BusinessModule implements IRecordModule {

    /**
     * 平台接口服务
     */
    private IPlatformService platformService;

    /**
     * 查询到的录像列表
     */
    private ArrayList<RecordInfo> mRecordList = new ArrayList<RecordInfo>();

    /**
     * 互斥锁
     */
    private byte[] mThreadLock = new byte[0];

    /**
     * This class never changes it, so every request passes offset 0; paging moves forward through
     * mStartTime instead of an offset.
     */
    private int mBaseIndex = 0;

    /**
     * Channel from the latest first query. The next methods dereference it, so calling one before
     * any first query throws NullPointerException.
     */
    private ChannelInfo mChnlInfo = null;

    /**
     * Private-cloud id saved by queryPrivateCloud. queryPrivateCloundNext sends it as the first
     * device argument and also stamps it on each record through setIhgSN.
     */
    private String mSubDeviceId = null;

    /**
     * The event filter and record type saved by the latest first query; the next methods pass them
     * on unchanged.
     */
    private RecordInfo.RecordEventType mEventType = RecordInfo.RecordEventType.All;

    /**
     * Moving lower bound of the window; each returned page pushes it past that page's last record.
     */
    private long mStartTime = 0;

    /**
     * Upper bound of the window; it stays fixed for the whole paged query.
     */
    private long mEndTime = 0;

    private RecordInfo.RecordType mRecordType;

    /**
     * 通道接口
     */
    private IChannelModule channelModule = null;

    public RecordModuleImpl(BusinessContext businessContext) {
        super(businessContext);

    }

    @Override
    public boolean[] QueryMask(String chnlUuid, int year, int month)
            throws BusinessException {
        // The channel is identified by its device serial and its index as text, so index 2 is sent
        // as "2".
        ChannelInfo channel = channelModule.getChannelInfo(chnlUuid);
        boolean[] result = platformService.queryRecordMask(channel.getDeviceSnCode(),
                String.valueOf(channel.getIndex()),
                year,
                month);
        return result;
    }

    @Override
    public void clear() throws BusinessException {
        // Uses the same lock the query methods hold while filling the list.
        synchronized (mThreadLock) {
            mRecordList.clear();
        }
    }

    @Override
    public List<RecordInfo> getAllRecord() throws BusinessException {
        if (mRecordList == null) {
            throw new BusinessException(9);
        }
        // Returns a copy made under the lock, so a caller can iterate over it while a paging
        // thread appends.
        ArrayList<RecordInfo> list = new ArrayList<RecordInfo>();
        synchronized (mThreadLock) {
            for (RecordInfo i : mRecordList) {
                list.add(i);
            }
        }
        return list;
    }

    @Override
    public String getPublicCloudUrl(long recordId) throws BusinessException {
        String url = platformService.getPublicCloudUrl(recordId);
        return url;
    }

    @Override
    public RecordInfo getRecord(String uuid) throws BusinessException {
        if (mRecordList == null) {
            throw new BusinessException(9);
        }

        // Linear search by record uuid; the first match is returned, and no match falls through to
        // BusinessException(5).
        synchronized (mThreadLock) {
            for (RecordInfo i : mRecordList) {
                if (i.getUuid().equals(uuid)) {
                    return i;
                }
            }
        }
        throw new BusinessException(5);
    }

    @Override
    public boolean init() {
        // Takes the "channel" module from the same business context and the shared platform
        // service instance; every query method depends on both.
        channelModule = (IChannelModule) getBusinessContext().getBusinessModule("channel");
        platformService = PlatformServiceFactory.createPlatFormService();
        return false;
    }

    @Override
    public List<RecordInfo> query(String channelUuid, long startTime, long endTime,
            RecordInfo.RecordEventType eventType) throws BusinessException {
        // Starts a new device-local paging run whose window begins at startTime.
        mChnlInfo = channelModule.getChannelInfo(channelUuid);
        mEventType = eventType;
        mRecordType = RecordInfo.RecordType.DeviceLocal;
        mStartTime = startTime;
        mEndTime = endTime;
        ArrayList<RecordInfo> recordList = platformService.queryRecord(mChnlInfo.getDeviceSnCode(),
                String.valueOf(mChnlInfo.getIndex()),
                startTime,
                endTime,
                eventType,
                mRecordType,
                mBaseIndex,
                MAX_ONCE_FIND_RECORD_COUNT);

        if (recordList != null && recordList.size() > 0) {
            // The next page starts 1000 after the last record's end time, so that record is not
            // fetched again. For example, a last end of 5000 sets the next start to 6000.
            mStartTime = recordList.get(recordList.size() - 1).getEndTime() + 1000;
        }

        // A null result becomes an empty list, so the caller, and any loop that checks page size,
        // always gets a list.
        if (recordList == null) {
            recordList = new ArrayList<RecordInfo>();
        }

        synchronized (mThreadLock) {
            // A first query replaces earlier results, whereas the next methods append to them.
            mRecordList.clear();
            for (RecordInfo r : recordList) {
                r.setChnlUuid(channelUuid);
                mRecordList.add(r);
            }
        }

        return recordList;
    }

    @Override
    public List<RecordInfo> queryNext() throws BusinessException {
        // Continues from mStartTime, using the channel, filters and end time saved by the most
        // recent first query, whichever kind it was.
        ArrayList<RecordInfo> recordList = platformService.queryRecord(mChnlInfo.getDeviceSnCode(),
                String.valueOf(mChnlInfo.getIndex()),
                mStartTime,
                mEndTime,
                mEventType,
                mRecordType,
                mBaseIndex,
                MAX_ONCE_FIND_RECORD_COUNT);

        if (recordList != null && recordList.size() > 0) {
            mStartTime = recordList.get(recordList.size() - 1).getEndTime() + 1000;
        }

        synchronized (mThreadLock) {
            if (recordList == null) {
                recordList = new ArrayList<RecordInfo>();
            }
            for (RecordInfo r : recordList) {
                // Stamps each record with the saved channel's own uuid, because no argument is
                // passed here.
                r.setChnlUuid(mChnlInfo.getUuid());
                mRecordList.add(r);
            }
        }
        return recordList;
    }

    @Override
    public List<RecordInfo> queryPlublicCloud(String channelUuid, long startTime, long endTime,
            RecordInfo.RecordEventType eventType) throws BusinessException {
        mChnlInfo = channelModule.getChannelInfo(channelUuid);
        mEventType = eventType;
        mRecordType = RecordInfo.RecordType.PublicCloud;
        mStartTime = startTime;
        mEndTime = endTime;

        // Public cloud uses queryCloudRecord, which takes no record type.
        ArrayList<RecordInfo> recordList = platformService.queryCloudRecord(mChnlInfo.getDeviceSnCode(),
                String.valueOf(mChnlInfo.getIndex()),
                startTime,
                endTime,
                mEventType,
                mBaseIndex,
                MAX_ONCE_FIND_RECORD_COUNT);
        if (recordList == null) {
            recordList = new ArrayList<RecordInfo>();
        }

        if (recordList != null && recordList.size() > 0) {
            mStartTime = recordList.get(recordList.size() - 1).getEndTime() + 1000;
        }

        synchronized (mThreadLock) {
            mRecordList.clear();
            for (RecordInfo r : recordList) {
                r.setChnlUuid(channelUuid);
                mRecordList.add(r);
            }
        }
        return recordList;
    }

    @Override
    public List<RecordInfo> queryPrivateCloud(String chnlUuid, String privateCloudId,
            long startTime, long endTime,
            RecordInfo.RecordEventType eventType) throws BusinessException {
        mChnlInfo = channelModule.getChannelInfo(chnlUuid);
        mSubDeviceId = privateCloudId;
        mEventType = eventType;
        mRecordType = RecordInfo.RecordType.PrivateCloud;
        mStartTime = startTime;
        mEndTime = endTime;

        // Private-cloud requests shift the identifiers: the private-cloud id goes where device
        // queries send the serial, and the serial goes where they send the channel index.
        ArrayList<RecordInfo> recordList = platformService.queryRecord(mSubDeviceId,
                mChnlInfo.getDeviceSnCode(),
                startTime,
                endTime,
                eventType,
                mRecordType,
                mBaseIndex,
                MAX_ONCE_FIND_RECORD_COUNT);

        if (recordList != null && recordList.size() > 0) {
            mStartTime = recordList.get(recordList.size() - 1).getEndTime() + 1000;
        }

        synchronized (mThreadLock) {
            mRecordList.clear();
            if (recordList == null) {
                recordList = new ArrayList<RecordInfo>();
            }
            for (RecordInfo r : recordList) {
                r.setChnlUuid(chnlUuid);
                // Each record also carries the private-cloud id it came from.
                r.setIhgSN(privateCloudId);
                mRecordList.add(r);
            }
        }
        return recordList;
    }

    @Override
    public String queryPrivateCloudId(String chnlUuid) throws BusinessException {
        ChannelInfo channel = channelModule
                .getChannelInfo(chnlUuid);
        // The proxy treats an empty or null result as meaning no private cloud is bound.
        String result = platformService.isPrivateCloudAbility(channel.getDeviceSnCode());
        return result;
    }

    @Override
    public boolean[] queryPrivateCloudMask(String chnlUuid, String privateCloudId,
            int year, int month) throws BusinessException {
        ChannelInfo channel = channelModule.getChannelInfo(chnlUuid);
        // Uses the same argument shift as queryPrivateCloud: the private-cloud id comes first and
        // the device serial second.
        return platformService.queryRecordMask(privateCloudId,
                channel.getDeviceSnCode(),
                year,
                month);
    }

    @Override
    public List<RecordInfo> queryPrivateCloundNext() throws BusinessException {
        // Relies on queryPrivateCloud having set mSubDeviceId and mChnlInfo.
        ArrayList<RecordInfo> recordList = platformService.queryRecord(mSubDeviceId,
                mChnlInfo.getDeviceSnCode(),
                mStartTime,
                mEndTime,
                mEventType,
                mRecordType,
                mBaseIndex,
                MAX_ONCE_FIND_RECORD_COUNT);

        if (recordList != null && recordList.size() > 0) {
            mStartTime = recordList.get(recordList.size() - 1).getEndTime() + 1000;
        }

        synchronized (mThreadLock) {
            if (recordList == null) {
                recordList = new ArrayList<RecordInfo>();
            }
            for (RecordInfo r : recordList) {
                r.setChnlUuid(mChnlInfo.getUuid());
                r.setIhgSN(mSubDeviceId);
                mRecordList.add(r);
            }
        }
        return recordList;
    }

    @Override
    public boolean[] queryPublicCloudMask(String chnlUuid, int year, int month)
            throws BusinessException {
        ChannelInfo channel = channelModule.getChannelInfo(chnlUuid);
        // The cloud mask is requested by device serial and channel index, like the device-local
        // mask.
        boolean[] result = platformService.queryCloudRecordMask(channel.getDeviceSnCode(),
                String.valueOf(channel.getIndex()),
                year,
                month);
        return result;
    }

    @Override
    public List<RecordInfo> queryPublicCloundNext() throws BusinessException {
        // Reuses the event type and window saved by the latest first query; if that query was not
        // queryPlublicCloud, it continues with that query's channel and times.
        ArrayList<RecordInfo> recordList = platformService.queryCloudRecord(mChnlInfo
                        .getDeviceSnCode(),
                String.valueOf(mChnlInfo.getIndex()),
                mStartTime,
                mEndTime,
                mEventType,
                mBaseIndex,
                MAX_ONCE_FIND_RECORD_COUNT);

        if (recordList != null && recordList.size() > 0) {
            mStartTime = recordList.get(recordList.size() - 1).getEndTime() + 1000;
        }

        synchronized (mThreadLock) {
            if (recordList == null) {
                recordList = new ArrayList<RecordInfo>();
            }
            for (RecordInfo r : recordList) {
                r.setChnlUuid(mChnlInfo.getUuid());
                mRecordList.add(r);
            }
        }
        return recordList;
    }

    @Override
    public boolean uninit() {
        return false;
    }

}
