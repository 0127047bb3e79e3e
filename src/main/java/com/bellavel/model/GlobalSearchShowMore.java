package com.bellavel.model;

/**
 * Reply to globalSearchShowMore: the next page of the section asked for.
 */
public class GlobalSearchShowMore extends CommonJsonResponse {

	/**
	 * Only the section asked for is expected to be filled; the others stay null.
	 */
	private Dj dj;
	private City city;
	private Event event;
	private Club club;

	public Dj getDj() {
		return dj;
	}

	public City getCity() {
		return city;
	}

	public Event getEvent() {
		return event;
	}

	public Club getClub() {
		return club;
	}

}
