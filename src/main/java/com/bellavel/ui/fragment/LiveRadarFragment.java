/*
 * Shows nearby clubs as dots on a radar centred on the user's saved position, and lets the user
 * zoom, pick clubs and act on them. After the view is created, a fetch request posts the saved
 * latitude and longitude, and updateView hands the result to allClubToRadarView. That method turns
 * each club's distance and bearing into a pixel offset and adds one dot view per club in data
 * order. That shared order links the container's children, mRadarItemViews and the response list
 * by index. The slider rescales the offsets through translateViewToXandY, and a dot tap collects
 * nearby clubs into a ViewPager whose current page drives the footer's check-in, route, ride and
 * share actions. The orientation sensor turns the radar with the compass heading, dragging the
 * radar hides the pager again, and a background geocoder lookup fills the header with the
 * locality.
 */
package com.bellavel.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.model.RadarItemView;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.AlertDialogUtils;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.constants.FragmentName;
import com.bellavel.listener.OnCountUpdateListener;
import com.bellavel.model.AdsData;
import com.bellavel.model.AllData;
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.model.FetchForRadarResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.MainActivity;
import com.bellavel.ui.activity.OnboardingActivity;
import com.bellavel.ui.adapter.NearByPointViewPagerAdapter;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LiveRadarFragment extends BaseFragment implements SensorEventListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener {
	/**
	 * Request code for the sign-in activity started from the check-in dialog; onActivityResult
	 * matches it before retrying the check-in.
	 */
	private static final int			REQUEST_LOGIN		= 0;
	private ImageView					radarBackgroundDisk;
	private float						mDensity;
	/**
	 * Rotation last applied to radar_view, kept so each sensor animation starts where the previous
	 * one ended.
	 */
	private float						currentDegree		= 0f;
	private SensorManager				mSensorManager;
	private RelativeLayout				rootLayout;
	/**
	 * Offset between the raw touch Y and the radar's top margin at ACTION_DOWN, so dragging moves
	 * the radar by the finger's travel rather than jumping to the finger.
	 */
	private int							_yDelta;
	private View						mView;
	/**
	 * Raw Y of the last ACTION_DOWN; with _yDelta it rebuilds the original top margin when the
	 * finger lifts.
	 */
	private int							startY				= 0;
	/**
	 * Opacity applied to the slider and club count while dragging; it is lowered on each move
	 * event and reset to 1 on release.
	 */
	private float						alpha				= 1f;
	private LayoutInflater				mInflater			= null;
	/**
	 * One entry per dot, added in the same order as the response list and the container's
	 * children; translateViewToXandY reads the stored distance, angle and last position from here.
	 */
	private List<RadarItemView>			mRadarItemViews		= new ArrayList<>();
	private FetchForRadarResponse		mFetchForRadarResponse;
	/**
	 * Half-width in pixels of the square around a tapped dot; clubs whose stored point falls
	 * inside it are shown together in the pager.
	 */
	int									mHitAreaOfClub;
	private SeekBar						radarSliderProgress;
	private ImageView					radar_slider_step_minus;
	private ImageView					radar_slider_step_plus;
	private ImageView					imgTransView;
	/**
	 * Saved coordinates as strings; they are parsed for the fetch request, distance and bearing
	 * math, the geocoder lookup and the ride links.
	 */
	private String						PRE_LAT;
	private String						PRE_LONG;
	private ViewPager					pager;
	private int							width;
	private RelativeLayout				radar_view;
	private TextView					txvUnreadCount, txvClubCount;
	private RelativeLayout				rtlPager;
	private NearByPointViewPagerAdapter	adapter;
	/**
	 * Locality from the geocoder; it stays empty until a lookup succeeds and is also used in the
	 * ride links' addresses.
	 */
	private String						headerName			= "";
	/**
	 * Set after the first slider change so the slider analytics event fires once per fragment
	 * instance.
	 */
	private Boolean						isSliderChanged		= false;
	/**
	 * True once a tap has filled the pager; a drag then records an extra analytics event.
	 */
	private Boolean						isPagerShown		= false;
	/**
	 * Parsed from the stored ads JSON only when one is saved; the local ad's click handler reads
	 * its target URL and id.
	 */
	private AdsData						adsData;

	/**
	 * Works out the hit area and reads the saved position. When both coordinates are present, it
	 * starts the locality lookup early so the header can be filled before the view is shown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//here we are calculating the radius of club in dp value which is 30
		mHitAreaOfClub = (int) (mActivity.getResources().getDisplayMetrics().density * 30);
		mInflater = LayoutInflater.from(mActivity.getBaseContext());
		// Both values come back as strings; an empty or missing one skips the lookup, because
		// Double.parseDouble cannot handle it.
		PRE_LAT = BellaVelPrefrefrence.getInstance(mActivity).getLatitude();
		PRE_LONG = BellaVelPrefrefrence.getInstance(mActivity).getLongitude();
		if (!StringUtils.isNullOrEmpty(PRE_LAT) && !StringUtils.isNullOrEmpty(PRE_LONG)) {
			getLocality(new LatLng(Double.parseDouble(PRE_LAT), Double.parseDouble(PRE_LONG)), mActivity);
		}
	}

	/**
	 * Looks up the locality of the given point and, when one is found, stores it in headerName and
	 * refreshes the header. On IOException or an empty result, the previous headerName stays.
	 */
	public void getLocality(final LatLng location, Context context)
	{
		final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		// Geocoder.getFromLocation blocks while it does the lookup, so it runs on a worker thread
		// and the header is set back on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try {
					// Only the first, best match is requested, so getLocality reads index 0.
					List<Address> addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
					if (addresses != null && addresses.size() > 0) {
						headerName = addresses.get(0).getLocality();
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								// A screen left before the lookup ended keeps the header it has now.
								if (isAdded() && !isHidden())
									setHeader();
							}
						});
					}
				} catch (IOException e) {
					// The failure is only printed; no retry follows, and the header keeps its
					// current text.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Inflates the radar screen, binds the views and listeners, and hooks the unread badge to the
	 * dashboard's count updates. The sensor manager obtained here is used later in onResume and
	 * onPause.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_live_radar, null);
		mDensity = getResources().getDisplayMetrics().density;
		width = getActivity().getResources().getDisplayMetrics().widthPixels;
		radarBackgroundDisk = (ImageView) mView.findViewById(R.id.radar_background_disk);
		radarSliderProgress = (SeekBar) mView.findViewById(R.id.radar_slider_progress);
		radar_slider_step_minus = (ImageView) mView.findViewById(R.id.radar_slider_step_minus);
		radar_slider_step_plus = (ImageView) mView.findViewById(R.id.radar_slider_step_plus);
		imgTransView = (ImageView) mView.findViewById(R.id.imgTransView);
		radar_view = (RelativeLayout) mView.findViewById(R.id.radar_view);
		radar_view.setOnTouchListener(this);
		pager = (ViewPager) mView.findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);
		rtlPager = (RelativeLayout) mView.findViewById(R.id.rtlPager);
		// Set before the change listener is attached on the next lines, so this starting value
		// triggers no onProgressChanged callback.
		radarSliderProgress.setProgress(50);
		txvClubCount = (TextView) mView.findViewById(R.id.txvClubCount);
		mView.findViewById(R.id.lnrRoot).setOnClickListener(this);
		mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		radar_slider_step_minus.setOnClickListener(this);
		radar_slider_step_plus.setOnClickListener(this);
		radarSliderProgress.setOnSeekBarChangeListener(this);
		txvUnreadCount = (TextView) mView.findViewById(R.id.txvUnreadCount);
		((DashboardActivity) mActivity).setUpdateCountListener(new OnCountUpdateListener() {

			@Override
			public void onCountUpdate(int unreadCount)
			{
				// Counts above 99 show as "99+" so the badge stays short; for example 150 shows
				// "99+" and 7 shows "7".
				if (unreadCount > 0) {
					txvUnreadCount.setVisibility(View.VISIBLE);
					if (unreadCount > 99) {
						txvUnreadCount.setText("99+");
					} else {
						txvUnreadCount.setText(unreadCount + "");
					}

				} else {
					// INVISIBLE rather than GONE keeps the badge's space, so the layout around it
					// does not shift when the count reaches zero.
					txvUnreadCount.setVisibility(View.INVISIBLE);
				}
			}
		});
		mView.findViewById(R.id.imgTransView).setOnClickListener(this);
		addFooterLogic();
		// The ad area stays hidden until a club tap fills the pager, which makes it visible.
		mView.findViewById(R.id.rltAdview).setVisibility(View.GONE);
		return mView;
	}

	/**
	 * Requests a default banner into the AdMob view; used only when no local ad is stored.
	 */
	private void loadAd(View view)
	{
		AdView mAdView = (AdView) view.findViewById(R.id.addMobView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}


	/**
	 * All four footer buttons route to onClick, which acts on the club on the pager's current
	 * page.
	 */
	private void addFooterLogic()
	{
		mView.findViewById(R.id.imgCheckIn).setOnClickListener(this);
		mView.findViewById(R.id.imgLocation).setOnClickListener(this);
		mView.findViewById(R.id.imgLike).setOnClickListener(this);
		mView.findViewById(R.id.imgShare).setOnClickListener(this);
	}

	/**
	 * Starts the radar fetch (request type 31), chooses between the AdMob banner and the stored
	 * local ad, and offers onboarding to signed-in users.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// hitApiRequest returns early if the fragment is hidden or detached, so the fetch runs
		// only for a visible fragment.
		hitApiRequest(31);
		// A null stored ads string means no local ad, so the network banner is loaded; otherwise
		// the banner is hidden and the local image takes its place.
		if (BellaVelPrefrefrence.getInstance(getActivity()).getAds() == null) {
			loadAd(mView);
		} else {
			mView.findViewById(R.id.addMobView).setVisibility(View.GONE);
			mView.findViewById(R.id.addLocalView).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.addLocalView).setOnClickListener(this);
			Gson gson = new Gson();
			adsData = gson.fromJson(BellaVelPrefrefrence.getInstance(getActivity()).getAds(), AdsData.class);
			// The image URL is the stored server URL plus the ad's relative path, resized to the
			// screen width by 50 dp and centre-cropped to fill the bar.
			Picasso.with(getActivity()).load(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + adsData.getImage_url()).resize(width, (int) (50 * mDensity))
					.centerCrop().into((ImageView) mView.findViewById(R.id.addLocalView));
		}
		// Only the "user" type gets the onboarding offer; guests skip it.
		if (BellaVelPrefrefrence.getInstance(getActivity()).getUserType().equalsIgnoreCase("user")) {
			showOnBoardingScreen();
		}
	}

	/**
	 * Asks whether to start onboarding, only while the stored flag is still set.
	 */
	private void showOnBoardingScreen()
	{
		if (BellaVelPrefrefrence.getInstance(getActivity()).getShowBoarding()) {
			AlertDialogUtils.showAlertDialogWithTwoButtons(mActivity, getString(R.string.night_advisor), getString(R.string.boarding_dialog_message), getString(R.string.yes), getString(R.string.no),
					new AlertDialogUtils.OnButtonClickListener() {
						@Override
						public void onButtonClick(int buttonId)
						{
							// Only button 1 clears the flag and opens onboarding; the other button
							// leaves the flag set, so the dialog comes back the next time the view
							// is created.
							if (buttonId == 1) {
								BellaVelPrefrefrence.getInstance(getActivity()).setShowBoarding(false);
								Intent intent = new Intent(getActivity(), OnboardingActivity.class);
								startActivity(intent);
							}
						}
					});
		}
	}

	/**
	 * Builds and queues a POST for the given request type: 31 fetches the radar clubs and 42
	 * checks in to the club on the current pager page. Both use the same URL; the "option"
	 * parameter from getParams tells them apart. The response comes back through updateView with
	 * the same reqType.
	 */
	private void hitApiRequest(final int reqType)
	{
		// A hidden, detached or removing fragment sends nothing and shows no progress dialog.
		if (getActivity() == null || isRemoving() || isHidden()) {
			return;
		}
		// Without network only a toast is shown; the progress dialog is not opened, so no removal
		// is needed.
		if (!ConnectivityUtils.isNetworkEnabled(mActivity)) {
			ToastUtils.showToast(mActivity, getString(R.string.device_is_out_of_network_coverage));
		} else {
			String url = "";
			Class<?> className = null;
			switch (reqType) {
			// The class chosen here is what UpdateListener parses the response into, and
			// updateView casts to the same type for each case.
			case 31:
				url = ApiConstants.URL_CLUB;
				className = FetchForRadarResponse.class;
				break;
			case 42:
				url = ApiConstants.URL_CLUB;
				className = CommonJsonResponse.class;
				break;
			}
			((DashboardActivity) mActivity).showProgressDialog();
			UpdateListener updateListener = new UpdateListener(mActivity, this, reqType, className) {
			};
			// The URL also serves as the queue tag passed on the next line.
			VolleyStringRequest request = VolleyStringRequest.doPost(url, updateListener, getParams(reqType));
			((BaseApplication) mActivity.getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(request, url);
		}
	}

	/**
	 * Returns the POST fields. Device, session and user fields are sent on every call, and the
	 * extra fields depend on reqType.
	 */
	private HashMap<String, String> getParams(int reqType)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId", ((DashboardActivity) mActivity).getDeviceId_2());
		params.put("deviceType", "2");
		params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
		params.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
		// The fetch sends the saved coordinates, so the server picks clubs around the same origin
		// used for the on-screen distance math.
		if (reqType == 31) {
			params.put("option", "fetchForRadar");
			params.put("lat", PRE_LAT);
			params.put("lng", PRE_LONG);
		} else if (reqType == 42) {
			params.put("option", "checkIn");
			// Check-in reads the club from the adapter at the pager's current page, so it needs
			// the pager to have been filled by a dot tap.
			int position = pager.getCurrentItem();
			params.put("clubId", adapter.getAllData().get(position).getId());
		}
		return params;
	}

	/**
	 * Handles the responses of the radar fetch and the check-in requests
	 */
	@Override
	public void updateView(Object responseObject, boolean isSuccess, int reqType)
	{
		// Any exception while handling a response is logged to Crashlytics and swallowed, so a bad
		// response leaves the screen as it is rather than crashing.
		try {
			((DashboardActivity) mActivity).removeProgressDialog();
			// A failed request only removes the progress dialog; nothing else on screen changes.
			if (isSuccess) {
				switch (reqType) {
				case 31:
					mFetchForRadarResponse = (FetchForRadarResponse) responseObject;
					// Only status 1 draws the radar; another status or a null response leaves it
					// empty.
					if (mFetchForRadarResponse != null && mFetchForRadarResponse.getStatus() == 1) {
						allClubToRadarView(mFetchForRadarResponse);
					}
					break;
				case 42:
					CommonJsonResponse commonJsonResponse = (CommonJsonResponse) responseObject;
					// On a successful check-in, the icon turns active and the club's name and id
					// are saved from the same current pager page the request used. The broadcast
					// then goes out before the screen switches to the in-club fragment.
					if (commonJsonResponse.getStatus() == 1) {
						((ImageView) mView.findViewById(R.id.imgCheckIn)).setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_home_active));
						BellaVelPrefrefrence.getInstance(mActivity).setCheckInClubName(adapter.getAllData().get(pager.getCurrentItem()).getClubName());
						int position = (pager.getCurrentItem());
						BellaVelPrefrefrence.getInstance(mActivity).setCheckInClubId(adapter.getAllData().get(position).getId());
						// Sent before the fragment switch so local broadcast receivers learn of
						// the check-in.
						sendCheckInBroadcast();
						((DashboardActivity) mActivity).replaceFragment(ClubDetailFragement.class.getSimpleName(), new InTheClubFragement(), null, true);
					}
					break;
				default:
					super.updateView(responseObject, isSuccess, reqType);
					break;
				}
			}
		} catch (Exception ex) {
			// printStackTrace plus Crashlytics keeps the failure visible while the exception is
			// swallowed.
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Sends a local-only broadcast with action "local_broadcast_check_in" and no extras; receivers
	 * learn only that a check-in happened.
	 */
	private void sendCheckInBroadcast()
	{
		Intent intent = new Intent("local_broadcast_check_in");
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	}

	/**
	 * This function will initialse the radar view and add all club's view in to it
	 * 
	 * @param fetchForRadarResponse
	 */
	private void allClubToRadarView(final FetchForRadarResponse fetchForRadarResponse)
	{
		// Receives the formatted radius such as "7.5 km"; it is rebuilt for every club, and the
		// last one built ends up in the count text.
		String tempRadius;
		if (fetchForRadarResponse != null) {
			if (fetchForRadarResponse == null || fetchForRadarResponse.getAllData() != null) {
				rootLayout = (RelativeLayout) mView.findViewById(R.id.radar_item_container_view);
				ImageView radarDisk = (ImageView) mView.findViewById(R.id.radar_background_disk);
				Log.d("Diameter width : ", rootLayout.getWidth() + "");
				Log.d("Diameter height : ", rootLayout.getHeight() + "");
				// Radii come from the response in the same unit as the distances in kilometres
				// below.
				float minRadius = mFetchForRadarResponse.getMinRadius();
				float maxRadius = mFetchForRadarResponse.getRadius();
				// With a single club the inner radius becomes a third of the outer one, and the
				// loop below places that club at the same distance, so it sits at a fixed spot
				// instead of at its real distance.
				if (fetchForRadarResponse.getAllData().size() == 1) {
					minRadius = maxRadius / 3f;
				}
				// getMax() divides out here, so this equals maxRadius; with min 2 and max 10 it is
				// 10 km, the full range.
				float radius = (((maxRadius - minRadius) * radarSliderProgress.getMax()) / radarSliderProgress.getMax()) + minRadius;
				for (int i = 0; i <= fetchForRadarResponse.getAllData().size() - 1; i++) {
					// Coordinates arrive as strings and are parsed as floats; a non-numeric value
					// throws and ends the drawing, and updateView catches the exception.
					float userLat = Float.parseFloat(fetchForRadarResponse.getAllData().get(i).getLatitude());
					float userLong = Float.parseFloat(fetchForRadarResponse.getAllData().get(i).getLogitude());
					float distance = getDistanceBetweenTwoLatLong(userLat, userLong);
					RadarItemView userPosition = new RadarItemView();
					userPosition.setDistance(distance);
					userPosition.setAngle(getAngleInRadians(userLat, userLong));
					if (fetchForRadarResponse.getAllData().size() == 1) {
						userPosition.setDistance(maxRadius / 3f);
					}
					final View rowView = mInflater.inflate(R.layout.item_circle_club_radar, null);
					// Scales kilometres to pixels with the disk's half-width per radius: a 600 px
					// disk, a 10 km radius and a club 4 km away give 300 / 10 * 4 = 120 px. The
					// half-width is integer division, so an odd width drops half a pixel.
					float distanceInPixels = (((((radarDisk.getWidth() / 2)) / radius) * userPosition.getDistance()));
					// Clubs beyond the ring are pinned 20 px inside the disk edge; with a 600 px
					// disk that is 280 px, so far clubs stay visible on the rim.
					if (distanceInPixels > (radarDisk.getWidth() / 2) - 20) {
						distanceInPixels = (radarDisk.getWidth() / 2) - 20;
					} else if (distanceInPixels < (imgTransView.getWidth() / 2) + (15 * mDensity)) {
						distanceInPixels = (imgTransView.getWidth() / 2) + (15 * mDensity);
					}
					// Polar to screen offset: cos of the angle gives x and sin gives y, relative
					// to the dot's position in the container.
					int pointX = (int) ((distanceInPixels) * (Math.cos(userPosition.getAngle())));
					int pointY = (int) (distanceInPixels * (Math.sin(userPosition.getAngle())));
					// An isPaying value of "0" gives a blue dot and any other value gives red; the
					// tap and reset handlers repeat the same rule with outlined or plain
					// drawables.
					if (fetchForRadarResponse.getAllData().get(i).getIsPaying().equalsIgnoreCase("0")) {
						((ImageView) rowView.findViewById(R.id.imgRadarItemCircle)).setImageResource(R.drawable.bg_btn_blue);
					} else {
						((ImageView) rowView.findViewById(R.id.imgRadarItemCircle)).setImageResource(R.drawable.bg_btn_red);
					}
					userPosition.setView(rowView);
					Log.d("Point 1", "User X : " + pointX + "  Y : " + pointY);
					rowView.setX(pointX);
					rowView.setY(pointY);
					userPosition.setPositionX(pointX);
					userPosition.setPositionY(pointY);
					// The point is stored on the data item too; getNearByPoint compares these
					// stored values, and translateViewToXandY updates only the RadarItemView
					// positions.
					fetchForRadarResponse.getAllData().get(i).setPointX(pointX);
					fetchForRadarResponse.getAllData().get(i).setPointY(pointY);
					// Appended in data order, so index i here matches child i of the container and
					// item i of the response list.
					mRadarItemViews.add(userPosition);
					rowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							BaseApplication.trackEvent("Radar", "TappedClubDot");
							// The tag holds the data index as a string; it is set below before the
							// view is added, so it is present by the time a tap can arrive.
							int position = Integer.parseInt(rowView.getTag().toString());
							Log.d("position : ", position + "");
							if (fetchForRadarResponse.getAllData().get(position).getIsPaying().equalsIgnoreCase("0")) {
								((ImageView) view.findViewById(R.id.imgRadarItemCircle)).setImageResource(R.drawable.bg_blue_btn_white_outer);
							} else {
								((ImageView) view.findViewById(R.id.imgRadarItemCircle)).setImageResource(R.drawable.bg_red_btn_white_outer);

							}
							// The tapped dot is outlined first; getNearByPoint then outlines every
							// dot inside its hit square, including this one, and resets the rest.
							getNearByPoint(fetchForRadarResponse, position, rootLayout);
						}
					});
					// Rounds to one decimal: 7.46 becomes Math.round(74.6) = 75, then 7.5, giving
					// "7.5 km".
					tempRadius = Math.round(radius * 10) / 10.0 + " km";
					// German users get a comma as the decimal separator, so "7.5 km" becomes "7,5
					// km" by splitting on the dot.
					if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
						String[] parts = tempRadius.split("\\.");
						String part1 = parts[0];
						String part2 = parts[1];
						tempRadius = part1 + "," + part2;
					}
					// The wording is chosen by list size: "3 Clubs in 7.5 km" against "1 Club in
					// 7.5 km".
					if (fetchForRadarResponse.getAllData().size() > 1) {
						txvClubCount.setText(fetchForRadarResponse.getAllData().size() + " Clubs" + " in " + tempRadius);
					} else {
						txvClubCount.setText(fetchForRadarResponse.getAllData().size() + " Club" + " in " + tempRadius);
					}
					// The container's children must be added in this order with no others before
					// them, because other methods reach a dot with getChildAt(i).
					rowView.setTag(i + "");
					rootLayout.addView(rowView);
				}
			}
		}
	}

	/**
	 * Collects the clubs lying within the hit area of the tapped club, highlights them and shows them in the pager.
	 * 
	 * @param fetchForRadarResponse
	 * @param position
	 * @param rootLayout
	 */
	private void getNearByPoint(final FetchForRadarResponse fetchForRadarResponse, int position, RelativeLayout rootLayout)
	{
		// Builds a square of 2 * mHitAreaOfClub pixels around the tapped club's stored point. At
		// density 2 the hit area is 60 px, so a tap at (100, 50) covers x 40 to 160 and y -10 to
		// 110.
		int pointMinX = (fetchForRadarResponse.getAllData().get(position).getPointX() - mHitAreaOfClub);
		int pointMinY = (fetchForRadarResponse.getAllData().get(position).getPointY() - mHitAreaOfClub);
		int pointMaxX = (fetchForRadarResponse.getAllData().get(position).getPointX() + mHitAreaOfClub);
		int pointMaxY = (fetchForRadarResponse.getAllData().get(position).getPointY() + mHitAreaOfClub);
		List<AllData> nearByPointsAllData = new ArrayList<AllData>();
		// Index i is used for both the data list and the container's children, so both must line
		// up one to one.
		for (int i = 0; i <= fetchForRadarResponse.getAllData().size() - 1; i++) {
			View view = rootLayout.getChildAt(i);

			// The bounds are strict, yet the tapped club itself always passes, since its offset is
			// 0 and the hit area is positive.
			if (fetchForRadarResponse.getAllData().get(i).getPointX() > pointMinX && (fetchForRadarResponse.getAllData().get(i).getPointX() < pointMaxX)
					&& (fetchForRadarResponse.getAllData().get(i).getPointY() > pointMinY) && (fetchForRadarResponse.getAllData().get(i).getPointY() < pointMaxY)) {
				Log.d("Near by points", fetchForRadarResponse.getAllData().get(i).getClubName());
				nearByPointsAllData.add(fetchForRadarResponse.getAllData().get(i));
				if (fetchForRadarResponse.getAllData().get(i).getIsPaying().equalsIgnoreCase("0")) {
					((ImageView) view.findViewById(R.id.imgRadarItemCircle)).setImageResource(R.drawable.bg_blue_btn_white_outer);
				} else {
					((ImageView) view.findViewById(R.id.imgRadarItemCircle)).setImageResource(R.drawable.bg_red_btn_white_outer);
				}
			} else {
				if (fetchForRadarResponse.getAllData().get(i).getIsPaying().equalsIgnoreCase("0")) {
					((ImageView) view.findViewById(R.id.imgRadarItemCircle)).setImageResource(R.drawable.bg_btn_blue);
				} else {
					((ImageView) view.findViewById(R.id.imgRadarItemCircle)).setImageResource(R.drawable.bg_btn_red);
				}
			}
		}
		addRadarItemToHorizontalViewPager(nearByPointsAllData);
	}

	/**
	 * Fills a new adapter with the grouped clubs and switches the bottom area between pager mode
	 * and slider mode. The footer icon is then refreshed for the current page.
	 */
	private void addRadarItemToHorizontalViewPager(List<AllData> nearByPointsAllData)
	{
		// A fresh adapter is created on every call, so onClick and getParams always read the
		// latest group.
		adapter = new NearByPointViewPagerAdapter(mActivity);
		// A non-empty group shows the pager, footer and ad and hides the slider and count; an
		// empty group shows the radar controls again.
		if (nearByPointsAllData != null && nearByPointsAllData.size() > 0) {
			isPagerShown = true;
			adapter.setListdata(nearByPointsAllData);
			pager.setAdapter(adapter);
			mView.findViewById(R.id.footer).setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.rltAdview).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.radar_slider_container).setVisibility(View.GONE);
			txvClubCount.setVisibility(View.GONE);
		} else {
			pager.setVisibility(View.GONE);
			mView.findViewById(R.id.rltAdview).setVisibility(View.GONE);
			mView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
			mView.findViewById(R.id.radar_slider_container).setVisibility(View.VISIBLE);
			txvClubCount.setVisibility(View.VISIBLE);
		}
		// With two or more clubs, side padding and clipToPadding false let the neighbouring pages
		// peek in at the edges.
		if (adapter.getAllData().size() > 1) {
			pager.setClipToPadding(false);
			pager.setPadding((int) (10 * mDensity), 0, (int) (10 * mDensity), 0);
			pager.setPageMargin((int) (5 * mDensity));
		}
		// Reads the club at the pager's current item, so the list must hold that position.
		addFooterData(adapter.getAllData());
	}

	/**
	 * In this function we are repositions the club's view according to the slider value (zoomin/zoomout)
	 * 
	 * @param mRadarItemViewList
	 * @param radarSliderValue
	 */
	private void translateViewToXandY(final List<RadarItemView> mRadarItemViewList, int radarSliderValue)
	{
		if (mFetchForRadarResponse != null) {
			if (mFetchForRadarResponse == null || mFetchForRadarResponse.getAllData() != null) {
				String tempRadius;
				RelativeLayout prootLayout = (RelativeLayout) mView.findViewById(R.id.radar_item_container_view);
				ImageView radarDisk = (ImageView) mView.findViewById(R.id.radar_background_disk);
				Log.d("Diameter width : ", prootLayout.getWidth() + "");
				Log.d("Diameter height : ", prootLayout.getHeight() + "");
				float minRadius = mFetchForRadarResponse.getMinRadius();
				float maxRadius = mFetchForRadarResponse.getRadius();
				if (mFetchForRadarResponse.getAllData().size() == 1) {
					minRadius = maxRadius / 3f;
				}
				// Interpolates the visible radius linearly: with min 1 km, max 10 km, a slider max
				// of 100 and a value of 50, it gives 9 * 50 / 100 + 1 = 5.5 km.
				float radius = (((maxRadius - minRadius) * (radarSliderValue)) / radarSliderProgress.getMax()) + minRadius;
				int clubCount = 0;
				for (int i = 0; i <= mRadarItemViewList.size() - 1; i++) {
					Log.d("i : ", i + "");
					// Same kilometre-to-pixel scale as allClubToRadarView, using each item's
					// stored distance.
					float distanceInPixels = (((((radarDisk.getWidth() / 2)) / radius) * mRadarItemViewList.get(i).getDistance()));
					// Clubs beyond the current radius are hidden, except at full slider travel,
					// where they are pinned to the rim, shown and counted.
					if (distanceInPixels > (radarDisk.getWidth() / 2) - 20) {
						distanceInPixels = (radarDisk.getWidth() / 2) - 20;
						// Checks the slider's live progress, not radarSliderValue; both are the
						// same when this is called from onProgressChanged.
						if (radarSliderProgress.getProgress() == (radarSliderProgress.getMax())) {
							if (prootLayout != null && prootLayout.getChildAt(i) != null) {
								prootLayout.getChildAt(i).setVisibility(View.VISIBLE);
								clubCount = clubCount + 1;
							}
						} else {
							if (prootLayout != null && prootLayout.getChildAt(i) != null) {
								prootLayout.getChildAt(i).setVisibility(View.INVISIBLE);
							}
						}
					} else {
						// Clubs inside the radius are always shown and counted, after the same
						// centre clamp used when they were first placed.
						if (distanceInPixels < (imgTransView.getWidth() / 2) + (15 * mDensity)) {
							distanceInPixels = (imgTransView.getWidth() / 2) + (15 * mDensity);
						}
						if (prootLayout != null && prootLayout.getChildAt(i) != null) {
							prootLayout.getChildAt(i).setVisibility(View.VISIBLE);
							clubCount = clubCount + 1;
						}
					}
					// Same one-decimal formatting and German comma handling as in
					// allClubToRadarView.
					tempRadius = Math.round(radius * 10) / 10.0 + " km";
					if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
						String[] parts = tempRadius.split("\\.");
						String part1 = parts[0];
						String part2 = parts[1];
						tempRadius = part1 + "," + part2;
					}
					// The count is rewritten on every pass; after the last club it shows the
					// number of visible dots.
					if (clubCount > 1) {
						txvClubCount.setText(clubCount + " Clubs" + " in " + tempRadius);
					} else {
						txvClubCount.setText(clubCount + " Club" + " in " + tempRadius);
					}
					// The new offset keeps the club's bearing and changes only its distance from
					// the centre.
					int pointX = (int) ((distanceInPixels) * (Math.cos(mRadarItemViewList.get(i).getAngle())));
					int pointY = (int) (distanceInPixels * (Math.sin(mRadarItemViewList.get(i).getAngle())));
					Log.d("Point", "User new.X : " + pointX + "  Y : " + pointY);
					Log.d("Point", "User previous.X : " + mRadarItemViewList.get(i).getPositionX() + "  previous.Y : " + mRadarItemViewList.get(i).getPositionY());

					// Animates translation from the last stored position to the new one in 300 ms
					// at a constant rate.
					AnimatorSet AnimSetXY = new AnimatorSet();
					View it = mRadarItemViewList.get(i).getView();
					ObjectAnimator animatorY = ObjectAnimator.ofFloat(mRadarItemViewList.get(i).getView(), "translationY", mRadarItemViewList.get(i).getPositionY(), pointY);
					ObjectAnimator animatorX = ObjectAnimator.ofFloat(it, "translationX", mRadarItemViewList.get(i).getPositionX(), pointX);
					AnimSetXY.playTogether(animatorX, animatorY);
					AnimSetXY.setInterpolator(new LinearInterpolator());
					AnimSetXY.setDuration(300);
					AnimSetXY.start();
					// The target is stored at once, so the next slider step animates from where
					// this one ends.
					mRadarItemViewList.get(i).setPositionX(pointX);
					mRadarItemViewList.get(i).setPositionY(pointY);
				}
			}
		}
	}

	/**
	 * Starts the compass updates and tells the dashboard that the radar screen is current.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// Registered at game rate here and removed in onPause, so the sensor runs only while the
		// fragment is resumed.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		((DashboardActivity) getActivity()).setScreen(FragmentName.RADAR);
	}

	/**
	 * When shown again, restores the radar title and starts a new locality lookup that replaces
	 * the title once it succeeds.
	 */
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden) {
			((DashboardActivity) mActivity).setHeader(BaseActivity.HEADER_MODE.MENU_WITH_SEARCH, mActivity.getString(R.string.radar));
		}
		// Runs whether the fragment is being shown or hidden; the lookup's callback updates the
		// header only while the fragment is visible.
		if (!StringUtils.isNullOrEmpty(PRE_LAT) && !StringUtils.isNullOrEmpty(PRE_LONG)) {
			getLocality(new LatLng(Double.parseDouble(PRE_LAT), Double.parseDouble(PRE_LONG)), mActivity);
		}
	}

	/**
	 * Stops the sensor updates that onResume started, so no rotation happens while the fragment is
	 * paused.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	/**
	 * Turns the radar against the device heading so the drawn directions line up with the real
	 * world.
	 */
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// values[0] of the orientation sensor is the azimuth in degrees, rounded here to a whole
		// degree.
		float degree = Math.round(event.values[0]);
		// A heading of 90 rotates the radar to -90, animated from the last rotation over 210 ms.
		ObjectAnimator imageViewObjectAnimator = ObjectAnimator.ofFloat(radar_view, "rotation", currentDegree, -degree);
		imageViewObjectAnimator.setDuration(210);
		imageViewObjectAnimator.start();
		currentDegree = -degree;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	/**
	 * Handles the local ad, the inbox image and the four footer buttons; the footer actions all
	 * use the club on the pager's current page.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id) {
		// Opens the local ad's target URL in a web view and passes the ad id along with it.
		case R.id.addLocalView:
			Bundle bundle = new Bundle();
			bundle.putString("extra_url", adsData.getTarget_url());
			bundle.putString("extra_add_id", adsData.getId());
			((DashboardActivity) getActivity()).replaceFragment(GalleryFragement.class.getSimpleName(), new WebViewFragment(), bundle, true);
			break;
		case R.id.imgTransView:
			BaseApplication.trackEvent("Radar", "Inbox");
			((DashboardActivity) mActivity).replaceFragment(LiveRadarFragment.class.getSimpleName(), new InboxFragment(), null, true);
			break;
		// Signed-in users check in directly. Guests are asked to sign in, and a successful sign-in
		// triggers the check-in from onActivityResult. Any other user type does nothing.
		case R.id.imgCheckIn:
			BaseApplication.trackEvent("RadarTappedClubDot", "Checkin");
			if (BellaVelPrefrefrence.getInstance(getActivity()).getUserType().equalsIgnoreCase("user")) {
				hitApiRequest(42);
			} else if (BellaVelPrefrefrence.getInstance(getActivity()).getUserType().equalsIgnoreCase("guest")) {

				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(getString(R.string.message_signin_dialog));
				builder.setPositiveButton(getString(R.string.signin), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						Intent gotoSignin = new Intent(getActivity(), MainActivity.class);
						// Started for a result so that onActivityResult can retry the check-in
						// after a successful login.
						startActivityForResult(gotoSignin, REQUEST_LOGIN);
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
				builder.show();
			}
			break;
		// Passes the current club to the map screen only when a pager group exists.
		case R.id.imgLocation:
			BaseApplication.trackEvent("RadarTappedClubDot", "Route");
			if (adapter != null && adapter.getAllData().get(pager.getCurrentItem()) != null) {
				bundle = new Bundle();
				bundle.putParcelable("bundle_all_data", adapter.getAllData().get(pager.getCurrentItem()));
				((DashboardActivity) mActivity).replaceFragment(LiveRadarFragment.class.getSimpleName(), new MapFragment(), bundle, true);
			}
			break;
		// If the ride app's package is installed, a deep link opens it with the saved position and
		// locality as pickup. The drop-off is the current club's coordinates plus its name and
		// locality.
		case R.id.imgLike:
			BaseApplication.trackEvent("RadarTappedClubDot", "Uber");
			try {
				getActivity().getPackageManager().getPackageInfo("com.ubercab", PackageManager.GET_ACTIVITIES);
				try {
					// A NullPointerException while building the link, for example when no club has
					// been tapped yet and adapter is null, shows a toast instead of opening
					// anything.
					String uberUrl = "uber://?action=setPickup&pickup=my_location&client_id=YOUR_UBER_CLIENT_ID&action=setPickup&pickup[latitude]=" + PRE_LAT
							+ "&pickup[longitude]=" + PRE_LONG + "&pickup[formatted_address]=" + Uri.encode(headerName) + "&dropoff[latitude]="
							+ adapter.getAllData().get(pager.getCurrentItem()).getLatitude() + "&dropoff[longitude]="
							+ adapter.getAllData().get(pager.getCurrentItem()).getLogitude() + "&dropoff[formatted_address]="
							+ Uri.encode(adapter.getAllData().get(pager.getCurrentItem()).getClubName() + ", " + headerName) + "&product_id=a1111c8c-c720-46c3-8534-2fcdd730040d";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(uberUrl));
					startActivity(intent);
				} catch (NullPointerException e) {
					ToastUtils.showToast(getActivity(), "Can't book this time");
				}
			} catch (PackageManager.NameNotFoundException e) {
				// When the package lookup fails, the same pickup and drop-off fields go to the
				// service's mobile web page in the browser.
				try {
					String url = "https://m.uber.com/sign-up?client_id=YOUR_UBER_CLIENT_ID&action=setPickup&pickup[latitude]=" + PRE_LAT + "&pickup[longitude]=" + PRE_LONG
							+ "&pickup[formatted_address]=" + Uri.encode(headerName) + "&dropoff[latitude]=" + adapter.getAllData().get(pager.getCurrentItem()).getLatitude() + "&dropoff[longitude]="
							+ adapter.getAllData().get(pager.getCurrentItem()).getLogitude() + "&dropoff[formatted_address]="
							+ Uri.encode(adapter.getAllData().get(pager.getCurrentItem()).getClubName() + ", " + headerName) + "&product_id=a1111c8c-c720-46c3-8534-2fcdd730040d";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} catch (NullPointerException e1) {
					ToastUtils.showToast(getActivity(), "Can't book this time");
				}
			}
			break;
		// Sets the current club's cover image and id for sharing; the parent's onClick then
		// carries out the share.
		case R.id.imgShare:
			BaseApplication.trackEvent("RadarTappedClubDot", "Share");
			if (adapter != null) {
				setmImgUrl(adapter.getAllData().get(pager.getCurrentItem()).getClubFbCover(), FragmentName.RADAR);
				setShareDataForApi(adapter.getAllData().get(pager.getCurrentItem()).getId(), "club", this);
				super.onClick(v);
			}
			break;
		}
	}

	/**
	 * Only an OK result for REQUEST_LOGIN sends the check-in; a cancelled sign-in does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println("onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode);
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				System.out.println("Hit checkin API");
				hitApiRequest(42);
			}
		}
	}

	/**
	 * Drags the radar vertically while fading the slider and count, then snaps it back when the
	 * finger lifts. Returning true consumes every event, so the radar gets the whole gesture.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Raw screen Y is used because the radar itself moves during the drag, which would shift
		// view-relative coordinates.
		final int Y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startY = Y;
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// With topMargin 40 and a touch at Y 500, _yDelta becomes 460; a move to 560 then
			// gives topMargin 100.
			_yDelta = Y - lParams.topMargin;
			break;

		case MotionEvent.ACTION_UP:
			RelativeLayout.LayoutParams releaseParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// startY - _yDelta equals the margin at touch-down, so in the example the radar
			// returns to 40.
			releaseParams.topMargin = startY - _yDelta;
			view.setLayoutParams(releaseParams);
			alpha = 1f;
			mView.findViewById(R.id.radar_slider_container).setAlpha(alpha);
			txvClubCount.setAlpha(alpha);
			break;

		case MotionEvent.ACTION_MOVE:
			if (isPagerShown) {
				BaseApplication.trackEvent("RadarTappedClubDot", "RadarContainer");
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Moves the radar with the finger and switches back to slider mode, hiding the pager,
			// ad and footer.
			layoutParams.topMargin = Y - _yDelta;
			mView.findViewById(R.id.radar_slider_container).setAlpha(alpha);
			txvClubCount.setAlpha(alpha);
			pager.setVisibility(View.GONE);
			mView.findViewById(R.id.rltAdview).setVisibility(View.GONE);
			mView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
			mView.findViewById(R.id.radar_slider_container).setVisibility(View.VISIBLE);
			txvClubCount.setVisibility(View.VISIBLE);
			// Clears the tap highlight from every dot, since the pager group it belonged to is now
			// hidden.
			invalidateAllItems();
			// Lowered after use, so the first move keeps full opacity and each later move fades
			// the controls by 0.05 more.
			alpha = alpha - 0.05f;
			view.setLayoutParams(layoutParams);
			break;
		}
		return true;
	}

	/**
	 * Puts every dot back to its plain colour, with child i of the container matching data item i.
	 */
	private void invalidateAllItems()
	{
		if (mFetchForRadarResponse != null) {
			if (mFetchForRadarResponse == null || mFetchForRadarResponse.getAllData() != null) {
				for (int i = 0; i <= mFetchForRadarResponse.getAllData().size() - 1; i++) {
					View view = rootLayout.getChildAt(i);
					if (mFetchForRadarResponse.getAllData().get(i).getIsPaying().equalsIgnoreCase("0")) {
						((ImageView) view.findViewById(R.id.imgRadarItemCircle)).setImageResource(R.drawable.bg_btn_blue);
					} else {
						((ImageView) view.findViewById(R.id.imgRadarItemCircle)).setImageResource(R.drawable.bg_btn_red);
					}
				}
			}
		}
	}

	/**
	 * Returns the distance in kilometres from the saved position to the given point;
	 * Location.distanceTo gives metres, hence the division by 1000.
	 */
	private float getDistanceBetweenTwoLatLong(float lat, float lon)
	{
		Location currentUser = new Location("Current User");
		currentUser.setLatitude(Float.parseFloat(PRE_LAT));
		currentUser.setLongitude(Float.parseFloat(PRE_LONG));
		Location userLocation = new Location("User Location");
		userLocation.setLatitude(lat);
		userLocation.setLongitude(lon);
		return (currentUser.distanceTo(userLocation)) / 1000;
	}

	/**
	 * Gives the bearing that the drawing code turns into x with cos and y with sin; Location here
	 * only holds the parsed saved coordinates.
	 */
	private float getAngleInRadians(float lat, float lon)
	{
		Location currentUser = new Location("Current User");
		currentUser.setLatitude(Float.parseFloat(PRE_LAT));
		currentUser.setLongitude(Float.parseFloat(PRE_LONG));
		// atan2 is given latitude difference then longitude difference and returns radians,
		// counterclockwise from east. The screen's y axis points down, so the sign is turned to
		// put north at the top of the radar.
		float angleValInRadians = (float) Math.atan2(lat - currentUser.getLatitude(), lon - currentUser.getLongitude());
		return -angleValInRadians;
	}

	/**
	 * Shows the check-in icon as active when the club on the current page is already checked in,
	 * otherwise as plain.
	 */
	private void addFooterData(List<AllData> alldata)
	{
		if (alldata.get(pager.getCurrentItem()).isChKIn()) {
			((ImageView) mView.findViewById(R.id.imgCheckIn)).setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_home_active));
		} else {
			((ImageView) mView.findViewById(R.id.imgCheckIn)).setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_home));
		}
	}

	/**
	 * Only user-driven changes re-layout the dots; programmatic progress changes are ignored.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (!isSliderChanged) {
			BaseApplication.trackEvent("Radar", "Slider");
			isSliderChanged = true;
		}
		Log.d("seekbar", "onProgressChanged");
		if (fromUser) {
			translateViewToXandY(mRadarItemViews, progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		Log.d("seekbar", "onStartTrackingTouch");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		Log.d("seekbar", "onStopTrackingTouch");
	}

	/**
	 * The footer is refreshed when the scroll state changes, because onPageSelected only logs; the
	 * adapter null check covers scrolls before any club was tapped.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0)
	{
		Log.d("pager", "onPageScrollStateChanged");
		if (adapter != null) {
			addFooterData(adapter.getAllData());
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		Log.d("pager", "onPageScrolled");
	}

	@Override
	public void onPageSelected(int arg0)
	{
		Log.d("pager", "onPageSelected");
	}

	/**
	 * Shows the geocoded locality as the header title with the menu-and-search mode; getLocality
	 * calls this on the UI thread once a lookup succeeds.
	 */
	@Override
	public void setHeader()
	{
		((DashboardActivity) mActivity).setHeader(BaseActivity.HEADER_MODE.MENU_WITH_SEARCH, headerName);
	}
}
