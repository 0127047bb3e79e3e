/*
 * Callback that receives the outcome of a DMIReverseGeocoder lookup, whether an address or an
 * error.
 */
package com.bellavel.location;

public interface GeocoderHandler {
	public void getAddress(GeocoderResponse geocoderResponse);
}
