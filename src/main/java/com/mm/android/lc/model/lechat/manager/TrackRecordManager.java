package com.mm.android.lc.model.lechat.manager;

import android.content.Context;

import com.mm.android.lc.model.lechat.database.DatabaseUtil;
import com.mm.android.lc.model.lechat.entity.TrackRecord;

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
     * The newest record of exactly this number, or null. (The table is searched by substring, so
     * records of longer numbers containing it are skipped.)
     */
    public TrackRecord getOneTrackRecordByNumber(String number) {
        List<TrackRecord> records = mDatabase.queryRecordByNumber(number);
        for (TrackRecord record : records) {
            if (number != null && number.equals(record.getNumber())) {
                return record;
            }
        }
        return null;
    }

    public void delTrackRecordByNumber(String number) {
        mDatabase.DeleteRecord(number);
    }
}
