/*
 * Declares the business calls the app makes through one shared object. Every method returns its
 * result directly, so each call blocks its caller, and each takes plain identifiers, primitives or
 * model objects. Each returns a model, a list, a flag or a number. BusinessProviderHolder hands
 * out CloudBusinessImpl as the shared implementation. OAuthSigner calls getSignDomain through it,
 * reached from OAuthManager's background task. Apart from getLogger and getSession, each call can
 * fail by throwing BusinessException instead of returning, and the interface itself imposes no
 * call order.
 */
package com.android.business.api;

import android.content.Context;

import com.android.business.device.ServiceData;
import com.android.business.entity.Attachment;
import com.android.business.entity.Subscription2;
import com.android.business.entity.TransferTask;
import com.android.business.friend.DeviceList;
import com.android.business.friend.Friend;
import com.android.business.friend.FriendRequest;
import com.android.business.i.BusinessException;
import com.android.business.j.ConfigurableDevice;
import com.android.business.model.AddressInfo;
import com.android.business.model.AlarmType;
import com.android.business.model.AppVersion;
import com.android.business.model.CardInfo;
import com.android.business.model.CategoryItem;
import com.android.business.model.ChannelInfo;
import com.android.business.model.CloudRecord;
import com.android.business.model.CloudStrategy;
import com.android.business.model.ConfigItem;
import com.android.business.model.ContentItem;
import com.android.business.model.DeviceChannels;
import com.android.business.model.DeviceConfig;
import com.android.business.model.DeviceConnectInfo;
import com.android.business.model.DeviceDetail;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.DeviceEvent;
import com.android.business.model.DeviceInfo;
import com.android.business.model.Device;
import com.android.business.model.DownloadTask;
import com.android.business.model.FileRecord;
import com.android.business.model.HomeConfig;
import com.android.business.model.KeyValuePair;
import com.android.business.model.LinkInfo;
import com.android.business.model.LoginInfo;
import com.android.business.model.MediaItem;
import com.android.business.model.MessageQuery;
import com.android.business.model.NotifyOptions;
import com.android.business.model.OAuthDomain;
import com.android.business.model.OrderHistoryInfo;
import com.android.business.model.PageInfo;
import com.android.business.model.PoiInfo;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.PtzCommand;
import com.android.business.model.QrCodeInfo;
import com.android.business.model.ReminderSetting;
import com.android.business.model.RecordSegment;
import com.android.business.model.RepeatSchedule;
import com.android.business.model.SensorReadings;
import com.android.business.model.ScheduleItem;
import com.android.business.model.ShareEntry;
import com.android.business.model.ShareInfo;
import com.android.business.model.StorageItem;
import com.android.business.model.StrategyInfo;
import com.android.business.model.StringPair;
import com.android.business.model.SwitchPair;
import com.android.business.model.Toggle;
import com.android.business.model.UpgradeInfo;
import com.android.business.model.UserProfile;
import com.android.business.model.WeekSchedule;
import com.android.business.model.FriendInfo;
import com.android.business.schedule.DaySchedule;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.version.AppVersionEntity;

import java.util.ArrayList;
import java.util.List;

public interface BusinessProvider {

    public boolean isEnabled(String deviceId) throws BusinessException;

    /**
     * From here through listTasks, every method takes the same pair of strings, a device id and a
     * content string, and differs only in name and result type, so the compiler cannot catch a
     * call made to the wrong one.
     */
    public boolean setAlarmSound(String deviceId, String content) throws BusinessException;

    public boolean deleteApDevice(String deviceId, String content) throws BusinessException;

    public List<ReminderSetting> listRecords(String deviceId, String content) throws BusinessException;

    /**
     * DaySchedule is also the element type that listChannels returns and that addItems and
     * addItemsTo accept.
     */
    public List<DaySchedule> listSubscriptions(String deviceId, String content) throws BusinessException;

    /**
     * DownloadTask is also what getItem returns for a path.
     */
    public DownloadTask getApUpgradeProcess(String deviceId, String content) throws BusinessException;

    public boolean getApGuard(String deviceId, String content) throws BusinessException;

