/*
 * Keeps one in-memory ServiceData snapshot of devices, their channels and their configs, and
 * serves lookups, merges and removals on it. Data enters through setData or mergeData. Until one
 * of them stores a non-null snapshot, every other public call fails with BusinessException(5)
 * through requireCache. Devices sit in the channels map keyed by uuid. Channels sit in itemsByKey
 * as a group key mapped to an index-to-channel map, and configs sit in configs as a group key
 * mapped to an id-to-config map. Every method is synchronized on the single instance; getters and
 * list calls return clones, while update calls write into the cached objects.
 */
package com.mm.android.devicecachemodule.cache;

import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.device.ServiceData;
import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceCache implements DeviceCacheApi {

    /**
     * Current snapshot, null until setData or mergeData stores one; lookups read it only through
     * requireCache.
     */
    private ServiceData cache;

    /**
     * Private so the static instance below is the only one.
     */
    private DeviceCache() {
    }

    /**
     * Copies load over the cached object in place, so the stored entry changes, then returns a
     * clone so the caller cannot alter the cache through the result; a null on either side gives
     * code 5.
     */
    private synchronized Device mergeConfig(Device cache, Device load) throws BusinessException {
        if (cache == null || load == null) {
            throw new BusinessException(5);
        }
        cache.copyFrom(load);
        return cache.clone();
    }

    private synchronized ChannelInfo2 mergeChannel(ChannelInfo2 cache, ChannelInfo2 load) throws BusinessException {
        if (cache == null || load == null) {
            throw new BusinessException(5);
        }
        // Carries the cached local state into load before the copy, so the cached channel keeps
        // its own local state; this also changes the caller's object.
        load.setLocalState(cache.getLocalState());
        cache.copyFrom(load);
        return cache.clone();
    }

    private synchronized DeviceInfo mergeDevice(DeviceInfo cache, DeviceInfo load) throws BusinessException {
        if (cache == null || load == null) {
            throw new BusinessException(5);
        }
        // Same idea as the channel merge: the cached type code survives the copy, and the caller's
        // object takes it on.
        load.setTypeCode(cache.getTypeCode());
        cache.copyFrom(load);
        return (DeviceInfo) cache.clone();
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static DeviceCache instance = new DeviceCache();

    public static synchronized DeviceCache getInstance() {
        return instance;
    }

    /**
     * Collects the live cached channels at index ipChnId from every itemsByKey group whose key
     * starts with uuid plus "$". For uuid "A", groups "A$0" and "A$1" match, while "A" and "AB$0"
     * do not. No match gives an empty list, not an error.
     */
    private synchronized List<ChannelInfo2> findChannels(String uuid, int ipChnId) throws BusinessException {
        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null) {
            throw new BusinessException(5);
        }

        List<ChannelInfo2> ret = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, ChannelInfo2>> item : tmp.itemsByKey.entrySet()) {
            if (item.getKey().startsWith(uuid + "$")) {
                Map<Integer, ChannelInfo2> channelsByIndex = item.getValue();
                if (channelsByIndex != null && channelsByIndex != null && channelsByIndex.containsKey(ipChnId)) {
                    ChannelInfo2 found = channelsByIndex.get(ipChnId);
                    if (found != null) {
                        ret.add(found);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Returns the snapshot, or code 5 when none is set; any exception in here is printed and
     * turned into code 5, so callers only ever see that code.
     */
    private synchronized ServiceData requireCache() throws BusinessException {
        try {
            if (cache == null) {
                throw new BusinessException(5);
            }
            return cache;
        } catch (Exception er) {
            er.printStackTrace();
            throw new BusinessException(5);
        }
    }

    /**
     * Exact-key lookup in the device map that returns the live cached object; a missing key or a
     * null value gives code 5.
     */
    private synchronized DeviceInfo findDevice(String uuid) throws BusinessException {
        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null || !tmp.channels.containsKey(uuid)) {
            throw new BusinessException(5);
        }

        DeviceInfo r = tmp.channels.get(uuid);
        if (r == null) {
            throw new BusinessException(5);
        }

        return r;
    }

    /**
     * Prefix match on the device map like the channel search above; a key equal to prefix itself
     * is not matched, unlike listDevicesByPrefix.
     */
    private synchronized List<DeviceInfo> findDevicesByPrefix(String prefix) throws BusinessException {

        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null) {
            throw new BusinessException(5);
        }

        List<DeviceInfo> ret = new ArrayList<>();
        for (Map.Entry<String, DeviceInfo> item : tmp.channels.entrySet()) {
            if (item.getKey().startsWith(prefix + "$")) {
                DeviceInfo r = item.getValue();
                if (r != null) {
                    ret.add(r);
                }
            }
        }

        return ret;
    }

    private synchronized ChannelInfo2 findChannel(String uuid) throws BusinessException {

        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null || tmp.itemsByKey == null) {
            throw new BusinessException(5);
        }

        // DeviceDataConverter splits the channel uuid into the group key used in itemsByKey and
        // the channel index within that group.
        String key = DeviceDataConverter.rebuildUuid(uuid);
        int chnId = DeviceDataConverter.extractApIndex(uuid);

        if (tmp.itemsByKey.containsKey(key)) {
            Map<Integer, ChannelInfo2> channelsByIndex = tmp.itemsByKey.get(key);
            if (channelsByIndex != null && channelsByIndex.containsKey(chnId)) {
                ChannelInfo2 found = channelsByIndex.get(chnId);
                if (found != null) {
                    return found;
                }
            }
        }

        throw new BusinessException(5);
    }

    private synchronized Device findConfig(String uuid) throws BusinessException {

        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null || tmp.configs == null) {
            throw new BusinessException(5);
        }

        // The config uuid is split the same way, into the group key in configs and the id within
        // that group.
        String key = DeviceDataConverter.rebuildUuidAlt(uuid);
        String id = DeviceDataConverter.extractApId(uuid);

        if (tmp.configs.containsKey(key)) {
            Map<String, Device> configsByKey = tmp.configs.get(key);
            if (configsByKey != null && configsByKey.containsKey(id)) {
                Device found = configsByKey.get(id);
                if (found != null) {
                    return found;
                }
            }
        }

        throw new BusinessException(5);
    }

    /**
     * Finds the stored config by cfg's uuid and overwrites it with cfg; a missing config gives
     * code 5 and nothing new is stored, unlike putConfig.
     */
    @Override
    public synchronized Device updateConfig(Device cfg) throws BusinessException {
        if (cfg == null) {
            throw new BusinessException(-1);
        }
        return mergeConfig(findConfig(cfg.getUuid()), cfg);
    }

    /**
     * Stores a copy of cfg in group uuid, keyed by its IP address, and creates the outer and inner
     * maps when they are absent. A second config with the same IP address in the same group
     * replaces the first. The inner LinkedHashMap keeps insertion order for listConfigs. A
     * snapshot with a non-null channels map is required even though that map is not read here.
     */
    @Override
    public synchronized Device putConfig(String uuid, Device cfg) throws BusinessException {
        ServiceData tmp = requireCache();

        if (cfg == null || tmp == null || tmp.channels == null) {
            throw new BusinessException(5);
        }

        if (tmp.configs == null) {
            tmp.configs = new HashMap<>();
        }
        Map<String, Device> configsByKey = tmp.configs.get(uuid);
        if (configsByKey == null) {
            configsByKey = new LinkedHashMap<>();
            tmp.configs.put(uuid, configsByKey);
        }

        Device create = new Device();
        create.copyFrom(cfg);
        configsByKey.put(create.getIpAddress(), create);

        // A clone is returned, so later changes to the result do not reach the stored copy.
        return create.clone();
    }

    /**
     * Merges chn into every cached channel with the same index in groups keyed by its device id
     * plus "$", and each one keeps its own local state. Returns the first match itself, not a
     * clone, so changes to the result alter the cache.
     */
    @Override
    public synchronized ChannelInfo2 updateChannel(ChannelInfo2 chn) throws BusinessException {
        if (chn == null) {
            throw new BusinessException(-1);
        }

        List<ChannelInfo2> list = findChannels(chn.getDeviceId(), chn.getIndex());
        if (list == null || list.isEmpty()) {
            throw new BusinessException(5);
        }

        for (ChannelInfo2 cacheChn : list) {
            mergeChannel(cacheChn, chn);
        }

        return list.get(0);
    }

    /**
     * Merges dev into every device whose key starts with dev's uid plus "$", and each keeps its
     * type code; a device stored under exactly the uid is not updated. Returns the first cached
     * device itself.
     */
    @Override
    public synchronized DeviceInfo updateDevice(DeviceInfo dev) throws BusinessException {
        if (dev == null) {
            throw new BusinessException(-1);
        }
        List<DeviceInfo> list = findDevicesByPrefix(dev.getUid());
        if (list == null || list.isEmpty()) {
            throw new BusinessException(5);
        }

        for (DeviceInfo cacheDev : list) {
            mergeDevice(cacheDev, dev);
        }

        return list.get(0);
    }

    /**
     * Same lookup as findDevice, handed back as a clone.
     */
    @Override
    public synchronized DeviceInfo getDevice(String uuid) throws BusinessException {
        return (DeviceInfo) findDevice(uuid).clone();
    }

    /**
     * Same matching as findChannels, but each hit is cloned, so the result is detached from the
     * cache.
     */
    @Override
    public synchronized List<ChannelInfo2> listChannelsByIndex(String uuid, int ipChnId) throws BusinessException {
        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null) {
            throw new BusinessException(5);
        }

        List<ChannelInfo2> ret = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, ChannelInfo2>> item : tmp.itemsByKey.entrySet()) {
            if (item.getKey().startsWith(uuid + "$")) {
                Map<Integer, ChannelInfo2> channelsByIndex = item.getValue();
                if (channelsByIndex != null && channelsByIndex != null && channelsByIndex.containsKey(ipChnId)) {
                    ChannelInfo2 found = channelsByIndex.get(ipChnId);
                    if (found != null) {
                        ret.add(found.clone());
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public synchronized boolean setData(ServiceData cache) throws BusinessException {
        // Replaces the whole data set. Passing null makes every later read throw 5 through
        // requireCache.
        this.cache = cache;
        return true;
    }

    /**
     * Clones every non-null device, in the iteration order of the device map.
     */
    @Override
    public synchronized List<DeviceInfo> listDevices() throws BusinessException {
        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null) {
            throw new BusinessException(5);
        }

        List<DeviceInfo> ret = new ArrayList<>();

        for (Map.Entry<String, DeviceInfo> item : tmp.channels.entrySet()) {
            DeviceInfo r = item.getValue();
            if (r != null) {
                ret.add((DeviceInfo) r.clone());
            }
        }

        return ret;
    }

    /**
     * Matches the key equal to prefix or starting with prefix plus "$": for "A", keys "A" and
     * "A$1" match, and "AB" does not.
     */
    @Override
    public synchronized List<DeviceInfo> listDevicesByPrefix(String prefix) throws BusinessException {
        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null) {
            throw new BusinessException(5);
        }

        List<DeviceInfo> ret = new ArrayList<>();
        for (Map.Entry<String, DeviceInfo> item : tmp.channels.entrySet()) {
            if (item.getKey().equals(prefix) || item.getKey().startsWith(prefix + "$")) {
                DeviceInfo r = item.getValue();
                if (r != null) {
                    ret.add((DeviceInfo) r.clone());
                }
            }
        }

        return ret;
    }

    /**
     * Adds incoming entries to the current snapshot, and the incoming value wins for equal keys.
     * In itemsByKey and configs a whole inner map is replaced, not merged entry by entry. A null
     * incoming itemsByKey or configs leaves the current ones as they are.
     */
    @Override
    public synchronized boolean mergeData(ServiceData cache) throws BusinessException {
        if (cache == null || cache.channels == null) {
            throw new BusinessException(-1);
        }

        // When no data is set yet, the incoming data seeds the cache.
        ServiceData cur = this.cache;
        if (cur == null) {
            // The incoming object itself becomes the snapshot, so later changes the caller makes
            // to it show up in the cache.
            this.setData(cache);
            return true;
        }

        if (cur.channels == null) {
            cur.channels = new LinkedHashMap<>();
        }
        cur.channels.putAll(cache.channels);


        if (cur.itemsByKey == null) {
            cur.itemsByKey = new HashMap<>();
        }
        if (cache.itemsByKey != null) {
            cur.itemsByKey.putAll(cache.itemsByKey);
        }


        if (cur.configs == null) {
            cur.configs = new HashMap<>();
        }
        if (cache.configs != null) {
            cur.configs.putAll(cache.configs);
        }


        return true;
    }

    /**
     * Lookup by split uuid as in findChannel, returned as a clone.
     */
    @Override
    public synchronized ChannelInfo2 getChannel(String uuid) throws BusinessException {
        return findChannel(uuid).clone();
    }

    /**
     * Uses uuid directly as the group key, with no split as in getChannel; an unknown group gives
     * an empty list.
     */
    @Override
    public synchronized List<ChannelInfo2> listChannels(String uuid) throws BusinessException {
        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null || tmp.itemsByKey == null) {
            throw new BusinessException(5);
        }

        Map<Integer, ChannelInfo2> channelsByIndex = tmp.itemsByKey.get(uuid);
        List<ChannelInfo2> ret = new ArrayList<>();

        if (channelsByIndex != null) {
            for (Map.Entry<Integer, ChannelInfo2> chnItem : channelsByIndex.entrySet()) {
                ChannelInfo2 r = chnItem.getValue();
                if (r != null) {
                    ret.add(r.clone());
                }
            }
        }

        return ret;
    }

    @Override
    public synchronized Device getConfig(String uuid) throws BusinessException {
        return findConfig(uuid).clone();
    }

    /**
     * Exact group-key lookup; the order follows the inner map, which is insertion order for groups
     * built by putConfig.
     */
    @Override
    public synchronized List<Device> listConfigs(String uuid) throws BusinessException {
        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null || tmp.configs == null) {
            throw new BusinessException(5);
        }

        Map<String, Device> configsByKey = tmp.configs.get(uuid);
        List<Device> ret = new ArrayList<>();

        if (configsByKey != null) {
            for (Map.Entry<String, Device> chnItem : configsByKey.entrySet()) {
                Device r = chnItem.getValue();
                if (r != null) {
                    ret.add(r.clone());
                }
            }
        }

        return ret;
    }

    /**
     * Drops the device, its channel group and its config group under the exact uuid. The inner
     * maps are cleared before removal, so any other holder of them sees them empty. Channels and
     * configs are removed even when no device was stored, and code 5 is still thrown afterwards in
     * that case.
     */
    @Override
    public synchronized DeviceInfo removeDevice(String uuid) throws BusinessException {

        ServiceData tmp = requireCache();
        if (tmp == null || tmp.channels == null) {
            throw new BusinessException(5);
        }

        DeviceInfo r = tmp.channels.remove(uuid);

        if (tmp.itemsByKey != null) {
            Map<Integer, ChannelInfo2> channelsByIndex = tmp.itemsByKey.get(uuid);
            if (channelsByIndex != null) {
                channelsByIndex.clear();
            }
            tmp.itemsByKey.remove(uuid);
        }

        if (tmp.configs != null) {
            Map<String, Device> unerOnly = tmp.configs.get(uuid);
            if (unerOnly != null) {
                unerOnly.clear();
            }
            tmp.configs.remove(uuid);
        }

        if (r != null) {
            DeviceDataConverter.setPanoramaUrl(r.getUid());
            return (DeviceInfo) r.clone();
        }

        throw new BusinessException(5);
    }

    /**
     * Removes one channel from its group and leaves the group key in itemsByKey even when the
     * group becomes empty; a missing group or index gives code 5.
     */
    @Override
    public synchronized ChannelInfo2 removeChannel(String uuid) throws BusinessException {
        ServiceData tmp = requireCache();
        if (tmp == null || tmp.itemsByKey == null) {
            throw new BusinessException(5);
        }

        String key = DeviceDataConverter.rebuildUuid(uuid);
        int chnId = DeviceDataConverter.extractApIndex(uuid);

        if (tmp.itemsByKey.containsKey(key)) {
            Map<Integer, ChannelInfo2> channelsByIndex = tmp.itemsByKey.get(key);
            if (channelsByIndex != null && channelsByIndex.containsKey(chnId)) {

                ChannelInfo2 r = channelsByIndex.remove(chnId);
                if (r != null) {
                    DeviceDataConverter.setPanoramaUrl(r.getUuid());
                    return r.clone();
                }
            }
        }

        throw new BusinessException(5);
    }

    /**
     * Removes one config by split uuid, following the same pattern and edge cases as
     * removeChannel.
     */
    @Override
    public synchronized Device removeConfig(String uuid) throws BusinessException {
        ServiceData tmp = requireCache();
        if (tmp == null || tmp.configs == null) {
            throw new BusinessException(5);
        }

        String key = DeviceDataConverter.rebuildUuidAlt(uuid);
        String id = DeviceDataConverter.extractApId(uuid);

        if (tmp.configs.containsKey(key)) {
            Map<String, Device> ner = tmp.configs.get(key);
            if (ner != null && ner.containsKey(id)) {

                Device r = ner.remove(id);
                if (r != null) {
                    return r.clone();
                }
            }
        }

        throw new BusinessException(5);
    }

    /**
     * Drops a whole config group and returns true whether or not it existed; code 5 comes only
     * when there is no snapshot or no configs map.
     */
    @Override
    public synchronized boolean removeConfigs(String uuid) throws BusinessException {
        ServiceData tmp = requireCache();
        if (tmp == null || tmp.configs == null) {
            throw new BusinessException(5);
        }

        if (tmp.configs.containsKey(uuid)) {
            Map<String, Device> ner = tmp.configs.get(uuid);
            if (ner != null) {
                ner.clear();
            }
            tmp.configs.remove(uuid);
        }

        return true;
    }
}
