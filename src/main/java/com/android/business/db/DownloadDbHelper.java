/*
 * Opens a per-user SQLite database through ORMLite, one file per account id, and keeps one shared
 * helper that getInstance replaces when the user id changes. onCreate builds the version-11 schema
 * of six entity tables. onUpgrade moves older databases forward by running, in a fixed order,
 * every step whose threshold is above the old version. getDao caches one DAO per entity so
 * repeated lookups, including those made during upgrade, reuse it. Errors in creation and upgrade
 * steps are printed and swallowed.
 */
package com.android.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.business.db.entity.AlarmMessageList;
import com.android.business.db.entity.DownloadInfo;
import com.android.business.db.entity.EncryptionInfo;
import com.android.business.db.entity.WeatherAreaList;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class DownloadDbHelper extends OrmLiteSqliteOpenHelper {
    private static DownloadDbHelper instance;
    final String tableName = "download";
    /**
     * DAO cache keyed by entity simple name; it is read and filled only inside the synchronized
     * getDao.
     */
    private Map<String, Dao> daoMap = new HashMap();
    private final String renameToTempSql = "alter table download rename to temp_download";
    private final String copyFromTempSql = "insert into download select *,deviceSN, -1 from temp_download";
    private final String dropTempSql = "drop table temp_download";
    private final String addRecordTypeSql = "alter table download add column recordtype text";
    private final String addRegionSql = "alter table download add column region text";
    private final String addRecordPathSql = "alter table download add column recordpath text";
    /**
     * Fourteen-column download layout rebuilt by the version-5 migration. The copy from
     * temp_download appends deviceSN and -1 to fill the last two columns, password and errorcode.
     * So the old table must supply exactly the first twelve columns.
     */
    private final String createTableSql = String.format("CREATE TABLE IF NOT EXISTS download(%s TEXT PRIMARY KEY,%s TEXT,%s TEXT,%s TEXT,%s FLOAT,%s FLOAT,%s TEXT,%s FLOAT,%s integer,%s Float,%s Text,%s Text ,%s Text, %s integer)", new Object[]{"_id", "filename", "deviceSN", "filePath", "finishSize", "percent", "downloadtime", "totalSize", "state", "totaltime", "thumburl", "thumbpath", "password", "errorcode"});
    private String userId;
    private Context context;

    /** Returns the helper for the current user's database, recreating it when the user changes. */
    public static synchronized DownloadDbHelper getInstance(Context context) {
        DownloadDbHelper downloadDbHelper;
        synchronized (DownloadDbHelper.class) {
            Context packContext = context.getApplicationContext();
            // This id string decides both the database file name and whether the cached helper
            // still belongs to the current user.
            String user = String.valueOf(ProviderFactory.getAccountProvider().getUserId());
            try {
                if (instance == null) {
                    synchronized (DownloadDbHelper.class) {
                        if (instance == null) {
                            instance = new DownloadDbHelper(packContext, user, (SQLiteDatabase.CursorFactory) null, 11);
                        }
                    }
                } else if (!user.equals(instance.userId)) {
                    instance = new DownloadDbHelper(packContext, user, (SQLiteDatabase.CursorFactory) null, 11);
                }
                downloadDbHelper = instance;
            } catch (Exception e) {
                // On any failure the helper falls back to a fixed name. Because that name is
                // stored as userId, the next call that reads a real user id will not match it and
                // builds a new helper.
                instance = new DownloadDbHelper(packContext, "default_.db", null, 11);
                downloadDbHelper = instance;
            }
        }
        return downloadDbHelper;
    }

    /**
     * The uid becomes the file name with ".db" appended, e.g. uid 1234 opens 1234.db. It is also
     * kept for the user comparison in getInstance.
     */
    public DownloadDbHelper(Context context, String uid, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, uid + ".db", factory, version);
        this.userId = uid;
        this.context = context;
    }

    /**
     * All six creations share one try, so if one throws, the tables after it are not created and
     * the error is only printed.
     */
    public void onCreate(SQLiteDatabase arg0, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, EncryptionInfo.class);
            TableUtils.createTable(connectionSource, WeatherAreaList.class);
            TableUtils.createTable(connectionSource, DownloadInfo.class);
            TableUtils.createTable(connectionSource, ChannelLatestMessage.class);
            TableUtils.createTable(connectionSource, ChannelAlarmMessage.class);
            TableUtils.createTable(connectionSource, ApAlarmMessage.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * arg2 is the old version. The steps run in this order and each applies only when the old
     * version is below its threshold: 5, 6, 7, 8, 9, 10 and 11 in turn. For example, a version-8
     * database gets only the EncryptionInfo clear, the region and recordpath columns and the alarm
     * tables.
     */
    public void onUpgrade(SQLiteDatabase arg0, ConnectionSource source, int arg2, int arg3) {
        migrateDownloadTable(arg2);
        addRecordTypeColumn(arg2);
        createTables(source, arg2);
        createLegacyTable(source, arg2);
        clearDownloadTable(source, arg2);
        addRegionAndPathColumns(arg2);
        createAlarmTables(source, arg2);
    }

    private void migrateDownloadTable(int oldVersion) {
        if (oldVersion < 5) {
            try {
                final Dao dao = getDao(DownloadInfo.class);
                // The rename, recreate, copy and drop are grouped in one callBatchTasks call. A
                // failure is printed, and the later upgrade steps still run.
                dao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        dao.executeRaw("alter table download rename to temp_download");
                        dao.executeRaw(createTableSql);
                        dao.executeRaw("insert into download select *,deviceSN, -1 from temp_download");
                        dao.executeRaw("drop table temp_download");
                        return null;
                    }
                });
            } catch (SQLException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private void createTables(ConnectionSource source, int oldVersion) {
        if (oldVersion < 7) {
            try {
                TableUtils.createTable(source, EncryptionInfo.class);
                TableUtils.createTable(source, WeatherAreaList.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void addRecordTypeColumn(int oldVersion) {
        // This must run after the version-5 rebuild, because the rebuilt layout has no recordtype
        // column.
        if (oldVersion < 6) {
            try {
                Dao<DownloadInfo, String> dao = getDao(DownloadInfo.class);
                dao.executeRaw("alter table download add column recordtype text");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void createLegacyTable(ConnectionSource source, int oldVersion) {
        if (oldVersion < 8) {
            try {
                TableUtils.createTable(source, AlarmMessageList.class);
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }
    }

    private void addRegionAndPathColumns(int oldVersion) {
        if (oldVersion < 10) {
            try {
                final Dao dao = getDao(DownloadInfo.class);
                dao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        dao.executeRaw("alter table download add column region text");
                        dao.executeRaw("alter table download add column recordpath text");
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Empties the EncryptionInfo table, not the download table, for databases older than version
     * 9.
     */
    private void clearDownloadTable(ConnectionSource source, int oldVersion) {
        if (oldVersion < 9) {
            try {
                TableUtils.clearTable(source, EncryptionInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void createAlarmTables(ConnectionSource source, int oldVersion) {
        if (oldVersion < 11) {
            try {
                TableUtils.createTable(source, ChannelLatestMessage.class);
                TableUtils.createTable(source, ChannelAlarmMessage.class);
                TableUtils.createTable(source, ApAlarmMessage.class);
                // The alarm list table created at version 8 is replaced by the three tables above.
                // ignoreErrors true lets the drop pass when that table is absent.
                TableUtils.dropTable(source, AlarmMessageList.class, true);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void close() {
        super.close();
        for (String key : this.daoMap.keySet()) {
            Dao dao = this.daoMap.get(key);
        }
    }

    /** Caches DAOs by the simple name of their entity class. */
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String key = clazz.getSimpleName();
        if (this.daoMap.containsKey(key)) {
            dao = this.daoMap.get(key);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            this.daoMap.put(key, dao);
        }
        return dao;
    }
}
