package com.bellavel.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.garterex.utils.StringUtils;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.io.IOException;

/**
 * Gets a GCM registration id. The constructor starts the first attempt; each attempt runs on a
 * background thread, stores the id as the device token and reports on the UI thread.
 */
public class GcmUtil {

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private Context mContext;
	private OnRegIdReceivedListener mListener;
	private GoogleCloudMessaging mGcm;

	public interface OnRegIdReceivedListener {
		void onRegIdReceived(boolean status, String regId);
	}

	public GcmUtil(Context context, OnRegIdReceivedListener listener) {
		mContext = context;
		mListener = listener;
		// The first attempt starts before the constructor returns; the callback is posted to the
		// main looper, so it arrives after the caller's current work.
		registerInBackground();
	}

	public void registerInBackground() {
		// register blocks on the network, so it runs off the UI thread; each call starts a new
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String regId = null;
				try {
					if (mGcm == null) {
						mGcm = GoogleCloudMessaging.getInstance(mContext.getApplicationContext());
					}
					regId = mGcm.register(SENDER_ID);
				} catch (IOException e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
				// A failed or empty registration reports false and leaves the stored token as it
				// was.
				final boolean status = !StringUtils.isNullOrEmpty(regId);
				final String id = regId;
				if (status) {
					BellaVelPrefrefrence.getInstance(mContext).setDeviceToken(id);
				}
				// The listener is always called on the main thread, on success and on failure.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						mListener.onRegIdReceived(status, id);
					}
				});
			}
		}).start();
	}
}
