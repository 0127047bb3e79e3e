package com.bellavel.model;

/**
 * Reply to isCheckIn; checkInStatus is 1 when the user is checked in.
 */
public class IsCheckInResponse extends CommonJsonResponse {

	private int checkInStatus;
	private String clubName;
	/**
	 * clubName and clubId only mean something when checkInStatus is 1.
	 */
	private String clubId;

	public int getCheckInStatus() {
		return checkInStatus;
	}

	public String getClubName() {
		return clubName;
	}

	public String getClubId() {
		return clubId;
	}

}
