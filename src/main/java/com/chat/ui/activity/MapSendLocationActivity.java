/*
 * Lets the user send their position into a chat. It starts from the coordinates saved in
 * preferences, swaps in each location update the base activity delivers, and shows them on screen.
 * Send returns them to the caller as the activity result, or shows a toast when no position is
 * known.
 */
package com.chat.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellavel.R;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.ToastUtils;

/**
 * Shows the current location and returns it as "lat,lng" in "extra_chat_location" when the user
 * sends it.
 */
public class MapSendLocationActivity extends BaseActivity {

	private TextView txvLocation;
	private String mLatitude, mLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_send_location);
		txvLocation = (TextView) findViewById(R.id.txvLocation);
		findViewById(R.id.btnSendLocation).setOnClickListener(this);
		// Either value can be null when nothing is saved yet, and showLocation and onClick both
		// treat that as no location.
		mLatitude = BellaVelPrefrefrence.getInstance(this).getLatitude();
		mLongitude = BellaVelPrefrefrence.getInstance(this).getLongitude();
		showLocation();
	}

	@Override
	public void onLocationUpdate(Location location) {
		super.onLocationUpdate(location);
		// The doubles turn into strings by concatenation, e.g. 52.52 gives "52.52".
		mLatitude = location.getLatitude() + "";
		mLongitude = location.getLongitude() + "";
		showLocation();
	}

	private void showLocation() {
		if (mLatitude == null || mLongitude == null) {
			txvLocation.setText(R.string.location_not_available);
		} else {
			txvLocation.setText(mLatitude + ", " + mLongitude);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSendLocation) {
			if (mLatitude == null || mLongitude == null) {
				ToastUtils.showToast(this, getString(R.string.location_not_available));
			} else {
				Intent data = new Intent();
				data.putExtra("extra_chat_location", mLatitude + "," + mLongitude);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
