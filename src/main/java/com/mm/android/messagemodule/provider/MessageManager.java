/*
 * Sits in front of two per-kind message managers and keeps two in-memory caches: one of message
 * entities and one of channels. Channel changes are also written to ChannelDbStore. Message writes
 * update the cache inside its lock, then reach the chosen manager after the lock is released. The
 * two observe methods read the cache first and fall back to the store, keeping only the first list
 * emitted.
 */
package com.mm.android.messagemodule.provider;

import android.content.Context;

import com.mm.android.messagemodule.alarm.AlarmMessageManager;
import com.mm.android.messagemodule.data.ChannelCache;
import com.mm.android.messagemodule.data.ChannelDbStore;
import com.mm.android.messagemodule.data.ChannelMessageManager;
import com.mm.android.messagemodule.data.MessageEntityCache;
import com.mm.android.mobilecommon.cache.CacheStore;
import com.mm.android.mobilecommon.cache.ListCache;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Singleton that routes work by channel kind: the Ap ordinal goes to AlarmMessageManager, and
 * every other value goes to ChannelMessageManager. The channel cache is guarded by channelLock and
 * the message cache by messageLock.
 */
public class MessageManager {
    /**
     * Volatile so the double-checked getInstance never hands another thread a partly constructed
     * instance.
     */
    private static volatile MessageManager instance;
    private Object channelLock;
    private final Object messageLock;

    private CacheStore channelStore;
    private CacheStore messageStore;

    /**
     * Application context taken once, at construction, from the app provider.
     */
    Context context;

    /**
     * The unsynchronized first check avoids locking after creation. The second check inside the
     * lock stops two racing threads from each building an instance.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }


    /**
     * Builds the concrete caches that the casts elsewhere, to ListCache, ChannelCache and
     * MessageEntityCache, depend on.
     */
    private MessageManager() {

        context= ProviderFactory.getAppProvider().getAppContext();

        channelLock = new Object();
        messageLock = new Object();

        channelStore = new ChannelCache();
        messageStore = new MessageEntityCache();
    }



    /**
     * Reads directly from the chosen per-kind manager without consulting the message cache.
     */
    public MessageEntity getMessage(int channelKind,long msgId){
        if(AlarmMessage.ChannelKind.Ap.ordinal() == channelKind){
            return AlarmMessageManager.getInstance().getMessage(msgId);
        }

        return ChannelMessageManager.getInstance().getMessage(msgId);
    }


    /**
     * Newest first: the comparator compares o2's time against o1's, so times 5 and 9 come out as 9
     * then 5. The list from getList is sorted in place, and callers use the returned list without
     * holding messageLock.
     */
    public List<MessageEntity> getSortedMessages(boolean sort){
        synchronized (messageLock){
            List<MessageEntity> list=((ListCache) messageStore).getList();
            if (sort) {
                Collections.sort(list, new Comparator<MessageEntity>() {
                    @Override
                    public int compare(MessageEntity o1, MessageEntity o2) {
                        Long time = o1.getTime();
                        Long b = o2.getTime();
                        return b.compareTo(time);
                    }
                });
            }
            return list;
        }
    }


    public List<AlarmMessage> getChannels(boolean sort,boolean removeMissing){
        synchronized (channelLock){
            List<AlarmMessage> list=((ListCache) channelStore).getList();
            // Missing entries are gathered first and removed afterwards, because removing inside
            // the for-each loop would throw ConcurrentModificationException.
            if (removeMissing){
                List<AlarmMessage> tag=new ArrayList<>();
                for (AlarmMessage msg:list){
                    // A channel is dropped when the device cache provider has no entry for its
                    // uuid.
                    boolean exists= ProviderFactory.getDeviceCacheProvider().hasDeviceCache(msg.getUuid());
                    if (!exists){
                        tag.add(msg);
                    }
                }
                list.removeAll(tag);
            }

            // Uses the same newest-first order as getSortedMessages, applied after any filtering.
            if (sort) {
                Collections.sort(list, new Comparator<AlarmMessage>() {
                    @Override
                    public int compare(AlarmMessage o1, AlarmMessage o2) {
                        Long time = o1.getTime();
                        Long b = o2.getTime();
                        return b.compareTo(time);
                    }
                });
            }
            return list;
        }
    }





