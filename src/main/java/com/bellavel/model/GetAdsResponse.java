/*
 * Carries the ad list from getAds inside the common status envelope.
 */
package com.bellavel.model;

import java.util.List;

/**
 * Reply to getAds.
 */
public class GetAdsResponse extends CommonJsonResponse {

	private List<AdsData> adsData;

	public List<AdsData> getAdsData() {
		return adsData;
	}

}
