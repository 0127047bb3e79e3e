package com.bellavel.model;

import java.util.List;

/**
 * Base of the replies that carry one list of AllData rows under allData.
 */
public class AllDataList {

	/**
	 * Only the JSON parser fills this and there is no setter, so it may be null.
	 */
	private List<AllData> allData;

	public List<AllData> getAllData() {
		return allData;
	}

}
