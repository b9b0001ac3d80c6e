/*
 * Insertion-ordered map from message id to holder, with a side list of entities. markReadById and
 * clear run under one lock, so clear empties the map and the list together.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MessageMap extends LinkedHashMap<Long, MessageHolder> {
    private volatile Object lock = new Object();
    private volatile ArrayList<MessageEntity> messages = new ArrayList<>();

    public boolean markReadById(long id) {
        synchronized (lock) {
            MessageHolder holder = get(id);
            // Returns false for an unknown id instead of failing, so callers can tell whether
            // anything was marked.
            if (holder==null)return false;
            holder.entity.setReadStatus( MessageCategory.ReadStatus.Readed);
            return true;
        }
    }


    @Override
    public void clear() {
        synchronized (lock){
            super.clear();
            messages.clear();
        }
    }
}
