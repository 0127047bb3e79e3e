/*
 * Caches AllData items in one SQLite table, each row stamped with the user's stored latitude and
 * longitude and the time of insertion. The constructor opens the writable database once, and every
 * method reuses it. insertDiscoverItem turns a model into columns through getContentValues.
 * getAllData maps each row back into a model with the reverse mapping, so the column names in both
 * methods must match each other. getDiscoverTimeLocation reads back the location and time of the
 * first row. deleteAll empties the table, and every method catches its own exceptions, reporting
 * failure through its return value.
 */
package com.bellavel.system.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garterex.application.BaseApplication;
import com.bellavel.model.AllData;
import com.bellavel.system.db.NASqliteOpenHelper;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiscoverTable {
	/**
	 * Kept so that insertDiscoverItem can read the user's stored location from preferences at
	 * insert time.
	 */
	Context context;

	public DiscoverTable(Context context) {
		this.context = context;
		NASqliteOpenHelper dbHelper = BaseApplication.getDbHelperInstance(context);
		// Opened once here; every later query, insert and delete goes through this handle.
		mWritableDatabase = dbHelper.getWritableDatabase();
	}

	/** The writable database. */
	protected SQLiteDatabase mWritableDatabase;

	/** The table name. */
	protected String mTableName = "discover_table";

	/**
	 * Gets the content values.
	 * 
	 * @param model
	 *            the discover item
	 * 
	 * @return the content values
	 */
	protected ContentValues getContentValues(AllData model, String lat, String lon, String timestamp) {
		// Maps each model field to one column, then adds three columns that are not part of the
		// model. Those are the user's location and the insert time, which getDiscoverTimeLocation
		// reads back.
		ContentValues values = new ContentValues();
		values.put("discover_id", model.getId());
		values.put("discover_club_name", model.getClubName());
		values.put("discover_transport", model.getTransport());
		values.put("discover_genres", model.getGenres());
		values.put("discover_city", model.getCity());
		values.put("discover_longitude", model.getLogitude());
		values.put("discover_latitude", model.getLatitude());
		values.put("discover_entrance_fee", model.getEntranceFee());
		values.put("discover_distance", model.getDistance());
		values.put("discover_short_desc", model.getShort_desc());
		values.put("discover_club_fb_cover", model.getClubFbCover());
		values.put("discover_event_id", model.getEventId());
		values.put("discover_event_name", model.getEventName());
		values.put("discover_event_genres", model.getEventGenres());
		values.put("discover_event_fb_cover", model.getEventFbCover());
		values.put("discover_description", model.getDescription());
		values.put("discover_event_start_time", model.getEventStartTime());
		values.put("discover_event_end_time", model.getEventEndTime());
		values.put("discover_image_url", model.getImgUrl());
		values.put("discover_gallery_name", model.getGalleryName());
		values.put("discover_image_count", model.getImgCount());
		values.put("discover_fb_id", model.getFbId());
		// The liked, favorite and check-in flags are stored as strings; getAllData reads them back
		// and substitutes "0" when a column is null.
		values.put("discover_is_liked", model.getIsLikedString());
		values.put("discover_gallery_id", model.getGalleryId());
		values.put("discover_image_id", model.getImgId());
		values.put("discover_profile_pic", model.getProfilePic());
		values.put("discover_club_id", model.getClbId());
		values.put("discover_is_favorite", model.getIsFavString());
		values.put("discover_is_check_in", model.getIsChkInString());
		// Point x and y are read back with getInt, and the check-in time with getLong, so those
		// columns are expected to hold numbers.
		values.put("discover_point_x", model.getPointX());
		values.put("discover_point_y", model.getPointY());
		values.put("discover_check_in_time", model.getCheck_in_time());
		values.put("discover_club_name_2", model.getClub_name());
		values.put("discover_is_paying", model.getIsPaying());
		values.put("discover_icon", model.getIcon());
		values.put("discover_active_time", model.getActiveTime());
		values.put("discover_ads_id", model.getAdsId());
		values.put("discover_title", model.getTitle());
		values.put("discover_history_id", model.getHistoryId());

		// custom Columns
		values.put("discover_user_latitude", lat);
		values.put("discover_user_longitude", lon);
		values.put("discover_timestamp", timestamp);
		return values;
	}

	/**
	 * Deletes all rows.
	 * 
	 * @return the number of deleted rows
	 */
	public final int deleteAll() {
		int count = 0;
		try {
			// A null where clause deletes every row, and delete returns how many were removed.
			count = mWritableDatabase.delete(mTableName, null, null);
		} catch (Exception e) {
			// On failure the count stays 0, so callers cannot tell a failed delete from an already
			// empty table.
			Log.e(mTableName, "deleteAll()", e);
		}
		return count;
	}

	/**
	 * Inserts a discover item with the current user location and time.
	 * 
	 * @return 1 on success, -1 on failure
	 */
	public final int insertDiscoverItem(AllData model) {
		// Stays -1 if anything below throws, so an exception is reported the same way as a failed
		// insert.
		int rowId = -1;
		try {

			String pattern = "MMM dd, yyyy hh:mm:ss aa";
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);

			Date date = new Date();
			// The timestamp is stored as text in the default locale's date-time style, so anything
			// reading it must parse it with that same style.
			String datetime = DateFormat.getDateTimeInstance().format(date);

			// The id returned by insert becomes 1 on success; insert's -1 on failure is kept.
			rowId = (int) mWritableDatabase.insert("discover_table", null,
					getContentValues(model, BellaVelPrefrefrence.getInstance(context).getLatitude(), BellaVelPrefrefrence.getInstance(context).getLongitude(), datetime));
			rowId = rowId == -1 ? -1 : 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
	}

	/**
	 * Gets the stored user location and timestamp.
	 * 
	 * @return the values, or null if the table is empty
	 */
	public ContentValues getDiscoverTimeLocation() {
		// Remains null both when the table is empty and when the query throws.
		ContentValues values = null;
		Cursor c = null;
		try {
			String[] columns = { "discover_user_latitude", "discover_user_longitude", "discover_timestamp" };
			// No ordering is given, so which row SQLite returns first is not fixed by this code.
			c = mWritableDatabase.query("discover_table", columns, null, null, null, null, null);
			if (c.getCount() > 0) {
				values = new ContentValues();
				// Only the first row is read; any other rows' location and time are ignored.
				c.moveToFirst();
				values.put("discover_user_latitude", c.getString(c.getColumnIndex("discover_user_latitude")));
				values.put("discover_user_longitude", c.getString(c.getColumnIndex("discover_user_longitude")));
				values.put("discover_timestamp", c.getString(c.getColumnIndex("discover_timestamp")));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on exception, so the cursor is released on both paths.
			closeCursor(c);
		}
		return values;
	}

	/**
	 * getAllData.
	 */
	public ArrayList<AllData> getAllData() {
		// Returned empty rather than null when the table has no rows or the query fails.
		ArrayList<AllData> itemsList = new ArrayList<AllData>();

		Cursor c = null;
		AllData responseModel = null;
		try {
			c = mWritableDatabase.query("discover_table", null, null, null, null, null, null);
			// Guards the do-while, which reads before it calls moveToNext and so needs at least
			// one row to stand on.
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					responseModel = new AllData();
					responseModel.setId(c.getString(c.getColumnIndex("discover_id")));
					responseModel.setClubName(c.getString(c.getColumnIndex("discover_club_name")));
					responseModel.setTransport(c.getString(c.getColumnIndex("discover_transport")));
					responseModel.setGenres(c.getString(c.getColumnIndex("discover_genres")));
					responseModel.setCity(c.getString(c.getColumnIndex("discover_city")));
					responseModel.setLogitude(c.getString(c.getColumnIndex("discover_longitude")));
					responseModel.setLatitude(c.getString(c.getColumnIndex("discover_latitude")));
					responseModel.setEntranceFee(c.getString(c.getColumnIndex("discover_entrance_fee")));
					responseModel.setDistance(c.getString(c.getColumnIndex("discover_distance")));
					responseModel.setShort_desc(c.getString(c.getColumnIndex("discover_short_desc")));
					responseModel.setClubFbCover(c.getString(c.getColumnIndex("discover_club_fb_cover")));
					responseModel.setEventId(c.getString(c.getColumnIndex("discover_event_id")));
					responseModel.setEventName(c.getString(c.getColumnIndex("discover_event_name")));
					responseModel.setEventGenres(c.getString(c.getColumnIndex("discover_event_genres")));
					responseModel.setEventFbCover(c.getString(c.getColumnIndex("discover_event_fb_cover")));
					responseModel.setDescription(c.getString(c.getColumnIndex("discover_description")));
					responseModel.setEventStartTime(c.getString(c.getColumnIndex("discover_event_start_time")));
					responseModel.setEventEndTime(c.getString(c.getColumnIndex("discover_event_end_time")));
					responseModel.setImgUrl(c.getString(c.getColumnIndex("discover_image_url")));
					responseModel.setGalleryName(c.getString(c.getColumnIndex("discover_gallery_name")));
					responseModel.setImgCount(c.getString(c.getColumnIndex("discover_image_count")));
					responseModel.setFbId(c.getString(c.getColumnIndex("discover_fb_id")));
					// A null liked flag becomes "0", and the favorite and check-in flags below get
					// the same default, so the model never holds null for these three flags.
					if (c.getString(c.getColumnIndex("discover_is_liked")) != null)
						responseModel.setLiked(c.getString(c.getColumnIndex("discover_is_liked")));
					else
						responseModel.setLiked("0");
					responseModel.setGalleryId(c.getString(c.getColumnIndex("discover_gallery_id")));
					responseModel.setImgId(c.getString(c.getColumnIndex("discover_image_id")));
					responseModel.setProfilePic(c.getString(c.getColumnIndex("discover_profile_pic")));
					responseModel.setClbId(c.getString(c.getColumnIndex("discover_club_id")));
					if (c.getString(c.getColumnIndex("discover_is_favorite")) != null)
						responseModel.setFav(c.getString(c.getColumnIndex("discover_is_favorite")));
					else
						responseModel.setFav("0");

					if (c.getString(c.getColumnIndex("discover_is_check_in")) != null)
						responseModel.setChKIn(c.getString(c.getColumnIndex("discover_is_check_in")));
					else
						responseModel.setChKIn("0");
					responseModel.setPointX(c.getInt(c.getColumnIndex("discover_point_x")));

					responseModel.setPointY(c.getInt(c.getColumnIndex("discover_point_y")));
					responseModel.setCheck_in_time(c.getLong(c.getColumnIndex("discover_check_in_time")));
					// discover_club_name_2 fills club_name, a separate field from the clubName set
					// from discover_club_name.
					responseModel.setClub_name(c.getString(c.getColumnIndex("discover_club_name_2")));
					responseModel.setIsPaying(c.getString(c.getColumnIndex("discover_is_paying")));
					responseModel.setIcon(c.getString(c.getColumnIndex("discover_icon")));
					responseModel.setActiveTime(c.getString(c.getColumnIndex("discover_active_time")));
					responseModel.setAdsId(c.getString(c.getColumnIndex("discover_ads_id")));
					responseModel.setTitle(c.getString(c.getColumnIndex("discover_title")));
					responseModel.setHistoryId(c.getString(c.getColumnIndex("discover_history_id")));
					// If a later row throws, the items already added are still returned, giving a
					// partial list.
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
	 * closes the cursor in finally.
	 * 
	 * @param pCursor
	 *            the cursor
	 */
	protected final void closeCursor(Cursor pCursor) {
		// The null check covers a query that threw before c was assigned, and the isClosed check
		// avoids closing the cursor twice.
		if (pCursor != null && !pCursor.isClosed()) {
			pCursor.close();
		}
	}
}
