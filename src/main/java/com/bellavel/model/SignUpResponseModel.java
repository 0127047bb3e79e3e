/*
 * Carries the session values the server returns after sign-up, guest sign-up or login;
 * SignInActivity copies each one into the preferences when the status is 1.
 */
package com.bellavel.model;

/**
 * Reply to sign-up and guest sign-up.
 */
public class SignUpResponseModel extends CommonJsonResponse {

	private String email;
	private String sessionToken;
	private String serverUrl;
	private String userId;
	/**
	 * SignInActivity also stores the login key as the chat password.
	 */
	private String loginKey;
	private String username;
	private String profileImage;
	private String chatUserName;

	public String getEmail() {
		return email;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getLoginKey() {
		return loginKey;
	}

	public String getUsername() {
		return username;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public String getChatUserName() {
		return chatUserName;
	}

}
