package com.mm.android.messagemodule.data;

import com.mm.android.mobilecommon.cache.CacheStore;
import com.mm.android.mobilecommon.cache.ListCache;
import com.mm.android.mobilecommon.entity.message.MessageEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * In-memory alarm messages of the channel being viewed, keyed by message id in the order they
 * were first saved. Not synchronized: MessageManager guards it with its own lock.
 */
public class MessageEntityCache implements CacheStore<MessageEntity>, ListCache<MessageEntity> {
    private final Map<Long, MessageEntity> messages = new LinkedHashMap<>();

    /**
     * Adds the messages; one whose id is already cached replaces the old entry in its place.
     */
    @Override
    public void saveAll(List<MessageEntity> items) {
        if (items == null) {
            return;
        }
        for (MessageEntity item : items) {
            messages.put(item.getId(), item);
        }
    }

    @Override
    public void clearCache() {
        messages.clear();
    }

    /**
     * Emits a copy of the cached messages, or completes without emitting when there are none.
     */
    @Override
    public Observable<List<MessageEntity>> observeAll() {
        final List<MessageEntity> snapshot = getList();
        return Observable.create(new Observable.OnSubscribe<List<MessageEntity>>() {
            @Override
            public void call(Subscriber<? super List<MessageEntity>> subscriber) {
                if (!snapshot.isEmpty()) {
                    subscriber.onNext(snapshot);
                }
                subscriber.onCompleted();
            }
        });
    }

    /** A new list holding the cached messages; changing it leaves the cache alone. */
    @Override
    public List<MessageEntity> getList() {
        return new ArrayList<>(messages.values());
    }

    /** Sets the query flag of the cached message with this id; an uncached id is ignored. */
    public void updateQueryFlag(long id, int queryFlag) {
        MessageEntity message = messages.get(id);
        if (message != null) {
            message.setQueryFlag(queryFlag);
        }
    }

    public void removeByIds(List<Long> ids) {
        for (Long id : ids) {
            messages.remove(id);
        }
    }

    /** Replaces the cached messages that have the same ids; others in the list are not added. */
    public void updateAll(List<MessageEntity> items) {
        for (MessageEntity item : items) {
            if (messages.containsKey(item.getId())) {
                messages.put(item.getId(), item);
            }
        }
    }
}
