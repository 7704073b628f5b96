package com.dorbenex.zen.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's SQLite database. Each named key-value store is one table, made when first asked for.
 */
public class DbManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "dorbenex.db";
	private static final int DB_VERSION = 1;

	/**
	 * One store per name, so the CREATE TABLE below runs once per name for this instance. Read and
	 * written only inside getDbKVP, under its lock.
	 */
	private final Map<String, DbKVP> stores = new HashMap<String, DbKVP>();

	public DbManager(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// the tables are made by getDbKVP
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The store name becomes the table name; callers pass SharedConstants.DB_KVP names only.
	 */
	public synchronized DbKVP getDbKVP(String storeName) {
		DbKVP kvp = stores.get(storeName);
		if (kvp == null) {
			SQLiteDatabase db = getWritableDatabase();
			// IF NOT EXISTS keeps the tables and rows of earlier runs. The name is spliced in
			// unquoted, so it must be a plain SQL identifier.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + storeName + " (k TEXT PRIMARY KEY, v TEXT)");
			kvp = new DbKVP(db, storeName);
			stores.put(storeName, kvp);
		}
		return kvp;
	}
}
