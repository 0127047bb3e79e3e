package com.bellavel.location;

import android.location.Address;

/**
 * Result of a reverse geocoding: the point asked for, and either the address or an error message.
 */
public class GeocoderResponse {

	/**
	 * The point asked for is kept even when no address is found.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Null when geocoding failed; errorMessage then holds the reason.
	 */
	private Address mAddress;
	private String errorMessage;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setmAddress(Address mAddress) {
		this.mAddress = mAddress;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
