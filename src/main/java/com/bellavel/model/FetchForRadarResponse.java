package com.bellavel.model;

import java.util.List;

/**
 * Reply to fetchForRadar: the clubs around the user and the radar range in km.
 */
public class FetchForRadarResponse extends CommonJsonResponse {

	private List<AllData> allData;
	/**
	 * Both are kilometres; e.g. radius 5.0 means the radar spans 5 km.
	 */
	private float minRadius;
	private float radius;

	public List<AllData> getAllData() {
		return allData;
	}

	public float getMinRadius() {
		return minRadius;
	}

	public float getRadius() {
		return radius;
	}

}
