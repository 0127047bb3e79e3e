package com.bellavel.model;

/**
 * One section of the search results (clubs, cities, events or DJs).
 */
public class SearchResultPage extends AllDataPage {

	/**
	 * Current page and hit count; paging itself uses nextPage and lastPage.
	 */
	private int page;
	private int totalCount;

	public int getPage() {
		return page;
	}

	public int getTotalCount() {
		return totalCount;
	}

}
