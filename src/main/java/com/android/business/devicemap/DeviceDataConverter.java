/*
 * Converts device-list responses from the cloud API into the app's device, channel and accessory
 * models, and offers helpers for '$'-joined uuid strings, model and type codes, dates and
 * permission bit flags. buildDeviceCollection is the entry point: for each device element it calls
 * toDeviceInfo, buildChannelMap and buildApMap and files the results under the device uuid in
 * three maps on one ServiceData. The code keeps no state between calls except for setPanoramaUrl,
 * which writes to per-user preferences. parseFeatureFlags and featureFlagsToString map the same
 * eight names to the same bits, from 1 up to 0x80, so a flag set survives a round trip through its
 * string form.
 */
package com.android.business.devicemap;

import android.text.TextUtils;

import com.android.business.device.ServiceData;
import com.android.business.model.Device;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.ChannelInfo2.CameraType;
import com.android.business.model.ChannelInfo2.ChannelOnlineState;
import com.android.business.model.ChannelInfo2.CsStatus;
import com.android.business.model.ChannelInfo2.CsType;
import com.android.business.model.ChannelInfo2.RemindStatus;
import com.android.business.model.ChannelInfo2.SdcardState;
import com.android.business.model.DeviceInfo;
import com.android.business.model.DeviceInfo.DeviceType;
import com.android.business.model.DeviceInfo.OnlineState;
import com.android.business.model.DeviceInfo.ProductModel;
import com.android.business.model.DeviceInfo.ShareField;
import com.android.business.model.DeviceInfo.ShareRole;
import com.android.business.model.DeviceDetail2;
import com.telberen.client.api.civil.device.GetDeviceList;
import com.telberen.client.api.civil.device.GetDeviceList.ResponseData.DevicesElement;
import com.telberen.client.api.civil.device.GetDeviceList.ResponseData.DevicesElement.AplistElement;
import com.telberen.client.api.civil.device.GetDeviceList.ResponseData.DevicesElement.ChannelsElement;
import com.telberen.client.api.civil.zb.GetZBDeviceList;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceDataConverter {

    /**
     * Holds the simple class name, "DeviceDataConverter".
     */
    public final static String className = DeviceDataConverter.class.getSimpleName();

    /**
     * Joins the two parts with a single '$', so ("u", "SN01") gives "u$SN01"; a null argument is
     * concatenated as the text "null".
     */
    public static String buildUuid(String username, String snCode) {
        String uuid = username + "$" + snCode;
        Logger2.log("TAG", "uuid : " + uuid);
        return uuid;
    }

    /**
     * Puts the index between the two parts, so ("u", "SN01", 2) gives "u$2$SN01".
     */
    public static String buildIndexedUuid(String username, String snCode, int apIndex) {
        String uuid = username + "$" + apIndex + "$" + snCode;
        Logger2.log("TAG", "uuid : " + uuid);
        return uuid;
    }

    public static String buildUuidPlain(String username, String snCode) {
        String uuid = username + "$" + snCode;
        Logger2.log("TAG", "uuid : " + uuid);
        return uuid;
    }

    public static String buildIndexedUuidAlt(String username, String snCode, int apIndex) {
        String uuid = username + "$" + apIndex + "$" + snCode;
        Logger2.log("TAG", "uuid : " + uuid);
        return uuid;
    }

    /**
     * Returns the text before the first '$', so "AB12$x$y" gives "AB12"; null, empty or '$'-free
     * input gives "".
     */
    public static String extractSnCode(String uuid) {
        String snCode = "";
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            int index = uuid.indexOf('$');
            snCode = uuid.substring(0, index);
            Logger2.log("TAG", "snCode : " + snCode);
        }
        return snCode;
    }

    /**
     * Takes the text after the last '$', so "a$3$SN01" gives "SN01" and "a$" gives ""; input
     * without '$' gives "".
     */
    public static String extractApId(String uuid) {
        String apId = "";
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            int index = uuid.lastIndexOf('$');
            apId = uuid.substring(index + 1, uuid.length());
            Logger2.log("TAG", "apId : " + apId);
        }
        return apId;
    }

    /**
     * Parses the part after the last '$' only when it is all digits, so "a$3" gives 3, while
     * "a$3$SN01" and "a$" give -1. A run of digits too long for an int would make Integer.parseInt
     * throw.
     */
    public static int extractApIndex(String uuid) {
        int apIndex = -1;
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            int index = uuid.lastIndexOf('$');
            String index_str = uuid.substring(index + 1, uuid.length());
            if (!TextUtils.isEmpty(index_str) && index_str.matches("\\d+")) {
                apIndex = Integer.parseInt(index_str);
            }
        }
        return apIndex;
    }

    /**
     * Keeps only the first two '$'-separated fields and rejoins them with buildUuid, so "u$3$SN01"
     * becomes "u$3". Because String.split drops trailing empty fields, "a$" splits to one field
     * and yields "", while "$x" keeps its leading empty field and yields "$x".
     */
    public static String rebuildUuid(String uuid) {
        String newUuid = "";
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            // The '$' is escaped because split takes a regular expression, in which a bare '$'
            // matches end of input.
            String[] str = uuid.split("\\$");
            if (str != null && str.length >= 2) {
                newUuid = buildUuid(str[0], str[1]);
                Logger2.log("TAG", "uuid : " + newUuid);
            }
        }
        return newUuid;
    }

    /**
     * Same steps and result as rebuildUuid, also joining through buildUuid.
     */
    public static String rebuildUuidAlt(String uuid) {
        String newUuid = "";
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            String[] str = uuid.split("\\$");
            if (str != null && str.length >= 2) {
                newUuid = buildUuid(str[0], str[1]);
                Logger2.log("TAG", "uuid : " + newUuid);
            }
        }
        return newUuid;
    }

    /**
     * Expects response.data.devices to be non-null; each device is converted in response order,
     * and its uuid keys its entry in all three maps, so a repeated uuid replaces the earlier
     * entries.
     */
    public static ServiceData buildDeviceCollection(GetDeviceList.Response response) {

        ServiceData dataCollection = new ServiceData();
        // Devices use a LinkedHashMap so iteration follows response order, while the channel and
        // accessory maps are plain HashMaps with no order.
        LinkedHashMap<String, DeviceInfo> deviceMap = new LinkedHashMap<String, DeviceInfo>();
        HashMap<String /* uuid */, Map<Integer, ChannelInfo2>> channelMap = new HashMap<String /* uuid */, Map<Integer, ChannelInfo2>>();
        HashMap<String, Map<String, Device>> aplistMap = new HashMap<String, Map<String, Device>>();

        // The maps are attached before being filled, so the loop below fills them through the
        // ServiceData fields and channelMap at the same time.
        dataCollection.itemsByKey = channelMap;
        dataCollection.channels = deviceMap;
        dataCollection.configs = aplistMap;

        for (GetDeviceList.ResponseData.DevicesElement deviceElem : response.data.devices) {
            // 转换数据
            DeviceInfo deviceInfo = toDeviceInfo(deviceElem);
            dataCollection.channels.put(deviceInfo.getUuid(), deviceInfo);
            Map<Integer, ChannelInfo2> channelInfos = buildChannelMap(deviceElem);

            // The prefix is the text before the first '$' of this device's uuid; it picks out
            // earlier entries whose uuid starts with the same prefix followed by '$'.
            String snCode = extractSnCode(deviceInfo.getUuid());
            // Share functions of channels of the same device are merged in both directions
            for (Map.Entry<String, Map<Integer, ChannelInfo2>> entry : channelMap.entrySet()) {
                String tmpver = entry.getKey();
                if (tmpver.startsWith(snCode + "$")) {
                    Iterator<Map.Entry<Integer, ChannelInfo2>> i = entry.getValue().entrySet().iterator();
                    while (i.hasNext()) {
                        Map.Entry<Integer, ChannelInfo2> temp = i.next();
                        ChannelInfo2 j = temp.getValue();
                        Integer k = temp.getKey();
                        // Channels are matched by channel id; on a match both sides end with the
                        // bitwise OR of their flags. Example: stored 0x03 and new 0x0C give 0x0F
                        // on the stored channel, and then 0x0F | 0x0C = 0x0F on the new one.
                        if (channelInfos.containsKey(k)) {
                            ChannelInfo2 channelchild = channelInfos.get(k);
                            // buildChannelMap always stores an Integer here, so for channels made
                            // by it this check only skips entries from other sources.
                            if (channelchild.getExtra(ShareField.ShareFunctions.name()) != null
                                    && j.getExtra(ShareField.ShareFunctions.name()) != null) {
                                j.putExtra(ShareField.ShareFunctions.name(),
                                        (Integer) j.getExtra(ShareField.ShareFunctions.name())
                                                | (Integer) channelchild.getExtra(ShareField.ShareFunctions.name()));
                                channelchild.putExtra(ShareField.ShareFunctions.name(),
                                        (Integer) j.getExtra(ShareField.ShareFunctions.name())
                                                | (Integer) channelchild.getExtra(ShareField.ShareFunctions.name()));
                            }
                        }
                    }
                }
            }
            dataCollection.itemsByKey.put(deviceInfo.getUuid(), channelInfos);
            // Accessories are built with this device's uuid, which buildApMap stores on every
            // accessory it creates.
            Map<String, Device> aplistInfos = buildApMap(deviceInfo.getUuid(), deviceElem);
            dataCollection.configs.put(deviceInfo.getUuid(), aplistInfos);
        }

        return dataCollection;
    }

    /**
     * Builds one ChannelInfo2 per channel element, keyed by channel id in response order; a
     * repeated id replaces the earlier value but keeps the first position in the LinkedHashMap.
     * deviceElem.ability must be non-null, since it is read without a check; a null channel list
     * gives an empty map.
     */
    public static Map<Integer, ChannelInfo2> buildChannelMap(DevicesElement deviceElem) {
        Map<Integer, ChannelInfo2> channelInfoMap = new LinkedHashMap<Integer, ChannelInfo2>();
        if (deviceElem.channels != null) {
            for (ChannelsElement element : deviceElem.channels) {
                ChannelInfo2 info = new ChannelInfo2();
                info.setDeviceId(deviceElem.deviceId);
                info.setChannelId(element.channelId);
                info.setChannelName(element.channelName);
                info.setChannelPicUrl(element.channelPicUrl);
                info.setRemindStatus(element.remindStatus == 1 ? RemindStatus.On : RemindStatus.Off);
                // Sharing and owner details come from the parent device, so every channel of one
                // device carries the same owner name, nickname, icon and sharing source.
                info.setBeSharedFrom(deviceElem.beSharedFrom);
                info.setChannelBeSharedTo(element.channelBeSharedTo);
                info.putExtra(DeviceInfo.ShareField.ShareFunctions.name(),parseFeatureFlags(element.functions));

                info.putExtra(DeviceInfo.ShareField.ShareUserName.name(), deviceElem.ownerUsername);
                info.putExtra(DeviceInfo.ShareField.ShareUserNcikName.name(), deviceElem.ownerNickname);
                info.putExtra(DeviceInfo.ShareField.ShareUserIcon.name(), deviceElem.ownerUserIcon);
                // The cast applies to shareTime before the multiplication, so the product is
                // computed as a long; in int arithmetic any value above 2,147,483 seconds would
                // overflow.
                info.putExtra(DeviceInfo.ShareField.ShareTime.name(),(long) element.shareTime * 1000);
                // Codes outside -1 to 2 leave the charge status untouched, and the same holds for
                // charge type codes outside -1 to 1 below.
                switch (element.csStatus) {
                    case -1:
                        info.setCsStatus(CsStatus.NoneOpen);
                        break;
                    case 0:
                        info.setCsStatus(CsStatus.Fail);
                        break;
                    case 1:
                        info.setCsStatus(CsStatus.Useing);
                        break;
                    case 2:
                        info.setCsStatus(CsStatus.Stop);
                        break;

                    default:
                        break;
                }
                switch (element.csType) {
                    case -1:
                        info.setCsType(CsType.NoneOpen);
                        break;
                    case 0:
                        info.setCsType(CsType.Default);
                        break;
                    case 1:
                        info.setCsType(CsType.Charge);
                        break;
                    default:
                        break;
                }
                // Unlike the switches above, an unknown card state code falls back to Exception,
                // so this field is always set.
                switch (element.sdcardState) {
                    case 0:
                        info.setSdcardState(SdcardState.Exception);
                        break;
                    case 1:
                        info.setSdcardState(SdcardState.Nor);
                        break;
                    case 2:
                        info.setSdcardState(SdcardState.Nocard);
                        break;
                    case 3:
                        info.setSdcardState(SdcardState.Initing);
                        break;
                    default:
                        info.setSdcardState(SdcardState.Exception);
                        break;
                }

                // Either the channel's own ability string or the device's ability string is
                // enough; matching is a case-sensitive substring test, so "PTZ" anywhere in either
                // string gives a PTZ camera.
                if((element.channelAbility != null && element.channelAbility.contains("PTZ"))|| (deviceElem.ability.contains("PTZ"))){
                    info.setCameraType(CameraType.PtzCamera);
                }else{
                    info.setCameraType(CameraType.Camera);
                }


                // The encryption flag uses the same either-string substring rule, stored as 1 or
                // 0.
                if((element.channelAbility != null && element.channelAbility.contains("HSEncrypt"))|| (deviceElem.ability.contains("HSEncrypt"))){
                    info.setHsEncrypt(1);
                }else{
                    info.setHsEncrypt(0);
                }

                // Motion detection: the ability follows the same rule; the channel's alarm status is
                // whether it is on.
                info.setHasDetectAbility((element.channelAbility != null && element.channelAbility.contains("AlarmMD")) || deviceElem.ability.contains("AlarmMD"));
                // Only an alarm status of exactly 1 counts as on; every other value is off.
                info.setMotionDetect(element.alarmStatus == 1);

                info.setChannelAbility(element.channelAbility);

                if (element.channelOnline) {
                    info.setChannelOnlineState(ChannelOnlineState.Online);
                } else {
                    info.setChannelOnlineState(ChannelOnlineState.Offline);
                }

                info.setPublicExpire(element.publicExpire);
                info.setPublicToken(element.publicToken);
                info.setPaas(deviceElem.paasFlag == 1);

                // A channel that is not shared from another user always gets state 4; a shared one
                // copies state 1 or 2 and maps every other value to 4.
                if (deviceElem.beSharedFrom) {
                    if (deviceElem.shareState == 1) {
                        info.setShareState(1);
                    } else if (deviceElem.shareState == 2) {
                        info.setShareState(2);
                    } else {
                        info.setShareState(4);
                    }
                } else {
                    info.setShareState(4);
                }

                // Role is Owner unless the channel is shared to others; then state 0 gives Both, 1
                // Shared, 2 Authoritied and anything else Owner.
                if (element.channelBeSharedTo) {
                    if (element.channelBeShareToState == 0) {
                        info.setShareRole(ShareRole.Both);
                    } else if (element.channelBeShareToState == 1) {
                        info.setShareRole(ShareRole.Shared);
                    } else if (element.channelBeShareToState == 2) {
                        info.setShareRole(ShareRole.Authoritied);
                    } else {
                        info.setShareRole(ShareRole.Owner);
                    }
                } else {
                    info.setShareRole(ShareRole.Owner);
                }


                channelInfoMap.put(info.getChannelId(), info);
            }
        }
        return channelInfoMap;
    }

    /**
     * Builds one Device per accessory element, keyed by apId in response order, with a repeated
     * apId keeping the last element. Each element's upgradeInfo must be non-null, since three of
     * its fields are read without a check; a null accessory list gives an empty map.
     */
    public static Map<String, Device> buildApMap(String uuid, DevicesElement deviceElem) {
        Map<String, Device> apInfoMap = new LinkedHashMap<String, Device>();
        if (deviceElem.aplist != null) {
            for (AplistElement element : deviceElem.aplist) {
                Device info = new Device();
                info.setName(uuid);
                info.setSerialNumber(deviceElem.deviceId);
                // An apEnable of exactly 1 means on, every other value off; apStatus uses the same
                // rule for online state.
                info.hasSwitchFlag(element.apEnable == 1 ? Device.SwitchState.on : Device.SwitchState.off);
                info.setIpAddress(element.apId);
                info.setModel(element.apModel);
                // The accessory model string is classified with the same rules as device models,
                // and the result is stored as the connect state.
                info.setConnectState(parseDeviceModel(element.apModel));
                info.setMacAddress(element.apName);
                info.setOnlineState(element.apStatus == 1 ? Device.OnlineState.online : Device.OnlineState.offline);
                // ioType 0 sets the favorite flag; any other value clears it.
                info.setFavorite(element.ioType == 0 ? true : false);
                info.setFirmware(element.apType);
                info.setLocation(element.apVersion);
                info.setOnline(element.canBeUpgrade);
                info.setGroupName(element.upgradeInfo.description);
                info.setDescription(element.upgradeInfo.packageUrl);
                info.setOwnerName(element.upgradeInfo.version);
                info.setSwitchFlags(element.apCapacity);
                apInfoMap.put(info.getIpAddress(), info);
            }
        }
        return apInfoMap;
    }



    /**
     * 设备转换
     */
    public static DeviceInfo toDeviceInfo(DevicesElement deviceElement) {
        // Copies the device element field by field; the deviceModel string goes into the
        // IP-address slot, which isPlayable later logs.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setUid(deviceElement.deviceId);
        deviceInfo.setIpAddress(deviceElement.deviceModel);
        deviceInfo.setName(deviceElement.name);
        deviceInfo.setOnline(deviceElement.canBeUpgrade);
        deviceInfo.setStatus(deviceElement.encryptMode);
        deviceInfo.setCapabilities(deviceElement.ability);
        deviceInfo.setProductModel(parseDeviceModel(deviceElement.deviceModel));
        deviceInfo.setDeviceType(parseDeviceType(deviceElement.deviceCatalog));
        deviceInfo.setModel(deviceElement.brand);
        deviceInfo.setFirmware(deviceElement.version);
        deviceInfo.setShared(deviceElement.beSharedFrom);
        deviceInfo.setTrusted(deviceElement.beSharedTo);
        deviceInfo.setShareUser(deviceElement.logoUrl);
        deviceInfo.setSerialNo(deviceElement.panoUrl);
        deviceInfo.putExtra(ShareField.ShareUserName.name(), deviceElement.ownerUsername);//设备拥有者
        deviceInfo.putExtra(ShareField.ShareUserNcikName.name(), deviceElement.ownerNickname);//设备拥有者
        deviceInfo.putExtra(ShareField.ShareUserIcon.name(), deviceElement.ownerUserIcon);//设备拥有者头像
        // A channel count above 1 turns this flag on, so single-channel and zero-channel devices
        // leave it off.
        deviceInfo.setWifiEnabled(deviceElement.channelNum > 1);
        deviceInfo.setChannelCount(deviceElement.channelNum);
        deviceInfo.setPinned(deviceElement.paasFlag == 1 ? true : false);
        deviceInfo.setLocationKey(deviceElement.deviceUsername);
        deviceInfo.setLocationId(deviceElement.devicePassword);

        // Online state is set first and then overridden: a status of 3 reports Upgrade whether or
        // not the device is online, so these two steps must stay in this order.
        if (deviceElement.online) {
            deviceInfo.setOnlineState(OnlineState.Online);
        } else {
            deviceInfo.setOnlineState(OnlineState.Offline);
        }

        if (deviceElement.status == 3) {
            deviceInfo.setOnlineState(OnlineState.Upgrade);
        }

        // The type code follows the same scheme as channel share state: 1 or 2 copied for devices
        // shared from another user, 4 otherwise.
        if (deviceElement.beSharedFrom) {
            if (deviceElement.shareState == 1) {
                deviceInfo.setTypeCode(1);
            } else if (deviceElement.shareState == 2) {
                deviceInfo.setTypeCode(2);
            } else {
                deviceInfo.setTypeCode(4);
            }
        } else {
            deviceInfo.setTypeCode(4);
        }

        // Share role uses the device-level beShareToState with the same mapping as channels: 0
        // Both, 1 Shared, 2 Authoritied, otherwise Owner.
        if (deviceElement.beSharedTo) {
            if (deviceElement.beShareToState == 0) {
                deviceInfo.setShareRole(ShareRole.Both);
            } else if (deviceElement.beShareToState == 1) {
                deviceInfo.setShareRole(ShareRole.Shared);
            } else if (deviceElement.beShareToState == 2) {
                deviceInfo.setShareRole(ShareRole.Authoritied);
            } else {
                deviceInfo.setShareRole(ShareRole.Owner);
            }
        } else {
            deviceInfo.setShareRole(ShareRole.Owner);
        }

        return deviceInfo;
    }

    /**
     * Exact, case-sensitive match against seven category names; null, empty or any other text
     * gives UNKNOWN, so "ipc" does not match IPC.
     */
    public static DeviceType parseDeviceType(String deviceType) {
        DeviceType result = DeviceType.UNKNOWN;
        if (!TextUtils.isEmpty(deviceType)) {
            if ("ARC".equals(deviceType)) {
                result = DeviceType.ARC;
            } else if ("NVR".equals(deviceType)) {
                result = DeviceType.NVR;
            } else if ("DVR".equals(deviceType)) {
                result = DeviceType.DVR;
            } else if ("HCVR".equals(deviceType)) {
                result = DeviceType.HCVR;
            }else if ("IPC".equals(deviceType)) {
                result = DeviceType.IPC;
            }
            else if ("SD".equals(deviceType)) {
                result = DeviceType.SD;
            }
            else if ("IHG".equals(deviceType)) {
                result = DeviceType.IHG;
            }
        }
        return result;
    }

    /**
     * Tests run in a fixed order and the first match wins; null, empty or unmatched text gives
     * UNKNOWN. Example: "NVR-TC3" gives IPC_TC3 because the TC3 substring test comes before the
     * NVR one.
     */
    public static ProductModel parseDeviceModel(String deviceModel) {
        ProductModel result = ProductModel.UNKNOWN;
        if (null == deviceModel || TextUtils.isEmpty(deviceModel)) {
            result = ProductModel.UNKNOWN;
        } else {
            // Strings containing "IPC" are decided only inside this branch and fall back to plain
            // IPC, so "IPC-XYZ" never reaches the later checks.
            if (deviceModel.contains("IPC")) {
                // "C15-T" is checked before "TC15", so a model containing both maps to IPC_TK3.
                if (deviceModel.contains("C15-T")) {
                    result = ProductModel.IPC_TK3;
                } else if (deviceModel.contains("TC15")) {
                    result = ProductModel.IPC_TC3;
                } else if (deviceModel.contains("KW12")) {
                    result = ProductModel.IPC_KW12W;
                } else if (deviceModel.contains("HFW")) {
                    result = ProductModel.IPC_HFW;
                } else if (deviceModel.contains("HDW")) {
                    result = ProductModel.IPC_HDW;
                }else if (deviceModel.contains("TC3")) {
                    result = ProductModel.IPC_TC3;
                }else if (deviceModel.contains("TK3")) {
                    result = ProductModel.IPC_TK3;
                } else {
                    result = ProductModel.IPC;
                }
            } else if (deviceModel.contains("TC3")) {
                result = ProductModel.IPC_TC3;
            } else if (deviceModel.contains("TK3")) {
                result = ProductModel.IPC_TK3;
            } else if (deviceModel.endsWith("CK1")) {
                result = ProductModel.IPC_KW12W;
            } else if (deviceModel.endsWith("CQ1")) {
                result = ProductModel.IPC_HFW;
            } else if (deviceModel.endsWith("CH1")) {
                result = ProductModel.IPC_HDW;
            } else if (deviceModel.contains("DVR")) {
                result = ProductModel.DVR;
            } else if (deviceModel.contains("NVR")) {
                result = ProductModel.NVR;
            } else if (deviceModel.equals("G1")) {
                result = ProductModel.G1;
            }else if (deviceModel.equals("G10")) {
                result = ProductModel.BOX;
            }else if (deviceModel.equals("CE-A-TK1")) {
                result = ProductModel.IPC_TK1;
            }else if (deviceModel.startsWith("CE-C")) {
                result = ProductModel.IPC_TC1;
            }else if (deviceModel.endsWith("TP1")) {
                result = ProductModel.IPDOME;
            }else if(deviceModel.contains("IHG")){
                result = ProductModel.BOX;
            }else if (deviceModel.equals("PIR")) {
                result = ProductModel.INFRARED_SENSOR;
            }else if (deviceModel.equals("IS")) {
                result = ProductModel.JACK;
            }else if (deviceModel.equals("MV")) {
                result = ProductModel.MOVE_SENSOR;
            }else if (deviceModel.equals("CameraAlarm")) {
                result = ProductModel.CameraAlarm;
            }else if (deviceModel.equals("NVR")) {
                result = ProductModel.NVR;
            }else if (deviceModel.equals("DVR")) {
                result = ProductModel.DVR;
            }else if (deviceModel.contains("HCVR")) {
                result = ProductModel.HCVR;
            } else if ("WP2".equals(deviceModel)) {
                result = ProductModel.WP2;
            } else if ("WP3".equals(deviceModel)) {
                result = ProductModel.WP3;
            } else if ("WM1".equals(deviceModel)) {
                result = ProductModel.WM1;
            } else  if ("WD1".equals(deviceModel)) {
                result = ProductModel.WD1;
            } else if ("WR1".equals(deviceModel)) {
                result = ProductModel.WR1;
            } else if ("WE1".equals(deviceModel)) {
                result = ProductModel.WE1;
            } else if (TextUtils.equals("CE-TC5S",deviceModel)){
                result = ProductModel.CE_TC5S;
            } else if (TextUtils.equals("K4S",deviceModel)){
                result = ProductModel.LOCK;
            } else if (TextUtils.equals("WL1", deviceModel)){
            	result = ProductModel.WL1;
            } else if (TextUtils.equals("WS1", deviceModel)){
            	result = ProductModel.WS1;
            }
        }
        return result;
    }

    /**
     * Builds a new formatter on each call, using the default locale and time zone; a string that
     * does not fit the pattern gives null because the ParseException is caught and dropped.
     */
    public static Date parseDate(String dateStr, String pattern) {

        SimpleDateFormat bartDateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = bartDateFormat.parse(dateStr);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Tries a full date-time pattern first, then two time-only ones. Example: "12:30:45" fails the
     * first pattern at the '-' after the year and parses with "HH:mm:ss", while "12:30" also fails
     * that pattern and parses with "HH:mm"; if all three fail the result is null.
     */
    public static Date parseDeviceDate(String deviceDate) {
        Date date = parseDate(deviceDate, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            date = parseDate(deviceDate, "HH:mm:ss");
        }
        if (date == null) {
            date = parseDate(deviceDate, "HH:mm");
        }
        return date;
    }

    public static void setPanoramaUrl(String url) {
        // The key includes the current user id, so each signed-in user stores a separate URL under
        // their own preference entry.
        String key = "PANORAMA_URL" + ProviderFactory.getUserProvider().getUserId();
        PreferenceHelper.putString(ProviderFactory.getAppProvider().getAppContext(), key, url);
    }

    /**
     * Maps each element to a DeviceDetail2 in list order; the list and every element's status must
     * be non-null. The switch state is on only when status equals "on" exactly, case-sensitively,
     * and any other text gives off.
     */
    public static List<DeviceDetail2> toZbDeviceInfos(List<GetZBDeviceList.ResponseData.ZbDevicesElement> devices) {
        List<DeviceDetail2> deviceElementList = new ArrayList<>();
        for (GetZBDeviceList.ResponseData.ZbDevicesElement device : devices) {
            DeviceDetail2 deviceDetail = new DeviceDetail2();
            deviceDetail.setMacAddress(device.name);
            deviceDetail.setIpAddress(device.deviceId);
            deviceDetail.setName(device.channelId);
            deviceDetail.setServerId(device.zbDeviceId);
            deviceDetail.setOnlineState(device.isOnline ? DeviceInfo.OnlineState.Online : DeviceInfo.OnlineState.Offline );
            deviceDetail.setSwitchState(device.status.equals(DeviceDetail2.SwitchState.on.name())?DeviceDetail2.SwitchState.on:DeviceDetail2.SwitchState.off);
            deviceDetail.setProductModel(parseDeviceModel(device.type));
            deviceDetail.setModel(device.model);
            deviceElementList.add(deviceDetail);
        }
        return deviceElementList;

    }
    /**
     * Sets a bit only when the function type is exactly one of the eight single-bit values 1 to
     * 128. Example: type 4 with flags 1 gives 5, while type 3 or 256 returns the flags unchanged.
     */
    public static int mergeFeatureFlag(int functionType, int featureFlags) {
        switch (functionType) {
            case 1:
                featureFlags = featureFlags | 1;
                // "videoMonitor"
                break;
            case 2:
                featureFlags = featureFlags | 2;
                // "configure"
                break;
            case 4:
                featureFlags = featureFlags | 4;
                // "alarmMsg"
                break;
            case 8:
                featureFlags = featureFlags | 8;
                // "videoRecord"
                break;
            case 16:
                featureFlags = featureFlags | 0x10;
                // "realtime"
                break;
            case 32:
                featureFlags = featureFlags | 0x20;
                // "localVideoRecord"
                break;
            case 64:
                featureFlags = featureFlags | 0x40;
                // "cloudRecordManage"
                break;

            case 128:
                featureFlags = featureFlags | 0x80;
                // "seniorConfigure"
                break;
            default:
                break;
        }
        return featureFlags;
    }

    /**
     * Tests for each of the eight names as a case-sensitive substring, with no dependence on
     * separators. Example: "videoMonitor,alarmMsg" gives 1 | 4 = 5. Case keeps the names from
     * overlapping: "seniorConfigure" does not set the "configure" bit and "localVideoRecord" does
     * not set the "videoRecord" bit. Null gives 0.
     */
    public static int parseFeatureFlags(String functions) {
        int featureFlags = 0;
        if (null != functions) {
            if (functions.contains("videoMonitor")) {
                featureFlags = featureFlags | 1;
            }
            if (functions.contains("configure")) {
                featureFlags = featureFlags | 2;
            }
            if (functions.contains("alarmMsg")) {
                featureFlags = featureFlags | 4;
            }
            if (functions.contains("videoRecord")) {
                featureFlags = featureFlags | 8;
            }
            if (functions.contains("realtime")) {
                featureFlags = featureFlags | 0x10;
            }
            if (functions.contains("localVideoRecord")) {
                featureFlags = featureFlags | 0x20;
            }
            if (functions.contains("cloudRecordManage")) {
                featureFlags = featureFlags | 0x40;
            }

            if (functions.contains("seniorConfigure")) {
                featureFlags = featureFlags | 0x80;
            }
        }
        return featureFlags;
    }

    /**
     * The reverse of parseFeatureFlags: each set bit adds its name with a leading comma, in bit
     * order, and the first comma is cut off at the end. Example: 5 builds ",videoMonitor,alarmMsg"
     * and returns "videoMonitor,alarmMsg". Bits above 0x80 are ignored, so 256 gives "".
     */
    public static String featureFlagsToString(int featureFlags) {
        StringBuffer funs = new StringBuffer("");
        // Zero returns at once with an empty string and skips the checks below.
        if (featureFlags == 0) {
            return funs.toString();
        }
        if ((featureFlags & 1) != 0) {
            funs.append(",videoMonitor");
        }
        if ((featureFlags & 2) != 0) {
            funs.append(",configure");
        }
        if ((featureFlags & 4) != 0) {
            funs.append(",alarmMsg");
        }
        if ((featureFlags & 8) != 0) {
            funs.append(",videoRecord");
        }
        if ((featureFlags & 0x10) != 0) {
            funs.append(",realtime");
        }
        if ((featureFlags & 0x20) != 0) {
            funs.append(",localVideoRecord");
        }
        if ((featureFlags & 0x40) != 0) {
            funs.append(",cloudRecordManage");
        }
        if ((featureFlags & 0x80) != 0) {
            funs.append(",seniorConfigure");
        }
        String result = "";
        // The buffer is non-empty only when at least one of the eight bits was set; otherwise its
        // empty text is returned as is.
        if (!TextUtils.isEmpty(funs)) {
            result = funs.substring(",".length());
            return result;
        }
        return funs.toString();
    }

    /**
     * Returns false only for an ARC device whose product model is G1, and true for every other
     * combination; both paths write the device's IP-address slot to the log.
     */
    public static boolean isPlayable(DeviceInfo deviceInfo) {
        if (deviceInfo.getDeviceType() == DeviceType.ARC && deviceInfo.getProductModel() == ProductModel.G1) {
            Logger2.log("mediaPlay", "DEVICETYPE------>" + deviceInfo.getIpAddress() + "==true");
            return false;
        } else {
            Logger2.log("mediaPlay", "DEVICETYPE------>" + deviceInfo.getIpAddress() + "==false");
            return true;
        }
    }
}
