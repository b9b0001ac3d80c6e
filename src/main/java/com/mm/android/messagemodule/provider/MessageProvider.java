/*
 * Implements the message module's service for the rest of the app by delegating to two singletons
 * obtained in init. MessageManager holds channels and cached messages and is called synchronously
 * on the caller's thread; MessageRepository does paged fetches, and some requests go straight to
 * the SaaS provider. Each asynchronous request wraps its work in a HandlerTask queued on the
 * inherited taskManager, and the result reaches the caller as a Message with what 1 and the
 * payload in obj. Rx-based requests register their Subscription with the same taskManager.
 * updateMessage turns a tapped notification into navigation to the screen for its message type,
 * and one listener field tracks the current system-message popup fetch.
 */
package com.mm.android.messagemodule.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.base.BaseHandler;
import com.android.business.message.MessageModuleProxy;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.handler.BaseMessagePresenter;
import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodule.ui.activity.AlarmPeripheralMessageActivity;
import com.mm.android.messagemodule.ui.activity.PersonalMessageContentFragment;
import com.mm.android.messagemodule.ui.activity.PushDetailActivity;
import com.mm.android.messagemodule.ui.activity.SystemMessageContentFragment;
import com.mm.android.messagemodule.ui.activity.SystemPushDialogActivity;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.ApLinkage;
import com.mm.android.mobilecommon.entity.message.CategoryItem;
import com.mm.android.mobilecommon.entity.message.DeviceAlarmQuery;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.entity.message.UserPushMessage;
import com.mm.android.mobilecommon.entity.message.VideoMessage;
import com.mm.android.mobilecommon.eventbus.event.message.MessageEvent;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageModuleService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * ARouter registers this provider under the path, so other modules can obtain it by that path and
 * use it through MessageModuleService.
 */
@Route(path = "/MessageModule/provider/MessageProvider")
public class MessageProvider extends BaseProvider implements MessageModuleService {

    /**
     * Null until init runs. Most task bodies check it and abort with a CommonException before
     * posting anything; the other callers skip their work when it is null.
     */
    private MessageRepository messageRepository;
    /**
     * Null until init runs, and none of its callers check it, so any delegating method called
     * before init throws a NullPointerException.
     */
    private MessageManager messageManager;
    /**
     * Listener for the latest popup request. It is replaced on each request and cleared on cancel;
     * the fetch task reads this field when it finishes, so a cleared field drops the result.
     */
    private BaseMessagePresenter systemMessageListener;

    @Override
    public List<AlarmMessage> getChannels(boolean sort,boolean removeMissing) {
        // Runs synchronously on the caller's thread; the two flags are passed through unchanged.
        return messageManager.getChannels(sort,removeMissing);
    }

    @Override
    public void requestMessageList(int channelType, String deviceId, String channelId,
                                   long startTime, long endTime, Subscriber subscriber) {
        // The manager builds the observable; any scheduler choice is the manager's, since none is
        // applied here.
        Subscription sub = messageManager.observeMessages(channelType,deviceId,channelId,startTime,endTime)
                .subscribe(subscriber);
        // Registering the subscription lets the task manager release it together with the
        // provider's other work.
        taskManager.addSubscription(sub);
    }

    @Override
    public void deleteAlarmMessages(final int kind,final String deviceId,final String channelId,
                                   Handler handler){
        // The body runs through the task manager; the caller's handler receives the outcome as a
        // Boolean in obj.
        HandlerTask task = new HandlerTask(handler){
            @Override
            public void doTask() throws CommonException {
                boolean success;

                // kind is compared with ordinal values, so a caller passing the Ap ordinal uses
                // the AP delete call and any other value uses the device delete call; both get an
                // empty id list and the shared repository timeout.
                if (AlarmMessage.ChannelKind.Ap.ordinal() == kind){
                    success = ProviderFactory.getSaasProvider().deleteApAlarmMessages(deviceId,channelId,
                            new ArrayList<>(),MessageRepository.timeout);
                } else{
                    success = ProviderFactory.getSaasProvider().deleteDeviceAlarmMessages(deviceId,channelId,
                            new ArrayList<>(),MessageRepository.timeout);
                }

                // This check comes after the remote delete, so the delete call has already been
                // made even when the task then aborts here.
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                // getHandler may return null, in which case the result is dropped without error.
                Handler h = getHandler();
                if (h != null){
                    h.obtainMessage(1,success).sendToTarget();
                }
            }
        };

        taskManager.addTask(task);
    }

