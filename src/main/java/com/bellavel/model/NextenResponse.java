package com.bellavel.model;

import java.util.List;

/**
 * Reply to nexten: the users to rate in the club.
 */
public class NextenResponse extends CommonJsonResponse {

	/**
	 * Users to rate in the club, as AllData rows.
	 */
	private List<AllData> allData;

	public List<AllData> getAllData() {
		return allData;
	}

}
