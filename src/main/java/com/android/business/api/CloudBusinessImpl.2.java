package com.android.business.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.device.ServiceData;
import com.android.business.device.DeviceChannel;
import com.android.business.devicemap.DeviceDataConverter;
import com.android.business.devicemap.ServiceLocator;
import com.android.business.i.BusinessException;
import com.android.business.model.AppVersion;
import com.android.business.model.CategoryItem;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.ConfigItem;
import com.android.business.model.DeviceInfo;
import com.android.business.model.MediaItem;
import com.android.business.model.OrderHistoryInfo;
import com.android.business.model.OrderResult;
import com.android.business.model.PageInfo;
import com.android.business.model.QrCodeInfo;
import com.android.business.model.StringPair;
import com.android.business.entity.Attachment;
import com.telberen.client.api.civil.common.GetImageValidCode;
import com.telberen.client.api.civil.device.GetBeSharedList;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.device.GetSharedDeviceListAsPage;
import com.telberen.client.api.civil.device.SetPublicLive;
import com.telberen.client.api.civil.device.UpdatePublicLive;
import com.telberen.client.api.civil.message.GetAppStartupPages;
import com.telberen.client.api.civil.share.CreateDevShareStrategy;
import com.telberen.client.api.civil.share.GetDevShareStrategyList;
import com.telberen.client.api.civil.store.CreateOrder;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.dms.base.ConnectWifi;
import com.telberen.client.api.dms.base.GetHeaderDetect;
import com.telberen.client.api.dms.base.GetMotionDetectSensitive;
import com.telberen.client.api.dms.base.GetMotionDetectWindow;
import com.telberen.client.api.things.ability.TransferGetEnable;
import com.telberen.client.api.things.alarmdevice.TransferGetApEelectric;
import com.telberen.client.api.things.alarmdevice.TransferGetApKeys;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.saasmodule.CloudApiClient;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapts cloud service responses to the BusinessProvider model types. Most methods treat a null
 * response or a null data payload as BusinessException(9). The record searches instead return an
 * empty list and rethrow CommonException as BusinessException.
 */
public class CloudBusinessImpl implements BusinessProvider {

    private final int retryCount;

    @Override
    public PageInfo getInfo(String deviceId, String channelId) throws BusinessException {
        PageInfo pageInfo = null;
        GetMotionDetectWindow.Response getMotionDetectWindowResponse = getCivilService()
                .getMotionDetectWindow(deviceId, channelId, 45000);
        if (getMotionDetectWindowResponse != null && getMotionDetectWindowResponse.data != null) {
            pageInfo = new PageInfo();
            // Raw, Col and Region are copied into cursor, page size and region as they stand. No
            // range check is applied.
            pageInfo.setCursor(getMotionDetectWindowResponse.data.Raw);
            pageInfo.setPageSize(getMotionDetectWindowResponse.data.Col);
            pageInfo.setRegion(getMotionDetectWindowResponse.data.Region);
        } else {
            throw new BusinessException(9);
        }
        return pageInfo;
    }

    @Override
    public boolean isActive(String deviceId, String channelId) throws BusinessException {
        boolean active = true;
        GetHeaderDetect.Response getHeaderDetectResponse = getCivilService()
                .getHeaderDetect(deviceId, channelId, 45000);
        if (getHeaderDetectResponse != null && getHeaderDetectResponse.data != null) {
            // Only an Enable value of exactly 1 counts as active. Any other number reads as
            // inactive.
            active = getHeaderDetectResponse.data.Enable == 1 ? true : false;
        } else {
            throw new BusinessException(9);
        }
        return active;
    }

    @Override
    public Integer getCode(String deviceId, String channelId) throws BusinessException {
        Integer code = null;
        TransferGetApEelectric.Response transferGetApEelectricResponse = getCivilService()
                .transferGetApEelectric(deviceId, channelId, 45000);
        if (transferGetApEelectricResponse != null && transferGetApEelectricResponse.data != null) {
            code = transferGetApEelectricResponse.data.electric;
        } else {
            throw new BusinessException(9);
        }
        return code;
    }

