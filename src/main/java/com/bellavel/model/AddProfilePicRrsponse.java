package com.bellavel.model;

/**
 * Response body for a profile picture upload; status fields come from CommonJsonResponse, and
 * these three strings are whatever the server returned, with null when absent.
 */
@SuppressWarnings("serial")
public class AddProfilePicRrsponse extends CommonJsonResponse {

	private String newImage;
	private String imageId;
	private String finalImageString;

	/**
	 * @return the newImage
	 */
	public String getNewImage() {
		return newImage;
	}

	/**
	 * @param newImage
	 *            the newImage to set
	 */
	public void setNewImage(String newImage) {
		this.newImage = newImage;
	}

	/**
	 * @return the imageId
	 */
	public String getImageId() {
		return imageId;
	}

	/**
	 * @param imageId
	 *            the imageId to set
	 */
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	/**
	 * @return the finalImageString
	 */
	public String getFinalImageString() {
		return finalImageString;
	}

	/**
	 * @param finalImageString
	 *            the finalImageString to set
	 */
	public void setFinalImageString(String finalImageString) {
		this.finalImageString = finalImageString;
	}

}
