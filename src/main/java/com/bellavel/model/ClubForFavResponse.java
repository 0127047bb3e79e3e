/*
 * Extends CommonJsonResponse with a single ClubData field and its getter and setter.
 */
package com.bellavel.model;

public class ClubForFavResponse extends CommonJsonResponse {

	private ClubData clubData;

	public ClubData getClubData() {
		return clubData;
	}

	public void setClubData(ClubData clubData) {
		this.clubData = clubData;
	}

}
