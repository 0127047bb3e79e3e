/*
 * Extends CommonJsonResponse with one ClubEvents field and its getter and setter.
 */
package com.bellavel.model;

public class GetUpcomingEventResponse extends CommonJsonResponse {

	ClubEvents clubEvents;

	public ClubEvents getClubEvents() {
		return clubEvents;
	}

	public void setClubEvents(ClubEvents clubEvents) {
		this.clubEvents = clubEvents;
	}

}
