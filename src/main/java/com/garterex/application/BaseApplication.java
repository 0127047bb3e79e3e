/*
 * Holds state for the whole app: a lazily created Volley manager, one database helper reachable
 * from any Context through its application context, and flags that activities set as they resume
 * and pause. activityChatResumed records whose chat is open, so callers read isActivityChatVisible
 * together with getFocusedChatUser.
 */
package com.garterex.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.garterex.network.VolleyManager;
import com.bellavel.system.db.NASqliteOpenHelper;

/**
 * Application class named in the manifest. It holds the request queue, the shared database helper
 * and the visibility flags that decide how an incoming chat message is shown.
 */
public class BaseApplication extends Application {

	private NASqliteOpenHelper mDbHelper;
	private VolleyManager mVolleyManager;
	private boolean mIsActivityVisible;
	private boolean mIsActivityChatVisible;
	private String mFocusedChatUser;

	public VolleyManager getVolleyManagerInstance() {
		if (mVolleyManager == null) {
			mVolleyManager = new VolleyManager(this);
		}
		return mVolleyManager;
	}

	public static void trackEvent(String category, String action) {
		Log.d("trackEvent", category + " / " + action);
	}

	/**
	 * Synchronized so two threads asking at once get the same helper; the Context must belong to
	 * this Application, or the cast throws.
	 */
	public static synchronized NASqliteOpenHelper getDbHelperInstance(Context context) {
		BaseApplication application = (BaseApplication) context.getApplicationContext();
		if (application.mDbHelper == null) {
			application.mDbHelper = new NASqliteOpenHelper(application);
		}
		return application.mDbHelper;
	}

	public boolean isActivityVisible() {
		return mIsActivityVisible;
	}

	public void activityResumed() {
		mIsActivityVisible = true;
	}

	public void activityPaused() {
		mIsActivityVisible = false;
	}

	public boolean isActivityChatVisible() {
		return mIsActivityChatVisible;
	}

	public String getFocusedChatUser() {
		return mFocusedChatUser;
	}

	public void activityChatResumed(String friendChatUserName) {
		mFocusedChatUser = friendChatUserName;
		mIsActivityChatVisible = true;
	}

	/**
	 * The focused user stays set after a pause, so it only means something while the chat flag is
	 * true.
	 */
	public void activityChatPaused() {
		mIsActivityChatVisible = false;
	}
}
