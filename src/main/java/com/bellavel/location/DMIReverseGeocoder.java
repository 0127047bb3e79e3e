/*
 * Turns a latitude/longitude pair into an android.location.Address and delivers it to a
 * GeocoderHandler, trying the platform Geocoder first and the Google geocoding web API second.
 * getAddress stores the coordinates and handler in fields, then starts GetAddressTask. Its
 * onPostExecute either delivers a response with no error message or, through returnAdrressToUser,
 * starts GetAddressByApi. That task runs getAddressByAPI and downloadUrl in the background and
 * reports on the UI thread. Each path ends with the handler receiving a GeocoderResponse that
 * holds either an address or an error message.
 */
package com.bellavel.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMIReverseGeocoder {

    private GeocoderHandler mGeocoderHandler;
    private Locale locale;
    /**
     * Coordinates of the latest getAddress call. GetAddressTask copies them when it is
     * constructed, but the API fallback reads them only when it runs, so a newer call can change
     * what an older fallback queries.
     */
    private double latitude;
    private double longitude;
    private String TAG = "DMIGeocoder";

    /**
     * The locale sets the platform Geocoder's language and the language parameter of the web API
     * request.
     */
    public DMIReverseGeocoder(Locale locale) {
        this.locale = locale;
    }

    public DMIReverseGeocoder() {
        this(Locale.getDefault());
    }

    // GET ADDRESS AND RETURN TO HANDLER FOR HANDLER REFFERED TO
    public void getAddress(double latitude, double longitude, Context context) {
        // The context must implement GeocoderHandler or this cast throws ClassCastException. It
        // also serves as the Geocoder's context, and each call replaces the handler that pending
        // tasks will report to.
        this.mGeocoderHandler = (GeocoderHandler) context;
        this.latitude = latitude;
        this.longitude = longitude;
        new GetAddressTask(context).execute();
    }

    // CHECK FOR GEOCODER OUTPUT AND RESPONSE TO THE HANDLER
    public void returnAdrressToUser(GeocoderResponse geocoderResponse) {

        // On an error, the API fallback is started and reports to the handler itself.
        if (geocoderResponse != null && (geocoderResponse.getErrorMessage() != null)) {
            new GetAddressByApi().execute();
        } else {
            // A null response, or one without an error message, goes to the handler unchanged.
            mGeocoderHandler.getAddress(geocoderResponse);
        }
    }

    // ASYNK TASK FOR GET ADDRESS...
    protected class GetAddressTask extends AsyncTask<Void, Void, GeocoderResponse> {
        Context localContext;
        /**
         * One response per task, seeded with the coordinates at construction and completed by
         * doInBackground.
         */
        GeocoderResponse geocoderResponse = new GeocoderResponse();

        public GetAddressTask(Context context) {
            super();
            localContext = context;
            geocoderResponse.setLatitude(latitude);
            geocoderResponse.setLongitude(longitude);
        }

        @Override
        protected GeocoderResponse doInBackground(Void... params) {

            Geocoder geocoder = new Geocoder(localContext, locale);

            // Call the synchronous getFromLocation() method by passing in the
            // lat/long values.
            List<Address> addresses;
            try {
                // A maxResults of 1 asks for at most one address, so index 0 below is the only
                // candidate.
                addresses = geocoder.getFromLocation(geocoderResponse.getLatitude(), geocoderResponse.getLongitude(), 1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                geocoderResponse.setErrorMessage("IO Exception in Geocoder.getFromLocation()");
                ioException.printStackTrace();
                // Returning with an error message set makes onPostExecute start the web API
                // fallback.
                return geocoderResponse;
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                geocoderResponse.setErrorMessage("Illegal arguments: Latitude %1$.8f Longitude %2$.8f");
                illegalArgumentException.printStackTrace();
                return geocoderResponse;
            }

            // Use the first address found, if any.
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // A null error message is what onPostExecute checks to deliver this result
                // directly instead of falling back.
                geocoderResponse.setErrorMessage(null);
                geocoderResponse.setmAddress(address);
                return geocoderResponse;
            }
            // With no address found, an error message sends onPostExecute down the fallback path.
            geocoderResponse.setErrorMessage("No address found");
            return geocoderResponse;
        }

        /**
         * Called on the UI thread once doInBackground() completes. Passes a
         * successful result to the handler, otherwise falls back to the
         * Google geocoding API.
         */
        @Override
        protected void onPostExecute(GeocoderResponse geocoderResponse) {
            if (geocoderResponse == null || (geocoderResponse != null && geocoderResponse.getErrorMessage() == null)) {
                mGeocoderHandler.getAddress(geocoderResponse);
            } else {
                returnAdrressToUser(geocoderResponse);
            }
        }

    }

    // Calling Geocoder FRom the Google Api in case of no response from the
    // geocoder.
    private class GetAddressByApi extends AsyncTask<Void, Void, Address> {

        @Override
        protected Address doInBackground(Void... params) {
            // Reads the outer fields at run time, so these are the coordinates of the most recent
            // getAddress call.
            return getAddressByAPI(latitude, longitude);
        }

        @Override
        protected void onPostExecute(Address result) {
            // This fresh response carries no coordinates. It holds either the API address or the
            // generic error, and either way it ends the lookup at the handler.
            GeocoderResponse geocoderResponse = new GeocoderResponse();
            if (result != null) {
                geocoderResponse.setmAddress(result);
            } else {
                geocoderResponse.setErrorMessage("unable to get address");
            }
            mGeocoderHandler.getAddress(geocoderResponse);
        }
    }

    // GET THE ADDRESS WITH THE GOOGLE GEOCODER API...
    private Address getAddressByAPI(double latitude, double longitude) {

        // Get the address from the URL
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&language=" + locale.getLanguage() + "&sensor=true";

        // Doubles concatenate in Java's default form, e.g. 52.52 and 13.405 give
        // latlng=52.52,13.405.
        try {
            String result = downloadUrl(url);
            // downloadUrl returns an empty string rather than null when reading fails, so failures
            // reach the empty-result branch below.
            if (result != null) {
                Log.d("hh", "result : " + result);
                JSONObject mainObj;
                if (result.length() > 0) {
                    Address address = null;

                    try {
                        mainObj = new JSONObject(result);
                        String status = mainObj.optString("status");
                        // Any status other than OK, compared case-insensitively, ends the lookup
                        // with null.
                        if (status.equalsIgnoreCase("OK")) {
                            // The Address uses the device default locale, not this geocoder's
                            // locale field.
                            address = new Address(Locale.getDefault());
                        } else {
                            return null;
                        }

                        JSONArray arr = mainObj.getJSONArray("results");
                        // Only the first result is used. An empty results array throws
                        // JSONException, which is caught below and gives null.
                        JSONObject obj = arr.getJSONObject(0);

                        // get the address
                        address.setAddressLine(0, obj.optString("formatted_address"));

                        if (obj.has("address_components")) {
                            // then get the Components
                            JSONArray addressComponent = obj.getJSONArray("address_components");

                            // Loop thru the components of address and set the
                            // locality, country, postal code and sublocality
                            for (int i = 0; i < addressComponent.length(); i++) {
                                JSONObject jsonObject = addressComponent.getJSONObject(i);
                                JSONArray addressTypes = jsonObject.getJSONArray("types");

                                // Every type of every component is checked, so a later component
                                // with the same type overwrites an earlier value. For example, a
                                // component typed [locality, political] sets the locality to its
                                // long_name.
                                for (int j = 0; j < addressTypes.length(); j++) {
                                    String type = addressTypes.getString(j);

                                    if (type.equalsIgnoreCase("locality")) {
                                        address.setLocality(jsonObject.getString("long_name"));
                                    } else if (type.equalsIgnoreCase("country")) {
                                        address.setCountryName(jsonObject.getString("long_name"));
                                    } else if (type.equalsIgnoreCase("postal_code")) {
                                        address.setPostalCode(jsonObject.getString("long_name"));
                                    } else if (type.equalsIgnoreCase("sublocality_level_1")) {
                                        address.setSubLocality(jsonObject.getString("long_name"));
                                    }
                                }
                            }
                        } // if (obj.has("address_components"))
                        return address;
                    } catch (JSONException je) {
                        // Parse errors fall through to the final return null, which
                        // GetAddressByApi reports as "unable to get address".
                        je.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "getAddressByAPI - No address is found!");
                }
            }
        } catch (IOException e) {
            // An IOException can only come from closing the stream in downloadUrl's finally block,
            // because downloadUrl swallows connect and read errors.
            e.printStackTrace();
        }
        return null;
    }

    // DOWNLOADING THE URL MOSTLY TO GET THE ADDRESS FROM THE GEOCODER...
    public String downloadUrl(String strUrl) throws IOException {
        // Starts empty, so any failure returns an empty string rather than null.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            // 15000 ms bounds only the connect phase. No read timeout is set, so a stalled
            // response keeps this background thread waiting.
            urlConnection.setConnectTimeout(15000);

            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine strips line breaks, so the lines are joined without them; JSON parsing is
            // unaffected.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            // Any exception while connecting or reading is logged and swallowed, which leaves data
            // empty.
            Log.d("Exception while downloading url", e.toString());
        } finally {
            // Closing the stream can throw IOException, which escapes to the caller.
            if (iStream != null)
                iStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }

}
