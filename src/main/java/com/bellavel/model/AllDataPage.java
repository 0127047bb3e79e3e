package com.bellavel.model;

/**
 * An allData list with the paging values; more pages are loaded while nextPage is
 * below lastPage.
 */
public class AllDataPage extends AllDataList {

	/**
	 * Page to request next; loading stops once it reaches lastPage.
	 */
	private int nextPage;
	private int lastPage;

	public int getNextPage() {
		return nextPage;
	}

	public int getLastPage() {
		return lastPage;
	}

}
