package com.bellavel.system.db;

/** Config file to configure Sqlite database. */
public abstract class SqliteConfig {

	// BellaVel DB
	/** Database name. */
	public final static String DB_NAME = "night_advisor_db";

	/** Version number of the database. */
	public final static int DB_VERSION = 2;

	/** Operation success state. */
	public final static int DB_OPERATION_SUCCESS = 1;

	/** Operation failure state. */
	public final static int DB_OPERATION_FAILURE = -1;

	/** Flag to set whether or not to drop Db. */
	public final static boolean IS_DB_DROP_NEEDED = false;

	// Tables
	/** Name of the Friends table in database. */
	public static final String DB_TABLE_FRIENDS = "friends_table";

	/** Name of the Message table in database. */
	public static final String DB_TABLE_MESSAGES = "messages_table";

	/** Name of the Presence table in database. */
	public static final String DB_TABLE_PRESENCE = "presence_table";

	/** Name of the Discover table in database. */
	public static final String DB_TABLE_DISCOVER = "discover_table";

	// Drop queries.
	/** Drop Friends Table - SQL query. */
	public static final String DB_SQL_DROP_FRIENDS_TABLE = "DROP TABLE IF EXISTS "+DB_TABLE_FRIENDS +";";

	/** Drop Message Table - SQL query. */
	public static final String DB_SQL_DROP_MESSAGE_TABLE = "DROP TABLE IF EXISTS "+DB_TABLE_MESSAGES +";";

	/** Drop Presence Table - SQL query. */
	public static final String DB_SQL_DROP_PRESENCE_TABLE = "DROP TABLE IF EXISTS "+DB_TABLE_PRESENCE +";";
	
	/** Drop Discover Table - SQL query. */
	public static final String DB_SQL_DROP_DISCOVER_TABLE = "DROP TABLE IF EXISTS "+DB_TABLE_DISCOVER +";";
	

	/** Drop query list. */
	public static final String [] DB_SQL_DROP_TABLE_QUERIES = {DB_SQL_DROP_FRIENDS_TABLE, DB_SQL_DROP_MESSAGE_TABLE,
		DB_SQL_DROP_PRESENCE_TABLE, DB_SQL_DROP_DISCOVER_TABLE};


	// All Table Commons 
	/** Common id column. */
	public static final String DB_COLUMN_ID = "id";

	/** Common column for Friends, Message and Presence table tables. For whose data is requested or stored in database. */
	public static final String DB_COLUMN_USER_ID = "user_id";

	// Friends Table Columns
	/** Friend's ID column. */
	public static final String DB_COLUMN_FRIEND_ID = "friend_id";

	/** Friend's chat username column. */
	public static final String DB_COLUMN_FRIEND_CHAT_USERNAME = "friend_chat_username";

	/** Friend's Email address column. */
	public static final String DB_COLUMN_FRIEND_EMAIL = "friend_email";

	/** Friend's username column. */
	public static final String DB_COLUMN_FRIEND_USERNAME = "friend_username";

	/** Friend's First name column. */
	public static final String DB_COLUMN_FRIEND_FIRSTNAME = "friend_firstname";

	/** Friend's Last name column. */
	public static final String DB_COLUMN_FRIEND_LASTNAME = "friend_lastname";

	/** Friend's Gender column. */
	public static final String DB_COLUMN_FRIEND_GENDER = "friend_gender";

	/** Friend's Date-of-Birth column. */
	public static final String DB_COLUMN_FRIEND_DOB = "friend_dob";

	/** Friend's Profile Picture URL column. */
	public static final String DB_COLUMN_FRIEND_PROFILE_PIC = "friend_profile_pic";

	/** Friend's is_active status column. */
	public static final String DB_COLUMN_FRIEND_IS_ACTIVE = "friend_is_active";

	/** Last message column. */
	public static final String DB_COLUMN_FRIEND_LAST_MESSAGE = "friend_last_message";

