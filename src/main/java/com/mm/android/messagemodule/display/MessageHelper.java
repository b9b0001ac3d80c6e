/*
 * Static helpers for the message module's notifications and flags, sharing three static maps and a
 * counter across all callers. Notification IDs come from nextId, which prefers IDs returned
 * through addPendingId and otherwise cycles 1 to 10; clearNotifications cancels all notifications
 * and forgets pending IDs. A set of shown message types is kept by addType, removeType, clearTypes
 * and getTypeCount, while shouldShow and saveTime compare and store per-type timestamps in
 * preferences. Other helpers map push type strings to message categories, set and clear the two
 * low flag bits of a MessageEntity, and mark a message read, then announce the unread change on
 * the EventBus.
 */
package com.mm.android.messagemodule.display;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.messagemodule.handler.BaseMessagePresenter;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.eventbus.event.message.MessageCenterEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * a helper class for message functionalities
 */
public class MessageHelper {
    /**
     * Last notification ID handed out. It is kept between calls so the plain cycle continues from
     * it, and it is overwritten when a pending ID is reused, e.g. after reusing 4 the next plain
     * call gives 5.
     */
    private static int sequence = 0;
    /**
     * IDs returned for reuse, each stored as both key and value, so nextId can read an entry's
     * value and then remove it by that same number.
     */
    private static Map<Integer, Integer> pendingIds = new HashMap<>();
    /**
     * Names of message types marked as shown, mapped to a constant 1. Only the key set matters, so
     * adding a type twice still counts once.
     */
    private static Map<String, Integer> shownTypes = new HashMap<>();

    /**
     * generate and retrieve next ID for message notification:
     * reuses a pending ID if any, otherwise cycles through 1..10
     */
    public static int nextId() {
        int ret = 0;
        if (pendingIds != null && pendingIds.size() != 0) {
            Set<Map.Entry<Integer, Integer>> entries = pendingIds.entrySet();
            // The loop keeps overwriting sequence, so it ends holding the value of the last entry
            // in the map's iteration order; that ID is the one reused and removed.
            for (Map.Entry<Integer, Integer> entry: entries) {
                sequence = entry.getValue();
            }
            pendingIds.remove(sequence);
            ret = sequence;
        } else {
            // Without pending IDs the counter wraps: at 10 it resets to 0 and the increment below
            // yields 1, so IDs run 1, 2, ..., 10, 1 again.
            if (sequence >= 10) {
                sequence = 0;
            }
            sequence++;
            ret = sequence;
        }
        return ret;
    }

    /**
     * Matches the push type name case-insensitively against fixed groups of BindDeviceType names.
     * Sharing and strategy notices become UserPushMessage, systemMessage becomes SystemMessage,
     * message becomes VideoMessage, and the alarm and call events become GeneralAlarmMessage. Any
     * other string, including null, returns null, because equalsIgnoreCase(null) is false.
     */
    public static MessageCategory.MessageType getMessageType(String msgType) {
        MessageCategory.MessageType type = null;
        if (BindDeviceType.cloudStorageStrategyExpire.name().equalsIgnoreCase(msgType)
                || BindDeviceType.deviceShare.name().equalsIgnoreCase(msgType)
                || BindDeviceType.deviceAuthorize.name().equalsIgnoreCase(msgType)
                || BindDeviceType.transferDeviceNotifyFriend.name().equalsIgnoreCase(msgType)
                || BindDeviceType.shareStrategyDueExpire.name().equalsIgnoreCase(msgType)
                || BindDeviceType.shareStrategyNumLessDueClear.name().equalsIgnoreCase(msgType)
                || BindDeviceType.shareStrategyExpireAlreadyClear.name().equalsIgnoreCase(msgType)
                || BindDeviceType.shareStrategyAlreadyExpire.name().equalsIgnoreCase(msgType)
                ){
            type = MessageCategory.MessageType.UserPushMessage;
        }else if(BindDeviceType.systemMessage.name().equalsIgnoreCase(msgType)){
            type = MessageCategory.MessageType.SystemMessage;
        } else if (BindDeviceType.message.name().equalsIgnoreCase(msgType)) {
            type = MessageCategory.MessageType.VideoMessage;
        } else if (BindDeviceType.alarmPIR.name().equalsIgnoreCase(msgType)
                || BindDeviceType.videoMotion.name().equalsIgnoreCase(msgType)
                || BindDeviceType.unknownAlarm.name().equalsIgnoreCase(msgType)
                || BindDeviceType.lowPower.name().equalsIgnoreCase(msgType)
                || BindDeviceType.wireLessDevLowPower.name().equalsIgnoreCase(msgType)
                || BindDeviceType.moveAlarm.name().equalsIgnoreCase(msgType)
                || BindDeviceType.noMoveAlarm.name().equalsIgnoreCase(msgType)
                || BindDeviceType.noZigbeeAir.name().equalsIgnoreCase(msgType)
                || BindDeviceType.magnetomerAlarm.name().equalsIgnoreCase(msgType)
                || BindDeviceType.objectMoved.name().equalsIgnoreCase(msgType)
                || BindDeviceType.sensorAbnormal.name().equalsIgnoreCase(msgType)
                || BindDeviceType.human.name().equalsIgnoreCase(msgType)
                || BindDeviceType.openDoorAbnormal.name().equalsIgnoreCase(msgType)
                || BindDeviceType.pressTheDoor.name().equalsIgnoreCase(msgType)
                || BindDeviceType.beOpenedDoor.name().equalsIgnoreCase(msgType)
                || BindDeviceType.urgencyAlarm.name().equalsIgnoreCase(msgType)
                || BindDeviceType.waterAlarm.name().equalsIgnoreCase(msgType)
                || BindDeviceType.faultAlarm.name().equalsIgnoreCase(msgType)
                || BindDeviceType.checkAlarm.name().equalsIgnoreCase(msgType)
                || BindDeviceType.smokeAlarm.name().equalsIgnoreCase(msgType)
                || BindDeviceType.alarmLocal.name().equalsIgnoreCase(msgType)
                || BindDeviceType.callBellEvent.name().equalsIgnoreCase(msgType)
                || BindDeviceType.callEvent.name().equalsIgnoreCase(msgType)
                || BindDeviceType.callNoAnswered.name().equalsIgnoreCase(msgType)) {
            type = MessageCategory.MessageType.GeneralAlarmMessage;
        }

        return type;
    }

