/*
 * Maps alarm and device type strings to cover drawable ids, localized titles, event-key strings
 * and push notification texts for the message list, detail screens and notifications. Type strings
 * are compared with BindDeviceType and DeviceInfo2.DeviceType constants, mostly ignoring case.
 * Every method is static and there are no fields, so calls share no state and can be made in any
 * order. Each method is an if/else-if chain in which the first matching constant wins, and a null,
 * empty or unmatched input falls through to a default such as the small default cover, the unknown
 * title or an empty string. getMessageTitle delegates to getAlarmTitle, and getEventKey first asks
 * MessageHelper to classify the type. getNotificationTexts parses raw JSON through
 * MessageJsonWrapper before building a title/subtitle pair, and it covers more types than
 * getAlarmTitle, such as unbinding, sharing, transfer and online/offline notices.
 */
package com.mm.android.messagemodule.display;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.DeviceInfo2;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageEntity;

import org.json.JSONException;

/**
 * The class to help to get some display options for the message list and detail , including the message title ,
 * cover and so on
 *
 */
public class MessageDisplayHelper {


    /**
     * Picks an alarm cover from the type name by comparing it with BindDeviceType constant names
     * ignoring case, so "ALARMPIR" and "alarmpir" both select the PIR alarm cover. A null or
     * unmatched type keeps the small default cover. That includes types such as videoMotion or
     * human, which have titles in getAlarmTitle but no branch here.
     */
    public static int getAlarmCover(String bindDeviceType) {
        // Holds the fallback. At most one branch overwrites it, because the else-if chain stops at
        // the first match.
        int defult = R.drawable.message_module_common_defaultcover_small;
        // equalsIgnoreCase is called on the constant's name, not on the argument, so a null type
        // fails every test and the method returns the default instead of throwing.
        if (BindDeviceType.lowPower.name().equalsIgnoreCase(bindDeviceType) || BindDeviceType.wireLessDevLowPower
                .name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_pir_lowbattery;
        } else if (BindDeviceType.moveAlarm.name().equalsIgnoreCase(bindDeviceType)
                || BindDeviceType.noMoveAlarm.name().equalsIgnoreCase(bindDeviceType) || BindDeviceType.alarmPIR.name().equalsIgnoreCase(bindDeviceType)) {
            // moveAlarm, noMoveAlarm and alarmPIR share one drawable. Giving one of them its own
            // cover means splitting this condition and placing the new branch before or instead of
            // it.
            defult = R.drawable.message_module_message_pir_alarm;
        } else if (BindDeviceType.magnetomerAlarm.name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_cover_openddoor;
        } else if (BindDeviceType.objectMoved.name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_cover_moving;
        } else if (BindDeviceType.sensorAbnormal.name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_cover_dismantle;
        } else if (BindDeviceType.openDoorAbnormal.name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_cover_maliciousopen;
        } else if (BindDeviceType.beOpenedDoor.name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_cover_open;
        } else if (BindDeviceType.pressTheDoor.name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_cover_visitors;
        } else if (BindDeviceType.urgencyAlarm.name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_cover_emergencyalarm;
        } else if (BindDeviceType.waterAlarm.name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_cover_waterimmersion;
        } else if (BindDeviceType.faultAlarm.name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_cover_fault;
        } else if (BindDeviceType.checkAlarm.name().equalsIgnoreCase(bindDeviceType)) {
            defult = R.drawable.message_module_message_cover_check;
        } else if(BindDeviceType.smokeAlarm.name().equalsIgnoreCase(bindDeviceType)){
            defult = R.drawable.message_module_message_cover_smoke;
        }
        return defult;
    }

