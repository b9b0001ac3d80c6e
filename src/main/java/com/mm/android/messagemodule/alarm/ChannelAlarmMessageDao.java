/*
 * Applies the same flag scheme as the gateway alarm DAO to ChannelAlarmMessage rows, picked by
 * device id and channel id. updateFlagsForDay saves a batch and marks the newest row of its day
 * with flag 2 or 3. queryPending fetches the newest row carrying either flag. queryMessages
 * returns that row alone for flag 3, or otherwise a newest-first run back to the latest row
 * flagged 1. deleteInRange removes a pair's rows inside a time window. Most methods catch and
 * print exceptions, returning null, an empty list or true.
 */
package com.mm.android.messagemodule.alarm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChannelAlarmMessageDao extends BaseDao<ChannelAlarmMessage> {

    public ChannelAlarmMessageDao(Context context) {
        super(context);
    }

    /**
     * Returns the newest row of the pair in the window with exactly this flag, or null when none
     * matches or the query fails.
     */
    private ChannelAlarmMessage queryLatestWithFlag(String deviceId, String channelId, long startTime, long endTime, int queryFlag) {
        ChannelAlarmMessage result;
        try {
            Dao dao = this.getDao();
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId).and().eq("alarmQueryFlag", Integer.valueOf(queryFlag)).and().ge("alarmTime", startTime).and().le("alarmTime", endTime);
            builder.orderBy("alarmTime", false);
            // Descending order with a limit of one yields only the newest match.
            builder.limit(Long.valueOf(1L));
            List list = builder.query();
            if(list != null && list.size() > 0) {
                return (ChannelAlarmMessage)list.get(0);
            }

            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    private boolean saveMessage(ChannelAlarmMessage message) {
        boolean saved;
        try {
            // create turns SQLException into -1, so any other count is treated as saved.
            int created = this.create(message);
            if(created != -1) {
                saved = true;
                return saved;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        saved = false;
        return saved;
    }

    /**
     * Uses an inclusive time window and returns rows newest first. The result is null on failure,
     * which updateFlagsForDay treats like no rows.
     */
    private List<ChannelAlarmMessage> queryByTimeRange(String deviceId, String channelId, long startTime, long endTime) {
        Object result;
        try {
            Dao dao = this.getDao();
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId).and().ge("alarmTime", startTime).and().le("alarmTime", endTime);
            builder.orderBy("alarmTime", false);
            result = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return (List<ChannelAlarmMessage>) result;
    }

    @Override
    public Dao<ChannelAlarmMessage, Integer> getDao() throws SQLException {
        return this.dbHelper.getDao(ChannelAlarmMessage.class);
    }

    // A message flagged 3 is the only one stored for its day; otherwise the messages back to the latest one flagged 1 are returned.
    public List<ChannelAlarmMessage> queryMessages(String deviceId, String channelId, long startTime, long endTime) {
        List<ChannelAlarmMessage> messages = new ArrayList<>();
        try {
            // If no row in the window is flagged 2 or 3, the result stays empty.
            ChannelAlarmMessage latest = this.queryPending(deviceId, channelId, startTime, endTime);
            if(latest != null) {
                if(latest.getQueryFlag() == 3) {
                    messages.add(latest);
                } else {
                    // This is searched over the whole window, so a flag-1 row newer than latest
                    // gives an empty range below.
                    ChannelAlarmMessage boundary = this.queryLatestWithFlag(deviceId, channelId, startTime, endTime, 1);
                    QueryBuilder<ChannelAlarmMessage, Integer> builder = this.getDao().queryBuilder();
                    if(boundary != null) {
                        // Example: latest at 900 and boundary at 300 returns every row of the pair
                        // with 300 ≤ alarmTime ≤ 900, newest first.
                        builder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId).and().le("alarmTime", latest.getAlarmTime()).and().ge("alarmTime", boundary.getAlarmTime());
                    } else {
                        // Without a flag-1 row, all rows of the pair in the requested window are
                        // returned.
                        builder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId).and().le("alarmTime", endTime).and().ge("alarmTime", startTime);
                    }

                    builder.orderBy("alarmTime", false);
                    messages = builder.query();
                }
            }
        } catch (Exception e) {
            // A failure leaves the list empty, because it is only replaced by a query that
            // completed.
            e.printStackTrace();
        }

        return messages;
    }

    public void markAsRead(long messageId) {
        try {
            Dao dao = this.getDao();
            UpdateBuilder builder = dao.updateBuilder();
            builder.where().eq("alarmMessageId", Long.valueOf(messageId));
            // Sets only the checked column, to the ordinal of ReadStatus.Readed, on rows with this
            // id.
            builder.updateColumnValue("checked", MessageCategory.ReadStatus.Readed.ordinal());
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean updateQueryFlag(long messageId, int queryFlag) {
        try {
            Dao dao = this.getDao();
            UpdateBuilder builder = dao.updateBuilder();
            builder.where().eq("alarmMessageId", Long.valueOf(messageId));
            builder.updateColumnValue("alarmQueryFlag", queryFlag);
            builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True comes back even if the update threw.
        return true;
    }

    // Saves the messages, then flags the latest one of that day: 3 if it is the only one, else 2.
    public boolean updateFlagsForDay(List<ChannelAlarmMessage> messages) {
        // The list must be non-null and non-empty. Neither this loop nor get(0) below is guarded,
        // and their exceptions are not caught here.
        for (ChannelAlarmMessage message : messages) {
            // Insert failures are ignored, and the flagging still runs.
            this.saveMessage(message);
        }

        ChannelAlarmMessage first = messages.get(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(first.getAlarmTime()));
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. For a first alarm at 08:15, the
        // bounds become 00:00:00 and 23:59:59 of that date in the default time zone.
        calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 0, 0, 0);
        Date dayStart = calendar.getTime();
        calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 23, 59, 59);
        Date dayEnd = calendar.getTime();
        // The first message's channel id is passed through String.valueOf to match the String
        // parameter of queryByTimeRange.
        List dayMessages = this.queryByTimeRange(first.getAlarmDeviceId(), String.valueOf(first.getAlarmChannelId()), dayStart.getTime(), dayEnd.getTime());
        if(dayMessages != null && !dayMessages.isEmpty()) {
            // A single row for the day gets 3, so queryMessages returns it alone. Otherwise the
            // newest row, at index 0 of the descending list, gets 2.
            if(dayMessages.size() == 1) {
                ((ChannelAlarmMessage)dayMessages.get(0)).setQueryFlag(3);
            } else {
                ((ChannelAlarmMessage)dayMessages.get(0)).setQueryFlag(2);
            }

            // The flag was only set on the in-memory object. This writes it to the row by message
            // id.
            this.updateQueryFlag(((ChannelAlarmMessage)dayMessages.get(0)).getAlarmMessageId(), ((ChannelAlarmMessage)dayMessages.get(0)).getQueryFlag());
        }

        return true;
    }

    public ChannelAlarmMessage queryById(long messageId) {
        ChannelAlarmMessage result;
        try {
            Dao dao = this.getDao();
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("alarmMessageId", Long.valueOf(messageId));
            List list = builder.query();
            if(list == null || list.size() <= 0) {
                return null;
            }

            result = (ChannelAlarmMessage)list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    // Latest message in the range flagged 2 or 3.
    public ChannelAlarmMessage queryPending(String deviceId, String channelId, long startTime, long endTime) {
        ChannelAlarmMessage result;
        try {
            Dao dao = this.getDao();
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.or(where.and(where.eq("alarmQueryFlag", Integer.valueOf(2)), where.eq("alarmDeviceId", deviceId), where.eq("alarmChannelId", channelId), where.ge("alarmTime", Long.valueOf(startTime)), where.le("alarmTime", Long.valueOf(endTime))), where.and(where.eq("alarmQueryFlag", Integer.valueOf(3)), where.eq("alarmDeviceId", deviceId), where.eq("alarmChannelId", channelId), where.ge("alarmTime", Long.valueOf(startTime)), where.le("alarmTime", Long.valueOf(endTime))));
            builder.orderBy("alarmTime", false);
            builder.limit(Long.valueOf(1L));
            List list = builder.query();
            if(list != null && list.size() > 0) {
                return (ChannelAlarmMessage)list.get(0);
            }

            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    /**
     * Deletes the pair's rows with alarmTime in the closed window. A failure is printed and
     * nothing is thrown.
     */
    public void deleteInRange(String deviceId, String channelId, long startTime, long endTime) {
        try {
            Dao dao = this.getDao();
            DeleteBuilder builder = dao.deleteBuilder();
            builder.where().eq("alarmDeviceId", deviceId).and().eq("alarmChannelId", channelId).and().ge("alarmTime", startTime).and().le("alarmTime", endTime);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