    @Override
    public List<Attachment> getApKeys(String deviceId, String channelId) throws BusinessException {
        TransferGetApKeys.Response transferGetApKeysResponse = getCivilService()
                .transferGetApKeys(deviceId, channelId, 45000);
        List<Attachment> tmpList = null;
        if (transferGetApKeysResponse != null && transferGetApKeysResponse.data != null
                && transferGetApKeysResponse.data.keys != null) {
            List<TransferGetApKeys.ResponseData.KeysElement> keys =
                    transferGetApKeysResponse.data.keys;
            tmpList = new ArrayList<Attachment>();
            for (TransferGetApKeys.ResponseData.KeysElement key : keys) {
                Attachment attachment = new Attachment();
                attachment.setUrl(key.keyId);
                attachment.setTitle(key.name);
                // The key type is matched case-insensitively against the enum constant names. A
                // key with any other type is still added, with its type left unset.
                if (DeviceInfo.UnlockMethod.password.name().equalsIgnoreCase(key.type)) {
                    attachment.setType(DeviceInfo.UnlockMethod.password);
                } else if (DeviceInfo.UnlockMethod.card.name().equalsIgnoreCase(key.type)) {
                    attachment.setType(DeviceInfo.UnlockMethod.card);
                } else if (DeviceInfo.UnlockMethod.fingerPrint.name().equalsIgnoreCase(key.type)) {
                    attachment.setType(DeviceInfo.UnlockMethod.fingerPrint);
                }
                tmpList.add(attachment);
            }
        } else {
            throw new BusinessException(9);
        }
        return tmpList;
    }

    @Override
    public boolean isSelected(String deviceId, String type) throws BusinessException {
        boolean selected = false;
        TransferGetEnable.Response response = getCivilService()
                .transferGetEnable(deviceId, type, 45000);
        if (response != null && response.data != null && response.data.device != null) {
            TransferGetEnable.ResponseData.DeviceElement device = response.data.device.get(0);
            // Only the first device element is examined. It counts only if its enable is "on" and
            // its type equals the requested type. TextUtils.equals tolerates nulls, so a missing
            // field just yields false.
            if (TextUtils.equals(device.enable, "on") && TextUtils.equals(device.type, type)) {
                selected = true;
            }
        } else {
            throw new BusinessException(9);
        }
        return selected;
    }

    @Override
    public List<OrderHistoryInfo> listTasks(String deviceId, String goodsType) throws BusinessException {
        GetDevShareStrategyList.Response response = getCivilService().getDevShareStrategyList
                (deviceId, goodsType);
        List<OrderHistoryInfo> orderHistoryInfos = null;
        if (response != null && response.data != null) {
            orderHistoryInfos = new ArrayList<OrderHistoryInfo>();
            for (GetDevShareStrategyList.ResponseData.StrategiesElement element : response.data.strategies) {
                OrderHistoryInfo orderHistoryInfo = new OrderHistoryInfo();
                orderHistoryInfo.setStrategyId(element.strategyListId);
                // The service sends seconds and the model keeps milliseconds, so 60 becomes 60000.
                // The 1000l literal is a long, so the multiply is done in long.
                orderHistoryInfo.setBeginTime(element.beginTime * 1000l);
                orderHistoryInfo.setEndTime(element.endTime * 1000l);
                orderHistoryInfo.setName(element.name);
                orderHistoryInfo.setDescription(element.description);
                orderHistoryInfo.setShareNum(element.shareNum);
                orderHistoryInfo.setBackgroundPicUrl(element.backgroudPicUrl);
                orderHistoryInfo.setDefaultNum(element.defaultNum);
                switch (element.status) {
                    case "0":
                        orderHistoryInfo.setTier(ChannelInfo2.ShareStatus.Fail);
                        break;
                    case "1":
                        orderHistoryInfo.setTier(ChannelInfo2.ShareStatus.Useing);
                        break;
                    case "-1":
                        orderHistoryInfo.setTier(ChannelInfo2.ShareStatus.NoneOpen);
                        break;
                    // Unknown status strings are shown the same way as "-1": NoneOpen.
                    default:
                        orderHistoryInfo.setTier(ChannelInfo2.ShareStatus.NoneOpen);
                        break;
                }
                orderHistoryInfos.add(orderHistoryInfo);
            }
        } else {
            throw new BusinessException(9);
        }
        return orderHistoryInfos;
    }

