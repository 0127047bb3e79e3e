/*
 * Carries the link to share, returned by shareUrl, inside the common envelope.
 */
package com.bellavel.model;

/**
 * Reply to shareUrl.
 */
public class ShareUrlResponse extends CommonJsonResponse {

	private String shareUrl;

	public String getShareUrl() {
		return shareUrl;
	}

}
