/*
 * Caches the last known presence of each friend for a given owner in presence_table. Incoming
 * Smack Presence packets are flattened by getContentValues into a friend name, a mode string and a
 * time in seconds. They are written with insertWithOnConflict in replace mode, and
 * getPresenceByChatUserName turns a stored row back into a Presence. All queries run on the
 * writable database fetched once in the constructor.
 */
package com.bellavel.system.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garterex.application.BaseApplication;
import com.garterex.utils.StringUtils;
import com.bellavel.system.db.NASqliteOpenHelper;

import org.jivesoftware.smack.packet.Presence;

public class PresenceTable {
	protected SQLiteDatabase mWritableDatabase;
	protected String mTableName = "presence_table";

	public PresenceTable(Context pContext){
		NASqliteOpenHelper baseDbHelper = BaseApplication.getDbHelperInstance(pContext); 
		mWritableDatabase = baseDbHelper.getWritableDatabase();
	}

	/** The presence time in seconds, from the packet's "date" property, or now when it has none. */
	public static double getDateInSec(Presence presence) {
		// Only a Double is accepted. A missing property or any other type falls back to the
		// current time, converted from milliseconds by dividing by 1000, so 2500 ms gives 2.5.
		Object date = presence.getProperty("date");
		return date instanceof Double ? (Double) date : System.currentTimeMillis() / 1000d;
	}

	protected ContentValues getContentValues(Presence presence,String username) {
		// The friend name is the sender address up to its first "@", so "bob@host/res" gives
		// "bob". A sender without "@" makes substring throw, which insertData catches and reports
		// as -1.
		String chatUserName = presence.getFrom().substring(0, presence.getFrom().indexOf("@"));
		ContentValues values = new ContentValues();
		values.put("user_id" , username);
		values.put("friend_chat_username" , chatUserName);
		// Not available maps to "unavailable", available and away to "away", otherwise
		// "available"; getPresenceByChatUserName reads these strings back.
		values.put("presence_mode" ,presence.isAvailable() ? (presence.isAway() ? "away" : "available") : "unavailable");
		values.put("presence_timestamp" ,getDateInSec(presence));
		return values;
	}
	
	public final int deleteAll() {
		int rowsAffected = 0;
		try {
			rowsAffected = mWritableDatabase.delete(mTableName, "1", null);
		} catch (Exception e) {
			Log.e(mTableName, "deleteAll()", e);
		}
		return rowsAffected;
	}
	
	public final int deletePresence(String username,String chatUserName) {
		int rowsAffected = 0; 
		try {

			// Bind order follows the clause: chatUserName goes to the friend column first, then
			// username to the owner column.
			rowsAffected = mWritableDatabase.delete(mTableName, "friend_chat_username"+ " = ? AND " +"user_id = ?", new String[] {chatUserName,username});
			 
			Log.e(mTableName, "deletePresenceCount "+rowsAffected);
		} catch (Exception e) {
			Log.e(mTableName, "deletePresence()");
		}
		return rowsAffected;
	}


	
	
	
	public final Object insertData(Presence presence,String username) {
		Object result=-1;
		try {
			// With CONFLICT_REPLACE, a row that violates a table constraint replaces the old row
			// instead of failing. The result is a boxed Integer, 1 or -1.
			mWritableDatabase.insertWithOnConflict(mTableName, null, getContentValues(presence,username),SQLiteDatabase.CONFLICT_REPLACE);
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(mTableName, "insertData()", e);
			result = -1;
		}
		return result;
	}

	
	
	public final int getRowsCount()
	{
		String rowsCountColumn = "rowsCount";
		String query = "select count(*) as "+rowsCountColumn+"  from "+ mTableName; 

		Cursor cursor = null;
		int rowsCount = -1;

		try{
			cursor = mWritableDatabase.rawQuery(query, null);
			if(cursor.moveToNext()){
				rowsCount = cursor.getInt(cursor.getColumnIndex(rowsCountColumn));
			}

		} catch (Exception e) {
			Log.e(mTableName, "getRowsCount()", e);
		} finally{
			closeCursor(cursor);
		}
		return rowsCount;
	}
	
	
	
	
	protected final void closeCursor(Cursor pCursor) {
		if (pCursor != null && !pCursor.isClosed()) {
			pCursor.close();
		}
	}

	public Presence getPresenceByChatUserName(String chatUserName,String username) {
		Cursor cursor = null;
		Presence eModel = null;
		try {
			
			// Only the part before "@" is stored, so a full address is cut down the same way
			// before the lookup.
			if (!StringUtils.isNullOrEmpty(chatUserName)) {
				if (chatUserName.contains("@")) {
					chatUserName = chatUserName.substring(0,
							chatUserName.indexOf("@"));
				}
			}
			
			String sel = "user_id = ?"+ " AND " +"friend_chat_username = ?";
			cursor = mWritableDatabase.query(mTableName, null, sel, new String[] { username,chatUserName }, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// If several rows match, each overwrites eModel and the last one read is returned;
				// null is returned when none match or the query fails.
				do {
					String mode=cursor.getString(cursor.getColumnIndex("presence_mode"));
					// A null mode is treated like "unavailable", and its status is set to that
					// word.
					if(mode == null){
					eModel = new Presence(Presence.Type.unavailable);
					eModel.setMode(Presence.Mode.away);
					mode="unavailable";
					}else{
						if(mode.equals("available")){
							eModel = new Presence(Presence.Type.available);
							eModel.setMode(Presence.Mode.available);
						}else if(mode.equals("unavailable")){
							eModel = new Presence(Presence.Type.unavailable);
							eModel.setMode(Presence.Mode.away);
							}else{
								eModel = new Presence(Presence.Type.available);
								eModel.setMode(Presence.Mode.away);
							}
					}
					eModel.setStatus(mode);
					eModel.setProperty("date", cursor.getDouble(cursor.getColumnIndex("presence_timestamp")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			closeCursor(cursor);
		}
		return eModel;
	}
	
}
