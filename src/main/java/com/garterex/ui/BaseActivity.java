/*
 * Base for the app's fragment activities: it sets up location tracking, manages one progress
 * dialog, swaps fragments in the content frame and receives API results through updateView. A
 * static count of started activities lets the first onStart and the last onStop send chat presence
 * as available or away. That first onStart also requests ads when a session token is stored.
 * hitApiRequest builds parameters with getParams and passes this activity as the update callback,
 * so results return to updateView keyed by the same request type.
 */
package com.garterex.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.chat.constants.ChatConstants;
import com.chat.engine.ChatManager;
import com.chat.service.ChatService;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.location.LocationBroadcastReceiver;
import com.bellavel.location.LocationListener;
import com.bellavel.location.LocationRelatedStuff;
import com.bellavel.model.GetAdsResponse;
import com.bellavel.ui.dialog.EnableLocationSettingDialog;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.io.IOException;
import java.util.HashMap;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class BaseActivity extends FragmentActivity implements
		UpdateListener.onUpdateViewListener, View.OnClickListener,LocationListener {

	/**
	 * Request code for the fine-location permission request, matched again in
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_LOCATION = 1;
	public static final int REQUEST_LOGIN = 9;
	/**
	 * Static, so it holds the dialog most recently built by showAlertDialog in any instance.
	 */
	private static AlertDialog alertDialog;
	/**
	 * Counts BaseActivity instances between onStart and onStop across all subclasses; its passes
	 * through zero mark the app becoming visible or hidden.
	 */
	private static int runningActivities = 0;

	public enum HEADER_MODE {

		MENU_ONLY, MENU_WITH_SEARCH,BACK_WITH_SEARCH, BACK_WITHOUT_SEARCH, BACK_WITH_FORWARD, ONLY_FORWARD,MENU_WITH_SETTING,BOTH_SIDE_TEXT,SEARCH
	}

	private GoogleCloudMessaging gcm;
	private String mDeviceId;
	/**
	 * Created lazily in showProgressDialog and set back to null in removeProgressDialog, so each
	 * show after a removal builds a new dialog.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * This field and locationRelatedStuff stay null until getLocation runs, which needs the
	 * location permission; onResume checks for that.
	 */
	private LocationBroadcastReceiver locationReceiver;
	private LocationRelatedStuff locationRelatedStuff;
	/**
	 * Assigned once and never cleared, so the enable-location dialog is shown at most once per
	 * activity instance.
	 */
	private EnableLocationSettingDialog enableLocationSettingDialog;
	private BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mApplication=(BaseApplication)getApplication();
		FacebookSdk.sdkInitialize(this);
		// Below Android M, permissions are granted at install, so tracking starts at once. From M
		// on, a missing permission is requested at runtime, and tracking starts from
		// onRequestPermissionsResult after a grant.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
			getLocation();

		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
			}
			else
				getLocation();
		}

	}

	private void getLocation()
	{
		// Registers a local broadcast receiver with this activity as its LocationListener, then
		// creates the helper that onResume uses to start updates.
		IntentFilter locationUpdateIntentFilter = new IntentFilter(
				"lcoation_intent_action");
		locationReceiver = new LocationBroadcastReceiver();
		locationReceiver.setLocationListener(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				locationReceiver, locationUpdateIntentFilter);
		locationRelatedStuff = new LocationRelatedStuff(this);
	}

	public String getChatUserName(){
		return BellaVelPrefrefrence.getInstance(this).getChatUserName();
	}

	public void startChatService() {
		XMPPConnection connection = ChatManager.getInstance(this).getConnection();
		// Starts ChatService when there is no connection or it is not connected; an active
		// connection leaves everything as is.
		if (connection == null || (connection != null && !connection.isConnected())) {
			Intent intent = new Intent(this, ChatService.class);
			startService(intent);
		}
	}

	
	public String getDeviceId_2() {
	    // Reads the saved token first. When none exists, GCM registration starts on a background
	    // thread that this method does not wait for, and its result is written only to mDeviceId,
	    // so the call normally returns an empty string.
	    mDeviceId = BellaVelPrefrefrence.getInstance(this).getDeviceToken();
        if (mDeviceId == null) {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        mDeviceId = gcm.register("YOUR_GCM_SENDER_ID");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
          if (mDeviceId == null)
                mDeviceId = "";
          return mDeviceId;
	}

	public void replaceFragment(String currentFragmentTag, Fragment fragment,
			Bundle bundle, boolean isAddToBackStack) {
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		// Fragments are tagged with their class's simple name, and the same name labels the back
		// stack entry.
		String tag = fragment.getClass().getSimpleName();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment fragmentLocal = getSupportFragmentManager().findFragmentById(
				R.id.content_frame);
		// If the frame already shows a fragment of the same class, that fragment is refreshed with
		// the new bundle and no transaction is committed; it must be a BaseFragment.
		if (fragmentLocal != null
				&& fragmentLocal.getTag().equalsIgnoreCase(tag)) {
			BaseFragment base = (BaseFragment) fragmentLocal;
			base.refreshFragment(bundle);
		} else {
			// With a current tag, the new fragment is added and the old one is only hidden, so its
			// view stays alive; without one, replace removes whatever is in the frame.
			if (!StringUtils.isNullOrEmpty(currentFragmentTag)) {
				ft.add(R.id.content_frame, fragment, tag);
				Fragment fragmentToHide = getSupportFragmentManager().findFragmentByTag(
								currentFragmentTag);
				if (fragmentToHide != null) {
					ft.hide(fragmentToHide);
				}
			} else {
				ft.replace(R.id.content_frame, fragment, tag);
			}
			fragment.setRetainInstance(true);
			if (isAddToBackStack) {
				ft.addToBackStack(tag);
			}
			try {
				// commit would throw once state has been saved, and a committed transaction can't
				// be retried; allowing state loss means the change can be missing after a restore.
				ft.commitAllowingStateLoss();
			} catch (Exception ex) {
				ex.printStackTrace();
				Crashlytics.logException(ex);
			}
		}

	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				locationReceiver);
		super.onDestroy();
	}
	
	
	public void showProgressDialog()
	{
		// Skipped while the activity is finishing, since a dialog cannot be attached to a window
		// that is going away.
		if (!isFinishing())
		{
			try
			{
				
					if (mProgressDialog == null)
					{
						mProgressDialog = new ProgressDialog(this);
						mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						mProgressDialog.setCancelable(false);
						mProgressDialog.setMessage(getString(R.string.loading_));
					}
					// Repeated calls reuse the single non-cancelable dialog instead of stacking
					// new ones.
					if (!mProgressDialog.isShowing())
					{
						mProgressDialog.show();
					}

				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	public void removeProgressDialog()
	{
		try
		{
			// Acts only on a dialog that is showing; nulling the field pairs with the lazy
			// creation in showProgressDialog.
			if (mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.hide();
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void hideSoftKeyBoard(){
		// Sets the window's soft input mode so the keyboard stays hidden; hideSoftKeypad instead
		// hides it for a given view's window token.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with activityPaused in onPause.
		mApplication.activityResumed();
		// Null until getLocation has run, for example while the runtime permission is pending.
		// With location enabled, updates start on every resume; otherwise the enable dialog is
		// offered.
		if (locationRelatedStuff != null) {

			if (locationRelatedStuff.checkIfLocationIsEnabled()) {
				locationRelatedStuff.startListeningForLocationUpdates();
			} else {
				{
					if (enableLocationSettingDialog == null) {
						enableLocationSettingDialog = new EnableLocationSettingDialog();
						enableLocationSettingDialog.show(
								getSupportFragmentManager(), "location permission");
					}
				}
			}
		}
	}

	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// Tracking starts only when the location request is granted; a denial leaves the location
		// fields null, so onResume skips location work.
		if (requestCode == REQUEST_LOCATION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			getLocation();

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mApplication.activityPaused();
	}
	
	/**
	 * To hide the Soft Keypad
	 * 
	 * @param mViewGroup
	 *            EditText view on which soft keypad may be visible.
	 */
	public void hideSoftKeypad(View mViewGroup) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		try {
			imm.hideSoftInputFromWindow(mViewGroup.getWindowToken(), 0);
		} catch (Exception e) {
			Log.e(BaseActivity.class.getSimpleName(), "hideSoftKeypad()", e);
		}
	}
	
	
	public void loadUrlOnBrowser(String url) {

		try {
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			Intent openlink = new Intent(Intent.ACTION_VIEW);
			openlink.setData(Uri.parse(url));
			startActivity(openlink);
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}


	
	@Override
	public void onClick(View v) {
		
	}
	
	public void showToast(String message) 
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	public void showAlertDialog(Context context, String title, String message){
		alertDialog = new AlertDialog.Builder(context).create();
		// A null or empty title removes the title area. The OK button also pops the fragment back
		// stack, in addition to closing the dialog.
		if(StringUtils.isNullOrEmpty(title)){
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}else{
			alertDialog.setTitle(title);
		}
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				getSupportFragmentManager().popBackStack();
				Log.e("OK","OK");			
			}
		});		  
		alertDialog.show();
	}
//============== Response of api hit will be handled here by the help of reqtype ===================
	@Override
	public void updateView(Object pResponseObject, boolean pIsSucessfulResponse,
			int pRequestType) {
		// Only request type 57, the ads request, is handled; failed responses and all other types
		// are ignored.
		int status=-1;
		switch (pRequestType) {
		
		case 57:
		if (pIsSucessfulResponse) {
			try {
				GetAdsResponse adsResponse = (GetAdsResponse) pResponseObject;
				status=adsResponse.getStatus();
				// Status 1 with at least one ad saves the first ad as JSON, and status 1 with none
				// clears the saved ad; any other status leaves it unchanged. Cast or parse errors
				// are logged to Crashlytics.
				if(status==1){
					if (adsResponse!=null&&adsResponse.getAdsData()!=null&&adsResponse.getAdsData().size()>0) {
						BellaVelPrefrefrence.getInstance(this).setAds(new Gson().toJson(adsResponse.getAdsData().get(0)));
					}else{
						BellaVelPrefrefrence.getInstance(this).setAds(null);
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Crashlytics.logException(ex);
			}
		}
		break;

		default:
		}

	}
	
	
	@Override
	public void onLocationUpdate(Location location) {
		// Only logs the latitude; the coordinates that getParams sends come from preferences.
		Log.d("Location","" + location.getLatitude());

	}

	@Override
	public void onStart() {
		super.onStart();

		// The count is checked before it is incremented, so this block runs only for a start that
		// finds no other started BaseActivity. Starting A and then B gives 0→1 (runs) and then 1→2
		// (skipped).
		if (runningActivities == 0) {
			// Do stuff when this context becomes visible
			//// presence code start here ////
			XMPPConnection connection = ChatManager.getInstance(this)
					.getConnection();
			if (connection != null && connection.isConnected()) {
				// Announces the chat user as available with priority 1 and a date property in
				// seconds since the epoch. The sender is the stored chat user name plus the chat
				// domain.
				Presence presence = new Presence(Presence.Type.available,
						"available", 1,
						Presence.Mode.available);
				presence.setFrom(BellaVelPrefrefrence.getInstance(this).getChatUserName()
						+ "@" + ChatConstants.DOMAIN_NAME);
				presence.setProperty("date", System.currentTimeMillis() / 1000d);
				connection.sendPacket(presence);
			}
			//// presence code end ////
			if(BellaVelPrefrefrence.getInstance(this).getSessionToken()!=null){
				hitApiRequest(57);
			}
		}
		runningActivities++;
	}

	private void hitApiRequest(int requestType) {
		// Without a network only a toast is shown and no request is queued.
		if (!ConnectivityUtils.isNetworkEnabled(BaseActivity.this))
			ToastUtils.showToast(BaseActivity.this,
					getString(R.string.device_is_out_of_network_coverage));
		else {
			BaseApplication aplication = (BaseApplication) getApplicationContext();
			VolleyStringRequest request = null;
			String url = "";
			Class<?> classObject = null;
			// Each request type picks a URL and a Gson target class; an unknown type leaves the
			// URL empty and the class null.
			switch (requestType) {
			case 57:
				url = ApiConstants.URL_CLUB;
				classObject = GetAdsResponse.class;
				break;
			
			default:
				break;
			}

			// This activity is both the Activity and the updateView target, so the result returns
			// to updateView with the same request type.
			UpdateListener<?> listener = new UpdateListener(this, this,
					requestType, classObject){
				
			};
			request = VolleyStringRequest.doPost(url, listener,getParams(requestType));
			aplication.getVolleyManagerInstance().addToRequestQueue(request,
					url);

		}
	}

	private HashMap<String, String> getParams(int requestType) {
		HashMap<String, String> params = new HashMap<String, String>();
		// deviceId, sessionToken and userId go with every request type; type 57 adds the getAds
		// option and the stored latitude and longitude.
		params.put("deviceId", getDeviceId_2());

			params.put("sessionToken", BellaVelPrefrefrence.getInstance(this)
					.getSessionToken());
			params.put("userId",
					BellaVelPrefrefrence.getInstance(this).getUserId());

		switch (requestType) {

		case 57:
			params.put("option",
					"getAds");

			params.put("lat", BellaVelPrefrefrence.getInstance(this)
					.getLatitude());
			params.put("lng", BellaVelPrefrefrence.getInstance(this)
					.getLongitude());
			break;
		
						
		
		default:
			break;
		}

		return params;

	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The count is decremented first, so the stop that brings it to zero runs the away block.
		// Continuing A and B: stopping B gives 2→1 and sends nothing, stopping A gives 1→0 and
		// sends away.
		runningActivities--;

		if (runningActivities == 0) {
			// Do stuff when this context becomes invisible
			//// presence code start here ////
			XMPPConnection connection = ChatManager.getInstance(this)
					.getConnection();
			if (connection != null && connection.isConnected()) {
				// The type stays available while the mode is away, so the user remains online but
				// is shown as away.
				Presence presence = new Presence(Presence.Type.available,
						"away", 1,
						Presence.Mode.away);
				presence.setFrom(BellaVelPrefrefrence.getInstance(this).getChatUserName()
						+ "@" + ChatConstants.DOMAIN_NAME);
				presence.setProperty("date", System.currentTimeMillis() / 1000d);
				connection.sendPacket(presence);
			}
			//// presence code end ////
		}
	}

}
