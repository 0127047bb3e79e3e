package com.bellavel.model;

import java.util.List;

/**
 * Club detail screen payload; each list or object is null when the response did not include it.
 */
@SuppressWarnings("serial")
public class ClubDetailViewResponse extends CommonJsonResponse {

	/**
	 * A list even though it describes a single club, so callers must check for null or empty
	 * before taking the first element.
	 */
	private List<ClubDetails> clubDetails;
	private List<DjDetails> djDetails;
	/**
	 * A single object, unlike the two list fields next to it.
	 */
	private ClubEvents clubEvents;
	private GalleryData galleryData;

	/**
	 * @return the clubDetails
	 */
	public List<ClubDetails> getClubDetails() {
		return clubDetails;
	}

	/**
	 * @param clubDetails
	 *            the clubDetails to set
	 */
	public void setClubDetails(List<ClubDetails> clubDetails) {
		this.clubDetails = clubDetails;
	}

	/**
	 * @return the djDetails
	 */
	public List<DjDetails> getDjDetails() {
		return djDetails;
	}

	/**
	 * @param djDetails
	 *            the djDetails to set
	 */
	public void setDjDetails(List<DjDetails> djDetails) {
		this.djDetails = djDetails;
	}

	/**
	 * @return the clubEvents
	 */
	public ClubEvents getClubEvents() {
		return clubEvents;
	}

	/**
	 * @param clubEvents
	 *            the clubEvents to set
	 */
	public void setClubEvents(ClubEvents clubEvents) {
		this.clubEvents = clubEvents;
	}

	/**
	 * @return the galleryData
	 */
	public GalleryData getGalleryData() {
		return galleryData;
	}

	/**
	 * @param galleryData
	 *            the galleryData to set
	 */
	public void setGalleryData(GalleryData galleryData) {
		this.galleryData = galleryData;
	}

}
