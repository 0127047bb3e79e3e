/*
 * Extends CommonJsonResponse with one boolean, sentStatus, which is false until it is set.
 */
package com.bellavel.model;

public class ForgotPasswordResponse extends CommonJsonResponse {
	
	private boolean sentStatus;

	public boolean isSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(boolean sentStatus) {
		this.sentStatus = sentStatus;
	}
	
	

}