	/** Last message timestamp column. */
	public static final String DB_COLUMN_FRIEND_LAST_MESSAGE_TIME = "friend_last_message_time";

	// Message Table Columns
	/** Primary Key for Message table . */
	public static final String DB_COLUMN_MESSAGE_ID = "message_id";

	/** Chat username column. */
	public static final String DB_COLUMN_CHAT_USERNAME = "message_chat_username";

	/** Message body column. */
	public static final String DB_COLUMN_MESSAGE_BODY = "message_body";

	/** Message type column. */
	public static final String DB_COLUMN_MESSAGE_TYPE = "message_type";

	/** Message Timestamp column. */
	public static final String DB_COLUMN_MESSAGE_TIMESTAMP = "message_timestamp";

	/** Message Incoming/Outgoing Status column. */
	public static final String DB_COLUMN_MESSAGE_INCOMING = "message_incoming";

	/** Message Sent Status column. Default is 0. */
	public static final String DB_COLUMN_MESSAGE_SENT_STATUS = "message_sent_status";

	/** Message Read/unread Status column. Default is 0. */
	public static final String DB_COLUMN_MESSAGE_READ_STATUS = "message_read_status";

	/** Message Thread ID column. */
	public static final String DB_COLUMN_MESSAGE_THREAD_ID = "message_thread_id";

	/** Message URL column. */
	public static final String DB_COLUMN_MESSAGE_ATTACHMENT_URL = "message_attachment_url";

	/** Message File Name column. */
	public static final String DB_COLUMN_MESSAGE_FILE_NAME = "message_file_name";

	/** Message file size column. */
	public static final String DB_COLUMN_MESSAGE_FILE_SIZE = "message_file_size";

	/** Message Thumbnail column. */
	public static final String DB_COLUMN_MESSAGE_THUMBNAIL = "message_thumbnail";

	/** Message file/image/audio/video state duriing upload/download column. */
	public static final String DB_COLUMN_MESSAGE_FILE_STATE = "message_file_state";

	/** Message file/image/audio/video upload/download progress status. */
	public static final String DB_COLUMN_MESSAGE_FILE_PROGRESS = "message_file_progress";

	// Presence Table Columns
	/** Presence Mode column. Used to show presence. */
	public static final String DB_COLUMN_PRESENCE_MODE = "presence_mode";

	/** Presence message timestamp column. */
	public static final String DB_COLUMN_PRESENCE_TIMESTAMP = "presence_timestamp";
	
	// Discover Table Columns
	/** Discover Id column. */
	public static final String DB_COLUMN_DISCOVER_ID = "discover_id";
	
	/** Discover Club Name column. */
	public static final String DB_COLUMN_DISCOVER_CLUB_NAME = "discover_club_name";
	
	/** Discover TRANSPORT column. */
	public static final String DB_COLUMN_DISCOVER_TRANSPORT = "discover_transport";
	
	/** Discover GENRES column. */
	public static final String DB_COLUMN_DISCOVER_GENRES = "discover_genres";
	
	/** Discover CITY column. */
	public static final String DB_COLUMN_DISCOVER_CITY = "discover_city";
	
	/** Discover LONGITUDE column. */
	public static final String DB_COLUMN_DISCOVER_LONGITUDE = "discover_longitude";
	
	/** Discover LATITUDE column. */
	public static final String DB_COLUMN_DISCOVER_LATITUDE = "discover_latitude";
	
	/** Discover ENTRANCE_FEE column. */
	public static final String DB_COLUMN_DISCOVER_ENTRANCE_FEE = "discover_entrance_fee";
	
	/** Discover DISTANCE column. */
	public static final String DB_COLUMN_DISCOVER_DISTANCE = "discover_distance";
	
	/** Discover SHORT DESC column. */
	public static final String DB_COLUMN_DISCOVER_SHORT_DESC = "discover_short_desc";
	
	/** Discover CLUB FB COVER column. */
	public static final String DB_COLUMN_DISCOVER_CLUB_FB_COVER = "discover_club_fb_cover";
	
