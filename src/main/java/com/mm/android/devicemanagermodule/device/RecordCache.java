/*
 * Keeps two paged record lists, door records in a LatestItemCache and key records in an ItemCache,
 * filled from BusinessProvider calls. Each call addresses a device by the serial number and IP
 * address found through the AP cache provider. The refresh methods fetch without a cursor, replace
 * the cache and return a snapshot. The loadMore methods take the last cached record as the cursor
 * for the next page of 15, append that page and return the full snapshot. The caches are not keyed
 * by id, so one id's refresh replaces what another id loaded. The other public methods are single
 * uncached calls, and getInstance shares one instance.
 */
package com.mm.android.devicemanagermodule.device;

import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.entity.Attachment;
import com.android.business.entity.Subscription2;
import com.android.business.entity.TransferTask;
import com.android.business.i.BusinessException;
import com.android.business.model.Device;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.doorlock.ItemCache;
import com.mm.android.devicemanagermodule.doorlock.LatestItemCache;

import java.util.List;

public class RecordCache {

    /**
     * Door records; every read or change locks on this object.
     */
    private volatile LatestItemCache doorRecordCache = new LatestItemCache();

    /**
     * Key records, with the same lock-on-itself rule as doorRecordCache.
     */
    private volatile ItemCache keyRecordCache = new ItemCache();

    /**
     * Every device-side call goes through this provider, taken once when the instance is built.
     */
    protected BusinessProvider businessManager = BusinessProviderHolder.getInstance();


    private RecordCache() {

    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile RecordCache instance;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from building two.
     */
    public static RecordCache getInstance() {
        if (instance == null) {
            synchronized (RecordCache.class) {
                if (instance == null) {
                    instance = new RecordCache();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the default page size of 15 records.
     */
    private List<Subscription2> fetchKeyRecords(String id, long timestamp) throws BusinessException {
        return fetchKeyRecords(id, timestamp, 15);
    }

    /**
     * now is the paging cursor; -1 is passed when there is no cached record to page from.
     */
    private List<Subscription2> fetchKeyRecords(String id, long now, int size) throws BusinessException {
        Device dev = getDeviceInfo(id);
        return businessManager.listEntries(dev.getSerialNumber(), dev.getIpAddress(), now, size);
    }

    private List<TransferTask> fetchDoorRecords(String id, long timestamp) throws BusinessException {
        return fetchDoorRecords(id, timestamp, 15);
    }

    private List<TransferTask> fetchDoorRecords(String id, long timestamp, int count) throws BusinessException {
        Device dev = getDeviceInfo(id);
        return businessManager.getSnapKeyList(dev.getSerialNumber(), dev.getIpAddress(), timestamp, count);
    }

    /**
     * Resolves id to the Device whose serial number and IP address every business call needs.
     */
    private Device getDeviceInfo(String id) throws BusinessException {
        return ProviderManager.getApCacheProvider().getAp(id);
    }

    /**
     * The cursor is read under the lock, but the lock is released before the fetch, so the network
     * call never holds it. With an empty cache the cursor stays -1; if the last cached record's
     * timestamp is 1000, the next page is requested from 1000.
     */
    private List<Subscription2> loadNewKeyRecords(String id) throws BusinessException {
        long timestamp = -1;
        synchronized (keyRecordCache) {
            if (!keyRecordCache.isEmpty()) {
                List<Subscription2> records = keyRecordCache.snapshot();
                Subscription2 record = (records != null) ? records.get(records.size() - 1) : null;
                timestamp = (record != null) ? record.getTimestamp() : -1;
            }
        }
        return fetchKeyRecords(id, timestamp);
    }

    private List<TransferTask> loadNewDoorRecords(String id) throws BusinessException {
        long timestamp = -1;
        synchronized (doorRecordCache) {
            if (!doorRecordCache.isEmpty()) {
                List<TransferTask> records = doorRecordCache.snapshot();
                TransferTask record = (records != null) ? records.get(records.size() - 1) : null;
                // For door records the cursor is the last record's getFileSize value, not a
                // timestamp field.
                timestamp = (record != null) ? record.getFileSize() : -1;
            }
        }
        return fetchDoorRecords(id, timestamp);
    }

    /**
     * This and the following public methods are uncached: each looks up the device and forwards
     * straight to the business provider.
     */
    public TransferTask obtainSnapKey(String rcdId, String keyId, String devId) throws BusinessException {
        Device dev = getDeviceInfo(devId);
        return businessManager.obtainApSnapKey(rcdId, keyId, dev.getSerialNumber(), dev.getIpAddress());
    }


    public Integer getApElectric(String devId) throws BusinessException {
        Device dev = getDeviceInfo(devId);
        return businessManager.getApElectric(dev.getSerialNumber(), dev.getIpAddress());
    }

    public boolean renameKey(String id, Attachment card) throws BusinessException {
        Device dev = getDeviceInfo(id);
        return businessManager.renameApKey(dev.getSerialNumber(), dev.getIpAddress(), card);
    }

    public boolean resetSnapKey(String id, String keyId) throws BusinessException {
        Device dev = getDeviceInfo(id);
        return businessManager.resetApSnapKey(dev.getSerialNumber(), dev.getIpAddress(), keyId);
    }

    public List<Attachment> getKeyList(String id) throws BusinessException {
        Device dev = getDeviceInfo(id);
        return businessManager.getApKeys(dev.getSerialNumber(), dev.getIpAddress());
    }

    /**
     * Fetches outside the lock, then clears and refills under it, so a reader holding the lock
     * never sees a half-replaced cache; the return value is whatever snapshot gives after the
     * refill.
     */
    public List<Subscription2> refreshKeyRecords(String id) throws BusinessException {
        List<Subscription2> entries = fetchKeyRecords(id, -1);
        synchronized (keyRecordCache) {
            keyRecordCache.clear();
            if (entries != null && entries.isEmpty()) {
            }

            keyRecordCache.putAll(entries);
            entries = keyRecordCache.snapshot();
            return entries;
        }
    }

    /**
     * A null or empty page throws BusinessException 3033 and leaves the cache untouched; otherwise
     * the page is appended and the caller gets every record loaded so far, not only the new page.
     */
    public List<Subscription2> loadMoreKeyRecords(String id) throws BusinessException {
        List<Subscription2> entries = loadNewKeyRecords(id);
        if (entries == null || entries.isEmpty()) {
            throw new BusinessException(3033);
        }

        synchronized (keyRecordCache) {
            keyRecordCache.putAll(entries);
            entries = keyRecordCache.snapshot();
        }
        return entries;
    }

    /**
     * Same sequence as refreshKeyRecords, applied to the door record cache.
     */
    public List<TransferTask> refreshDoorRecords(String id) throws BusinessException {
        List<TransferTask> entries = fetchDoorRecords(id, -1);
        synchronized (doorRecordCache) {
            doorRecordCache.clear();
            if (entries != null && entries.isEmpty()) {
            }

            doorRecordCache.putAll(entries);
            entries = doorRecordCache.snapshot();
            return entries;
        }
    }

    /**
     * Mirrors loadMoreKeyRecords for door records, throwing BusinessException 3034 when the next
     * page is null or empty.
     */
    public List<TransferTask> loadMoreDoorRecords(String id) throws BusinessException {
        List<TransferTask> entries = loadNewDoorRecords(id);
        if (entries == null || entries.isEmpty()) {
            throw new BusinessException(3034);
        }

        synchronized (doorRecordCache) {
            doorRecordCache.putAll(entries);
            entries = doorRecordCache.snapshot();
        }
        return entries;
    }

}
