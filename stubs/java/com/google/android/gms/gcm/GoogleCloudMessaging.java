// Stand-in for Google Cloud Messaging (device service, not served): register returns an id made on the device, kept in SharedPreferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The same id for every call and sender: a random one made on first use. */
	public String register(String... senderIds) throws IOException {
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences prefs = mContext.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
			String regId = prefs.getString("registration_id", null);
			if (regId == null) {
				// Made locally, not issued by GCM; nothing can push to it.
				regId = UUID.randomUUID().toString();
				prefs.edit().putString("registration_id", regId).commit();
			}
			return regId;
		}
	}
}
