// Stand-in for Google Maps' GoogleMap (map renderer, not served): records camera, my-location and markers and lists them in its fragment's text view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * animateCamera takes effect at once, and setMyLocationEnabled skips the location-permission check
 * that makes Google Maps throw SecurityException.
 */
public final class GoogleMap {

	private CameraUpdate mCamera;
	private boolean mMyLocationEnabled;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	TextView mView;

	GoogleMap() {
	}

	public void animateCamera(CameraUpdate update) {
		mCamera = update;
		render();
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		render();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		render();
		return marker;
	}

	void render() {
		if (mView == null) {
			return;
		}
		StringBuilder text = new StringBuilder("Map");
		if (mCamera != null) {
			text.append('\n').append(mCamera);
		}
		if (mMyLocationEnabled) {
			text.append("\nmy location on");
		}
		for (Marker marker : mMarkers) {
			text.append('\n').append(marker);
		}
		mView.setText(text);
	}
}