    public List<DeviceChannel> getSharedDevices(String type, String sts) throws BusinessException {
        GetSharedDeviceListAsPage.Response response = getCivilService().getSharedDeviceListAsPage(type, sts);
        // A present but empty device list gives an empty result, not an exception.
        List<DeviceChannel> deviceInfos = new ArrayList<DeviceChannel>();
        if (response != null && response.data != null && response.data.devices != null) {
            // Entries are merged by deviceId plus channelId. A LinkedHashMap keeps the order in
            // which each channel was first seen. The "$" separator keeps, for example, device
            // "a1"/channel "2" apart from device "a"/channel "12".
            LinkedHashMap<String, DeviceChannel> linkedHashMap = new LinkedHashMap<String, DeviceChannel>();
            for (GetSharedDeviceListAsPage.ResponseData.DevicesElement device : response.data.devices) {
                String key = device.deviceId + "$" + device.channelId;
                if (!linkedHashMap.containsKey(key)) {
                    DeviceChannel deviceInfo = new DeviceChannel();
                    deviceInfo.setDeviceId(device.deviceId);
                    deviceInfo.setStatus(device.status);
                    deviceInfo.setBaseline(device.baseline);
                    deviceInfo.setDeviceModel(device.deviceModel);
                    deviceInfo.setDeviceCatalog(device.deviceCatalog);
                    deviceInfo.setBrand(device.brand);
                    deviceInfo.setVersion(device.version);
                    deviceInfo.setName(device.name);
                    deviceInfo.setAbility(device.ability);
                    deviceInfo.setCanBeUpgrade(device.canBeUpgrade);
                    deviceInfo.setChannelId(device.channelId);
                    deviceInfo.setChannelName(device.channelName);
                    deviceInfo.setChannelOnline(device.channelOnline);
                    deviceInfo.setChannelPicUrl(device.channelPicUrl);
                    //通道的功能定义基本项
                    deviceInfo.setFunctions(DeviceDataConverter.parseFeatureFlags(device.functions));
                    // False marks a channel from this account's own share list. getBeSharedDevices
                    // sets true.
                    deviceInfo.setBefrom(false);
                    // The share flag depends only on the sts argument, not on anything in the
                    // response.
                    if (TextUtils.equals(sts, "share")) {
                        deviceInfo.setShare(true);
                    } else {
                        deviceInfo.setShare(false);
                    }
                    linkedHashMap.put(key, deviceInfo);
                } else {
                    // On a repeat, only the function bits are merged. Every other field keeps the
                    // value from the first occurrence.
                    DeviceChannel deviceInfo = linkedHashMap.get(key);
                    //实际功能为基本功能按位或
                    deviceInfo.setFunctions(
                            deviceInfo.getFunctions() | DeviceDataConverter.parseFeatureFlags(device.functions));
                    continue;
                }
            }
            deviceInfos.addAll(linkedHashMap.values());
        } else {
            throw new BusinessException(9);
        }

        return deviceInfos;
    }