    /**
     * Chooses a cover from both the alarm type and the device type. The alarm type only sets a
     * provisional PIR cover, and any recognised device type then replaces it. Example: alarmType
     * "lowPower" with deviceType equal to WM1's value first sets the PIR cover, then the device
     * chain sets the wm1 cover, and that is returned.
     */
    public static int getDeviceCover(String alarmType, String deviceType) {
        int defult = R.drawable.message_module_common_defaultcover_small;

        // This is a separate if, not part of the chain below. Its PIR cover therefore survives
        // only when deviceType matches none of the device branches, including when deviceType is
        // null.
        if (BindDeviceType.lowPower.name().equalsIgnoreCase(alarmType) || BindDeviceType.alarmPIR.name().equalsIgnoreCase(alarmType)
                || BindDeviceType.moveAlarm.name().equalsIgnoreCase(alarmType) || BindDeviceType.noMoveAlarm.name().equalsIgnoreCase(alarmType)) {
            defult = R.drawable.message_module_message_cover_pir;
        }
        // Each branch accepts either the model constant's getValue() string, compared
        // case-sensitively, or the paired alias constant's getValue() string, compared ignoring
        // case. The pairings are the same as in getDeviceTypeAlias, except that WR1 has no branch
        // here and falls through to the earlier result.
        if (DeviceInfo2.DeviceType.WD1.getValue().equals(deviceType)||DeviceInfo2.DeviceType.MAGNETOMER.getValue().equalsIgnoreCase(deviceType)) {
            defult = R.drawable.message_module_message_cover_wd1;
        } else if (DeviceInfo2.DeviceType.WM1.getValue().equals(deviceType)||DeviceInfo2.DeviceType.MOBILESENSOR.getValue().equalsIgnoreCase(deviceType)) {
            defult = R.drawable.message_module_message_cover_wm1;
        } else if (DeviceInfo2.DeviceType.WP2.getValue().equals(deviceType)|| DeviceInfo2.DeviceType.DEFENCE.getValue().equalsIgnoreCase(deviceType)) {
            defult = R.drawable.message_module_message_cover_wp2;
        } else if (DeviceInfo2.DeviceType.WP3.getValue().equals(deviceType)||DeviceInfo2.DeviceType.CURTAINSENSOR.getValue().equalsIgnoreCase(deviceType)) {
            defult = R.drawable.message_module_message_cover_wp3;
        } else if (DeviceInfo2.DeviceType.WE1.getValue().equals(deviceType)||DeviceInfo2.DeviceType.URGENCYBUTTON.getValue().equalsIgnoreCase(deviceType)) {
            defult = R.drawable.message_module_message_cover_we1;
        } else if (DeviceInfo2.DeviceType.LOCK.getValue().equals(deviceType)||DeviceInfo2.DeviceType.SMARLOCK.getValue().equalsIgnoreCase(deviceType)) {
            defult = R.drawable.message_module_message_cover_lock;
        }else if (DeviceInfo2.DeviceType.WL1.getValue().equals(deviceType)||DeviceInfo2.DeviceType.WATERDETECTOR.getValue().equalsIgnoreCase(deviceType)) {
            defult = R.drawable.message_module_message_cover_wl1;
        }else if (DeviceInfo2.DeviceType.WS1.getValue().equals(deviceType)||DeviceInfo2.DeviceType.SMOKEDETECTOR.getValue().equalsIgnoreCase(deviceType)) {
            defult = R.drawable.message_module_message_cover_ws1;
        }
        return defult;
    }

    /**
     * Prefers the title stored on the entity. TextUtils.isEmpty treats both null and "" as
     * missing, and only then is the title derived from the entity's type through getAlarmTitle. A
     * null context or entity returns the literal "error" instead of null.
     */
    public static String getMessageTitle(Context context, MessageEntity alarmMsg) {
        String ret = "error";
        if (context != null && alarmMsg != null) {
            ret = alarmMsg.getTitle();
            if (TextUtils.isEmpty(ret)) {
                ret = getAlarmTitle(context, alarmMsg.getType());
            }
        }
        return ret;
    }

    /**
     * Unlike the MessageEntity overload, this never reads a stored title. The result always comes
     * from getAlarmTitle on the message type, or is "error" when either argument is null.
     */
    public static String getMessageTitle(Context context, AlarmMessage alarmMsg) {
        String ret = "error";
        if (context != null && alarmMsg != null) {
            ret = getAlarmTitle(context, alarmMsg.getType());
        }
        return ret;
    }

