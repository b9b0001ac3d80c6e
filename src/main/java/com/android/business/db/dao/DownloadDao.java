/*
 * Stores download records keyed by their string _id column, adding deletion by id, single-row
 * update checks and batch writes on top of the base helpers. saveAll and updateAll each run their
 * loop inside one ORMLite transaction, so an SQLException midway rolls back every row written in
 * that call. clear empties the whole download table.
 */
package com.android.business.db.dao;

import android.content.Context;

import com.android.business.db.entity.DownloadInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadDao extends BaseDao<DownloadInfo> {

    public DownloadDao(Context context) {
        super(context);
    }

    public int deleteById(String id) {
        // Deletes by the _id column; returns the row count, 0 if none matched, or -1 on error.
        return deleteWhere(DownloadInfo.ID, id);
    }

    @Override
    public Dao<DownloadInfo, Integer> getDao() throws SQLException {
        return databaseHelper.getDao(DownloadInfo.class);
    }

    public boolean updateInfo(DownloadInfo object) {
        boolean result = false;
        // Exactly one changed row counts as success; 0 (no such _id) and -1 (SQLException) both
        // give false.
        if (update2(object) == 1) {
            result = true;
        }
        return result;
    }

    public boolean saveAll(final List<DownloadInfo> downloadInfoList) {
        boolean result = true;
        try {
            ConnectionSource connectionSource = getDao().getConnectionSource();
            TransactionManager manager = new TransactionManager(connectionSource);
            // The callable's Boolean is not used here, so result turns false only when
            // callInTransaction throws, not when some upserts change no line.
            manager.callInTransaction(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return saveInTransaction();
                }

                private Boolean saveInTransaction() throws Exception {
                    return createOrUpdateRows(downloadInfoList);
                }
            });
        } catch (SQLException e) {
            // A failure inside the callable rolls the transaction back and reaches this catch as
            // an SQLException.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * True only when every upsert changed one line; an empty list gives true. An SQLException ends
     * the loop and is rethrown unchecked, so the transaction rolls back the rows written so far.
     */
    private boolean createOrUpdateRows(List<DownloadInfo> downloadInfoList) {
        int result = 0;
        try {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                // createOrUpdate inserts when the _id is new and updates otherwise;
                // getNumLinesChanged counts the rows touched by that one step.
                Dao.CreateOrUpdateStatus status = getDao().createOrUpdate(downloadInfo);
                result += status.getNumLinesChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return result == downloadInfoList.size();
    }

    public boolean updateAll(final List<DownloadInfo> downloadInfoList) {
        boolean result;
        try {
            ConnectionSource connectionSource = getDao().getConnectionSource();
            TransactionManager manager = new TransactionManager(connectionSource);
            // Unlike saveAll, the callable's Boolean becomes the result. Example: three objects,
            // one with an unknown _id, sum to 2 updates rather than 3, so false is returned; yet
            // nothing is thrown, and the transaction commits the two updates.
            result = manager.callInTransaction(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return updateInTransaction();
                }

                private Boolean updateInTransaction() throws Exception {
                    return updateRows(downloadInfoList);
                }

            });
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every object must already exist; a missing id adds 0 and makes the result false. An empty
     * list gives true. An SQLException is rethrown unchecked, so the transaction rolls back.
     */
    private boolean updateRows(List<DownloadInfo> downloadInfoList) {
        int result = 0;
        try {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                result += getDao().update(downloadInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return result == downloadInfoList.size();
    }

    public void clear() {
        clearTable(DownloadInfo.class);
    }

}
