/*
 * Singleton facade over AlarmMessageDao that converts stored ApAlarmMessage rows into
 * MessageEntity objects and back. Reads go through the DAO and then toEntity or toEntities. Writes
 * such as updateDayFlags convert first with toDbEntities. getInstance builds the single instance
 * lazily from the application context supplied by ProviderFactory. reset drops it, so the next
 * getInstance creates a new manager and DAO. The delete methods build their own ORMLite delete
 * statements on the DAO's underlying Dao.
 */
package com.mm.android.messagemodule.alarm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.mm.android.mobilecommon.db.BaseManager;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlarmMessageManager extends BaseManager<ApAlarmMessage, MessageEntity> {
    /**
     * volatile makes the instance written inside the lock visible to threads that read it without
     * locking.
     */
    private static volatile AlarmMessageManager instance;
    AlarmMessageDao dao;
    private AlarmMessageManager(Context context) {
        this.dao = new AlarmMessageDao(context);
    }

    /**
     * Null maps to null. The integer hasLinkage and checked columns become a boolean and a read
     * status, with 1 as the only value taken as true or Readed.
     */
    private MessageEntity toEntity(ApAlarmMessage message) {
        MessageEntity entity;
        if(message == null) {
            entity = null;
        } else {
            entity = new MessageEntity();
            entity.setAccessoryGatewayId(message.getAccessoryGatewayId());
            entity.setApType(message.getApType());
            entity.setHasLinkage(message.getHasLinkage() == 1);
            entity.setAlarmDeviceId(message.getAlarmDeviceId());
            entity.setAlarmMessageId(message.getAlarmMessageId());
            entity.setAlarmTime(message.getAlarmTime());
            entity.setAlarmTypeStr(message.getAlarmTypeStr());
            MessageCategory.ReadStatus readStatus;
            if(message.getChecked() == 1) {
                readStatus = MessageCategory.ReadStatus.Readed;
            } else {
                readStatus = MessageCategory.ReadStatus.Unread;
            }

            entity.setReadStatus(readStatus);
            entity.setQueryFlag(message.getQueryFlag());
        }

        return entity;
    }

    private ApAlarmMessage toDbEntity(MessageEntity entity) {
        ApAlarmMessage message;
        if(entity == null) {
            message = null;
        } else {
            message = new ApAlarmMessage();
            message.setAccessoryGatewayId(entity.getAccessoryGatewayId());
            message.setApType(entity.getApType());
            // Booleans and read status go back to 1 or 0, mirroring toEntity so a round trip keeps
            // these fields.
            boolean hasLinkage = entity.hasLinkage();
            int linkage = 1;
            if(!hasLinkage) {
                linkage = 0;
            }

            message.setHasLinkage(linkage);
            message.setAlarmDeviceId(entity.getAlarmDeviceId());
            message.setAlarmMessageId(entity.getAlarmMessageId());
            message.setAlarmTime(entity.getAlarmTime());
            message.setAlarmTypeStr(entity.getAlarmTypeStr());
            int checked;
            if(entity.getReadStatus() == MessageCategory.ReadStatus.Readed) {
                checked = 1;
            } else {
                checked = 0;
            }

            message.setChecked(checked);
            message.setQueryFlag(entity.getQueryFlag());
        }

        return message;
    }

    public static AlarmMessageManager getInstance() {
        // The second check inside the lock stops two threads that both saw null from each building
        // a manager.
        if(instance == null) {
            synchronized(AlarmMessageManager.class) {
                if(instance == null) {
                    instance = new AlarmMessageManager(ProviderFactory.getAppProvider().getAppContext());
                }
            }
        }

        return instance;
    }

    public MessageEntity getMessage(long messageId) {
        ApAlarmMessage message = this.dao.queryById(messageId);
        return this.toEntity(message);
    }

    public List<MessageEntity> getMessages(String gatewayId, String deviceId, long startTime, long endTime) {
        List<ApAlarmMessage> messages = this.dao.queryMessages(gatewayId, deviceId, startTime, endTime);
        // An empty list from the DAO gives an empty result.
        return this.toEntities(messages);
    }

    @Override
    public void saveAll(List<ApAlarmMessage> entities) {
        // createOrUpdate inserts new rows and overwrites rows whose id already exists. A null list
        // throws here.
        for (int i = 0; i < entities.size(); i++) {
            ApAlarmMessage entity = entities.get(i);
            dao.saveOrUpdate(entity);
        }
    }

    public boolean updateQueryFlag(long messageId, int queryFlag) {
        return this.dao.updateQueryFlag(messageId, queryFlag);
    }

    public MessageEntity getLatestMessage(String gatewayId, String deviceId,
            long startTime, long endTime) {
        // Returns the newest row flagged 2 or 3 in the window, converted, or null when there is
        // none.
        ApAlarmMessage apAlarmMessage = this.dao.queryPending(gatewayId, deviceId, startTime, endTime);
        return this.toEntity(apAlarmMessage);
    }

    @Override
    public List<ApAlarmMessage> queryAll() {
        return dao.queryAll();
    }

    @Override
    public List<MessageEntity> toEntities(List<ApAlarmMessage> entities) {
        List<MessageEntity> messageEntities = new ArrayList<>();
        // Each null row becomes a null entry, so the output keeps the size and order of the input.
        for (ApAlarmMessage dbEntity : entities) {
            MessageEntity entity = toEntity(dbEntity);
            messageEntities.add(entity);
        }
        return messageEntities;
    }

    @Override
    public List<ApAlarmMessage> toDbEntities(List<MessageEntity> entities) {
        List<ApAlarmMessage> dbEntities = new ArrayList<>();
        for (MessageEntity entity : entities) {
            ApAlarmMessage dbEntity = toDbEntity(entity);
            dbEntities.add(dbEntity);
        }
        return dbEntities;
    }

    @Override
    public void clear() {
        // Removes every row of the table, not only those of one device.
        dao.clearTable(ApAlarmMessage.class);
    }

    /**
     * Deletes the device and channel rows whose alarmTime lies in the closed range. Failures are
     * printed, not thrown.
     */
    public void deleteInRange(String deviceId, String channelId, long startTime, long endTime) {
        try {
            Dao<ApAlarmMessage, Integer> dao = this.dao.getDao();
            DeleteBuilder<ApAlarmMessage, Integer> builder = dao.deleteBuilder();
            builder.where().eq("alarmDeviceId", deviceId)
                    .and().eq("alarmChannelId", channelId)
                    .and().ge("alarmTime", startTime)
                    .and().le("alarmTime", endTime);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Only the static reference is cleared. Managers already held elsewhere keep working with
        // their own DAO.
        AlarmMessageManager.instance = null;
    }

    public void updateDayFlags(List<MessageEntity> entities) {
        // Converting first lets the DAO save the rows and then reflag the newest row of the first
        // message's day.
        this.dao.updateFlagsForDay(toDbEntities(entities));
    }

    public void deleteMessages(List<MessageEntity> messages) {
        // Each message gets its own delete matching gateway, device and message id. A failure on
        // one is printed and the loop moves on.
        for (MessageEntity message : messages) {
            try {
                Dao<ApAlarmMessage, Integer> dao = this.dao.getDao();
                DeleteBuilder<ApAlarmMessage, Integer> builder = dao.deleteBuilder();
                builder.where().eq("accessoryGatewayId", message.getAccessoryGatewayId())
                        .and().eq("alarmDeviceId", message.getAlarmDeviceId())
                        .and().eq("alarmMessageId", message.getAlarmMessageId());
                builder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void markAllRead(List<Long> messageIds) {
        // One update runs per id. A null element throws when unboxed.
        for (Long id : messageIds) {
            dao.markAsRead(id.longValue());
        }
    }
}
