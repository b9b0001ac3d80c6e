/*
 * Maps one row of the channel_alarm_message table through ORMLite: each annotated field is a
 * column, and the accessors only copy values. It holds the same alarm columns as ap_alarm_message
 * but names the camera channel (alarmChannelId) instead of the gateway, accessory type and
 * linkage.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored alarm message of a camera channel. checked 1 means read; queryFlag marks how far a
 * day's messages were fetched.
 */
@DatabaseTable(tableName = "channel_alarm_message")
public class ChannelAlarmMessage {
    /**
     * Filled in by the database when ORMLite creates the row. It is the local key used for updates
     * and deletes, separate from alarmMessageId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "alarmDeviceId")
    private String alarmDeviceId;
    /**
     * Together with alarmDeviceId, it tells which channel raised the alarm.
     */
    @DatabaseField(columnName = "alarmChannelId")
    private String alarmChannelId;
    @DatabaseField(columnName = "alarmMessageId")
    private long alarmMessageId;
    @DatabaseField(columnName = "alarmTime")
    private long alarmTime;
    @DatabaseField(columnName = "alarmTypeStr")
    private String alarmTypeStr;
    @DatabaseField(columnName = "checked")
    private int checked;
    /**
     * Stored under the column alarmQueryFlag, so ORMLite queries must use that name, not the field
     * name.
     */
    @DatabaseField(columnName = "alarmQueryFlag")
    private int queryFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlarmDeviceId() {
        return alarmDeviceId;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public String getAlarmChannelId() {
        return alarmChannelId;
    }

    public void setAlarmChannelId(String alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public long getAlarmMessageId() {
        return alarmMessageId;
    }

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }
}
