package com.mm.android.unifiedapimodule.device2;

import com.mm.android.mobilecommon.base.BaseView;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.ControlConfig;
import com.mm.android.mobilecommon.entity.DeviceDetail;
import com.mm.android.mobilecommon.entity.DeviceItem;
import com.mm.android.mobilecommon.entity.DeviceRecord;
import com.mm.android.mobilecommon.entity.DeviceInfo2.DeviceType;
import com.mm.android.mobilecommon.entity.FeatureInfo;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.mobilecommon.entity.NoteEntry;
import com.mm.android.mobilecommon.entity.QueryParams;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.SensorInfo;
import com.mm.android.mobilecommon.entity.StorageInfo;
import com.mm.android.mobilecommon.entity.UserProfile;
import com.mm.android.mobilecommon.entity.user.AccountEntity;
import com.mm.android.mobilecommon.entity.user.AccountInfo;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.user.LoginRecord;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.ApLinkage;
import com.mm.android.mobilecommon.entity.message.CategoryItem;
import com.mm.android.mobilecommon.entity.message.ClientPushConfig;
import com.mm.android.mobilecommon.entity.message.DeviceAlarmQuery;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.entity.message.UserPushMessage;
import com.mm.android.mobilecommon.entity.message.VideoMessage;
import com.mm.android.mobilecommon.entity.pay.PayOrder;
import com.mm.android.mobilecommon.entity.record.RecordInfo;

import java.util.List;

/**
 * Almost every method declares the checked CommonException, so callers must catch it or propagate
 * it. The only exceptions are connectDevice, setDeviceStatus, bindDevice and addDevice, which
 * declare none and return void.
 */
public interface DeviceManager extends BaseView {

    /**
     * Parameter names do not match their types across this interface. Go by the declared types and
     * their order.
     */
    PayOrder getDeviceInfo(long dto, String extraData, int retryCount, int requestType) throws CommonException;

    DeviceInfo getDeviceChannel(int page, int pageSize, int type) throws CommonException;

    AccountEntity getDeviceLocation(double mid, double json, int extra) throws CommonException;

    AccountEntity getDeviceState(AccountInfo.KeyType format, String gid, int message) throws CommonException;

    DeviceDetail getDeviceConfig(String name, String timestamp, String size, List<String> deviceName, int payload) throws CommonException;

    SystemMessage getDeviceAlarm(long name, int page) throws CommonException;

    DeviceRecord getDeviceRecord(String pageIndex, long type, int range, String dto, int mid) throws CommonException;

    NoteEntry getDeviceStream(String maxContent, String deviceId, long entry, int extra) throws CommonException;

    /**
     * Seven parameters in the order String, String, DeviceItem, int, boolean, String, int. Three
     * separate String slots are easy to misplace.
     */
    String getDeviceUrl(String timestamp, String dto, DeviceItem url, int otherId, boolean subUserId, String map, int messages) throws CommonException;

    List<SensorInfo> getDeviceList(int channelId, int requestCode) throws CommonException;

    List<UserPushMessage> getDeviceEvents(long size, int pageType, int mid) throws CommonException;

    List<VideoMessage> getDeviceLogs(long size, String category, String span, int otherId, int type) throws CommonException;

    List<RecordFile> getDeviceGroups(QueryParams params, int type) throws CommonException;

    /**
     * Has the same parameter list as getDeviceMessageHistory. Both return List<MessageEntity>, so
     * a swapped call will still compile. maxContent1 needs a separate name because Java forbids
     * duplicate parameter names.
     */
    List<MessageEntity> getDeviceMessages(String maxContent, String timestamp, String deviceId, String nextIndex, long type, long content, int maxContent1, int vararg) throws CommonException;

    List<AlarmMessage> getDeviceStatuses(List<DeviceAlarmQuery> skills, int requestType) throws CommonException;

    /**
     * Declares no checked exception, so failures cannot surface as CommonException from this call.
     */
    void connectDevice(String target);

    void setDeviceStatus(String encodeId, int code);

    void bindDevice(String deviceId, String data);

    void addDevice(String deviceId, String size, String timestamp, String category, String number, String email, int userId);

    boolean isDeviceOnline(int ssid) throws CommonException;

    boolean isDeviceEnabled(long size, boolean containsSubItems, int limit) throws CommonException;

    boolean isDeviceReady(AccountInfo route, int target) throws CommonException;

    boolean canDeviceLink(AccountInfo name, AccountInfo id, int channelId) throws CommonException;

    boolean checkDeviceAuth(AccountInfo name, String number, int address) throws CommonException;

    boolean checkDeviceChannel(String timestamp, int seconds, int mid, int port) throws CommonException;

    boolean checkDeviceTime(String dto, long entry, long timezone, String longitude, String mode, int phone_number) throws CommonException;

    boolean checkDevicePosition(String ssid, String fields, double state, double port, double seconds, long number, int category) throws CommonException;

    boolean checkDeviceAccess(String format, String mid, int entry) throws CommonException;

    boolean updateDeviceSetting(String size, String name, long time, StorageInfo.StorageMode qos, int region) throws CommonException;

    boolean checkDeviceSecret(String deviceId, String mid, String format, int channelId) throws CommonException;

    boolean checkDeviceToken(String gid, String timestamp, String value, String mode, int type) throws CommonException;

    boolean checkDeviceVersion(String url, String timestamp, String limit, String server, String fVersion, int size, int seconds) throws CommonException;

    /**
     * Nine parameters. The ints at positions six, seven and nine can be reordered without a
     * compile error.
     */
    boolean checkDeviceUpgrade(String dto, String data, String path, String size, String limit, int port, int phone_number, List<String> deviceName, int type) throws CommonException;

