/*
 * Keeps one process-wide map from platform account to FriendEntry, guarded by a lock object, so
 * each account has a single shared entry. putFriend either refreshes the existing entry in place
 * or adds a new one, so anyone holding an entry sees updates. removeFriend and getFriend look up
 * by the same account key.
 */
package com.android.business.friend;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;

import java.util.HashMap;
import java.util.Map;

public class FriendCache extends BusinessModule {
    private static volatile FriendCache instance = null;
    private volatile Map<String, FriendEntry> entries = new HashMap<String, FriendEntry>();
    private volatile Object lock = new Object();

    private FriendCache(BusinessContext context){
        super(context);
    }

    /**
     * The context passed on the first call builds the singleton; contexts passed on later calls
     * are ignored.
     */
    public static FriendCache getInstance(BusinessContext context){
        if(instance == null){
            synchronized (FriendCache.class){
                if(instance == null){
                    instance = new FriendCache(context);
                }
            }
        }
        return instance;
    }

    public FriendEntry putFriend(Friend friend){
        synchronized (lock) {
            FriendEntry entry;
            //存在，更新
            if (entries.containsKey(friend.getPlatformAccount())) {
                entry = entries.get(friend.getPlatformAccount());
                entry.updateFriend(friend);
                //不存在，新增
            } else {
                entry = new FriendEntry(friend);
                // A friend whose platform account is null is stored under the null key, which
                // HashMap permits.
                entries.put(friend.getPlatformAccount(), entry);
            }
            return entry;
        }
    }

    public FriendEntry removeFriend(String account){
        FriendEntry entry = null;
        synchronized (lock){
            if(entries.containsKey(account)){
                entry = entries.get(account);
                entries.remove(account);
            }
        }
        return entry;
    }

    public FriendEntry getFriend(String account){
        FriendEntry entry = null;
        synchronized (lock){
            if(entries.containsKey(account)) {
                entry = entries.get(account);
            }
        }
        return entry;
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean isReady() {
        // Reporting ready also empties the cache, so each call drops every stored entry.
        synchronized (lock){
            entries.clear();
        }
        return true;
    }

    public void clearAll(){
        entries.clear();
    }
}
