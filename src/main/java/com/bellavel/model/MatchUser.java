/*
 * Holds the matched user's id, chat name, first name and picture, nested inside a rate reply; all
 * fields are read-only.
 */
package com.bellavel.model;

/**
 * The other user of a mutual match.
 */
public class MatchUser {

	private String id;
	private String chatUserName;
	private String first_name;
	private String profilePic;

	public String getId() {
		return id;
	}

	public String getChatUserName() {
		return chatUserName;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getProfilePic() {
		return profilePic;
	}

}
