/*
 * Carries the friend list from getFriends inside the common status envelope. Each Friends row
 * mixes fields the server sends with chat fields the app fills in afterwards. For that reason
 * every field of a row has a setter, so those later values can be written into the same object
 * that was parsed.
 */
package com.bellavel.model;

import java.util.ArrayList;

/**
 * Reply to getFriends.
 */
public class FriendListResponseModel extends CommonJsonResponse {

	private ArrayList<Friends> myFriends;

	public ArrayList<Friends> getMyFriends() {
		return myFriends;
	}

	/**
	 * A friend as sent by the server; the last message fields and the unread count are filled
	 * from the local database.
	 */
	public static class Friends {

		/**
		 * The id is an int here, while the other models shown keep their ids as strings, so
		 * comparisons across them need a conversion.
		 */
		private int id;
		private String chatUserName;
		private String email;
		private String userName;
		private String first_name;
		private String last_name;
		private String gender;
		private String dob;
		private String profile_pic;
		private int isActive;
		/**
		 * Until they are set, the time and unreadCount hold 0 and the last message text and type
		 * hold null, unless the reply itself also carried them.
		 */
		private long lastMessageTime;
		private String lastMesage;
		private String lastMesageType;
		private int unreadCount;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getChatUserName() {
			return chatUserName;
		}

		public void setChatUserName(String chatUserName) {
			this.chatUserName = chatUserName;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getFirst_name() {
			return first_name;
		}

		public void setFirst_name(String first_name) {
			this.first_name = first_name;
		}

		public String getLast_name() {
			return last_name;
		}

		public void setLast_name(String last_name) {
			this.last_name = last_name;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getDob() {
			return dob;
		}

		public void setDob(String dob) {
			this.dob = dob;
		}

		public String getProfile_pic() {
			return profile_pic;
		}

		public void setProfile_pic(String profile_pic) {
			this.profile_pic = profile_pic;
		}

		public int getIsActive() {
			return isActive;
		}

		public void setIsActive(int isActive) {
			this.isActive = isActive;
		}

		public void setLastMessageTime(long lastMessageTime) {
			this.lastMessageTime = lastMessageTime;
		}

		public String getLastMesage() {
			return lastMesage;
		}

		public void setLastMesage(String lastMesage) {
			this.lastMesage = lastMesage;
		}

		public String getLastMesageType() {
			return lastMesageType;
		}

		public void setLastMesageType(String lastMesageType) {
			this.lastMesageType = lastMesageType;
		}

		public int getUnreadCount() {
			return unreadCount;
		}

		/**
		 * The count given replaces the stored one; it is not added to the old value, so the caller
		 * passes the full total each time.
		 */
		public void setUnreadCount(int unreadCount) {
			this.unreadCount = unreadCount;
		}

	}

}
