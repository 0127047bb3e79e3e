package com.bellavel.model;

/**
 * One ad from getAds; the first one is kept in the preferences as JSON.
 * image_url is relative to the server URL, target_url is opened on a tap.
 */
public class AdsData {

	private String id;
	/**
	 * Relative path: prefix the server URL before loading it.
	 */
	private String image_url;
	private String target_url;

	public String getId() {
		return id;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getTarget_url() {
		return target_url;
	}

}
