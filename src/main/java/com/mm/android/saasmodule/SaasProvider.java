/*
 * Connects the app's DeviceManager calls to the cloud service. The setters and init methods only
 * forward values to the CloudApiClient singleton, so every later request from any caller uses the
 * host, auth and session last set there. Each request method fills one request object from its
 * arguments and runs it through execute. It then shapes the reply in one of two ways:
 * SaasEntityMapper converts it, or the fields are copied inline into a new entity. Calls that
 * return boolean either throw when no reply comes and otherwise return true, or return whether any
 * reply came.
 */
package com.mm.android.saasmodule;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telberen.client.api.advertisement.info.GetAdvertisement;
import com.telberen.client.api.advertisement.info.OperateAdvertisement;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteVideoMessage;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageDetail;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetSystemMessagePop;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByTime;
import com.telberen.client.api.cloud.record.GetRecordByAlarmId;
import com.telberen.client.api.cloud.record.GetRecordByRecordId;
import com.telberen.client.api.cloud.record.QueryCloudRecordBitmap;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.cloud.record.QueryCompressedRecords;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.validcode.CheckImageValidCode;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.device.live.CreatePublicLive;
import com.telberen.client.api.device.live.DelPublicLive;
import com.telberen.client.api.device.live.GetPublicLive;
import com.telberen.client.api.device.live.UpdatePublicLive;
import com.telberen.client.api.device.pano.GetPanoPictureUrl;
import com.telberen.client.api.device.pano.GetPanoScanProgress;
import com.telberen.client.api.device.pano.PanoLocationToPtz;
import com.telberen.client.api.device.pano.StartPanoScan;
import com.telberen.client.api.device.pano.StopPanoScan;
import com.telberen.client.api.device.password.VerifyPassword;
import com.telberen.client.api.device.strategy.GetCompressedStrategyDeviceList;
import com.telberen.client.api.numberstat.report.CreateReportStrategyOrder;
import com.telberen.client.api.numberstat.report.GetReportByDeviceId;
import com.telberen.client.api.numberstat.report.GetReportStrategyDetail;
import com.telberen.client.api.numberstat.report.GetReportStrategyList;
import com.telberen.client.api.numberstat.report.QueryReportStatisticData;
import com.telberen.client.api.order.info.CreateWechatPayOrder;
import com.telberen.client.api.order.info.OrderBindDev;
import com.telberen.client.api.order.info.QueryOrderInfoByOrderId;
import com.telberen.client.api.strategy.cloud.GetDevCloudStrategyList;
import com.telberen.client.api.strategy.cloud.ObtainDevFreeCloudStrategy;
import com.telberen.client.api.strategy.cloud.SetDevCloudStrategyEnable;
import com.telberen.client.api.things.collection.DeleteCollection;
import com.telberen.client.api.things.collection.GetCollection;
import com.telberen.client.api.things.collection.RenameCollection;
import com.telberen.client.api.things.collection.SetCollection;
import com.telberen.client.api.things.collection.TurnCollection;
import com.telberen.client.api.things.ptz.PtzMove;
import com.telberen.client.api.things.record.GetLocalRecordBitmap;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.account.ForgetPassword;
import com.telberen.client.api.user.account.GetLoginHistory;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.Logout;
import com.telberen.client.api.user.account.ModifyPassword;
import com.telberen.client.api.user.account.Register;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindThirdAccount;
import com.telberen.client.api.user.face.AddFamilyFace;
import com.telberen.client.api.user.face.ClearUpFamilyFaces;
import com.telberen.client.api.user.face.DeleteFamilyFace;
import com.telberen.client.api.user.face.GetFamilyFaces;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.telberen.client.api.user.push.GetClientPushConfig;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.telberen.client.api.user.push.UpdateClientPushConfig;
import com.mm.android.mobilecommon.entity.DeviceDetail;
import com.mm.android.mobilecommon.entity.DeviceInfo;
import com.mm.android.mobilecommon.entity.EventListInfo;
import com.mm.android.mobilecommon.entity.IdentifiedItem;
import com.mm.android.mobilecommon.entity.NoteEntry;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.QueryParams;
import com.mm.android.mobilecommon.entity.SensorInfo;
import com.mm.android.mobilecommon.entity.ReportStrategyDetail;
import com.mm.android.mobilecommon.entity.ReportStrategyOrder;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.mobilecommon.entity.StorageInfo;
import com.mm.android.mobilecommon.entity.user.AccountEntity;
import com.mm.android.mobilecommon.entity.user.AccountInfo;
import com.mm.android.mobilecommon.entity.account.ImageValidCode;
import com.mm.android.mobilecommon.entity.user.LoginRecord;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.entity.advertisement.Advertisement;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.ApLinkage;
import com.mm.android.mobilecommon.entity.message.ClientPushConfig;
import com.mm.android.mobilecommon.entity.message.DeviceAlarmQuery;
import com.mm.android.mobilecommon.entity.message.CategoryItem;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.entity.message.SystemMessage;
import com.mm.android.mobilecommon.entity.message.UserPushMessage;
import com.mm.android.mobilecommon.entity.message.VideoMessage;
import com.mm.android.mobilecommon.entity.pay.WechatPayOrder;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.mobilecommon.utils.Utility2;
import com.mm.android.unifiedapimodule.device2.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud-backed DeviceManager, registered under this route path so it can be looked up through
 * ARouter. Every call builds one request object, runs it on the shared CloudApiClient with the
 * caller's timeout in the same unit the caller uses, and maps the reply into app entities. A
 * missing reply, and for most calls a reply with no data, becomes CommonException(9). The
 * provider keeps no state of its own. Session, host and auth all live in the CloudApiClient
 * singleton.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasProvider implements DeviceManager {
    /**
     * Sends the pay target (id, type, num) and copies the reply's order id, sign, prepay info,
     * nonce and partner id straight into a WechatPayOrder. The one conversion is the numeric
     * timestamp, which String.valueOf turns into text, so 42 becomes "42".
     */
    @Override
    public WechatPayOrder createWechatPayOrder(long id, String type, int num, int timeout) throws CommonException {
        CreateWechatPayOrder data = new CreateWechatPayOrder();
        data.data.id = id;
        data.data.type = type;
        data.data.num = num;
        // execute hands back a general reply that is cast to this request's Response type; if the
        // reply were of another type, the cast would throw ClassCastException.
        CreateWechatPayOrder.Response response = (CreateWechatPayOrder.Response) CloudApiClient.getInstance().execute(data, timeout);
        // Both checks are needed because every field copied below is read from response.data, so a
        // reply with no data would otherwise fail on the first setter.
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        WechatPayOrder payOrder = new WechatPayOrder();
        payOrder.setOrderId(response.data.orderId);
        payOrder.setAppSign(response.data.appSign);
        payOrder.setPrepayInfo(response.data.prepayInfo);
        payOrder.setNonceStr(response.data.noncestr);
        payOrder.setPartnerId(response.data.partnerid);
        payOrder.setTimestamp(String.valueOf(response.data.timestamp));
        return payOrder;
    }

    /**
     * Asks for a captcha image of the given width and height. Only a null reply is rejected here,
     * so a reply without data still reaches SaasEntityMapper.toImageValidCode.
     */
    @Override
    public ImageValidCode getImageValidCode(int width, int height, int timeout) throws CommonException {
        GetImageValidCode data = new GetImageValidCode();
        data.data.width = width;
        data.data.height = height;
        GetImageValidCode.Response response = (GetImageValidCode.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toImageValidCode(response);
    }

    /**
     * Callers pass longitude before latitude. Both go into the request's gpsInfo block, and
     * SaasEntityMapper.toAccountFromToken turns the reply into the account entity.
     */
    @Override
    public AccountEntity getToken(double longitude, double latitude, int timeout) throws CommonException {
        GetToken data = new GetToken();
        data.data.gpsInfo.latitude = latitude;
        data.data.gpsInfo.longitude = longitude;
        GetToken.Response response = (GetToken.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toAccountFromToken(response);
    }

    /**
     * The key type is sent as its value field, not its enum name, together with the third-party
     * auth code. SaasEntityMapper.toAccountFromThirdAuth builds the returned account.
     */
    @Override
    public AccountEntity thirdAccountAuth(AccountInfo.KeyType keyType, String authCode, int timeout) throws CommonException {
        ThirdAccountAuth data = new ThirdAccountAuth();
        data.data.type = keyType.value;
        data.data.authCode = authCode;
        ThirdAccountAuth.Response response = (ThirdAccountAuth.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toAccountFromThirdAuth(response);
    }

    /**
     * The unit and the time list go out unchanged. The reply's data becomes a DeviceDetail through
     * SaasEntityMapper.toReportStatistic.
     */
    @Override
    public DeviceDetail queryReportStatisticData(String deviceId, String channelId, String unit, List<String> timeList, int timeout) throws CommonException {
        QueryReportStatisticData data = new QueryReportStatisticData();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.unit = unit;
        data.data.timeList = timeList;
        QueryReportStatisticData.Response response = (QueryReportStatisticData.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toReportStatistic(response);
    }

    /**
     * Only a null reply is rejected here.
     */
    @Override
    public SystemMessage getSystemMessageDetail(long msgId, int timeout) throws CommonException {
        GetSystemMessageDetail data = new GetSystemMessageDetail();
        data.data.msgId = msgId;
        GetSystemMessageDetail.Response response = (GetSystemMessageDetail.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null) {
            throw new CommonException(9);
        }
        SystemMessage message = new SystemMessage();
        // The server sends the message id as text. Long.parseLong turns "17" into 17, but text
        // that is not a whole number throws NumberFormatException rather than CommonException.
        message.setMsgId(Long.parseLong(response.data.msgId));
        message.setTitle(response.data.title);
        message.setContent(response.data.content);
        message.setImgUrl(response.data.imgUrl);
        message.setUrl(response.data.url);
        // TimeUtils2.parseTimeMillis turns the reply's time text into epoch milliseconds for the
        // entity.
        message.setTime(TimeUtils2.parseTimeMillis(response.data.time));
        return message;
    }

    /**
     * Report id, strategy id, count and thirdPay are forwarded as given.
     * SaasEntityMapper.toReportStrategyOrder builds the order entity from the reply.
     */
    @Override
    public ReportStrategyOrder createReportStrategyOrder(String reportId, long strategyId, int num, String thirdPay, int timeout) throws CommonException {
        CreateReportStrategyOrder data = new CreateReportStrategyOrder();
        data.data.reportId = reportId;
        data.data.strategyId = strategyId;
        data.data.num = num;
        data.data.thirdPay = thirdPay;
        CreateReportStrategyOrder.Response response = (CreateReportStrategyOrder.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toReportStrategyOrder(response);
    }

    /**
     * Publishes a live view for one channel and wraps the result in a NoteEntry.
     */
    @Override
    public NoteEntry createPublicLive(String deviceId, String channelId, long publicTime, int timeout) throws CommonException {
        CreatePublicLive data = new CreatePublicLive();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.publicTime = publicTime;
        CreatePublicLive.Response response = (CreatePublicLive.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        // The page comes from the reply, but the public time is the caller's argument, not a
        // server value, so the entry echoes what was asked for.
        NoteEntry noteEntry = new NoteEntry();
        noteEntry.setPage(response.data.page);
        noteEntry.setPublicTime(publicTime);
        return noteEntry;
    }

    /**
     * From the item, only its name and, when present, its picture go into the request. The result
     * is the picture URL the server returns for the saved collection.
     */
    @Override
    public String setCollection(String deviceId, String channelId, IdentifiedItem item, int index,
            boolean bCruise, String extra, int timeout) throws CommonException {
        SetCollection data = new SetCollection();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.name = item.getName();
        data.data.bCruise = bCruise;
        // An item with a null or empty picture leaves the request's pic field as the request
        // object set it, instead of overwriting it with an empty value.
        if (!TextUtils.isEmpty(item.getPic())) {
            data.data.pic = item.getPic();
        }
        SetCollection.Response response = (SetCollection.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return response.data.picUrl;
    }

    /**
     * Asks for the report strategies of one strategy type.
     */
    @Override
    public List<SensorInfo> getReportStrategyList(int strategyType, int timeout) throws CommonException {
        GetReportStrategyList data = new GetReportStrategyList();
        data.data.strategyType = strategyType;
        GetReportStrategyList.Response response = (GetReportStrategyList.Response) CloudApiClient.getInstance().execute(data, timeout);
        // This check is stricter than most calls: a reply whose strategy list is null is also
        // rejected, so SaasEntityMapper.toSensorInfos never receives a null list.
        if (response == null || response.data == null || response.data.reportStrategyList == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toSensorInfos(response);
    }

    /**
     * Sends msgId and count unchanged. Only a null reply is rejected before
     * SaasEntityMapper.toUserPushMessages converts it.
     */
    @Override
    public List<UserPushMessage> getUserPushMessageList(long msgId, int count, int timeout) throws CommonException {
        GetUserPushMessageList data = new GetUserPushMessageList();
        data.data.msgId = msgId;
        data.data.count = count;
        GetUserPushMessageList.Response response = (GetUserPushMessageList.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toUserPushMessages(response);
    }

    /**
     * Sends msgId, count, device and channel unchanged. As with the other message lists, only a
     * null reply is rejected before mapping.
     */
    @Override
    public List<VideoMessage> getVideoMessageList(long msgId, String deviceId, String channelId, int count, int timeout)
            throws CommonException {
        GetVideoMessageList data = new GetVideoMessageList();
        data.data.msgId = msgId;
        data.data.count = count;
        data.data.channelId = channelId;
        data.data.deviceId = deviceId;
        GetVideoMessageList.Response response = (GetVideoMessageList.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toVideoMessages(response);
    }

    @Override
    public List<RecordFile> getLocalRecords(QueryParams param, int timeout) throws CommonException {
        // map the record query type to the record type the server expects
        String orderType = "";
        // Each server type covers two query types; for example, DeviceManual and DeviceNormal both
        // become "normal". An order type that matches none of the six listed values, including a
        // null one, falls through to "all".
        if (TextUtils.equals(param.getOrderType(), RecordFile.QueryType.DeviceEvent.getValue()) ||
                TextUtils.equals(param.getOrderType(), RecordFile.QueryType.DeviceDetect.getValue())) {
            orderType = "videomotion";
        } else if (TextUtils.equals(param.getOrderType(), RecordFile.QueryType.DeviceManual.getValue()) ||
                TextUtils.equals(param.getOrderType(), RecordFile.QueryType.DeviceNormal.getValue())) {
            orderType = "normal";
        } else if (TextUtils.equals(param.getOrderType(), RecordFile.QueryType.DeviceHeaderDetect.getValue()) ||
                TextUtils.equals(param.getOrderType(), RecordFile.QueryType.DeviceHuman.getValue())) {
            orderType = "human";
        } else {
            orderType = "all";
        }

        GetLocalRecords data = new GetLocalRecords();
        data.data.deviceId = param.getDeviceId();
        // Concatenating with an empty string turns the channel id into text whatever its type: 3
        // becomes "3", and a null object becomes "null".
        data.data.channelId = "" + param.getChannelId();
        data.data.type = orderType;
        // Start and end times are numbers in the query and are formatted by TimeUtils2.formatTime
        // into the text the request fields hold.
        data.data.beginTime = TimeUtils2.formatTime(param.getStartTime());
        data.data.endTime = TimeUtils2.formatTime(param.getEndTime());
        // start and limit go out unchanged as the paging window of the device-side search.
        data.data.start = param.getStart();
        data.data.limit = param.getLimit();
        GetLocalRecords.Response response = (GetLocalRecords.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        // The mapper receives the original query as well as the reply's records.
        return SaasEntityMapper.toLocalRecords(response.data.records, param);
    }

    /**
     * The time bounds are strings used as given, not formatted here as in getLocalRecords. The
     * alarm id bounds and count are forwarded too, and only a null reply is rejected.
     */
    @Override
    public List<MessageEntity> getDeviceAlarmMessages(String deviceId, String channelId, String beginTime,
            String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws CommonException {
        GetDeviceAlarmMessage data = new GetDeviceAlarmMessage();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.beginTime = beginTime;
        data.data.endTime = endTime;
        data.data.beginAlarmId = beginAlarmId;
        data.data.endAlarmId = endAlarmId;
        data.data.count = count;
        GetDeviceAlarmMessage.Response response = (GetDeviceAlarmMessage.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toDeviceAlarmMessages(response);
    }

    /**
     * Asks for the latest alarms of several devices in a single request.
     */
    @Override
    public List<AlarmMessage> getDeviceLatestAlarmMessages(List<DeviceAlarmQuery> queries, int timeout) throws CommonException {
        GetDeviceLatestAlarmMessage data = new GetDeviceLatestAlarmMessage();
        ArrayList<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<>();
        // Builds one request element per query, copying its device id, channel ids and ap ids. An
        // empty query list sends an empty device list, and a null list throws NullPointerException
        // here.
        for (DeviceAlarmQuery item : queries) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement element = new GetDeviceLatestAlarmMessage.RequestData.DeviceListElement();
            element.deviceId = item.getDeviceId();
            element.channelIds = item.getChannelIds();
            element.apIds = item.getApIds();
            deviceList.add(element);
        }
        data.data.deviceList = deviceList;
        GetDeviceLatestAlarmMessage.Response response = (GetDeviceLatestAlarmMessage.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null) {
            throw new CommonException(9);
        }

        // Only a null reply was rejected, so SaasEntityMapper.toLatestDeviceAlarms receives the
        // reply whatever its data holds.
        return SaasEntityMapper.toLatestDeviceAlarms(response);
    }

    /**
     * Has nothing to free: the provider holds no fields, and all connection state lives in the
     * shared client.
     */
    @Override
    public void release() {
    }

    /**
     * Forwards to the singleton, so the session id applies to every later request, including ones
     * made through other holders of the client.
     */
    @Override
    public void setSessionId(String sessionId) {
        CloudApiClient.getInstance().setSessionId(sessionId);
    }

    /**
     * Host and port are stored on the shared client; requests built afterwards go to that address.
     */
    @Override
    public void setHost(String host, int port) {
        CloudApiClient.getInstance().setHost(host, port);
    }

    /**
     * For example, "token/abc" becomes uuid\abc and "default/abc" becomes default\abc. Any other
     * account is passed on unchanged.
     */
    @Override
    public void setAuthWithMd5(String account, String secret) {
        // the client expects a backslash after the "uuid" or "default" prefix
        if (account.startsWith("token/")) {
            // replace removes every occurrence of the prefix, not only the leading one, so
            // "token/a/token/b" becomes uuid\a/b.
            account = "uuid\\" + account.replace("token/", "");
        } else if (account.startsWith("default/")) {
            account = "default\\" + account.replace("default/", "");
        }
        CloudApiClient.getInstance().setAuth(account, secret);
    }

    /**
     * Passes all the app and device details to the client's addDevice in one call. The Context
     * overload of init does nothing.
     */
    @Override
    public void init(String host, String name, String packageName, String pushId, String project, String version, int mode) {
        CloudApiClient.getInstance().addDevice(host, name, packageName, pushId, project, version, mode);
    }

    /**
     * Reports a missing reply by returning false instead of throwing. Any reply at all counts as
     * success.
     */
    @Override
    public boolean clearUpFamilyFaces(int timeout) throws CommonException {
        ClearUpFamilyFaces data = new ClearUpFamilyFaces();
        return (ClearUpFamilyFaces.Response) CloudApiClient.getInstance().execute(data, timeout) != null;
    }

    /**
     * A missing reply throws, while any reply counts as success, even one without data.
     */
    @Override
    public boolean operateAdvertisement(long advertisementId, boolean checked, int timeout) throws CommonException {
        OperateAdvertisement data = new OperateAdvertisement();
        data.data.advertisementId = advertisementId;
        // A checked box selects the "checkedClose" operation, otherwise plain "close" is sent.
        data.data.operation = checked ? "checkedClose" : "close";
        if ((OperateAdvertisement.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Sends the account's type value, address and valid code. Success means only that a reply
     * arrived.
     */
    @Override
    public boolean bindEmailOrPhone(AccountInfo account, int timeout) throws CommonException {
        BindEmailOrPhone data = new BindEmailOrPhone();
        data.data.type = account.getType().value;
        data.data.account = account.getAccount();
        data.data.validCode = account.getValidCode();
        if ((BindEmailOrPhone.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Moves the login from one email or phone to another.
     */
    @Override
    public boolean exchangeEmailOrPhone(AccountInfo oldAccount, AccountInfo newAccount, int timeout) throws CommonException {
        ExchangeEmailOrPhone data = new ExchangeEmailOrPhone();
        data.data.oldType = oldAccount.getType().value;
        data.data.oldAccount = oldAccount.getAccount();
        // The old account's getValidCode value travels in the accessToken field, while the new
        // account's value goes in newValidCode.
        data.data.accessToken = oldAccount.getValidCode();
        data.data.newType = newAccount.getType().value;
        data.data.newAccount = newAccount.getAccount();
        data.data.newValidCode = newAccount.getValidCode();
        if ((ExchangeEmailOrPhone.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Sends type, account, valid code, password and country. A missing reply throws, and any reply
     * returns true.
     */
    @Override
    public boolean register(AccountInfo account, String country, int timeout) throws CommonException {
        Register data = new Register();
        data.data.type = account.getType().value;
        data.data.account = account.getAccount();
        data.data.validCode = account.getValidCode();
        data.data.password = account.getPassword();
        data.data.country = country;
        if ((Register.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Asks the device to turn its PTZ toward a point on the panorama.
     */
    @Override
    public boolean panoLocationToPtz(String deviceId, int panoX, int panoY, int timeout) throws CommonException {
        PanoLocationToPtz data = new PanoLocationToPtz();
        data.data.deviceId = deviceId;
        data.data.panoX = panoX;
        data.data.panoY = panoY;
        PanoLocationToPtz.Response response = (PanoLocationToPtz.Response) CloudApiClient.getInstance().execute(data, timeout);

        // Unlike the account calls, a reply without data also fails here. The returned true
        // carries nothing from the reply.
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Takes the time bounds as numbers and formats them with TimeUtils2.formatTime into the
     * local-time fields. The alarm-message deletes instead take strings that are already
     * formatted.
     */
    @Override
    public boolean deleteCloudRecordByTime(String channelId, long beginTime, long endTime, String deviceId, String type, int timeout)
            throws CommonException {
        DeleteCloudRecordByTime data = new DeleteCloudRecordByTime();
        data.data.channelId = channelId;
        data.data.localBeginTime = TimeUtils2.formatTime(beginTime);
        data.data.localEndTime = TimeUtils2.formatTime(endTime);
        data.data.deviceId = deviceId;
        data.data.type = type;
        DeleteCloudRecordByTime.Response response = (DeleteCloudRecordByTime.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * horizontal, vertical, zoom and duration are forwarded unchanged. The caller sets their range
     * and units.
     */
    @Override
    public boolean ptzMove(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int timeout)
            throws CommonException {
        PtzMove data = new PtzMove();
        data.data.deviceId = deviceId;
        // Prefixing an empty string leaves a text channel id as it is, but turns a null one into
        // "null".
        data.data.channelId = "" + channelId;
        data.data.vertical = vertical;
        data.data.horizontal = horizontal;
        data.data.zoom = zoom;
        data.data.duration = duration;
        PtzMove.Response response = (PtzMove.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Starts a panorama scan on the device, with a key built from the caller's token.
     */
    @Override
    public boolean startPanoScan(String deviceId, String token, int timeout) throws CommonException {
        StartPanoScan data = new StartPanoScan();
        data.data.deviceId = deviceId;
        // The key comes from Utility2.buildKey using the token and the device id. The request
        // carries that derived key, not the token itself.
        data.data.secretKey = Utility2.buildKey(token, deviceId);
        StartPanoScan.Response response = (StartPanoScan.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Returns false on a missing reply rather than throwing, like setDevCloudStrategyEnable.
     */
    @Override
    public boolean obtainDevFreeCloudStrategy(String deviceId, String channelId, long strategyId, StorageInfo.StorageMode mode, int timeout)
            throws CommonException {
        ObtainDevFreeCloudStrategy data = new ObtainDevFreeCloudStrategy();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.strategyId = strategyId;
        // The request's type field is a list, so the single storage mode is wrapped in a
        // one-element list holding its value.
        List<String> typeList = new ArrayList<>();
        typeList.add(mode.getValue());
        data.data.type = typeList;
        return (ObtainDevFreeCloudStrategy.Response) CloudApiClient.getInstance().execute(data, timeout) != null;
    }

    /**
     * Turns the camera to the named collection. A reply without data throws, and otherwise the
     * result is always true.
     */
    @Override
    public boolean turnCollection(String deviceId, String channelId, String name, int timeout) throws CommonException {
        TurnCollection data = new TurnCollection();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.name = name;
        TurnCollection.Response response = (TurnCollection.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Renames a collection from oldName to newName on one channel, with the same reply checks as
     * turnCollection.
     */
    @Override
    public boolean renameCollection(String deviceId, String channelId, String oldName, String newName, int timeout)
            throws CommonException {
        RenameCollection data = new RenameCollection();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.oldName = oldName;
        data.data.newName = newName;
        RenameCollection.Response response = (RenameCollection.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Sends the push registration (app key, push id, language, time format, sound and time zone
     * offset). Only a missing reply fails.
     */
    @Override
    public boolean setClientPushConfig(String appKey, String clientPushId, String language, String timeFormat, String sound,
            int timezoneOffset, int timeout) throws CommonException {
        SetClientPushConfig data = new SetClientPushConfig();
        data.data.appKey = appKey;
        data.data.clientPushId = clientPushId;
        data.data.language = language;
        data.data.timeFormat = timeFormat;
        data.data.sound = sound;
        data.data.timezoneOffset = timezoneOffset;
        if ((SetClientPushConfig.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Sends the same fields as setClientPushConfig plus status and the receiveTime list. Only a
     * missing reply fails.
     */
    @Override
    public boolean updateClientPushConfig(String appKey, String clientPushId, String language, String timeFormat, String sound, int status,
            int timezoneOffset, List<String> receiveTime, int timeout) throws CommonException {
        UpdateClientPushConfig data = new UpdateClientPushConfig();
        data.data.appKey = appKey;
        data.data.clientPushId = clientPushId;
        data.data.language = language;
        data.data.timeFormat = timeFormat;
        data.data.sound = sound;
        data.data.status = status;
        data.data.timezoneOffset = timezoneOffset;
        data.data.receiveTime = receiveTime;
        if ((UpdateClientPushConfig.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * All the given names go out in one request. A reply without data throws.
     */
    @Override
    public boolean deleteCollection(String deviceId, String channelId, List<String> names, int timeout)
            throws CommonException {
        DeleteCollection data = new DeleteCollection();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.names = names;
        DeleteCollection.Response response = (DeleteCollection.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Switches the cloud storage plan of one channel on or off for a single storage mode.
     */
    @Override
    public boolean setDevCloudStrategyEnable(String deviceId, String channelId, boolean enable, StorageInfo.StorageMode mode, int timeout)
            throws CommonException {
        SetDevCloudStrategyEnable data = new SetDevCloudStrategyEnable();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        // true is sent as operation 1 and false as operation 2.
        data.data.operation = enable ? 1 : 2;
        List<String> typeList = new ArrayList<>();
        typeList.add(mode.getValue());
        data.data.type = typeList;
        return (SetDevCloudStrategyEnable.Response) CloudApiClient.getInstance().execute(data, timeout) != null;
    }

    /**
     * Deletes specific cloud recordings, named by id and region, in one request.
     */
    @Override
    public boolean deleteCloudRecords(List<RecordFile> recordFiles, String deviceId, String channelId, String type, int timeout)
            throws CommonException {
        DeleteCloudRecordByRecordIds data = new DeleteCloudRecordByRecordIds();
        // Each record adds its id and region as one element. An empty list still makes the call
        // with no records.
        for (RecordFile item : recordFiles) {
            DeleteCloudRecordByRecordIds.RequestData.RecordsElement records = new DeleteCloudRecordByRecordIds.RequestData.RecordsElement();
            records.recordId = item.getRecordId();
            records.region = item.getRegion();
            data.data.records.add(records);
        }
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.type = type;
        DeleteCloudRecordByRecordIds.Response response = (DeleteCloudRecordByRecordIds.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Asks which days of the given month have device-side recordings.
     */
    @Override
    public boolean[] getLocalRecordBitmap(String deviceId, String channelId, int year, int month, RecordFile.QueryType queryType, int timeout)
            throws CommonException {
        GetLocalRecordBitmap data = new GetLocalRecordBitmap();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.year = year;
        data.data.month = month;
        // A null query type is sent as an empty string instead of calling getValue on null.
        data.data.type = queryType == null ? "" : queryType.getValue();
        GetLocalRecordBitmap.Response response = (GetLocalRecordBitmap.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        // SaasEntityMapper.parseBoolFlags turns the reply's bitmap into the boolean array the
        // caller receives.
        return SaasEntityMapper.parseBoolFlags(response.data.bitmap);
    }

    /**
     * Sends only the time zone offset. The user comes from SaasEntityMapper.toUserFromLogin once
     * the reply and its data are present.
     */
    @Override
    public UserInfo login(int timezoneOffset, int timeout) throws CommonException {
        Login data = new Login();
        data.data.timezoneOffset = timezoneOffset;
        Login.Response response = (Login.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toUserFromLogin(response);
    }

    /**
     * Takes no arguments. A reply without data throws before SaasEntityMapper.toFamilyFaces builds
     * the event list.
     */
    @Override
    public EventListInfo getFamilyFaces(int timeout) throws CommonException {
        GetFamilyFaces data = new GetFamilyFaces();
        GetFamilyFaces.Response response = (GetFamilyFaces.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toFamilyFaces(response);
    }

    /**
     * Only a null reply is rejected here.
     */
    @Override
    public UserPushMessage getUserPushMessageDetail(long msgId, int timeout) throws CommonException {
        GetUserPushMessageDetail data = new GetUserPushMessageDetail();
        data.data.msgId = msgId;
        GetUserPushMessageDetail.Response response = (GetUserPushMessageDetail.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null) {
            throw new CommonException(9);
        }

        UserPushMessage userPushMessage = new UserPushMessage();
        // The id arrives as text and Long.parseLong converts it, so text that is not a whole
        // number throws NumberFormatException. The time is parsed by TimeUtils2.parseTimeMillis.
        userPushMessage.setMsgId(Long.parseLong(response.data.msgId));
        userPushMessage.setTitle(response.data.title);
        userPushMessage.setContent(response.data.content);
        userPushMessage.setType(response.data.type);
        userPushMessage.setChannelId(response.data.channelId);
        userPushMessage.setDeviceId(response.data.deviceId);
        userPushMessage.setTime(TimeUtils2.parseTimeMillis(response.data.time));
        return userPushMessage;
    }

    /**
     * Looks the record up by alarm id when the query has one, otherwise by record id and region.
     * Both paths read the reply the same way.
     */
    @Override
    public VideoMessage getRecord(QueryParams param, int timeout) throws CommonException {
        GetRecordByRecordId.Response response;
        // The record type code (1, 2, 1000, 1001, 2000) as the text the server and the mapping below use.
        String type = String.valueOf(param.getRecordType());
        if (TextUtils.isEmpty(param.getAlarmId())) {
            GetRecordByRecordId data = new GetRecordByRecordId();
            data.data.deviceId = param.getDeviceId();
            data.data.recordId = param.getRecordId();
            data.data.region = param.getRegion();
            data.data.type = type;
            response = (GetRecordByRecordId.Response) CloudApiClient.getInstance().execute(data, timeout);
        } else {
            GetRecordByAlarmId data = new GetRecordByAlarmId();
            data.data.alarmId = param.getAlarmId();
            data.data.deviceId = param.getDeviceId();
            data.data.type = type;
            response = (GetRecordByRecordId.Response) CloudApiClient.getInstance().execute(data, timeout);
        }

        // A record id of 0 in the reply counts as not found and throws like a missing reply.
        if (response == null || response.data == null || response.data.recordId == 0L) {
            throw new CommonException(9);
        }

        // Device and channel come from the query, while thumbnail, path, encryption mode, size,
        // region and id come from the reply.
        VideoMessage message = new VideoMessage();
        message.setThumbUrl(response.data.thumbUrl);
        message.setDeviceId(param.getDeviceId());
        message.setChannelId("" + param.getChannelId());
        RecordFile recordFile = new RecordFile();
        recordFile.setChannelId("" + param.getChannelId());
        recordFile.setDeviceId(param.getDeviceId());
        recordFile.setThumbnail(response.data.thumbUrl);
        recordFile.setFilePath(response.data.recordPath);
        recordFile.setFileName(response.data.recordPath);
        recordFile.setEncryptMode(response.data.encryptMode);
        recordFile.setSize(response.data.size);
        recordFile.setRegion(response.data.region);
        recordFile.setRecordId(response.data.recordId);
        // Begin and end are parsed from the reply's local-time strings by
        // TimeUtils2.parseLocalTime.
        long startTime = TimeUtils2.parseLocalTime(response.data.localBeginTime);
        long endTime = TimeUtils2.parseLocalTime(response.data.localEndTime);
        recordFile.setBeginTime(startTime);
        recordFile.setEndTime(endTime);
        // This type is temporary: it is replaced a few lines down by the one chosen from the type
        // code.
        recordFile.setType(RecordFile.QueryType.CloudVideoMsg);
        recordFile.setStorageType(RecordFile.StorageType.PublicCloud);
        // For example, code 1001 selects CloudHeaderDetect and 2000 selects CloudTimeRecord. Any
        // code not listed, such as 3, keeps the CloudAlarmMsg default.
        RecordFile.QueryType queryType = RecordFile.QueryType.CloudAlarmMsg;
        if (type.equals("1")) {
            queryType = RecordFile.QueryType.CloudManual;
        } else if (type.equals("2")) {
            queryType = RecordFile.QueryType.CloudVideoMsg;
        } else if (type.equals("1000")) {
            queryType = RecordFile.QueryType.CloudAlarmMsg;
        } else if (type.equals("1001")) {
            queryType = RecordFile.QueryType.CloudHeaderDetect;
        } else if (type.equals("2000")) {
            queryType = RecordFile.QueryType.CloudTimeRecord;
        }
        // The type code text and the enum are both set from the same choice, so they always agree.
        recordFile.setTypeCode(queryType.getValue());
        recordFile.setType(queryType);
        recordFile.setName(response.data.recordPath);
        recordFile.setRecordId(response.data.recordId);
        message.record = recordFile;
        // The cover and the thumbnail share the reply's thumbUrl.
        message.setCoverUrl(response.data.thumbUrl);

        return message;
    }

    /**
     * Like createPublicLive, the entry takes its page from the reply and its public time from the
     * argument.
     */
    @Override
    public NoteEntry updatePublicLive(String deviceId, String channelId, long publicTime, int timeout) throws CommonException {
        UpdatePublicLive data = new UpdatePublicLive();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.publicTime = publicTime;
        UpdatePublicLive.Response response = (UpdatePublicLive.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        NoteEntry noteEntry = new NoteEntry();
        noteEntry.setPage(response.data.page);
        noteEntry.setPublicTime(publicTime);
        return noteEntry;
    }

    /**
     * Returns the panorama picture URL exactly as the server sends it.
     */
    @Override
    public String getPanoPictureUrl(String deviceId, int timeout) throws CommonException {
        GetPanoPictureUrl data = new GetPanoPictureUrl();
        data.data.deviceId = deviceId;
        GetPanoPictureUrl.Response response = (GetPanoPictureUrl.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return response.data.url;
    }

    /**
     * Sends count and msgId as given. Only a null reply is rejected before
     * SaasEntityMapper.toSystemMessages.
     */
    @Override
    public List<SystemMessage> getSystemMessageList(long msgId, int count, int timeout) throws CommonException {
        GetSystemMessageList data = new GetSystemMessageList();
        data.data.count = count;
        data.data.msgId = msgId;
        GetSystemMessageList.Response response = (GetSystemMessageList.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toSystemMessages(response);
    }

    /**
     * Lists the saved collections of one channel.
     */
    @Override
    public List<IdentifiedItem> getCollections(String deviceId, String channelId, int timeout) throws CommonException {
        GetCollection data = new GetCollection();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        GetCollection.Response response = (GetCollection.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        List<IdentifiedItem> data1 = new ArrayList<>();
        // Each collection becomes an IdentifiedItem with its name, its picture URL and the
        // requested device id. An empty collections list gives an empty result.
        for (GetCollection.ResponseData.CollectionsElement element : response.data.collections) {
            data1.add(new IdentifiedItem(element.name, element.picUrl, deviceId));
        }

        return data1;
    }

    /**
     * Mirrors getDeviceAlarmMessages but filters by ap id instead of channel. Time bounds are
     * strings used as given, and only a null reply is rejected.
     */
    @Override
    public List<MessageEntity> getApAlarmMessages(String deviceId, String apId, String beginTime,
            String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws CommonException {
        GetApAlarmMessage data = new GetApAlarmMessage();
        data.data.deviceId = deviceId;
        data.data.apId = apId;
        data.data.beginTime = beginTime;
        data.data.endTime = endTime;
        data.data.beginAlarmId = beginAlarmId;
        data.data.endAlarmId = endAlarmId;
        data.data.count = count;
        GetApAlarmMessage.Response response = (GetApAlarmMessage.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toApAlarmMessages(response);
    }

    /**
     * Sends the message types as given. SaasEntityMapper.toCategoryItems builds one list from the
     * reply.
     */
    @Override
    public List<CategoryItem> getUserLatestMessages(List<String> msgType, int timeout) throws CommonException {
        GetUserLatestMessage data = new GetUserLatestMessage();
        data.data.msgType = msgType;
        GetUserLatestMessage.Response response = (GetUserLatestMessage.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toCategoryItems(response);
    }

    /**
     * Sends the key type value and auth code, as thirdAccountAuth does. A missing reply throws,
     * and any reply returns true.
     */
    @Override
    public boolean unbindThirdAccount(AccountInfo.KeyType keyType, String authCode, int timeout) throws CommonException {
        UnbindThirdAccount data = new UnbindThirdAccount();
        data.data.type = keyType.value;
        data.data.authCode = authCode;
        if ((UnbindThirdAccount.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Resets the password using the account's type value, address, valid code and new password. A
     * missing reply throws.
     */
    @Override
    public boolean forgetPassword(AccountInfo account, int timeout) throws CommonException {
        ForgetPassword data = new ForgetPassword();
        data.data.type = account.getType().value;
        data.data.account = account.getAccount();
        data.data.validCode = account.getValidCode();
        data.data.password = account.getPassword();
        if ((ForgetPassword.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Checks a device login of user name and password. A reply without data throws, and otherwise
     * the result is true.
     */
    @Override
    public boolean verifyPassword(String deviceId, String username, String password, int timeout) throws CommonException {
        VerifyPassword data = new VerifyPassword();
        data.data.deviceId = deviceId;
        data.data.username = username;
        data.data.password = password;
        VerifyPassword.Response response = (VerifyPassword.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Links an order to a device channel. Success means only that a reply arrived.
     */
    @Override
    public boolean orderBindDev(String orderId, String deviceId, String channelId, String type, int timeout)
            throws CommonException {
        OrderBindDev data = new OrderBindDev();
        data.data.orderId = orderId;
        data.data.channelId = channelId;
        data.data.deviceId = deviceId;
        data.data.type = type;
        if ((OrderBindDev.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Deletes the given alarm ids of one ap. A missing reply throws, and any reply returns true.
     */
    @Override
    public boolean deleteApAlarmMessages(String deviceId, String apId, List<Long> alarmIds, int timeout) throws CommonException {
        DeleteApAlarmMessage data = new DeleteApAlarmMessage();
        data.data.apId = apId;
        data.data.deviceId = deviceId;
        data.data.alarmIds = alarmIds;
        if ((DeleteApAlarmMessage.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Works the same as getLocalRecordBitmap, but for cloud recordings: a null type is sent empty
     * and parseBoolFlags converts the bitmap.
     */
    @Override
    public boolean[] queryCloudRecordBitmap(String deviceId, String channelId, int year, int month, RecordFile.QueryType queryType, int timeout)
            throws CommonException {
        QueryCloudRecordBitmap data = new QueryCloudRecordBitmap();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.year = year;
        data.data.month = month;
        data.data.type = queryType == null ? "" : queryType.getValue();
        QueryCloudRecordBitmap.Response response = (QueryCloudRecordBitmap.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.parseBoolFlags(response.data.bitmap);
    }

    /**
     * Returns the reply's percent value unchanged.
     */
    @Override
    public int getPanoScanProgress(String deviceId, int timeout) throws CommonException {
        GetPanoScanProgress data = new GetPanoScanProgress();
        data.data.deviceId = deviceId;
        GetPanoScanProgress.Response response = (GetPanoScanProgress.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return response.data.percent;
    }

    /**
     * Binds an email or phone to a third-party account and returns the user that
     * SaasEntityMapper.toUserFromBind builds.
     */
    @Override
    public UserInfo thirdAccountBindEmailOrPhone(AccountInfo account, int timeout) throws CommonException {
        ThirdAccountBindEmailOrPhone data = new ThirdAccountBindEmailOrPhone();
        data.data.type = account.getType().value;
        data.data.account = account.getAccount();
        data.data.validCode = account.getValidCode();
        ThirdAccountBindEmailOrPhone.Response response = (ThirdAccountBindEmailOrPhone.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toUserFromBind(response);
    }

    /**
     * Only a null reply is rejected. The mapper receives the device id and type from the arguments
     * as well as the reply.
     */
    @Override
    public RecordFile getRecordByAlarmId(String deviceId, String alarmId, String type, int timeout) throws CommonException {
        GetRecordByAlarmId data = new GetRecordByAlarmId();
        data.data.deviceId = deviceId;
        data.data.alarmId = alarmId;
        data.data.type = type;
        GetRecordByAlarmId.Response response = (GetRecordByAlarmId.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toAlarmRecord(response, deviceId, type);
    }

    /**
     * Returns an empty NoteEntry. Nothing from the reply is copied into it.
     */
    @Override
    public NoteEntry deletePublicLive(String deviceId, String channelId, int timeout) throws CommonException {
        DelPublicLive data = new DelPublicLive();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        DelPublicLive.Response response = (DelPublicLive.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return new NoteEntry();
    }

    /**
     * Takes no arguments. A reply without data throws before SaasEntityMapper.toDeviceEntities
     * builds the list.
     */
    @Override
    public List<DeviceInfo> getCompressedStrategyDevices(int timeout) throws CommonException {
        GetCompressedStrategyDeviceList data = new GetCompressedStrategyDeviceList();
        GetCompressedStrategyDeviceList.Response response = (GetCompressedStrategyDeviceList.Response) CloudApiClient.getInstance()
                .execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toDeviceEntities(response);
    }

    /**
     * count limits how many records the server returns. SaasEntityMapper.toLoginRecords converts
     * them.
     */
    @Override
    public List<LoginRecord> getLoginHistory(int count, int timeout) throws CommonException {
        GetLoginHistory data = new GetLoginHistory();
        data.data.count = count;
        GetLoginHistory.Response response = (GetLoginHistory.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toLoginRecords(response);
    }

    /**
     * Searches cloud recordings within the query's time window.
     */
    @Override
    public List<RecordFile> queryCloudRecords(QueryParams param, int timeout) throws CommonException {
        QueryCloudRecords data = new QueryCloudRecords();
        data.data.deviceId = param.getDeviceId();
        data.data.channelId = "" + param.getChannelId();
        data.data.localBeginTime = TimeUtils2.formatTime(param.getStartTime());
        data.data.localEndTime = TimeUtils2.formatTime(param.getEndTime());
        data.data.recordId = -1L;
        data.data.count = param.getCount();
        // The order type goes out unchanged, unlike getLocalRecords, which first maps it to a
        // server record type.
        data.data.type = param.getOrderType();
        Logger2.info("SaasService", "recordId=" + param.getRecordId());

        QueryCloudRecords.Response response = (QueryCloudRecords.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toCloudRecords(response.data.records, param);
    }

    /**
     * Takes a single alarm id with its ap and device. Only a null reply is rejected before
     * SaasEntityMapper.toApLinkages.
     */
    @Override
    public List<ApLinkage> getApLinkageMessages(String deviceId, String apId, long alarmId, int timeout) throws CommonException {
        GetApLinkageMessage data = new GetApLinkageMessage();
        data.data.alarmId = alarmId;
        data.data.apId = apId;
        data.data.deviceId = deviceId;
        GetApLinkageMessage.Response response = (GetApLinkageMessage.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toApLinkages(response);
    }

    /**
     * The type list is passed through as given. SaasEntityMapper.toStorageInfos turns the reply
     * into StorageInfo entries.
     */
    @Override
    public List<StorageInfo> getDevCloudStrategyList(String deviceId, String channelId, List<String> type, int timeout)
            throws CommonException {
        GetDevCloudStrategyList data = new GetDevCloudStrategyList();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        data.data.type = type;
        GetDevCloudStrategyList.Response response = (GetDevCloudStrategyList.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toStorageInfos(response);
    }

    /**
     * Deletes an ap's alarms inside a string time range. Only a missing reply fails.
     */
    @Override
    public boolean deleteApAlarmMessagesByTime(String deviceId, String apId, String beginTime, String endTime, int timeout)
            throws CommonException {
        DeleteApAlarmMessageByTime data = new DeleteApAlarmMessageByTime();
        data.data.apId = apId;
        data.data.deviceId = deviceId;
        data.data.beginTime = beginTime;
        data.data.endTime = endTime;
        if ((DeleteApAlarmMessageByTime.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Deletes several video messages in one request. An empty id list still makes the call.
     */
    @Override
    public boolean deleteVideoMessages(List<Long> msgIds, int timeout) throws CommonException {
        DeleteVideoMessage data = new DeleteVideoMessage();
        data.data.msgIds = msgIds;
        if ((DeleteVideoMessage.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Here the public time comes from the reply, unlike createPublicLive and updatePublicLive,
     * which echo the argument.
     */
    @Override
    public NoteEntry getPublicLive(String deviceId, String channelId, int timeout) throws CommonException {
        GetPublicLive data = new GetPublicLive();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        GetPublicLive.Response response = (GetPublicLive.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        NoteEntry noteEntry = new NoteEntry();
        noteEntry.setPage(response.data.page);
        noteEntry.setPublicTime(response.data.publicTime);

        return noteEntry;
    }

    /**
     * Takes no arguments. A reply without data throws before SaasEntityMapper.toAdvertisements
     * converts it.
     */
    @Override
    public List<Advertisement> getAdvertisements(int timeout) throws CommonException {
        GetAdvertisement data = new GetAdvertisement();
        GetAdvertisement.Response response = (GetAdvertisement.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toAdvertisements(response);
    }

    /**
     * Sends type value, account and valid code. Success means only that a reply arrived.
     */
    @Override
    public boolean unbindEmailOrPhone(AccountInfo account, int timeout) throws CommonException {
        UnbindEmailOrPhone data = new UnbindEmailOrPhone();
        data.data.type = account.getType().value;
        data.data.account = account.getAccount();
        data.data.validCode = account.getValidCode();
        if ((UnbindEmailOrPhone.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Stops the scan begun by startPanoScan. A reply without data throws.
     */
    @Override
    public boolean stopPanoScan(String deviceId, int timeout) throws CommonException {
        StopPanoScan data = new StopPanoScan();
        data.data.deviceId = deviceId;
        StopPanoScan.Response response = (StopPanoScan.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Sends code id, code and usage. A missing reply throws, and any reply returns true.
     */
    @Override
    public boolean checkImageValidCode(String codeId, String code, String usage, int timeout) throws CommonException {
        CheckImageValidCode data = new CheckImageValidCode();
        data.data.codeId = codeId;
        data.data.code = code;
        data.data.usage = usage;
        if ((CheckImageValidCode.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * The time bounds are strings used as given, as in the other by-time deletes.
     */
    @Override
    public boolean deleteDeviceAlarmMessagesByTime(String deviceId, String channelId, String beginTime, String endTime, int timeout)
            throws CommonException {
        DeleteDeviceAlarmMessageByTime data = new DeleteDeviceAlarmMessageByTime();
        data.data.beginTime = beginTime;
        data.data.endTime = endTime;
        data.data.channelId = channelId;
        data.data.deviceId = deviceId;
        if ((DeleteDeviceAlarmMessageByTime.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Deletes specific alarm ids of one channel. Only a missing reply fails.
     */
    @Override
    public boolean deleteDeviceAlarmMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout)
            throws CommonException {
        DeleteDeviceAlarmMessage data = new DeleteDeviceAlarmMessage();
        data.data.alarmIds = alarmIds;
        data.data.channelId = channelId;
        data.data.deviceId = deviceId;
        if ((DeleteDeviceAlarmMessage.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Uploads one face picture with a name. SaasEntityMapper.toFamilyFace turns the reply into a
     * single event item.
     */
    @Override
    public EventListInfo.EventItem addFamilyFace(String pic, String name, int timeout) throws CommonException {
        AddFamilyFace data = new AddFamilyFace();
        data.data.pic = pic;
        data.data.name = name;
        AddFamilyFace.Response response = (AddFamilyFace.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toFamilyFace(response);
    }

    /**
     * The report id goes out as text. A reply without data throws before
     * SaasEntityMapper.toReportStrategyDetail.
     */
    @Override
    public ReportStrategyDetail getReportStrategyDetail(String reportId, int timeout) throws CommonException {
        GetReportStrategyDetail data = new GetReportStrategyDetail();
        data.data.reportId = reportId;
        GetReportStrategyDetail.Response response = (GetReportStrategyDetail.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toReportStrategyDetail(response);
    }

    /**
     * Takes no arguments. A reply without data throws before SaasEntityMapper.toPopSystemMessages.
     */
    @Override
    public List<SystemMessage> getSystemMessagePop(int timeout) throws CommonException {
        GetSystemMessagePop data = new GetSystemMessagePop();
        GetSystemMessagePop.Response response = (GetSystemMessagePop.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toPopSystemMessages(response);
    }

    /**
     * Usage is sent as its enum constant name through name(), while the account type is sent as
     * its value field.
     */
    @Override
    public boolean getValidCode(AccountInfo account, int timeout) throws CommonException {
        GetValidCode data = new GetValidCode();
        data.data.type = account.getType().value;
        data.data.account = account.getAccount();
        data.data.usage = account.getUsage().name();
        if ((GetValidCode.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }

        return true;
    }

    /**
     * Only a null reply is checked here. The returned access token is read from response.data.
     */
    @Override
    public String checkValidCode(AccountInfo account, int timeout) throws CommonException {
        CheckValidCode data = new CheckValidCode();
        data.data.type = account.getType().value;
        data.data.account = account.getAccount();
        data.data.validCode = account.getValidCode();
        data.data.usage = account.getUsage().name();
        CheckValidCode.Response response = (CheckValidCode.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null) {
            throw new CommonException(9);
        }

        return response.data.accessToken;
    }

    @Override
    public List<MessageInfo> getServerConfig(int timeout) throws CommonException {
        GetServerConfig data = new GetServerConfig();
        // The type filter is always sent as an empty string. SaasEntityMapper.toServers then
        // receives response.data alone.
        data.data.type = "";
        GetServerConfig.Response response = (GetServerConfig.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toServers(response.data);
    }

    /**
     * The mapper receives the device and channel ids from the arguments along with the reply.
     */
    @Override
    public List<RecordInfo> queryCompressedRecords(String deviceId, String channelId, int timeout)
            throws CommonException {
        QueryCompressedRecords data = new QueryCompressedRecords();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        QueryCompressedRecords.Response response = (QueryCompressedRecords.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toCompressedRecords(response, deviceId, channelId);
    }

    /**
     * Returns false on a missing reply rather than throwing.
     */
    @Override
    public boolean deleteFamilyFace(String fid, int timeout) throws CommonException {
        DeleteFamilyFace data = new DeleteFamilyFace();
        data.data.fid = fid;
        return (DeleteFamilyFace.Response) CloudApiClient.getInstance().execute(data, timeout) != null;
    }

    /**
     * Returns the report id as a number, although getReportStrategyDetail takes its report id as
     * text.
     */
    @Override
    public long getReportByDeviceId(String deviceId, String channelId, int timeout) throws CommonException {
        GetReportByDeviceId data = new GetReportByDeviceId();
        data.data.deviceId = deviceId;
        data.data.channelId = channelId;
        GetReportByDeviceId.Response response = (GetReportByDeviceId.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return response.data.reportId;
    }

    /**
     * The token details of the signed-in user, read from the user info the server returns.
     */
    @Override
    public UserInfo.Details queryUserDetails(String userName, int timeout) throws CommonException {
        // Reuses getUserInfo, so a missing reply or missing data throws the same
        // CommonException(9).
        return getUserInfo(timeout).getDetails();
    }

    /**
     * Takes no arguments. SaasEntityMapper.toUserInfo builds the user once the reply and its data
     * are present.
     */
    @Override
    public UserInfo getUserInfo(int timeout) throws CommonException {
        GetUserInfo data = new GetUserInfo();
        GetUserInfo.Response response = (GetUserInfo.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null || response.data == null) {
            throw new CommonException(9);
        }
        return SaasEntityMapper.toUserInfo(response);
    }

    /**
     * Sends the push id with the logout. Returns false on a missing reply instead of throwing.
     */
    @Override
    public boolean logout(String clientPushId, int timeout) throws CommonException {
        Logout data = new Logout();
        data.data.clientPushId = clientPushId;
        return (Logout.Response) CloudApiClient.getInstance().execute(data, timeout) != null;
    }

    @Override
    public String queryOrderState(String orderId, String type, int timeout) throws CommonException {
        QueryOrderInfoByOrderId data = new QueryOrderInfoByOrderId();
        data.data.orderId = orderId;
        data.data.type = type;
        QueryOrderInfoByOrderId.Response response = (QueryOrderInfoByOrderId.Response) CloudApiClient.getInstance().execute(data, timeout);

        // An empty or null state is treated like a missing reply, so a state that is returned is
        // never empty.
        if (response == null || response.data == null || TextUtils.isEmpty(response.data.state)) {
            throw new CommonException(9);
        }
        return response.data.state;
    }

    /**
     * Success means only that a reply arrived. The new nickname is not read back.
     */
    @Override
    public boolean modifyUserNickname(String nickname, int timeout) throws CommonException {
        ModifyUserNickname data = new ModifyUserNickname();
        data.data.nickname = nickname;
        if ((ModifyUserNickname.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }

    /**
     * Uploads the picture. SaasEntityMapper.toUserIcon builds the icon from the reply.
     */
    @Override
    public UserInfo.UserIcon updateUserIcon(String pic, int timeout) throws CommonException {
        UpdateUserIcon data = new UpdateUserIcon();
        data.data.pic = pic;
        UpdateUserIcon.Response response = (UpdateUserIcon.Response) CloudApiClient.getInstance().execute(data, timeout);

        if (response == null || response.data == null) {
            throw new CommonException(9);
        }

        return SaasEntityMapper.toUserIcon(response);
    }

    /**
     * Only a null reply is rejected. The fields are copied one by one into a new ClientPushConfig,
     * and appKey and clientPushId are not copied back.
     */
    @Override
    public ClientPushConfig getClientPushConfig(String appKey, String clientPushId, int timeout) throws CommonException {
        GetClientPushConfig data = new GetClientPushConfig();
        data.data.appKey = appKey;
        data.data.clientPushId = clientPushId;
        GetClientPushConfig.Response response = (GetClientPushConfig.Response) CloudApiClient.getInstance().execute(data, timeout);
        if (response == null) {
            throw new CommonException(9);
        }

        ClientPushConfig config = new ClientPushConfig();
        config.setStatus(response.data.status);
        config.setLanguage(response.data.language);
        config.setTimeFormat(response.data.timeFormat);
        config.setSound(response.data.sound);
        config.setTimezoneOffset(response.data.timezoneOffset);
        config.setReceiveTime(response.data.receiveTime);
        return config;
    }

    /**
     * Does no work with the context. Setup goes through the other init overload and the setters
     * instead.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Sends the old and new passwords. A missing reply throws, and any reply returns true.
     */
    @Override
    public boolean modifyPassword(String oldPassword, String newPassword, int timeout) throws CommonException {
        ModifyPassword data = new ModifyPassword();
        data.data.oldPassword = oldPassword;
        data.data.newPassword = newPassword;
        if ((ModifyPassword.Response) CloudApiClient.getInstance().execute(data, timeout) == null) {
            throw new CommonException(9);
        }
        return true;
    }
}
