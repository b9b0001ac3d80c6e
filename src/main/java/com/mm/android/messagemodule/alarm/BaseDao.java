/*
 * Base for the alarm DAOs. It holds the application context and the ORMLite helper from
 * ProviderFactory, and builds create, clear, query-all and save-or-update on the Dao a subclass
 * returns from getDao. SQLException never escapes these four methods; it becomes -1, an empty list
 * or a printed trace.
 */
package com.mm.android.messagemodule.alarm;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {
    protected OrmLiteSqliteOpenHelper dbHelper;
    protected Context context;

    public BaseDao(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can\'t be null!");
        } else {
            // Keeping the application context means the DAO holds no reference to a shorter-lived
            // context passed in, such as an Activity.
            this.context = context.getApplicationContext();
            this.dbHelper = ProviderFactory.getAppProvider().getDatabaseHelper(this.context);
        }
    }

    // Returns the number of created rows, or -1 on failure.
    public int create(T entity) {
        int result;
        try {
            result = this.getDao().create(entity);
        } catch (SQLException e) {
            result = -1;
        }

        return result;
    }

    public abstract Dao<T, Integer> getDao() throws SQLException;

    public void clearTable(Class<T> entityClass) {
        try {
            TableUtils.clearTable(this.dbHelper.getConnectionSource(), entityClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public List<T> queryAll() {
        List<T> list;
        try {
            list = this.getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed read returns a fresh empty list rather than null.
            list = new ArrayList<>();
        }

        return list;
    }

    public void saveOrUpdate(T entity) {
        try {
            this.getDao().createOrUpdate(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
