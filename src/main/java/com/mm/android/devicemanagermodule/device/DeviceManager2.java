/*
 * Manages the app's device records. It wraps a remote business service, copies successful remote
 * changes into the device cache provider, and keeps per-device secrets in a local encrypted table
 * keyed by a hash of the device id. A lazily created singleton holds the service handle, a
 * one-time restore flag and a loaded flag. Device lists come either from a remote session
 * (reloadDevices) or from a JSON file (loadDevicesFromFile), and both pass through syncDevices.
 * That method replaces the cache, pushes online playable devices to the LCSDK login as JSON, marks
 * the data as loaded and, on the first sync only, restores decrypted values from the encrypted
 * table. Most setters read the cached DeviceInfo, call the service, and save the changed record
 * only on success.
 */
package com.mm.android.devicemanagermodule.device;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.api.BusinessProvider;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.device.ServiceData;
import com.android.business.db.dao.EncryptionDao;
import com.android.business.db.entity.EncryptionInfo;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.model.CategoryItem;
import com.android.business.model.ChannelInfo;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceConnectInfo;
import com.android.business.model.DeviceInfo;
import com.android.business.model.DownloadTask;
import com.android.business.model.ScheduleItem;
import com.android.business.model.UserProfile;
import com.android.business.provider.ProviderManager;
import com.google.gson.Gson;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.devicecachemodule.cache2.ChannelCacheManager;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceManager2 {
    /**
     * Declared volatile so that a thread passing the unlocked null check in getInstance sees a
     * fully constructed object.
     */
    private static volatile DeviceManager2 instance;
    /**
     * Starts true and is cleared after the first syncDevices call has run restoreLocalInfo, so
     * decrypted local values are restored at most once per instance.
     */
    private boolean initialized = true;
    /**
     * Taken once at construction from the holder; every remote call in this class goes through
     * this handle.
     */
    private BusinessProvider deviceService = BusinessProviderHolder.getInstance();
    /**
     * Stays false until a sync completes; reloadDevices resets it before fetching, so isLoaded
     * reports false while a reload is in progress.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    private DeviceManager2() {
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static DeviceManager2 getInstance() {
        if (instance == null) {
            synchronized (DeviceManager2.class) {
                if (instance == null) {
                    instance = new DeviceManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the JSON array by hand, one object per device with Sn set to the uid, Type 1, Port
     * 554 and empty User and Pwd. For example, devices with uids A and B give
     * [{"Sn":"A","Type":1,"Port":554,"User":"","Pwd":""},{"Sn":"B",...}].
     */
    private String buildDeviceJson(List<DeviceInfo> devices) {
        StringBuilder json = new StringBuilder();
        json.append("[");

        for (DeviceInfo info : devices) {
            json.append("{");
            json.append("\"Sn\":\"" + info.getUid() + "\",");
            json.append("\"Type\":1,");
            json.append("\"Port\":554,");
            json.append("\"User\":\"\",");
            json.append("\"Pwd\":\"\"");
            json.append("},");
        }
        // Overwrites the trailing comma after the last object with the closing bracket. This needs
        // at least one device, and pushOnlineDevices returns early before calling here with an
        // empty list.
        json = json.replace(json.length() - 1, json.length(), "]");

        Logger2.debug("LCSDK-P2P-json", json.toString());

        return json.toString();
    }

    private void saveDevice(DeviceInfo deviceInfo) throws BusinessException {
        ProviderManager.getDeviceCacheProvider().saveDevice(deviceInfo);
    }

    /**
     * The cache is replaced first because pushOnlineDevices and restoreLocalInfo both read it
     * through getDeviceList, so they see the new device set. The method always returns true, and
     * failures surface only as BusinessException.
     */
    private boolean syncDevices(Context context, ServiceData result) throws BusinessException {
        ProviderManager.getDeviceCacheProvider().replaceDevices(result);

        pushOnlineDevices();
        loaded.set(true);

        if (initialized) {
            restoreLocalInfo(context);
            initialized = false;
        }
        return true;
    }

    /**
     * For each stored row, finds the cached device whose hashed uid equals the row's device id.
     * Each non-empty field is decrypted using that hashed id as the key: the device field goes to
     * setVersion and the cloud field to setHardwareVersion, and the record is saved after each.
     * The break stops at the first matching device, and the work is rows times devices.
     */
    private void restoreLocalInfo(Context context) throws BusinessException {
        EncryptionDao dao = new EncryptionDao(context);
        List<EncryptionInfo> encryptionInfoList = dao.queryAll();
        List<DeviceInfo> deviceInfoList = getDeviceList();

        for (EncryptionInfo encryptionInfo : encryptionInfoList) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (encryptionInfo == null || deviceInfo == null) {
                    continue;
                }

                String deviceId = encryptionInfo.getDeviceId();
                if (HashUtils.hash(deviceInfo.getUid()).equals(deviceId)) {
                    String deviceEncryption = encryptionInfo.getDeviceEncryption();
                    String cloudEncryption = encryptionInfo.getCloudEncryption();

                    if (!TextUtils.isEmpty(deviceEncryption)) {
                        String deviceName = CryptoUtils.decrypt(deviceEncryption, deviceId);
                        deviceInfo.setVersion(deviceName);
                        saveDevice(deviceInfo);
                    }
                    if (!TextUtils.isEmpty(cloudEncryption)) {
                        String cloudPassword = CryptoUtils.decrypt(cloudEncryption, deviceId);
                        deviceInfo.setHardwareVersion(cloudPassword);
                        saveDevice(deviceInfo);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Rows are stored under the hash of an id, so the id given here is hashed before deletion.
     */
    private void deleteLocalInfo(Context context, String deviceId) {
        EncryptionDao dao = new EncryptionDao(context);
        dao.deleteByDeviceId(HashUtils.hash(deviceId));
    }

    /**
     * Collects cached devices that are Online and playable according to DeviceDataConverter, then
     * hands their JSON to LCSDK_Login. When no device qualifies, the method returns without
     * calling addDevices at all.
     */
    private void pushOnlineDevices() throws BusinessException {
        List<DeviceInfo> onlineList = new ArrayList<>();
        List<DeviceInfo> deviceList = getDeviceList();
        for (DeviceInfo deviceInfo : deviceList) {
            if (deviceInfo == null) {
                continue;
            }

            if (deviceInfo.getOnlineState() == DeviceInfo.OnlineState.Online && DeviceDataConverter.isPlayable(deviceInfo)) {
                onlineList.add(deviceInfo);
            }
        }
        if (onlineList == null || onlineList.size() == 0) {
            return;
        }

        String content = buildDeviceJson(onlineList);
        LCSDK_Login.getInstance().addDevices(content);
    }

    /**
     * The service is called with the serial extracted from the device id rather than with the full
     * id.
     */
    public DeviceInfo.ConnectResult connectWifi(String deviceId, CategoryItem param)
            throws BusinessException {
        String uid = DeviceDataConverter.extractSnCode(deviceId);
        return deviceService.connectWifi(uid, param);
    }

    /**
     * Reads only the local cache and makes no remote call; getCachedDevice does the same lookup.
     */
    public DeviceInfo getDevice(String deviceId) throws BusinessException {
        return ProviderManager.getDeviceCacheProvider().getDevice(deviceId);
    }

    /**
     * Returns the cached display name. When that is empty, it decrypts the device field of the row
     * stored under the hash of deviceId, using the hash as the key, and writes the result into the
     * record through setVersion. If the cache lookup throws, it returns "". A failed save is only
     * logged, and the decrypted value is still returned.
     */
    public String getDeviceName(Context context, String deviceId) {
        DeviceInfo deviceInfo;
        String alias;
        try {
            deviceInfo = getCachedDevice(deviceId);
            alias = deviceInfo.getDisplayName();
        } catch (BusinessException e) {
            e.printStackTrace();
            return "";
        }
        if (TextUtils.isEmpty(alias)) {
            EncryptionDao dao = new EncryptionDao(context);
            String sn = HashUtils.hash(deviceId);
            EncryptionInfo encryptionInfo = dao.findByDeviceId(sn);
            if (encryptionInfo != null) {
                String encryption = encryptionInfo.getDeviceEncryption();
                if (!TextUtils.isEmpty(encryption)) {
                    alias = CryptoUtils.decrypt(encryption, sn);
                    deviceInfo.setVersion(alias);
                    try {
                        saveDevice(deviceInfo);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return alias;
    }

    public List<String> getCollections(String uid, int projectId)
            throws BusinessException {
        return deviceService.getCollections(uid, projectId);
    }

    /**
     * Only changes the local cache; no remote call is made.
     */
    public void setOnlineState(String deviceId, DeviceInfo.OnlineState state)
            throws BusinessException {
        DeviceInfo device = getDevice(deviceId);
        device.setOnlineState(state);
        saveDevice(device);
    }

    /**
     * The cache is updated only when the service reports success. A statement of 0 maps to Close,
     * 1 to Open, and any other value to Unknown.
     */
    public boolean setSpeechRecognition(String deviceId, String key, int statement)
            throws BusinessException {
        DeviceInfo device = getDevice(deviceId);
        boolean success = deviceService.setSpeechRecognition(device.getUid(), key, statement);
        if (success) {
            DeviceInfo.LockState lockState = DeviceInfo.LockState.Unknown;
            switch (statement) {
                case 0:
                    lockState = DeviceInfo.LockState.Close;
                    break;
                case 1:
                    lockState = DeviceInfo.LockState.Open;
                    break;
            }
            device.setLockState(lockState);
            saveDevice(device);
        }
        return success;
    }

    public boolean modifyDeviceName(String uid, String channelId, String name)
            throws BusinessException {
        return deviceService.modifyDeviceName(uid, channelId, name);
    }

    /**
     * On success, stores a single location value built from key, value and address.
     */
    public boolean setWeatherArea(String deviceId, String deviceName, String key, String value, String address)
            throws BusinessException {
        DeviceInfo device = getDevice(deviceId);
        boolean success = deviceService.setWeatherArea(device.getUid(), deviceName, key, value, address);
        if (success) {
            device.setLocation(ServiceLocator.buildLocation(key, value, address));
            saveDevice(device);
        }
        return success;
    }

    /**
     * The grant flag is passed straight through, with no cache change.
     */
    public boolean grantPermission(String uid, String channelId, boolean grant)
            throws BusinessException {
        return deviceService.checkFlag(uid, channelId, grant);
    }

    public boolean setBreathingLight(String deviceId, boolean active)
            throws BusinessException {
        String sn = DeviceDataConverter.extractSnCode(deviceId);
        return deviceService.setBreathingLight(sn, active);
    }

    public void upgradeDevice(String deviceId, String upgradePackage) throws BusinessException {
        String sn = DeviceDataConverter.extractSnCode(deviceId);
        deviceService.upgradeDevice(upgradePackage, sn);
    }

    /**
     * Unbinds remotely by serial. On success it deletes the local encrypted row keyed by the hash
     * of that serial, removes the cache entry by the full deviceId and re-pushes the online list,
     * so the device is no longer sent to LCSDK.
     */
    public boolean removeDevice(Context context, String deviceId, boolean active)
            throws BusinessException {
        String sn = DeviceDataConverter.extractSnCode(deviceId);
        boolean success = deviceService.unbindDevice(active, sn);
        if (success) {
            deleteLocalInfo(context, sn);
            ProviderManager.getDeviceCacheProvider().removeDevice(deviceId);
            pushOnlineDevices();
        }
        return success;
    }

    /**
     * Does the same cleanup as removeDevice once the transfer succeeds. The serial is
     * sent as a one-element array.
     */
    public boolean transferDevice(Context context,
                                           String deviceId,
                                           String account,
                                           String code,
                                           String codeAccount,
                                           boolean keepShare)
            throws BusinessException {
        String sn = DeviceDataConverter.extractSnCode(deviceId);
        boolean success = deviceService.transferDevice(account, code, codeAccount, keepShare, new String[]{sn});
        if (success) {
            deleteLocalInfo(context, sn);
            ProviderManager.getDeviceCacheProvider().removeDevice(deviceId);
            pushOnlineDevices();
        }
        return success;
    }

    public boolean turnToCollection(String channelId, int index, String value)
            throws BusinessException {
        return deviceService.setStringValue(channelId, index, value);
    }

    public boolean renameCollection(String channelId, int key, String value, String cmdMap)
            throws BusinessException {
        return deviceService.setPairValue(channelId, key, value, cmdMap);
    }

    public boolean deleteCollections(String channelId, int index, ArrayList<String> list)
            throws BusinessException {
        return deviceService.setList(channelId, index, list);
    }

    /**
     * The uid is taken from the cached record, so a device missing from the cache cannot be
     * updated here.
     */
    public boolean setDeviceAbilityEnabled(String deviceId, String abilityType, boolean enable)
            throws BusinessException {
        DeviceInfo device = getDevice(deviceId);
        return deviceService.addFlag(device.getUid(), abilityType, enable);
    }

    /**
     * A missing cached device raises BusinessException(5) before any remote call. The remote
     * rename passes an empty channel id, and the alias is written locally only on success.
     */
    public boolean renameDevice(String deviceId, String name)
            throws BusinessException {
        DeviceInfo device = getDevice(deviceId);
        if (device == null) {
            throw new BusinessException(5);
        }
        boolean success = deviceService.modifyDeviceName(device.getUid(), "", name);
        if (success) {
            device.setAlias(name);
            saveDevice(device);
        }
        return success;
    }

    /**
     * Looks up the uid in the cache, then verifies remotely; nothing is saved.
     */
    public boolean addSecretKey(String deviceId, String channelId, String key)
            throws BusinessException {
        DeviceInfo device = getDevice(deviceId);
        return deviceService.verifyTriple(device.getUid(), channelId, key);
    }

    public boolean updateChannelValue(String channelId, int index, String value)
            throws BusinessException {
        return deviceService.setNamedValue(channelId, index, value);
    }

    /**
     * Works like getDeviceName but for the cloud field: it reads getHardwareVersion and, when that
     * is empty, decrypts getCloudEncryption from the hashed row and stores the result through
     * setHardwareVersion.
     */
    public String getCloudPassword(Context context, String deviceId) {
        DeviceInfo deviceInfo;
        String password;
        try {
            deviceInfo = getCachedDevice(deviceId);
            password = deviceInfo.getHardwareVersion();
        } catch (BusinessException e) {
            e.printStackTrace();
            return "";
        }
        if (TextUtils.isEmpty(password)) {
            EncryptionDao dao = new EncryptionDao(context);
            String sn = HashUtils.hash(deviceId);
            EncryptionInfo encryptionInfo = dao.findByDeviceId(sn);
            if (encryptionInfo != null) {
                String encryption = encryptionInfo.getCloudEncryption();
                if (!TextUtils.isEmpty(encryption)) {
                    password = CryptoUtils.decrypt(encryption, sn);
                    deviceInfo.setHardwareVersion(password);
                    try {
                        saveDevice(deviceInfo);
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return password;
    }

    /**
     * Clears loaded before the remote fetch. The session is opened with an empty id list and a
     * true flag, and its result goes through syncDevices like a file load.
     */
    public boolean reloadDevices(Context context) throws BusinessException {
        loaded.set(false);
        return syncDevices(context, deviceService.openSessionWithContext(new ArrayList<String>(), true, context));
    }

    public boolean modifyDevicePassword(Context context, String deviceId, String password)
            throws BusinessException {
        // The raw deviceId is passed without serial extraction.
        boolean success = deviceService.deleteSecretKey(deviceId, password);
        if (success) {
            // clear the locally stored password after a successful change
            saveDevicePassword(context, deviceId, "");
            // Passing false sets the cached status to 0.
            setLocalDeviceFlag(deviceId, false);
        }
        return success;
    }

    public DeviceInfo getCachedDevice(String deviceId) throws BusinessException {
        return ProviderManager.getDeviceCacheProvider().getDevice(deviceId);
    }

    /**
     * Synchronized on the instance, so two file loads cannot run at the same time.
     */
    public synchronized boolean loadDevicesFromFile(Context context) throws BusinessException {
        // Reads the file named after the cache name plus ".json" from a folder of the same name
        // under the app's external files directory.
        String content = ServiceLocator.readFile(context.getExternalFilesDir(null) + "/"
                + ServiceLocator.getCacheName(), ServiceLocator.getCacheName() + ".json");
        // Missing or empty content and unparseable JSON both raise BusinessException(1). Parsed
        // JSON without data or a devices list raises BusinessException(9).
        if (TextUtils.isEmpty(content)) {
            throw new BusinessException(1);
        }
        GetDeviceList.Response response;
        try {
            response = new Gson().fromJson(content, GetDeviceList.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(1);
        }
        if (response == null || response.data == null || response.data.devices == null) {
            throw new BusinessException(9);
        }
        // The parsed response is converted into the same collection shape as a remote session and
        // synced the same way.
        return syncDevices(context, DeviceDataConverter.buildDeviceCollection(response));
    }

    public boolean isLoaded() throws BusinessException {
        return loaded.get();
    }

    /**
     * Encrypts the password using the hash of deviceId as both row key and cipher key. The cached
     * record's hardware version is updated only when the table update reports success, and cache
     * errors are only logged.
     */
    public void saveCloudPassword(Context context, String deviceId, String password) {
        EncryptionDao dao = new EncryptionDao(context);
        String sn = HashUtils.hash(deviceId);
        String encryptedPassword = CryptoUtils.encrypt(password, sn);
        if (dao.updateCloudEncryption(sn, encryptedPassword)) {
            try {
                DeviceInfo deviceInfo = getCachedDevice(deviceId);
                deviceInfo.setHardwareVersion(password);
                saveDevice(deviceInfo);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bind flag chooses the literal "bind" or "unbind" passed to the service.
     */
    public DeviceInfo bindDevice(String deviceId, boolean bind) throws BusinessException {
        return deviceService.getFor(deviceId, bind ? "bind" : "unbind");
    }

    /**
     * Also used by pushOnlineDevices, restoreLocalInfo and hasOnlineDevice, so all three read the
     * current cache contents.
     */
    public List<DeviceInfo> getDeviceList() throws BusinessException {
        return ProviderManager.getDeviceCacheProvider().getAllDevices();
    }

    /**
     * Removes every encrypted row; cached device records are left unchanged.
     */
    public void clearLocalInfo(Context context) {
        EncryptionDao dao = new EncryptionDao(context);
        dao.clear();
    }

    /**
     * Hashes the given id directly, so it removes the row written by saveDevicePassword or
     * saveCloudPassword for the same id.
     */
    public void clearDeviceInfo(Context context, String deviceId) {
        EncryptionDao dao = new EncryptionDao(context);
        dao.deleteByDeviceId(HashUtils.hash(deviceId));
    }

    /**
     * Same pattern as saveCloudPassword but for the device column. The plain value goes to the
     * cached record through setVersion, which is the field getDeviceName fills after decrypting.
     */
    public void saveDevicePassword(Context context, String deviceId, String password) {
        EncryptionDao dao = new EncryptionDao(context);
        String sn = HashUtils.hash(deviceId);
        String encryptedPassword = CryptoUtils.encrypt(password, sn);
        if (dao.updateDeviceEncryption(sn, encryptedPassword)) {
            try {
                DeviceInfo deviceInfo = getCachedDevice(deviceId);
                deviceInfo.setVersion(password);
                saveDevice(deviceInfo);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Local only: the value is stored through setFirmware and saved.
     */
    public void setDevicePassword(String deviceId, String password)
            throws BusinessException {
        DeviceInfo deviceInfo = getDevice(deviceId);
        deviceInfo.setFirmware(password);
        saveDevice(deviceInfo);
    }

    /**
     * Local only: the flag is stored through setOnline, which is the same flag hasOnlineDevice
     * checks.
     */
    public void setDeviceFavorite(String deviceId, boolean remark)
            throws BusinessException {
        DeviceInfo deviceInfo = getDevice(deviceId);
        deviceInfo.setOnline(remark);
        saveDevice(deviceInfo);
    }

    /**
     * Opens a session for the single given id and merges the result into the cache instead of
     * replacing it, then re-pushes the online list. It always returns true.
     */
    public boolean deleteDeviceOnline(String deviceId)
            throws BusinessException {
        ArrayList<String> snList = new ArrayList<String>();
        snList.add(deviceId);
        ServiceData result = deviceService.openSession(snList, true);

        ProviderManager.getDeviceCacheProvider().mergeDevices(result);
        pushOnlineDevices();
        return true;
    }

    public String getBreathingLight(String deviceId) throws BusinessException {
        String uid = DeviceDataConverter.extractSnCode(deviceId);
        return deviceService.getText(uid);
    }

    public void setDeviceUsername(String deviceId, String username)
            throws BusinessException {
        DeviceInfo deviceInfo = getDevice(deviceId);
        deviceInfo.setServerId(username);
        saveDevice(deviceInfo);
    }

    public boolean setAlarmEnabled(String deviceId, boolean autoLogin)
            throws BusinessException {
        String uid = DeviceDataConverter.extractSnCode(deviceId);
        return deviceService.setOnline(uid, autoLogin);
    }

    /**
     * Returns true at the first cached device that is not Offline, is not shared and has isOnline
     * set. An empty list, or one with only nulls, gives false.
     */
    public boolean hasOnlineDevice() throws BusinessException {
        List<DeviceInfo> deviceList = getDeviceList();
        for (DeviceInfo deviceInfo : deviceList) {
            if (deviceInfo == null) {
                continue;
            }

            if (deviceInfo.getOnlineState() != DeviceInfo.OnlineState.Offline
                    && !deviceInfo.isShared()
                    && deviceInfo.isOnline()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除设备缓存
     *
     * @param id 设备id
     * @throws BusinessException 异常
     */
    public synchronized boolean deleteDeviceShare(String id) throws BusinessException {
        // Resolves the channel by its cache key and calls the service with its device id and its
        // index as text.
        ChannelInfo2 channelInfo = ChannelCacheManager.getInstance().getChannelByKey(id);
        boolean b = deviceService.isFound(channelInfo.getDeviceId(), String.valueOf(channelInfo.getChannelIndex()));

        // Only a true result removes the channel from the channel cache and re-pushes the online
        // device list.
        if (b) {
            ProviderManager.getChannelCacheProvider().removeChannel(id);
            pushOnlineDevices();
        }
        return b;
    }

    public boolean setAlarmSound(String deviceId, String sound)
            throws BusinessException {
        String uid = DeviceDataConverter.extractSnCode(deviceId);
        return deviceService.setAlarmSound(uid, sound);
    }

    public boolean setAlarmStatus(String deviceId, boolean enable)
            throws BusinessException {
        // Passes deviceId as given, unlike setAlarmSound, which extracts the serial first.
        return deviceService.checkEnabled(deviceId, enable);
    }

    /**
     * Like the other serial-based getters, this extracts the serial code before the remote call
     * and does not touch the cache.
     */
    public ChannelInfo getDeviceUpgradeVersion(String uid) throws BusinessException {
        String sn = DeviceDataConverter.extractSnCode(uid);
        return deviceService.getDetails(sn);
    }

    public boolean setDeviceMode(String uid, String password)
            throws BusinessException {
        // Both arguments go straight to the service, with no serial extraction and no cache
        // change.
        return deviceService.isHidden(uid, password);
    }

    /**
     * Stores 1 for true and 0 for false; cache errors are logged and swallowed.
     */
    public void setLocalDeviceFlag(String uid, boolean favorite) {
        try {
            DeviceInfo deviceInfo = getCachedDevice(uid);
            deviceInfo.setStatus(favorite ? 1 : 0);
            saveDevice(deviceInfo);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    public DownloadTask getUpgradeProgress(String uid) throws BusinessException {
        String sn = DeviceDataConverter.extractSnCode(uid);
        return deviceService.getItem(sn);
    }

    /**
     * Runs verifySecretKey with an empty password first. If the returned item has no name, it
     * returns false without a second remote call; otherwise it calls the rename service with
     * username and that name.
     */
    public boolean setDeviceLink(String uid, String username)
            throws BusinessException {
        ScheduleItem value = verifySecretKey(uid, "");
        return value.getName() == null ? false : deviceService.modifyDeviceName(uid, username, value.getName());
    }

    public ScheduleItem verifySecretKey(String uid, String password)
            throws BusinessException {
        return deviceService.verifySecretKey(uid, password);
    }

    public DeviceConnectInfo getDeviceModelInfo(String uid) throws BusinessException {
        // Its callers pass a device model, which holds no device key to take a serial from.
        return deviceService.getTask(uid);
    }

    public ScheduleItem verifyEncryptValidCode(String phone, String validCode)
            throws BusinessException {
        return deviceService.verifyEncryptValidCode(phone, validCode);
    }

    public List<CategoryItem> getWifiList(String uid) throws BusinessException {
        String sn = DeviceDataConverter.extractSnCode(uid);
        return deviceService.listSubItems(sn);
    }

    /**
     * Unlike setSpeechRecognition, the cached lock state is written whatever the result. 0 is Close, 1
     * is Open, others are Unknown, and the raw value is returned.
     */
    public int getSpeechRecognition(String uid, String channelId)
            throws BusinessException {
        DeviceInfo device = getDevice(uid);
        int state = deviceService.getSpeechRecognition(device.getUid(), channelId);
        DeviceInfo.LockState lockState = DeviceInfo.LockState.Unknown;
        switch (state) {
            case 0:
                lockState = DeviceInfo.LockState.Close;
                break;
            case 1:
                lockState = DeviceInfo.LockState.Open;
                break;
        }
        device.setLockState(lockState);
        saveDevice(device);
        return state;
    }

    public CategoryItem getCurrentWifi(String uid)
            throws BusinessException {
        // The uid is passed unchanged, without serial extraction.
        return deviceService.getOption(uid);
    }

    public String getAlarmSound(String uid) throws BusinessException {
        String sn = DeviceDataConverter.extractSnCode(uid);
        return deviceService.getAlarmSound(sn);
    }

    /**
     * Writes the cache only when exactly three entries come back, combining them in order into one
     * location. A null list or any other size is returned unchanged without a cache write.
     */
    public List<String> getWeatherArea(String uid, String mark)
            throws BusinessException {
        DeviceInfo device = getDevice(uid);
        List<String> locationInfo = deviceService.getWeatherArea(device.getUid(), mark);
        if (locationInfo != null && locationInfo.size() == 3) {
            device.setLocation(ServiceLocator.buildLocation(locationInfo.get(0),
                    locationInfo.get(1),
                    locationInfo.get(2)));
            saveDevice(device);
            return locationInfo;
        }
        return locationInfo;
    }

    public UserProfile getRegionWeather(String uid, String mark)
            throws BusinessException {
        // The remote call runs before the cache lookup, so a device missing from the cache is
        // detected only after the request has been made.
        UserProfile userInfo = deviceService.getRegionWeather(mark.toString());
        DeviceInfo device = getDevice(uid);
        // The avatar, user name and nickname are copied into the ssid, wifiSignal and temperature
        // fields of the cached record respectively.
        device.setSsid(userInfo.getAvatar());
        device.setWifiSignal(userInfo.getUserName());
        device.setTemperature(userInfo.getNickName());
        saveDevice(device);
        return userInfo;
    }

    public boolean isAlarmEnabled(String uid) throws BusinessException {
        String sn = DeviceDataConverter.extractSnCode(uid);
        return deviceService.getAlarmEnable(sn);
    }

    /**
     * Sets the timestamp of every cached channel of the device to 0 and saves each one; a lookup
     * error is logged and stops the loop.
     */
    public void resetDeviceCache(String deviceId) {
        try {
            List<ChannelInfo2> channelList = ChannelCacheManager.getInstance().listByDevice(deviceId);
            for (ChannelInfo2 channelInfo : channelList) {
                channelInfo.setTimestamp(0L);
                ProviderManager.getChannelCacheProvider().saveChannel(channelInfo);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    public boolean isDeviceAbilityEnabled(String deviceId, String abilityType)
            throws BusinessException {
        DeviceInfo device = getDevice(deviceId);
        return deviceService.getDeviceAbilityEnable(device.getUid(), abilityType);
    }

    /**
     * Local only: the name goes to setNickName, and errors are logged rather than thrown.
     */
    public void setDeviceNameLocal(String deviceId, String name) {
        try {
            DeviceInfo device = getDevice(deviceId);
            device.setNickName(name);
            saveDevice(device);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Local only: the description is stored through setLocationKey, and errors are logged rather
     * than thrown.
     */
    public void setDeviceDesc(String deviceId, String desc) {
        try {
            DeviceInfo device = getDevice(deviceId);
            device.setLocationKey(desc);
            saveDevice(device);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }
}
