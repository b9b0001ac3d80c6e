/*
 * Generic ORMLite data access base: each subclass supplies the Dao for its entity through getDao,
 * and the shared helpers build deletes, inserts, updates and queries on it. Every helper catches
 * SQLException and prints it instead of throwing. Those with a result then return a fallback: -1
 * for counts, null for insert, and an empty list for queries.
 */
package com.android.business.db.dao;

import android.content.Context;

import com.android.business.db.DownloadDbHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {

    protected Context context;

    protected DownloadDbHelper databaseHelper;

    public BaseDao(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null!");
        }
        // Keeps the application context, not the caller's, so a long-lived DAO does not hold an
        // Activity or another short-lived context.
        this.context = context.getApplicationContext();
        databaseHelper = DownloadDbHelper.getInstance(this.context);
    }

    /**
     * Every helper calls this anew; subclasses return the helper's Dao for their entity class,
     * keyed by Integer.
     */
    public abstract Dao<T, Integer> getDao() throws SQLException;

    public int deleteWhere(String column, Object value) {
        int count = -1;
        try {
            DeleteBuilder<T, Integer> deleteBuilder = getDao().deleteBuilder();
            // A single equality test on one column; column must be the database column name, e.g.
            // DownloadInfo.ID, which is "_id".
            deleteBuilder.where().eq(column, value);
            count = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public T insert(T object) {
        T insertedObject = null;
        try {
            // createIfNotExists looks up the object's id first: if a row exists, that stored row
            // is returned instead of the argument; otherwise the argument is inserted and
            // returned.
            insertedObject = getDao().createIfNotExists(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return insertedObject;
    }

    public void clearTable(Class<T> clazz) {
        try {
            // Deletes every row of the entity's table but keeps the table itself.
            TableUtils.clearTable(databaseHelper.getConnectionSource(), clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int update2(T object) {
        int resultCount = -1;
        try {
            // update matches on the id field and returns the number of rows changed, 0 when no row
            // has that id.
            resultCount = getDao().update(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultCount;
    }

    public List<T> queryAll() {
        // Starts as an empty list so a failure returns an empty list, never null.
        List<T> result = new ArrayList<T>();
        try {
            result = getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<T> queryWhere(String column, Object value) {
        List<T> result = new ArrayList<T>();
        try {
            QueryBuilder<T, Integer> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq(column, value);
            result = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
