/*
 * Holds the signed-in user's own profile. The name, birth date, gender and status note have
 * setters, while the picture string and music list have only getters.
 */
package com.bellavel.model;

import java.util.List;

/**
 * The user's own profile; profilePic is a "a##b##c" list of relative paths.
 */
public class UserDetails {

	private String username;
	private String dob;
	private String gender;
	private String status_note;
	/**
	 * One string that joins several relative paths with "##"; splitting "a##b##c" on "##" yields
	 * three paths.
	 */
	private String profilePic;
	private List<FavMusic> fav_music;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getStatus_note() {
		return status_note;
	}

	public void setStatus_note(String status_note) {
		this.status_note = status_note;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public List<FavMusic> getFav_music() {
		return fav_music;
	}

}
