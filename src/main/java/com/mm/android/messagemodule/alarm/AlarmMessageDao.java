/*
 * Reads and writes ApAlarmMessage rows through ORMLite, selecting them either by gateway id,
 * device id and an inclusive alarmTime window, or by message id alone. The alarmQueryFlag column
 * ties the methods together. updateFlagsForDay saves a batch and stamps the newest row of that day
 * with 2 or 3. queryPending finds the newest row carrying 2 or 3. queryMessages starts from that
 * row and uses the newest row flagged 1 as a lower bound to pick what it returns. Exceptions are
 * caught and printed, so callers see null, an empty list or a fixed result instead.
 */
package com.mm.android.messagemodule.alarm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mm.android.mobilecommon.entity.message.MessageCategory;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmMessageDao extends BaseDao<ApAlarmMessage> {
    public AlarmMessageDao(Context context) {
        super(context);
    }

    /**
     * Returns the newest row in the window whose flag equals flags[0], ignoring any further flags.
     * A call with no flags throws inside the try and yields null.
     */
    private ApAlarmMessage queryLatestWithFlag(String gatewayId, String deviceId, long startTime, long endTime, int... flags) {
        ApAlarmMessage result;
        try {
            Dao dao = this.getDao();
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("alarmDeviceId", deviceId).and().eq("accessoryGatewayId", gatewayId).and().eq("alarmQueryFlag", flags[0]).and().ge("alarmTime", startTime).and().le("alarmTime", endTime);
            builder.orderBy("alarmTime", false);
            // Descending order with a limit of one returns just the newest match.
            builder.limit(Long.valueOf(1L));
            List list = builder.query();
            if (list != null && list.size() > 0) {
                return (ApAlarmMessage)list.get(0);
            }

            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    private boolean saveMessage(ApAlarmMessage message) {
        boolean saved;
        try {
            // create turns SQLException into -1, so any other count is treated as saved.
            int created = this.create(message);
            if (created != -1) {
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
     * Returns rows of one gateway and device between the two times inclusive, newest first, or
     * null if the query fails.
     */
    private List<ApAlarmMessage> queryByTimeRange(String gatewayId, String deviceId, long startTime, long endTime) {
        Object result;
        try {
            Dao dao = this.getDao();
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("alarmDeviceId", deviceId).and().eq("accessoryGatewayId", gatewayId).and().ge("alarmTime", startTime).and().le("alarmTime", endTime);
            builder.orderBy("alarmTime", false);
            result = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return (List<ApAlarmMessage>) result;
    }

    @Override
    public Dao<ApAlarmMessage, Integer> getDao() throws SQLException {
        // The helper returns the Integer-keyed Dao for ApAlarmMessage. Failures surface as
        // SQLException in each caller's catch.
        return this.dbHelper.getDao(ApAlarmMessage.class);
    }

    // A message flagged 3 is the only one stored for its day; otherwise the messages back to the latest one flagged 1 are returned.
    public List<ApAlarmMessage> queryMessages(String gatewayId, String deviceId, long startTime, long endTime) {
        List<ApAlarmMessage> messages = new ArrayList<>();
        try {
            // With no flagged row in the window, the list stays empty and is returned as it is.
            ApAlarmMessage latest = this.queryPending(gatewayId, deviceId, startTime, endTime);
            if (latest != null) {
                // For flag 3, that row is returned alone without a second query.
                if (latest.getQueryFlag() == 3) {
                    messages.add(latest);
                } else {
                    // This search covers the whole window, not only rows older than latest. If the
                    // flag-1 row is newer than latest, the range built below is empty.
                    ApAlarmMessage boundary = this.queryLatestWithFlag(gatewayId, deviceId, startTime, endTime, 1);
                    QueryBuilder<ApAlarmMessage, Integer> builder = this.getDao().queryBuilder();
                    if (boundary != null) {
                        // Example: latest flagged 2 at time 500 and boundary at 200 selects every
                        // row of the pair with 200 ≤ alarmTime ≤ 500, both ends included.
                        builder.where()
                                .eq("accessoryGatewayId", gatewayId)
                                .and()
                                .eq("alarmDeviceId", deviceId)
                                .and()
                                .le("alarmTime", latest.getAlarmTime())
                                .and()
                                .ge("alarmTime", boundary.getAlarmTime());
                    } else {
                        // Without a flag-1 row, the whole requested window is returned.
                        builder.where().eq("accessoryGatewayId", gatewayId).and().eq("alarmDeviceId", deviceId).and().le("alarmTime", endTime).and().ge("alarmTime", startTime);
                    }

                    builder.orderBy("alarmTime", false);
                    messages = builder.query();
                }
            }
        } catch (Exception e) {
            // Any failure leaves the list empty, because the only reassignment is the last,
            // completed query.
            e.printStackTrace();
        }

        return messages;
    }

    public void markAsRead(long messageId) {
        try {
            Dao dao = this.getDao();
            UpdateBuilder builder = dao.updateBuilder();
            builder.where().eq("alarmMessageId", Long.valueOf(messageId));
            // Only the checked column changes, to the ordinal of ReadStatus.Readed, on every row
            // with this message id.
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

        // True is returned even when the update threw, so the result does not report success.
        return true;
    }

    // Saves the messages, then flags the latest one of that day: 3 if it is the only one, else 2.
    public boolean updateFlagsForDay(List<ApAlarmMessage> messages) {
        // A null or empty list skips all work and still returns true.
        if(messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                ApAlarmMessage entity = messages.get(i);
                // Save results are ignored, so a failed insert does not stop the flagging below.
                saveMessage(entity);
            }

            ApAlarmMessage first = messages.get(0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(first.getAlarmTime()));
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The day comes from the
            // first message in the default time zone; for example, an alarm at 14:30 gives bounds
            // of 00:00:00 and 23:59:59 on that date.
            calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 0, 0, 0);
            Date dayStart = calendar.getTime();
            calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 23, 59, 59);
            Date dayEnd = calendar.getTime();
            // The day's rows come back newest first, so index 0 is the row that receives the flag.
            List dayMessages = this.queryByTimeRange(first.getAccessoryGatewayId(), first.getAlarmDeviceId(), dayStart.getTime(), dayEnd.getTime());
            if(dayMessages != null && !dayMessages.isEmpty()) {
                // A single row gets 3, so queryMessages returns it alone. With more rows, the
                // newest gets 2.
                if(dayMessages.size() == 1) {
                    ((ApAlarmMessage)dayMessages.get(0)).setQueryFlag(3);
                } else {
                    ((ApAlarmMessage)dayMessages.get(0)).setQueryFlag(2);
                }

                // setQueryFlag only changed the object in memory. This update writes the flag to
                // the database by message id.
                this.updateQueryFlag(((ApAlarmMessage)dayMessages.get(0)).getAlarmMessageId(), ((ApAlarmMessage)dayMessages.get(0)).getQueryFlag());
            }
        }

        return true;
    }

    public ApAlarmMessage queryById(long messageId) {
        ApAlarmMessage result;
        try {
            Dao dao = this.getDao();
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("alarmMessageId", Long.valueOf(messageId));
            List list = builder.query();
            if(list == null || list.size() <= 0) {
                return null;
            }

            result = (ApAlarmMessage)list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    // Latest message in the range flagged 2 or 3.
    public ApAlarmMessage queryPending(String gatewayId, String deviceId, long startTime, long endTime) {
        ApAlarmMessage result;
        try {
            Dao dao = this.getDao();
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.or(where.and(where.eq("alarmQueryFlag", Integer.valueOf(2)), where.eq("accessoryGatewayId", gatewayId), where.eq("alarmDeviceId", deviceId), where.ge("alarmTime", Long.valueOf(startTime)), where.le("alarmTime", Long.valueOf(endTime))), where.and(where.eq("alarmQueryFlag", Integer.valueOf(3)), where.eq("accessoryGatewayId", gatewayId), where.eq("alarmDeviceId", deviceId), where.ge("alarmTime", Long.valueOf(startTime)), where.le("alarmTime", Long.valueOf(endTime))));
            builder.orderBy("alarmTime", false);
            builder.limit(Long.valueOf(1L));
            List list = builder.query();
            if(list != null && list.size() > 0) {
                return (ApAlarmMessage)list.get(0);
            }

            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }
}
