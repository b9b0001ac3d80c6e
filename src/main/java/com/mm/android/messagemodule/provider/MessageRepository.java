/*
 * Fetches message lists, details and latest summaries from the Saas provider, and keeps the
 * system, push and video lists in memory for paging. Each list is paged with an id cursor. A
 * refresh asks for the first page with seed -1, clears the list and refills it. A load-more uses
 * the id of the last held message as the seed and appends the result. Network calls run outside
 * the list locks, which are taken only to read the cursor or change a list.
 */
package com.mm.android.messagemodule.provider;

import android.text.TextUtils;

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
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding paged message lists fetched from the Saas provider. Each list has its own
 * lock: systemMessages uses systemLock, pushMessages uses pushLock, videoMessages uses videoLock, and messageCache
 * uses cacheLock.
 */
public class MessageRepository {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile MessageRepository instance;
    private volatile Object cacheLock;
    /**
     * Zero-length arrays serve only as monitor objects for synchronized blocks.
     */
    private byte[] systemLock;
    private byte[] channelLock;
    private byte[] pushLock;
    private byte[] userLock;
    private volatile Object videoLock;

    public static MessageRepository getInstance() {
        if (instance == null) {
            synchronized (MessageRepository.class) {
                if (instance == null) {
                    instance = new MessageRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Page size sent with every list request, so a full page holds 20 messages.
     */
    private int pageSize = 20;
    /**
     * Public and static, so any caller can change the timeout passed to every Saas request made
     * from this class.
     */
    public static int timeout = 15000;


    /**
     * Only marked as read here, through markCachedMessageRead.
     */
    private MessageMap messageCache;

    private SafeMessageList systemMessages;

    private SafeMessageList channelList;
    private SafeMessageDetailList pushMessages;
    private volatile MessageCache videoMessages;

    public SystemMessage getSystemMessage(long id) throws CommonException {
        return ProviderFactory.getSaasProvider().getSystemMessageDetail(id, timeout);
    }


    /**
     * A null or empty type maps to Channel, a case-insensitive match of BoxChild's name maps to
     * BoxChild, and any other text maps to Ap. For example, "boxchild" gives BoxChild and "x"
     * gives Ap.
     */
    public static AlarmMessage.ChannelKind parseMessageType(String type) {
        return !TextUtils.isEmpty(type)?(!type.equalsIgnoreCase(AlarmMessage.ChannelKind.BoxChild.name())? AlarmMessage.ChannelKind.Ap: AlarmMessage.ChannelKind.BoxChild):AlarmMessage.ChannelKind.Channel;
    }

    private MessageRepository() {
        cacheLock = new Object();

        systemLock = new byte[0];

        channelLock = new byte[0];

        pushLock = new byte[0];

        userLock = new byte[0];


        videoLock = new Object();




        messageCache = new MessageMap();

        systemMessages = new SafeMessageList();
        channelList = new SafeMessageList();
        pushMessages = new SafeMessageDetailList();
        videoMessages = new MessageCache();
    }



    /**
     * Unknown ids are ignored, because markReadById just returns false for them.
     */
    public void markCachedMessageRead(MessageEntity message) {
        synchronized (cacheLock) {
            //after read,update the cache
            messageCache.markReadById(message.getId());
        }
    }


    /**
     * id is the paging cursor passed straight to the provider; the refresh methods pass -1 here
     * for the first page.
     */
    private List<VideoMessage> fetchVideoPage(long id, String deviceId, String channel) throws CommonException {

        return ProviderFactory.getSaasProvider().getVideoMessageList(id, deviceId, channel, pageSize, timeout);

    }

    /**
     * The cursor is the id of the last held video message. It is -1 when the list is empty or has
     * no last message, which is the same seed a refresh uses.
     */
    private List<VideoMessage> fetchVideoNext(String deviceId, String channel) throws CommonException {
        long seed = -1L;
        synchronized (videoLock) {
            if (!videoMessages.isEmpty()) {
                VideoMessage msg = videoMessages.getLastMessage();
                if (msg != null)
                    seed = msg.getId();
            }
        }


        // The fetch runs after the lock is released, so the network call never holds videoLock.
        return fetchVideoPage(seed, deviceId, channel);
    }


    private List<SystemMessage> fetchSystemPage(long id) throws CommonException {
        return ProviderFactory.getSaasProvider().getSystemMessageList(id, pageSize, timeout);
    }

    private List<UserPushMessage> fetchPushPage(long id) throws CommonException {
        return ProviderFactory.getSaasProvider().getUserPushMessageList(id, pageSize, timeout);
    }


    private List<SystemMessage> fetchSystemNext() throws CommonException {
        long seed = -1L;
        synchronized (systemLock) {
            if (!systemMessages.isEmpty()) {
                seed = systemMessages.getLastMessage().getId();
            }
        }

        return fetchSystemPage(seed);
    }

    /**
     * Cursor for the next push page, taken from the last held push message.
     */
    private List<UserPushMessage> fetchPushNext() throws CommonException {
        long seed = -1L;
        synchronized (pushLock) {
            if (!pushMessages.isEmpty()) {
                seed = pushMessages.getLastMessage().getId();
            }
        }
        return fetchPushPage(seed);
    }


    public List<VideoMessage> refreshVideoMessages(String deviceId, String channel) throws CommonException {
        // The network fetch runs before videoLock is taken, so a slow request never blocks readers
        // of the list.
        List<VideoMessage> list = this.fetchVideoPage(-1L, deviceId, channel);
        synchronized (videoLock) {
            // The list is cleared before the empty check, so an empty first page throws code 4003
            // and leaves the list emptied. refreshSystemMessages and refreshPushMessages follow the same order.
            videoMessages.clear();
            if (list != null) {
                if (list.isEmpty()) {
                    throw new CommonException(4003);
                }
            }

            videoMessages.addMessages(list);
            return videoMessages.getMessageList();
        }

    }

    public List<ApLinkage> queryApLinkages(String deviceId, String channel, long alarmId) throws CommonException {
        return ProviderFactory.getSaasProvider().getApLinkageMessages(deviceId, channel, alarmId, timeout);
    }




    /**
     * The local list changes only when the provider reports the deletion succeeded. A false result
     * or a thrown CommonException leaves the held messages in place.
     */
    public boolean deleteVideoMessageIds(List<Long> id) throws CommonException {
        boolean deleted = ProviderFactory.getSaasProvider().deleteVideoMessages(id, timeout);

        if (deleted)
            videoMessages.remove(id);

        return deleted;
    }



    public UserPushMessage getPushMessage(long id) throws CommonException {

        return ProviderFactory.getSaasProvider().getUserPushMessageDetail(id, timeout);

    }


    public List<SystemMessage> refreshSystemMessages() throws CommonException {
        List<SystemMessage> list = this.fetchSystemPage(-1L);
        synchronized (systemLock) {
            systemMessages.clear();
            if (list != null) {
                if (list.isEmpty()) {
                    throw new CommonException(4003);
                }
            }

            systemMessages.addAll(list);
            // Returns the shared systemMessages instance itself, so a caller holding it sees later
            // refreshes and appends.
            return systemMessages;
        }
    }


    /**
     * A null or empty next page throws code 4003 before the lock is taken, so the held list stays
     * untouched.
     */
    public List<VideoMessage> loadMoreVideoMessages(String deviceId, String channel) throws CommonException {
        List<VideoMessage> list = fetchVideoNext(deviceId, channel);
        if (list == null || list.isEmpty()) {
            throw new CommonException(4003);
        }

        synchronized (videoLock) {
            videoMessages.addMessages(list);
            return videoMessages.getMessageList();
        }

    }


    /**
     * Same pattern as loadMoreVideoMessages, appending to and returning the shared systemMessages
     * list.
     */
    public List<SystemMessage> loadMoreSystemMessages() throws CommonException {
        List<SystemMessage> list = fetchSystemNext();
        if (list == null || list.isEmpty()) {
            throw new CommonException(4003);
        }

        synchronized (systemLock) {
            systemMessages.addAll(list);
            return systemMessages;
        }
    }


    public void resetPaging(long time) {



    }

    /**
     * Logged-in users get summaries for the system, push and video types; otherwise only the
     * system type is requested.
     */
    public List<CategoryItem> getUserMessageTypes() throws CommonException {

        List<String> list = new ArrayList<>();
        if (ProviderFactory.getAccountProvider().isLogin()) {
            list.add(MessageCategory.MessageType.SystemMessage.name());
            list.add(MessageCategory.MessageType.UserPushMessage.name());
            list.add(MessageCategory.MessageType.VideoMessage.name());

        }else {

            list.add(MessageCategory.MessageType.SystemMessage.name());
        }

        return ProviderFactory.getSaasProvider().getUserLatestMessages(list, timeout);
    }



    /**
     * Like refreshSystemMessages, returns the shared pushMessages instance rather than a copy.
     */
    public List<UserPushMessage> refreshPushMessages() throws CommonException {
        List<UserPushMessage> list = this.fetchPushPage(-1L);
        synchronized (pushLock) {
            pushMessages.clear();
            if (list != null) {
                if (list.isEmpty()) {
                    throw new CommonException(4003);
                }
            }
            pushMessages.addAll(list);
            return pushMessages;
        }
    }


    /**
     * Appends the next push page to the shared list; the fetch finishes before pushLock is taken.
     */
    public List<UserPushMessage> loadMorePushMessages() throws CommonException {

        List<UserPushMessage> list = fetchPushNext();
        if (list == null || list.isEmpty()) {
            throw new CommonException(4003);
        }
        synchronized (pushLock) {
            pushMessages.addAll(list);
            return pushMessages;
        }
    }

    /**
     * Asks for each cached device's latest alarm message, ten devices per provider request. A null
     * or empty device list returns an empty list without any request.
     */
    public List<AlarmMessage> getChannelMessagesBatched() {

        List<DeviceInfo2> devices = ProviderFactory.getDeviceCacheProvider().getCachedDevices(true,true);
        List<AlarmMessage> result=new ArrayList<>();
        if (devices==null || devices.isEmpty())return result;
        int size=devices.size();
        // devices are queried in batches of 10
        int delta=(size%10==0?0:1);
        int index=size/10+delta;
        for(int mod=0;mod<index;mod++){
            int from=mod*10;
            int to_=(mod+1)*10;
            // Clamps the last batch to the list size so subList stays in range.
            if (to_>=size)to_=size;
            List<DeviceInfo2> list=devices.subList(from,to_);
            List<DeviceAlarmQuery> aps=new ArrayList<>();
            for (int j=0;j<list.size();j++){
                DeviceInfo2 item=list.get(j);
                // Each device is flagged as an AP gateway or not, and the channel cache provider
                // builds its query from that flag.
                boolean isApGateway=ProviderFactory.getDeviceCacheProvider().isApGateway(item);
                DeviceAlarmQuery query=ProviderFactory.getChannelCacheProvider().findChannelMessage(item.getDeviceId(),isApGateway);

                aps.add(query);

            }
            try {
                List<AlarmMessage> queryRet= ProviderFactory.getSaasProvider().getDeviceLatestAlarmMessages(aps,timeout);
                result.addAll(queryRet);
            } catch (CommonException e) {
                e.printStackTrace();
                return result;
            }


        }

        return result;

    }





}