	/** Discover EVENT ID column. */
	public static final String DB_COLUMN_DISCOVER_EVENT_ID = "discover_event_id";
	
	/** Discover EVENT NAME column. */
	public static final String DB_COLUMN_DISCOVER_EVENT_NAME = "discover_event_name";
	
	/** Discover EVENT GENRES column. */
	public static final String DB_COLUMN_DISCOVER_EVENT_GENRES = "discover_event_genres";
	
	/** Discover EVENT FB COVER column. */
	public static final String DB_COLUMN_DISCOVER_EVENT_FB_COVER = "discover_event_fb_cover";
	
	/** Discover Description column. */
	public static final String DB_COLUMN_DISCOVER_DESCRIPTION = "discover_description";
	
	/** Discover EVENT START TIME column. */
	public static final String DB_COLUMN_DISCOVER_EVENT_START_TIME = "discover_event_start_time";
	
	/** Discover EVENT END TIME column. */
	public static final String DB_COLUMN_DISCOVER_EVENT_END_TIME = "discover_event_end_time";
	
	/** Discover IMAGE URL column. */
	public static final String DB_COLUMN_DISCOVER_IMAGE_URL = "discover_image_url";
	
	/** Discover GALLERY NAME column. */
	public static final String DB_COLUMN_DISCOVER_GALLERY_NAME = "discover_gallery_name";
	
	/** Discover IMAGE COUNT column. */
	public static final String DB_COLUMN_DISCOVER_IMAGE_COUNT = "discover_image_count";
	
	/** Discover FB ID column. */
	public static final String DB_COLUMN_DISCOVER_FB_ID = "discover_fb_id";
	
	/** Discover IS LIKED column. */
	public static final String DB_COLUMN_DISCOVER_IS_LIKED = "discover_is_liked";
	
	/** Discover GALLERY ID column. */
	public static final String DB_COLUMN_DISCOVER_GALLERY_ID = "discover_gallery_id";
	
	/** Discover IMAGE ID column. */
	public static final String DB_COLUMN_DISCOVER_IMAGE_ID = "discover_image_id";
	
	/** Discover Profile Pic column. */
	public static final String DB_COLUMN_DISCOVER_PROFILE_PIC = "discover_profile_pic";
	
	/** Discover CLUB ID column. */
	public static final String DB_COLUMN_DISCOVER_CLUB_ID = "discover_club_id";
	
	/** Discover IS FAVORITE column. */
	public static final String DB_COLUMN_DISCOVER_IS_FAVORITE = "discover_is_favorite";
	
	/** Discover IS CHECK IN column. */
	public static final String DB_COLUMN_DISCOVER_IS_CHECK_IN = "discover_is_check_in";
	
	/** Discover POINT X column. */
	public static final String DB_COLUMN_DISCOVER_POINT_X = "discover_point_x";
	
	/** Discover POINT Y column. */
	public static final String DB_COLUMN_DISCOVER_POINT_Y = "discover_point_y";
	
	/** Discover CHECK IN TIME column. */
	public static final String DB_COLUMN_DISCOVER_CHECK_IN_TIME = "discover_check_in_time";
	
	/** Discover CLUB NAME 2 column. */
	public static final String DB_COLUMN_DISCOVER_CLUB_NAME_2 = "discover_club_name_2";
	
	/** Discover IS PAYING column. */
	public static final String DB_COLUMN_DISCOVER_IS_PAYING = "discover_is_paying";
	
	/** Discover ICON column. */
	public static final String DB_COLUMN_DISCOVER_ICON = "discover_icon";
	
	/** Discover ACTIVE TIME column. */
	public static final String DB_COLUMN_DISCOVER_ACTIVE_TIME = "discover_active_time";
	
	/** Discover ADS ID column. */
	public static final String DB_COLUMN_DISCOVER_ADS_ID = "discover_ads_id";
	
	/** Discover TITLE column. */
	public static final String DB_COLUMN_DISCOVER_TITLE = "discover_title";
	