    /**
     * Cache-first query. concat subscribes to the remote source only after local completes, and
     * first() ends the stream with the first list, so the per-kind managers are queried only when
     * the message cache is empty. The cached branch returns the whole cache, whatever the device,
     * channel and range arguments.
     */
    public Observable<List<MessageEntity>> observeMessages(final int channelKind, final String deviceId, final String channelId, final long start, final long end) {
        Observable<List<MessageEntity>> remote = Observable.create(new Observable.OnSubscribe<List<MessageEntity>>() {
            @Override
            public void call(Subscriber<? super List<MessageEntity>> subscriber) {


                // Emits one list without calling onCompleted; first() completes after that single
                // item.
                if(AlarmMessage.ChannelKind.Ap.ordinal() == channelKind){

                    subscriber.onNext(AlarmMessageManager.getInstance().getMessages(deviceId, channelId, start, end));

                }else{
                    subscriber.onNext(ChannelMessageManager.getInstance().getMessages( deviceId, channelId, start, end));
                }

            }
        });


        Observable<List<MessageEntity>> local = Observable.create(new Observable.OnSubscribe<List<MessageEntity>>() {
            @Override
            public void call(Subscriber<? super List<MessageEntity>> subscriber) {

                List<MessageEntity> list=getSortedMessages(true);
                // On an empty cache, completing without onNext is what lets concat move on to the
                // remote source.
                if (list.size()!=0){
                   subscriber.onNext(list);
                }
                else subscriber.onCompleted();
            }
        });


        return  Observable.concat(local, remote)
                .first();

    }


    /**
     * The cache is updated inside messageLock, and the per-kind manager after the lock is
     * released, so the store write never holds messageLock.
     */
    public void updateQueryFlag(int channel,long id, int queryFlag){
        synchronized (messageLock){
            //更新数据库和缓存

            ((MessageEntityCache) messageStore).updateQueryFlag(id,queryFlag);
        }
        if(AlarmMessage.ChannelKind.Ap.ordinal() == channel){

            AlarmMessageManager.getInstance().updateQueryFlag(id, queryFlag);

        }else{

            ChannelMessageManager.getInstance().updateQueryFlag(id,queryFlag);
        }
    }



    /**
     * The whole list goes into the message cache first, then to the chosen manager's
     * updateDayFlags.
     */
    public void saveMessages(int channel,List<MessageEntity> list){
        synchronized (messageLock){
            ((MessageEntityCache) messageStore).saveAll(list);
        }

        if(AlarmMessage.ChannelKind.Ap.ordinal() == channel){

            AlarmMessageManager.getInstance().updateDayFlags(list);

        }else{

            ChannelMessageManager.getInstance().updateDayFlags(list);
        }
    }


    /**
     * Writes ChannelDbStore before the cache. removeChannel and deleteChannel keep this order,
     * while saveChannels uses the reverse.
     */
    public void saveChannel(AlarmMessage msg){
        ChannelDbStore.getInstance().saveChannel(msg); //保存到本地
        synchronized (channelLock){

            ((ChannelCache) channelStore).saveChannel(msg);

        }
    }


    public void removeChannel(String key){
        ChannelDbStore.getInstance().removeChannel(key);
        synchronized (channelLock){

            ((ChannelCache) channelStore).removeChannel(key);

        }
    }


    /**
     * The cache applies the offset and returns the resulting count. That absolute value, not the
     * offset, is written to ChannelDbStore, so the store follows the cache's count.
     */
    public void updateUnreadCount(String chn, int offset) {

        int count;
        synchronized (channelLock){
            count = ((ChannelCache) channelStore).updateUnreadCount(chn, offset);
        }

        ChannelDbStore.getInstance().updateUnreadCount(chn, count);
    }





    /**
     * Unlike saveChannel, this fills the cache before the db.
     */
    public void saveChannels(List<AlarmMessage> list){
        synchronized (channelLock){
            channelStore.saveAll(list);
        }
        ChannelDbStore.getInstance().saveAll(list); //保存到本地

    }




    /**
     * Reads from the per-kind manager only; neither cache is read or changed here, which
     * loadAndCache relies on.
     */
    public List<MessageEntity> queryMessages(int channel,String deviceId, String channelId, long start,long end){

//从数据库中读取所有信息
        if(AlarmMessage.ChannelKind.Ap.ordinal() == channel){
            return AlarmMessageManager.getInstance().getMessages(deviceId, channelId, start, end);
        }
        return ChannelMessageManager.getInstance().getMessages(deviceId, channelId, start, end);

    }

