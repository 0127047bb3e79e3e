// Stand-in for Google Play services' fused location provider (device service, not served): hands on to android.location.LocationManager's gps and network providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	FusedLocationProviderApi() {
	}

	/** Fixes reach the listener at most every fastest interval, until the client disconnects. */
	public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		final LocationManager locationManager = locationManager(client);
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (client.isConnected()) {
					listener.onLocationChanged(location);
				} else {
					// Stops at the first fix after disconnect.
					locationManager.removeUpdates(this);
				}
			}
		};
		for (String provider : PROVIDERS) {
			// Priority and interval are ignored; both providers report, so fixes may interleave.
			locationManager.requestLocationUpdates(provider, request.mFastestInterval, 0, forward, Looper.getMainLooper());
		}
	}

	/** The newer of the gps and network last known fixes; null when there is none or the client is not connected. */
	public Location getLastLocation(GoogleApiClient client) {
		if (!client.isConnected()) {
			return null;
		}
		LocationManager locationManager = locationManager(client);
		Location last = null;
		for (String provider : PROVIDERS) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return last;
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
