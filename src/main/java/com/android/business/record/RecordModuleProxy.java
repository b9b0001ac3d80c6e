/*
 * Singleton that wraps record-module calls in BaseRunnable tasks and reports results through a
 * BaseHandler. The messages are 1 for a mask or URL, 2 when there is no private cloud, 3 for a
 * page of records and 4 when a query is finished. The record module is fetched as the "record"
 * business module on demand and held only weakly, so it is looked up again once the reference is
 * cleared. The paged queries send the first page, then keep requesting the next page while a page
 * is full and the handler is not canceled, and finally send message 4.
 */
package com.android.business.record;

import android.text.TextUtils;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.device.IChannelModule;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.RecordInfo;
import com.android.business.exception.BusinessException;
import com.android.business.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 录像代理类，支持异步调用
 *
 * 回调消息：1 蒙版或回放地址结果，2 私有云标识查询失败，3 录像查询结果，4 录像查询结束
 */

public class RecordModuleProxy {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static RecordModuleProxy instance;

    /**
     * Held weakly, so the proxy does not keep the record module alive; getRecordModule restores it
     * after it is cleared.
     */
    private WeakReference<IRecordModule> mWRRecordModule;

    private RecordModuleProxy() {

    }

    public static RecordModuleProxy getInstance() {
        if (instance == null) {
            synchronized (RecordModuleProxy.class) {
                if (instance == null) {
                    instance = new RecordModuleProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached module while the weak reference still holds it. Otherwise it fetches
     * "record" through Util.getBusinessModule under the class lock and caches it weakly. On the
     * first call the reference is null, and the inner check picks up a reference that a racing
     * thread may already have set.
     */
    private IRecordModule getRecordModule() {
        IRecordModule mRecordModule = null;
        if (mWRRecordModule == null) {
            synchronized (RecordModuleProxy.class) {
                if (mWRRecordModule != null) {
                    mRecordModule = mWRRecordModule.get();
                }
                if (mRecordModule == null) {
                    mRecordModule = (IRecordModule) Util
                            .getBusinessModule("record");
                    mWRRecordModule = new WeakReference<IRecordModule>(mRecordModule);
                }
            }
        } else {
            mRecordModule = mWRRecordModule.get();
            if (mRecordModule == null) {
                synchronized (RecordModuleProxy.class) {
                    mRecordModule = (IRecordModule) Util
                            .getBusinessModule("record");
                    mWRRecordModule = new WeakReference<IRecordModule>(mRecordModule);
                }
            }
        }
        return mRecordModule;
    }

    /**
     * 异步查询录像记录
     *
     * @param chnlUuid  通道uuid
     * @param startTime 录像查询开始时间，UTC
     * @param endTime   录像结束时间，UTC
     * @param eventType 录像类型，参见RecordInfo.RecordEventType
     * @param handler
     */
    public void AsynQuery(final String chnlUuid, final long startTime, final long endTime,
            final RecordInfo.RecordEventType eventType,
            BaseHandler handler) {
        // Pages through device-local records with query, then queryNext.
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<RecordInfo> recordInfos = getRecordModule().query(chnlUuid,
                        startTime,
                        endTime,
                        eventType);
                // The handler is read after the first query. If it is null, no messages are sent
                // and no further pages are fetched.
                BaseHandler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(3, recordInfos)
                            .sendToTarget();
                    // A page of exactly MAX_ONCE_FIND_RECORD_COUNT records may have more after it,
                    // and a shorter page ends the loop. For example, pages of 15, 15 and 7 records
                    // give three message 3s and then message 4. If the total is a multiple of 15,
                    // the last request returns an empty page, which is still sent as message 3.
                    while (recordInfos.size() == IRecordModule.MAX_ONCE_FIND_RECORD_COUNT && !handler
                            .isCanceled()) {
                        recordInfos = getRecordModule().queryNext();
                        handler.obtainMessage(3, recordInfos)
                                .sendToTarget();
                    }
                    // Message 4 is also sent when cancellation stops the paging early.
                    handler.sendEmptyMessage(4);
                }
            }

        };
    }

    /**
     * 异步查询录像蒙版
     *
     * @param chnlUuid 通道uuid
     * @param year     指定年
     * @param month    指定月 从1-12
     * @param handle   回调消息句柄
     */
    public void AsynQueryMask(final String chnlUuid, final int year, final int month,
            BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean[] mask = getRecordModule().QueryMask(chnlUuid, year, month);
                // Posts through the handle passed in rather than through getHander.
                handle.obtainMessage(1, mask).sendToTarget();
            }
        };
    }

    /**
     * 清空查询到的所有录像
     *
     * @throws BusinessException
     */
    public void clear() throws BusinessException {
        // Runs on the calling thread, not in a task.
        getRecordModule().clear();
    }

    /**
     * 获取当前查询到的录像列表
     *
     * @return
     */
    public List<RecordInfo> getAllRecord() throws BusinessException {
        return getRecordModule().getAllRecord();
    }

    /**
     * 异步获取公有云录像回放地址
     *
     * @param recordId 公有云录像ID
     * @param handle   回调消息句柄
     */
    public void getPublicCloudUrl(final long recordId,
            BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                String result = getRecordModule().getPublicCloudUrl(recordId);
                handle.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 根据uuid获得录像记录
     *
     * @param uuid 录像的uuid
     * @return
     * @throws BusinessException
     */
    public RecordInfo getRecord(String uuid) throws BusinessException {
        return getRecordModule().getRecord(uuid);
    }

    /**
     * 异步根据录像类型查询录像，公有云优先于私有云，私有云优先于设备本地录像
     *
     * @param chnlUuid  通道uuid
     * @param startTime 录像查询开始时间，UTC
     * @param endTime   录像结束时间，UTC
     * @param eventType 录像类型，参见RecordInfo.RecordEventType
     * @param handler   handler
     */
    public void queryAuto(final String chnlUuid, final long startTime, final long endTime,
            final RecordInfo.RecordEventType eventType,
            BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                //尝试查询公有云录像
                IChannelModule channelModule = (IChannelModule) Util
                        .getBusinessModule("channel");
                // Public cloud is tried only when the channel's cloud storage state is Useing; a
                // null state skips it.
                ChannelInfo mainChannel =
                        channelModule.getChannelInfo(chnlUuid);
                List<RecordInfo> mRecordList = null;
                if (mainChannel.getCloudStorageState() != null
                        && mainChannel.getCloudStorageState() == ChannelInfo.CloudStorageState.Useing) {
                    mRecordList = getRecordModule().queryPlublicCloud(chnlUuid,
                            startTime,
                            endTime,
                            eventType);
                }
                //尝试查询私有云录像
                if (mRecordList == null || mRecordList.isEmpty()) {
                    // Private cloud is tried when the public query was skipped or found nothing,
                    // and only if a private-cloud id exists.
                    String privateCloudId = getRecordModule()
                            .queryPrivateCloudId(chnlUuid);
                    if (!TextUtils.isEmpty(privateCloudId)) {
                        mRecordList = getRecordModule()
                                .queryPrivateCloud(chnlUuid,
                                        privateCloudId,
                                        startTime,
                                        endTime,
                                        eventType);
                    }
                }
                //查询设备本地录像
                if (mRecordList == null || mRecordList.isEmpty()) {
                    // The device-local query is the last fallback.
                    mRecordList = getRecordModule().query(chnlUuid,
                            startTime,
                            endTime,
                            eventType);
                }

                BaseHandler handler = getHander();
                if (mRecordList != null && handler != null) {
                    // Only the first page from the chosen source is sent, because queryAuto does
                    // not page further. Message 4 then follows whenever a handler exists.
                    handler.obtainMessage(3, mRecordList).sendToTarget();
                }
                if (handler != null) {
                    handler.sendEmptyMessage(4);
                }
            }
        };

    }

    /**
     * 异步查询私有云录像
     *
     * @param chnlUuid  通道uuid
     * @param startTime 录像查询开始时间，UTC
     * @param endTime   录像结束时间，UTC
     * @param eventType 录像类型，参见RecordInfo.RecordEventType
     */
    public void queryPrivateCloud(final String chnlUuid, final long startTime,
            final long endTime,
            final RecordInfo.RecordEventType eventType,
            BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The id chooses the path: an empty or null id sends message 2 and no records.
                String privateCloudId = getRecordModule().queryPrivateCloudId(chnlUuid);
                BaseHandler handler = getHander();
                if (!TextUtils.isEmpty(privateCloudId)) {
                    List<RecordInfo> recordInfos = getRecordModule()
                            .queryPrivateCloud(chnlUuid, privateCloudId, startTime,
                                    endTime,
                                    eventType);
                    if (handler != null) {
                        handler.obtainMessage(3, recordInfos)
                                .sendToTarget();
                        // Applies the same full-page rule as AsynQuery, paging with
                        // queryPrivateCloundNext so the saved private-cloud id is reused.
                        while (recordInfos.size() == IRecordModule.MAX_ONCE_FIND_RECORD_COUNT && !handler
                                .isCanceled()) {
                            recordInfos = getRecordModule().queryPrivateCloundNext();
                            handler.obtainMessage(3, recordInfos)
                                    .sendToTarget();
                        }
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }

        };
    }

    /**
     * 查询私有云标识 私有云标识，查询录像时需要使用 此接口同步管用，上下文不保证一致，谨慎使用
     *
     * @param chnlUuid 通道uuid
     * @return private cloud id, 如果未找到指定二级设备或者本设备未绑定私有云，则返回空字符串
     */
    public String queryPrivateCloudId(String chnlUuid) throws BusinessException {
        return this.getRecordModule().queryPrivateCloudId(chnlUuid);
    }

    /**
     * 异步查询私有云录像蒙版
     *
     * @param chnlUuid 通道uuid
     * @param year     指定年
     * @param month    指定月 从1-12
     * @param handle   回调消息句柄
     */
    public void queryPrivateCloudMask(final String chnlUuid, final int year, final int month,
            BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                String privateCloudId = getRecordModule().queryPrivateCloudId(chnlUuid);
                if (TextUtils.isEmpty(privateCloudId)) {
                    // Here an empty id throws BusinessException(5002) inside doBusiness, instead
                    // of sending message 2 as queryPrivateCloud does.
                    throw new BusinessException(5002);
                }
                boolean[] mask = getRecordModule()
                        .queryPrivateCloudMask(chnlUuid,
                                privateCloudId, year,
                                month);
                // A null mask sends no message.
                if (mask != null) {
                    handle.obtainMessage(1, mask)
                            .sendToTarget();
                }
            }

        };
    }

    /**
     * 异步查询云存储录像
     *
     * @param chnlUuid  设备通道uuid
     * @param startTime 开始时间，UTC
     * @param endTime   结束时间，UTC
     * @param eventType 录像类型，参见RecordInfo.RecordEventType
     * @param handler   回调消息句柄
     */
    public void queryPublicCloud(final String chnlUuid,
            final long startTime,
            final long endTime,
            final RecordInfo.RecordEventType eventType,
            BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<RecordInfo> mRecordList = getRecordModule()
                        .queryPlublicCloud(chnlUuid,
                                startTime,
                                endTime,
                                eventType);
                BaseHandler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(3, mRecordList)
                            .sendToTarget();
                    // Pages with queryPublicCloundNext under the same full-page rule.
                    while (mRecordList.size() == IRecordModule.MAX_ONCE_FIND_RECORD_COUNT && !handler
                            .isCanceled()) {
                        mRecordList = getRecordModule().queryPublicCloundNext();
                        handler.obtainMessage(3, mRecordList)
                                .sendToTarget();
                    }
                    handler.sendEmptyMessage(4);
                }
            }

        };
    }

    /**
     * 异步查询云存储录像蒙版
     *
     * @param chnlUuid 设备通道uuid
     * @param year     指定年
     * @param month    指定月 从1-12
     * @param handle   回调消息句柄
     */
    public void queryPublicCloudMask(final String chnlUuid, final int year, final int month,
            BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean[] mask = getRecordModule().queryPublicCloudMask(chnlUuid,
                        year,
                        month);
                // Posts through the handle passed in, as AsynQueryMask does.
                handle.obtainMessage(1, mask).sendToTarget();
            }

        };
    }

}
