/*
 * Holds a feed list together with separate MaleData and FemaleData objects, all exposed through
 * plain getters and setters on top of the CommonJsonResponse base it extends.
 */
package com.bellavel.model;

import java.util.List;

@SuppressWarnings("serial")
public class ClubFeedResponse extends CommonJsonResponse {

	private List<Feed> feed;

	private MaleData maleData;
	private FemaleData femaleData;

	public List<Feed> getFeed() {
		return feed;
	}

	public void setFeed(List<Feed> feed) {
		this.feed = feed;
	}

	public MaleData getMaleData() {
		return maleData;
	}

	public void setMaleData(MaleData maleData) {
		this.maleData = maleData;
	}

	public FemaleData getFemaleData() {
		return femaleData;
	}

	public void setFemaleData(FemaleData femaleData) {
		this.femaleData = femaleData;
	}

}
