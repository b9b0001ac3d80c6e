/*
 * Wraps two SQLite tables, contacts and call records, in one-shot methods that each get a database
 * from the shared DHChatHelper, run one statement, and close it in a finally block. Almost every
 * statement is scoped to the owner number from UtilsManager.getInstance().getNumber(), so rows
 * stored under one owner are not seen by queries run under another. InsertContacts is the
 * exception: it may take the owner from the contact instead. Writes report their result as a
 * boolean, a row id or nothing, and most statement failures are caught and turned into false, zero
 * or a short list. Queries copy each cursor row into a new Contact or TrackRecord before the
 * cursor and database are closed.
 */
package com.mm.android.lc.model.lechat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mm.android.lc.model.lechat.entity.Contact;
import com.mm.android.lc.model.lechat.entity.TrackRecord;
import com.mm.android.lc.model.lechat.manager.UtilsManager;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {

	/**
	 * Every method uses this helper. Each call gets a database from it and closes that database
	 * before returning, so no connection is held between calls.
	 */
	private DHChatHelper helper;
	public DatabaseUtil(Context context){
		helper = new DHChatHelper(context);
	}
	
	/**
	 * 插入联系人到表里
	 * @param contact
	 * @return
	 */
	public boolean InsertContacts(Contact contact){
		// The owner defaults to the current number. Only a non-null, non-empty owner set on the
		// contact replaces it, so an empty string falls back to the default.
		String ower = UtilsManager.getInstance().getNumber();
		if(contact.getOwer() != null && !contact.getOwer().equals("")){
			ower = contact.getOwer();
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// reMarkname is not among the inserted columns. UpdateContact is the method here that
		// writes it.
		String sql="insert into " + DHChatHelper.TABLE_NAME_CONTACTS + "(ower, imageUri,nickname,number,status,event,eventTime,applyTime) values (?, ?, ?, ?, ?, ?, ?, ?)";
		// 所有值都以文本形式绑定，null 保存为 "null"
		Object[] args = new Object[]{
				String.valueOf(ower),
				String.valueOf(contact.getImageUri()),
				String.valueOf(contact.getNickName()),
				String.valueOf(contact.getNumber()),
				String.valueOf(contact.getStatus()),
				String.valueOf(contact.getEvent()),
				String.valueOf(contact.getEventTime()),
				String.valueOf(contact.getApplyTime())};
		// Only SQLException is caught, and it is reported as false. The finally block closes the
		// database on both paths.
		try {
			db.execSQL(sql, args);
			return true;
		} catch (SQLException e) {
			Log.e("err","insert failed");
			return false;
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 根据电话号码删除一条联系人
	 * @param number
	 * @return
	 */
	public boolean DeleteContact(String number){
		SQLiteDatabase db = null;
		int ret = 0;
		try{
			db = helper.getWritableDatabase();
			// The delete matches on the current owner, not on any owner stored with the contact. A
			// row inserted under another owner through InsertContacts is therefore not removed.
			ret = db.delete(DHChatHelper.TABLE_NAME_CONTACTS, "ower=? and number=?", new String[]{UtilsManager.getInstance().getNumber(), number});
		} catch (Exception e){	
		} finally{
			if (db != null){
				db.close();
			}
		}
		
		// True only when exactly one row was removed. No match gives 0 and false. Two duplicate
		// rows give 2 and also false, even though both rows are gone. A caught exception leaves
		// ret at 0.
		if (ret == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * 根据电话号码，更新联系人信息
	 * @param contact
	 * @return
	 */
	public boolean UpdateContact(Contact contact){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("imageUri", contact.getImageUri());
		values.put("reMarkname", contact.getReMarkName());
		values.put("nickname", contact.getNickName());
		// The number is written back with the same value used in the where clause, so the matched
		// row keeps its number.
		values.put("number", contact.getNumber());
		// A negative status or event leaves that stored column unchanged, and so does a null time.
		// Image, remark name and nickname are always written, so a null in any of them sets that
		// column to NULL.
		if(contact.getStatus() >= 0){
			values.put("status", contact.getStatus());
		}
		if(contact.getEvent() >= 0){
			values.put("event", contact.getEvent());
		}
		if(contact.getEventTime() != null){
			values.put("eventTime", contact.getEventTime());
		}
		if(contact.getApplyTime() != null){
			values.put("applyTime", contact.getApplyTime());
		}
		
		int ret = 0;
		try{
			ret = db.update(DHChatHelper.TABLE_NAME_CONTACTS, values, "ower=? and number=?", 
					new String[]{UtilsManager.getInstance().getNumber(), contact.getNumber()});
		} catch (Exception e){		
		} finally{
			if (db != null){
				db.close();
			}
		}
		
		// As in DeleteContact, success means exactly one updated row. Zero rows, several rows or a
		// caught exception all return false.
		if (ret == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * 插入一条通话记录
	 * @param record
	 * @return
	 */
	public long InsertRecord(TrackRecord record){
		SQLiteDatabase db = helper.getWritableDatabase();	
		ContentValues values = new ContentValues();
		// Record rows are always stored under the current owner. Unlike InsertContacts, there is
		// no per-record override.
		values.put("ower", UtilsManager.getInstance().getNumber());
		values.put("number", record.getNumber());
		values.put("callTime", record.getCallTime());
		values.put("durTime", record.getDurTime());
		values.put("callStatus", record.getCallStatus());
		long ret = 0;
		try {
			// insert returns the new row id, or -1 when SQLite rejects the row. The
			// caught-exception path returns 0 instead, so both 0 and -1 mean no row was added.
			ret = db.insert(DHChatHelper.TABLE_NAME_TRACKRECORD, null, values);
		} catch (SQLException e) {
			Log.e("err","insert failed");
		}finally{
			if(db != null){
				db.close();
			}
		}
		return  ret;
	}
	
	/***
	 * 根据电话号码更新呼叫时间、通话时长和通话状态
	 * @param record
	 */
	public void UpdateRecord(TrackRecord record){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("callTime", record.getCallTime());
		values.put("durTime", record.getDurTime());
		values.put("callStatus", record.getCallStatus());
		
		try{
			// The match is on owner and number. Every record of that number under the owner gets
			// the same call time, duration and status, not only the most recent one.
			db.update(DHChatHelper.TABLE_NAME_TRACKRECORD, values, "ower=? and number=?", 
					new String[]{UtilsManager.getInstance().getNumber(), record.getNumber()});
		} catch (Exception e){
		} finally{
			if (db != null){
				db.close();
			}
		}
	}
	
	/***
	 * 根据id更新通话时长和通话状态
	 * @param record
	 */
	public void UpdateRecordById(TrackRecord record){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("durTime", record.getDurTime());
		values.put("callStatus", record.getCallStatus());
		
		try{
			// The id is bound as decimal text, so only the row with that _id under the current
			// owner is changed. callTime keeps its stored value.
			db.update(DHChatHelper.TABLE_NAME_TRACKRECORD, values, "ower=? and _id=?", 
					new String[]{UtilsManager.getInstance().getNumber(), String.format("%d", record.getId())});
		} catch (Exception e){
		} finally{
			if (db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 查询所有通话记录
	 * @return
	 */
	public List<TrackRecord> queryAllRecord(){
		List<TrackRecord> list = new ArrayList<TrackRecord>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = helper.getReadableDatabase();
			// A null column list returns every column. No order is given, so rows come back in
			// whatever order SQLite yields them.
			cursor = db.query(DHChatHelper.TABLE_NAME_TRACKRECORD, null, "ower=?", new String[]{UtilsManager.getInstance().getNumber()}, null, null, null);
			TrackRecord record;
			// If a failure occurs partway through the loop, the records already added are kept.
			// The returned list may then be partial.
			while(cursor.moveToNext()){
				record = new TrackRecord();
				record.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				record.setNumber(cursor.getString(cursor.getColumnIndex("number")));
				record.setCallTime(cursor.getString(cursor.getColumnIndex("callTime")));
				record.setDurTime(cursor.getString(cursor.getColumnIndex("durTime")));
				record.setCallStatus(cursor.getInt(cursor.getColumnIndex("callStatus")));
				list.add(record);
			}
		} catch(Exception e){	
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据电话号码删除一条通话记录
	 * @param number
	 */
	public void DeleteRecord(String number){
		SQLiteDatabase db = helper.getWritableDatabase();

		try {
			// Removes every record of the number under the current owner. Nothing reports how many
			// rows were deleted.
			db.delete(DHChatHelper.TABLE_NAME_TRACKRECORD, "ower=? and number=?", new String[]{UtilsManager.getInstance().getNumber(), number});
		} catch (Exception e) {
		}finally{
			if(db != null){
                db.close();
            }
		}
	}
	
	/**
	 * 查询申请列表联系人
	 * 
	 * @return
	 */
	public List<Contact> queryApplyContact(){
		List<Contact> list = new ArrayList<Contact>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = helper.getReadableDatabase();
			// Selects status 1 or 2, newest applyTime first. The status values are bound as
			// strings.
			cursor = db.query(DHChatHelper.TABLE_NAME_CONTACTS, null, "ower=? and (status=? or status=?)", 
					new String[]{UtilsManager.getInstance().getNumber(), String.valueOf(1), String.valueOf(2)}, null, null, "applyTime desc");
			Contact contact;
			// The same nine fields are copied here as in the other contact list queries. The owner
			// column is not copied.
			while(cursor.moveToNext()){
				contact = new Contact();
				contact.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				contact.setImageUri(cursor.getString(cursor.getColumnIndex("imageUri")));
				contact.setReMarkName(cursor.getString(cursor.getColumnIndex("reMarkname")));
				contact.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
				contact.setNumber(cursor.getString(cursor.getColumnIndex("number")));
				contact.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				contact.setEvent(cursor.getInt(cursor.getColumnIndex("event")));
				contact.setEventTime(cursor.getString(cursor.getColumnIndex("eventTime")));
				contact.setApplyTime(cursor.getString(cursor.getColumnIndex("applyTime")));
				list.add(contact);
			}
		} catch(Exception e){	
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * 查询全部已添加列表联系人
	 * @return
	 */
	public List<Contact> queryAllAddedContact(){
		List<Contact> list = new ArrayList<Contact>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = helper.getReadableDatabase();
			// Same filter shape as queryApplyContact, but with statuses 1 and 5 and ordered by
			// eventTime. A status 1 contact therefore appears in both lists, while status 2 and
			// status 5 contacts each appear in only one.
			cursor = db.query(DHChatHelper.TABLE_NAME_CONTACTS, null, "ower=? and (status=? or status=?)", 
					new String[]{UtilsManager.getInstance().getNumber(), String.valueOf(1), String.valueOf(5)}, null, null, "eventTime desc");
			Contact contact;
			while(cursor.moveToNext()){
				contact = new Contact();
				contact.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				contact.setImageUri(cursor.getString(cursor.getColumnIndex("imageUri")));
				contact.setReMarkName(cursor.getString(cursor.getColumnIndex("reMarkname")));
				contact.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
				contact.setNumber(cursor.getString(cursor.getColumnIndex("number")));
				contact.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				contact.setEvent(cursor.getInt(cursor.getColumnIndex("event")));
				contact.setEventTime(cursor.getString(cursor.getColumnIndex("eventTime")));
				contact.setApplyTime(cursor.getString(cursor.getColumnIndex("applyTime")));
				list.add(contact);
			}
		} catch(Exception e){	
			// This is the only list query that prints the caught exception. The others return what
			// they collected without output.
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * 查询接收添加列表联系人
	 * @return
	 */
	public List<Contact> queryAcceptingContact(){
		List<Contact> list = new ArrayList<Contact>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = helper.getReadableDatabase();
			// A single status of 2, so the result is the status 2 subset of queryApplyContact's
			// rows, in the same applyTime order.
			cursor = db.query(DHChatHelper.TABLE_NAME_CONTACTS, null, "ower=? and status=?", 
					new String[]{UtilsManager.getInstance().getNumber(), String.valueOf(2)}, null, null, "applyTime desc");
			Contact contact;
			while(cursor.moveToNext()){
				contact = new Contact();
				contact.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				contact.setImageUri(cursor.getString(cursor.getColumnIndex("imageUri")));
				contact.setReMarkName(cursor.getString(cursor.getColumnIndex("reMarkname")));
				contact.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
				contact.setNumber(cursor.getString(cursor.getColumnIndex("number")));
				contact.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				contact.setEvent(cursor.getInt(cursor.getColumnIndex("event")));
				contact.setEventTime(cursor.getString(cursor.getColumnIndex("eventTime")));
				contact.setApplyTime(cursor.getString(cursor.getColumnIndex("applyTime")));
				list.add(contact);
			}
		} catch(Exception e){	
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return list;
	}
	
	
	/**
	 * 最近通话联系人
	 * @return
	 */
	public List<Contact> queryRecentCallContact(){
		List<Contact> list = new ArrayList<Contact>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = helper.getReadableDatabase();
			// The limit is appended to the order-by text, producing ORDER BY eventTime desc limit
			// 2. At most the two rows with the greatest eventTime are returned, taken from the
			// same set queryAllAddedContact lists.
			cursor = db.query(DHChatHelper.TABLE_NAME_CONTACTS, null, "ower=? and (status=? or status=?)", 
					new String[]{UtilsManager.getInstance().getNumber(), String.valueOf(1), String.valueOf(5)}, null, null, "eventTime desc limit 2");
			Contact contact;
			while(cursor.moveToNext()){
				contact = new Contact();
				contact.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				// Of all the queries, only this one copies the owner column onto the contact.
				contact.setOwer(cursor.getString(cursor.getColumnIndex("ower")));
				contact.setImageUri(cursor.getString(cursor.getColumnIndex("imageUri")));
				contact.setReMarkName(cursor.getString(cursor.getColumnIndex("reMarkname")));
				contact.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
				contact.setNumber(cursor.getString(cursor.getColumnIndex("number")));
				contact.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				contact.setEvent(cursor.getInt(cursor.getColumnIndex("event")));
				contact.setEventTime(cursor.getString(cursor.getColumnIndex("eventTime")));
				contact.setApplyTime(cursor.getString(cursor.getColumnIndex("applyTime")));
				list.add(contact);
			}
		} catch(Exception e){			
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据电话号码查询联系人
	 * @param number
	 * @return
	 */
	public Contact queryContactByNumber(String number){
		Contact contact = new Contact();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = helper.getReadableDatabase();
			// The argument is wrapped in % wildcards, so it matches any stored number that
			// contains it. Searching 123 matches both 123 and 91234, and the row with the lowest
			// _id is used.
			cursor = db.query(DHChatHelper.TABLE_NAME_CONTACTS, 
					new String[]{"_id", "imageUri", "reMarkname", "nickname", "number", "status", "event", "eventTime", "applyTime"}, 
					"ower=? and number like ? ", new String[]{UtilsManager.getInstance().getNumber(), "%" + number+ "%"}, null, null, "_id asc");

			// Only the first row is read. With no match, the Contact stays exactly as it was
			// constructed.
			if(cursor.moveToNext()){
                contact.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                contact.setImageUri(cursor.getString(cursor.getColumnIndex("imageUri")));
                contact.setReMarkName(cursor.getString(cursor.getColumnIndex("reMarkname")));
                contact.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
                contact.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                contact.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                contact.setEvent(cursor.getInt(cursor.getColumnIndex("event")));
                contact.setEventTime(cursor.getString(cursor.getColumnIndex("eventTime")));
                contact.setApplyTime(cursor.getString(cursor.getColumnIndex("applyTime")));
            }
		} catch(Exception e){	
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		// The result is judged only by the number field. A null number returns null; otherwise the
		// filled contact is returned.
		if (contact.getNumber() == null) {
			return null;
		} else {
			return contact;
		}
	}
	
	/**
	 * 根据电话号码查询通话记录
	 * @param number
	 * @return
	 */
	public List<TrackRecord> queryRecordByNumber(String number){
		List<TrackRecord> list = new ArrayList<TrackRecord>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
			
		try {
			db = helper.getReadableDatabase();
			// Uses the same contains-match as queryContactByNumber, but returns every matching
			// record, newest _id first. Searching 88 returns records for both 188 and 880.
			cursor = db.query(DHChatHelper.TABLE_NAME_TRACKRECORD, 
					new String[]{"_id", "number", "callTime", "durTime", "callStatus"}, 
					"ower=? and number like ? ", new String[]{UtilsManager.getInstance().getNumber(), "%" + number + "%"}, null, null, "_id desc");
			TrackRecord record;
			while(cursor.moveToNext()){
				record = new TrackRecord();
				record.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				record.setNumber(cursor.getString(cursor.getColumnIndex("number")));
				record.setCallTime(cursor.getString(cursor.getColumnIndex("callTime")));
				record.setDurTime(cursor.getString(cursor.getColumnIndex("durTime")));
				record.setCallStatus(cursor.getInt(cursor.getColumnIndex("callStatus")));
				list.add(record);
			}
		} catch (Exception e) {		
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}	
		// Empty when nothing matched or when the query failed before the first row was read.
		return list;
	}
}
