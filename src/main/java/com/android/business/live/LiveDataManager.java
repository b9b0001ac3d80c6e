/*
 * Fetches live content items and cloud-record nodes from the business provider and keeps three
 * caches of them: items in progress, history items and nodes. Each cache has its own lock object,
 * held around every access to that cache. Network fetches happen before a lock is taken or after
 * it is released. Refresh paths clear a cache, refill it with the first page and return the full
 * cached list. Load paths append the page that follows what is cached and also return the full
 * list; an empty or null page raises error code 10003 for items and 10005 for nodes.
 */
package com.android.business.live;

import android.content.Context;

import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.i.BusinessException;
import com.android.business.model.CloudRecord;
import com.android.business.model.ContentItem;
import com.android.business.model.HomeConfig;
import com.android.business.model.ShareEntry;

import java.util.List;

public class LiveDataManager {

    /**
     * These zero-length arrays serve only as monitor objects, and each one guards the cache of the
     * same name.
     */
    private byte[] beingLock = new byte[0];
    private byte[] historyLock = new byte[0];
    /**
     * Page size used by every item request here.
     */
    private int defaultPageSize = 10;
    private byte[] nodeLock = new byte[0];
    /**
     * Number of nodes requested per page.
     */
    private int defaultNodeCount = 15;

    private BeingCache beingCache = new BeingCache();
    private HistoryCache historyCache = new HistoryCache();
    private NodeCache nodeCache = new NodeCache();
    private BusinessProvider repository = null;

    public LiveDataManager() {
        repository = BusinessProviderHolder.getInstance();
    }

    private List<CloudRecord> fetchNodes(long startId,long durationEnd) throws BusinessException {
        return fetchNodes(startId,durationEnd, defaultNodeCount);
    }

    private List<CloudRecord> fetchNodes(long startId,long durationEnd, int limit) throws BusinessException {
        List<CloudRecord> nodes = repository.listRange(startId,durationEnd, limit);
        return nodes;
    }

    private List<ContentItem> fetchBeing(Context context) throws BusinessException {
        List<ContentItem> items = fetchItems(ContentItem.TimeStatus.Being, 1,context);
        synchronized (beingLock) {
            beingCache.clear();
            // The cache is cleared before this check, so an empty first page leaves it empty and
            // raises error code 10003.
            if (items == null || items.isEmpty()) {
                throw new BusinessException(10003);
            }
            beingCache.addAll(items);
            // A copy of the cache's items, so a later reload or append leaves it unchanged.
            return beingCache.getItems();
        }
    }

    private List<ContentItem> fetchItems(ContentItem.TimeStatus status, long startId) throws BusinessException {
        return fetchItems(status, startId, defaultPageSize);
    }

    private List<ContentItem> fetchItems(ContentItem.TimeStatus type, long startId, long limit) throws BusinessException {
        return repository.listHistory(type, startId, limit);
    }
    /**
     * Variant that carries the context and is used only by the reload paths; the provider's
     * listHistoryWithContext receives the context.
     */
    private List<ContentItem> fetchItems(ContentItem.TimeStatus type, long startId, long limit,Context context) throws BusinessException {
        return repository.listHistoryWithContext(type, startId, limit,context);
    }

    private List<ContentItem> fetchItems(ContentItem.TimeStatus type, long startId,Context context) throws BusinessException {
        return fetchItems(type, startId, defaultPageSize,context);
    }
    private List<ContentItem> fetchHistory(Context context) throws BusinessException {
        List<ContentItem> items = fetchItems(ContentItem.TimeStatus.History, 1,context);
        synchronized (historyLock) {
            historyCache.clear();
            if (items == null || items.isEmpty()) {
                throw new BusinessException(10003);
            }
            historyCache.addAll(items);
            return historyCache.getItems();
        }
    }

    private List<ContentItem> loadBeing() throws BusinessException {
        List<ContentItem> items = nextBeingPage();
        // Checked before locking, so an empty next page leaves the cache as it was.
        if (items == null || items.isEmpty()) {
            throw new BusinessException(10003);
        }
        synchronized (beingLock) {
            // Items whose id is already cached replace their entry in place, so the returned list
            // can grow by less than a full page.
            beingCache.addAll(items);
            return beingCache.getItems();
        }
    }

    private List<ContentItem> loadHistory() throws BusinessException {
        List<ContentItem> items = nextHistoryPage();
        if (items == null || items.isEmpty()) {
            throw new BusinessException(10003);
        }
        synchronized (historyLock) {
            historyCache.addAll(items);
            return historyCache.getItems();
        }
    }

