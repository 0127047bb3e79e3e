package com.bellavel.model;

import java.util.List;

/**
 * Reply to viewUser.
 */
public class ViewUserResponse extends CommonJsonResponse {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

}
