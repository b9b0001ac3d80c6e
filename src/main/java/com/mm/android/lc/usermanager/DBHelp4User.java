/*
 * Creates and opens the local SQLite file db4user.db at version 1. It holds one table with an
 * auto-increment _id and text columns name, tel and headpic; an upgrade does nothing to existing
 * data.
 */
package com.mm.android.lc.usermanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelp4User extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION=1;
	public static final String TABLE_NAME="db4user";
	public DBHelp4User(Context context) {
		super(context,"db4user.db" , null, DATABASE_VERSION);
	}
	
	public DBHelp4User(Context context, String name,  SQLiteDatabase.CursorFactory factory,
			int version){
		super(context, name, factory, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes the create harmless if the table is already present.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"name TEXT, " +
				"tel TEXT, " +
				"headpic TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
