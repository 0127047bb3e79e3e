// Stand-in for the Facebook SDK entry point (sign-in and sharing service, not served); holds the stand-in account.
package com.facebook;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class FacebookSdk {

	private static Properties sAccount;

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
		// Nothing to set up: the stand-in account is read on first use.
	}

	/** The account that login hands out: keys id, name, email, gender, token of facebook_standin.properties. */
	public static synchronized Properties getStandInAccount() {
		if (sAccount == null) {
			Properties account = new Properties();
			try (InputStream in = FacebookSdk.class.getClassLoader().getResourceAsStream("facebook_standin.properties")) {
				account.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("facebook_standin.properties unreadable", e);
			}
			sAccount = account;
		}
		return sAccount;
	}
}
