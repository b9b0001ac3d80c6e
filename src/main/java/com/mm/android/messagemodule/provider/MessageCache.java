/*
 * Caches video messages keyed by ID in insertion order and guards its bulk operations with the
 * map's own lock. getLastMessage returns the message of the most recently inserted ID, and
 * getMessageList copies all values into one reused list.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.VideoMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MessageCache extends LinkedHashMap<Long, VideoMessage> {
    private volatile List<VideoMessage> cachedMessages = new ArrayList<>();

    public VideoMessage getLastMessage() {
        if (!isEmpty()) {
            synchronized (this) {
                return values().toArray(new VideoMessage[size()])[size() - 1];
            }
        }

        return null;
    }

    public void addMessages(List<VideoMessage> messages) {
        synchronized (this) {
            for (VideoMessage message : messages) {
                // Re-adding an existing ID replaces the message but keeps its original position in
                // the order.
                super.put(message.getId(), message);
            }
        }
    }

    /**
     * The same list instance is returned every time; it is refilled on each call and emptied by
     * clear, so callers holding it see later changes.
     */
    public List<VideoMessage> getMessageList() {
        synchronized (this) {
            cachedMessages.clear();
            cachedMessages.addAll(values());
        }

        return cachedMessages;
    }

    @Override
    public void clear() {
        synchronized (this) {
            super.clear();
            cachedMessages.clear();
        }
    }
}