    /** Marks the messages read in the local cache and in the cloud (civil.message.MarkAlarmMessage). */
    @Override
    public void markMessagesRead(int channelType, List<Long> messageIds) {
        // The local step calls the manager's deleteMessages for these ids before the cloud request
        // is sent.
        messageManager.deleteMessages(channelType,messageIds);
        // The ids are copied into a new ArrayList for the proxy, and the empty handleBusiness
        // discards the cloud reply, so the caller learns nothing about its outcome.
        MessageModuleProxy.instance().markAlarmMessages(new ArrayList<>(messageIds), new BaseHandler() {
            @Override
            public void handleBusiness(Message msg) {
            }
        });
    }

    @Override
    public void deleteMessage(long messageId) {
        if (messageRepository != null){
            // The id is passed to the repository's resetPaging; with no repository the call does
            // nothing.
            messageRepository.resetPaging(messageId);
        }
    }

    @Override
    public void getSystemMessageAsync(final long messageId, final Handler handler) {
        HandlerTask task = new HandlerTask(handler){

            @Override
            public void doTask() throws CommonException {
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                SystemMessage message = messageRepository.getSystemMessage(messageId);
                // Posts to the captured handler, not through getHandler, so a null handler here
                // throws inside the task.
                handler.obtainMessage(1,message).sendToTarget();
            }
        };

        taskManager.addTask(task);

    }

    @Override
    public void refreshSystemMessages(final Handler handler) {
        HandlerTask task = new HandlerTask(handler){
            @Override
            public void doTask() throws CommonException {
                List<SystemMessage> messages = messageRepository.refreshSystemMessages();
                // Unlike most tasks here, this one neither checks the repository nor goes through
                // getHandler; it posts straight to the captured handler.
                handler.obtainMessage(1,messages).sendToTarget();
            }
        };

        taskManager.addTask(task);
    }

    @Override
    public void markCachedMessageRead(MessageEntity messageEntity) {
        if (messageRepository!= null){
            messageRepository.markCachedMessageRead(messageEntity);
        }
    }

    @Override
    public void saveChannel(AlarmMessage message) {
        messageManager.saveChannel(message);
    }

