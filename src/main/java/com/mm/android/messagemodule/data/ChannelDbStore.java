/*
 * Persists the channel list as one ChannelLatestMessage row per channel, copying AlarmMessage
 * fields to a row and back. Every write first finds its row by parsing the channel key into device
 * id, channel id and numeric kind. A key that does not parse matches no row, so that write is
 * skipped. One shared instance is built lazily on the application context, and its writing methods
 * are synchronized on it. observeAll reads the whole table anew for each subscriber.
 */
package com.mm.android.messagemodule.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.messagemodule.alarm.BaseDao;
import com.mm.android.mobilecommon.entity.message.AlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * The channel list kept in the database (table of ChannelLatestMessage rows, one per channel key
 * "deviceId$channelId$channelKind", as in ChannelCache), so it survives a restart. SQL errors are
 * only printed.
 */
public class ChannelDbStore extends BaseDao<ChannelLatestMessage> {
    /**
     * This field is volatile so that a thread skipping the lock in getInstance still sees a fully
     * built store.
     */
    private static volatile ChannelDbStore instance;

    private ChannelDbStore(Context context) {
        super(context);
    }

    /**
     * Double-checked: the lock is taken only while no instance exists, and the second check stops
     * two racing threads from each building one.
     */
    public static ChannelDbStore getInstance() {
        if (instance == null) {
            synchronized (ChannelDbStore.class) {
                if (instance == null) {
                    instance = new ChannelDbStore(ProviderFactory.getAppProvider().getAppContext());
                }
            }
        }
        return instance;
    }

    @Override
    public Dao<ChannelLatestMessage, Integer> getDao() throws SQLException {
        return this.dbHelper.getDao(ChannelLatestMessage.class);
    }

    /**
     * toRow and toMessage copy the same ten fields in opposite directions.
     */
    private static ChannelLatestMessage toRow(AlarmMessage message) {
        ChannelLatestMessage row = new ChannelLatestMessage();
        row.setDeviceId(message.getDeviceId());
        row.setChannelId(message.getChannelId());
        row.setAlarmId(message.getId());
        row.setName(message.getName());
        row.setType(message.getType());
        row.setUnread(message.getUnreadCount());
        row.setTime(message.getTime());
        row.setThumbUrl(message.getThumbUrl());
        row.setToken(message.getToken());
        row.setChannelKind(message.getChannelKind());
        return row;
    }

    private static AlarmMessage toMessage(ChannelLatestMessage row) {
        AlarmMessage message = new AlarmMessage();
        message.setDeviceId(row.getDeviceId());
        message.setChannelId(row.getChannelId());
        message.setId(row.getAlarmId());
        message.setName(row.getName());
        message.setType(row.getType());
        message.setUnread(row.getUnread());
        message.setTime(row.getTime());
        message.setThumbUrl(row.getThumbUrl());
        message.setToken(row.getToken());
        message.setChannelKind(row.getChannelKind());
        return message;
    }

    /**
     * Restricts the statement to the row of key "deviceId$channelId$channelKind". False (match
     * nothing) for a key not in that form.
     */
    private static boolean matchKey(Where<ChannelLatestMessage, Integer> where, String key) throws SQLException {
        // E.g. "cam01$2$1" gives device "cam01", channel "2" and kind 1, while "cam01$2" has two
        // parts and matches nothing. Limit -1 keeps empty parts, so "cam01$$1" still has three
        // parts, with an empty channel id.
        String[] parts = key == null ? new String[0] : key.split("\\$", -1);
        if (parts.length != 3) {
            return false;
        }
        int kind;
        try {
            kind = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return false;
        }
        where.eq("deviceId", new SelectArg(parts[0])).and().eq("channelId", new SelectArg(parts[1]))
                .and().eq("channelKind", new SelectArg(kind));
        return true;
    }

    /** Replaces the stored row of the message's channel. */
    public synchronized void saveChannel(AlarmMessage message) {
        // Deleting by key before create leaves the table with one row per channel key after each
        // save.
        deleteChannel(ChannelCache.keyOf(message));
        create(toRow(message));
    }

    /**
     * Messages are saved in turn under the same lock. A failing delete is only printed, and the
     * insert for that message still runs.
     */
    public synchronized void saveAll(List<AlarmMessage> messages) {
        for (AlarmMessage message : messages) {
            saveChannel(message);
        }
    }

    /**
     * This has the same effect as deleteChannel, as in ChannelCache.
     */
    public void removeChannel(String key) {
        deleteChannel(key);
    }

    public synchronized void deleteChannel(String key) {
        try {
            DeleteBuilder<ChannelLatestMessage, Integer> builder = getDao().deleteBuilder();
            if (matchKey(builder.where(), key)) {
                builder.delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Stores count as the channel's unread count. */
    public synchronized void updateUnreadCount(String key, int count) {
        try {
            UpdateBuilder<ChannelLatestMessage, Integer> builder = getDao().updateBuilder();
            // The count is stored as given, not added to the stored one as in ChannelCache.
            builder.updateColumnValue("unread", new SelectArg(count));
            if (matchKey(builder.where(), key)) {
                builder.update();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearCache() {
        clearTable(ChannelLatestMessage.class);
    }

    /** Empties the table and drops the shared instance; the next getInstance builds a new one. */
    public void reset() {
        clearCache();
        instance = null;
    }

    /** Emits the stored channels when subscribed (an empty list when there are none). */
    public Observable<List<AlarmMessage>> observeAll() {
        return Observable.create(new Observable.OnSubscribe<List<AlarmMessage>>() {
            @Override
            public void call(Subscriber<? super List<AlarmMessage>> subscriber) {
                // The query runs on the subscribing thread each time, so writes made after
                // observeAll was called still show up for a later subscriber.
                List<AlarmMessage> messages = new ArrayList<>();
                for (ChannelLatestMessage row : queryAll()) {
                    messages.add(toMessage(row));
                }
                subscriber.onNext(messages);
                subscriber.onCompleted();
            }
        });
    }
}
