/*
 * Exposes the channel business module through a single shared proxy that callers reach with
 * getInstance(). Every call first resolves the module through getChannelModule(), which caches it
 * in a weak reference and looks it up again by the name "channel" whenever the cached object is
 * missing. The synchronous methods return the module's result directly and let BusinessException
 * reach the caller. The handler-based methods wrap one module call in an anonymous BaseRunnable
 * built around the caller's BaseHandler. On success they post a message with what = 1, carrying
 * the result as obj, in arg1, or with no payload.
 */
package com.android.business.device;

import com.android.business.Business;
import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.entity.AlarmPlanConfigInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ChannelPTZInfo;
import com.android.business.entity.ChannelPanoPTZInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.PublicLiveInfo;
import com.android.business.entity.RecordPlanInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.entity.ShareInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategiesElement;
import com.android.business.exception.BusinessException;
import com.android.business.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通道业务组件的静态代理类,由开发者代码直接调用此类方法,在此类中按名称获取真正的业务逻辑组件并调用其方法
 */
public class ChannelModuleProxy {

    /**
     * Private so the only instance is the one created by the nested Instance holder; callers must
     * go through getInstance().
     */
    private ChannelModuleProxy() {
    }

    /**
     * Returns the cached module when its weak referent is still alive, otherwise fetches it again
     * by name and re-caches it. The locked paths write the field under the ChannelModuleProxy
     * class lock. The final unlocked fallback also rewrites the field.
     */
    private IChannelModule getChannelModule() {
        IChannelModule reTurn = null;
        if (mWRChannelModule == null) {
            synchronized (ChannelModuleProxy.class) {
                if (mWRChannelModule == null) {
                    // Runs only when the field is still null once the lock is held. If another
                    // thread filled the field between the outer check and the lock, this block is
                    // skipped and reTurn stays null for the fallback below to handle.
                    reTurn = (IChannelModule) Util.getBusinessModule("channel");
                    mWRChannelModule = new WeakReference<IChannelModule>(reTurn);
                }
            }
        } else {
            // The field is set but the weak referent may already have been collected. In that case
            // get() yields null and the module is fetched again under the lock.
            reTurn = mWRChannelModule.get();
            if (reTurn == null) {
                synchronized (ChannelModuleProxy.class) {
                    reTurn = (IChannelModule) Util.getBusinessModule("channel");
                    mWRChannelModule = new WeakReference<IChannelModule>(reTurn);
                }
            }
        }

        // Catches every path that ended without a module. Example: thread A sees the field as
        // null, but thread B sets it before A takes the lock, so A skips the inner fetch with
        // reTurn still null and fetches again here. A lookup that itself returned null also gets
        // one more try here.
        if (reTurn == null) {
            reTurn = (IChannelModule) Util.getBusinessModule("channel");
            mWRChannelModule = new WeakReference<IChannelModule>(reTurn);
        }
        return reTurn;
    }

    /**
     * Held weakly, so this proxy does not keep the channel module alive; it can be collected and
     * is looked up again on the next call.
     */
    private WeakReference<IChannelModule> mWRChannelModule;

    /**
     * 单例对象实例
     *
     * @return ChannelModuleProxy 实例
     */
    public static ChannelModuleProxy getInstance() {
        // The Instance holder class is initialised on the first call here, and JVM class
        // initialisation guarantees that exactly one ChannelModuleProxy is created, without
        // explicit locking.
        return Instance.instance;
    }

    /**
     * 单例持有相，实现单例在外部无法被实例化
     */
    private static class Instance {
        /**
         * Created during Instance's class initialisation, which happens on the first getInstance()
         * call.
         */
        static ChannelModuleProxy instance = new ChannelModuleProxy();
    }