    /**
     * PoiInfo lists come back here and from getChnLinkNum, while setApLinkage writes a single
     * PoiInfo and findAttributes takes a list of them.
     */
    public List<PoiInfo> getApLinkages(String deviceId, String content) throws BusinessException;

    public boolean isHidden(String deviceId, String content) throws BusinessException;

    public boolean deleteSecretKey(String deviceId, String content) throws BusinessException;

    /**
     * verifySecretKey and verifyEncryptValidCode share both their parameter types and their
     * ScheduleItem result.
     */
    public ScheduleItem verifySecretKey(String deviceId, String content) throws BusinessException;

    public ScheduleItem verifyEncryptValidCode(String deviceId, String content) throws BusinessException;

    public DeviceChannels getDeviceShare(String deviceId, String content) throws BusinessException;

    public int getSpeechRecognition(String deviceId, String content) throws BusinessException;

    public List<String> getWeatherArea(String deviceId, String content) throws BusinessException;

    public PageInfo getMotionDetectWindow(String deviceId, String content) throws BusinessException;

    public boolean getHeaderDetect(String deviceId, String content) throws BusinessException;

    /**
     * The boxed Integer admits null, so unboxing it straight into an int can throw
     * NullPointerException.
     */
    public Integer getApElectric(String deviceId, String content) throws BusinessException;

    /**
     * The Attachment entries returned here are the type renameApKey takes as its third argument.
     */
    public List<Attachment> getApKeys(String deviceId, String content) throws BusinessException;

    public boolean getDeviceAbilityEnable(String deviceId, String content) throws BusinessException;

    public List<OrderHistoryInfo> listTasks(String deviceId, String content) throws BusinessException;

    /**
     * Overloaded by getSize(long); the argument's static type picks which one runs, so a String id
     * and a numeric id reach different methods.
     */
    public long getSize(String deviceId) throws BusinessException;

    /**
     * Requires an ArrayList, not any List, so a caller holding another List type must copy it
     * first; openSessionWithContext has the same shape plus a Context.
     */
    public ServiceData openSession(ArrayList<String> deviceId, boolean enabled) throws BusinessException;

    public ServiceData openSessionWithContext(ArrayList<String> arr, boolean flag, Context context)
            throws BusinessException;

    public QrCodeInfo getImageValidCode(int arg0, int arg1) throws BusinessException;

    public StringPair createRecord(String fieldset, String operationtype, long userid, int msgId, String operationday)
            throws BusinessException;

    public ConfigItem updatePublicLive(String userName, long level) throws BusinessException;

    public ConfigItem setPublicLive(String fieldset, String operationtype, long value) throws BusinessException;

    public AppVersion getQuery(AppVersion.DeviceType deviceType) throws BusinessException;

    /**
     * The SensibilityLevel returned here is the value type that setState accepts.
     */
    public ChannelInfo2.SensibilityLevel getMotionDetectSensitive(String userNumber, int codeIndex) throws BusinessException;

    public StorageItem createItem(String userNum, int id, long activateTime, String email, int commandType)
            throws BusinessException;

    /**
     * Takes a CategoryItem, the type getOption returns and listSubItems lists.
     */
    public DeviceInfo.ConnectResult connectWifi(String macAddress, CategoryItem privateinfo) throws BusinessException;

    public String publicUserRecord(long secondTime, String addrReg) throws BusinessException;

    /**
     * The picture arrives as one in-memory byte array, so the caller holds its whole size for the
     * duration of the call.
     */
    public String uploadDeviceCoverPicture(String strKey1, String strValue, byte[] picData) throws BusinessException;

    /**
     * Paging is given as an int pageNum and a long pageIndex here, whereas searchMediaByFilter
     * takes both as int and adds a mode string and a StorageType; both return an ArrayList of the
     * shared RecordFile entity.
     */
    public ArrayList<RecordFile> searchMedia(String resid, String type, long recordStartDateSec, long recordEndDateSec,
            RecordFile.QueryType querytype, int pageNum, long pageIndex) throws BusinessException;

    public ArrayList<RecordFile> searchMediaByFilter(String resid, String type, String mode, long recordStartDateSec,
            long recordEndDateSec, RecordFile.QueryType querytype, RecordFile.StorageType storageType, int pageNum,
            int pageIndex) throws BusinessException;

