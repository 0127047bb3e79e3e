/*
 * Shows one club, or one event at a club, using an AllData passed in the arguments, then fills in
 * the rest from the server. onCreateView reads the arguments and builds the header text.
 * onViewCreated first shows the passed-in data, wires the footer buttons, picks an ad and sends
 * the detail request (type 32). updateView then receives both request types: for 32 it fills the
 * events, gallery, description and footer sections, and for 42 it records the check-in.
 * mClubDetail stays null until the first good detail response, so the footer ride and share
 * actions and the event and gallery links depend on that response.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.AlertDialogUtils;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.DateUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.constants.FragmentName;
import com.bellavel.model.AdsData;
import com.bellavel.model.AllData;
import com.bellavel.model.ClubDetailViewResponse;
import com.bellavel.model.ClubDetails;
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.MainActivity;
import com.bellavel.ui.adapter.FeedsPagerAdapter;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClubDetailFragement extends BaseFragment implements AlertDialogUtils.OnButtonClickListener {

	/**
	 * Root view of the inflated layout; every later lookup, including those in the response
	 * handlers, goes through it.
	 */
	private View mView;
	/**
	 * Built from the activity's base context in onCreateView and used to inflate the event,
	 * divider and gallery rows added after the detail response.
	 */
	private LayoutInflater mInflater = null;
	private ViewPager viewPager;
	private Picasso mPicasso;
	/**
	 * First entry of the detail response's club list. It is null until updateView handles request
	 * 32, and the share, ride and event/gallery click handlers read it.
	 */
	private ClubDetails mClubDetail;
	/**
	 * Saved by addDescriptionAndInfoToClub and opened by onButtonClick once the external-link
	 * dialog is confirmed.
	 */
	private String mWebsite;
	/**
	 * Request code for the sign-in activity started from the guest check-in dialog, matched in
	 * onActivityResult.
	 */
	private static final int REQUEST_LOGIN = 0;
	/**
	 * PRE_LAT and PRE_LONG are the stored user coordinates, read in onViewCreated and used as the
	 * pickup point in the ride URLs.
	 */
	private String headerName, PRE_LAT, PRE_LONG;
	private AllData mAllData;
	private float density;
	private int width;
	/**
	 * Local ad parsed from the JSON stored in preferences. It is set only when that JSON exists,
	 * and its target URL and id are read when the local ad view is tapped.
	 */
	private AdsData adsData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Screen density and width size the local ad image: width x 50dp, so a density of 2.0
		// gives a height of 100px.
		density = mActivity.getResources().getDisplayMetrics().density;
		mPicasso = Picasso.with(getActivity());
		width = getActivity().getResources().getDisplayMetrics().widthPixels;

		mView = inflater.inflate(R.layout.fragment_club_detail, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mAllData = (AllData) bundle.getParcelable("bundle_all_data");
		}

		mInflater = LayoutInflater.from(getActivity().getBaseContext());

		// When both the id and the event id are present, the header reads "EventName @ ClubName";
		// otherwise it is just the club name. setHeader uses the result.
		if (!StringUtils.isNullOrEmpty(mAllData.getId()) && !StringUtils.isNullOrEmpty(mAllData.getEventId()))
			headerName = mAllData.getEventName() + " @ " + mAllData.getClubName();
		else
			headerName = mAllData.getClubName();

		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shows the passed-in data right away so the screen is not empty while the detail request
		// is pending. updateView calls the same method again when the response arrives.
		if (null != mAllData) {
			addParcaleDataToView();
		}
		// Coordinates are read here, before any click can happen, so the ride URLs built in
		// onClick have them.
		PRE_LAT = BellaVelPrefrefrence.getInstance(mActivity).getLatitude();
		PRE_LONG = BellaVelPrefrefrence.getInstance(mActivity).getLongitude();
		addFooterLogic();

		// With no stored ad JSON, an AdMob banner is loaded and the local ad view is hidden.
		// Otherwise the banner is hidden, and the local ad's image is loaded from server URL +
		// image_url and made clickable.
		if (BellaVelPrefrefrence.getInstance(getActivity()).getAds() == null) {
			AdView mAdView = (AdView) view.findViewById(R.id.addMobView);
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(
					getString(R.string.ad_id_friend_list)).build();
			mAdView.loadAd(adRequest);
			mAdView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.addLocalView).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.addMobView).setVisibility(View.GONE);
			view.findViewById(R.id.addLocalView).setVisibility(View.VISIBLE);
			view.findViewById(R.id.addLocalView).setOnClickListener(this);
			
			Gson gson = new Gson();
			adsData = gson.fromJson(BellaVelPrefrefrence.getInstance(getActivity()).getAds(), AdsData.class);
			
			mPicasso.load(BellaVelPrefrefrence.getInstance(
					getActivity()).getServerUrl()
					+ adsData.getImage_url()).resize(width,
							(int) (50 * density)).centerCrop().into((ImageView) view.findViewById(R.id.addLocalView));
		}

		// Detail request; the response is handled in updateView under case 32.
		hitApiRequest(32);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((DashboardActivity) activity).setScreen(FragmentName.CLUB_DETAIL);
	}
	
	/**
	 * Routes the four footer icons to onClick. Each one's action is chosen by view id there.
	 */
	private void addFooterLogic() {
		mView.findViewById(R.id.imgCheckIn).setOnClickListener(this);
		mView.findViewById(R.id.imgLocation).setOnClickListener(this);
		mView.findViewById(R.id.imgLike).setOnClickListener(this);
		mView.findViewById(R.id.imgShare).setOnClickListener(this);
	}

	/**
	 * Fills the description, image pager, genre, distance, fee and transport fields from mAllData.
	 * Each optional text view is hidden when its value is null or empty.
	 */
	private void addParcaleDataToView() {

		((TextView) mView.findViewById(R.id.txtClubDescp)).setText(mAllData.getShort_desc());

		viewPager = (ViewPager) mView.findViewById(R.id.pager);
		FeedsPagerAdapter sampleAdapter = new FeedsPagerAdapter(getActivity());
		List<String> imageUrls = new ArrayList<>();
		
		// Event mode prefixes each event image path with the server URL. With no event images it
		// uses a single cover URL as-is: the event's cover, or the club's cover if the event has
		// none. Club mode does the same with the logo paths and the club cover.
		if (!StringUtils.isNullOrEmpty(mAllData.getId()) && !StringUtils.isNullOrEmpty(mAllData.getEventId())) {
			if (mAllData.getEventImage() != null && mAllData.getEventImage().size() > 0) {
				for (String imagePath : mAllData.getEventImage()) {
					imageUrls.add(BellaVelPrefrefrence.getInstance(
							getActivity()).getServerUrl()
							+ imagePath);
				}
			} else {
				
				String coverPageUrl = mAllData.getEventFbCover();
				if (StringUtils.isNullOrEmpty(coverPageUrl)) {
					coverPageUrl = mAllData.getClubFbCover();
				}
				
				imageUrls.add(coverPageUrl);
			}
		} else if (mAllData.getLogo_url() != null && mAllData.getLogo_url().size() > 0) {
			for (String imagePath : mAllData.getLogo_url()) {
				imageUrls.add(BellaVelPrefrefrence.getInstance(
						getActivity()).getServerUrl()
						+ imagePath);
			}
		} else {
			
			String coverPageUrl = mAllData.getClubFbCover();
			if (StringUtils.isNullOrEmpty(coverPageUrl)) {
				coverPageUrl = mAllData.getClubFbCover();
			}
			
			imageUrls.add(coverPageUrl);
		}

		sampleAdapter.setListdata(imageUrls);
		viewPager.setAdapter(sampleAdapter);

		// Example: "House,Techno" shows "House"; a value with no comma is shown whole.
		if (!StringUtils.isNullOrEmpty(mAllData.getGenres())) {
			// Only the first genre is shown
			if (mAllData.getGenres().contains(",")) {
				((TextView) mView.findViewById(R.id.txtGeneres)).setText(mAllData
						.getGenres().substring(0, mAllData.getGenres().indexOf(",")));
			} else {
				((TextView) mView.findViewById(R.id.txtGeneres)).setText(mAllData
						.getGenres());
			}

			mView.findViewById(R.id.txtGeneres).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(R.id.txtGeneres).setVisibility(View.GONE);
		}

		String distance = mAllData.getDistance();
		// The stored value is treated as miles. For "2.5": 2.5 x 10 = 25, x 1.61 = 40.25, rounded
		// to 40, / 10 gives "4.0 km". Math.round returns a long, so it is cast to double before
		// dividing to keep one decimal.
		if (!StringUtils.isNullOrEmpty(distance)) {
			// Distance in km, rounded to one decimal
			((TextView) mView.findViewById(R.id.txtDistance))
					.setText(((double) Math.round(getDistanceInKmFromMile(Double.parseDouble(distance) * 10)) / 10) + " km");
			mView.findViewById(R.id.txtDistance).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(R.id.txtDistance).setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(mAllData.getEntranceFee())) {
			((TextView) mView.findViewById(R.id.txtFees)).setText(mAllData
					.getEntranceFee());

			mView.findViewById(R.id.txtFees).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(R.id.txtFees).setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(mAllData.getTransport())) {
			((TextView) mView.findViewById(R.id.txtTransport)).setText(mAllData.getTransport());

			mView.findViewById(R.id.txtTransport).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(R.id.txtTransport).setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the sign-in flow started from the guest check-in dialog uses this code. A
		// successful sign-in retries the check-in request.
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				hitApiRequest(42);
			}
		}
	}

	private double getDistanceInKmFromMile(double distanceInMile) {
		// Miles to kilometres with the factor 1.61.
		return distanceInMile * 1.61;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			mActivity.getSupportFragmentManager().popBackStack();
			break;
		// Opens the local ad's target URL in WebViewFragment and passes the ad id along. adsData
		// is set only in the branch that makes this view clickable.
		case R.id.addLocalView:

			Bundle bundle = new Bundle();
			bundle.putString("extra_url", adsData.getTarget_url());
			bundle.putString("extra_add_id", adsData.getId());
			
			((DashboardActivity) getActivity()).replaceFragment(GalleryFragement.class.getSimpleName(), new WebViewFragment(), bundle,
					true);

			break;
		case R.id.txtWebsite:
			// Asks before leaving the app. The answer comes back through onButtonClick.
			AlertDialogUtils.showAlertDialogWithTwoButtons(getActivity(), getActivity().getString(R.string.night_advisor),
					getActivity().getString(R.string.external_link_message),
					getActivity().getString(R.string.yes), getActivity().getString(R.string.no), this);
			break;
		case R.id.imgCheckIn:
			
			BaseApplication.trackEvent("DetailClub", "Checkin");
			// A "user" sends the check-in request at once. A "guest" gets a sign-in prompt whose
			// positive button starts MainActivity for a result. Any other user type does nothing.
			if (BellaVelPrefrefrence.getInstance(getActivity())
					.getUserType()
					.equalsIgnoreCase("user")) {
				hitApiRequest(42);
			} else if (BellaVelPrefrefrence.getInstance(getActivity())
					.getUserType()
					.equalsIgnoreCase("guest")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(getString(R.string.message_signin_dialog));
				builder.setPositiveButton(getString(R.string.signin),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent gotoSignin = new Intent(
										getActivity(),
										MainActivity.class);
								startActivityForResult(gotoSignin, REQUEST_LOGIN);
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
			break;
		case R.id.imgLocation:
			BaseApplication.trackEvent("DetailClub", "Route");
			// Passes the same AllData on to MapFragment for the route view.
			bundle = new Bundle();
			bundle.putParcelable("bundle_all_data", mAllData);

			((DashboardActivity) getActivity()).replaceFragment(ClubDetailFragement.class.getSimpleName(),
					new MapFragment(), bundle, true);
			break;
		case R.id.imgLike:
			BaseApplication.trackEvent("DetailClub", "Uber");
			// getPackageInfo throws NameNotFoundException when the ride app is missing, and that
			// switches to the mobile web URL. Both URLs use the stored coordinates as pickup and
			// mClubDetail's coordinates as drop-off. If the detail response has not arrived,
			// mClubDetail is null, and the resulting NullPointerException is caught and shown as a
			// toast.
			try {
				// Open the Uber app if installed, otherwise the mobile sign-up page
				getActivity().getPackageManager().getPackageInfo("com.ubercab",
						PackageManager.GET_ACTIVITIES);
				try {
					String url = "uber://?action=setPickup&pickup=my_location&client_id=YOUR_UBER_CLIENT_ID&action=setPickup&pickup[latitude]="
							+ PRE_LAT + "&pickup[longitude]=" + PRE_LONG
							+ "&pickup[formatted_address]=" + Uri.encode(headerName)
							+ "&dropoff[latitude]="
							+ mClubDetail.getLatitude() + "&dropoff[longitude]="
							+ mClubDetail.getLogitude()
							+ "&dropoff[formatted_address]="
							+ Uri.encode(mClubDetail.getClubName() + ", " + headerName)
							+ "&product_id=a1111c8c-c720-46c3-8534-2fcdd730040d";
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (NullPointerException e) {
					ToastUtils.showToast(getActivity(),
							"Can't book this time");
				}

			} catch (PackageManager.NameNotFoundException e) {
				try {
					String url = "https://m.uber.com/sign-up?client_id=YOUR_UBER_CLIENT_ID&action=setPickup&pickup[latitude]="
							+ PRE_LAT
							+ "&pickup[longitude]="
							+ PRE_LONG
							+ "&pickup[formatted_address]="
							+ Uri.encode(headerName)
							+ "&dropoff[latitude]="
							+ mClubDetail.getLatitude()
							+ "&dropoff[longitude]="
							+ mClubDetail.getLogitude()
							+ "&dropoff[formatted_address]="
							+ Uri.encode(mClubDetail.getClubName()
							+ ", "
							+ headerName)
							+ "&product_id=a1111c8c-c720-46c3-8534-2fcdd730040d";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);

				} catch (NullPointerException ex) {
					ToastUtils.showToast(getActivity(),
							"Can't book this time");
				}
			}
			break;
		case R.id.imgShare:
			BaseApplication.trackEvent("DetailClub", "Share");
			// Share data is set only once the detail has loaded. super.onClick is called either
			// way so the base fragment can run its own share handling.
			if (mClubDetail != null) {
				setmImgUrl(mClubDetail.getClubFbCover(), FragmentName.CLUB_DETAIL);
				setShareDataForApi(mClubDetail.getId(), "club", this);
			}
			super.onClick(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Both request types post to the same URL. They differ only in the expected response class and
	 * in the "option" value that getParams adds. With no network, only a toast is shown and no
	 * progress dialog appears.
	 */
	private void hitApiRequest(int reqType) {
		if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
			ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
		} else {
			String url = "";
			Class className = null;
			switch (reqType) {
			case 32:
				url = ApiConstants.URL_CLUB;
				className = ClubDetailViewResponse.class;
				break;
			case 42:
				url = ApiConstants.URL_CLUB;
				className = CommonJsonResponse.class;
				break;

			default:

				break;
			}
			((DashboardActivity) getActivity()).showProgressDialog();
			// The empty anonymous UpdateListener carries reqType and the response class. The
			// results come back through updateView, which also removes the progress dialog shown
			// just above.
			VolleyStringRequest volleyStringRequest = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, reqType, className) {
			}, getParams(reqType));
			((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(volleyStringRequest, url);
		}
	}

	@Override
	public void updateView(Object object, boolean isSuccess, int reqType) {
		try {
			((DashboardActivity) getActivity()).removeProgressDialog();
			if (!isSuccess) {
				ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
			} else {
				switch (reqType) {
				case 32:
					ClubDetailViewResponse responseModel = (ClubDetailViewResponse) object;
					// mClubDetail is assigned before the status check, so the click handlers can
					// use it even when the status is not 1.
					mClubDetail = responseModel.getClubDetails().get(0);
					// Only status 1 shows the hidden details container and fills the sections.
					// Calling addParcaleDataToView again redraws the header fields with mAllData.
					if (responseModel.getStatus() == 1) {
						mView.findViewById(R.id.lnrVisibility).setVisibility(View.VISIBLE);
						addParcaleDataToView();
						addEventToLayout(responseModel.getClubEvents().getAllData());
						addDescriptionAndInfoToClub(responseModel.getClubDetails()
								.get(0));
						addGalleryData(responseModel.getGalleryData().getAllData());
						addFooterData(responseModel.getClubDetails().get(0));
					}

					break;
				case 42:
					CommonJsonResponse commonJsonResponse = (CommonJsonResponse) object;
					// On a successful check-in the footer icon turns active and the club name and
					// id are stored in preferences. A local broadcast is sent and
					// InTheClubFragement replaces this screen.
					if (commonJsonResponse.getStatus() == 1) {
						((ImageView) mView.findViewById(R.id.imgCheckIn))
								.setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_home_active));

						BellaVelPrefrefrence.getInstance(getActivity())
								.setCheckInClubName(mAllData.getClubName());
						BellaVelPrefrefrence.getInstance(getActivity())
								.setCheckInClubId(mAllData.getId());
						sendCheckInBroadcast();

						((DashboardActivity) getActivity()).replaceFragment(ClubDetailFragement.class.getSimpleName(), new InTheClubFragement(), null, true);
					}
					break;
				default:
					super.updateView(object, isSuccess, reqType);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/**
	 * The "local_broadcast_check_in" action goes only to receivers registered with
	 * LocalBroadcastManager in this app process.
	 */
	private void sendCheckInBroadcast() {
		Intent intent = new Intent("local_broadcast_check_in");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	private void addFooterData(ClubDetails clubDetails) {
		// The check-in icon reflects the server's isChKIn flag, so it is correct again each time
		// the detail loads.
		if (clubDetails.isChKIn()) {
			((ImageView) mView.findViewById(R.id.imgCheckIn))
					.setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_home_active));
		} else {
			((ImageView) mView.findViewById(R.id.imgCheckIn))
					.setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_home));
		}
	}

	/**
	 * An empty list hides both the events container and its section. Otherwise the section is
	 * shown and the rows are appended.
	 */
	private void addEventToLayout(List<AllData> data) {

		LinearLayout linearLayout = ((LinearLayout) mView
				.findViewById(R.id.lnrEvents));

		LinearLayout lnrEventView = (LinearLayout) mView
				.findViewById(R.id.lnrEventView);

		if (data.size() == 0) {
			linearLayout.setVisibility(View.GONE);
			lnrEventView.setVisibility(View.GONE);
		} else {
			lnrEventView.setVisibility(View.VISIBLE);
		}

		// At most two events are shown inline
		for (int i = 0; i <= 1 && i <= data.size() - 1; i++) {

			View rowView = mInflater.inflate(R.layout.list_item_event, null);
			View lineView = mInflater.inflate(R.layout.view_line, null);

			((DashboardActivity) getActivity()).loadImage(data.get(i)
					.getEventFbCover(), (ImageView) rowView
					.findViewById(R.id.imgEvent), R.drawable.event_img);

			((TextView) rowView.findViewById(R.id.txtEventName)).setText(data
					.get(i).getEventName());
			((TextView) rowView.findViewById(R.id.txtEventDescription))
					.setText(data.get(i).getDescription());

			// The array holds day of month, month, year and weekday at indexes 0, 1, 2 and 3. The
			// weekday is shown as "Every <day>".
			String[] dateInfo = DateUtils.getDateInfoArray(data.get(i)
					.getEventStartTime());

			((TextView) rowView.findViewById(R.id.txtDate)).setText(dateInfo[0]);
			((TextView) rowView.findViewById(R.id.txtYear)).setText(dateInfo[2]);
			((TextView) rowView.findViewById(R.id.txtMonth)).setText(dateInfo[1]);
			((TextView) rowView.findViewById(R.id.txtEventDay)).setText("Every "
					+ dateInfo[3]);

			linearLayout.addView(rowView);
			linearLayout.addView(lineView);

			// The item's club name is overwritten with "Club @ Event" before being stored as the
			// row tag. EventDetailFragement therefore receives it in that form.
			data.get(i).setClubName(
					mAllData.getClubName() + " @ " + data.get(i).getEventName());
			rowView.setTag(data.get(i));
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseApplication.trackEvent("DetailClub", "Event");
					Bundle bundle = new Bundle();
					bundle.putParcelable("bundle_all_data",
							(AllData) v.getTag());
					bundle.putString("extra_club_id", mClubDetail.getId());
					bundle.putString("extra_club_name", mClubDetail.getClubName());
					((DashboardActivity) getActivity()).replaceFragment(ClubDetailFragement.class.getSimpleName(),new EventDetailFragement(),
							       bundle,true);
				}
			});

		}
		// "More" is hidden below two events. With exactly two it stays visible, and it opens the
		// full events list for mClubDetail's club.
		if (data.size() < 2) {
			mView.findViewById(R.id.txtEventmore).setVisibility(View.GONE);
		}

		mView.findViewById(R.id.txtEventmore).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseApplication.trackEvent("DetailClub", "EventMore");
						Bundle bundle = new Bundle();
						bundle.putString("extra_club_id", mClubDetail.getId());
						bundle.putString("extra_club_name", mClubDetail.getClubName());

						((DashboardActivity) getActivity()).replaceFragment(null,new EventsListFragment(), bundle, true);
					}
				});

	}

	private void addDescriptionAndInfoToClub(ClubDetails clubDetails) {
		// An empty long description hides the text and its divider. The text is still set, so the
		// view stays consistent if shown later.
		if (StringUtils.isNullOrEmpty(clubDetails.getLong_desc())) {
			mView.findViewById(R.id.txtClubDescription).setVisibility(View.GONE);
			mView.findViewById(R.id.lineDescription).setVisibility(View.GONE);
		}

		((TextView) mView.findViewById(R.id.txtClubDescription))
				.setText(clubDetails.getLong_desc());
		((TextView) mView.findViewById(R.id.txtWebsite)).setText(clubDetails
				.getWebsite());
		mWebsite = clubDetails.getWebsite();
		mView.findViewById(R.id.txtWebsite).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.txtCountry)).setText(clubDetails
				.getCountry());
		((TextView) mView.findViewById(R.id.txtInfoClubName))
				.setText(clubDetails.getClubName());

		// Address parts are joined in order. For example, street "Main", number "12", city "Paris"
		// and a null state give "Main 12, Paris".
		String address = "";
		if (clubDetails.getStreet() != null) {
			address += clubDetails.getStreet();
		}
		if (!StringUtils.isNullOrEmpty(clubDetails.getStreet_no())) {
			address += " " + clubDetails.getStreet_no();
		}

		if (clubDetails.getCity() != null) {
			address += ", " + clubDetails.getCity();
		}

		if (clubDetails.getState() != null) {
			address += ", " + clubDetails.getState();
		}

		((TextView) mView.findViewById(R.id.txtAddress)).setText(address);

	}

	/**
	 * An empty list hides both gallery containers. Otherwise up to three items are laid out in one
	 * row.
	 */
	private void addGalleryData(List<AllData> allData) {

		LinearLayout linearLayout = ((LinearLayout) mView
				.findViewById(R.id.lnrClubGallery));

		LinearLayout lnrGalleryView = (LinearLayout) mView
				.findViewById(R.id.lnrGalleryView);

		if (allData.size() == 0) {
			linearLayout.setVisibility(View.GONE);
			lnrGalleryView.setVisibility(View.GONE);
		}

		// At most three gallery items are shown inline
		for (int i = 0; i <= 2 && i <= allData.size() - 1; i++) {

			// The index is copied to a final local so the click listener can capture it.
			final int j = i;
			View rowView = mInflater.inflate(R.layout.list_item_club_gallery,
					null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			((LinearLayout) rowView).setLayoutParams(params);
			((LinearLayout) rowView).setPadding(5, 5, 5, 5);
			((DashboardActivity) getActivity()).loadImage(
					allData.get(j).getImgUrl(),
					(ImageView) rowView.findViewById(R.id.imgGallery),
					R.drawable.club_gallery);

			((TextView) rowView.findViewById(R.id.txtGalleryName))
					.setSingleLine(true);
			((TextView) rowView.findViewById(R.id.txtGalleryName))
					.setEllipsize(TextUtils.TruncateAt.END);
			((TextView) rowView.findViewById(R.id.txtGalleryName))
					.setText(allData.get(j).getGalleryName());

			linearLayout.addView(rowView);
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseApplication.trackEvent("DetailClub", "Gallery");
					Bundle bundle = new Bundle();
					bundle.putString("extra_gallery_id", allData.get(j)
							.getGalleryId());
					bundle.putString("extra_gallery_name", allData
							.get(j).getGalleryName());

					((DashboardActivity) getActivity()).replaceFragment(ClubDetailFragement.class.getSimpleName(), new GalleryFragement(), bundle, true); 

				}
			});

		}

		// "More" is hidden below three items and otherwise opens ClubGalleryFragement for
		// mClubDetail's club.
		if (allData.size() < 3) {
			mView.findViewById(R.id.txvGalleryMore).setVisibility(View.GONE);
		}

		mView.findViewById(R.id.txvGalleryMore).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseApplication.trackEvent("DetailClub", "GalleryMore");
						Bundle bundle = new Bundle();
						bundle.putString("extra_club_id", mClubDetail.getId());
						bundle.putString("extra_club_name", mClubDetail.getClubName());
						((DashboardActivity) getActivity()).replaceFragment(ClubDetailFragement.class.getSimpleName(), new ClubGalleryFragement(), bundle, true);
					}
				});
	}

	/**
	 * Common session fields plus the club id from mAllData. Type 32 adds option "detailView" and
	 * type 42 adds "checkIn"; any other type sends no option.
	 */
	private HashMap<String, String> getParams(int reqType) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
		hashMap.put("deviceType", "2");
		hashMap.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
		hashMap.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
		hashMap.put("clubId", mAllData.getId());

		if (reqType == 32) {
			hashMap.put(
					"option",
					"detailView");
		} else if (reqType == 42) {
			hashMap.put(
					"option",
					"checkIn");
		}
		return hashMap;
	}

	@Override
	public void setHeader() {
		((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITH_SEARCH, headerName);
	}

	@Override
	public void onButtonClick(int button) {
		// Button 1 opens mWebsite in a browser and button 0 does nothing.
		switch (button) {
		case 1:
			String url = mWebsite;
			try {
				if (!url.startsWith("http")) {
					url = "http://" + url;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				ToastUtils.showToast(mActivity, "Url is not proper!");
				Crashlytics.logException(e);
			}
			break;
		case 0:
			break;
		}
	}
}