	/** Discover HISTORY ID column. */
	public static final String DB_COLUMN_DISCOVER_HISTORY_ID = "discover_history_id";
	
	/** Discover USER LATITUDE column. */
	public static final String DB_COLUMN_DISCOVER_USER_LATITUDE = "discover_user_latitude";
	
	/** Discover USER LONGITUDE column. */
	public static final String DB_COLUMN_DISCOVER_USER_LONGITUDE = "discover_user_longitude";
	
	/** Discover TIMESTAMP column. */
	public static final String DB_COLUMN_DISCOVER_TIMESTAMP = "discover_timestamp";

	// Create queries.
	/** Create Friends Table - SQL query. */
	public static final String DB_SQL_CREATE_FRIENDS_TABLE = "create table if not exists "+DB_TABLE_FRIENDS+"("+DB_COLUMN_FRIEND_ID+" integer ,"+
			DB_COLUMN_USER_ID+" text not null ,"+DB_COLUMN_FRIEND_CHAT_USERNAME+" text not null ,"
			+DB_COLUMN_FRIEND_EMAIL+" text not null ,"+DB_COLUMN_FRIEND_USERNAME+" text ,"
			+DB_COLUMN_FRIEND_FIRSTNAME+" text not null ,"+DB_COLUMN_FRIEND_LASTNAME+" text ,"
			+DB_COLUMN_FRIEND_GENDER+" text ,"+DB_COLUMN_FRIEND_DOB+" text ,"+DB_COLUMN_FRIEND_PROFILE_PIC
			+" text ,"+DB_COLUMN_FRIEND_IS_ACTIVE+" integer default 1 ,"+DB_COLUMN_FRIEND_LAST_MESSAGE
			+" text ,"+DB_COLUMN_FRIEND_LAST_MESSAGE_TIME+" integer ,CONSTRAINT userFriend UNIQUE (friend_id, user_id));";

	/** Create Message Table - SQL query. */
	public static final String DB_SQL_CREATE_MESSAGE_TABLE = "create table if not exists "+DB_TABLE_MESSAGES+"("+DB_COLUMN_MESSAGE_ID+" text primary key ,"+
			DB_COLUMN_USER_ID+" text not null ,"+DB_COLUMN_CHAT_USERNAME+" text not null ,"+DB_COLUMN_MESSAGE_BODY+" text not null ,"
			+DB_COLUMN_MESSAGE_TYPE+" text ,"+DB_COLUMN_MESSAGE_TIMESTAMP+" integer not null ,"+DB_COLUMN_MESSAGE_INCOMING+" integer ,"
			+DB_COLUMN_MESSAGE_SENT_STATUS+" integer default 0 ,"+DB_COLUMN_MESSAGE_READ_STATUS
			+" integer default 0 ,"+DB_COLUMN_MESSAGE_THREAD_ID+" text ,"
			+DB_COLUMN_MESSAGE_ATTACHMENT_URL+" text ,"+DB_COLUMN_MESSAGE_FILE_NAME+" text ,"+DB_COLUMN_MESSAGE_FILE_SIZE
			+" text ,"+DB_COLUMN_MESSAGE_FILE_STATE+" integer ,"+DB_COLUMN_MESSAGE_FILE_PROGRESS+" integer default 0 ," 
			+DB_COLUMN_MESSAGE_THUMBNAIL+" text );";

	/** Create Presence Table - SQL query. */
	public static final String DB_SQL_CREATE_PRESENCE_TABLE = "create table if not exists "+DB_TABLE_PRESENCE+"("+DB_COLUMN_USER_ID+" text not null ,"+
			DB_COLUMN_FRIEND_CHAT_USERNAME+" text not null ,"+DB_COLUMN_PRESENCE_MODE+" text default 'unavailable' ,"
			+DB_COLUMN_PRESENCE_TIMESTAMP+" integer default 0 ," +
					"CONSTRAINT userFriend UNIQUE (friend_chat_username, user_id));";
	
