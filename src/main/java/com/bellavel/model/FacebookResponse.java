/*
 * Extends CommonJsonResponse with twelve string fields: the first eight have getter and setter
 * pairs, and the last four have only getters.
 */
package com.bellavel.model;

public class FacebookResponse extends CommonJsonResponse {

private String username;
private String email;
private String profileImage;
private String status_note;
private String gender;
private String loginKey;
private String socialLoginStatus;
private String signupFrom;
private String sessionToken;
private String serverUrl;
private String userId;
private String chatUserName;

/**
 * The accessors are spelled UserName, but both read and write the lowercase field username.
 */
public String getUserName() {
	return username;
}
public void setUserName(String userName) {
	this.username = userName;
}
public String getEmail() {
	return email;
}
public void setEmail(String email) {
	this.email = email;
}
public String getProfileImage() {
	return profileImage;
}
public void setProfileImage(String profileImage) {
	this.profileImage = profileImage;
}
public String getStatus_note() {
	return status_note;
}
public void setStatus_note(String status_note) {
	this.status_note = status_note;
}
public String getGender() {
	return gender;
}
public void setGender(String gender) {
	this.gender = gender;
}
public String getLoginKey() {
	return loginKey;
}
public void setLoginKey(String loginKey) {
	this.loginKey = loginKey;
}
public String getSocialLoginStatus() {
	return socialLoginStatus;
}
public void setSocialLoginStatus(String socialLoginStatus) {
	this.socialLoginStatus = socialLoginStatus;
}
public String getSignupFrom() {
	return signupFrom;
}
public void setSignupFrom(String signupFrom) {
	this.signupFrom = signupFrom;
}
/**
 * sessionToken, serverUrl, userId and chatUserName have no setter in this class, so this code only
 * reads them, and they stay null unless assigned some other way.
 */
public String getSessionToken() {
	return sessionToken;
}
public String getServerUrl() {
	return serverUrl;
}
public String getUserId() {
	return userId;
}
public String getChatUserName() {
	return chatUserName;
}

}