    /**
     * Returns an ID for reuse by nextId; adding an ID that is already pending leaves a single
     * entry.
     */
    public static void addPendingId(int id) {
        if (pendingIds != null) {
            pendingIds.put(id, id);
        }
    }

    /**
     * Drops cached data for the channel, marks a message with the given id, device, channel and
     * time as read, then asks for the channel's message count. The empty presenter means the count
     * result is not handled here, and the unread-change event is posted right after the request is
     * issued, not after its answer arrives.
     */
    public static void saveMessage(long id, String deviceId, String channelId, long time) {
        ProviderFactory.getMessageProvider().deleteChannel(deviceId, channelId);

        MessageEntity mr = new MessageEntity();
        mr.setId(id);
        mr.setDeviceId(deviceId);
        mr.setChannelId(channelId);
        mr.setTime(time);
        ProviderFactory.getMessageProvider().markCachedMessageRead(mr);
        ProviderFactory.getMessageProvider().requestMessageCount(deviceId, channelId, new BaseMessagePresenter() {

            @Override
            public void onHandleMessage(Message message) {
            }
        });

        //post an unread-change event
        EventBus.getDefault().post(new MessageCenterEvent("event_message_unread_change"));
    }

    /**
     * A null context does nothing. Otherwise every notification of the app is cancelled and the
     * pending IDs are forgotten, so nextId goes back to its plain cycle from the last sequence
     * value.
     */
    public static void clearNotifications(Context context) {
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            pendingIds.clear();
        }
    }

    /**
     * Clears flag bit 0x01 only and leaves the others as they are, so flags 3 becomes 2; a null
     * entity is ignored.
     */
    public static void clearBit1(MessageEntity mr){
        if (mr!=null){
            mr.setFlags(mr.getFlags() & ~0X01);
        }
    }

    /**
     * Records the type name as shown; null is ignored, and the map is recreated if it is null.
     */
    public static void addType(MessageCategory.MessageType type){
        if(type!=null){
            if (shownTypes==null){
                shownTypes=new HashMap<>();
            }
            shownTypes.put(type.name(),1);
        }
    }

    /**
     * Compares time with the value stored under the type key. For NiceDay the result is true only
     * when the stored time is later than the given one; for every other type it is true only when
     * the given time is strictly newer. For example, stored 100 and time 150 gives true for other
     * types and false for NiceDay, and equal times give false in both cases.
     */
    public static boolean shouldShow(String type,long time,Context context){
        long lastTime= PreferenceHelper.getInstance(context).getLong(type);
        boolean result;
        if (TextUtils.equals(type,MessageCategory.MessageType.NiceDay.name())){
            result=lastTime>time?true:false;
        }else {
            result=time>lastTime?true:false;
        }
        return result;
    }

    /**
     * Counts the distinct type names recorded by addType and not yet removed; it is 0 when the map
     * is null.
     */
    public static int getTypeCount(){
        return shownTypes==null?0:shownTypes.size();
    }

    /**
     * Clears flag bit 0x02, so flags 3 becomes 1; null is ignored.
     */
    public static void clearBit2(MessageEntity mr){
        if (mr!=null){
            mr.setFlags(mr.getFlags() & ~0X02);
        }
    }

    /**
     * Forgets a shown type by name; a null type or a null map does nothing.
     */
    public static void removeType(MessageCategory.MessageType type){
        if(type!=null&&shownTypes!=null){
            shownTypes.remove(type.name());
        }
    }

    /**
     * Stores a timestamp under the key that shouldShow later reads back for the same type name.
     */
    public static void saveTime(String key,long time,Context context){
        PreferenceHelper.getInstance(context).putLong(key,time);
    }

    public static void clearTypes(){
        if (shownTypes!=null){
            shownTypes.clear();
        }
    }

    /**
     * Sets flag bit 0x02 without touching the others, so flags 1 becomes 3.
     */
    public static void setBit2(MessageEntity mr){
        if (mr!=null){
            mr.setFlags(mr.getFlags() | 0X02);
        }
    }

    /**
     * Sets flag bit 0x01, so flags 2 becomes 3; setting it twice has no further effect.
     */
    public static void setBit1(MessageEntity mr){
        if (mr!=null){
            mr.setFlags(mr.getFlags() | 0X01);
        }
    }
}
