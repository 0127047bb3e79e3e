/*
 * Logs a Base64 SHA digest of each signing certificate the package manager reports for this app;
 * any failure goes to Crashlytics instead of being thrown.
 */
package com.garterex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.security.MessageDigest;

public class ApplicationUtils {

	/**
	 * Logs the key hash of each signature of the app, the value Facebook asks for.
	 */
	public static void printHashKey(Context pContext) {
		try {
			for (Signature signature : pContext.getPackageManager().getPackageInfo(pContext.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures) {
				// A new digest is made for each signature, so each logged hash covers only that
				// certificate's bytes; NO_WRAP keeps it on one line.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
}