    @Override
    public void updateMessage(MessageCategory lastMsg, boolean sub) {

        // A null message or type returns before notifications are cleared; a type matching none of
        // the four branches below only clears notifications.
        if (lastMsg == null || lastMsg.messageType == null){
            return;
        }

        // Notifications are cleared first, for every recognised or unrecognised type.
        MessageHelper.clearNotifications(context);

        // The branches compare ordinals rather than enum constants, so each branch matches exactly
        // one MessageType.
        int chooseKey = lastMsg.messageType.ordinal();
        if (MessageCategory.MessageType.VideoMessage.ordinal() == chooseKey){ // video message
            // Each branch saves the tapped id under its type's name and then removes that type,
            // before navigating.
            MessageHelper.saveTime(MessageCategory.MessageType.VideoMessage.name(),
                    lastMsg.getId(), ProviderFactory.getAppProvider().getAppContext());
            MessageHelper.removeType(MessageCategory.MessageType.VideoMessage);
            Bundle bundle = new Bundle();
            bundle.putLong("message_id",lastMsg.getId());
            bundle.putSerializable("MESSAGE_INFO",lastMsg);
            bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
            bundle.putBoolean("is_message_switch_support", false);
            // Opens the player through ARouter by path, passing the message in the bundle for
            // playback; this branch adds no intent flags.
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                    .with(bundle).navigation();
        }
        /** 个人消息 */
        else if (MessageCategory.MessageType.UserPushMessage.ordinal() == chooseKey) {
            MessageHelper.saveTime(MessageCategory.MessageType.UserPushMessage.name(),
                    lastMsg.getId(), ProviderFactory.getAppProvider().getAppContext());
            MessageHelper.removeType(MessageCategory.MessageType.UserPushMessage);
            // All starts below use the application context, so FLAG_ACTIVITY_NEW_TASK is required
            // for Android to launch an activity from outside an activity.
            Intent intent = new Intent(ProviderFactory.getAppProvider().getAppContext(), PushDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("personal_message_push",true);
            intent.putExtra(PersonalMessageContentFragment.EXTRA_MESSAGE, lastMsg);
            ProviderFactory.getAppProvider().getAppContext().startActivity(intent);
        }
        /** 系统消息 */
        else if (MessageCategory.MessageType.SystemMessage.ordinal() == chooseKey) {
            MessageHelper.saveTime(MessageCategory.MessageType.SystemMessage.name(),
                    lastMsg.getId(), ProviderFactory.getAppProvider().getAppContext());
            MessageHelper.removeType(MessageCategory.MessageType.SystemMessage);
            Intent intent = new Intent(ProviderFactory.getAppProvider().getAppContext(), PushDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("system_message_push", true);
            intent.putExtra(SystemMessageContentFragment.EXTRA_MESSAGE, lastMsg);
            ProviderFactory.getAppProvider().getAppContext().startActivity(intent);
        }
        /** 常规告警 */
        else if (MessageCategory.MessageType.GeneralAlarmMessage.ordinal() == chooseKey){

            // The alarm branch assumes the category object is a MessageEntity; any other class
            // throws ClassCastException here.
            MessageEntity gmsg = (MessageEntity)lastMsg;
            // Clears pushed notifications for the same device and channel, and records the message
            // through saveMessage, before routing.
            ProviderFactory.getPushConfigProvider().clearPush(gmsg.getDeviceId(), gmsg.getChannelId());
            MessageHelper.saveMessage(gmsg.getId(), gmsg.getDeviceId(), gmsg.getChannelId(),gmsg.getTime());

            // Starts as the message's own type and is replaced only in the box-child case below.
            String deviceType = gmsg.getDeviceType();
            try {
                DeviceInfo2 deviceInfo = ProviderFactory.getDeviceProvider().getDevice(gmsg.getDeviceId());
                // For a BOX device, any channel other than "0" counts as a child. For example,
                // channel "2" on a box sets deviceType to the BoxChild name and forces sub true,
                // while channel "0" keeps the caller's sub and the message's type.
                if (deviceInfo != null
                        && DeviceInfo2.DeviceType.BOX == deviceInfo.getDeviceType()
                        && (!gmsg.getChannelId().equals("0"))){ // 当前为 box 情况切通道为 0 时，认为是 box 自身消息
                    deviceType = AlarmMessage.ChannelKind.BoxChild.name();
                    sub = true;
                }
            } catch (CommonException e) {
                e.printStackTrace();
            }

            // sub true opens a list screen (peripheral or alarm list); false opens playback of the
            // single message.
            if (sub){
                //外设消息
                if (gmsg.isPeripheral()){
                    Intent intent = new Intent();
                    intent.setClass(ProviderFactory.getAppProvider().getAppContext(), AlarmPeripheralMessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("is_push",true);
                    intent.putExtra("MESSAGE_INFO",(MessageEntity) lastMsg);
                    intent.putExtra("is_message_switch_support", false);//不支持消息切换
                    // The peripheral screen receives the message's own device type, not the
                    // BoxChild override computed above.
                    intent.putExtra("deviceType",gmsg.getDeviceType());
                    ProviderFactory.getAppProvider().getAppContext().startActivity(intent);
                } else{
                    // A statistics event is logged before the list opens, using the same string as
                    // event id and label.
                    ProviderFactory.getStatisticsProvider().onEvent(
                            ProviderFactory.getAppProvider().getAppContext(),
                            "B01_message_see_alarm_message_list",
                            "B01_message_see_alarm_message_list");

                    Intent intent = new Intent();
                    intent.setClass(ProviderFactory.getAppProvider().getAppContext(), AlarmMessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(AlarmMessageFragment.childIdKey, gmsg.getChannelId());
                    intent.putExtra(AlarmMessageFragment.deviceIdKey, gmsg.getDeviceId());
                    intent.putExtra(AlarmMessageFragment.childNameKey, gmsg.getName());
                    intent.putExtra("CHANNEL_NAME", gmsg.getName());
                    // Here the possibly overridden type is passed, so a box child opens the list
                    // with the BoxChild kind.
                    intent.putExtra("deviceType", deviceType);
                    ProviderFactory.getAppProvider().getAppContext().startActivity(intent);
                }
            }else{
                ProviderFactory.getStatisticsProvider().onEvent(
                        ProviderFactory.getAppProvider().getAppContext(),
                        "B03_message_see_alarm_message_detail_form_notification",
                        "B03_message_see_alarm_message_detail_form_notification");

                Bundle bundle = new Bundle();
                bundle.putSerializable("MESSAGE_INFO",lastMsg);
                bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
                bundle.putBoolean("is_message_switch_support", false); 
                // Unlike the video branch, this navigation adds FLAG_ACTIVITY_NEW_TASK through
                // ARouter's withFlags.
                ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                        .with(bundle).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        }
    }

    @Override
    public void deleteChannelByKey(String sessionId) {
        messageManager.deleteChannel(sessionId);
    }

    @Override
    public void updateUnreadCount(String key, int offset) {
        messageManager.updateUnreadCount(key,offset);
    }

    @Override
    public void deleteChannel(String deviceId, String channelId) {
        try {
            // Looks up the device only to learn whether it is an AP gateway; a lookup failure is
            // printed and nothing is deleted.
            DeviceInfo2 deviceInfo = ProviderFactory.getDeviceProvider().getDevice(deviceId);
            boolean isAp = ProviderFactory.getDeviceCacheProvider().isApGateway(deviceInfo);
            // The key is deviceId, channelId and the kind ordinal joined by "$". For example,
            // device "D1", channel "3" on a non-AP device gives "D1$3$" followed by the Channel
            // ordinal, which must match the key under which the manager stored the channel.
            String sessionKey = deviceId + "$" +channelId + "$"
                    + (isAp ? AlarmMessage.ChannelKind.Ap.ordinal() : AlarmMessage.ChannelKind.Channel.ordinal());
            deleteChannelByKey(sessionKey);
        } catch (CommonException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestMessageCount(String deviceId, String channelId, final Handler handler) {
    }

    @Override
    public void requestApLinkages(final String deviceId, final String channelId,
                                    final long alarmId, final Handler handler) {
        HandlerTask task = new HandlerTask(handler){
            @Override
            public void doTask() throws CommonException {
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                List<ApLinkage> apLinkageList = messageRepository.queryApLinkages(deviceId,channelId,alarmId);

                Handler h = getHandler();
                if (h != null){
                    h.obtainMessage(1,apLinkageList).sendToTarget();
                }
            }
        };

        taskManager.addTask(task);

    }

    @Override
    public void refreshVideoMessages(final String deviceId, final String channelId,
                                     final Handler handler) {
        HandlerTask task = new HandlerTask(handler){
            @Override
            public void doTask() throws CommonException {
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                List<VideoMessage> videoMessages = messageRepository.refreshVideoMessages(deviceId, channelId);

                Handler h = getHandler();
                if (h != null){
                    h.obtainMessage(1,videoMessages).sendToTarget();
                }
            }
        };

        taskManager.addTask(task);

    }

    @Override
    public void removeChannels(List<String> sessionIds) {
        // An empty list returns at once and a null list throws; otherwise keys are removed one by
        // one, and each call is independent of the others.
        if (sessionIds.size() == 0) return;

        for (String key : sessionIds){
            messageManager.removeChannel(key);
        }

    }

    @Override
    public void requestLatestAlarmMessages(final List<DeviceAlarmQuery> queries, final Handler handler) {

        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // The handler is read once at the start and reused for the final post.
                Handler h = getHandler();

                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                // With no queries the remote call is skipped and null, not an empty list, is
                // posted to the handler.
                List<AlarmMessage> alarmMessages = null;
                if (queries.size() > 0){
                    alarmMessages = ProviderFactory.getSaasProvider()
                            .getDeviceLatestAlarmMessages(queries,MessageRepository.timeout);
                }

                if (h != null){
                    h.obtainMessage(1,alarmMessages).sendToTarget();
                }
            }
        };

        taskManager.addTask(task);
    }

    @Override
    public void subscribeChannels(Subscriber subscriber) {
        // The subscription is tracked like the one in requestMessageList.
        Subscription sub = messageManager.observeChannels().subscribe(subscriber);
        taskManager.addSubscription(sub);
    }

    @Override
    public void countUnreadMessages(final Subscriber<Integer> subscriber,
                                    final boolean includeTypes, final boolean includeAlarms) {
       // Zips one alarm-channel list with one category list and combines them on an io thread,
       // delivering on the main thread. The emitted Integer is always 1; the real output is the
       // set of types flagged in MessageHelper, which the subscriber reads afterwards.
       Observable.zip(
                Observable.create(new Observable.OnSubscribe<List<AlarmMessage>>() {
                    @Override
                    public void call(Subscriber<? super List<AlarmMessage>> subscriber) {

                        List<AlarmMessage> messages = null;

                        // When alarms are excluded, null is emitted, so the combiner removes the
                        // alarm flag and never re-adds it.
                        if (!includeAlarms){
                            subscriber.onNext(messages);
                            return;
                        }

                        // Cached channels come first, unsorted and with the removeMissing flag
                        // set; the repository's batched fetch is used only when that list is null
                        // or empty.
                        messages = getChannels(false,true);

                        if ((messages == null || messages.isEmpty())
                                && messageRepository != null){
                            messages = messageRepository.getChannelMessagesBatched();
                        }

                        subscriber.onNext(messages);
                    }
                }),
                Observable.create(new Observable.OnSubscribe<List<CategoryItem>>() {
                    @Override
                    public void call(Subscriber<? super List<CategoryItem>> subscriber) {
                        List<CategoryItem> list = new ArrayList<>();
                        // When types are excluded, an empty list is emitted so the zip still
                        // receives its second value.
                        if (!includeTypes){
                            subscriber.onNext(list);
                            return;
                        }

                        // A missing repository or a failed fetch leaves the list empty; the error
                        // is only printed.
                        if (messageRepository != null){
                            try {
                                list = messageRepository.getUserMessageTypes();
                            } catch (CommonException e) {
                                e.printStackTrace();
                            }
                        }

                        subscriber.onNext(list);
                    }
                }),
                new Func2<List<AlarmMessage>, List<CategoryItem>, Integer>() {

                    @Override
                    public Integer call(List<AlarmMessage> alarmMessages, List<CategoryItem> categoryItems) {
                        // The alarm flag is cleared first, so it stays set only if some channel in
                        // this pass still has unread messages.
                        MessageHelper.removeType(MessageCategory.MessageType.GeneralAlarmMessage);

                        if (alarmMessages != null && !alarmMessages.isEmpty()){
                            for (AlarmMessage message : alarmMessages){
                                // One channel with an unread count above zero is enough; the loop
                                // stops at the first such channel.
                                if (message.getUnreadCount() > 0){
                                    MessageHelper.addType(MessageCategory.MessageType.GeneralAlarmMessage);
                                    break;
                                }
                            }
                        }

                        if (categoryItems != null && !categoryItems.isEmpty()){
                            for (CategoryItem item : categoryItems){
                                // Each category is flagged or unflagged from its stored last-seen
                                // time compared with the item's id, through shouldShow.
                                boolean showView = MessageHelper.shouldShow(item.messageType.name(),
                                        item.getId(), ProviderFactory.getAppProvider().getAppContext());

                                if (showView){
                                    MessageHelper.addType(item.messageType);
                                } else{
                                    MessageHelper.removeType(item.messageType);
                                }
                            }
                        }

                        return 1;
                    }
                }
        )
       .subscribeOn(Schedulers.io())
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(subscriber);
    }

    @Override
    public void clearChannels(boolean clearDb) {
        // clearDb is passed through; whether the database is also cleared is up to the manager.
        messageManager.clearChannels(clearDb);
    }

    @Override
    public void requestSystemMessagePopup() {
        // Cancelling and dropping the previous listener keeps its fetch from opening a dialog once
        // a newer request starts.
        if (systemMessageListener != null){
            systemMessageListener.cancel();
            systemMessageListener = null;
        }

        // 系统消息
        systemMessageListener = new BaseMessagePresenter() {

            @Override
            public void handleBusinessMessage(Message msg) {
                // Only what 1 carries the list; an empty or null list opens nothing.
                if (msg.what == 1) {
                    List<SystemMessage> messages = (List<SystemMessage>) (msg.obj);
                    if (messages != null && messages.size() > 0) {
                        // The first element is treated as the one to show.
                        SystemMessage lastSystem = messages.get(0);
                        Context context = MessageProvider.this.context;

                        long messageId = PreferenceHelper.getInstance(context)
                                .getLong("message_module_last_show_system_dialog_message_id");

                        // The dialog opens only when this id differs from the one stored under the
                        // preference key; this method never writes that key.
                        if (lastSystem.getId() != messageId){
                            Intent intent = new Intent(
                                    context, SystemPushDialogActivity.class);
                            intent.putExtra(SystemPushDialogActivity.EXTRA_MESSAGE, lastSystem);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    }
                }
            }
        };

        HandlerTask systemTask = new HandlerTask(systemMessageListener){
            @Override
            public void doTask() throws CommonException {
                // The popup list comes straight from the SaaS provider, with no repository check.
                List<SystemMessage> messages = ProviderFactory.getSaasProvider()
                        .getSystemMessagePop(MessageRepository.timeout);
                // The field is read when the task finishes, so a cancel in between drops the
                // result, and a newer request makes this older task post to the newer listener.
                if (systemMessageListener != null){
                    systemMessageListener.obtainMessage(1,messages).sendToTarget();
                }
            }
        };

        taskManager.addTask(systemTask);
    }

    @Override
    public void getPushMessageAsync(final long messageId, final Handler handler) {
        HandlerTask task = new HandlerTask(handler){
            @Override
            public void doTask() throws CommonException {
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                // Like getSystemMessageAsync, this posts to the captured handler without a null
                // check.
                UserPushMessage message = messageRepository.getPushMessage(messageId);
                handler.obtainMessage(1,message).sendToTarget();
            }
        };

        taskManager.addTask(task);
    }

    @Override
    public void loadMoreSystemMessages(final Handler handler) {
        HandlerTask task = new HandlerTask(handler){
            @Override
            public void doTask() throws CommonException {
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                // Paging state lives in the repository, so repeated calls continue from where the
                // last load or refresh left off.
                List<SystemMessage> messages = messageRepository.loadMoreSystemMessages();
                Handler h = getHandler();
                if (h != null){
                    h.obtainMessage(1,messages).sendToTarget();
                }
            }
        };

        taskManager.addTask(task);
    }

    @Override
    public void loadMoreVideoMessages(final String deviceId, final String channelId,
                                         final Handler handler) {
        HandlerTask task = new HandlerTask(handler){
            @Override
            public void doTask() throws CommonException {
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                List<VideoMessage> videoMessages = messageRepository.loadMoreVideoMessages(deviceId, channelId);

                Handler h = getHandler();
                if (h != null){
                    h.obtainMessage(1,videoMessages).sendToTarget();
                }
            }
        };

        taskManager.addTask(task);
    }

    @Override
    public void saveChannels(List<AlarmMessage> messages) {
        messageManager.saveChannels(messages);
    }

    @Override
    public void deleteMessagesAsync(final List<Long> messageIds,final Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                // The result is a Boolean in obj, posted straight to the captured handler.
                boolean success = messageRepository.deleteVideoMessageIds(messageIds);
                handler.obtainMessage(1,success).sendToTarget();
            }
        };

        taskManager.addTask(task);
    }

    @Override
    public void cancelSystemMessagePopup() {
        // Cancelling the listener drops any fetch still in flight, and the EventBus event then
        // asks an already open popup dialog to close.
        if (systemMessageListener != null){
            systemMessageListener.cancel();
            systemMessageListener = null;
        }

        // SystemPushDialogActivity 关闭消息
        EventBus.getDefault().post(new MessageEvent(
                "event_message_hide_system_message_dialog"));
    }

    @Override
    public void queryUnreadCount(final Handler handler) {
        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                // Returns the same category list that countUnreadMessages uses for its type flags,
                // here handed to the caller unprocessed.
                List<CategoryItem> messages = messageRepository.getUserMessageTypes();
                Handler h = getHandler();
                if (h != null){
                    h.obtainMessage(1,messages).sendToTarget();
                }
            }
        };

        taskManager.addTask(task);
    }

    @Override
    public void clearMessageStore() {
        // Clears everything the manager holds; the repository is left untouched.
        messageManager.clearAll();
    }

    @Override
    public void refreshPushMessages(final Handler handler){

        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                List<UserPushMessage> pushMessages = messageRepository.refreshPushMessages();
                Handler h = getHandler();
                if (h != null){
                    h.obtainMessage(1,pushMessages).sendToTarget();
                }
            }
        };

        taskManager.addTask(task);
    }


    @Override
    public List<MessageEntity> getCachedMessages() {
        // Synchronous; true is passed as the manager's sort flag.
        return messageManager.getSortedMessages(true);
    }

    @Override
    public void loadMorePushMessages(final Handler handler) {

        HandlerTask task = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                if (messageRepository == null){
                    throw new CommonException(4002);
                }

                List<UserPushMessage> pushMessages = messageRepository.loadMorePushMessages();

                Handler h = getHandler();
                if (h != null){
                    h.obtainMessage(1,pushMessages).sendToTarget();
                }
            }
        };

        taskManager.addTask(task);
    }

    @Override
    public void requestCsInfo(Handler handler) {
        // Forwards directly to the app provider, which owns the handler reply.
        ProviderFactory.getAppProvider().requestCsInfo(handler);
    }

    @Override
    public void init(Context context) {
        // super.init runs first so the inherited context is set before anything else uses it.
        super.init(context);
        // Both collaborators are shared singletons, so state cached in them is shared with every
        // other user of those instances.
        messageRepository = MessageRepository.getInstance();
        messageManager = MessageManager.getInstance();
    }
}
