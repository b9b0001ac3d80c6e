package com.android.business.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.entity.Attachment;
import com.android.business.entity.TransferTask;
import com.android.business.entity.TransferTask.Status;
import com.android.business.model.ContentItem;
import com.android.business.model.ContentSection;
import com.android.business.model.DeviceConfig;
import com.android.business.model.DeviceDetail2;
import com.android.business.model.LinkInfo;
import com.android.business.model.MediaItem;
import com.android.business.model.PoiInfo;
import com.android.business.model.Property;
import com.android.business.model.PtzCommand;
import com.android.business.i.BusinessException;
import com.android.business.j.Config;
import com.android.business.devicemap.ServiceLocator;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.google.gson.Gson;
import com.telberen.client.api.civil.ag.GetSnapKeyList;
import com.telberen.client.api.civil.ag.ObtainApSnapKey;
import com.telberen.client.api.civil.ag.SetApLinkage;
import com.telberen.client.api.civil.device.CheckDeviceBindOrNot;
import com.telberen.client.api.civil.device.GetDevModelInfoList;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.encrypt.SetEncryptPermisson;
import com.telberen.client.api.civil.live.UpdatePlayTimes;
import com.telberen.client.api.civil.message.GetAdvertMessage;
import com.telberen.client.api.dms.base.QueryRecordBitmap;
import com.telberen.client.api.dms.base.SetSpeechRecognition;
import com.telberen.client.api.dms.base.SetWeatherArea;
import com.telberen.client.api.things.alarmdevice.TransferRenameApKeys;
import com.telberen.client.api.things.collection.TransferGetCollection;
import com.telberen.client.api.things.cruise.TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement;
import com.telberen.client.api.things.cruise.TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement.CollectionElement;
import com.telberen.client.api.things.cruise.TransferSetCruiseConfig.RequestData.TransferContent.CruisePlanElement.CruisesElement;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.utils.Logger2;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Cloud-backed business calls wrapping the civil service API and NetSDK.
public class CloudBusinessImpl implements BusinessProvider {

    private final int linkAddDeviceTimeout;
    private final int timeoutSecond;

    @Override
    public boolean setValue(String deviceSN, String token)
            throws BusinessException {
        ArrayList<String> devices = new ArrayList<>();
        devices.add(deviceSN);
        GetDeviceList.Response resp = getCivilService().getDeviceList(devices, token);
        if (resp == null || resp.data == null || resp.data.devices == null) {
            throw new BusinessException(9);
        }
        // Only the first device's online flag counts. An empty list gives false, while a null list
        // throws.
        return resp.data.devices.size() <= 0 ? false : resp.data.devices.get(0).online;
    }

    @Override
    public boolean setCount(String token, String deviceSN, int open)
            throws BusinessException {
        SetSpeechRecognition.Response resp = getCivilService().setSpeechRecognition(token, deviceSN, open, 45000);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return resp != null;
    }

    @Override
    public boolean setHandler(String token, String deviceSN,
                              Attachment attachment) throws BusinessException {
        TransferRenameApKeys.Response resp = getCivilService().transferRenameApKeys(token, deviceSN, attachment, 45000);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return resp != null;
    }

    @Override
    public boolean setAttribute(String token, String deviceSN, PoiInfo poiInfo)
            throws BusinessException {
        SetApLinkage.Response resp = getCivilService().setApLinkage(token, deviceSN, poiInfo);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return resp != null;
    }

