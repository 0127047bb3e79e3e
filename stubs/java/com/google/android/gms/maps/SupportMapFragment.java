// Stand-in for Google Maps' SupportMapFragment (map renderer, not served): a plain text view listing what its GoogleMap recorded.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * getMapAsync never waits for Play services or map data to load; it only posts the callback to the
 * main looper.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMap.mView = new TextView(inflater.getContext());
		mMap.render();
		return mMap.mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMap.mView = null;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(mMap);
			}
		});
	}
}
