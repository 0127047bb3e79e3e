/*
 * Pairs the user's own profile rows with their check-in history inside one reply envelope.
 */
package com.bellavel.model;

import java.util.List;

/**
 * Reply to getUserDetails.
 */
public class UserDetailResponse extends CommonJsonResponse {

	private List<UserDetails> userDetails;
	private History history;

	public List<UserDetails> getUserDetails() {
		return userDetails;
	}

	public History getHistory() {
		return history;
	}

}
