/*
 * Shows one location, taken from the AllData passed in the arguments, on an embedded Google map
 * and offers turn-by-turn navigation to it. onCreateView reads the data, adds a SupportMapFragment
 * as a child and requests the map asynchronously. onMapReady then centres on the point and marks
 * it. The Navigate button hands the same coordinates to the Google Maps app.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.bellavel.R;
import com.bellavel.constants.FragmentName;
import com.bellavel.model.AllData;
import com.bellavel.ui.activity.DashboardActivity;

public class MapFragment extends BaseFragment implements OnMapReadyCallback {

    private View mView;
    /**
     * Read from the bundle_all_data parcelable. It is null when no arguments were set, and then
     * onMapReady draws nothing.
     */
    private AllData mAllData;
    RelativeLayout mapContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_map, null);
        Bundle b = getArguments();
        if (b != null) {
            mAllData = b.getParcelable("bundle_all_data");
        }
        mapContainer = (RelativeLayout) mView.findViewById(R.id.map_container);

        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("MAP CLICKED");
            }
        });


        // The map fragment is added in code into map_container under the tag mapTag. getMapAsync
        // passes the GoogleMap to onMapReady once it is ready.
        SupportMapFragment mapFragment = new SupportMapFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.map_container, mapFragment, "mapTag");
        transaction.commit();
        mapFragment.getMapAsync(this);

        mView.findViewById(R.id.txtNavigate).setOnClickListener(this);

        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((DashboardActivity) activity).setScreen(FragmentName.ROUTE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtNavigate:
                // Create a Uri from an intent string. Use the result to create an Intent.
                Uri gmmIntentUri = Uri.parse("google.navigation:q="+mAllData.getLatitude()+","+mAllData.getLogitude());

                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");

                // Attempt to start an activity that can handle the Intent
                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
                break;
        }
        // Runs for every click, txtNavigate included, so the base class handles each view as well.
        super.onClick(v);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            if (mAllData != null) {
                // Latitude and longitude are stored as strings. For example, "12.5" and "77.1"
                // give LatLng(12.5, 77.1). A value that cannot be parsed throws, and the catch
                // below then skips the camera move and the marker.
                LatLng location = new LatLng(Double.parseDouble(mAllData.getLatitude()), Double.parseDouble(mAllData.getLogitude()));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 12));
                // setMyLocationEnabled throws a SecurityException when location permission is
                // missing. The catch then also skips the marker, because it is added after this
                // line.
                googleMap.setMyLocationEnabled(true);
                MarkerOptions markerOptions = new MarkerOptions().position(location).title("Event location");
                googleMap.addMarker(markerOptions);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The title is the club name from mAllData.
     */
    @Override
    public void setHeader() {
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITH_SEARCH,mAllData.getClubName());
    }
}
