/*
 * Gives app code one shared entry point to the message module, turning each request into an object
 * that reports back through a handler. instance() hands out the single proxy. getMessageModule()
 * looks up the "message" business module through Util and holds it in a weak reference, fetching
 * it again whenever that reference has been cleared. Most public methods build an anonymous
 * BaseRunnable around the caller's BaseHandler, and its doBusiness override calls the module and
 * posts the result as message what 1 with the data in obj. getAlarmsMessagesInCache is the one
 * direct call that returns its value. queryRecordByMessageId is the one method that goes to
 * BusinessProviderHolder instead of the module.
 */
package com.android.business.message;

import android.text.TextUtils;

import com.android.business.api.BusinessProviderHolder;
import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.entity.AdvertMessageInfo;
import com.android.business.entity.AlarmMessageInfo;
import com.android.business.entity.ChannelAlarmMessageInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.MessageInfo;
import com.android.business.entity.SystemMessageInfo;
import com.android.business.exception.BusinessException;
import com.android.business.model.ShareInfo;
import com.android.business.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 消息代理类
 */
public class MessageModuleProxy {
    /**
     * The one shared proxy, created on the first call to instance() and never replaced after that.
     */
    private static MessageModuleProxy instance;
    /**
     * Holds the module weakly, so getMessageModule must check get() for null on every call and
     * fetch the module again when it has been collected.
     */
    private WeakReference<IMessageModule> mWRMessageModule;

    /**
     * Private so that instance() is the only way to get a proxy.
     */
    private MessageModuleProxy() {

    }