    public List<DaySchedule> listChannels(int beginRow, String filter) throws BusinessException;

    /**
     * Three long arguments sit next to each other (count, then the start and end values), so
     * misordering them still compiles.
     */
    public List<DeviceEvent> listEvents(int pageIndex, String eventCodeSel, MessageQuery.ReadFilter readFilter,
            long count, long queryStartDateSec, long queryEndDateSec, String serialNum) throws BusinessException;

    public List<FileRecord> listDevices(long fileMtime, int fileSize) throws BusinessException;

    public List<FriendRequest> listDetails(long channelId, int continentId, FriendRequest.RequestScope scope)
            throws BusinessException;

    public List<CloudRecord> listRange(long beginRow, long count, int cloudCode) throws BusinessException;

    /**
     * listAccounts and listAccountsWithContext have identical parameter and result types and
     * differ only by name.
     */
    public List<LinkInfo> listAccounts(Context appContext) throws BusinessException;

    /**
     * listHistoryWithContext takes the same time status and range plus a Context.
     */
    public List<ContentItem> listHistory(ContentItem.TimeStatus type, long beginTime, long endTime)
            throws BusinessException;

    public List<ContentItem> listHistoryWithContext(ContentItem.TimeStatus type, long beginTime, long endTime,
            Context cacheContext) throws BusinessException;

    public List<Subscription2> listEntries(String id, String strKey1, long value, int strSource)
            throws BusinessException;

    /**
     * Takes a list of AlarmType values and answers with a list of boxed Integers, whose elements
     * can be null.
     */
    public List<Integer> listMatches(String id, String strKey1, List<AlarmType> value, String customer,
            String strVersion) throws BusinessException;

    /**
     * Returns nothing, as do updateList, upgradeDevice, removeTriple and reportDevice; for these,
     * success is known only by the absence of BusinessException.
     */
    public void save(DeviceDetail detail) throws BusinessException;

    public void updateList(String deviceId, String key, List<FriendInfo> value) throws BusinessException;

    public boolean isReady() throws BusinessException;

    public boolean updateLocation(double corner, double value1, String type, String loginName, String arg4, String arg5,
            String realAppID) throws BusinessException;

    public boolean addItems(int operatorId, String userNo, List<DaySchedule> value) throws BusinessException;

    public boolean removeItem(long localUserID) throws BusinessException;

    public boolean applyChange(long localUserID, String type, ShareEntry planData) throws BusinessException;

    public boolean updateRecord(long channelID, String oldKey, String newKey, String authCode) throws BusinessException;

    public boolean saveAccount(AddressInfo deviceAlarmInfo) throws BusinessException;

    public boolean updateEntry(DeviceDetail2.SwitchState state, String deviceId, String contactId, String secretKey)
            throws BusinessException;

    /**
     * setNetInfo, setNetInfoAlt, checkNetInfo and validateNetInfo all take a NetSDK
     * DEVICE_NET_INFO_EX plus a string id and return boolean, so they differ only by name.
     */
    public boolean setNetInfo(DEVICE_NET_INFO_EX cfg, String busId) throws BusinessException;

    /**
     * This group addresses a per-device setting by an int key and supplies the value in a
     * different type per method; setStringValue, setNamedValue and checkValue share the exact
     * (String, int, String) signature.
     */
    public boolean setIntValue(String deviceId, int key, int value) throws BusinessException;

    public boolean setState(String deviceId, int key, ChannelInfo2.SensibilityLevel value) throws BusinessException;

    public boolean setStringValue(String deviceId, int key, String configName) throws BusinessException;

    public boolean setPairValue(String id, int key, String username, String value) throws BusinessException;

    public boolean setFlaggedValue(String deviceId, int key, String configName, boolean deviceType)
            throws BusinessException;

    /**
     * Like openSession, this needs a concrete ArrayList of strings.
     */
    public boolean setList(String deviceId, int key, ArrayList<String> deviceType) throws BusinessException;

    public boolean setEntries(String deviceId, int key, List<Toggle> toggles) throws BusinessException;

    public boolean setValue(String strKey1, String oldKey) throws BusinessException;

