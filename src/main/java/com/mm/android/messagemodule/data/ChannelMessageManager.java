/*
 * Wraps a ChannelAlarmMessageDao in one process-wide instance, converting rows to MessageEntity
 * objects on reads and back on writes that take entities. Queries, flag updates and range deletes
 * go straight to the DAO. deleteMessages alone builds its own ORMLite delete per message, and the
 * BaseManager methods at the end take rows directly.
 */
package com.mm.android.messagemodule.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.mm.android.messagemodule.alarm.ChannelAlarmMessageDao;
import com.mm.android.mobilecommon.db.BaseManager;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.MessageEntity;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that maps ChannelAlarmMessage rows (alarm messages of a device channel)
 * to MessageEntity objects and back. The channel counterpart of AlarmMessageManager.
 */
public class ChannelMessageManager extends BaseManager<ChannelAlarmMessage, MessageEntity> {
    /**
     * This field is volatile so that the unlocked first check in getInstance sees a fully built
     * manager.
     */
    private static volatile ChannelMessageManager instance;
    /**
     * Set once in the constructor; every query and write in this class goes through it.
     */
    ChannelAlarmMessageDao dao;

    private ChannelMessageManager(Context context) {
        this.dao = new ChannelAlarmMessageDao(context);
    }

    /**
     * Builds the manager from the application context on first use; the lock and second check stop
     * two threads from each building one.
     */
    public static ChannelMessageManager getInstance() {
        if (instance == null) {
            synchronized (ChannelMessageManager.class) {
                if (instance == null) {
                    instance = new ChannelMessageManager(ProviderFactory.getAppProvider().getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Null maps to null. checked 1 becomes Readed, any other value Unread.
     */
    private MessageEntity toEntity(ChannelAlarmMessage message) {
        if (message == null) {
            return null;
        }
        MessageEntity entity = new MessageEntity();
        entity.setDeviceId(message.getAlarmDeviceId());
        entity.setChannelId(message.getAlarmChannelId());
        entity.setAlarmMessageId(message.getAlarmMessageId());
        entity.setAlarmTime(message.getAlarmTime());
        entity.setAlarmTypeStr(message.getAlarmTypeStr());
        // E.g. checked 0 and checked 2 both read as Unread, so a later toDbEntity writes either
        // back as 0.
        entity.setReadStatus(message.getChecked() == 1
                ? MessageCategory.ReadStatus.Readed : MessageCategory.ReadStatus.Unread);
        entity.setQueryFlag(message.getQueryFlag());
        return entity;
    }

    /**
     * Inverse of toEntity: Readed becomes checked 1, everything else 0.
     */
    private ChannelAlarmMessage toDbEntity(MessageEntity entity) {
        if (entity == null) {
            return null;
        }
        ChannelAlarmMessage message = new ChannelAlarmMessage();
        message.setAlarmDeviceId(entity.getDeviceId());
        message.setAlarmChannelId(entity.getChannelId());
        message.setAlarmMessageId(entity.getAlarmMessageId());
        message.setAlarmTime(entity.getAlarmTime());
        message.setAlarmTypeStr(entity.getAlarmTypeStr());
        message.setChecked(entity.getReadStatus() == MessageCategory.ReadStatus.Readed ? 1 : 0);
        message.setQueryFlag(entity.getQueryFlag());
        return message;
    }

    public MessageEntity getMessage(long messageId) {
        // If the DAO returns null, so does this method.
        return toEntity(dao.queryById(messageId));
    }

    public List<MessageEntity> getMessages(String deviceId, String channelId, long startTime, long endTime) {
        return toEntities(dao.queryMessages(deviceId, channelId, startTime, endTime));
    }

    /**
     * Returns whatever single row dao.queryPending picks for the channel and time range, mapped to
     * an entity; null stays null.
     */
    public MessageEntity getLatestMessage(String deviceId, String channelId, long startTime, long endTime) {
        return toEntity(dao.queryPending(deviceId, channelId, startTime, endTime));
    }

    public boolean updateQueryFlag(long messageId, int queryFlag) {
        return dao.updateQueryFlag(messageId, queryFlag);
    }

    public void updateDayFlags(List<MessageEntity> entities) {
        // Entities are turned into rows first, and a null entity becomes a null row in the list
        // passed on.
        dao.updateFlagsForDay(toDbEntities(entities));
    }

    public void markAllRead(List<Long> messageIds) {
        for (Long id : messageIds) {
            // Unboxing means a null id in the list throws NullPointerException and stops the loop;
            // ids before it are already marked.
            dao.markAsRead(id.longValue());
        }
    }

    public void deleteInRange(String deviceId, String channelId, long startTime, long endTime) {
        dao.deleteInRange(deviceId, channelId, startTime, endTime);
    }

    /**
     * One delete per message, matched on device, channel and message id. A failing delete skips
     * only that message.
     */
    public void deleteMessages(List<MessageEntity> messages) {
        for (MessageEntity message : messages) {
            try {
                // A fresh builder is made for each message, since a DeleteBuilder keeps its where
                // clause.
                Dao<ChannelAlarmMessage, Integer> channelDao = dao.getDao();
                DeleteBuilder<ChannelAlarmMessage, Integer> builder = channelDao.deleteBuilder();
                // SelectArg passes each value as a bound argument, so ids are compared as given
                // rather than written into the SQL text.
                builder.where().eq("alarmDeviceId", new SelectArg(message.getDeviceId()))
                        .and().eq("alarmChannelId", new SelectArg(message.getChannelId()))
                        .and().eq("alarmMessageId", new SelectArg(message.getAlarmMessageId()));
                builder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /** Drops the shared instance; the next getInstance builds a new manager and DAO. */
    public void reset() {
        // A manager already held by a caller keeps working; only the next getInstance call builds
        // a new one.
        ChannelMessageManager.instance = null;
    }

    /**
     * Rows are saved as given, one saveOrUpdate each, with no entity conversion.
     */
    @Override
    public void saveAll(List<ChannelAlarmMessage> entities) {
        for (ChannelAlarmMessage entity : entities) {
            dao.saveOrUpdate(entity);
        }
    }

    @Override
    public List<ChannelAlarmMessage> queryAll() {
        return dao.queryAll();
    }

    /**
     * Keeps order and size: each row, a null one included, gives one entity.
     */
    @Override
    public List<MessageEntity> toEntities(List<ChannelAlarmMessage> entities) {
        List<MessageEntity> messageEntities = new ArrayList<>();
        for (ChannelAlarmMessage dbEntity : entities) {
            messageEntities.add(toEntity(dbEntity));
        }
        return messageEntities;
    }

    @Override
    public List<ChannelAlarmMessage> toDbEntities(List<MessageEntity> entities) {
        List<ChannelAlarmMessage> dbEntities = new ArrayList<>();
        for (MessageEntity entity : entities) {
            dbEntities.add(toDbEntity(entity));
        }
        return dbEntities;
    }

    /**
     * Empties the whole channel alarm table through the DAO, for every device and channel.
     */
    @Override
    public void clear() {
        dao.clearTable(ChannelAlarmMessage.class);
    }
}
