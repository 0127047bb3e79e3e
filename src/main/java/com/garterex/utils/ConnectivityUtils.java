/*
 * Answers whether the device has a connected active network, using the system connectivity
 * service.
 */
package com.garterex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkEnabled(Context pContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, and that counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}
}
