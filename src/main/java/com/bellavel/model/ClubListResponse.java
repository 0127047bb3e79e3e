/*
 * Wraps the Discover club list and its paging values inside the common status and message
 * envelope.
 */
package com.bellavel.model;

import java.util.List;

/**
 * Reply to clubList (Discover).
 */
public class ClubListResponse extends CommonJsonResponse {

	private List<AllData> allData;
	private int nextPage;
	private int lastPage;

	public List<AllData> getAllData() {
		return allData;
	}

	public int getNextPage() {
		return nextPage;
	}

	public int getLastPage() {
		return lastPage;
	}

}
