/*
 * Response holder whose only added field carries the user data returned with an info update.
 */
package com.bellavel.system.db.model;

import com.bellavel.model.CommonJsonResponse;
import com.bellavel.model.UserData;

public class UpdateInfoResponse extends CommonJsonResponse {
	UserData allData;

	public UserData getAllData() {
		return allData;
	}

	public void setAllData(UserData allData) {
		this.allData = allData;
	}
}