    /**
     * 设置通道名称 <p>
     * 对应方法 {@link IChannelModule#setChannelName(String, String)}
     */
    public void AsynSetName(final String uuid, final String strName, BaseHandler handle) {
        // Every handler-based method follows this pattern. The anonymous BaseRunnable is
        // constructed with the handler and is neither stored nor started here. Running doBusiness
        // and handling a thrown BusinessException are left to BaseRunnable itself.
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                getChannelModule().setChannelName(uuid, strName);
                // Reads the channel back after the rename so the handler receives the module's
                // current ChannelInfo rather than a locally patched copy.
                ChannelInfo info = getChannelModule().getChannelInfo(uuid);
                if (info != null) {
                    // Sent only when the lookup finds the channel; if getChannelInfo returns null,
                    // the name is still set but the handler gets no message from this method.
                    handle.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    /**
     * 设置通道报警音效 <p>
     * 对应方法 {@link IChannelModule#setAlarmEffect(String, int)}
     */
    public void AsynSetAlarmEffect(final int effect, final String uuid, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                getChannelModule().setAlarmEffect(uuid, effect);
                // Success carries no payload; reaching this line means setAlarmEffect returned
                // without throwing.
                handle.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 设置通道背景图 <p>
     * 对应方法 {@link IChannelModule#setChannelBackgroudImg(String, byte[])}
     */
    public void AsynSetBackgroudImg(final String uuid, final byte[] data, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                getChannelModule().setChannelBackgroudImg(uuid, data);
                ChannelInfo info = getChannelModule().getChannelInfo(uuid);
                if (info != null) {
                    // As with the rename, the message is posted only when the re-read ChannelInfo
                    // is non-null.
                    handle.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    /**
     * 获取通道报警音效 <p>
     * 对应方法 {@link IChannelModule#getAlarmEffect(String)}
     */
    public void AsynGetAlarmEffect(final String uuid, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                int effect = getChannelModule().getAlarmEffect(uuid);
                // The effect value travels in arg1 (arg2 is 0) rather than in obj, so receivers
                // must read msg.arg1 for this message.
                handle.obtainMessage(1, effect, 0).sendToTarget();
            }
        };
    }

    /**
     * 设置通道镜像<p>
     * 对应方法 {@link IChannelModule#setOverturn(String, boolean)}
     *
     * @param uuid     通道uuid
     * @param overturn {@code true}镜像,{@code false}正常
     */
    public void AsynSetOverturnState(final String uuid, final boolean overturn,
                                     BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                getChannelModule().setOverturn(uuid, overturn);
                handle.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 获取通道镜像状态<p>
     * 对应方法 {@link IChannelModule#isOverturn(String)}
     *
     * @param uuid 通道uuid
     */
    public void AsynGetOverturnState(final String uuid, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean info = getChannelModule().isOverturn(uuid);
                // The boolean is boxed to a Boolean and carried in obj, not in arg1.
                handle.obtainMessage(1, info).sendToTarget();
            }
        };
    }

    /**
     * 获取通道的实时播放地址,默认请求P2P流
     */
    public void AsynGetRealPlayAddress(final String chnlUuid, final int streamType,
                                       final int encrypt, BaseHandler handler) {
        // Convenience overload that always requests the P2P stream type and delegates everything
        // else unchanged.
        AsynGetRealPlayAddress(chnlUuid, streamType, encrypt, ChannelInfo.StreamType.P2P, handler);
    }

    /**
     * 获取通道的实时播放地址InParam {@link IChannelModule#getRealPlayAddress(String, int, int, ChannelInfo.StreamType)}
     */
    public void AsynGetRealPlayAddress(final String chnlUuid, final int streamType,
                                       final int encrypt, ChannelInfo.StreamType type, BaseHandler handler) {
        new BaseRunnable(handler) {

            public void doBusiness() throws BusinessException {
                String snapUrl = getChannelModule().getRealPlayAddress(chnlUuid, streamType, encrypt,
                        type);
                // Unlike most methods here, this one posts through getHander() and skips sending
                // when it returns null, so a missing handler means the address is fetched and
                // silently dropped.
                BaseHandler hander = getHander();
                if (null != hander)
                    hander.obtainMessage(1, snapUrl).sendToTarget();

            };
        };
    }

    /**
     * 获取通道对讲地址<p>
     * 对应方法  {@link IChannelModule#getTalkPlayAddress(String, int)}
     *
     * @param chnlUuid 通道uuid
     * @param encrypt  加密
     */
    public void AsynGetTalkPlayAddress(final String chnlUuid, final int encrypt, BaseHandler handler) {
        new BaseRunnable(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                String talkPlayAddress = getChannelModule().getTalkPlayAddress(chnlUuid, encrypt);
                BaseHandler hander = getHander();
                // The address string, possibly null if the module returns null, is carried as obj.
                if (null != hander)
                    hander.obtainMessage(1, talkPlayAddress).sendToTarget();
            }
        };
    }

    /**
     * 获取通道对讲地址 <p>
     * <dl>
     * <dt><b>Parameters:</b></dt>
     * <dd>chnlUuid: 通道uuid</dd>
     * <dd>encrypt: 加密 忽略</dd>
     * <dd>type 播放请求类型, TCP:请求tcp流,P2P请求公网P2P流</dd>
     * </dl>
     * <b>See:</b> {@link IChannelModule#getTalkPlayAddress(String, int, ChannelInfo.StreamType)}
     */
    public void AsynGetTalkPlayAddress(final String chnlUuid, final int encrypt,
                                       final ChannelInfo.StreamType type, BaseHandler handler) {
        new BaseRunnable(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                // Same flow as the two-argument overload, but with the caller's stream type
                // forwarded to the module.
                String talkPlayAddress = getChannelModule().getTalkPlayAddress(chnlUuid, encrypt,
                        type);
                BaseHandler hander = getHander();
                if (null != hander)
                    hander.obtainMessage(1, talkPlayAddress).sendToTarget();
            }
        };
    }

    /**
     * 获取通道录像回放播放地址,默认请求P2P流 <p>
     * <dl>
     * <dt><b>Parameters:</b></dt>
     * <dd>chnlUuid: 通道UUID</dd>
     * <dd>encrypt: 加密</dd>
     * </dl>
     */
    public void AsynGetRecordPlayAddressByTime(final String chnlUuid, final String recordUuid,
                                               final long startTime, final long endTime, final int encrypt, BaseHandler handler) {
        // Defaults the stream type to P2P and forwards the time range and encrypt flag unchanged
        // to the full overload.
        AsynGetRecordPlayAddressByTime(chnlUuid, recordUuid, startTime, endTime, encrypt,
                ChannelInfo.StreamType.P2P, handler);
    }

    /**
     * 获取通道录像回放播放地址 * <p>
     * <dl>
     * <dt><b>Parameters:</b></dt>
     * <dd>chnlUuid: 通道UUID</dd>
     * <dd>encrypt: 加密</dd>
     * <dd>type 播放请求类型, TCP:请求tcp流,P2P请求公网P2P流</dd>
     * </dl>
     * <br/>* <b>See:</b> {@link IChannelModule#getRecordPlayAddressByTime(String, String, long, long, int, ChannelInfo.StreamType)}
     */
    public void AsynGetRecordPlayAddressByTime(final String chnlUuid, final String recordUuid,
                                               final long startTime, final long endTime, final int encrypt, final ChannelInfo.StreamType type, BaseHandler handler) {
        new BaseRunnable(handler) {

            public void doBusiness() throws BusinessException {
                // The start and end times are passed through as given. Their unit and any range
                // checks belong to the module.
                String snapUrl = getChannelModule().getRecordPlayAddressByTime(chnlUuid, recordUuid,
                        startTime, endTime, encrypt, type);
                BaseHandler hander = getHander();
                if (null != hander)
                    hander.obtainMessage(1, snapUrl).sendToTarget();

            };
        };
    }

    /**
     * 获取通道录像回放 文件名回放 回根据回放Bean里面的信息获取取相应的回放URL <p>
     * <dl>
     * <dt><b>Parameters:</b></dt>
     * <dd>encrypt: 加密 无用参数</dd>
     * </dl>
     * {@link IChannelModule#getRecordPlayAddressByFilename(String, String, int)}
     */
    public void AsynGetRecordPlayAddressByFilename(final String chnlUuid, final String fileName,
                                                   final int encrypt, BaseHandler handler) {
        new BaseRunnable(handler) {

            @Override
            public void doBusiness() throws BusinessException {
                // The encrypt value is forwarded as is, even though the Javadoc describes it as
                // unused.
                String recordAddress = getChannelModule().getRecordPlayAddressByFilename(chnlUuid,
                        fileName, encrypt);
                BaseHandler hander = getHander();
                if (null != hander)
                    hander.obtainMessage(1, recordAddress).sendToTarget();
            }
        };
    }

    /**
     * 获取所有的通道信息列表 {@link IChannelModule#getAllChannelInfoList()}
     *
     * @return 所有通道信息列表对象
     */
    public ArrayList<ChannelInfo> getAllChannelList() throws BusinessException {
        // The cast requires the module to return an ArrayList. Any other List implementation makes
        // this throw ClassCastException instead of BusinessException.
        return (ArrayList<ChannelInfo>) this.getChannelModule().getAllChannelInfoList();
    }

    /**
     * 先刷新设备信息列表,再获取所有的通道信息列表
     *
     * @param handle 返回所有通道信息列表
     */
    public void asynGetAllChannelList(BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                ((IDeviceModule) Business.getInstance().getBusinessContext().getBusinessModule("device"))
                        .refreshDeviceInfoList();
                // Reached only after refreshDeviceInfoList returns, so the channel list reflects
                // the refreshed devices. If the refresh throws, no list is read and no message is
                // posted.
                ArrayList<ChannelInfo> channelList = getAllChannelList();
                handle.obtainMessage(1, channelList).sendToTarget();
            }
        };
    }