    /**
     * Returns the module through two paths. If no reference exists yet, it checks again under the
     * class lock and fetches the module. If a reference exists, it reads it without locking and
     * fetches again only if the referent is gone.
     */
    private IMessageModule getMessageModule() {
        IMessageModule mm = null;
        if (mWRMessageModule == null) {
            synchronized (MessageModuleProxy.class) {
                // A thread that waited for the lock may find the reference already set by another
                // thread, and it reuses the referent if it is still alive.
                if (mWRMessageModule != null) {
                    mm = mWRMessageModule.get();
                }
                if (mm == null) {
                    mm = (IMessageModule) Util
                            .getBusinessModule("message");
                    mWRMessageModule = new WeakReference<IMessageModule>(mm);
                }
            }
        } else {
            // Fast path: no lock is taken while the weakly held module is still reachable.
            mm = mWRMessageModule.get();
            if (mm == null) {
                synchronized (MessageModuleProxy.class) {
                    // There is no second check here, so two threads that both saw a cleared
                    // reference each fetch the module, and the last assignment wins.
                    mm = (IMessageModule) Util
                            .getBusinessModule("message");
                    mWRMessageModule = new WeakReference<IMessageModule>(mm);
                }
            }
        }
        return mm;
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, and the inner
     * check stops a second proxy from being built.
     */
    public static MessageModuleProxy instance() {
        if (instance == null) {
            synchronized (MessageModuleProxy.class) {
                if (instance == null) {
                    instance = new MessageModuleProxy();
                }
            }
        }
        return instance;
    }


    /**
     * The cloud record of a video message; obj is its record item (a public cloud video message
     * record, times in ms), or null when the message has no record.
     */
    public void queryRecordByMessageId(final long messageId, BaseHandler handler) {
        // The request lives inside doBusiness of this BaseRunnable, which was given the caller's
        // handler. The result comes back as message what 1.
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                ShareInfo info;
                try {
                    // Looks up the share record for this message id. The ShareInfo here is the
                    // model-package type, not the entity-package ShareInfo.
                    info = BusinessProviderHolder.getInstance().getHandle(messageId);
                } catch (com.android.business.i.BusinessException e) {
                    // Turns the provider's exception into the app's BusinessException and keeps
                    // its code, so callers only need to handle one exception type.
                    throw new BusinessException(e.code, e);
                }
                ChannelInfo item = null;
                // A record object alone is not enough; it also needs a non-empty record id. For
                // example, a record whose getRecordId() is "" leaves item null, and the handler
                // receives obj null.
                if (info.record != null && !TextUtils.isEmpty(info.record.getRecordId())) {
                    item = new ChannelInfo();
                    item.setRecordId(info.record.getRecordId());
                    item.setStartTime(info.record.getBeginTime());
                    item.setEndTime(info.record.getEndTime());
                    item.setThumbUrl(info.record.getThumbUrl());
                    item.setDeviceId(info.getDeviceId());
                    item.setChannelId(info.getChannelId());
                    // The storage and source types are fixed here, so every item built by this
                    // path is marked as public cloud and as a cloud video message.
                    item.setStorageType(ChannelInfo.StorageType.PublicCloud);
                    item.setSourceType(ChannelInfo.MessageSourceType.CloudVideoMsg);
                }
                // The handler is taken from the runnable through getHander(). When that returns
                // null, the built item is simply not delivered.
                BaseHandler target = getHander();
                if (target != null) {
                    target.obtainMessage(1, item).sendToTarget();
                }
            }
        };
    }

    /**
     * 获取承载广告推送信息的实体对象
     *
     * @param mHandler
     */
    public void getAdvertMessage(BaseHandler mHandler) {
        new BaseRunnable(mHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                AdvertMessageInfo advertMessage = getMessageModule()
                        .getAdvertMessage();
                // Posts the AdvertMessageInfo as obj with what 1 to the handler that was passed
                // in.
                mHandler.obtainMessage(1, advertMessage).sendToTarget();
            }
        };
    }


    /**
     * 获取最新的通道报警消息
     *
     * @param mHandler
     */
    public void getLatestChannelAlarmMessage(BaseHandler mHandler) {
        new BaseRunnable(mHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // The list from the module is passed through unchanged as obj.
                List<ChannelAlarmMessageInfo> messages = getMessageModule().getLatestChannelAlarmMessages();
                // Posting happens only when the runnable still reports a handler through
                // getHander().
                if (getHander() != null) {
                    mHandler.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    /**
     * 删除单个通道离线信息
     *
     * @param mHandler
     */
    public void delChannelAlarmMessage(final String deviceId, final String ChannelNum, BaseHandler mHandler) {
        new BaseRunnable(mHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // The boolean result is autoboxed into obj, so receivers read it as a Boolean.
                boolean isDel = getMessageModule().delChannelAlarmMessage(deviceId, ChannelNum);
                mHandler.obtainMessage(1, isDel).sendToTarget();

            }
        };
    }

    /**
     * 初始化报警消息
     *
     * @param deviceUUID  设备UUID
     * @param channelUUID 通道UUID
     * @param count       一次请求数据量
     * @param readType    已读类型
     * @param mHandler
     */
    public void initAlarmMessage(final String deviceUUID, final String channelUUID, final int count, final MessageInfo.ReadType readType, BaseHandler mHandler) {
        new BaseRunnable(mHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                // The module takes readType before count, the reverse of this method's parameter
                // order. Keep the two orders apart when editing either side.
                boolean result = getMessageModule().initAlarmMessage(deviceUUID, channelUUID, readType, count);
                mHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 初始化报警消息，此处一次加载20条
     *
     * @param deviceUUID  设备UUID
     * @param channelUUID 通道UUID
     * @param readType    已读类型
     * @param mHandler
     */
    public void initAlarmMessage(final String deviceUUID, final String channelUUID, final MessageInfo.ReadType readType, BaseHandler mHandler) {
        // Fixes the page size at 20. For example, initAlarmMessage(handler) goes to (null,
        // handler), then to (null, null, null, handler), and ends here as
        // module.initAlarmMessage(null, null, null, 20).
        initAlarmMessage(deviceUUID, channelUUID, 20, readType, mHandler);
    }

    /**
     * 初始化报警消息，此处一次加载20条
     *
     * @param mHandler
     */
    public void initAlarmMessage(BaseHandler mHandler) {
        // Passes a null read type along, which ends in the 20-message overload.
        initAlarmMessage(null, mHandler);
    }

    /**
     * 初始化报警消息，此处一次加载20条
     *
     * @param mHandler
     */
    public void initAlarmMessage(MessageInfo.ReadType readType, BaseHandler mHandler) {
        // Passes null device and channel ids to the overload that fixes count at 20.
        initAlarmMessage(null, null, readType, mHandler);
    }

    /**
     * 获取报警消息
     *
     * @param mHandler
     */
    public void getLatestAlarmMessages(BaseHandler mHandler) {
        new BaseRunnable(mHandler) {

            @Override
            public void doBusiness() throws BusinessException {
                List<AlarmMessageInfo> messages = getMessageModule()
                        .getLatestAlarmMessages();
                if (getHander() != null) {
                    mHandler.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    /**
     * 获取缓存中的报警消息
     */
    public List<AlarmMessageInfo> getAlarmsMessagesInCache() throws BusinessException {

        // Runs synchronously on the caller's thread and throws BusinessException directly; no
        // handler is involved.
        return getMessageModule().getAlarmMessagesInCache();
    }

    /**
     * 向下获取后一页报警消息记录
     *
     * @param mHandler
     */
    public void getMoreAlarmMessages(BaseHandler mHandler) {
        new BaseRunnable(mHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // No cursor is passed from here, so any paging position for later pages is kept by
                // the module itself.
                List<AlarmMessageInfo> messages = getMessageModule()
                        .getMoreAlarmMessages();
                if (getHander() != null) {
                    mHandler.obtainMessage(
                            1,
                            messages).sendToTarget();
                }
            }
        };
    }

    /**
     * 获取最新的系统消息
     *
     * @param mHandler
     */
    public void getLatestSystemMessage(BaseHandler mHandler) {
        new BaseRunnable(mHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Fetches the first page of system messages; the list goes out as obj when
                // getHander() is non-null.
                List<SystemMessageInfo> messages = getMessageModule()
                        .getLatestSystemMessages();
                if (getHander() != null) {
                    mHandler.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    /**
     * 向下获取后一页系统消息记录
     *
     * @param mHandler
     */
    public void getMoreSystemMessage(BaseHandler mHandler) {
        new BaseRunnable(mHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // As with alarm messages, the next page is chosen inside the module; this call
                // passes no position.
                List<SystemMessageInfo> messages = getMessageModule()
                        .getMoreSystemMessages();
                if (getHander() != null) {
                    mHandler.obtainMessage(1, messages).sendToTarget();
                }
            }
        };
    }

    /**
     * 设置消息已读（清除阅读状态）
     *
     * @param messageIDs
     *            消息ID（datalist）
     * @param mHandler
     */
    public void markAlarmMessages(List<Long> messageIDs,
                                  BaseHandler mHandler) {
        new BaseRunnable(mHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Hands the id list to the module as it is; the Boolean result goes back as obj.
                boolean result = getMessageModule().markAlarmMessages(
                        messageIDs);
                mHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 设置所有报警消息已读
     *
     * @param mHandler
     */
    public void markAllAlarmMessages(BaseHandler mHandler) {
        new BaseRunnable(mHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Marks every alarm message with no filter; only the module's boolean result is
                // reported.
                boolean result = getMessageModule().markAllAlarmMessages();
                mHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 删除报警消息
     *
     * @param messageIDs
     *            消息ID（datalist）
     * @param mHandler
     */
    public void delAlarmMessages(final List<Long> messageIDs,
                                 BaseHandler mHandler) {
        new BaseRunnable(mHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Deletes by message id list. The overload below deletes by device and channel
                // instead.
                boolean result = getMessageModule().delAlarmMessage(messageIDs);
                mHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 删除设备通道的报警消息
     *
     * @param deviceUUID 设备ID
     * @param mHandler
     */
    public void delAlarmMessages(final String deviceUUID, final String channelNum,
                                 BaseHandler mHandler) {
        new BaseRunnable(mHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Deletes by device UUID and channel number rather than by message ids.
                boolean result = getMessageModule().delAlarmMessage(deviceUUID, channelNum);
                mHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * 删除所有消息
     *
     * @param mHandler
     */
    public void delAllAlarmMessages(BaseHandler mHandler) {
        new BaseRunnable(mHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Deletes without any filter; the module's boolean is posted as obj.
                boolean result = getMessageModule().delAllAlarmMessage();
                mHandler.obtainMessage(1, result).sendToTarget();
            }

        };
    }

    /**
     * 未读报警数量
     *
     * @param mHandler
     */
    public void getUnreadAlarmMessageNumber(BaseHandler mHandler) {
        new BaseRunnable(mHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The int count is autoboxed, so obj arrives as an Integer.
                int result = getMessageModule().getUnreadAlarmMessageNumber();
                mHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

}
