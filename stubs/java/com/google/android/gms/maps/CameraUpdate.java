// Stand-in for Google Maps' CameraUpdate (map renderer, not served): a camera target and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng mTarget;
	private final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	@Override
	public String toString() {
		return "camera at " + mTarget + " zoom " + mZoom;
	}
}