    /**
     * Resets ChannelDbStore and both per-kind managers. The in-memory channel and message caches
     * are left as they are; clearChannels and clearCache empty those.
     */
    public void clearAll(){

        ChannelDbStore.getInstance().reset();
        //清空db
        AlarmMessageManager.getInstance().reset();
        ChannelMessageManager.getInstance().reset();

    }


    /**
     * Ids are removed from the message cache first, then passed to the chosen manager's
     * markAllRead.
     */
    public void deleteMessages(int channel,List<Long> ids){
        synchronized (messageLock){
            //清除本地缓存信息
            ((MessageEntityCache) messageStore).removeByIds(ids);
        }
        if(AlarmMessage.ChannelKind.Ap.ordinal() == channel){
            AlarmMessageManager.getInstance().markAllRead(ids);
        }else{
            ChannelMessageManager.getInstance().markAllRead(ids);
        }
    }





    public void deleteChannel(String key){
        ChannelDbStore.getInstance().deleteChannel(key);
        synchronized (channelLock){
            ((ChannelCache) channelStore).deleteChannel(key);

        }
    }


    /**
     * clearCache takes messageLock itself, so the clear and the save run as two separately locked
     * steps.
     */
    public void resetMessages(List<MessageEntity> list){

        clearCache(); //清除本地缓存信息

        synchronized (messageLock){
            ((MessageEntityCache) messageStore).saveAll(list);
        }
    }



    /**
     * With clearDb false, only the in-memory channel cache is emptied and ChannelDbStore is left
     * intact.
     */
    public void clearChannels(boolean clearDb){


        if (clearDb)
            ChannelDbStore.getInstance().clearCache();
        synchronized (channelLock){
            channelStore.clearCache();
        }
    }


    public MessageEntity queryMessage(int channel,String deviceId, String channelId, long begin,long end){
        if(AlarmMessage.ChannelKind.Ap.ordinal() == channel){
            return AlarmMessageManager.getInstance().getLatestMessage(deviceId, channelId, begin, end);
        }

        return ChannelMessageManager.getInstance().getLatestMessage( deviceId, channelId, begin, end);

    }


    /**
     * channelLock is held only while the two observables are built. concat reads ChannelDbStore
     * only after the cache source completes without emitting, and first() errors with
     * NoSuchElementException if neither source emits.
     */
    public Observable<List<AlarmMessage> > observeChannels(){


        synchronized (channelLock){
            Observable<List<AlarmMessage>> local=channelStore.observeAll();
            Observable<List<AlarmMessage>> remote= ChannelDbStore.getInstance().observeAll();

            return Observable.concat(local, remote)
                    .first();


        }

    }


    public void updateMessages(int channel,List<MessageEntity> list){
        synchronized (messageLock){
            ((MessageEntityCache) messageStore).updateAll(list);
        }
        if(AlarmMessage.ChannelKind.Ap.ordinal() == channel){
            AlarmMessageManager.getInstance().deleteMessages(list);
        }else {
            ChannelMessageManager.getInstance().deleteMessages(list);
        }
    }




    public void clearCache(){
        synchronized (messageLock){
            //清除本地缓存信息
            messageStore.clearCache();
        }
    }

    /**
     * The whole message cache is cleared, not only entries in the given range, before the range is
     * deleted through the chosen manager.
     */
    public void clearMessagesByRange(int type,String deviceId,String channelId,long start,long end){
        synchronized (messageLock){
            messageStore.clearCache();
        }

        if(AlarmMessage.ChannelKind.Ap.ordinal() == type){
            AlarmMessageManager.getInstance().deleteInRange(deviceId, channelId, start, end);
        }else {
            ChannelMessageManager.getInstance().deleteInRange(deviceId, channelId, start, end);
        }

    }

    /**
     * Replaces the message cache with exactly the rows just queried and returns that same list.
     * For example, loading one day for a channel leaves only that day's messages cached.
     */
    public List<MessageEntity> loadAndCache(int type,String deviceId, String channelId, long start,long end){

        List<MessageEntity> list= queryMessages(type,deviceId, channelId, start, end);
        getInstance().resetMessages(list);
        return list;

    }




}
