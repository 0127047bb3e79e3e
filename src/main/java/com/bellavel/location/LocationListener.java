/*
 * Callback receiving each location that LocationBroadcastReceiver pulls out of a broadcast.
 */
package com.bellavel.location;

import android.location.Location;

public interface LocationListener {

    public void onLocationUpdate(Location location);
}