    boolean checkDeviceGroup(String groupName, String encodeId, List<String> skills, int channelId) throws CommonException;

    boolean updateDeviceOption(String minContent, String listCallback, boolean enabled, StorageInfo.StorageMode streamId, int context) throws CommonException;

    boolean checkDeviceBatch(List<RecordFile> files, String mid, String limit, String fields, int server) throws CommonException;

    /**
     * Returns a boolean array rather than a List. An index maps to whatever position the
     * implementation assigns.
     */
    boolean[] getDeviceChannelStatus(String guid, String encodeId, int userId, int type, RecordFile.QueryType fileId, int id) throws CommonException;

    UserInfo getDeviceDetail(int timeout, int dto) throws CommonException;

    ControlConfig getDeviceById(int size) throws CommonException;

    UserPushMessage getDeviceEvent(long name, int hour) throws CommonException;

    VideoMessage getDeviceLog(QueryParams gid, int hour) throws CommonException;

    NoteEntry getDeviceSetting(String url, String deviceId, long entry, int service) throws CommonException;

    String getDeviceName(String timestamp, int service) throws CommonException;

    List<SystemMessage> getDeviceSchedules(long size, int channel, int cid) throws CommonException;

    List<DeviceItem> getDeviceItems(String maxContent, String mid, int size) throws CommonException;

    /**
     * Same signature as getDeviceMessages. Pick the method by name, because the arguments cannot
     * tell them apart.
     */
    List<MessageEntity> getDeviceMessageHistory(String maxContent, String timestamp, String deviceId, String nextIndex, long type, long content, int maxContent1, int vararg) throws CommonException;

    List<CategoryItem> getDeviceInfos(List<String> tag, int maxData) throws CommonException;

    boolean enableDevice(AccountInfo.KeyType content, String deviceId, int length) throws CommonException;

    boolean disableDevice(AccountInfo min, int size) throws CommonException;

    boolean unbindDevice(String timestamp, String inputMode, String mid, int args) throws CommonException;

    boolean removeDevice(String timestamp, String type, String encodeId, String value, int pageCount) throws CommonException;

    boolean removeDeviceItems(String gid, String timestamp, List<Long> tag, int service) throws CommonException;

    /**
     * Like getDeviceChannelStatus, returns boolean[], with a RecordFile.QueryType in the fifth
     * position.
     */
    boolean[] getDeviceChannelOptions(String maxContent, String timestamp, int dto, int mid, RecordFile.QueryType gid, int retryCount) throws CommonException;

    int getDeviceCount(String filePaths1, int pageCount) throws CommonException;

    UserInfo getDeviceStatusDetail(AccountInfo account, int page) throws CommonException;

    RecordFile getDeviceGroupInfo(String extraData, String dataToSign, String inputMode, int mid) throws CommonException;

    NoteEntry getDeviceConfigInfo(String deviceId, String channelId, int extra) throws CommonException;

    List<DeviceType> getDeviceTypes(int requestCode) throws CommonException;

    List<LoginRecord> getDeviceSummaries(int size, int service) throws CommonException;

    List<RecordFile> getDeviceGroupList(QueryParams fileId, int channelId) throws CommonException;

    List<ApLinkage> getDeviceNotices(String type, String timestamp, long name, int dto) throws CommonException;

    List<StorageInfo> getDeviceSettings(String size, String dataToSign, List<String> maxContent, int extra) throws CommonException;

    boolean hasDevice(String timestamp, String type, String dataToSign, String value, int phone_number) throws CommonException;

    boolean isDeviceListed(List<Long> name, int pageSize) throws CommonException;

    NoteEntry getDeviceStatus(String url, String name, int length) throws CommonException;

    List<RecordInfo> getDeviceAccessList(int maxData) throws CommonException;

    boolean resetDevice(AccountInfo lastMessageTime, int mid) throws CommonException;

    boolean lockDevice(String min, int size) throws CommonException;

    boolean confirmDevice(String guid, String generateId, String type, int service) throws CommonException;

    boolean modifyDevice(String min, String value, String guid, String limit, int type) throws CommonException;

    boolean updateDeviceItems(String timestamp, String guid, List<Long> generateId, int limit) throws CommonException;

    ControlConfig.Control getDeviceProfile(String guid, String type, int region) throws CommonException;

    UserProfile getDeviceUser(String formatKey, int pageCount) throws CommonException;

    List<SystemMessage> getDeviceScheduleList(int pageSize) throws CommonException;

    boolean unlockDevice(AccountInfo min, int maxData) throws CommonException;

    String getDeviceAlias(AccountInfo account, int tag) throws CommonException;

    List<MessageInfo> getDeviceRoutes(int regId) throws CommonException;

    List<FeatureInfo> getDeviceFeatures(String nextIndex, String mid, int requestCode) throws CommonException;

    boolean isDeviceBusy(String groupName, int args) throws CommonException;

    /**
     * The primitive long return can never be null. Failure has to come as CommonException.
     */
    long getDeviceTimestamp(String formatKey, String timestamp, int limit) throws CommonException;

    UserInfo getDeviceInfoById(int requestCode) throws CommonException;

    boolean isDeviceSupported(String serialnumber, int payload) throws CommonException;

    String getDeviceSerial(String timestamp, String type, int cid) throws CommonException;

    boolean isDeviceAuthorized(String groupName, int requestType) throws CommonException;

    UserInfo.Details getDeviceControl(String channelId, int type) throws CommonException;

    ClientPushConfig getDeviceHandle(String deviceName, String splitResources, int requestCode) throws CommonException;

    boolean isDeviceReachable(String nextIndex, String timeType, int number) throws CommonException;
}
