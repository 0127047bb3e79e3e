// Stand-in for the Facebook SDK's AppInviteDialog (app invite service, not served): show logs the invite it would send.
package com.facebook.share.widget;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

	public static boolean canShow() {
		return true;
	}

	public static void show(Fragment fragment, AppInviteContent content) {
		// Only logs; no invite dialog opens.
		Log.i("AppInviteDialog", "would send " + content);
	}
}
