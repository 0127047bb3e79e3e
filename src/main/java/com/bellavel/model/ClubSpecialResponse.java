/*
 * Extends CommonJsonResponse with one ClubSpecial field, which stays null until setClubSpecial is
 * called.
 */
package com.bellavel.model;

public class ClubSpecialResponse extends CommonJsonResponse {

	ClubSpecial clubSpecial;

	public ClubSpecial getClubSpecial() {
		return clubSpecial;
	}

	public void setClubSpecial(ClubSpecial clubSpecial) {
		this.clubSpecial = clubSpecial;
	}

}
