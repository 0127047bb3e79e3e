/*
 * Persists chat messages in the SQLite table messages_table, each row tagged with the owning user
 * (user_id) and the other party (message_chat_username). Rows enter through insertData, which
 * turns a ChatModel into columns with getContentValues. Later single-column updates find a row by
 * message_id to change its send status, file state or attachment URL, and markAllAsRead clears the
 * unread flag for a whole conversation. Reads rebuild ChatModel or ChatMediaModel objects for one
 * conversation and close their cursor in a finally block. The query and update methods catch their
 * own exceptions and signal failure through return values (0, -1 or a partly filled result) rather
 * than throwing.
 */
package com.bellavel.system.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.chat.model.ChatMediaModel;
import com.chat.model.ChatModel;
import com.garterex.application.BaseApplication;
import com.garterex.utils.StringUtils;
import com.bellavel.system.db.NASqliteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageTable {
	/**
	 * Page size for getAllChatsOfFriend. It is static and not final, so changing it alters the
	 * page size for every instance at once.
	 */
	public static int LIMIT_COUNT =20;
	/**
	 * Opened once in the constructor and shared by all methods; this class never closes it.
	 */
	protected SQLiteDatabase mWritableDatabase;
	protected String mTableName = "messages_table";

	public MessageTable(Context pContext){
		NASqliteOpenHelper baseDbHelper = BaseApplication.getDbHelperInstance(pContext); 
		mWritableDatabase = baseDbHelper.getWritableDatabase();
	}

	/**
	 * Builds one row for the chat between userName and chatUsername. Optional columns are left out
	 * when the model has no value, so the table's defaults apply to them. A progress of exactly 0
	 * is also left out.
	 */
	protected ContentValues getContentValues(ChatModel pModel,String userName,String chatUsername) {
		ContentValues values = new ContentValues();
		values.put("user_id" , userName);
		values.put("message_chat_username" ,chatUsername);
		values.put("message_id" ,pModel.getMessageId());
		values.put("message_body" ,pModel.getMessagebody());
		values.put("message_type" ,pModel.getMessageType());
		values.put("message_timestamp" ,pModel.getMessageTimeStamp());
		values.put("message_incoming" ,pModel.getIncoming());
		values.put("message_sent_status" ,pModel.getChatDeilveryStatus());
		// The thread id is skipped when null or empty, while attachment, file name, size and
		// thumbnail below are skipped only when null, so an empty string in those fields is stored
		// as is.
		if(!StringUtils.isNullOrEmpty(pModel.getMessageThreadId()))
		values.put("message_thread_id" ,pModel.getMessageThreadId());
		values.put("message_read_status" ,pModel.getMessageReadStatus());
		if(pModel.getAttachment() != null)
		values.put("message_attachment_url" ,pModel.getAttachment());
		if(pModel.getFileName() !=null)
		values.put("message_file_name" ,pModel.getFileName());
		if(pModel.getFileSize() !=null)
		values.put("message_file_size" ,pModel.getFileSize());
		values.put("message_file_state" ,pModel.getFileState());
		if(pModel.getFileProgress() !=0)
		values.put("message_file_progress" ,pModel.getFileProgress());
		if(pModel.getThumnbNailBase64() !=null)
		values.put("message_thumbnail" ,pModel.getThumnbNailBase64());	
		return values;
	}

	/**
	 * Returns one page of a conversation in oldest-to-newest order. The query takes the newest
	 * rows first (timestamp DESC) and the loop walks the cursor backwards. For example, with
	 * stored timestamps 10, 20 and 30 and page 0, the cursor holds 30, 20, 10 and the list comes
	 * out 10, 20, 30. An error leaves the list as far as it was built.
	 */
	public ArrayList<ChatModel> getAllChatsOfFriend(String username,String chatUsername,int page) {
		ArrayList<ChatModel> al_chats = null;
		al_chats = new ArrayList<ChatModel>();
		Cursor cursor = null;
		try {
			getMessageCountOfFriend(username, chatUsername);
			
			// With page 0 the clause is "20". With page 3 it is "3, 20": SQLite reads the first
			// number as the offset (messages already loaded) and the second as the row count.
			String limit = LIMIT_COUNT+"";
			if(page >0){
				limit= page+", "+limit;
			}

			String where = "user_id=?" + " and " + "message_chat_username=?";
			cursor = mWritableDatabase.query(mTableName, null, where,
					new String[] { username, chatUsername }, null, null, "message_timestamp DESC", limit);
			
			if (cursor.getCount() > 0) {
				cursor.moveToLast();
				do {
					long timestamps=cursor.getLong(cursor.getColumnIndex("message_timestamp"));
						ChatModel eModel = new ChatModel();
						eModel.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
						eModel.setMessagebody(cursor.getString(cursor.getColumnIndex("message_body")));
						String type= cursor.getString(cursor.getColumnIndex("message_type"));
						eModel.setMessageType(type);
						eModel.setMessageTimeStamp(timestamps);
						eModel.setIncoming(cursor.getInt(cursor.getColumnIndex("message_incoming")));
						eModel.setChatDeilveryStatus(cursor.getInt(cursor.getColumnIndex("message_sent_status")));
						eModel.setMessageThreadId(cursor.getString(cursor.getColumnIndex("message_thread_id")));
						eModel.setMessageReadStatus(cursor.getInt(cursor.getColumnIndex("message_read_status")));
						// File columns are read only for non-text messages, and the thumbnail only
						// for image or video; for text messages those model fields keep their
						// ChatModel defaults. A null type throws here and, through the catch, ends
						// the page early.
						if(!type.equals("text")){
						eModel.setFileName(cursor.getString(cursor.getColumnIndex("message_file_name")));
						eModel.setFileSize(cursor.getString(cursor.getColumnIndex("message_file_size")));
						eModel.setFileState(cursor.getInt(cursor.getColumnIndex("message_file_state")));
						eModel.setFileProgress(cursor.getFloat(cursor.getColumnIndex("message_file_progress")));
						if(type.equals("image") || type.equals("video") )
						eModel.setThumnbNailBase64(cursor.getString(cursor.getColumnIndex("message_thumbnail")));
						eModel.setAttachment(cursor.getString(cursor.getColumnIndex("message_attachment_url")));
						}
						al_chats.add(eModel);
				} while (cursor.moveToPrevious());
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			closeCursor(cursor);
		}
		return al_chats;
	}
	
	
	/**
	 * Loads every message of the conversation, whatever its send status, keyed by message_id. Rows
	 * come in ascending time but are walked from the last. So when two rows share a message_id,
	 * the older one is put last and is the one left in the map.
	 */
	public HashMap<String,ChatModel> getAllUnsentChatMapOfFriend(String username,String chatUsername) {
		HashMap<String,ChatModel> map = null;
		map = new HashMap<String,ChatModel>();
		Cursor cursor = null;
		try {
			

			String where = "user_id=?" + " and " + "message_chat_username=?";
			cursor = mWritableDatabase.query(mTableName, null, where,
					new String[] { username, chatUsername }, null, null, "message_timestamp");
			
			if (cursor.getCount() > 0) {
				cursor.moveToLast();
				do {
					String id = cursor.getString(cursor.getColumnIndex("message_id"));
					long timestamps=cursor.getLong(cursor.getColumnIndex("message_timestamp"));
						ChatModel eModel = new ChatModel();
						eModel.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
						eModel.setMessagebody(cursor.getString(cursor.getColumnIndex("message_body")));
						String type= cursor.getString(cursor.getColumnIndex("message_type"));
						eModel.setMessageType(type);
						eModel.setMessageTimeStamp(timestamps);
						eModel.setIncoming(cursor.getInt(cursor.getColumnIndex("message_incoming")));
						eModel.setChatDeilveryStatus(cursor.getInt(cursor.getColumnIndex("message_sent_status")));
						eModel.setMessageThreadId(cursor.getString(cursor.getColumnIndex("message_thread_id")));
						eModel.setMessageReadStatus(cursor.getInt(cursor.getColumnIndex("message_read_status")));
						if(!type.equals("text")){
						eModel.setFileName(cursor.getString(cursor.getColumnIndex("message_file_name")));
						eModel.setFileSize(cursor.getString(cursor.getColumnIndex("message_file_size")));
						eModel.setFileState(cursor.getInt(cursor.getColumnIndex("message_file_state")));
						eModel.setFileProgress(cursor.getFloat(cursor.getColumnIndex("message_file_progress")));
						if(type.equals("image") || type.equals("video") )
						eModel.setThumnbNailBase64(cursor.getString(cursor.getColumnIndex("message_thumbnail")));
						eModel.setAttachment(cursor.getString(cursor.getColumnIndex("message_attachment_url")));
						}
						map.put(id, eModel);
				} while (cursor.moveToPrevious());
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			closeCursor(cursor);
		}
		return map;
	}
	
	/**
	 * Collects the image and video messages of a conversation whose file state is 1, oldest first,
	 * as local file paths. Returns a two-slot array: slot 0 holds the ArrayList of ChatMediaModel
	 * and slot 1 the Integer index of messageId in that list. The index stays 0 when messageId is
	 * null, empty or not found; if it matches the third row, the index is 2.
	 */
	public Object[] getAllChatsMediaOfFriend(String username,String chatUsername,String messageId) {
		ArrayList<ChatMediaModel> al_chats = null;
		Object obj[]=new Object[2];
		al_chats = new ArrayList<ChatMediaModel>();
		Cursor cursor = null;
		int pos=0;
		try {
			
			String where = "user_id=?" + " and " + "message_chat_username=?"+" and " + "message_file_state=?"+" and " +" ( "+ "message_type =?" +" or " + "message_type =? )";
			cursor = mWritableDatabase.query(mTableName, null, where,
					new String[] { username, chatUsername ,1+"","image","video"}, null, null, "message_timestamp ASC");
			
			
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int i=0;
				do {
					long timestamps=cursor.getLong(cursor.getColumnIndex("message_timestamp"));
					ChatMediaModel eModel = new ChatMediaModel();
				    StringBuffer sb=new StringBuffer();
				    // The path is built from external storage plus a folder chosen by type and
				    // direction. For example, an incoming image "a.jpg" resolves to
				    // <storage>/BellaVelMedia/captured/a.jpg.
				    sb.append(Environment.getExternalStorageDirectory().toString());
				    String msgId=cursor.getString(cursor.getColumnIndex("message_id"));
				    String type= cursor.getString(cursor.getColumnIndex("message_type"));
				    String fileName= cursor.getString(cursor.getColumnIndex("message_file_name"));
				    boolean isImage = false;
				    int incomming= cursor.getInt(cursor.getColumnIndex("message_incoming"));
				    // Only image and video rows pass the query, so the else branch handles video.
				    // An incoming value of 0 picks the sent folders; any other value picks the
				    // received ones.
				    if(type.equals("image")){
				    	isImage=true;
				    	if(incomming==0)
				    		sb.append("/BellaVelMedia/sent/Images/");
				    	else
				    		sb.append("/BellaVelMedia/captured/");
				    	}
				    	else{
				    		if(incomming==0)
					    		sb.append("/BellaVelMedia/sent/Video/");
				    		else
					    		sb.append("/BellaVelMedia/videos/");
				    	}
				    
				    sb.append(fileName);
				    eModel.setFilePath(sb.toString());
				    eModel.setImage(isImage);
				    if(!StringUtils.isNullOrEmpty(messageId) && msgId.equals(messageId))
				    	pos=i;
				    i++;
				    
				    
					al_chats.add(eModel);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			closeCursor(cursor);
		}
		obj[0]=al_chats;
		obj[1]=pos;
		
		return obj;
	}
	
	
	public final int deleteAll() {
		int rowsAffected = 0;
		try {
			// A where clause of "1" matches every row and, per the Android API, makes delete
			// return the number of rows removed; 0 is also returned on failure.
			rowsAffected = mWritableDatabase.delete(mTableName, "1", null);
		} catch (Exception e) {
			Log.e(mTableName, "deleteAll()", e);
		}
		return rowsAffected;
	}


	/**
	 * Deletes by message_id alone, across all owners and conversations. Returns the rows removed,
	 * or 0 when none matched or the delete failed.
	 */
	public final int deleteMessage(String pMessageId) {
		int rowsAffected = 0; 
		try {

			rowsAffected = mWritableDatabase.delete(mTableName, "message_id" + " = ? ", new String[] {pMessageId});
			 
			Log.e(mTableName, "deleteFriendCount "+rowsAffected);
		} catch (Exception e) {
			Log.e(mTableName, "deleteFriend()");
		}
		return rowsAffected;
	}
	
	/**
	 * Clears one conversation: the rows whose owner and chat partner both match. 0 means nothing
	 * matched or an error was logged.
	 */
	public final int deleteAllMessagesOfFriend(String username,String chatUsername) {
		int rowsAffected = 0; 
		try {

			rowsAffected = mWritableDatabase.delete(mTableName, "user_id" + " = ? AND "+"message_chat_username = ? ", new String[] {username,chatUsername});
			 
			Log.e(mTableName, "deleteAllMessagesOfFriend "+rowsAffected);
		} catch (Exception e) {
			Log.e(mTableName, "deleteAllMessagesOfFriend()");
		}
		return rowsAffected;
	}


	/**
	 * Sets message_sent_status on every row with this message_id. Returns the rows changed, 0 when
	 * the id is unknown, or -1 when the update threw, so callers can tell these cases apart.
	 */
	public final int updateMessageSendStatus(String pMessageId, int status) {
		int rowsAffected = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("message_sent_status", status);
			rowsAffected = mWritableDatabase.update(mTableName, values, "message_id" + " = ? ", new String[] {pMessageId});

			Log.e(mTableName, "rowsEffected: " + rowsAffected);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(mTableName, "updateMessageSendStatus()");
		}
		return rowsAffected;
	}
	
	/**
	 * Both arguments are bound as the owner and the conversation. All
	 * messages of that conversation are set to 0 (read).
	 */
	public int markAllAsRead(String username,String chatUsername) {
		// -1 marks a failed update, distinct from 0 rows changed.
		int rowsAffected = -1;
		try {
			ContentValues values = new ContentValues();
			//1 for unread and 0 for read
			values.put("message_read_status", 0);
			rowsAffected = mWritableDatabase.update(mTableName, values, "user_id" + " = ? AND "+"message_chat_username=?", new String[] {username,chatUsername});

			Log.e(mTableName, "rowsEffected: " + rowsAffected);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(mTableName, "markAllAsRead()");
		}
		return rowsAffected;
	}

	/**
	 * Stores a file state for the message. State 1 is the value getAllChatsMediaOfFriend requires,
	 * so setting it is what lets an image or video appear in the media list. Uses the same return
	 * codes as updateMessageSendStatus.
	 */
	public final int updateFileDownloadStates(String pMessageId, int status) {
		int rowsAffected = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("message_file_state", status);
			rowsAffected = mWritableDatabase.update(mTableName, values, "message_id" + " = ? ", new String[] {pMessageId});

			Log.e(mTableName, "rowsEffected: " + rowsAffected);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(mTableName, "updateFileDownloadStates()");
		}
		return rowsAffected;
	}

	/**
	 * Replaces the stored attachment URL, which getAllChatsOfFriend reads back only for non-text
	 * messages. Returns the rows changed, or -1 on error.
	 */
	public final int updateMessageAttachmentUrl(String pMessageId, String imageURl) {
		int rowsAffected = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("message_attachment_url", imageURl);
			rowsAffected = mWritableDatabase.update(mTableName, values, "message_id" + " = ? ", new String[] {pMessageId});

			Log.e(mTableName, "rowsEffected: " + rowsAffected);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(mTableName, "updateMessageAttachmentUrl()");
		}
		return rowsAffected;
	}

	/**
	 * A null list is ignored. Each model goes through insertData on its own, with no shared
	 * transaction, so one failing row does not stop the rest, and the per-row results are not
	 * reported back.
	 */
	public final void insertAllData(ArrayList<ChatModel> pList,String username,String chatUsername) {
		if(pList!=null){
			Iterator<ChatModel> it_chats = pList.iterator();

			while (it_chats.hasNext()) {

				ChatModel msg = it_chats.next();
				insertData(msg,username,chatUsername);
			}
		}

	}
	
	public final int insertData(ChatModel pModel,String username,String chatUsername) {
		int result = -1;
		try {
			// The row id that insert returns is discarded; result 1 only says no exception reached
			// this catch.
			mWritableDatabase.insert(mTableName, null, getContentValues(pModel,username,chatUsername));
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(mTableName, "insertData()", e);
			result = -1;
		}
		return result;
	}

	
	/**
	 * Counts the messages of one conversation with count(*), read back through its alias. Returns
	 * 0 when nothing matched or the query failed.
	 */
	public final int getMessageCountOfFriend(String username,String chatUsername)
	{
		String rowsCountColumn = "rowsCount";
		String query = "select count(*) as "+rowsCountColumn+"  from "+ mTableName+" where user_id=? and message_chat_username=?"; 

		Cursor cursor = null;
		int rowsCount = 0;

		try{
			cursor = mWritableDatabase.rawQuery(query, new String[] {username, chatUsername});
			if(cursor.moveToNext()){
				rowsCount = cursor.getInt(cursor.getColumnIndex(rowsCountColumn));
			}

		} catch (Exception e) {
			Log.e(mTableName, "getMessageCountOfFriend()", e);
		} finally{
			closeCursor(cursor);
		}
		return rowsCount;
	}
	
	
	public final int getUnreadMessagesCount(String username)
	{
		String rowsCountColumn = "rowsCount";
		// Counts messages with read status 1 (unread, per the convention in markAllAsRead) across
		// all of the user's conversations. -1 means the query failed.
		String query = "select count(*) as "+rowsCountColumn+"  from "+ mTableName+" where user_id =? AND message_read_status='1'"; 

		Cursor cursor = null;
		int rowsCount = -1;

		try{
			cursor = mWritableDatabase.rawQuery(query, new String[] {username});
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
	

	/**
	 * Counts every row in the table regardless of owner; -1 means the query failed.
	 */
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
		// Null-safe and skips cursors already closed, so the finally blocks can call it whether or
		// not the query ran.
		if (pCursor != null && !pCursor.isClosed()) {
			pCursor.close();
		}
	}

	
}