    public boolean setSpeechRecognition(String deviceId, String oldKey, int isAlert) throws BusinessException;

    public boolean renameApKey(String devid, String fileName, Attachment pkgInfo) throws BusinessException;

    public boolean setApLinkage(String deviceId, String strName, PoiInfo info) throws BusinessException;

    public boolean controlPtz(String deviceId, String configType, PtzCommand value) throws BusinessException;

    /**
     * DeviceDetail2.SwitchState is also the first argument of updateEntry; here it comes third,
     * with the long last.
     */
    public boolean setTimedValue(String deviceId, String oldKey, DeviceDetail2.SwitchState state, long newKey)
            throws BusinessException;

    /**
     * ConfigurableDevice.Config is the type getAlarmMode returns, so the two form a read and write
     * pair by type.
     */
    public boolean setAlarmMode(String deviceId, String configType, ConfigurableDevice.Config iconLabel)
            throws BusinessException;

    public boolean modifyDeviceName(String resId, String strSrc, String strTitle) throws BusinessException;

    public boolean renameZBDevice(String resId, String strSrc, String strTitle, String strValue) throws BusinessException;

    public boolean setWeatherArea(String resid, String channelId, String roomNo, String userId, String userName)
            throws BusinessException;

    public boolean transferDevice(String resid, String channelId, String name, boolean arraySize, String[] contacts)
            throws BusinessException;

    /**
     * setFrameParameters, setFlagAlt, removeFlag and addFlag take the same (String, String,
     * boolean) arguments, and setMembers and removeMembers likewise match each other.
     */
    public boolean setFrameParameters(String resid, String channelId, boolean userMobilePhone) throws BusinessException;

    public boolean setBreathingLight(String devId, boolean enabled) throws BusinessException;

    /**
     * Record ids arrive as boxed Long values, so the list type allows null elements.
     */
    public boolean deleteCloudRecord(List<Long> recordList, String wakeUpNumber, String alarmNumber,
            RecordFile.QueryType queryType) throws BusinessException;

    public boolean setActive(boolean isActive) throws BusinessException;

    public boolean setActiveWithContext(boolean isActive, Context cacheContext) throws BusinessException;

    public boolean unbindDevice(boolean isOpen, String doorName) throws BusinessException;

    public boolean[] queryRecordBitmap(String id, String key, int start, int end) throws BusinessException;

    /**
     * This returns a single TransferTask, while getSnapKeyList returns a list of the same type.
     */
    public TransferTask obtainApSnapKey(String fileName, String strKeySrc, String key, String strDstFile)
            throws BusinessException;

    public ContentItem updatePlayTimes(long id, String configType) throws BusinessException;

    public MediaItem getAdvertMessage() throws BusinessException;

    /**
     * Boxed Boolean, so a null answer is possible and unboxing it in an if test would throw
     * NullPointerException.
     */
    public Boolean checkDeviceBindOrNot(String deviceId) throws BusinessException;

    public List<LinkInfo> listAccountsWithContext(Context cacheContext) throws BusinessException;

    public List<String> getCollections(String resid, int startIndex) throws BusinessException;

    public List<TransferTask> getSnapKeyList(String resid, String text, long recordMaxCount,
            int sequenceStart) throws BusinessException;

    public void upgradeDevice(String oldKey, String isAlert) throws BusinessException;

    public boolean stopSearchDevices(long searchHandle) throws BusinessException;

    public boolean setNetInfoAlt(DEVICE_NET_INFO_EX cfg, String busId) throws BusinessException;

    public boolean setNamedValue(String deviceId, int key, String configName) throws BusinessException;

    public boolean setCruiseConfig(String deviceId, int key, List<DeviceConfig> deviceConfigs) throws BusinessException;

    public boolean setTripleAlt(String resId, String strSrc, String strTitle) throws BusinessException;

    public boolean setMembers(String resid, String channelId, List<ReminderSetting> netWorkAlarms)
            throws BusinessException;

    public boolean setFlagAlt(String resid, String channelId, boolean userMobilePhone) throws BusinessException;

    public boolean setOnline(String devId, boolean enabled) throws BusinessException;