    private List<ContentItem> nextBeingPage() throws BusinessException {
        long startId = 1;
        synchronized (beingLock) {
            if (!beingCache.isEmpty()) {
                List<ContentItem> items = beingCache.getItems();
                if (items != null) {
                    // The next page starts one past the cached count. With 10 items cached,
                    // startId becomes 10 and the request asks from 11.
                    startId = items.size();
                }
            }
        }
        return fetchItems(ContentItem.TimeStatus.Being, startId + 1);
    }

    private List<ContentItem> nextHistoryPage() throws BusinessException {
        long startId = 1;
        synchronized (historyLock) {
            if (!historyCache.isEmpty()) {
                List<ContentItem> items = historyCache.getItems();
                if (items != null) {
                    // Uses the same offset rule as the in-progress list: the number of cached
                    // history items plus one.
                    startId = items.size();
                }
            }
        }
        return fetchItems(ContentItem.TimeStatus.History, startId + 1);
    }

    // Continues after the last cached node; -1 means no node is cached yet.
    private List<CloudRecord> loadNodes(long id) throws BusinessException {
        long durationEnd=-1;
        synchronized (nodeLock) {
            if (!nodeCache.isEmpty()) {
                CloudRecord cloudRecord= nodeCache.getLastNode();
                // The duration of the most recently inserted node is passed on as durationEnd for
                // the range request.
                durationEnd=cloudRecord.getDuration();
            }
        }
        return fetchNodes(id,durationEnd);
    }

    public ContentItem getItem(long id) throws BusinessException {
        return repository.getEntryById(id);
    }

    public ContentItem getItemByKey(long id, String key) throws BusinessException {
        return repository.updatePlayTimes(id, key);
    }

    /**
     * Paging route: appends the next page for the status and returns the whole cached list. Any
     * status other than Being is treated as history.
     */
    public List<ContentItem> getItems(ContentItem.TimeStatus status) throws BusinessException {
        if (status == ContentItem.TimeStatus.Being) {
            return loadBeing();
        } else {
            return loadHistory();
        }
    }

    /**
     * Reload route: clears the cache for the status and fills it with the first page, fetched with
     * the context.
     */
    public List<ContentItem> getItemsWithContext(ContentItem.TimeStatus status,Context context) throws BusinessException {
        if (status == ContentItem.TimeStatus.Being) {
            return fetchBeing( context);
        } else {
            return fetchHistory( context);
        }
    }

    /**
     * Takes each lock in turn and never holds two at once; the return value is always false.
     */
    public boolean clearAll() {
        synchronized (beingLock) {
            beingCache.clear();
        }
        synchronized (historyLock) {
            historyCache.clear();
        }
        synchronized (nodeLock) {
            nodeCache.clear();
        }
        return false;
    }

    public boolean updateItem(long id, String secretKey, ShareEntry shareEntry) throws BusinessException {
        return repository.applyChange(id, secretKey, shareEntry);
    }

    public long getItemVersion(long id) throws BusinessException {
        return repository.getSize(id);
    }

    public HomeConfig getBeingInfo() {
        return repository.getLogger();
    }

    public ContentItem getHistoryItem(long id) throws BusinessException {
        return repository.getEntryByKey(id);
    }

    public HomeConfig getHistoryInfo() {
        return repository.getSession();
    }

    public List<HomeConfig.Slot.SlotItem> getTypes() throws BusinessException {
        return repository.listHistoryEntries();
    }

    public List<CloudRecord> refreshNodes(long id) throws BusinessException {
        // -1 means no end duration is known, the same value loadNodes uses when its cache is
        // empty.
        List<CloudRecord> nodes = fetchNodes(id,-1);
        synchronized (nodeLock) {
            // The cache is cleared before the empty check, so a failed refresh leaves no nodes
            // cached and raises error code 10005.
            nodeCache.clear();
            if (nodes == null || nodes.isEmpty()) {
                throw new BusinessException(10005);
            }
            nodeCache.addAll(nodes);
            // Returns the cache's shared list, not a copy.
            return nodeCache.getNodes();
        }
    }

    public List<CloudRecord> loadMoreNodes(long id) throws BusinessException {
        List<CloudRecord> items = loadNodes(id);
        // An empty page leaves the existing nodes untouched.
        if (items == null || items.isEmpty()) {
            throw new BusinessException(10005);
        }
        synchronized (nodeLock) {
            nodeCache.addAll(items);
            return nodeCache.getNodes();
        }
    }
}
