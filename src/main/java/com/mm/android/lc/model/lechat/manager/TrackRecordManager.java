package com.mm.android.lc.model.lechat.manager;

import android.content.Context;

import com.mm.android.lc.model.lechat.database.DatabaseUtil;
import com.mm.android.lc.model.lechat.entity.ChatContact;
import com.mm.android.lc.model.lechat.entity.TrackRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The call records of the signed-in user (see UtilsManager), kept in the local chat tables.
 */
public class TrackRecordManager {
    private static TrackRecordManager inst;
    private DatabaseUtil mDatabase;

    private TrackRecordManager(Context context) {
        mDatabase = new DatabaseUtil(context);
    }

    public synchronized static TrackRecordManager getInstance(Context context) {
        if (inst == null) {
            inst = new TrackRecordManager(context);
        }
        return inst;
    }

    public void addTrackRecord(TrackRecord record) {
        if (record != null) {
            record.setId(mDatabase.InsertRecord(record));
        }
    }

    /**
     * The records of exactly this number, newest first. (The table is searched by substring, so
     * records of longer numbers containing it are skipped.)
     */
    public List<TrackRecord> getRecordsByNumber(String number) {
        List<TrackRecord> records = new ArrayList<TrackRecord>();
        for (TrackRecord record : mDatabase.queryRecordByNumber(number)) {
            if (number != null && number.equals(record.getNumber())) {
                records.add(record);
            }
        }
        return records;
    }

    /** The newest record of exactly this number, counting all its calls, or null. */
    public TrackRecord getOneTrackRecordByNumber(String number) {
        List<TrackRecord> records = getRecordsByNumber(number);
        if (records.isEmpty()) {
            return null;
        }
        records.get(0).setCallCount(records.size());
        return records.get(0);
    }

    /** The contact's state and time become those of its last call, when it has one. */
    public void updateCallState(ChatContact contact) {
        TrackRecord record = getOneTrackRecordByNumber(contact.getNumber());
        if (record != null) {
            contact.setEvent(record.getCallStatus());
            contact.setEventTime(record.getCallTime());
        }
    }

    public void delTrackRecordByNumber(String number) {
        mDatabase.DeleteRecord(number);
    }
}
