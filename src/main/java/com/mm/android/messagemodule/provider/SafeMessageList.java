/*
 * Lists system messages and guards getLastMessage, addAll and clear with a private lock; other
 * ArrayList methods are inherited unlocked.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.SystemMessage;

import java.util.ArrayList;
import java.util.Collection;

public class SafeMessageList extends ArrayList<SystemMessage> {

    private final byte[] lock = new byte[0];

    public SystemMessage getLastMessage() {
        synchronized (lock){
            // An empty list makes get(-1) throw IndexOutOfBoundsException.
            return super.get(super.size()-1);
        }
    }

    @Override
    public boolean addAll(Collection<? extends SystemMessage> c) {

        synchronized (lock){
            return super.addAll(c);
        }

    }

    @Override
    public void clear() {
        synchronized (lock){
            super.clear();
        }
    }

}
