/*
 * Shows one event's name, club, description, times, fee, genres and cover image, all read from the
 * fragment arguments. The host must be DashboardActivity: it is told the screen on attach and gets
 * the header when BaseFragment calls setHeader. The location button opens MapFragment with the
 * same event. The share button stores the cover URL, asks the server for a share link and lets
 * BaseFragment open the share dialog.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.application.BaseApplication;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.constants.FragmentName;
import com.bellavel.model.AllData;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

/**
 * Detail of one event from the "bundle_all_data" argument, with a route button and the share
 * footer.
 */
public class EventDetailFragement extends BaseFragment {

	private View mView;
	private AllData mAllData;
	private String mClubName;

	@Override
	public void onAttach(Activity activity) {
		// super must run first so BaseFragment stores mActivity; the cast after it throws
		// ClassCastException for any host other than DashboardActivity.
		super.onAttach(activity);
		((DashboardActivity) activity).setScreen(FragmentName.EVENT_DETAIL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_event_detail, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mAllData = bundle.getParcelable("bundle_all_data");
			mClubName = bundle.getString("extra_club_name");
		}
		// The search screens send no club name; the event row carries one.
		if (StringUtils.isNullOrEmpty(mClubName)) {
			mClubName = mAllData.getClubName();
		}

		((TextView) mView.findViewById(R.id.txtEventName)).setText(mAllData.getEventName());
		((TextView) mView.findViewById(R.id.txtClubName)).setText(mClubName);
		((TextView) mView.findViewById(R.id.txtEventDescription)).setText(mAllData.getDescription());
		((TextView) mView.findViewById(R.id.txtStartTime)).setText(mAllData.getEventStartTime());
		((TextView) mView.findViewById(R.id.txtEndTime)).setText(mAllData.getEventEndTime());
		((TextView) mView.findViewById(R.id.txtFees)).setText(mAllData.getEventEntranceFee());
		((TextView) mView.findViewById(R.id.txtGeneres)).setText(mAllData.getEventGenres());

		// Uploaded event images are relative to the server url, the Facebook cover is absolute.
		String coverUrl = mAllData.getEventFbCover();
		// Example: with event images ["a.jpg"] the cover becomes the server url followed by
		// "a.jpg"; with a null or empty list the Facebook cover is kept.
		if (mAllData.getEventImage() != null && mAllData.getEventImage().size() > 0) {
			coverUrl = BellaVelPrefrefrence.getInstance(mActivity).getServerUrl() + mAllData.getEventImage().get(0);
		}
		// When neither source gives a URL the bundled drawable is loaded directly; otherwise the
		// same drawable shows while loading and on failure.
		if (StringUtils.isNullOrEmpty(coverUrl)) {
			Picasso.with(mActivity).load(R.drawable.event_img).into((ImageView) mView.findViewById(R.id.imgEvent));
		} else {
			Picasso.with(mActivity).load(coverUrl).placeholder(R.drawable.event_img).error(R.drawable.event_img)
					.into((ImageView) mView.findViewById(R.id.imgEvent));
		}

		mView.findViewById(R.id.imgLocation).setOnClickListener(this);
		mView.findViewById(R.id.imgShare).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLocation:
			BaseApplication.trackEvent("DetailEvent", "Route");
			Bundle bundle = new Bundle();
			bundle.putParcelable("bundle_all_data", mAllData);
			// The route screen gets the event under the same bundle key this fragment reads.
			mActivity.replaceFragment(EventDetailFragement.class.getSimpleName(), new MapFragment(), bundle, true);
			break;
		case R.id.imgShare:
			BaseApplication.trackEvent("DetailEvent", "Share");
			// The cover and screen are stored first because BaseFragment.onClick builds the share
			// dialog from them. The share-link request then goes out with this fragment as
			// listener, so its reply comes back through BaseFragment.updateView.
			setmImgUrl(mAllData.getEventFbCover(), FragmentName.EVENT_DETAIL);
			setShareDataForApi(mAllData.getEventId(), "event", this);
			super.onClick(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void setHeader() {
		((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITH_SEARCH, mAllData.getEventName());
	}
}
