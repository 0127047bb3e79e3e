/*
 * Extends CommonJsonResponse with a single string field, finalImageString, and its getter and
 * setter.
 */
package com.bellavel.model;

public class DeleteProfilePicResponse extends CommonJsonResponse {

	private String finalImageString;

	public String getFinalImageString() {
		return finalImageString;
	}

	public void setFinalImageString(String finalImageString) {
		this.finalImageString = finalImageString;
	}

}
