/*
 * Holds another user's public profile fields, all read-only, including a list of favourite music
 * entries.
 */
package com.bellavel.model;

import java.util.List;

/**
 * Another user's profile, as shown on the profile screen.
 */
public class Data {

	private String profilePic;
	private String username;
	private String clubName;
	private String status_note;
	private String gender;
	/**
	 * Favourite music comes as a list of FavMusic entries rather than as one string.
	 */
	private List<FavMusic> fav_music;

	public String getProfilePic() {
		return profilePic;
	}

	public String getUsername() {
		return username;
	}

	public String getClubName() {
		return clubName;
	}

	public String getStatus_note() {
		return status_note;
	}

	public String getGender() {
		return gender;
	}

	public List<FavMusic> getFav_music() {
		return fav_music;
	}

}
