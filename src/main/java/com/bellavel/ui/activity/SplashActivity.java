/*
 * Shows the splash screen, registers a local receiver for location broadcasts and makes sure a
 * push device token exists before moving on. A failed token registration is retried nine times,
 * then a retry dialog is offered. After a delay it opens DashboardActivity when a session token is
 * stored, otherwise it sends a guest sign-up request. A successful response saves the session with
 * user type "guest", starts the chat service and opens ViewPagerActivity. startNextActivity and
 * onStop share mHandler, so a pending step is cancelled whenever the screen is hidden.
 */
package com.bellavel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyMultipartRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.AlertDialogUtils;
import com.garterex.utils.ApplicationUtils;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.gcm.GcmUtil;
import com.bellavel.location.LocationBroadcastReceiver;
import com.bellavel.location.LocationListener;
import com.bellavel.model.SignUpResponseModel;
import com.bellavel.utils.BellaVelPrefrefrence;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class SplashActivity extends BaseActivity implements LocationListener {
	private String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Kept in a field so the registration listener can call registerInBackground again.
	 */
	private GcmUtil gcmUtil;
	/**
	 * Counts background retries after failed token registration; it is never reset.
	 */
	private int gcmHitCount = 0;
	private LocationBroadcastReceiver locationReceiver;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reporting is set up before the layout and before any logException in this class.
		Fabric.with(this, new Crashlytics());
		ApplicationUtils.printHashKey(this);
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Together with getLocation, this runs on every onStart. That means the receiver is
		// registered again and the next-step timer is scheduled again each time the screen becomes
		// visible, after onStop released them.
		ApplicationUtils.printHashKey(this);
		getLocation();
	}

	@Override
	public void onStop() {
		super.onStop();
		// onStart registers the receiver and schedules the next step again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
		mHandler.removeCallbacksAndMessages(null);
	}
		

	/**
	 * This method is responsible to start next activity after some time defined
	 * 
	 * @param timer
	 *            delay in milliseconds before proceeding
	 */
	protected void startNextActivity(int timer) {
		// Clearing first means repeated calls from restarts or token arrival leave only one
		// pending step. The delay is 3000 ms when a token was already stored and 500 ms after a
		// fresh registration.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A non-empty session token means an earlier sign-up, so the guest request is
				// skipped.
				if (!StringUtils.isNullOrEmpty(BellaVelPrefrefrence.getInstance(SplashActivity.this).getSessionToken())) {
					startChatService();
					
					Intent mIntent = new Intent(SplashActivity.this,
							DashboardActivity.class);
					startActivity(mIntent);
					finish();
				} else {
					hitApiRequest(1);
				}
			}
		}, timer);
	}
	

	/**
	 * this method is responsible to initialize the guest sign up api request
	 * 
	 * @param nRequestType
	 *            request type for which request to be hit on api
	 */
	private void hitApiRequest(int nRequestType) {
		// When offline, only a toast is shown and the splash stays until the next onStart
		// schedules the step again.
		if (!ConnectivityUtils.isNetworkEnabled(this)) {
			ToastUtils.showToast(this,
					getString(R.string.device_is_out_of_network_coverage));
		} else {
			String mRequestQueueTag = "";
			Class<?> mClass = null;
			switch (nRequestType) {
			case 1:
				mRequestQueueTag = ApiConstants.URL_SIGN_UP;
				mClass = SignUpResponseModel.class;
				break;
			}
			showProgressDialog();
			// The guest request carries no image file.
			VolleyMultipartRequest mRequest = new VolleyMultipartRequest(
					mRequestQueueTag, new UpdateListener(this, this,
							nRequestType, mClass), null,
					getParams(nRequestType));
			((BaseApplication) getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(
					mRequest, mRequestQueueTag);
		}
	}

	@Override
	public void updateView(Object mObject, boolean isSuccess, int nSwitchTo) {
		try {
			removeProgressDialog();
			// On failure, the dialog is removed and nothing else happens, so the splash stays on
			// screen.
			if (isSuccess) {
				switch (nSwitchTo) {
				case 1:
					SignUpResponseModel mSignUpResponseModel = (SignUpResponseModel) mObject;
					if (mSignUpResponseModel.getStatus() == 1) {
						BellaVelPrefrefrence.getInstance(this).setEmailId(mSignUpResponseModel.getEmail());
						BellaVelPrefrefrence.getInstance(this).setSessionToken(
								mSignUpResponseModel.getSessionToken());
						BellaVelPrefrefrence.getInstance(this).setServerUrl(mSignUpResponseModel.getServerUrl());
						BellaVelPrefrefrence.getInstance(this).setUserId(mSignUpResponseModel.getUserId());
						BellaVelPrefrefrence.getInstance(this).setLoginKey(mSignUpResponseModel.getLoginKey());
						BellaVelPrefrefrence.getInstance(this).setUserName( mSignUpResponseModel.getUsername());
						BellaVelPrefrefrence.getInstance(this).setProfilePic(
									mSignUpResponseModel.getProfileImage());
						BellaVelPrefrefrence.getInstance(this).setChatUserName( mSignUpResponseModel.getChatUserName());
						BellaVelPrefrefrence.getInstance(this).setChatPassword( mSignUpResponseModel.getLoginKey());
						BellaVelPrefrefrence.getInstance(this).setShowBoarding(true);
						BellaVelPrefrefrence.getInstance(this).setUserType("guest");
						startChatService();
						Intent mIntent = new Intent(SplashActivity.this,
								ViewPagerActivity.class);
						startActivity(mIntent);
						finish();
					} else {
						ToastUtils.showToast(this,
								mSignUpResponseModel.getMessage());
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/**
	 * This params map will be fed to request
	 * 
	 * @return params to be put on server alognwith request
	 */
	private HashMap<String, String> getParams(int nReqeustType) {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("deviceType", "2");
		// deviceId comes from getDeviceId_2, not from the stored push token that the email sign-up
		// sends.
		mParams.put("deviceId", getDeviceId_2());
		if (nReqeustType == 1) {
			mParams.put("lang", "EN-US");
			mParams.put("option", "guest");
		}
		System.out.println("---------------------" + mParams.toString());
		return mParams;
	}

	private void getLocation() {
		try {
			IntentFilter locationUpdateIntentFilter = new IntentFilter(
					"lcoation_intent_action");
			// Dropping the previous receiver before creating a new one keeps a single registration
			// across repeated onStart calls and permission grants.
			LocalBroadcastManager.getInstance(SplashActivity.this).unregisterReceiver(locationReceiver);
			locationReceiver = new LocationBroadcastReceiver();
			locationReceiver.setLocationListener(this);
			LocalBroadcastManager.getInstance(SplashActivity.this)
					.registerReceiver(locationReceiver,
							locationUpdateIntentFilter);
			// Proceeding starts only after the location receiver is registered.
			checkAndProceed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// REQUEST_LOCATION is the location permission request. Only a grant of the first permission
		// restarts the flow.
		if (requestCode == REQUEST_LOCATION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			getLocation();
	}

	private void checkAndProceed() {
		String regId = BellaVelPrefrefrence.getInstance(this).getDeviceToken();
		if (!StringUtils.isNullOrEmpty(regId))
			startNextActivity(3000);
		else {
			gcmUtil = new GcmUtil(this,
					new GcmUtil.OnRegIdReceivedListener() {
						@Override
						public void onRegIdReceived(boolean status,
								String regId) {
							if (status) {
								Log.e(TAG, "regId ------------" + regId);
								startNextActivity(500);
							} else {
								// For example, nine failures raise the count from 0 to 9, each
								// followed by one more background attempt. The tenth failure shows
								// the dialog.
								if (gcmHitCount < 9) {
									gcmHitCount++;
									gcmUtil.registerInBackground();
								} else {
									// OK retries once without resetting the count, so every
									// further failure shows the dialog again.
									AlertDialogUtils
											.showAlertDialog(
													SplashActivity.this, "Retry",
													"Unable to receive GCM id, press \"OK\" to retry",
													new AlertDialogUtils.OnButtonClickListener() {
														@Override
														public void onButtonClick(
																int nButtonId) {
															gcmUtil.registerInBackground();
														}
													});
								}
							}
						}
					});
		}
	}

	@Override
	public void onLocationUpdate(Location location) {
		// Location updates are only logged here.
		Log.d("location", location.getLatitude() + "");
	}

}
