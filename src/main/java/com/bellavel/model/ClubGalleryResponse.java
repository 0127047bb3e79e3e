/*
 * Extends CommonJsonResponse with one ClubGallery field, which stays null until setClubGallery is
 * called.
 */
package com.bellavel.model;

public class ClubGalleryResponse extends CommonJsonResponse {

	ClubGallery clubGallery;

	public ClubGallery getClubGallery() {
		return clubGallery;
	}

	public void setClubGallery(ClubGallery clubGallery) {
		this.clubGallery = clubGallery;
	}

}
