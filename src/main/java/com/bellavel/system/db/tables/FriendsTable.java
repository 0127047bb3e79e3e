package com.bellavel.system.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garterex.application.BaseApplication;
import com.bellavel.model.FriendListResponseModel;
import com.bellavel.system.db.NASqliteOpenHelper;

import java.util.ArrayList;

public class FriendsTable {

	/** The writable database. */
	protected SQLiteDatabase mWritableDatabase;

	/** The table name. */
	protected String mTableName = "friends_table";

	/**
	 * Instantiates a new friends table.
	 * 
	 * @param pContext
	 *            the context
	 */
	public FriendsTable(Context pContext) {
		NASqliteOpenHelper dbHelper = BaseApplication.getDbHelperInstance(pContext);
		mWritableDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * Gets the content values.
	 * 
	 * @param model
	 *            the friend
	 * 
	 * @return the content values
	 */
	protected ContentValues getContentValues(FriendListResponseModel.Friends model, String user_id) {
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("friend_id", model.getId());
		values.put("friend_chat_username", model.getChatUserName());
		values.put("friend_email", model.getEmail());
		values.put("friend_username", model.getUserName());
		values.put("friend_firstname", model.getFirst_name());
		values.put("friend_lastname", model.getLast_name());
		values.put("friend_gender", model.getGender());
		values.put("friend_dob", model.getDob());
		values.put("friend_profile_pic", model.getProfile_pic());
		values.put("friend_is_active", model.getIsActive());

		return values;
	}

	/**
	 * Gets all friends of the given user.
	 * 
	 * @return the friends
	 */
	public ArrayList<FriendListResponseModel.Friends> getAllFriends(String user_id) {
		ArrayList<FriendListResponseModel.Friends> itemsList = new ArrayList<FriendListResponseModel.Friends>();

		Cursor c = null;
		FriendListResponseModel.Friends responseModel = null;
		try {
			c = mWritableDatabase.query("friends_table", null, "user_id = ?", new String[] { user_id }, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					responseModel = new FriendListResponseModel.Friends();
					responseModel.setId(c.getInt(c.getColumnIndex("friend_id")));
					responseModel.setChatUserName(c.getString(c.getColumnIndex("friend_chat_username")));
					responseModel.setEmail(c.getString(c.getColumnIndex("friend_email")));
					responseModel.setUserName(c.getString(c.getColumnIndex("friend_username")));
					responseModel.setFirst_name(c.getString(c.getColumnIndex("friend_firstname")));
					responseModel.setLast_name(c.getString(c.getColumnIndex("friend_lastname")));
					responseModel.setGender(c.getString(c.getColumnIndex("friend_gender")));
					responseModel.setDob(c.getString(c.getColumnIndex("friend_dob")));
					responseModel.setProfile_pic(c.getString(c.getColumnIndex("friend_profile_pic")));
					responseModel.setIsActive(c.getInt(c.getColumnIndex("friend_is_active")));
					// friend_last_message_time is read as an int here while the message-info query
					// reads message_timestamp as a long.
					responseModel.setLastMessageTime(c.getInt(c.getColumnIndex("friend_last_message_time")));
					responseModel.setLastMesage(c.getString(c.getColumnIndex("friend_last_message")));
					itemsList.add(responseModel);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return itemsList;

	}

	/**
	 * Get all friends of the current user id together with their last message
	 * and unread message count
	 * 
	 * @param user_id
	 * @return
	 */
	public ArrayList<FriendListResponseModel.Friends> getAllFriendsWithMessageInfo(String user_id) {
		ArrayList<FriendListResponseModel.Friends> itemsList = new ArrayList<FriendListResponseModel.Friends>();

		Cursor c = null;
		FriendListResponseModel.Friends responseModel = null;
		try {
			String query_Column = "count_checked";
			String query = "";
			// The inner query sums message_read_status per chat user name for this user, so
			// count_checked is the unread total, and its MAX(message_timestamp) makes SQLite take
			// the other message columns from each friend's latest message; the LEFT JOIN keeps
			// friends with no messages, whose message columns and count read back as null and 0.
			query = "SELECT *  FROM friends_table a  LEFT JOIN (SELECT * , IFNULL ( SUM (message_read_status), 0 ) AS "
					+ query_Column + ", MAX (message_timestamp) FROM messages_table WHERE user_id = ?"
					+ " GROUP BY message_chat_username ORDER By message_timestamp DESC) b ON ( a.friend_chat_username=b.message_chat_username ) WHERE a.user_id = ?"
					+ " GROUP BY a.friend_chat_username ORDER By b.message_timestamp DESC";

			System.out.println("RawQuery -------- " + query);
			// The same user_id binds both placeholders: the messages filter inside the subquery
			// and the friends filter outside.
			c = mWritableDatabase.rawQuery(query, new String[] { user_id, user_id });

			if (c.getCount() > 0) {
				c.moveToFirst();

				do {
					responseModel = new FriendListResponseModel.Friends();
					responseModel.setId(c.getInt(c.getColumnIndex("friend_id")));
					responseModel.setChatUserName(c.getString(c.getColumnIndex("friend_chat_username")));
					responseModel.setEmail(c.getString(c.getColumnIndex("friend_email")));
					responseModel.setUserName(c.getString(c.getColumnIndex("friend_username")));
					responseModel.setFirst_name(c.getString(c.getColumnIndex("friend_firstname")));
					responseModel.setLast_name(c.getString(c.getColumnIndex("friend_lastname")));
					responseModel.setGender(c.getString(c.getColumnIndex("friend_gender")));
					responseModel.setDob(c.getString(c.getColumnIndex("friend_dob")));
					responseModel.setProfile_pic(c.getString(c.getColumnIndex("friend_profile_pic")));
					responseModel.setIsActive(c.getInt(c.getColumnIndex("friend_is_active")));

					// MESSAGE PART
					responseModel.setLastMesage(c.getString(c.getColumnIndex("message_body")));
					responseModel.setLastMesageType(c.getString(c.getColumnIndex("message_type")));
					responseModel.setLastMessageTime(c.getLong(c.getColumnIndex("message_timestamp")));
					responseModel.setUnreadCount((c.getInt(c.getColumnIndex(query_Column))));

					itemsList.add(responseModel);
				} while (c.moveToNext());

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}

		return itemsList;

	}

	/**
	 * Deletes all rows.
	 * 
	 * @return the number of deleted rows
	 */
	public final int deleteAll() {
		int count = 0;
		try {
			// Passing "1" as the where clause makes SQLite delete all rows and still return the
			// deleted count.
			count = mWritableDatabase.delete(mTableName, "1", null);
		} catch (Exception e) {
			Log.e(mTableName, "deleteAll()", e);
		}
		return count;
	}

	/**
	 * Deletes a friend of the given user.
	 * 
	 * @return the number of deleted rows
	 */
	public final int deleteFriend(String user_id, String friend_id) {
		int count = 0;
		try {
			count = mWritableDatabase.delete(mTableName, "friend_id = ? AND user_id = ?", new String[] { friend_id, user_id });
			Log.e(mTableName, "deleteFriendCount " + count);
		} catch (Exception e) {
			Log.e(mTableName, "deleteFriend()");
		}
		return count;
	}

	/**
	 * Marks a friend as inactive.
	 * 
	 * @param friend_id
	 *            the friend id
	 * @return the number of updated rows, or -1 on failure
	 */
	public final int updateFriendAsBlockedOrUnfriend(String friend_id) {
		int rowsEffected = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("friend_is_active", 0);
			// Only friend_id is matched, so the friend is marked inactive for every user_id that
			// has this friend stored.
			rowsEffected = mWritableDatabase.update(mTableName, values, "friend_id = ? ", new String[] { friend_id });
			Log.e(mTableName, "rowsEffected: " + rowsEffected);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(mTableName, "updateFriendAsBlockedOrUnfriend()");
		}
		return rowsEffected;
	}

	/**
	 * Inserts all friends of the list.
	 * 
	 * @param pList
	 *            the friends list
	 */
	public final void insertAllData(ArrayList<FriendListResponseModel.Friends> pList, String user_id) {
		if (pList != null) {
			for (FriendListResponseModel.Friends friend : pList) {
				insertData(friend, user_id);
			}
		}
	}

	/**
	 * Inserts a friend, ignoring conflicting rows.
	 * 
	 * @return 1 on success, -1 on failure
	 */
	public final Object insertData(FriendListResponseModel.Friends pModel, String user_id) {
		// Starts at -1 so a thrown exception leaves -1 as the result.
		Object rowId = -1;
		try {
			// CONFLICT_IGNORE leaves an existing conflicting row untouched, and the return value
			// is forced to 1 either way, so callers cannot tell an ignored insert from a new one.
			rowId = mWritableDatabase.insertWithOnConflict(mTableName, null, getContentValues(pModel, user_id), SQLiteDatabase.CONFLICT_IGNORE);
			rowId = 1;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(mTableName, "insertData()", e);
		}
		return rowId;
	}

	/**
	 * Gets the rows count.
	 * 
	 * @return the rows count
	 */
	public final int getRowsCount() {

		String rowCountName = "rowsCount";

		String queryCountStatement = "select count(*) as " + rowCountName + "  from " + mTableName;
		// Stays -1 if the count query fails, distinguishing failure from an empty table.
		int count = -1;
		Cursor c = null;
		try {
			c = mWritableDatabase.rawQuery(queryCountStatement, null);
			if (c.moveToNext()) {
				count = c.getInt(c.getColumnIndex(rowCountName));
			}
		} catch (Exception e) {
			Log.e(mTableName, "getRowsCount()", e);
		} finally {
			closeCursor(c);
		}
		return count;
	}

	/**
	 * closes the cursor in finally.
	 * 
	 * @param pCursor
	 *            the cursor
	 */
	protected final void closeCursor(Cursor pCursor) {
		if (pCursor != null && !pCursor.isClosed()) {
			pCursor.close();
		}
	}

	/**
	 * Gets the friend whose chat user name is the part of the given jid before
	 * the "@".
	 * 
	 * @return the friend, or null if not found
	 */
	public FriendListResponseModel.Friends getFriendByChatUserName(String pUserName, String user_id) {
		// The jid must contain "@"; without one, indexOf returns -1 and substring throws before
		// the try block. For "alice@host", the lookup uses "alice".
		String userName = pUserName.substring(0, pUserName.indexOf("@"));
		FriendListResponseModel.Friends responseModel = null;
		Cursor c = null;
		try {
			c = mWritableDatabase.query("friends_table", null, "user_id = ? AND friend_chat_username = ?", new String[] { user_id, userName }, null, null,
					null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				// If several rows match, each overwrites the previous one, so the last row
				// returned is the one kept.
				do {
					responseModel = new FriendListResponseModel.Friends();
					responseModel.setId(c.getInt(c.getColumnIndex("friend_id")));
					responseModel.setChatUserName(c.getString(c.getColumnIndex("friend_chat_username")));
					responseModel.setEmail(c.getString(c.getColumnIndex("friend_email")));
					responseModel.setUserName(c.getString(c.getColumnIndex("friend_username")));
					responseModel.setFirst_name(c.getString(c.getColumnIndex("friend_firstname")));
					responseModel.setLast_name(c.getString(c.getColumnIndex("friend_lastname")));
					responseModel.setGender(c.getString(c.getColumnIndex("friend_gender")));
					responseModel.setDob(c.getString(c.getColumnIndex("friend_dob")));
					responseModel.setProfile_pic(c.getString(c.getColumnIndex("friend_profile_pic")));
					responseModel.setIsActive(c.getInt(c.getColumnIndex("friend_is_active")));

					responseModel.setLastMessageTime(c.getInt(c.getColumnIndex("friend_last_message_time")));
					responseModel.setLastMesage(c.getString(c.getColumnIndex("friend_last_message")));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return responseModel;
	}
}
