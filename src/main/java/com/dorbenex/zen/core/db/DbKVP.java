package com.dorbenex.zen.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A named store of string values by string key: one table of DbManager's database.
 */
public class DbKVP {

	private final SQLiteDatabase db;
	private final String table;

	DbKVP(SQLiteDatabase db, String table) {
		this.db = db;
		this.table = table;
	}

	/**
	 * Inserts the key or replaces its value.
	 */
	public void add(String key, String value) {
		ContentValues row = new ContentValues();
		row.put("k", key);
		row.put("v", value);
		// CONFLICT_REPLACE replaces a row only when k has a unique or primary key constraint.
		// Otherwise it adds another row.
		db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String get(String key) {
		Cursor c = db.query(table, new String[]{"v"}, "k=?", new String[]{key}, null, null, null);
		try {
			// A stored null value also returns null, the same as an absent key. containsKey tells
			// them apart.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public boolean containsKey(String key) {
		return DatabaseUtils.queryNumEntries(db, table, "k=?", new String[]{key}) > 0;
	}

	public void remove(String key) {
		db.delete(table, "k=?", new String[]{key});
	}

	public List<String> getAllKeys() {
		List<String> keys = new ArrayList<String>();
		Cursor c = db.query(table, new String[]{"k"}, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				keys.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return keys;
	}
}