    public List<DeviceChannel> getBeSharedDevices(String type, String sts) throws BusinessException {
        GetBeSharedList.Response response = getCivilService().getBeSharedList(type, sts);
        List<DeviceChannel> deviceInfos = new ArrayList<DeviceChannel>();
        if (response != null && response.data != null && response.data.devices != null) {
            LinkedHashMap<String, DeviceChannel> linkedHashMap = new LinkedHashMap<String, DeviceChannel>();
            // Same merge as getSharedDevices. The only difference is that Befrom is set to true.
            for (GetBeSharedList.ResponseData.DevicesElement device : response.data.devices) {
                String key = device.deviceId + "$" + device.channelId;
                if (!linkedHashMap.containsKey(key)) {
                    DeviceChannel deviceInfo = new DeviceChannel();
                    deviceInfo.setDeviceId(device.deviceId);
                    deviceInfo.setStatus(device.status);
                    deviceInfo.setBaseline(device.baseline);
                    deviceInfo.setDeviceModel(device.deviceModel);
                    deviceInfo.setDeviceCatalog(device.deviceCatalog);
                    deviceInfo.setBrand(device.brand);
                    deviceInfo.setVersion(device.version);
                    deviceInfo.setName(device.name);
                    deviceInfo.setAbility(device.ability);
                    deviceInfo.setCanBeUpgrade(device.canBeUpgrade);
                    deviceInfo.setChannelId(device.channelId);
                    deviceInfo.setChannelName(device.channelName);
                    deviceInfo.setChannelOnline(device.channelOnline);
                    deviceInfo.setChannelPicUrl(device.channelPicUrl);
                    //通道的功能定义基本项
                    deviceInfo.setFunctions(DeviceDataConverter.parseFeatureFlags(device.functions));
                    deviceInfo.setBefrom(true);
                    if (TextUtils.equals(sts, "share")) {
                        deviceInfo.setShare(true);
                    } else {
                        deviceInfo.setShare(false);
                    }
                    linkedHashMap.put(key, deviceInfo);
                } else {
                    DeviceChannel deviceInfo = linkedHashMap.get(key);
                    //实际功能为基本功能按位或
                    deviceInfo.setFunctions(
                            deviceInfo.getFunctions() | DeviceDataConverter.parseFeatureFlags(device.functions));
                    continue;
                }
            }
            deviceInfos.addAll(linkedHashMap.values());

        } else {
            throw new BusinessException(9);
        }
        return deviceInfos;
    }

    @Override
    public long getSize(String account) throws BusinessException {
        return getCivilService().saveUserRecord(account).data.userRecordId;
    }

