/*
 * Stores saved Wi-Fi entries in the wifi table through a shared DbHelper, using one lazily created
 * instance per process. Rows hold name, password and type, and are added, deleted and looked up by
 * name.
 */
package com.elvivia.haisi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvivia.haisi.model.WifiBean;

import java.util.ArrayList;
import java.util.List;

public class WifiDao {

	private static WifiDao wifiDao;
	private DbHelper helper;

	private WifiDao(Context context)// 构造方法
	{
		helper = DbHelper.getInstance(context);
	}

	public static WifiDao getInstance(Context context) {
		if (wifiDao == null) {
			wifiDao = new WifiDao(context);
		}
		return wifiDao;
	}

	/* 插入一条wifi记录 */
	public void add(WifiBean st) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The insert gives no column list, so the three values must match the table's column
		// order: name, password, type.
		db.execSQL("insert into wifi values(?,?,?)", new Object[] {
				st.getName(), st.getPassword(),st.getType() });
	}

	public void delete(String wifiname) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from wifi where name=?", new Object[] { wifiname });
	}

	public boolean find(String wifiname) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from wifi where name=?",
				new String[] { wifiname });
		// True when at least one row has that name; duplicate names are not told apart.
		boolean result = cursor.moveToNext();
		if (result) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		return result;
	}

	public List<WifiBean> getAll() {
		List<WifiBean> list = new ArrayList<WifiBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from wifi", null);
		while (cursor.moveToNext()) {

			String wifiname = cursor.getString(cursor.getColumnIndex("name"));
			String wifipassword = cursor.getString(cursor
					.getColumnIndex("password"));

			int type = cursor.getInt(cursor.getColumnIndex("type"));
			// Each row becomes one WifiBean; an empty table yields an empty list.
			WifiBean st = new WifiBean(wifiname, wifipassword,type);
			list.add(st);
		}
		return list;
	}

	public void closeDB() {
		// Closes the database connection of the helper that every call of this DAO shares.
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db != null) {
			db.close();
		}
	}

}
