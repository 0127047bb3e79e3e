/*
 * Runs the in-club screen, which has three tabs: a feed (a photo grid and a list), swipeable
 * window-shopping cards, and club specials. When the view is created it starts a request chain:
 * the response for reqType 43 fills the feed, then requests 44, which fills the cards, then
 * requests 56, which fills the specials and closes the progress dialog. hitApiRequest builds each
 * POST from getParams, and updateView receives the parsed result for the same reqType. A like or
 * dislike (22 or 49) reads the shared friendId field, so that field must be set before the call.
 * The fragment also acts as the report dialog's listener and builds the report emails.
 */
package com.bellavel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.constants.FragmentName;
import com.bellavel.listener.ReportSpamButtonListner;
import com.bellavel.model.AllData;
import com.bellavel.model.ClubFeedResponse;
import com.bellavel.model.ClubSpecialResponse;
import com.bellavel.model.Feed;
import com.bellavel.model.NextenResponse;
import com.bellavel.model.RateMeHotResponse;
import com.bellavel.model.RateMeNotResponse;
import com.bellavel.system.db.model.UpdateInfoResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.UserProfileActivity;
import com.bellavel.ui.adapter.ClubFeedAdapter;
import com.bellavel.ui.adapter.ClubFeedGalleryAdapter;
import com.bellavel.ui.adapter.ClubSpecialsAdapter;
import com.bellavel.ui.adapter.WindowShoppingTinderAdapter;
import com.bellavel.ui.dialog.MaleFemaleDialog;
import com.bellavel.ui.dialog.MessageDialog;
import com.bellavel.ui.dialog.ReportSpamOptionsDialog;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-club screen with the feed, window shopping and specials tabs.
 */
