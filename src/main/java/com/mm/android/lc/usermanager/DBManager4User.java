/*
 * Reads and writes user rows in db4user through one writable connection, opened in the constructor
 * and held until close(). Updates are matched by the name column, while the head picture lookup
 * matches either name or phone.
 */
package com.mm.android.lc.usermanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.business.entity.UserInfo;

public class DBManager4User {
	private DBHelp4User mDBHelp4User;
	private SQLiteDatabase db;
	
	public DBManager4User(Context context){
		mDBHelp4User = new DBHelp4User(context);
		db=mDBHelp4User.getWritableDatabase();
	}
	public void add(UserInfo user) {
		// Passing null for _id lets AUTOINCREMENT assign it. The values fill name, tel and headpic
		// in column order.
		db.execSQL("INSERT INTO " + DBHelp4User.TABLE_NAME + " VALUES(null, ?, ?, ?)", new Object[] {user.getName(), user.getPhoneNumber(), user.getHeadIconUrl()});
	}

	public void close() {
		db.close();
	}
	
	public String getPicByText(String text) {
		String ret = null;
		if (!TextUtils.isEmpty(text)){
			// The same text is bound twice, so a row matches on either its name or its tel. Only
			// the first matching row's headpic is returned; null means empty text or no match.
			String sql="SELECT headpic from " + DBHelp4User.TABLE_NAME + " where name=? or tel=?";
			Cursor cursor=db.rawQuery(sql, new String[]{text,text});
			if (cursor!=null){
				if (cursor.moveToFirst()){
					ret = cursor.getString(cursor.getColumnIndexOrThrow("headpic"));
				}
				cursor.close();
			}
		}
		return ret;
	}
	
	public int setPicByText(String text, String digest){
		ContentValues cv = new ContentValues();
		cv.put("headpic",digest);
		return db.update(DBHelp4User.TABLE_NAME, cv, "name = ?", new String[]{text});
	}
	
	public void updateOrAdd(UserInfo user){
		int ret = updateUserInfo(user);
		// Any count other than one leads to an insert, for example 0 when no row has this name.
		if(ret != 1){
			add(user);
		}
	}
	
	public  int updateUserInfo(UserInfo User) {
		ContentValues cv = new ContentValues();
		cv.put("headpic", User.getHeadIconUrl());
		cv.put("tel", User.getPhoneNumber());
		// Only headpic and tel are rewritten; the name is the key and stays as it is.
		return db.update(DBHelp4User.TABLE_NAME, cv, "name = ?", new String[]{User.getName()});
	}
}
