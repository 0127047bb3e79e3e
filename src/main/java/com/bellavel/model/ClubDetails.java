/*
 * Carries the detail of one club as plain text fields read through getters, plus one flag derived
 * from the check-in field.
 */
package com.bellavel.model;

/**
 * Detail of one club; latitude and logitude (sic) are text, isChKIn is "1" or "0".
 */
public class ClubDetails {

	private String id;
	private String clubName;
	/**
	 * The distance is kept exactly as the server sends it, as text, with no unit or number type
	 * attached.
	 */
	private String distance;
	private String short_desc;
	private String long_desc;
	private String genres;
	private String clubFbCover;
	private String city;
	private String country;
	private String state;
	private String street;
	private String street_no;
	private String website;
	/**
	 * Coordinates are stored as text, so any numeric use needs a parse first, and a null or
	 * non-numeric value fails there rather than here.
	 */
	private String latitude;
	private String logitude;
	private String isChKIn;

	public String getId() {
		return id;
	}

	public String getClubName() {
		return clubName;
	}

	public String getDistance() {
		return distance;
	}

	public String getShort_desc() {
		return short_desc;
	}

	public String getLong_desc() {
		return long_desc;
	}

	public String getGenres() {
		return genres;
	}

	public String getClubFbCover() {
		return clubFbCover;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getState() {
		return state;
	}

	public String getStreet() {
		return street;
	}

	public String getStreet_no() {
		return street_no;
	}

	public String getWebsite() {
		return website;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLogitude() {
		return logitude;
	}

	/**
	 * Only "1" reads as checked in.
	 */
	public boolean isChKIn() {
		// The constant sits on the left, so a null field gives false instead of throwing; "0",
		// "true" and " 1" also give false.
		return "1".equals(isChKIn);
	}

}