    @Override
    public ServiceData openSession(ArrayList<String> requestDeviceIds, boolean isFullUrl) throws BusinessException {
        GetDeviceList.Response response = null;
        // isFullUrl selects between the "bind" and "unbind" request types.
        response = getCivilService().getDeviceList(requestDeviceIds, isFullUrl ? "bind" : "unbind", 15000);

        if (response != null && response.data != null && response.data.devices != null) {
            //parse service in response to DeviceCollection
            ServiceData deviceCollection = DeviceDataConverter.buildDeviceCollection(response);
            return deviceCollection;
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public ServiceData openSessionWithContext(ArrayList<String> requestDeviceIds, boolean isFullUrl, Context context) throws BusinessException {
        GetDeviceList.Response response = null;
        response = getCivilService().getDeviceList(requestDeviceIds, isFullUrl ? "bind" : "unbind", 15000);

        if (response != null && response.data != null && response.data.devices != null) {
            //更新缓存文件
            String cacheFileFolder = context.getExternalFilesDir(null) + "/" + ServiceLocator.getCacheName();
            String cacheFileName = ServiceLocator.getCacheName() + ".json";
            String cacheFileData = response.getBody();
            ServiceLocator.saveToFile(cacheFileData, cacheFileFolder, cacheFileName);
            //parse service in response to DeviceCollection
            ServiceData deviceCollection = DeviceDataConverter.buildDeviceCollection(response);
            return deviceCollection;
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public QrCodeInfo getItemAt(int width, int height) throws BusinessException {
        GetImageValidCode.Response response = getCivilService().getImageValidCode(width, height);
        if (response != null && response.data != null) {
            QrCodeInfo qrCodeInfo = new QrCodeInfo();
            qrCodeInfo.setCodeId(response.data.codeId);
            qrCodeInfo.setImage(response.data.image);
            qrCodeInfo.setExpiredTime(response.data.expiredTime);
            return qrCodeInfo;
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public StringPair createRecord(String goodId, String type, long time, int strategiesNum, String purchaseNum) throws BusinessException {
        StringPair stringPair = null;
        CreateDevShareStrategy.Response response = getCivilService().createDevShareStrategy(goodId, type, time, strategiesNum, purchaseNum);
        if (response != null && response.data != null) {
            // The pair holds the order id first and the order info second.
            stringPair = new StringPair(response.data.orderId, response.data.orderInfo);
        } else {
            throw new BusinessException(9);
        }
        return stringPair;
    }

    @Override
    public ConfigItem getEntry(String deviceId, long time) throws BusinessException {
        UpdatePublicLive.Response response = getCivilService().updatePublicLive(deviceId, time);
        ConfigItem configItem = null;
        if (response != null && response.data != null) {
            configItem = new ConfigItem();
            configItem.setKey(response.data.url);
            configItem.setLabel(response.data.page);
            // The timeout is the caller's requested time, not a value read from the response.
            configItem.setTimeout(time);
        } else {
            throw new BusinessException(9);
        }
        return configItem;
    }

    @Override
    public ConfigItem getEntryAt(String deviceId, String channel, long time) throws BusinessException {
        // setPublicLive takes its arguments in the order time, channel, deviceId. This differs
        // from this method's parameter order, so keep it if either signature changes.
        SetPublicLive.Response response = getCivilService().setPublicLive(time, channel, deviceId);
        ConfigItem configItem = null;
        if (response != null && response.data != null) {
            configItem = new ConfigItem();
            configItem.setKey(response.data.url);
            configItem.setLabel(response.data.page);
            // Unlike getEntry, this response also carries a token, which is stored as the value.
            configItem.setValue(response.data.token);
            configItem.setTimeout(time);
        } else {
            throw new BusinessException(9);
        }
        return configItem;
    }

    @Override
    public AppVersion getQuery(AppVersion.DeviceType deviceType) throws BusinessException {
        GetAppStartupPages.Response response = getCivilService().getAppStartupPages
               (deviceType.name());
        AppVersion appVersion = null;
        // When adverts is null, the method returns null instead of throwing.
        if (response.data.adverts != null) {
            appVersion = new AppVersion();
            appVersion.setDownloadUrl(response.data.version);
            if (response.data.startupPagesUrls.size() > 0) {
                // Only the first startup page URL is kept. An empty list leaves the version unset.
                appVersion.setVersion(response.data.startupPagesUrls.get(0));
            }
            GetAppStartupPages.ResponseData.AdvertsElement element = null;
            MediaItem mediaItem = new MediaItem();
            if (response.data.adverts.size() > 0) {
                // Only the first advert is used. An empty list or a null first element gives
                // MediaItem.createEmpty(), so the platform item is never left null.
                element = response.data.adverts.get(0);
                if (element != null) {
                    mediaItem.setTitle(element.title);
                    mediaItem.setCreateTime(element.time);
                    mediaItem.setStatus(element.countDown);
                    mediaItem.setTags(element.advertId);
                    mediaItem.setSummary(element.advertPicUrl);
                    mediaItem.setAuthor(element.advertUrl);
                    mediaItem.setSource(element.logoId);
                    mediaItem.setCoverPath(element.logoPicUrl);
                    mediaItem.setFilePath(element.logoUrl);
                } else {
                    mediaItem = MediaItem.createEmpty();
                }
            } else {
                mediaItem = MediaItem.createEmpty();
            }
            appVersion.setPlatform(mediaItem);
        }
        return appVersion;
    }


    @Override
    public ChannelInfo2.SensitivityLevel getValue(String deviceId, int channelId) throws BusinessException {
        GetMotionDetectSensitive.Response response = getCivilService()
                .getMotionDetectSensitive(String.valueOf(channelId), deviceId, 45000);
        ChannelInfo2.SensitivityLevel sensitivityLevel = null;
        if (response != null && response.data != null) {
            // map sensitivity and threshold to a level, highest first
            sensitivityLevel = ChannelInfo2.SensitivityLevel.Rang1;
            // Bands are tested from Rang5 down, and both limits must hold. Sensitive 75 with
            // Threshold 2 gives Rang4. Sensitive 85 with Threshold 5 fails the Rang5 and Rang4
            // thresholds and gives Rang3. Sensitive 50 with Threshold 8 gives Rang2. Sensitive 30
            // gives Rang1.
            if (response.data.Sensitive >= 80 && response.data.Threshold <= 1) {
                sensitivityLevel = ChannelInfo2.SensitivityLevel.Rang5;
            } else if (response.data.Sensitive >= 70 && response.data.Threshold <= 3) {
                sensitivityLevel = ChannelInfo2.SensitivityLevel.Rang4;
            } else if (response.data.Sensitive >= 60 && response.data.Threshold <= 8) {
                sensitivityLevel = ChannelInfo2.SensitivityLevel.Rang3;
            } else if (response.data.Sensitive >= 40 && response.data.Threshold <= 8) {
                sensitivityLevel = ChannelInfo2.SensitivityLevel.Rang2;
            }
        } else {
            throw new BusinessException(9);
        }
        return sensitivityLevel;
    }

    @Override
    public OrderResult createItem(String goodsId, int templetesId, long businessId, String account, int i) throws BusinessException {
        CreateOrder.Response response = getCivilService().createOrder(goodsId, templetesId, businessId, account, i);
        String orderId = response.data.orderId;
        String orderInfo = response.data.orderInfo;
        OrderResult orderResult = new OrderResult(orderId, orderInfo);
        return orderResult;
    }

    @Override
    public DeviceInfo.ConnectResult getConfig(String ESSID, CategoryItem item) throws BusinessException {
        DeviceInfo.ConnectResult connectResult = DeviceInfo.ConnectResult.Success;
        // The description is URL-encoded before it is sent. The name and cover URL are passed as
        // they are.
        String s = URLEncoder.encode(item.getDescription());

        ConnectWifi.Response response = getCivilService().connectWifi(item.getCoverUrl(), true, item.getName(), s, ESSID, 60000);
        // The service status strings are compared case-sensitively.
        if (response.data.Status.equals("Success")) {
            connectResult = DeviceInfo.ConnectResult.Success;
        } else if(response.data.Status.equals("Timeout")) {
            connectResult = DeviceInfo.ConnectResult.Timeout;
        } else if(response.data.Status.equals("AuthFail")) {
            connectResult = DeviceInfo.ConnectResult.AuthFail;
        }

        return connectResult;
    }

    @Override
    public String formatTime(long pageSize, String cursor) throws BusinessException {
        String data = getCivilService().publicUserRecord(pageSize, cursor).data.pageUrl;
        return data;
    }

    @Override
    public String uploadData(String deviceID, String channelID, byte[] binContent) throws BusinessException {
        // The image bytes are sent as Base64 text with the format fixed to "jpeg".
        String base64Content = Base64Utils.encode(binContent);
        String url = getCivilService().uploadDeviceCoverPicture("jpeg", channelID, base64Content, deviceID).data.picUrl;
        return url;
    }

    @Override
    public ArrayList<RecordFile> searchMedia(String deviceId, String channelId, long beginTime, long endTime, RecordFile.QueryType queryType, int count, long recordId) throws BusinessException {
        ArrayList<RecordFile> records = new ArrayList<RecordFile>();
        QueryCloudRecords request = new QueryCloudRecords();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.localBeginTime = TimeUtils2.formatTime(beginTime);
        request.data.localEndTime = TimeUtils2.formatTime(endTime);
        request.data.recordId = recordId;
        request.data.count = count;
        // A null query type is sent as an empty type string.
        request.data.type = queryType == null? "" : queryType.getValue();
        QueryCloudRecords.Response ret;
        try {
            ret = (QueryCloudRecords.Response) CloudApiClient.getInstance().execute(request, 5000);
            // A missing payload or record list returns the empty list. Unlike the civil-service
            // calls above, it is not an error here.
            if (ret == null || ret.data == null || ret.data.records == null) {
                return records;
            }
        } catch (CommonException e) {
            e.printStackTrace();
            // Code, sub code and message from the client exception are carried over, so callers
            // see the service's own error.
            BusinessException businessException = new BusinessException(e.code, e.subCode);
            businessException.message = e.message;
            throw businessException;
        }
        for (QueryCloudRecords.ResponseData.RecordsElement element : ret.data.records) {
            RecordFile record = new RecordFile();

            // Device and channel come from the request arguments, not from each record.
            record.setDeviceId(deviceId);
            record.setChannelId(channelId);

            record.setRecordPath(element.recordPath);
            // Results of this query are always labelled as public cloud storage.
            record.setStorageType(RecordFile.StorageType.PublicCloud);
            record.setThumbUrl(element.thumbUrl);
            record.setRegion(element.region);
            record.setRecordId(element.recordId);
            record.setEncryptMode(element.encryptMode);
            record.setBeginTime(TimeUtils2.parseTime(element.localBeginTime));
            record.setEndTime(TimeUtils2.parseTime(element.localEndTime));
            record.setQueryType(queryType);
            record.setSize(element.size);
            records.add(record);
        }
        return records;
    }
    
    @Override
    public ArrayList<RecordFile> searchMediaByFilter(String deviceId, String channelID, String cloudChannelID, long beginTime, long endTime, RecordFile.QueryType queryType, RecordFile.StorageType storageType, int start, int limit) throws BusinessException {
        // Query types other than event, manual and header detect are requested as "all".
        String typeStr = "all";
        if (queryType == RecordFile.QueryType.DeviceEvent) {
            typeStr = "videomotion";
        } else if (queryType == RecordFile.QueryType.DeviceManual) {
            typeStr = "normal";
        } else if (queryType == RecordFile.QueryType.DeviceHeaderDetect) {
            typeStr = "human";
        }

        GetLocalRecords.Response ret;
        GetLocalRecords request = new GetLocalRecords();
        request.data.deviceId = deviceId;
        // Private cloud records are looked up by the cloud channel id. All other storage types use
        // the device channel id.
        request.data.channelId = storageType == RecordFile.StorageType.PrivateCloud?cloudChannelID:channelID;
        request.data.type = typeStr;
        request.data.beginTime = TimeUtils2.formatTime(beginTime);
        request.data.endTime = TimeUtils2.formatTime(endTime);
        request.data.start = start;
        request.data.limit = limit;
        ArrayList<RecordFile> tmpList = new ArrayList<RecordFile>();
        try {
            ret = (GetLocalRecords.Response) CloudApiClient.getInstance().execute(request, 45000);
            if(ret == null || ret.data == null || ret.data.records == null){
                return tmpList;
            }
        } catch (CommonException e) {
            e.printStackTrace();
            e.printStackTrace();
            BusinessException businessException = new BusinessException(e.code, e.subCode);
            businessException.message = e.message;
            throw businessException;
        }
        for (GetLocalRecords.ResponseData.RecordsElement record : ret.data.records) {
            RecordFile f = new RecordFile();
            // For storage types other than PrivateCloud and DeviceLocal, the record gets no device
            // or channel id.
            if (storageType == RecordFile.StorageType.PrivateCloud) {
                f.setDeviceId(deviceId);
                f.setChannelId(channelID);
                f.setCloudChannelId(cloudChannelID);
            } else if (storageType == RecordFile.StorageType.DeviceLocal) {
                f.setDeviceId(deviceId);
                f.setChannelId(channelID);
            }

            f.setStreamType(record.streamType);
            f.setStorageType(storageType);
            f.setBeginTime(TimeUtils2.parseTime(record.beginTime));
            f.setEndTime(TimeUtils2.parseTime(record.endTime));
            f.setFileName(record.fileName);
            f.setSize(record.fileLength);
            // This is the reverse of the mapping at the top of this method. The four strings are
            // distinct, so at most one assignment changes the type. An unrecognised type stays
            // DeviceAll.
            RecordFile.QueryType type = RecordFile.QueryType.DeviceAll;
            type = record.type.equals("normal")?RecordFile.QueryType.DeviceManual:type;
            type = record.type.equals("videomotion")?RecordFile.QueryType.DeviceEvent:type;
            type = record.type.equals("human")?RecordFile.QueryType.DeviceHeaderDetect:type;
            type = record.type.equals("all")?RecordFile.QueryType.DeviceAll:type;
            f.setQueryType(type);
            tmpList.add(f);
        }

        return tmpList;
    }

}
