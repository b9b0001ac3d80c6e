/*
 * Turns REST response elements for devices, channels, ZbDevicesElement entries and growth
 * snapshots into the app's entity objects, and maps string codes to and from the enums for device
 * type, scene mode, scene state and share file type. parseDeviceInfo and parseChannelInfos feed
 * their model and ability strings through getDeviceType and StringToAbility, so changes to those
 * mappings change both parsed devices and channels. Ability and share-function strings become
 * integer bit masks through substring tests. The date helpers try several patterns in turn. The
 * only shared state is the constant format strings.
 */
package com.android.business.util;

import android.text.TextUtils;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ChannelInfo.ChannelState;
import com.android.business.entity.ChannelInfo.ChannelType;
import com.android.business.entity.ChannelInfo.CloudStorageState;
import com.android.business.entity.ChannelInfo.RemindStatus;
import com.android.business.entity.ChannelInfo.SdcardStatus;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.DeviceInfo.DeviceState;
import com.android.business.entity.DeviceInfo.DeviceType;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingInfo.State;
import com.android.business.entity.GrowupSnapsInfo;
import com.android.business.entity.SceneInfo.SceneMode;
import com.android.business.entity.SceneInfo.SceneState;
import com.android.business.entity.ShareFileInfo.ShareFileType;
import com.telberen.client.api.civil.device.GetDeviceList.ResponseData.DevicesElement;
import com.telberen.client.api.civil.device.GetDeviceList.ResponseData.DevicesElement.ChannelsElement;
import com.telberen.client.api.civil.message.GetGrowupSnaps.ResponseData.SnapsElement;
import com.telberen.client.api.civil.zb.GetZBDeviceList.ResponseData.ZbDevicesElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RestApiUtil {
    /**
     * Patterns tried by string2hhmm in this order, from the fullest to the shortest.
     */
    public static final String longFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String shortFormat = "HH:mm:ss";
    public static final String simpleFormat = "HH:mm";

    /**
     * Builds a bit mask by testing whether each known token occurs anywhere in the string, so
     * separators and order do not matter. For example "WLAN,PTZ,CloudStorage" gives 0x1 | 0x40 |
     * 0x100 = 0x141. A null string gives 0, and bits 0x4 and 0x20 are never set here.
     */
    public static int StringToAbility(String functions) {
        int result = 0;
        if (functions != null) {
            if (functions.contains("WLAN")) {
                result |= 0x1;
            }
            if (functions.contains("AlarmPIR")) {
                result |= 0x2;
            }
            if (functions.contains("AudioTalk")) {
                result |= 0x8;
            }
            if (functions.contains("VVP2P")) {
                result |= 0x10;
            }
            if (functions.contains("PTZ")) {
                result |= 0x40;
            }
            if (functions.contains("HSEncrypt")) {
                result |= 0x80;
            }
            if (functions.contains("CloudStorage")) {
                result |= 0x100;
            }
            if (functions.contains("AGW")) {
                result |= 0x200;
            }
            if (functions.contains("BreathingLight")) {
                result |= 0x400;
            }
            if (functions.contains("PlaybackByFilename")) {
                result |= 0x800;
            }
            if (functions.contains("LocalStorage")) {
                result |= 0x1000;
            }
        }

        return result;
    }

    /**
     * Same substring-to-bit scheme as StringToAbility, for share functions:
     * "videoMonitor,alarmMsg" gives 0x1 | 0x4 = 0x5, and null gives 0.
     */
    public static int StringToFunction(String functions) {
        int result = 0;
        if (functions != null) {
            if (functions.contains("videoMonitor")) {
                result |= 0x1;
            }
            if (functions.contains("configure")) {
                result |= 0x2;
            }
            if (functions.contains("alarmMsg")) {
                result |= 0x4;
            }
            if (functions.contains("videoRecord")) {
                result |= 0x8;
            }
        }
        return result;
    }

    /**
     * Builds one FittingInfo per element in input order. The list must not be null.
     */
    public static List<FittingInfo> elementToFitting(List<ZbDevicesElement> devices) {
        List<FittingInfo> list = new ArrayList<FittingInfo>();
        for (ZbDevicesElement device : devices) {
            FittingInfo fitting = new FittingInfo();
            fitting.setName(device.name);
            fitting.setDeviceId(device.deviceId);
            fitting.setChannelId(device.channelId);
            fitting.setId(device.zbDeviceId);
            fitting.setLineState(device.isOnline ? DeviceState.Online : DeviceState.Offline);
            // The comparison is case-sensitive: only exactly "on" maps to on, and any other value
            // maps to off. A null status throws NullPointerException.
            fitting.setState(device.status.equals("on") ? State.on : State.off);
            DeviceType type = getDeviceType(device.type);
            fitting.setType(type);
            fitting.setModel(device.model);
            list.add(fitting);
        }
        return list;
    }

    /**
     * Copies each snapshot field one to one, keeping input order. The list must not be null.
     */
    public static List<GrowupSnapsInfo> elementToGrowupSnapsInfo(List<SnapsElement> snaps) {
        List<GrowupSnapsInfo> list = new ArrayList<GrowupSnapsInfo>();
        for (SnapsElement snapsELement : snaps) {
            GrowupSnapsInfo info = new GrowupSnapsInfo();
            info.setSnapId(snapsELement.snapId);
            info.setDeviceId(snapsELement.deviceId);
            info.setChannelId(snapsELement.channelId);
            info.setChannelDeviceId(snapsELement.channelDeviceId);
            info.setName(snapsELement.name);
            info.setTime(snapsELement.time);
            info.setLocalDate(snapsELement.localDate);
            info.setPicurl(snapsELement.picurl);
            info.setThumbUrl(snapsELement.thumbUrl);
            list.add(info);
        }
        return list;
    }

    /**
     * An if/else chain where the first matching test wins, followed by two checks that override
     * its result. For example "CE-A-TK1" misses every earlier test and reaches its exact match,
     * giving IPC_TK1. Null or empty input gives UNKNOWN.
     */
    public static DeviceType getDeviceType(String deviceType) {
        DeviceType result = DeviceType.UNKNOWN;

        if (deviceType != null && !TextUtils.isEmpty(deviceType)) {
            if (deviceType.contains("IPC") || deviceType.startsWith("LC-V")) {
                result = DeviceType.IPC;
            } else if (deviceType.contains("DVR")) {
                result = DeviceType.DVR;
            } else if (deviceType.contains("NVR")) {
                result = DeviceType.NVR;
            } else if (deviceType.startsWith("G")) {
                result = DeviceType.BOX;
            } else if (deviceType.equals("CE-A-TK1")) {
                result = DeviceType.IPC_TK1;
            } else if (deviceType.startsWith("CE-C")) {
                result = DeviceType.IPC_TC1;
            } else if (deviceType.endsWith("TP1")) {
                result = DeviceType.IPDOME;
            } else if (deviceType.contains("IHG")) {
                result = DeviceType.BOX;
            } else if (deviceType.equals("PIR")) {
                result = DeviceType.INFRARED_SENSOR;
            } else if (deviceType.equals("IS")) {
                result = DeviceType.JACK;
            } else if (deviceType.equals("MV")) {
                result = DeviceType.MOVE_SENSOR;
            } else if (deviceType.equals("CameraAlarm")) {
                result = DeviceType.CameraAlarm;
            } else if (deviceType.equals("NVR")) {
                result = DeviceType.NVR;
            } else if (deviceType.equals("DVR")) {
                result = DeviceType.DVR;
            } else if (deviceType.contains("HCVR")) {
                result = DeviceType.HCVR;
            }
            // These run after the chain, so they replace whatever it chose, and the second wins if
            // both match. For example "IPC-HDW1000" first becomes IPC, then IPC_HDW.
            if (deviceType.startsWith("IPC-HFW") || deviceType.endsWith("CQ1")) {
                result = DeviceType.IPC_HFW;
            }
            if (deviceType.startsWith("IPC-HDW") || deviceType.endsWith("CH1")) {
                result = DeviceType.IPC_HDW;
            }
        } else {
            result = DeviceType.UNKNOWN;
        }
        return result;
    }

    /**
     * Matches case-insensitively. An unknown flag returns null, and a null flag throws
     * NullPointerException.
     */
    public static SceneState getSceneState(String flag) {
        SceneState result = null;
        if (flag.equalsIgnoreCase("on")) {
            result = SceneState.On;
        } else if (flag.equalsIgnoreCase("off")) {
            result = SceneState.Off;
        } else if (flag.equalsIgnoreCase("stand")) {
            result = SceneState.Stand;
        }
        return result;
    }

    /**
     * 文件类型（1图片，2视频）
     */
    public static ShareFileType int2FileType(int type) {
        // Any code other than 1 or 2 returns null.
        ShareFileType result = null;
        switch (type) {
            case 1:
                result = ShareFileType.image;
                break;
            case 2:
                result = ShareFileType.video;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Checks only the prefix or suffix of the model. A null model throws NullPointerException.
     */
    public static boolean isLorrenoDevice(String deviceModel) {
        if (deviceModel.startsWith("CE-C") || deviceModel.endsWith("TP1")
                || deviceModel.endsWith("TK1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取通道列表
     * 
     */
    public static List<ChannelInfo> parseChannelInfos(DevicesElement device) {
        // Produces one ChannelInfo per channel, with the device-level id and sharer copied into
        // each. A null channel list yields an empty list.
        List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
        if (device.channels != null) {
            for (ChannelsElement channel : device.channels) {
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.setDeviceSnCode(device.deviceId);
                channelInfo.setIndex(channel.channelId);
                channelInfo.setName(channel.channelName);
                channelInfo.setBackgroudImgURL(channel.channelPicUrl);
                // Only the value 1 means on, and every other value maps to Off. The remind status
                // below follows the same rule.
                channelInfo.setAlarmState(channel.alarmStatus == 1 ? SceneState.On : SceneState.Off);
                channelInfo.setRemindStatus(channel.remindStatus == 1 ? RemindStatus.On : RemindStatus.Off);
                channelInfo.setShare(device.beSharedFrom);
                channelInfo.setShareTo(channel.channelBeSharedTo);
                //设置分享到的功能
                channelInfo.setExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name(),
                        StringToFunction(channel.functions));
                // The seconds value is scaled to milliseconds. The long literal makes the
                // multiplication use long arithmetic, so 1500000000 becomes 1500000000000 instead
                // of wrapping around.
                long shareTime = channel.shareTime * 1000L;
                channelInfo.setExtandAttributeValue(DeviceInfo.Share.ShareTime.name(), shareTime);

                // Codes outside -1..2 leave the cloud storage state as the new object holds it.
                switch (channel.csStatus) {
                    case -1:
                        channelInfo.setCloudStorageState(CloudStorageState.NoneOpen);
                        break;
                    case 0:
                        channelInfo.setCloudStorageState(CloudStorageState.Fail);
                        break;
                    case 1:
                        channelInfo.setCloudStorageState(CloudStorageState.Useing);
                        break;
                    case 2:
                        channelInfo.setCloudStorageState(CloudStorageState.Stop);
                        break;
                    default:
                        break;
                }

                // Unlisted codes fall back to Exception, the same as code 0.
                switch (channel.sdcardState) {
                    case 0:
                        channelInfo.setSdcardStatus(SdcardStatus.Exception);
                        break;
                    case 1:
                        channelInfo.setSdcardStatus(SdcardStatus.Nor);
                        break;
                    case 2:
                        channelInfo.setSdcardStatus(SdcardStatus.Nocard);
                        break;
                    case 3:
                        channelInfo.setSdcardStatus(SdcardStatus.Initing);

                        break;
                    default:
                        channelInfo.setSdcardStatus(SdcardStatus.Exception);
                        break;
                }

                // PTZ may come from either the channel or the whole device. Because of
                // short-circuiting, device.ability is read only when the channel string lacks the
                // token, and in that case it must not be null.
                if ((channel.channelAbility != null && channel.channelAbility.contains("PTZ"))
                        || device.ability.contains("PTZ")) {
                    channelInfo.setType(ChannelType.PtzCamera);
                } else {
                    channelInfo.setType(ChannelType.Camera);
                }

                // Encryption is decided the same way, and stored as 1 or 0.
                if ((channel.channelAbility != null && channel.channelAbility.contains("HSEncrypt"))
                        || device.ability.contains("HSEncrypt")) {
                    channelInfo.setEncrypt(1);
                } else {
                    channelInfo.setEncrypt(0);
                }

                // The mask is built from the channel's own string only, so a null channel ability
                // gives 0 even when the device lists abilities.
                channelInfo.setAbility(RestApiUtil.StringToAbility(channel.channelAbility));
                if (channel.channelOnline) {
                    channelInfo.setState(ChannelState.Online);
                } else {
                    channelInfo.setState(ChannelState.Offline);
                }
                // The public expiry and token are copied as received.
                channelInfo.SetPublicExpire(channel.publicExpire);
                channelInfo.SetToken(channel.publicToken);

                channelInfos.add(channelInfo);
            }
        }
        return channelInfos;
    }

    /**
     * Copies device fields and derives the type from deviceModel. The ability string is kept both
     * raw and as a bit mask from StringToAbility.
     */
    public static DeviceInfo parseDeviceInfo(DevicesElement element) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSnCode(element.deviceId);
        deviceInfo.setMode(element.deviceModel);
        deviceInfo.setName(element.name);
        deviceInfo.setCanUpgrade(element.canBeUpgrade);
        deviceInfo.setAbility(RestApiUtil.StringToAbility(element.ability));
        deviceInfo.setAbilities(element.ability);
        deviceInfo.setBrand(element.brand);
        deviceInfo.setCatalog(element.deviceCatalog);
        deviceInfo.setType(RestApiUtil.getDeviceType(element.deviceModel));
        deviceInfo.setVersion(element.version);
        deviceInfo.setShareFrom(element.beSharedFrom);
        deviceInfo.setShareTo(element.beSharedTo);
        deviceInfo.setLogo(element.logoUrl);
        deviceInfo.setPano(element.panoUrl);
        deviceInfo.setExtandAttributeValue(DeviceInfo.Share.ShareUserName.name(), element.ownerUsername);
        deviceInfo.setExtandAttributeValue(DeviceInfo.Share.ShareUserNcikName.name(), element.ownerNickname);
        deviceInfo.setExtandAttributeValue(DeviceInfo.Share.ShareUserIcon.name(), element.ownerUserIcon);

        if (element.online) {
            deviceInfo.setState(DeviceState.Online);
        } else {
            deviceInfo.setState(DeviceState.Offline);
        }
        // Status 3 is checked after the online flag so that it overrides Online or Offline with
        // Upgrade. Swapping the order would lose it.
        if (element.status == 3) {
            deviceInfo.setState(DeviceState.Upgrade);
        }
        return deviceInfo;
    }

    /**
     * Returns the strings with their mixed casing. stringToSceneMode compares ignoring case, so
     * each value converts back to the same mode. A null mode gives null.
     */
    public static String sceneModetoString(SceneMode sceneMode) {
        String result = null;
        if (sceneMode != null) {
            switch (sceneMode) {
                case AtHome:
                    result = "AtHome";
                    break;
                case Normal:
                    result = "normal";
                    break;
                case Nervous:
                    result = "nervous";
                    break;
                case LeaveHome:
                    result = "LeaveHome";
                    break;
                case InSleeping:
                    result = "InSleeping";
                    break;
                case Private:
                    result = "private";
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Unknown text returns null. A null value throws NullPointerException.
     */
    public static SceneMode stringToSceneMode(String value) {
        SceneMode result = null;
        if (value.equalsIgnoreCase("private")) {
            result = SceneMode.Private;
        } else if (value.equalsIgnoreCase("normal")) {
            result = SceneMode.Normal;
        } else if (value.equalsIgnoreCase("nervous")) {
            result = SceneMode.Nervous;
        } else if (value.equalsIgnoreCase("AtHome")) {
            result = SceneMode.AtHome;
        } else if (value.equalsIgnoreCase("LeaveHome")) {
            result = SceneMode.LeaveHome;
        } else if (value.equalsIgnoreCase("InSleeping")) {
            result = SceneMode.InSleeping;
        }
        return result;
    }

    /**
     * Reverses the four exact-match sensor codes of getDeviceType. Other types give null, and a
     * null type throws NullPointerException at the switch.
     */
    public static String sceneTypeToString(DeviceType deviceType) {
        String result = null;
        switch (deviceType) {
            case CameraAlarm:
                result = "CameraAlarm";
                break;
            case INFRARED_SENSOR:
                result = "PIR";
                break;
            case JACK:
                result = "IS";
                break;
            case MOVE_SENSOR:
                result = "MV";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns lowercase strings that getSceneState accepts back. Null gives null.
     */
    public static String sceneStateToString(SceneState sceneState) {
        String result = null;
        if (sceneState != null) {
            switch (sceneState) {
                case On:
                    result = "on";
                    break;
                case Off:
                    result = "off";
                    break;
                case Stand:
                    result = "stand";
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * A new SimpleDateFormat is built on every call, using the default locale and time zone. A
     * ParseException is swallowed, so an unparseable input returns null instead of throwing.
     */
    public static Date strToDate(String input, String inputFmt) {
        final SimpleDateFormat fmt = new SimpleDateFormat(inputFmt);
        Date date = null;
        try {
            date = fmt.parse(input);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Tries the three patterns from fullest to shortest and keeps the first that parses. For
     * example "08:30:15" fails the long pattern and parses with the short one, keeping its
     * seconds. "08:30" fails both the long and short patterns and parses with the simple one. When
     * only a time is given, the date fields take SimpleDateFormat defaults. Returns null if none
     * match.
     */
    public static Date string2hhmm(String str) {
        Date hhmm = strToDate(str, longFormat);
        if (null == hhmm) {
            hhmm = strToDate(str, shortFormat);
        }
        if (null == hhmm) {
            hhmm = strToDate(str, simpleFormat);
        }
        return hhmm;
    }
}
