package com.bellavel.model;

/**
 * Reply to rateme (hot); match is 1 when the rating is mutual.
 */
public class RateMeHotResponse extends CommonJsonResponse {

	private int match;
	/**
	 * Read only when match is 1; otherwise it may be absent.
	 */
	private MatchUser matchUser;

	public int getMatch() {
		return match;
	}

	public MatchUser getMatchUser() {
		return matchUser;
	}

}
