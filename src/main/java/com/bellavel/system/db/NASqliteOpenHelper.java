/*
 * Creates and upgrades the local SQLite database from the table statements kept in SqliteConfig.
 */
package com.bellavel.system.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, configured by SqliteConfig. One instance is shared through
 * BaseApplication.getDbHelperInstance.
 */
public class NASqliteOpenHelper extends SQLiteOpenHelper {

	public NASqliteOpenHelper(Context context) {
		super(context, SqliteConfig.DB_NAME, null, SqliteConfig.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// On a fresh database the create statements run in the array's order, one execSQL call
		// each.
		for (String query : SqliteConfig.DB_SQL_CREATE_TABLE_QUERIES) {
			db.execSQL(query);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every listed table and then rebuilds them empty, so stored rows
		// do not survive an upgrade.
		for (String query : SqliteConfig.DB_SQL_DROP_TABLE_QUERIES) {
			db.execSQL(query);
		}
		onCreate(db);
	}
}
