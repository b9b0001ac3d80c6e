/*
 * Opens the chat SQLite database leChatdata.db at schema version 3. It holds a contacts table and
 * a trackrecord table of call records, and both tables carry an ower column. Android calls
 * onCreate when the database file does not yet exist and onUpgrade when the stored version is
 * below Version.
 */
package com.mm.android.lc.model.lechat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DHChatHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "leChatdata.db";
    public static String TABLE_NAME_TRACKRECORD = "trackrecord";
    public static String TABLE_NAME_CONTACTS = "contacts";
    /**
     * Raising this number makes each existing database pass through onUpgrade the next time it is
     * opened.
     */
    private static int Version = 3;

    public DHChatHelper(Context context) {

        super(context, DB_NAME, null, Version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New databases get the ower column here directly, so the ALTER statements in onUpgrade
        // never run for them.
        String tab_memory = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CONTACTS + "(" +
                "_id INTEGER PRIMARY KEY," +//id
                "ower TEXT," +//拥有者
                "imageUri TEXT," +//头像
                "reMarkname TEXT," +//备注名
                "nickname TEXT," +//昵称
                "number TEXT," +//联系人的账号
                "status INTEGER," +//联系人状态
                "event INTEGER," +//事件
                "eventTime TEXT," +//事件产生的时间
                "applyTime TEXT);";//请求发生的时间

        // INTEGER PRIMARY KEY makes _id the rowid, so SQLite assigns it when an insert leaves it
        // out.
        String tab_history = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TRACKRECORD + "(" +
                "_id INTEGER PRIMARY KEY," +//id
                "ower TEXT," +//拥有者
                "number TEXT," +//联系人的账号
                "callTime TEXT," +//通话开始的时间
                "durTime TEXT," +//通话的时长
                "callStatus INTEGER);";//通话的状态

        Log.e("table oncreate", "create table");
        db.execSQL(tab_memory);
        db.execSQL(tab_history);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, a database stored at version 2 gets ower added to both tables, while one
        // already at version 3 is left unchanged.
        if (oldVersion < 3) {//从v3以前的版本升级时新增拥有者列
            db.execSQL("ALTER TABLE " + TABLE_NAME_TRACKRECORD + " ADD ower TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NAME_CONTACTS + " ADD ower TEXT");

        }
    }
}