@SuppressLint("NewApi")
public class InTheClubFragement extends BaseFragment implements
		ReportSpamButtonListner {

	/**
	 * The grid and the first list belong to the feed tab, and the second list belongs to the
	 * specials tab; each is bound once in onCreateView to an adapter that later calls only refill.
	 */
	private GridView gridview;
	private ListView listview, listviewClubSpecials;
	private ClubFeedGalleryAdapter clubFeedGalleryAdapter;
	private ClubFeedAdapter clubFeedAdapter;
	private ClubSpecialsAdapter clubSpecialsAdapter;

	/**
	 * Holds the current window-shopping cards; setNextenAdapter replaces it with a response list,
	 * and the fling listener removes index 0 after each swipe.
	 */
	private List<AllData> allDataList;
	private WindowShoppingTinderAdapter windowShoppingTinderAdapter;

	private SwipeFlingAdapterView flingContainer;
	/**
	 * Holds the card id for the next like or dislike request; each swipe or indicator tap
	 * overwrites it just before calling hitApiRequest.
	 */
	private String friendId = "";

	/**
	 * Tracks the progress dialog across a request chain, so the dialog opens once at the chain's
	 * start rather than once per request.
	 */
	private enum API_REQUEST {
		START, PROGRESS, END
	}

	/**
	 * Starts at START, becomes PROGRESS when a request opens the dialog, and becomes END only on
	 * the 56 response or when updateView catches an exception.
	 */
	private API_REQUEST mIsUserJustEnteredScreen = API_REQUEST.START;
	private View mView;
	private ReportSpamOptionsDialog dialog;
	private String mGender;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_in_the_club, null);
		listview = (ListView) mView.findViewById(R.id.listview);
		listviewClubSpecials = (ListView) mView
				.findViewById(R.id.listviewClubSpecials);
		gridview = (GridView) mView.findViewById(R.id.gridview);

		clubFeedGalleryAdapter = new ClubFeedGalleryAdapter(getActivity());
		clubFeedAdapter = new ClubFeedAdapter(getActivity());
		clubSpecialsAdapter = new ClubSpecialsAdapter(getActivity());

		gridview.setAdapter(clubFeedGalleryAdapter);
		listview.setAdapter(clubFeedAdapter);
		listviewClubSpecials.setAdapter(clubSpecialsAdapter);

		// Tapping a special only records an analytics event; it opens nothing.
		listviewClubSpecials.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BaseApplication.trackEvent("InsideClub", "TabbedSpecials");
			}
		});

		// The three tab buttons route to this fragment's onClick, which switches the visible
		// section.
		mView.findViewById(R.id.rdbtnFeed).setOnClickListener(this);
		mView.findViewById(R.id.rdbtnWindowShopping).setOnClickListener(this);
		mView.findViewById(R.id.rdbtnSpecials).setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BaseApplication.trackEvent("InsideClub", "TabbedFeedList");
				// The extra carries the tapped Feed's id, read from the list's own adapter at that
				// position.
				Intent intent = new Intent(mActivity,
						UserProfileActivity.class);
				intent.putExtra(
						"extra_person_id",
						((Feed) ((ListView) parent).getAdapter().getItem(
								position)).getId());

				// The profile screen opens only when the tapped feed entry's id differs from the
				// stored user id, ignoring case: the user's own entry opens nothing.
				if (!BellaVelPrefrefrence.getInstance(getActivity())
						.getUserId()
						.equalsIgnoreCase(
								((Feed) ((ListView) parent).getAdapter()
										.getItem(position)).getId()))
					startActivity(intent);
			}
		});

		allDataList = new ArrayList<AllData>();
		// Wires the swipe card stack; the adapter gets this fragment so that its indicator views
		// can report clicks to onClick.
		flingContainer = (SwipeFlingAdapterView) mView.findViewById(R.id.frame);
		windowShoppingTinderAdapter = new WindowShoppingTinderAdapter(
				getActivity(), R.layout.tinder_item, this);
		flingContainer.setAdapter(windowShoppingTinderAdapter);

		flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
			@Override
			public void removeFirstObjectInAdapter() {
				Log.d("LIST", "removed object!");
				// When no cards remain to remove, the container is hidden instead of being shifted
				// further.
				if (allDataList.size() > 0)
					allDataList.remove(0);
				else
					flingContainer.setVisibility(View.GONE);
				windowShoppingTinderAdapter.notifyDataSetChanged();
			}

			@Override
			public void onLeftCardExit(Object dataObject) {
				BaseApplication.trackEvent("InsideClub",
						"TabbedWindowShoppingDislike");

				// A left swipe sends a dislike (49) for the card's AllData id.
				friendId = ((AllData) dataObject).getId();
				hitApiRequest(49);
			}

			@Override
			public void onRightCardExit(Object dataObject) {
				BaseApplication.trackEvent("InsideClub",
						"TabbedWindowShoppingLike");
				// A right swipe sends a like (22); a match in the response opens MatchFragment.
				friendId = ((AllData) dataObject).getId();
				hitApiRequest(22);
			}

			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
			}

			@Override
			public void onScroll(float scrollProgressPercent) {

			}
		});

		flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
			@Override
			public void onItemClicked(int itemPosition, Object dataObject) {
			}
		});

		// If no gender is stored yet, the user is prompted for it on every view creation until one
		// is saved.
		if (StringUtils.isNullOrEmpty((BellaVelPrefrefrence.getInstance(
				getActivity()).getGender())))
			showMaleFemaleAlertDialog();
		return mView;
	}

	private void showMaleFemaleAlertDialog() {

		FragmentManager fm = getActivity().getSupportFragmentManager();
		MaleFemaleDialog maleFemaleDialog = new MaleFemaleDialog();
		maleFemaleDialog.show(fm, "male_female");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Starts the 43 → 44 → 56 chain each time the view is created.
		hitApiRequest(43);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((DashboardActivity) activity).setScreen(FragmentName.INSIDE_CLUB);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rdbtnFeed:
			BaseApplication.trackEvent("InsideClub", "Feed");
			mView.findViewById(R.id.lnrFeeds).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnrWindowShopping).setVisibility(View.GONE);
			mView.findViewById(R.id.lnrSpecials).setVisibility(View.GONE);
			// Returning to the feed tab reruns the whole chain, so the cards and specials are
			// refreshed too.
			hitApiRequest(43);
			break;
		case R.id.rdbtnWindowShopping:
			BaseApplication.trackEvent("InsideClub", "WindowShopping");
			mView.findViewById(R.id.lnrFeeds).setVisibility(View.GONE);
			mView.findViewById(R.id.lnrWindowShopping).setVisibility(
					View.VISIBLE);
			mView.findViewById(R.id.lnrSpecials).setVisibility(View.GONE);
			// The window-shopping tab makes no request; it uses cards loaded by the chain and
			// shows the no-match message only when the adapter is empty.
			displayDialogForNoMatch();
			break;
		case R.id.rdbtnSpecials:
			BaseApplication.trackEvent("InsideClub", "Specials");
			mView.findViewById(R.id.lnrFeeds).setVisibility(View.GONE);
			mView.findViewById(R.id.lnrWindowShopping).setVisibility(View.GONE);
			mView.findViewById(R.id.lnrSpecials).setVisibility(View.VISIBLE);
			// The specials tab requests only 56, which ends the dialog state on its own.
			hitApiRequest(56);
			break;
		case R.id.item_swipe_left_indicator:
			BaseApplication.trackEvent("InsideClub",
					"TabbedWindowShoppingDislike");
			// The indicator view's tag must hold the card's id, or toString throws on null.
			friendId = view.getTag().toString();
			hitApiRequest(49);

			// The top card is removed locally at once, without waiting for the server response.
			removeTinderTopItem();
			break;
		case R.id.item_swipe_right_indicator:
			BaseApplication.trackEvent("InsideClub",
					"TabbedWindowShoppingLike");
			friendId = view.getTag().toString();
			hitApiRequest(22);
			removeTinderTopItem();
			break;

		default:
			break;
		}

		// The base class also sees every click, after the cases here are handled.
		super.onClick(view);
	}

	private void removeTinderTopItem() {
		// With an empty adapter this does nothing, so repeated taps cannot remove from an empty
		// list.
		if (windowShoppingTinderAdapter.getCount() > 0) {

			windowShoppingTinderAdapter.getListData().remove(0);
			windowShoppingTinderAdapter.notifyDataSetChanged();
		}
	}

	private void displayDialogForNoMatch() {

		// The count is checked when the tab is shown, so the message appears only while no cards
		// are loaded.
		if (windowShoppingTinderAdapter.getCount() < 1) {

			FragmentManager fm = getActivity().getSupportFragmentManager();
			MessageDialog messageDialog = new MessageDialog();
			messageDialog.setMessage(getString(R.string.nexten_dialog_message));
			messageDialog.show(fm, "message_dialog");

		}
	}

	private void hitApiRequest(int reqType) {

		// When offline, only a toast is shown and no request is queued, so a chain stops at that
		// step and the dialog state stays unchanged.
		if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
			ToastUtils.showToast(getActivity(),
					getString(R.string.device_is_out_of_network_coverage));
		} else {
			String url = "";
			Class className = null;
			// Each reqType selects an endpoint and a response class: 43, 56 and 44 use URL_CLUB,
			// 22 and 49 use URL_MEET, and 13 uses URL_USERS.
			switch (reqType) {

			case 43:
				url = ApiConstants.URL_CLUB;
				className = ClubFeedResponse.class;
				break;
			case 56:
				url = ApiConstants.URL_CLUB;
				className = ClubSpecialResponse.class;
				break;
			case 44:
				url = ApiConstants.URL_CLUB;
				className = NextenResponse.class;
				break;
			case 22:
				url = ApiConstants.URL_MEET;
				className = RateMeHotResponse.class;
				break;
			case 49:
				url = ApiConstants.URL_MEET;
				className = RateMeNotResponse.class;
				break;

			case 13:
				url = ApiConstants.URL_USERS;
				className = UpdateInfoResponse.class;
				break;
			}

			// show the progress dialog only once for a chain of requests
			if (mIsUserJustEnteredScreen == API_REQUEST.START
					|| mIsUserJustEnteredScreen == API_REQUEST.END) {
				// While the state is PROGRESS, later requests in the chain reuse the open dialog.
				mIsUserJustEnteredScreen = API_REQUEST.PROGRESS;
				((DashboardActivity) getActivity()).showProgressDialog();
			}

			// UpdateListener carries reqType and the response class, so the parsed object comes
			// back to updateView with the same reqType; the queue entry is tagged with the URL.
			VolleyStringRequest volleyStringRequest = VolleyStringRequest
					.doPost(url, new UpdateListener(mActivity, this, reqType,
							className) {
					}, getParams(reqType));

			((BaseApplication) getActivity().getApplicationContext())
					.getVolleyManagerInstance().addToRequestQueue(
							volleyStringRequest, url);
		}
	}

	@Override
	public void updateView(Object responseObject, boolean isSuccess,
			int reqType) {
		// Any exception in handling, including a cast or null from an unexpected response, is
		// logged and the chain's progress dialog is closed. The rest of the chain is then not
		// requested.
		try {
			// On failure the chain stops here, because no next request is sent, and the dialog is
			// closed.
			if (!isSuccess) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.some_error_occured));
				((DashboardActivity) getActivity()).removeProgressDialog();
			} else {
				switch (reqType) {
				case 43:
					ClubFeedResponse responseModel = (ClubFeedResponse) responseObject;
					if (responseModel.getStatus() == 1) {
						// Only a non-null male part fills the grid. A missing female part leaves
						// the first row of four empty.
						if (responseModel.getMaleData() != null) {
							// female entries fill the first row of four, padded with empty items
							List<AllData> allDatas = new ArrayList<AllData>();
							if (responseModel.getFemaleData() != null)
								allDatas.addAll(responseModel.getFemaleData()
										.getAllData());
							// The female entries are padded to a first row of four, so the male
							// entries start on a new row. For example, 2 female entries get 2
							// empty items and the males start at index 4. With 4 or more female
							// entries paddingCount is zero or negative and no padding is added.
							int paddingCount = 4 - allDatas.size();
							for (int i = 0; i < paddingCount; i++) {
								allDatas.add(new AllData());
							}
							allDatas.addAll(responseModel.getMaleData()
									.getAllData());
							setClubGalleryAdapter(allDatas);
						}
						if (responseModel.getFeed() != null) {
							setClubFeedAdapter(responseModel.getFeed());
						}
					}
					// Request 44 is sent whatever the status, so a status other than 1 still
					// continues the chain.
					hitApiRequest(44);

					break;
				case 56:
					// 56 is the last link, so the state becomes END and the dialog closes before
					// the data is parsed.
					mIsUserJustEnteredScreen = API_REQUEST.END;
					((DashboardActivity) getActivity()).removeProgressDialog();
					ClubSpecialResponse clubSpecialResponse = (ClubSpecialResponse) responseObject;
					if (clubSpecialResponse.getStatus() == 1) {
						// A null club special part throws inside the try and is handled by the
						// catch.
						setClubSpecialAdapter(clubSpecialResponse
								.getClubSpecial().getAllData());
					}
					break;
				case 44:
					NextenResponse nextenResponse = (NextenResponse) responseObject;
					if (nextenResponse.getStatus() == 1) {
						setNextenAdapter(nextenResponse.getAllData());
					}
					// Like 381, this moves the chain on to the specials regardless of status.
					hitApiRequest(56);
					break;
				case 22:
					((DashboardActivity) getActivity()).removeProgressDialog();
					RateMeHotResponse rateMeHotResponse = (RateMeHotResponse) responseObject;
					// Only a response with match equal to 1 opens MatchFragment, passing the
					// matched user's chat name, first name, picture and id in the bundle.
					if (rateMeHotResponse.getMatch() == 1) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"extra_chat_user_name",
								rateMeHotResponse.getMatchUser().getChatUserName());
						bundle.putString("extra_chat_first_name",
								rateMeHotResponse.getMatchUser().getFirst_name());
						bundle.putString("extra_chat_profile_pic",
								rateMeHotResponse.getMatchUser().getProfilePic());
						bundle.putString(
								"extra_friend_id",
								rateMeHotResponse.getMatchUser().getId() + "");
						((DashboardActivity) getActivity())
								.replaceFragment(InTheClubFragement.class
										.getSimpleName(), new MatchFragment(),
										bundle, true);
					}
					break;
				case 49:
					((DashboardActivity) getActivity()).removeProgressDialog();
					RateMeNotResponse rateMeNotResponse = (RateMeNotResponse) responseObject;
					rateMeNotResponse.getStatus();
					break;

				case 13:
					((DashboardActivity) getActivity()).removeProgressDialog();
					UpdateInfoResponse updateInfoResponse = (UpdateInfoResponse) responseObject;
					updateInfoResponse.getStatus();
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			mIsUserJustEnteredScreen = API_REQUEST.END;
			mActivity.removeProgressDialog();
		}
	}

	private void setClubSpecialAdapter(List<AllData> allData) {

		clubSpecialsAdapter.setListData(allData);
		clubSpecialsAdapter.notifyDataSetChanged();
	}

	private void setNextenAdapter(List<AllData> allData) {
		// An empty list keeps the previous cards instead of clearing the stack.
		if (allData.size() > 0) {
			windowShoppingTinderAdapter.clear();
			allDataList = allData;
			windowShoppingTinderAdapter.setListData(allDataList);
			windowShoppingTinderAdapter.notifyDataSetChanged();
		}

	}

	private void setClubFeedAdapter(List<Feed> list) {

		clubFeedAdapter.setListData(list);
		clubFeedAdapter.notifyDataSetChanged();
	}

	private void setClubGalleryAdapter(List<AllData> allData) {
		clubFeedGalleryAdapter.setListData(allData);
		clubFeedGalleryAdapter.notifyDataSetChanged();
	}

	/**
	 * Every request sends the device id, session token and stored user id; the branches then add
	 * the option and any rating, friend, club or profile fields.
	 */
	private HashMap<String, String> getParams(int reqType) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId",
				((DashboardActivity) getActivity()).getDeviceId_2());
		params.put("sessionToken", BellaVelPrefrefrence
				.getInstance(mActivity).getSessionToken());
		params.put("userId", BellaVelPrefrefrence
				.getInstance(mActivity).getUserId());
		if (reqType == 43) {

			params.put("deviceId",
					((DashboardActivity) getActivity()).getDeviceId_2());
			params.put("option", "clubFeed");

		} else if (reqType == 44) {
			params.put("option", "nexten");
		} else if (reqType == 22) {
			params.put("option", "rateme");
			params.put("rate", "hot");
			// The friend id comes from the last swipe or indicator tap, and the club id from the
			// stored check-in.
			params.put("frndId", friendId);
			params.put(
					"clubId",
					BellaVelPrefrefrence.getInstance(getActivity())
							.getCheckInClubId());
		} else if (reqType == 49) {
			params.put("option", "rateme");
			params.put("rate", "not");
			params.put("frndId", friendId);
			params.put(
					"clubId",
					BellaVelPrefrefrence.getInstance(getActivity())
							.getCheckInClubId());
		} else if (reqType == 13) {
			// The profile update sends gender, name, date of birth and status note read from
			// preferences.
			params.put("option", "updateProfileInfo");
			params.put("gender", BellaVelPrefrefrence
					.getInstance(getActivity()).getGender());
			params.put("firstName", BellaVelPrefrefrence
					.getInstance(getActivity()).getUserName());

			params.put("dob", BellaVelPrefrefrence
					.getInstance(getActivity()).getDOB());
			params.put("statusNote", BellaVelPrefrefrence
					.getInstance(getActivity()).getStatusNote());
		} else if (reqType == 56) {

			// Specials are requested for the club the user is checked into.
			params.put("option", "clubSpecial");
			params.put(
					"clubId",
					BellaVelPrefrefrence.getInstance(getActivity())
							.getCheckInClubId());
		}

		return params;
	}

	@Override
	public void setHeader() {
		((DashboardActivity) getActivity()).setHeader(
				BaseActivity.HEADER_MODE.MENU_WITH_SEARCH,
				BellaVelPrefrefrence.getInstance(getActivity())
						.getCheckInClubName());
	}

	/**
	 * Stores the given gender and sends request 13, whose parameters getParams reads from
	 * preferences.
	 */
	public void updateProfile(String gender) {
		mGender = gender;
		hitApiRequest(13);
	}

	@Override
	public void onNewClubButonClick() {
		// Opens an app chooser for a plain-text email with a fixed recipient and a fixed subject
		// and no body.
		Intent mailer = new Intent(Intent.ACTION_SEND);
		mailer.setType("text/plain");
		mailer.putExtra(Intent.EXTRA_EMAIL, new String[]{"report@clubreports.example"});
		mailer.putExtra(Intent.EXTRA_SUBJECT, "New Club Report");
		startActivity(Intent.createChooser(mailer, "Send email..."));
	}

	@Override
	public void onWrongInformationButonClick() {

		// Like onNewClubButonClick, but the subject and body describe the current club and the
		// device.
		Intent mailer = new Intent(Intent.ACTION_SEND);
		mailer.setType("text/plain");
		mailer.putExtra(Intent.EXTRA_EMAIL, new String[]{"report@clubreports.example"});
		String subject = getSubject();
		mailer.putExtra(Intent.EXTRA_SUBJECT,subject);
		mailer.putExtra(Intent.EXTRA_TEXT,   getBody());
		startActivity(Intent.createChooser(mailer, "Send email..."));
	}

	private String getBody() {

		// For example, this gives the club name and id, then lines such as "Device Type : X",
		// "Device OS : Android ( 9 )" and "App Version : 1.0".
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( BellaVelPrefrefrence.getInstance(getActivity()).getCheckInClubName());
		stringBuilder.append(" ");
		stringBuilder.append(BellaVelPrefrefrence.getInstance(getActivity()).getCheckInClubId());
		stringBuilder.append("\nDevice Type : ");
		stringBuilder.append(Build.MANUFACTURER);
		stringBuilder.append("\nDevice OS : Android ( ");
		stringBuilder.append(Build.VERSION.RELEASE + " )");
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			stringBuilder.append("\nApp Version : ");
			stringBuilder.append(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

		return  stringBuilder.toString();
	}

	private String getSubject() {
		// The subject is "Club Report : " followed by the checked-in club name, a space and the
		// club id.
		return "Club Report : "+BellaVelPrefrefrence.getInstance(getActivity()).getCheckInClubName() + " " +
				BellaVelPrefrefrence.getInstance(getActivity()).getCheckInClubId();
	}

	public void openReportDialogFragment() {
		dialog = new ReportSpamOptionsDialog();
		// Registering this fragment as the listener sends the dialog's two buttons to
		// onNewClubButonClick and onWrongInformationButonClick.
		dialog.setButtonClickListener(this);
		dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getSimpleName());
	}
}