    /**
     * UpgradeInfo is also the result of findPair and findPairAlt and the element type of
     * listAvailable.
     */
    public UpgradeInfo getTriple(String resid, String channelId, String appVersion) throws BusinessException;

    public ChannelInfo2.RecoverState getPair(String resid, String channelId) throws BusinessException;

    /**
     * Returns the mobilecommon AppVersionEntity, a different type from the AppVersion returned by
     * getQuery.
     */
    public AppVersionEntity getSummary() throws BusinessException;

    public String getText(String _uuid) throws BusinessException;

    public List<DeviceConfig> listDetailsFor(String id, int timeOut) throws BusinessException;

    public boolean isClosed(long id) throws BusinessException;

    public boolean checkNetInfo(DEVICE_NET_INFO_EX cfg, String busId) throws BusinessException;

    public boolean checkValue(String deviceId, int key, String value) throws BusinessException;

    public boolean checkEntries(String deviceId, String key, List<SwitchPair> entries) throws BusinessException;

    public boolean checkFlag(String deviceId, String key, boolean enabled) throws BusinessException;

    public boolean checkEnabled(String username, boolean isAppModeNomalTalk) throws BusinessException;

    public ContentItem getEntryById(long id) throws BusinessException;

    public LoginInfo getStatistics() throws BusinessException;

    public ChannelInfo getDetails(String id) throws BusinessException;

    public void removeTriple(String id, String strSrc, String strTitle) throws BusinessException;

    public boolean validateNetInfo(DEVICE_NET_INFO_EX cfg, String busId) throws BusinessException;

    public boolean removePair(String id, String channelId) throws BusinessException;

    public boolean removeMembers(String resid, String channelId, List<ReminderSetting> netWorkAlarms)
            throws BusinessException;

    public boolean removeFlag(String id, String channelId, boolean userMobilePhone) throws BusinessException;

    public long getSize(long id) throws BusinessException;

    public DownloadTask getItem(String path) throws BusinessException;

    public ArrayList<NotifyOptions> listFavorites(String id, String strKey1) throws BusinessException;

    public List<DeviceDetail2> listSessions() throws BusinessException;

    /**
     * Shares its three-string boolean signature with verifyTriple, hasTriple, resetApSnapKey,
     * verifyPassword, verifyImageValidCode, setTripleAlt and modifyDeviceName, so argument order
     * is the only guard; findTriple takes the same arguments but returns a Device.
     */
    public boolean addTriple(String id, String strSrc, String strKey1) throws BusinessException;

    public boolean addItemsTo(String channelId, String key, List<DaySchedule> dayList) throws BusinessException;

    public boolean addFlag(String objID, String imageName, boolean userMobilePhone) throws BusinessException;

    public ContentItem getEntryByKey(long key) throws BusinessException;

    public CategoryItem getOption(String deviceId) throws BusinessException;

    public Device findTriple(String id, String strSrc, String strSrc2) throws BusinessException;

    public List<RecordSegment> listStates() throws BusinessException;

    public boolean isFound(String strCoord, String strValue) throws BusinessException;

    public boolean findAttributes(String deviceId, String stateName, List<PoiInfo> states) throws BusinessException;

    public ConfigItem getGroup(String username, String userId) throws BusinessException;

    public SensorReadings getConfigSnapshot() throws BusinessException;

    public ArrayList<CategoryItem> listSubItems(String deviceId) throws BusinessException;

    public boolean isRemoved(long id) throws BusinessException;

    public boolean verifyTriple(String id, String strSrc, String strKey1) throws BusinessException;

    public ConfigItem getHost(String username, String originalPwd) throws BusinessException;

    public ShareInfo getHandle(long id) throws BusinessException;

    public DeviceConnectInfo getTask(String deviceID) throws BusinessException;

    public List<Friend> listLocales() throws BusinessException;

    public boolean hasTriple(String id, String strSrc, String strSrc2) throws BusinessException;

    /**
     * findPair and findPairAlt are interchangeable at the type level, both taking two strings and
     * returning UpgradeInfo.
     */
    public UpgradeInfo findPair(String hostName, String contentType) throws BusinessException;

    public String getPrivateCloudList(String id) throws BusinessException;

    public List<PoiInfo> getChnLinkNum() throws BusinessException;