    @Override
    public boolean setProperty(String token, String deviceSN, PtzCommand ptzCommand)
            throws BusinessException {
        String mAction = "";
        String mParam = null;
        int mCoordinates = 0;
        int mLeftAndRight = 0;
        double mZcommand = 1;

        // Move maps the duration to "last" or to a millisecond string, 1000, 500 or 200. A
        // duration outside these leaves mParam null. Locate, and any other action, sends the
        // defaults of 0, 0, 1 and a null param. Actions other than Move and Locate send an empty
        // action string.
        if (ptzCommand.getAction() == PtzCommand.PtzAction.Move) {
            mAction = "move";
            if (ptzCommand.getDuration() == PtzCommand.PtzDuration.Forever) {
                mParam = "last";
            } else if (ptzCommand.getDuration() == PtzCommand.PtzDuration.Long) {
                mParam = "1000";
            } else if (ptzCommand.getDuration() == PtzCommand.PtzDuration.Generral) {
                mParam = "500";
            } else if (ptzCommand.getDuration() == PtzCommand.PtzDuration.Short) {
                mParam = "200";
            }

            // Left and right step the horizontal value by 5, and up and down step the vertical
            // value by 5. A zoom factor of 0.5 zooms in and 1.5 zooms out, while 1 leaves the zoom
            // unchanged. Only one axis changes per command.
            if (ptzCommand.getDirection() == PtzCommand.PtzDirection.Left) {
                mLeftAndRight = -5;
            } else if (ptzCommand.getDirection() == PtzCommand.PtzDirection.Right) {
                mLeftAndRight = 5;
            } else if (ptzCommand.getDirection() == PtzCommand.PtzDirection.Up) {
                mCoordinates = 5;
            } else if (ptzCommand.getDirection() == PtzCommand.PtzDirection.Down) {
                mCoordinates = -5;
            } else if (ptzCommand.getDirection() == PtzCommand.PtzDirection.ZoomIn) {
                mZcommand = 0.5;
            } else if (ptzCommand.getDirection() == PtzCommand.PtzDirection.ZoomOut) {
                mZcommand = 1.5;
            }
        } else if (ptzCommand.getAction() == PtzCommand.PtzAction.Locate) {
            mAction = "locate";
        }
        Object resp = getCivilService().controlPTZ(mAction, mCoordinates, mParam, mLeftAndRight, mZcommand, deviceSN, token, 45000);
        return resp != null;
    }

    @Override
    public boolean setTimedValue(String token, String deviceSN, DeviceDetail2.SwitchState powerSetting,
                                 long step) throws BusinessException {
        // A null setting is sent as "on".
        String devicePower = powerSetting != null ?
                powerSetting == DeviceDetail2.SwitchState.on ? "on" : "off" : "on";
        // The target moment is now plus step milliseconds. A step of 60000 schedules the switch
        // one minute ahead.
        long devicedelay = new Date().getTime() + step;
        String deviceDelayDateString = com.example.dhcommonlib.util.DateUtils.format(devicedelay);

        Object resp = getCivilService().setZBDeviceCountDown(devicePower, deviceDelayDateString, token, 0, deviceSN);
        return resp != null;
    }

    @Override
    public boolean setConfig(String token, String deviceSN, Config watermark)
            throws BusinessException {
        Object resp = getCivilService().uploadDeviceCoverPicture(watermark.threshold, watermark.mode.name(), deviceSN, token);
        return resp != null;
    }

    @Override
    public boolean setTriple(String token, String deviceSN, String deviceNickName)
            throws BusinessException {
        // The reply is ignored. The method returns true whenever modifyDeviceName does not throw.
        getCivilService().modifyDeviceName(deviceSN, deviceNickName, token);
        return true;
    }

    @Override
    public boolean setQuad(String token, String deviceSN, String deviceNickName, String zigbeeUuid) throws BusinessException {
        return getCivilService().renameZBDevice(token, deviceNickName, deviceSN, zigbeeUuid) != null;
    }

    @Override
    public boolean setQuint(String token, String deviceSN, String longitude, String latitude, String area) throws BusinessException {
        SetWeatherArea.Response resp = getCivilService().setWeatherArea(token, deviceSN, longitude, latitude, area, 45000);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return resp != null;
    }

    @Override
    public boolean setArray(String token, String deviceSN, String devicePassword,
                            boolean daulLight, String[] alarmDevices) throws BusinessException {
        Object resp = getCivilService().transferDevice(token, deviceSN,
                devicePassword, daulLight, alarmDevices);
        return resp != null;
    }

    @Override
    public boolean setFlag(String token, String deviceSN, boolean inverse)
            throws BusinessException {
        String frameParameter = inverse ? "reverse" : "normal";
        // The reply is ignored here too. true only means no exception was thrown.
        getCivilService().setFrameParameters(frameParameter, deviceSN, token, 45000);
        return true;
    }

