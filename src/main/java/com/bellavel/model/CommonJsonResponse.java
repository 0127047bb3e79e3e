package com.bellavel.model;

import java.io.Serializable;

/**
 * Envelope of every reply: status 1 is ok, 0 comes with a message to show, 2 means the session
 * has expired.
 */
public class CommonJsonResponse implements Serializable {

	/**
	 * Stays 0 when the key is missing, which reads as an error, not success.
	 */
	private int status;
	private String message;

	/**
	 * No-argument constructor for the parser and for serialization.
	 */
	public CommonJsonResponse() {
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

}
