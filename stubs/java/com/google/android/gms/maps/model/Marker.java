// Stand-in for Google Maps' Marker (map renderer, not served): a marker the stand-in map has recorded.
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions mOptions;

	public Marker(MarkerOptions options) {
		mOptions = options;
	}

	@Override
	public String toString() {
		return "marker \"" + mOptions.getTitle() + "\" at " + mOptions.getPosition();
	}
}
