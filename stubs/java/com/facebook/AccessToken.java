// Stand-in for the Facebook SDK's AccessToken (sign-in service, not served): token and user id of the stand-in account.
package com.facebook;

public final class AccessToken {

	/**
	 * Memory only, so lost on restart; the SDK caches it on disk.
	 */
	private static AccessToken sCurrent;

	private final String mToken;
	private final String mUserId;

	public AccessToken(String token, String userId) {
		mToken = token;
		mUserId = userId;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		sCurrent = accessToken;
	}
}
