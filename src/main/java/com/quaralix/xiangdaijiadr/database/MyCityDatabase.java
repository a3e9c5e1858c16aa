/*
 * Stores city records in a single SQLite table named city, and looks them up mostly by adcode. The
 * constructor opens the writable database at once, so onCreate builds the table the first time the
 * helper is created. Every later call goes through that one db handle. Callers inserting many rows
 * can wrap them in beginTransaction and endTransaction. Queries return raw cursors, which the
 * caller must close.
 */
package com.quaralix.xiangdaijiadr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralix.xiangdaijiadr.bean.AMapCityBean;

public class MyCityDatabase extends SQLiteOpenHelper {

	/**
	 * Writable handle opened in the constructor and shared by every method below; onCreate and
	 * onUpgrade use their own parameter instead.
	 */
	SQLiteDatabase db;

	public MyCityDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is an integer primary key, so SQLite fills it with the row id because insert never
		// sets it; id and parent are separate integers copied from the bean.
		String sql = "create table city(_id integer primary key,id integer,name varchar(20),adcode varchar(20),citycode varchar(20),"
				+ "level varchar(20),parent integer)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.needUpgrade(newVersion);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void endTransaction() {
		// Always marks the transaction successful before ending it, so everything done since
		// beginTransaction is committed.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public long insert(AMapCityBean bean) {
		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		values.put("name", bean.getName());
		values.put("adcode", bean.getAdcode());
		values.put("citycode", bean.getCitycode());
		values.put("level", bean.getLevel());
		values.put("parent", bean.getParent());
		// Returns the new row id, or -1 if SQLite rejects the row; the table has no unique
		// constraint, so repeated adcodes are stored as separate rows.
		return db.insert("city", null, values);
	}

	public int update(AMapCityBean bean) {
		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		values.put("name", bean.getName());
		values.put("adcode", bean.getAdcode());
		values.put("citycode", bean.getCitycode());
		values.put("level", bean.getLevel());
		values.put("parent", bean.getParent());
		// LIKE uses the bean's adcode as the pattern; with no wildcard it matches the whole value,
		// case-insensitively for ASCII letters, and every matching row is rewritten and counted.
		return db.update("city", values, "adcode like ?", new String[] { bean.getAdcode() });
	}

	public int delete(AMapCityBean bean) {
		// Matches rows the same way update does and returns how many were removed.
		return db.delete("city", "adcode like ?", new String[] {bean.getAdcode()});
	}

	public int clear() {
		// A null where clause deletes every row; the count removed is returned.
		return db.delete("city", null, null);
	}

	public Cursor query() {
		return db.query("city", null, null, null, null, null, null, null);
	}
	
	public Cursor query(AMapCityBean bean) {
		return db.query("city", null, "adcode like ?", new String[] {bean.getAdcode()}, null, null, null, null);
	}

	public Cursor query(String name) {
		// Name is matched with LIKE, so a caller can pass % or _ to search by pattern.
		return db.query("city", null, "name like ?", new String[] { name }, null, null, null, null);
	}

}