	/** Create Discover Table - SQL query. */
	public static final String DB_SQL_CREATE_DISCOVER_TABLE = "create table if not exists "+ DB_TABLE_DISCOVER+"("+
			DB_COLUMN_DISCOVER_ID+" text, "+
			DB_COLUMN_DISCOVER_CLUB_NAME+" text, "+
			DB_COLUMN_DISCOVER_TRANSPORT+" text, "+
			DB_COLUMN_DISCOVER_GENRES+" text, "+
			DB_COLUMN_DISCOVER_CITY+" text, "+
			DB_COLUMN_DISCOVER_LONGITUDE+" text, "+
			DB_COLUMN_DISCOVER_LATITUDE+" text, "+
			DB_COLUMN_DISCOVER_ENTRANCE_FEE+" text, "+
			DB_COLUMN_DISCOVER_DISTANCE+" text, "+
			DB_COLUMN_DISCOVER_SHORT_DESC+" text, "+
			DB_COLUMN_DISCOVER_CLUB_FB_COVER+" text, "+
			DB_COLUMN_DISCOVER_EVENT_ID+" text, "+
			DB_COLUMN_DISCOVER_EVENT_NAME+" text, "+
			DB_COLUMN_DISCOVER_EVENT_GENRES+" text, "+
			DB_COLUMN_DISCOVER_EVENT_FB_COVER+" text, "+
			DB_COLUMN_DISCOVER_DESCRIPTION+" text, "+
			DB_COLUMN_DISCOVER_EVENT_START_TIME+" text, "+
			DB_COLUMN_DISCOVER_EVENT_END_TIME+" text, "+
			DB_COLUMN_DISCOVER_IMAGE_URL+" text, "+
			DB_COLUMN_DISCOVER_GALLERY_NAME+" text, "+
			DB_COLUMN_DISCOVER_IMAGE_COUNT+" text, "+
			DB_COLUMN_DISCOVER_FB_ID+" text, "+
			DB_COLUMN_DISCOVER_IS_LIKED+" text, "+
			DB_COLUMN_DISCOVER_GALLERY_ID+" text, "+
			DB_COLUMN_DISCOVER_IMAGE_ID+" text, "+
			DB_COLUMN_DISCOVER_PROFILE_PIC+" text, "+
			DB_COLUMN_DISCOVER_CLUB_ID+" text, "+
			DB_COLUMN_DISCOVER_IS_FAVORITE+" text, "+
			DB_COLUMN_DISCOVER_IS_CHECK_IN+" text, "+
			DB_COLUMN_DISCOVER_POINT_X+" integer, "+
			DB_COLUMN_DISCOVER_POINT_Y+" integer, "+
			DB_COLUMN_DISCOVER_CHECK_IN_TIME+" integer, "+
			DB_COLUMN_DISCOVER_CLUB_NAME_2+" text, "+
			DB_COLUMN_DISCOVER_IS_PAYING+" text, "+
			DB_COLUMN_DISCOVER_ICON+" text, "+
			DB_COLUMN_DISCOVER_ACTIVE_TIME+" text, "+
			DB_COLUMN_DISCOVER_ADS_ID+" text, "+
			DB_COLUMN_DISCOVER_TITLE+" text, "+
			DB_COLUMN_DISCOVER_HISTORY_ID+" text, "+
			DB_COLUMN_DISCOVER_USER_LATITUDE+" text, "+
			DB_COLUMN_DISCOVER_USER_LONGITUDE+" text, "+
			DB_COLUMN_DISCOVER_TIMESTAMP+" text"
			+ ");";

	/** Create query list. */
	public static final String [] DB_SQL_CREATE_TABLE_QUERIES = {DB_SQL_CREATE_FRIENDS_TABLE, DB_SQL_CREATE_MESSAGE_TABLE,
		DB_SQL_CREATE_PRESENCE_TABLE, DB_SQL_CREATE_DISCOVER_TABLE};
}
