package com.bellavel.model;

/**
 * Reply to globalSearch: the first page of each section.
 */
public class ClubSearchResponse extends CommonJsonResponse {

	/**
	 * Unlike GlobalSearchShowMore, this reply has no DJ section.
	 */
	private Club club;
	private City city;
	private Event event;

	public Club getClub() {
		return club;
	}

	public City getCity() {
		return city;
	}

	public Event getEvent() {
		return event;
	}

}