    /**
     * Turns a type name into a localized title. "error" is returned only for a null context; a
     * null or unrecognised type gives the localized unknown title instead.
     */
    public static String getAlarmTitle(Context context, String type) {

        String ret = "error";
        if (context == null) {
            return ret;
        }
        // Set before the chain so that any type without a branch, for example unknownAlarm or
        // systemMessage, shows the unknown title instead of "error".
        ret = context.getString(R.string.message_module_message_title_unknown);
        if (BindDeviceType.alarmPIR.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_pir);
        } else if (BindDeviceType.videoMotion.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_di);
        } else if (BindDeviceType.lowPower.name().equalsIgnoreCase(type) || BindDeviceType.wireLessDevLowPower.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_low_power);
        } else if (BindDeviceType.moveAlarm.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_move);
        } else if (BindDeviceType.noMoveAlarm.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_longtime_no_move);
        } else if (BindDeviceType.noZigbeeAir.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_longtime_no_zb_pair);
        } else if (BindDeviceType.magnetomerAlarm.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_door);
        } else if (BindDeviceType.objectMoved.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_moving);
        } else if (BindDeviceType.sensorAbnormal.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_tamper);
        } else if (BindDeviceType.human.name().equalsIgnoreCase(type)) {
            // The two strings are joined with no separator between them. The result is the
            // video-motion title directly followed by the header-detect string.
            ret = context.getString(R.string.message_module_message_title_di) + context
                    .getString(R.string.message_module_message_title_header_detect);
        } else if (BindDeviceType.openDoorAbnormal.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_open_door_maliciously);
        } else if (BindDeviceType.beOpenedDoor.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_open_door);
        } else if (BindDeviceType.pressTheDoor.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_new_visitor);
        } else if (BindDeviceType.urgencyAlarm.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_emergency_button);
        } else if (BindDeviceType.waterAlarm.name().equalsIgnoreCase(type)) {
            // This resource differs from the one getNotificationTexts uses for waterAlarm, and the
            // same holds for checkAlarm and smokeAlarm. Changing the list title here leaves the
            // notification wording unchanged.
            ret = context.getString(R.string.message_module_message_flooding_title);
        } else if (BindDeviceType.faultAlarm.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_title_equipment_fault);
        } else if (BindDeviceType.checkAlarm.name().equalsIgnoreCase(type)) {
            ret = context.getString(R.string.message_module_message_alarm_check_title);
        } else if (BindDeviceType.smokeAlarm.name().equalsIgnoreCase(type)){
            ret = context.getString(R.string.message_module_message_smoke_title);
        } else if(BindDeviceType.cloudStorageStrategyExpire.name().equalsIgnoreCase(type)){
            ret = context.getString(R.string.message_module_message_cloud_package_expiration);
        }else if(BindDeviceType.deviceShare.name().equalsIgnoreCase(type)){
            ret = context.getString(R.string.message_module_message_title_device_share);
        }
        return ret;
    }

    /**
     * Returns the event key that announces a new message of the given type, or "" when nothing
     * matches. The category from MessageHelper.getMessageType is tested first. A type it
     * classifies as GeneralAlarmMessage or UserPushMessage gets the alarm or personal key before
     * the direct name checks for systemMessage, message and unbindDevice are reached.
     */
    public static String getEventKey(String type) {
        String ret = "";
        MessageCategory.MessageType kind = MessageHelper.getMessageType(type);
        // For constants of the same enum, comparing ordinals gives the same result as comparing
        // the constants. kind may be null and is checked before ordinal() is called.
        if (kind != null && kind.ordinal() == MessageCategory.MessageType.GeneralAlarmMessage.ordinal()) {
            ret = "event_message_new_alarm_message";
        } else if (kind != null && kind.ordinal() == MessageCategory.MessageType.UserPushMessage.ordinal()) {
            ret = "event_message_new_personal_message";
        } else if (BindDeviceType.systemMessage.name().equalsIgnoreCase(type)) {
            ret = "event_message_new_system_message";
        } else if (BindDeviceType.message.name().equalsIgnoreCase(type)) {
            ret = "event_message_new_video_message";
        } else if (BindDeviceType.unbindDevice.name().equalsIgnoreCase(type)) {
            ret = "event_message_new_unbind_message";
        }
        return ret;
    }

    /**
     * @param content the raw JSON message
     * @return String[0] is the title, and String[1] is the content
     */
    public static String[] getNotificationTexts(Context context, String content) {
        // Always yields a two-element array, title first and subtitle second. With a null context
        // both entries are "" and the JSON is never parsed.
        String[] ret;
        if (context == null) {
            ret = new String[]{"", ""};
        } else {
            // These are the defaults: empty title, localized unknown subtitle and type
            // unknownAlarm. If parsing fails before the type is read, they persist, so the
            // unknownAlarm branch later produces " " plus the unknown text, with a leading space
            // because the device name is still empty.
            String titlestr = "";
            String subTest = context.getString(R.string.message_module_message_title_unknown);
            String type = BindDeviceType.unknownAlarm.name();
            MessageJsonWrapper alarm = null;
            // type and titlestr are only replaced after build and the getters before them succeed.
            // If build itself throws, alarm stays null and type stays unknownAlarm.
            try {
                alarm = new MessageJsonWrapper.MessageJsonBuilder(content).build();
                alarm.getType();
                // The notification type comes from getMsgType. The device name parsed here becomes
                // the title in most branches and the prefix of the subtitle.
                type = alarm.getMsgType();
                titlestr = alarm.getDeviceName();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For most alarm types the title is the device name and the subtitle repeats it,
            // followed by a space and the localized event title. For example, a device name "Hall"
            // with type alarmPIR gives {"Hall", "Hall " + PIR title}.
            if (BindDeviceType.alarmPIR.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_pir);
            } else if (BindDeviceType.videoMotion.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_di);
            } else if (BindDeviceType.unknownAlarm.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_unknown);
            } else if (BindDeviceType.lowPower.name().equalsIgnoreCase(type) || BindDeviceType.wireLessDevLowPower.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_low_power);
            } else if (BindDeviceType.moveAlarm.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_move);
            } else if (BindDeviceType.noMoveAlarm.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_longtime_no_move);
            } else if (BindDeviceType.noZigbeeAir.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_longtime_no_zb_pair);
            } else if (BindDeviceType.magnetomerAlarm.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_door);
            } else if (BindDeviceType.objectMoved.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_moving);
            } else if (BindDeviceType.sensorAbnormal.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_tamper);
            } else if (BindDeviceType.openDoorAbnormal.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_open_door_maliciously);
            } else if (BindDeviceType.beOpenedDoor.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_open_door);
            } else if (BindDeviceType.pressTheDoor.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_new_visitor);
            } else if (BindDeviceType.urgencyAlarm.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_emergency_button);
            } else if(BindDeviceType.cloudStorageStrategyExpire.name().equalsIgnoreCase(type)){
                subTest = titlestr + " " + context.getString(R.string.message_module_message_cloud_package_expiration);
            } else if(BindDeviceType.deviceShare.name().equalsIgnoreCase(type)){
                // Share and authorize notices drop the device name. Both entries become fixed
                // strings, with the personal-news title as the notification title.
                subTest = context.getString(R.string.message_module_friend_message_share_title);
                titlestr = context.getString(R.string.message_module_message_center_personal_news_title);
            }else if(BindDeviceType.deviceAuthorize.name().equalsIgnoreCase(type)){
                subTest = context.getString(R.string.message_module_friend_message_author_title);
                titlestr = context.getString(R.string.message_module_message_center_personal_news_title);
            }else if (BindDeviceType.human.name().equalsIgnoreCase(type)) {
                // As in getAlarmTitle, the video-motion and header-detect strings are joined
                // without a space, but here the device name and a space come first.
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_di) + context
                        .getString(R.string.message_module_message_title_header_detect);
            } else if (BindDeviceType.waterAlarm.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_flooding);
            } else if (BindDeviceType.faultAlarm.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_equipment_fault);
            } else if (BindDeviceType.checkAlarm.name().equalsIgnoreCase(type)) {
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_alarm_check);
            } else if(BindDeviceType.smokeAlarm.name().equalsIgnoreCase(type)){
                subTest = titlestr + " " + context.getString(R.string.message_module_message_title_smoke);
            } else if (BindDeviceType.message.name().equalsIgnoreCase(type)) {
                // The title is replaced before the try block. If reading the device name throws,
                // the title is already the video-message title while the subtitle stays the
                // unknown text. The formatted resource takes the device name as its only argument.
                titlestr = context.getString(R.string.message_module_message_center_video_message_title);
                try {
                    if(null!=alarm){
                        subTest = context.getString(R.string.message_module_message_video_item_title, alarm.getDeviceName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (BindDeviceType.unbindDevice.name().equalsIgnoreCase(type)) {
                // The unbind notice uses fixed strings for both entries and ignores the parsed
                // device name.
                titlestr = context.getString(R.string.message_module_message_title_unbind_message);
                subTest = context.getString(R.string.message_module_message_content_unbind_message);
            }else if(BindDeviceType.transferDeviceNotifyFriend.name().equalsIgnoreCase(type)){
                // The transfer notice is the only branch that formats its subtitle with the user
                // name from the JSON instead of the device name.
                titlestr =context.getString(R.string.message_module_message_center_personal_news_title);
                try {
                    if(null!=alarm){
                        subTest =context.getString(R.string.message_module_message_title_device_transfer_from,alarm.getUsername());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(BindDeviceType.shareStrategyDueExpire.name().equalsIgnoreCase(type)){
                // shareStrategyDueExpire, shareStrategyAlreadyExpire and
                // shareStrategyNumLessDueClear all format the same shared-package-expiration
                // resource with the device name. shareStrategyExpireAlreadyClear uses the
                // empty-shared-relationships resource instead.
                titlestr = context.getString(R.string.message_module_message_center_personal_news_title);
                try {
                    if(null!=alarm){
                        subTest = context.getString(R.string.message_module_message_title_shared_package_expiration, alarm.getDeviceName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (BindDeviceType.shareStrategyExpireAlreadyClear.name().equalsIgnoreCase(type)){
                titlestr = context.getString(R.string.message_module_message_center_personal_news_title);
                try {
                    if(null!=alarm){
                        subTest = context.getString(R.string.message_module_message_title_empty_shared_relationships, alarm.getDeviceName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(BindDeviceType.shareStrategyAlreadyExpire.name().equalsIgnoreCase(type)){
                titlestr = context.getString(R.string.message_module_message_center_personal_news_title);
                try {
                    if(null!=alarm){
                        subTest = context.getString(R.string.message_module_message_title_shared_package_expiration, alarm.getDeviceName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(BindDeviceType.shareStrategyNumLessDueClear.name().equalsIgnoreCase(type)){
                titlestr = context.getString(R.string.message_module_message_center_personal_news_title);
                try {
                    if(null!=alarm){
                        subTest = context.getString(R.string.message_module_message_title_shared_package_expiration, alarm.getDeviceName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }             
            }else if(BindDeviceType.offlineNotify.name().equalsIgnoreCase(type)
            		|| BindDeviceType.onlineNotify.name().equalsIgnoreCase(type)){
            	// Offline and online notices share one branch and pick the resource inside it.
            	// Unlike the share branches, the title stays the parsed device name rather than
            	// the personal-news title.
            	if(null!=alarm){
	            	try {
	            		if (BindDeviceType.offlineNotify.name().equalsIgnoreCase(type)) {
	            			subTest = context.getString(R.string.message_module_message_device_offline, alarm.getDeviceName());
	            		}else{
	            			subTest = context.getString(R.string.message_module_message_device_online, alarm.getDeviceName());
	            		}
	            	} catch (JSONException e) {
	            		e.printStackTrace();
	            	}
            	}
            }
            // A type with no branch keeps the device name as the title and the plain unknown
            // subtitle, without the device-name prefix the unknownAlarm branch adds.
            ret = new String[]{titlestr, subTest};
        }
        return ret;
    }

    /**
     * Maps a model constant's enum name, in any case, to the name of its paired alias constant;
     * for example "wd1" gives "MAGNETOMER". A null, unmatched or already-alias input returns "".
     */
    public static String getDeviceTypeAlias(String deviceType){
        String alias = "";
        // This matches on name(), the enum identifier, whereas getDeviceCover matches on
        // getValue(). Callers must pass the identifier form here.
        if (DeviceInfo2.DeviceType.WD1.name().equalsIgnoreCase(deviceType)) {
            alias = DeviceInfo2.DeviceType.MAGNETOMER.name();
        } else if (DeviceInfo2.DeviceType.WP2.name().equalsIgnoreCase(deviceType)) {
            alias = DeviceInfo2.DeviceType.DEFENCE.name();
        }else if (DeviceInfo2.DeviceType.WP3.name().equalsIgnoreCase(deviceType)) {
            alias = DeviceInfo2.DeviceType.CURTAINSENSOR.name();
        }else if (DeviceInfo2.DeviceType.WM1.name().equalsIgnoreCase(deviceType)) {
            alias = DeviceInfo2.DeviceType.MOBILESENSOR.name();
        }else if (DeviceInfo2.DeviceType.WR1.name().equalsIgnoreCase(deviceType)) {
            alias = DeviceInfo2.DeviceType.MOBILESENSOR.name();
        } else if (DeviceInfo2.DeviceType.WE1.name().equalsIgnoreCase(deviceType)) {
            alias = DeviceInfo2.DeviceType.URGENCYBUTTON.name();
        }else if(DeviceInfo2.DeviceType.LOCK.name().equalsIgnoreCase(deviceType)){
            alias = DeviceInfo2.DeviceType.SMARLOCK.name();
        }else if(DeviceInfo2.DeviceType.WL1.name().equalsIgnoreCase(deviceType)){
            alias = DeviceInfo2.DeviceType.WATERDETECTOR.name();
        }else if(DeviceInfo2.DeviceType.WS1.name().equalsIgnoreCase(deviceType)){
            alias = DeviceInfo2.DeviceType.SMOKEDETECTOR.name();
        }
        return alias;
    }

}
