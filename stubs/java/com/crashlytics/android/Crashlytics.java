// Stand-in for Crashlytics (crash reporting service, not served): logException only logs.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

	public static void logException(Throwable throwable) {
		// Only logs locally; Crashlytics would record a non-fatal report.
		Log.e("Crashlytics", "logException", throwable);
	}
}