    @Override
    public boolean setEnabled(String SN, boolean enabled)
            throws BusinessException {
        // A null reply throws. Any non-null reply returns true.
        Object resp = getCivilService().setBreathingLight(enabled ? "on" : "off", "", SN, 45000);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean batchUpdate(List<Long> list, String token, String deviceSn, RecordFile.QueryType queryType)
            throws BusinessException {
        // A null id list is sent as an empty list and a null query type as an empty string.
        Object resp = getCivilService().deleteCloudRecord(list == null ? new ArrayList<Long>() : list,
                token, deviceSn, (queryType == null ? "" : queryType.getValue()));
        return resp != null;
    }

    @Override
    public boolean setActive(boolean enabled) throws BusinessException {
        SetEncryptPermisson.Response resp = getCivilService().setEncryptPermisson(enabled);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        return resp != null;
    }

    @Override
    public boolean setActiveWithContext(boolean usePath, Context context) throws BusinessException {
        String path = context.getExternalFilesDir(null) + "/netsdk_log.log";
        LOG_SET_PRINT_INFO logInfo = new LOG_SET_PRINT_INFO();
        // The file path goes into the struct only when usePath is set. Otherwise LogOpen gets the
        // struct with no path fields touched. The path bytes must fit szLogFilePath or arraycopy
        // throws.
        if (usePath) {
            logInfo.bSetFilePath = usePath;
            System.arraycopy(path.getBytes(), 0, logInfo.szLogFilePath, 0, path.getBytes().length);
        }
        return INetSDK.LogOpen(logInfo);
    }

    @Override
    public boolean setActiveFor(boolean enabled, String token) throws BusinessException {
        // A null reply throws. Any non-null reply returns true.
        Object resp = getCivilService().unbindDevice(enabled, token);
        if (resp == null) {
            throw new BusinessException(9);
        }
        return true;
    }


    @Override
    public boolean[] getRange(String token, String deviceSN, int mStartTime, int date)
            throws BusinessException {
        QueryRecordBitmap.Response resp = getCivilService().queryRecordBitmap(mStartTime,
                deviceSN, date, "", token, 45000);
        if (resp == null || resp.data == null || resp.data.Bitmap == null) {
            throw new BusinessException(9);
        }
        // One flag per character of the bitmap string, in the same order. Only '1' counts as true,
        // so "0110" gives [false, true, true, false]. An empty string gives an empty array.
        boolean[] array = new boolean[resp.data.Bitmap.length()];

        for (int i = 0; i < resp.data.Bitmap.length(); i++) {
            if (resp.data.Bitmap.charAt(i) == '1') {
                array[i] = true;
            } else {
                array[i] = false;
            }
        }
        return array;
    }

    @Override
    public TransferTask queryRecord(String token, String deviceSN, String
            streamSource,String photoType) throws BusinessException {
        ObtainApSnapKey.Response resp = getCivilService().obtainApSnapKey(token, deviceSN,streamSource,photoType, 45000);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        TransferTask obj = new TransferTask();
        obj.setFileName(resp.data.keyId);
        // The service time is in seconds and TransferTask keeps milliseconds, so 1500 becomes
        // 1500000. keyId is carried in fileName and snapKey in localPath, the same mapping
        // listFilteredRecords uses.
        obj.setStartTime(resp.data.time * 1000L);
        obj.setStatus(Status.Unused);
        obj.setLocalPath(resp.data.snapKey);
        return obj;
    }

    @Override
    public ContentItem getRecord(long token, String deviceSN)
            throws BusinessException {
        UpdatePlayTimes.Response resp = getCivilService().updatePlayTimes(token, deviceSN);
        if (resp == null || resp.data == null || resp.data.lives == null) {
            throw new BusinessException(9);
        }
        ContentItem contentItem = new ContentItem();
        contentItem.setPlayTimes(resp.data.playTimes);

        List<UpdatePlayTimes.ResponseData.LivesElement> lives = resp.data.lives;
        List<ContentSection> contentSections = new ArrayList<>();
        for (UpdatePlayTimes.ResponseData.LivesElement live : lives) {
            ContentSection item = new ContentSection();
            item.setPlayTimes(live.playTimes);
            item.setToken(live.token);
            contentSections.add(item);
        }
        contentItem.setLives(contentSections);
        return contentItem;
    }

    @Override
    public MediaItem getAccount() throws BusinessException {
        GetAdvertMessage.Response resp = getCivilService().getAdvertMessage();
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        MediaItem mediaItem = MediaItem.createEmpty();
        // Only the first advert is used. With no adverts, the item keeps its createEmpty values
        // for those fields.
        if(resp.data.adverts != null && resp.data.adverts.size() != 0){
            GetAdvertMessage.ResponseData.AdvertsElement advertsElement = resp.data.adverts.get(0);
            mediaItem.setCreateTime(advertsElement.time);
            mediaItem.setTitle(advertsElement.title);
            mediaItem.setSummary(advertsElement.advertPicUrl);
            mediaItem.setTags(advertsElement.advertId);
            mediaItem.setAuthor(advertsElement.advertUrl);
            mediaItem.setFilePath(advertsElement.logoUrl);
            mediaItem.setCoverPath(advertsElement.logoPicUrl);
            mediaItem.setSource(advertsElement.logoId);
            mediaItem.setStatus(advertsElement.countDown);

        }

        // csInfo is applied after the advert, so its checkedLogo and logo replace the advert's
        // logoId and advertId in source and tags.
        if(resp.data.csInfo != null) {
            GetAdvertMessage.ResponseData.CsInfo csInfo = resp.data.csInfo;
            mediaItem.setSource(csInfo.checkedLogo);
            mediaItem.setExtra(csInfo.uncheckedLogo);
            mediaItem.setTags(csInfo.logo);
            mediaItem.setCategory(csInfo.name);
        }

        return mediaItem;
    }

    /**
     * Tri-state answer: null means unknown or unbound. Service codes 3001 and 3005 return null,
     * 3003 returns false and 3006 returns true. Any other service code is rethrown, and an empty
     * reply throws code 9.
     */
    @Override
    public Boolean isOnline(String token) throws BusinessException {
        Boolean bResult = null;
        CheckDeviceBindOrNot.Response httpResp;
        try {
            httpResp = getCivilService().checkDeviceBindOrNot(token);
        } catch (BusinessException be) {
            // Some service error codes answer the check instead of failing it
            if (be.code == 3005 || be.code == 3001) {
                return bResult;
            } else if (be.code == 3003) {
                return false;
            } else if (be.code == 3006) {
                return true;
            }
            throw be;
        }
        if (httpResp == null || httpResp.data == null) {
            throw new BusinessException(9);
        }
        // A device bound to this account gives false and one bound elsewhere gives true. An
        // unbound device leaves null, the same result as codes 3001 and 3005.
        if (httpResp.data.isBind && httpResp.data.isMine) {
            bResult = false;
        } else if (httpResp.data.isBind && !httpResp.data.isMine) {
            bResult = true;
        }
        return bResult;
    }

    @Override
    public List<LinkInfo> listAccountsWithContext(Context context) throws BusinessException {
        String filePath = context.getExternalFilesDir(null).getPath();
        String fileName = "devModelInfo.json";
        String content = ServiceLocator.readFile(filePath, fileName);
        // The model list comes from a JSON file in app external storage. A missing or empty file,
        // unparsable JSON, or a null models field all end in code 9.
        if (TextUtils.isEmpty(content)) {
            throw new BusinessException(9);
        }
        GetDevModelInfoList.Response resp = null;
        try {
            resp = new Gson().fromJson(content, GetDevModelInfoList.Response.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BusinessException(9);
        }
        if (resp == null || resp.data == null || resp.data.models == null) {
            throw new BusinessException(9);
        }
        List<LinkInfo> linkInfos = toLinkInfos(resp);
        return linkInfos;
    }

    @Override
    public List<String> listNamesFor(String deviceSN, int ap)
            throws BusinessException {
        TransferGetCollection.Response resp = getCivilService().transferGetCollection(deviceSN, ap, 45000);
        if (resp == null || resp.data == null) {
            throw new BusinessException(9);
        }
        // A reply for a different channel than the one requested is rejected like an empty reply.
        if(ap != resp.data.channelId){
            throw new BusinessException(9);
        }
        List<TransferGetCollection.ResponseData.CollectionsElement> collections = resp.data.collections;
        List<String> nameList = new ArrayList<>();
        // Null collections give an empty list, not an error.
        if(collections != null) {
            for(TransferGetCollection.ResponseData.CollectionsElement collection : collections){
                nameList.add(collection.name);
            }
        }
        return nameList;
    }

    @Override
    public List<TransferTask> listFilteredRecords(String token, String deviceSN, long mStartTime,
                                                  int mStopTime) throws BusinessException {
        GetSnapKeyList.Response resp = getCivilService().getSnapKeyList(token, deviceSN, mStartTime, mStopTime);
        if (resp == null || resp.data == null || resp.data.snapKeys == null) {
            throw new BusinessException(9);
        }
        List<GetSnapKeyList.ResponseData.SnapKeysElement> snapKeys = resp.data.snapKeys;

        List<TransferTask> tasks = new ArrayList<>();

        for (GetSnapKeyList.ResponseData.SnapKeysElement snapKey : snapKeys) {
            TransferTask obj = new TransferTask();
            // expired, usedTime and unusedTime are all seconds scaled to milliseconds. expired is
            // carried in downloadedBytes, usedTime in endTime and unusedTime in startTime.
            obj.setDownloadedBytes(snapKey.expired * 1000L);
            obj.setLocalPath(snapKey.snapKey);
            obj.setRecordId(snapKey.snapKeyRecordId);
            obj.setEndTime(snapKey.usedTime * 1000L);
            obj.setStartTime(snapKey.unusedTime * 1000L);
            // Status is matched case-insensitively against the enum names. A string that matches
            // none of the three calls no setter, so the task keeps whatever status it was created
            // with.
            if (Status.Expired.name().equalsIgnoreCase(snapKey.status)) {
                obj.setStatus(Status.Expired);
            } else if (Status.Unused.name().equalsIgnoreCase(snapKey.status)) {
                obj.setStatus(Status.Unused);
            } else if (Status.Used.name().equalsIgnoreCase(snapKey.status)) {
                obj.setStatus(Status.Used);
            }
            obj.setFileName(snapKey.keyId);
            tasks.add(obj);
        }
        return tasks;
    }

    @Override
    public void deleteValue(String token, String deviceSN)
            throws BusinessException {
        // Nothing is returned. A null reply is the only failure reported, as code 9.
        Object resp = getCivilService().upgradeDevice(token, "", deviceSN, 45000);
        if(resp == null) {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean isLocked(long deviceRequest) throws BusinessException {
        // deviceRequest is the handle given to StopSearchDevices. The returned flag is INetSDK's
        // own result.
        return INetSDK.StopSearchDevices(deviceRequest);
    }

    @Override
    public boolean setNetInfoAlt(DEVICE_NET_INFO_EX mDeviceNetInfoEx, String password)
            throws BusinessException {
        NET_IN_INIT_DEVICE_ACCOUNT stuIn = new NET_IN_INIT_DEVICE_ACCOUNT();
        // trim() removes every char up to U+0020, NUL included, so the zero padding of the fixed
        // byte fields is dropped before the values are copied or logged.
        String deviceMacAdd = new String(mDeviceNetInfoEx.szMac).trim();
        byte pwdResetWay = mDeviceNetInfoEx.byPwdResetWay;
        String deviceIp = new String(mDeviceNetInfoEx.szIP).trim();

        NET_OUT_INIT_DEVICE_ACCOUNT stuOut = new NET_OUT_INIT_DEVICE_ACCOUNT();

        // Each copy needs the string's byte length to fit the fixed-size target field. A longer
        // MAC or password makes System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(deviceMacAdd.getBytes(), 0, stuIn.szMac, 0, deviceMacAdd.getBytes().length);
        System.arraycopy("admin".getBytes(), 0, stuIn.szUserName, 0, "admin".getBytes().length);
        System.arraycopy(password.getBytes(), 0, stuIn.szPwd, 0, password.getBytes().length);

        String cellphone = "";
        String mail = "";
        System.arraycopy(cellphone.getBytes(), 0, stuIn.szCellPhone, 0, cellphone.getBytes().length);
        System.arraycopy(mail.getBytes(), 0, stuIn.szMail, 0, mail.getBytes().length);
        // The reset way is passed back exactly as the search result reported it.
        stuIn.byPwdResetWay = pwdResetWay;

        boolean result = false;
        // retry counts finished attempts. The loop stops at the first success or after the second
        // try, so with the 5000 wait passed to InitDevAccountByIP a silent device costs two full
        // waits.
        int retry = 0;

        // Up to two attempts
        do {
            Logger2.debug("InitDevAccountByIP", "start init " + (retry + 1));
            Logger2.debug("InitDevAccountByIP", "username:" + "admin");
            Logger2.debug("InitDevAccountByIP", "deviceMacAdd:" + deviceMacAdd);
            Logger2.debug("InitDevAccountByIP", "pwdResetWay:" + pwdResetWay);
            Logger2.debug("InitDevAccountByIP", "deviceIp:" + deviceIp);
            Logger2.debug("InitDevAccountByIP", "cellphone:" + cellphone);
            Logger2.debug("InitDevAccountByIP", "mail:" + mail);
            // A null is passed for the parameter before the IP, so the device is addressed only by
            // deviceIp together with the MAC in stuIn.
            result = INetSDK.InitDevAccountByIP(stuIn, stuOut, 5000, null, deviceIp);
            Logger2.debug("InitDevAccountByIP", "endret=" + result);
            retry++;
        } while (!result && retry < 2);

        return result;
    }

    @Override
    public boolean setNamedValue(String deviceSN,
                                 int mCivilCly, String json) throws BusinessException {
        Object resp = getCivilService().civilTransparent(deviceSN, mCivilCly, json, 45000);
        return resp != null;
    }

    @Override
    public boolean setDetails(String deviceSN, int mCmd,
                              List<DeviceConfig> deviceConfigs) throws BusinessException {
        // One plan element is built per config in list order, so the service receives the plans in
        // the caller's order.
        List<CruisePlanElement> cruisePlanElements = new ArrayList<>();
        for(DeviceConfig cruiseConfig : deviceConfigs){
            CruisePlanElement cruisePlanElement = new CruisePlanElement();
            cruisePlanElement.cruiseName = cruiseConfig.getCruiseName();
            // An empty or null cruise path is sent as "default".
            cruisePlanElement.cruisePath = (TextUtils.isEmpty(cruiseConfig.getCruisePath())? "default" : cruiseConfig.getCruisePath());
            // Mode 0 is sent as "default" and any other value as "collection". The collection list
            // is attached only for mode 1 with a positive stay time, and every entry then shares
            // that one stay time.
            cruisePlanElement.mode = (cruiseConfig.getMode() == 0 ? "default":"collection");
            List<CollectionElement> collection = new ArrayList<>();
            int stayTime = cruiseConfig.getStayTime();
            if(cruiseConfig.getMode() == 1 && stayTime > 0) {
                List<String> nameList = cruiseConfig.getCollectionNames();
                for(String name : nameList){
                    CollectionElement collectionElement = new CollectionElement();
                    collectionElement.name = name;
                    collectionElement.stayTime = stayTime;
                    collection.add(collectionElement);
                }
                cruisePlanElement.collection = collection;
            }
            List<CruisesElement> cruises = new ArrayList<>();
            List<Property> propertyList = cruiseConfig.getCruises();
            // Cruise periods are copied field for field with no checks on period, begin or end
            // times.
            for(Property property : propertyList) {
                CruisesElement cruisesElement = new CruisesElement();
                cruisesElement.period = property.getPeriod();
                cruisesElement.beginTime = property.getBeginTime();
                cruisesElement.endTime = property.getEndTime();
                cruises.add(cruisesElement);
            }
            cruisePlanElement.cruises = cruises;
            cruisePlanElements.add(cruisePlanElement);
        }

        Object resp = getCivilService().transferSetCruiseConfig(deviceSN, mCmd, cruisePlanElements, 45000);
        return resp != null;
    }

    @Override
    public boolean setTripleAlt(String token, String deviceSN,
                                String uuid) throws BusinessException {
        Object resp = getCivilService().deleteZBDevice(uuid, token, deviceSN);
        return resp != null;
    }

}
