/*
 * Holds the four profile fields the server echoes back after an update, each one read-only.
 */
package com.bellavel.model;

/**
 * Profile values echoed by updateProfileInfo.
 */
public class UserData {

	private String firstName;
	private String gender;
	private String dob;
	private String statusNote;

	public String getFirstName() {
		return firstName;
	}

	public String getGender() {
		return gender;
	}

	public String getDob() {
		return dob;
	}

	public String getStatusNote() {
		return statusNote;
	}

}
