package com.mm.android.messagemodule.data;

import com.mm.android.mobilecommon.cache.CacheStore;
import com.mm.android.mobilecommon.cache.ListCache;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * In-memory list of channels, each held as its latest alarm message and keyed by its session key
 * ("deviceId$channelId$channelKind", the key MessageProvider deletes by). Not synchronized:
 * MessageManager guards it with its own lock.
 */
public class ChannelCache implements CacheStore<AlarmMessage>, ListCache<AlarmMessage> {
    private final Map<String, AlarmMessage> channels = new LinkedHashMap<>();

    /** Adds the channels; one already cached is replaced in its place. */
    @Override
    public void saveAll(List<AlarmMessage> items) {
        if (items == null) {
            return;
        }
        for (AlarmMessage item : items) {
            saveChannel(item);
        }
    }

    @Override
    public void clearCache() {
        channels.clear();
    }

    /**
     * Emits a copy of the cached channels, or completes without emitting when there are none, so
     * that a concat with the database store falls through to it.
     */
    @Override
    public Observable<List<AlarmMessage>> observeAll() {
        final List<AlarmMessage> snapshot = getList();
        return Observable.create(new Observable.OnSubscribe<List<AlarmMessage>>() {
            @Override
            public void call(Subscriber<? super List<AlarmMessage>> subscriber) {
                if (!snapshot.isEmpty()) {
                    subscriber.onNext(snapshot);
                }
                subscriber.onCompleted();
            }
        });
    }

    /** A new list holding the cached channels; changing it leaves the cache alone. */
    @Override
    public List<AlarmMessage> getList() {
        return new ArrayList<>(channels.values());
    }

    /** The key a channel is stored under: "deviceId$channelId$channelKind". */
    public static String keyOf(AlarmMessage message) {
        return message.getDeviceId() + "$" + message.getChannelId() + "$" + message.getChannelKind();
    }

    public void saveChannel(AlarmMessage message) {
        channels.put(keyOf(message), message);
    }

    public void removeChannel(String key) {
        channels.remove(key);
    }

    public void deleteChannel(String key) {
        channels.remove(key);
    }

    /**
     * Adds offset to the channel's unread count, never going below 0, and returns the new count;
     * 0 for a channel that is not cached.
     */
    public int updateUnreadCount(String key, int offset) {
        AlarmMessage message = channels.get(key);
        if (message == null) {
            return 0;
        }
        int count = Math.max(0, message.getUnreadCount() + offset);
        message.setUnread(count);
        return count;
    }
}
