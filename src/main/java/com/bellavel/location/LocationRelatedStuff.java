/*
 * Wraps a Google Play services client that streams fused location fixes and rebroadcasts each one
 * inside the app as a local broadcast. The constructor builds the client, its listener and a
 * high-accuracy request, but nothing happens until startListeningForLocationUpdates connects.
 * onConnected then registers for updates and immediately broadcasts the last known fix if there is
 * one. Every fix goes through broadcastLocation with the action lcoation_intent_action and the
 * extra location_key, the key LocationBroadcastReceiver reads.
 */
package com.bellavel.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationRelatedStuff implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Context mContext;

    private static final String BASE_URL = "https://maps.googleapis.com/maps/api/directions/json?origin=";

    private GoogleApiClient googleApiClient;

    private int callBackIdentifier;

    private static final String TAG = "LocationRelatedStuff";

    private static final int MILLISECONDS_PER_SECOND = 1000;
    public static final int UPDATE_INTERVAL_IN_SECONDS = 5 * 60;
    /**
     * 1000 × 300 = 300000 ms, and FASTEST_INTERVAL below is 1000 × 5 = 5000 ms. Both are computed
     * in int before widening to long, well within range.
     */
    private static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
    private static final int FASTEST_INTERVAL_IN_SECONDS = 5;
    private static final long FASTEST_INTERVAL = MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;
    /**
     * Request code passed to startResolutionForResult; the hosting Activity gets it back in
     * onActivityResult.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    LocationRequest mLocationRequest;

    private CurrentLocationListener currentLocationListener;

    public LocationRelatedStuff(Context context){
        this.mContext = context;
        // First, build the Google API client for location services
        googleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        currentLocationListener = new CurrentLocationListener();

        intializeLocationRequest();
    }

    private void intializeLocationRequest(){
        // Create the LocationRequest object
        mLocationRequest = LocationRequest.create();
        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to 5 minutes
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        // Set the fastest update interval to 5 seconds
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
    }

    public void startListeningForLocationUpdates(){
        // Connecting is asynchronous, so updates begin only once onConnected runs; on failure
        // onConnectionFailed is called instead.
        googleApiClient.connect();
    }

    /*
        Location counts as enabled only when both the
        gps and network providers are on.
     */
    public boolean checkIfLocationIsEnabled(){

        boolean isEnabled = false;
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false, network_enabled = false;

        try
        {
            // Any exception from the query, including a null LocationManager, leaves that provider
            // counted as off.
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch(Exception ex){}

        try
        {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch(Exception ex){}

        if(!gps_enabled || !network_enabled){
            Log.d(TAG, "location is disabled");
            isEnabled = false;
        }else{
            Log.d(TAG, "location is enabled");
            isEnabled = true;
        }

        return isEnabled;
    }

    public void disconnectLocationChangeUpdates(){
        // Disconnects only a connected client, whereas disconnectClient below disconnects
        // regardless of state.
        if(currentLocationListener != null && googleApiClient.isConnected()){
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "location client connected!");
        // Fixes arrive on currentLocationListener at the intervals set in
        // intializeLocationRequest.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient, mLocationRequest, currentLocationListener);

        Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        // getLastLocation returns null when no fix is known yet; the first broadcast then waits
        // for an update.
        if(lastKnownLocation != null){
            broadcastLocation(lastKnownLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "connection falied!");
        try {
            // mContext must be an Activity here, or the cast throws ClassCastException.
            connectionResult.startResolutionForResult((Activity)mContext,
                    CONNECTION_FAILURE_RESOLUTION_REQUEST);
            return;
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult((Activity)mContext, CONNECTION_FAILURE_RESOLUTION_REQUEST);
                return;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }

        // Each later attempt runs only when the one before it threw, so the resolution starts once.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult((Activity)mContext, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    public Location getLastKnownLocation(){
        // Returns null when the fused provider has no fix yet.
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    public boolean isClientConnected(){
        return googleApiClient.isConnected();
    }

    public void disconnectClient(){
        if(googleApiClient != null){
            googleApiClient.disconnect();
        }
    }

    class CurrentLocationListener implements com.google.android.gms.location.LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.d( TAG, "location changed- lat:"+ location.getLatitude() + " long:"+location.getLongitude());
            // Each fix goes out through the same broadcast path as the last known location in
            // onConnected.
            broadcastLocation(location);
        }
    }

    private void broadcastLocation(Location location){
        // broadcast the location
        Intent locationIntent = new Intent("lcoation_intent_action");
        // Location is Parcelable, so it travels in the extra under the same location_key that
        // LocationBroadcastReceiver reads.
        locationIntent.putExtra("location_key", location);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // LocalBroadcastManager delivers only to receivers registered for this action within the
        // app's own process.
        localBroadcastManager.sendBroadcast(locationIntent);
    }


}