    public List<CardInfo> getUnbindApplyInfo(long deviceId) throws BusinessException;

    public boolean resetApSnapKey(String id, String strSrc, String strKey1) throws BusinessException;

    public UpgradeInfo findPairAlt(String hostName, String contentType) throws BusinessException;

    public List<CloudStrategy> listModels() throws BusinessException;

    public boolean stopPanoScan(String id) throws BusinessException;

    public boolean verifyPassword(String id, String strSrc, String strSrc2) throws BusinessException;

    public String getPanoPictureUrl(String id) throws BusinessException;

    /**
     * OAuthSigner.refreshDomains calls size() on this result without a null check, so an
     * implementation has to return an empty list rather than null; a non-empty result is stored in
     * preferences for later URL signing.
     */
    public List<OAuthDomain> getSignDomain() throws BusinessException;

    public List<UpgradeInfo> listAvailable(String id, String channelId) throws BusinessException;

    public boolean verifyImageValidCode(String id, String strSrc, String strSrc2) throws BusinessException;

    public int getPanoScanProgress(String id) throws BusinessException;

    public List<String> getWeatherAreaList() throws BusinessException;

    public boolean startPanoScan(String id, String domain) throws BusinessException;

    public List<KeyValuePair> getPublicPages() throws BusinessException;

    public List<WeekSchedule> getAlarmPlanConfig(String type, String deviceId) throws BusinessException;

    public boolean getValidCodeToPhone(String id) throws BusinessException;

    public Friend getFriend(String id) throws BusinessException;

    public List<CardInfo> getUnbindApplyList() throws BusinessException;

    public List<RepeatSchedule> getRecordPlan(String objectID, String strValue) throws BusinessException;

    public long getUnbindLatestUpdateTime() throws BusinessException;

    public List<ReminderSetting> getRemindPlan(String id, String param) throws BusinessException;

    public boolean addFriend(String id) throws BusinessException;

    /**
     * getLogger and getSession declare no checked exception, and both return HomeConfig.
     */
    public HomeConfig getLogger();

    public boolean deleteFriend(String pathName) throws BusinessException;

    public boolean verifyValidCode(String objID, String strValue) throws BusinessException;

    public HomeConfig getSession();

    public boolean acceptFriend(String id) throws BusinessException;

    public boolean postFeedback(String id, String strKey1) throws BusinessException;

    /**
     * Returns a double, while queryBatteryPower answers with an int.
     */
    public double querySocketRealPower(String id, String session) throws BusinessException;

    public List<HomeConfig.Slot.SlotItem> listHistoryEntries() throws BusinessException;

    public boolean inviteFriend(String id) throws BusinessException;

    public DeviceDetail2.Geolocation querySocketPowerConsumption(String id, String value) throws BusinessException;

    public List<StrategyInfo> listCategories() throws BusinessException;

    public boolean getAlarmEnable(String id) throws BusinessException;

    public int queryBatteryPower(String id, String strKey1) throws BusinessException;

    public String getAlarmSound(String id) throws BusinessException;

    public void reportDevice(String id) throws BusinessException;

    public boolean isSame(String id, String strKey1) throws BusinessException;

    public DeviceInfo.OrderStatus getConfigEntry(String deviceName) throws BusinessException;

    public List<SwitchPair> getZBDevicePlan(String id, String userName) throws BusinessException;

    public ConfigurableDevice.Config getAlarmMode(String deviceid, String channelid) throws BusinessException;

    public boolean setDevicePlanEnable(String id) throws BusinessException;

    /**
     * listSources and listSourcesAlt both take one id and return DeviceList items.
     */
    public List<DeviceList> listSources(String id) throws BusinessException;

    public boolean aliasFriend(String id, String strValue) throws BusinessException;

    /**
     * getFor and getSettingAlt share the same (String, String) to DeviceInfo signature.
     */
    public DeviceInfo getFor(String deviceName, String password) throws BusinessException;

    public List<DeviceList> listSourcesAlt(String id) throws BusinessException;

    public UserProfile getRegionWeather(String _id) throws BusinessException;

    public DeviceInfo getSettingAlt(String username, String userPwd) throws BusinessException;

}