    /**
     * 根据一个设备的SN编号获取该设备下的所有通道列表 <p>
     * 对应方法 {@link IChannelModule#getChannelInfoList(String)}
     *
     * @param deviceSNCode 设备SN编码
     * @return 设备通道信息列表
     */
    public ArrayList<ChannelInfo> getChannelList(String deviceSNCode) throws BusinessException {
        // The same ArrayList cast requirement as getAllChannelList applies to the module's
        // per-device result.
        return (ArrayList<ChannelInfo>) this.getChannelModule().getChannelInfoList(deviceSNCode);
    }

    /**
     * 根据通道状态获取通道列表 <p>
     *
     * @param state 当前状态的通道
     * @return 设备通道信息列表
     * {@link IChannelModule#getChannelInfoListByState(ChannelInfo.ChannelState)}
     */
    public ArrayList<ChannelInfo> getChannelListByState(ChannelInfo.ChannelState state) throws BusinessException {
        // The filter by state is done by the module; this only casts its result, so a
        // non-ArrayList result fails the cast.
        return (ArrayList<ChannelInfo>) this.getChannelModule().getChannelInfoListByState(state);
    }

    /**
     * 根据一个设备的SN编号和通道号获取设备通道对象<p>
     * 对应方法 {@link IChannelModule#getChannelInfoByIndex(String, int)}
     *
     * @param deviceSNCode 设备SN编码
     * @param chnlIndex    通道index
     * @return 通道对象
     */
    public ChannelInfo getChannelByIndex(String deviceSNCode, int chnlIndex) throws BusinessException {
        // Synchronous pass-through; the device SN and channel index are forwarded unchanged, and a
        // missing channel is whatever the module returns.
        return this.getChannelModule().getChannelInfoByIndex(deviceSNCode, chnlIndex);
    }

