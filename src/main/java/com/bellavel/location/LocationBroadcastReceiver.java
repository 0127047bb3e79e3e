/*
 * Receives location broadcasts, hands each Location to the registered LocationListener and saves
 * its coordinates to preferences as strings.
 */
package com.bellavel.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.bellavel.utils.BellaVelPrefrefrence;

public class LocationBroadcastReceiver extends BroadcastReceiver {

    LocationListener mLocationListener;

    public void setLocationListener(LocationListener locationListener) {
        mLocationListener = locationListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // setLocationListener must run before an intent carrying location_key arrives, because the
        // listener is called without a null check. Intents without that extra are ignored.
        if (intent != null && intent.getParcelableExtra("location_key") != null) {
            Location location = intent.getParcelableExtra("location_key");
            mLocationListener.onLocationUpdate(location);

            // String concatenation stores, e.g., 48.85 as "48.85".
            BellaVelPrefrefrence.getInstance(context).setLatitude(location.getLatitude()+"");
            BellaVelPrefrefrence.getInstance(context).setLongitude(location.getLongitude()+"");

        }
    }
}
