/*
 * Holds one page of favourite-club rows along with its paging counters. Every field has both a
 * getter and a setter, and FavClub reuses this same shape.
 */
package com.bellavel.model;

import java.util.List;

/**
 * One page of clubs for the favourites screen.
 */
public class ClubData {

	private List<AllDataClubForFav> allData;
	private int page;
	/**
	 * nextPage is read against lastPage to decide whether to fetch more; for example, nextPage 2
	 * with lastPage 3 leaves one page still to load.
	 */
	private int nextPage;
	private int lastPage;
	private int pageCount;
	private int totalCount;

	public List<AllDataClubForFav> getAllData() {
		return allData;
	}

	public void setAllData(List<AllDataClubForFav> allData) {
		this.allData = allData;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public int getLastPage() {
		return lastPage;
	}

	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
