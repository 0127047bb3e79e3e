/*
 * Extends CommonJsonResponse with one FavClub field and its getter and setter.
 */
package com.bellavel.model;

public class FavouriteClubResponse extends CommonJsonResponse {

	private FavClub favClub;

	public FavClub getFavClub() {
		return favClub;
	}

	public void setFavClub(FavClub favClub) {
		this.favClub = favClub;
	}

}
