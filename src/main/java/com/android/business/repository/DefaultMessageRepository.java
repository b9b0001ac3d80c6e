/*
 * Keeps a local MessageCache in step with a BusinessProvider. List calls fetch pages of 15 records
 * and feed them into the cache, while delete calls change the cache only after the provider
 * reports success. Deleting one record needs it to be cached already, so loadNewer or refresh must
 * have run first.
 */
package com.android.business.repository;

import com.android.business.BusinessContext;
import com.android.business.BusinessModule;
import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.i.BusinessException;
import com.android.business.model.FileRecord;

import java.util.List;

/**
 * DefaultMessageRepository
 */
public class DefaultMessageRepository extends BusinessModule implements MessageApi {

    private final BusinessProvider api;

    private final MessageCache cache;

    public DefaultMessageRepository(BusinessContext context) {
        super(context);
        api = BusinessProviderHolder.getInstance();
        cache = new MessageCache();
    }

    @Override
    public String fetchDetail(long timeStamp, String path) throws BusinessException {
        return api.publicUserRecord(timeStamp,path);
    }

    @Override
    public boolean deleteMessage(String path) throws BusinessException {
        // Throws BusinessException 2017 when the path was never cached or was already removed,
        // before any provider call is made.
        FileRecord messageItem = cache.getMessageById(path);
        boolean removeResult = api.removeItem(messageItem.getSize());
        if (removeResult){
            cache.removeMessage(path);
        }
        return removeResult;
    }

    @Override
    public long getCreateTime(String path) throws BusinessException {
        return api.getSize(path);
    }

    @Override
    public boolean start() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public List<FileRecord> loadNewer() throws BusinessException {
        FileRecord lastMessage = cache.getLastMessage();
        // The last cached record's getSize value anchors the page. An empty cache sends -1, the
        // same value refresh uses to fetch from the start.
        List<FileRecord> msgs = api.listDevices(
                lastMessage != null ? lastMessage.getSize() :-1L,
                15);
        // Records are keyed by path, so a returned path that is already cached overwrites its
        // entry without moving its place in the LinkedHashMap order.
        cache.addMessages(msgs);
        return msgs;
    }

    @Override
    public List<FileRecord> refresh() throws BusinessException {
        List<FileRecord> msgs = api.listDevices(
                -1L,
                15);
        // Clearing only after the fetch succeeds leaves the old cache intact if listDevices
        // throws.
        cache.clear();
        cache.addMessages(msgs);
        return msgs;
    }

    @Override
    public boolean deleteAll() throws BusinessException {
        boolean removeResult = api.removeItem(-1L);
        if (removeResult){
            cache.clear();
        }
        return removeResult;
    }
}
