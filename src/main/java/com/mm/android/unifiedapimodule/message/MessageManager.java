package com.mm.android.unifiedapimodule.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseView;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.DeviceAlarmQuery;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageEntity;

import java.util.List;

import rx.Subscriber;

/**
 * Mixes three calling styles. Some methods return results directly (getChannels,
 * getCachedMessages), some take an android.os.Handler, and some take an RxJava Subscriber. Callers
 * must use whichever style each method declares.
 */
public interface MessageManager extends BaseView{

    /**
     * Returns the list directly, unlike the Handler and Subscriber methods.
     */
    List<AlarmMessage> getChannels(boolean sort, boolean removeMissing);

    /**
     * The Subscriber is raw, so the element type it receives is not checked at compile time.
     */
    void requestMessageList(int channelType, String deviceId, String channelId, long startTime, long endTime,
                            Subscriber subscriber);

    /**
     * The final modifier on an interface parameter has no effect on implementations. They need not
     * repeat it.
     */
    void deleteAlarmMessages(int channelKind, String deviceId, String channelId, final Handler handler);

    void markMessagesRead(int channelType, List<Long> messageIds);

    void deleteMessage(long id);

    /**
     * Fetches the system message with this id; the handler gets what = 1 with the SystemMessage in
     * obj.
     */
    void getSystemMessageAsync(long id, final Handler handler);

    void refreshSystemMessages(final Handler handler);

    void markCachedMessageRead(MessageEntity message);

    void saveChannel(AlarmMessage alarm);

    void updateMessage(MessageCategory category, boolean isAlarm);

    void deleteChannelByKey(String key);

    void updateUnreadCount(String key, int offset);

    void deleteChannel(String deviceId, String channelId);

    void requestApLinkages(String deviceId, String channelId, long alarmId, final Handler handler);

    void refreshVideoMessages(String deviceId, String channelId, final Handler handler);

    void removeChannels(List<String> keys);

    void requestLatestAlarmMessages(List<DeviceAlarmQuery> queries, final Handler handler);

    void subscribeChannels(Subscriber subscriber);

    /**
     * Typed Subscriber<Integer>, so implementations must emit Integer values.
     */
    void countUnreadMessages(Subscriber<Integer> subscriber,boolean includeTypes, boolean includeAlarms);

    void clearChannels(boolean clearDb);

    void requestSystemMessagePopup();

    void loadMoreSystemMessages(final Handler handler);

    void saveChannels(List<AlarmMessage> messages);

    void deleteMessagesAsync(List<Long> mids, final Handler handler);

    void loadMoreVideoMessages(String deviceId, String channelId, final Handler handler);

    /**
     * Fetches the user push message with this id; the handler gets what = 1 with the
     * UserPushMessage in obj.
     */
    void getPushMessageAsync(long id, final Handler handler);

    void cancelSystemMessagePopup();

    void queryUnreadCount(final Handler handler);

    void requestMessageCount(String deviceId, String channelId, final Handler handler);

    void clearMessageStore();

    void refreshPushMessages(final Handler handler);

    List<MessageEntity> getCachedMessages();

    void loadMorePushMessages(final Handler handler);

    /**
     * Asks the server for the operator (customer-service) branding; the handler gets what = 1 with
     * a com.android.business.entity.CsInfo in obj.
     */
    void requestCsInfo(final Handler handler);
}