    /**
     * 得到设备SDCard 状态
     * <p>
     * 对应方法 {@link IChannelModule#hasSDCardError()}</p>
     *
     * @return {@code true}有错误, {@code false}无错误
     */
    public boolean isSDCardError() throws BusinessException {
        // Synchronous, and on the calling thread; it does not go through a handler.
        return this.getChannelModule().hasSDCardError();
    }

    /**
     * 恢复指定通道的 SDCard <p>
     * 对应方法 {@link IChannelModule#recoverSdcard(String)}
     *
     * @param channelUUID 通道uuid
     */
    public void AsynRecoverSdcard(final String channelUUID, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                ChannelInfo.FormatSdcardResult status = getChannelModule().recoverSdcard(channelUUID);
                // The FormatSdcardResult enum value is carried as obj for the receiver to inspect.
                handle.obtainMessage(1, status).sendToTarget();
            }
        };
    }

    /**
     * 分享设备 <p>
     * 对应方法  {@link IChannelModule#shareDevice(String, ArrayList)}
     *
     * @param chnlUuid     共享通道uuid
     * @param phoneNumList 被分享用户列表
     */
    public void AsynShareDevice(final String chnlUuid, final ArrayList<String> phoneNumList,
                                BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                int recode = getChannelModule().shareDevice(chnlUuid, phoneNumList);
                // Success is signalled only for a positive return code. For example, 0 or -1 posts
                // nothing, so the handler hears neither success nor failure from this method.
                if (recode > 0) {
                    handle.sendEmptyMessage(1);
                }
            }
        };
    }

    /**
     * 批量设置频道分享列表 <p>
     * 对应方法 {@link IChannelModule#setShareDevice(String, List)}
     *
     * @param channelUuid 通道uuid
     * @param shareList   共享列表
     */
    public void AsynSetShareDevice(final String channelUuid, final List<ShareInfo> shareList,
                                   BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                getChannelModule().setShareDevice(channelUuid, shareList);
                // The whole share list is handed to the module in one call; success is an empty
                // what = 1 message.
                handle.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 查询通道的共享用户列表<p>
     * 对应方法 {@link IChannelModule#getShareUserList(String)}
     *
     * @param channelUuid 通道uuid
     */
    public void AsynGetShareUserList(final String channelUuid, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                // Requires an ArrayList from the module, or the cast throws ClassCastException
                // inside doBusiness.
                ArrayList<ShareInfo> shareUserList = (ArrayList<ShareInfo>) getChannelModule().getShareUserList(channelUuid);
                handle.obtainMessage(1, shareUserList).sendToTarget();
            }
        };
    }

    public void asynGetDeviceShare(String devUuid, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                // Unlike the other share lookups, the result is passed on as a plain List with no
                // ArrayList cast.
                List<ShareInfo> shareList = getChannelModule().getDeviceShare(devUuid);
                handle.obtainMessage(1, shareList).sendToTarget();
            }
        };
    }

    public void asynDeleteSharedDevice(String devUuid, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                getChannelModule().deleteSharedDevice(devUuid);
                // An empty what = 1 message means deleteSharedDevice returned without throwing.
                handle.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 公共直播链接申请
     *
     * @param channelUuid
     * @param overTime    过期时间
     * @param handle
     */
    public void asynSetPublicLive(String channelUuid, int overTime, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                PublicLiveInfo reTurn = getChannelModule().setPublicLive(channelUuid, overTime);
                // The PublicLiveInfo the module returns is passed on as obj without inspection, so
                // a null result still posts a message.
                handle.obtainMessage(1, reTurn).sendToTarget();
            }
        };
    }

    /**
     * 根据通道uUid获取公共直播链接的状态（是否开启直播）
     *
     * @param channelUuid
     * @param hander
     */
    public void asynGetPublicLive(String channelUuid, BaseHandler hander) {
        new BaseRunnable(hander) {
            @Override
            public void doBusiness() throws BusinessException {
                PublicLiveInfo reTurn = getChannelModule().getPublicLive(channelUuid);
                hander.obtainMessage(1, reTurn).sendToTarget();
            }
        };
    }

    /**
     * 关闭公共直播
     *
     * @param channelUuid
     * @param overTime    未使用
     * @param handle
     */
    public void asynClosePublicLive(String channelUuid, int overTime, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                // The overTime parameter is not forwarded; closing uses only the channel UUID.
                PublicLiveInfo reTurn = getChannelModule().closePublicLive(channelUuid);
                handle.obtainMessage(1, reTurn).sendToTarget();
            }
        };
    }

    /**
     * 更新凭证
     *
     * @param channelUuid 通道uuid
     * @param accessToken 访问token
     * @param overTime    过期时间
     * @param handle      返回更新后的信息
     */
    public void asynUpdatePublicLive(String channelUuid, String accessToken, int overTime, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                // The token and expiry are forwarded unchanged, and the module's updated
                // PublicLiveInfo is posted as obj.
                PublicLiveInfo reTurn = getChannelModule().updatePublicLive(channelUuid, accessToken, overTime);
                handle.obtainMessage(1, reTurn).sendToTarget();
            }
        };
    }

    /**
     * 根据公共直播地址和密码获取具体的播放地址
     *
     * @param addr
     * @param pwd
     * @param handle
     */
    public void asynGetPublicLiveStream(String addr, String pwd, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                // Resolves the playable stream from the public address and password; both strings
                // are passed through without checks.
                PublicLiveInfo reTurn = getChannelModule().getPublicLiveStream(addr, pwd);
                handle.obtainMessage(1, reTurn).sendToTarget();
            }
        };
    }

    /**
     * 获取通道和指定的设备
     *
     * @param chnlUuid
     * @return 如果有找到设备返回设备信息，否则返回null
     */
    public DeviceInfo getDevicByChnlID(String chnlUuid) throws BusinessException {
        return this.getChannelModule().getDeviceInfoByChannelUUID(chnlUuid);
    }

    /**
     * 获取单个通道设置
     *
     * @param chnlUuid
     */
    public ChannelInfo getChannel(String chnlUuid) throws BusinessException {
        // Synchronous single-channel lookup; the same module call that AsynSetName and
        // AsynSetBackgroudImg use to re-read a channel after changing it.
        return this.getChannelModule().getChannelInfo(chnlUuid);
    }

    /**
     * {@link IChannelModule#getRecordPlan(String)}
     *
     * @param channelUUid
     * @param hander
     */
    public void getRecordPlan(final String channelUUid, BaseHandler hander) {
        new BaseRunnable(hander) {
            @Override
            public void doBusiness() throws BusinessException {
                List<RecordPlanInfo> recordPlanInfolist = getChannelModule().getRecordPlan(channelUUid);
                // The plan list is posted as obj as returned, including null or empty lists.
                hander.obtainMessage(1, recordPlanInfolist).sendToTarget();
            }
        };
    }

    /**
     * @param channelUUid
     * @param remindPlanInfolist
     * @param hander
     */
    public void submitRemindPlan(final String channelUUid, final List<RemindPlanInfo> remindPlanInfolist,
                                 BaseHandler hander) {
        new BaseRunnable(hander) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean recode = getChannelModule().submitRemindPlan(channelUUid, remindPlanInfolist);
                // The module's boolean outcome is boxed into obj, so receivers must distinguish
                // false from success rather than expect no message.
                hander.obtainMessage(1, recode).sendToTarget();
            }
        };
    }

    /**
     * @param channelUUid
     * @param hander
     */
    public void getAlarmPlanConfig(final String channelUUid, BaseHandler hander) {
        new BaseRunnable(hander) {
            @Override
            public void doBusiness() throws BusinessException {
                List<AlarmPlanConfigInfo> alarmPlanConfigInfolist = getChannelModule().getAlarmPlanConfig(channelUUid);
                // Posts the current alarm plan list as obj.
                hander.obtainMessage(1, alarmPlanConfigInfolist).sendToTarget();
            }
        };
    }

    /**
     * {@link IChannelModule#submitAlarmPlanConfig(String, List)}
     *
     * @param channelUUid
     * @param alarmPlanInfolist
     * @param hander
     */
    public void submitAlarmPlanConfig(final String channelUUid, final List<AlarmPlanConfigInfo> alarmPlanInfolist,
                                      BaseHandler hander) {
        new BaseRunnable(hander) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean recode = getChannelModule().submitAlarmPlanConfig(channelUUid, alarmPlanInfolist);
                // Posts a boxed Boolean result, as submitRemindPlan does.
                hander.obtainMessage(1, recode).sendToTarget();
            }
        };
    }

    /**
     * @param channelUUID
     * @param hander
     */
    public void refreshRemindPlan(final String channelUUID, BaseHandler hander) {
        new BaseRunnable(hander) {
            @Override
            public void doBusiness() throws BusinessException {
                List<RemindPlanInfo> remindPlanInfolist = getChannelModule().refreshRemindPlan(channelUUID);
                // Refresh variant of the remind plan lookup; the module's returned list is posted
                // as obj.
                hander.obtainMessage(1, remindPlanInfolist).sendToTarget();
            }
        };
    }

    /**
     * @param channelUUID
     * @param hander
     */
    public void refreshAlarmPlanConfig(final String channelUUID, BaseHandler hander) {
        new BaseRunnable(hander) {
            @Override
            public void doBusiness() throws BusinessException {
                List<AlarmPlanConfigInfo> alarmPlanConfigInfolist = getChannelModule().refreshAlarmPlanConfig(channelUUID);
                // Posts the refreshed alarm plan list as obj.
                hander.obtainMessage(1, alarmPlanConfigInfolist).sendToTarget();
            }
        };
    }

    /**
     * @param channelUUID
     * @param status
     * @param hander
     */
    public void setRemindPlanStatus(final String channelUUID, final boolean status, BaseHandler hander) {
        new BaseRunnable(hander) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean recode = getChannelModule().setRemindPlanStatus(channelUUID, status);
                // The new status is forwarded, and the module's boolean result comes back as a
                // boxed obj.
                hander.obtainMessage(1, recode).sendToTarget();
            }
        };
    }

    /**
     * @param channelUUID
     * @return boolean true为使用默认推送设置，false为用户自定义设置
     */
    public boolean isDefaultRemindSetting(String channelUUID) throws BusinessException {
        // Synchronous; runs on the caller's thread and propagates BusinessException directly.
        return getChannelModule().isDefaultRemindSetting(channelUUID);
    }

    /**
     * @param channelUUID
     * @param resolution
     * @param mediaModeType
     * @param fps
     * @param bitrate
     * @param iFrameIntv
     * @param hander
     */
    public void setVideoEncoding(final String channelUUID, final String resolution, final int mediaModeType, final int fps,
                                 final int bitrate, final int iFrameIntv, BaseHandler hander) {
        new BaseRunnable(hander) {
            public void doBusiness() throws BusinessException {
                // All six encoding values are forwarded in the same order, with no range checks
                // here, and the boolean result is boxed into obj.
                boolean recode = getChannelModule().setVideoEncoding(channelUUID, resolution, mediaModeType, fps, bitrate, iFrameIntv);
                hander.obtainMessage(1, recode).sendToTarget();

            }
        };

    }

    /**
     * 设置通道状态
     *
     * @param channelUUid
     * @param status
     */
    public void setSdcardStatus(String channelUUid, ChannelInfo.SdcardStatus status) throws BusinessException {
        // Synchronous, with no handler, so any BusinessException goes straight to the caller.
        getChannelModule().setSdcardStatus(channelUUid, status);
    }

    /**
     * 旋转远程通道
     *
     * @param channelUUId
     * @param ptzInfo
     * @param handle
     */
    public void AsynControlPtz(final String channelUUId, final ChannelPTZInfo ptzInfo, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                // Posts the module's boolean outcome for the PTZ command as obj.
                boolean recode = getChannelModule().controlPtz(channelUUId, ptzInfo);
                handle.obtainMessage(1, recode).sendToTarget();
            }
        };
    }

    /**
     * 获取合景图片地址
     *
     * @param deviceSN
     * @param handle
     */
    public void AsynGetPanoPictureUrl(final String deviceSN, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                String location = getChannelModule().getPanoPictureUrl(deviceSN);
                // The picture URL string, possibly null, is carried as obj.
                handle.obtainMessage(1, location).sendToTarget();
            }
        };
    }

    /**
     * 获取合景球扫描进度
     *
     * @param deviceSN
     * @param handle
     */
    public void AsynGetPanoScanProgress(final String deviceSN, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                int percent = getChannelModule().getPanoScanProgress(deviceSN);
                // The progress value is boxed to an Integer in obj, unlike AsynGetAlarmEffect,
                // which uses arg1.
                handle.obtainMessage(1, percent).sendToTarget();
            }
        };
    }

    /**
     * 合景图片点位转PTZ
     *
     * @param deviceSN
     * @param infoX    合景点位信息
     * @param handle
     */
    public void AsynPanoLocationToPtz(final String deviceSN, final ChannelPanoPTZInfo infoX, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                // Forwards the pano point object unchanged and posts the boolean result as obj.
                boolean resultValue = getChannelModule().panoLocationToPtz(deviceSN, infoX);
                handle.obtainMessage(1, resultValue).sendToTarget();
            }
        };
    }

    /**
     * 开始球机扫描
     *
     * @param deviceSN
     * @param handle
     */
    public void AsynStartPanoScan(final String deviceSN, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean resultValue = getChannelModule().startPanoScan(deviceSN);
                // The scan start result comes back as a boxed Boolean in obj.
                handle.obtainMessage(1, resultValue).sendToTarget();
            }
        };
    }

    /**
     * 停止合景球扫描
     *
     * @param deviceSN
     * @param handle
     */
    public void AsynStopPanoScan(final String deviceSN, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean resultValue = getChannelModule().stopPanoScan(deviceSN);
                // Mirrors AsynStartPanoScan, posting the stop result as a boxed Boolean.
                handle.obtainMessage(1, resultValue).sendToTarget();
            }
        };
    }


    /**
     * 获取存储策略
     *
     * @param deviceSN
     * @param handle
     */
    public void getStorageStrategy(final String deviceSN, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                StorageStrategyInfo resultValue = getChannelModule().getStorageStrategy(deviceSN);
                // The module's StorageStrategyInfo is posted as obj without null checks.
                handle.obtainMessage(1, resultValue).sendToTarget();
            }
        };
    }

    /**
     * 获取存储策略列表
     *
     * @param deviceSN
     * @param timeOut
     * @param handle
     */
    public void getStorageStrategyList(final String deviceSN, final int timeOut, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                List<StrategiesElement> resultValue = getChannelModule().getStorageStrategyList(deviceSN, timeOut);
                // The timeout is forwarded unchanged; its unit is defined by the module.
                handle.obtainMessage(1, resultValue).sendToTarget();
            }
        };
    }

    /**
     * 设置 存储策略
     *
     * @param strategyId
     * @param deviceSN
     * @param handle
     */
    public void setStorageStrategy(final long strategyId, final String deviceSN, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                // The arguments are swapped relative to this method's signature, because the
                // module takes the device SN first and the strategy id second.
                boolean resultValue = getChannelModule().setStorageStrategy(deviceSN, strategyId);
                handle.obtainMessage(1, resultValue).sendToTarget();
            }
        };
    }

    /**
     * 去掉 存储策略方案
     *
     * @param deviceSN
     * @param handle
     */
    public void cancleStorageStrategy(final String deviceSN, BaseHandler handle) {
        new BaseRunnable(handle) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean resultValue = getChannelModule().cancleStorageStrategy(deviceSN);
                // Posts the module's boolean result for removing the strategy as obj.
                handle.obtainMessage(1, resultValue).sendToTarget();
            }
        };
    }

}
