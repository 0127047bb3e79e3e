/*
 * Shows a user's profile inside DashboardActivity. The target person id comes from the
 * extra_person_id argument or, when there are no arguments, from the signed-in user. Once the view
 * is created, a type-14 viewUser POST is sent, and UpdateListener returns the parsed
 * ViewUserResponse to updateView. On status 1, updateView fills the photo, header title, club,
 * status note, music list and gender from the first data entry. The header starts blank and is
 * replaced by the username when the data arrives.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.model.FavMusic;
import com.bellavel.model.ViewUserResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class UserProfileFragment extends BaseFragment {
	/**
	 * Created once in onCreate and reused when the response arrives.
	 */
	private Picasso mPicasso;
	/**
	 * Screen width in pixels. The photo is resized to a width-by-width square, so a 1080 px screen
	 * gives a 1080×1080 image after centerCrop.
	 */
	private int width;
	private String personId;
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		mPicasso = Picasso.with(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A bundle that lacks this key gives a null personId, which is sent to the server
			// unchanged.
			personId = bundle.getString("extra_person_id");
		} else {
			personId = BellaVelPrefrefrence.getInstance(getActivity())
					.getUserId();
		}
		mView = inflater.inflate(R.layout.fragment_user_profile, null);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The request fires each time the view is created, so returning to this fragment from the
		// back stack fetches the profile again.
		hitApiRequest(14);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// This case does nothing and skips super.onClick. Only the other ids reach the base
		// handler.
		case R.id.txtChangePassword:

			break;
		default:
			super.onClick(view);
			break;
		}
	}

	/**
	 * Only type 14 is mapped to a url and a response class. When offline, a toast is shown and no
	 * request is sent.
	 */
	private void hitApiRequest(int reqType) {
		if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
			ToastUtils.showToast(getActivity(),
					getString(R.string.device_is_out_of_network_coverage));
		} else {
			String url = "";
			Class cls = null;
			switch (reqType) {
			case 14:
				url = ApiConstants.URL_USERS;
				cls = ViewUserResponse.class;
				break;
			}
			((DashboardActivity) getActivity()).showProgressDialog();
			VolleyStringRequest stringRequest = VolleyStringRequest.doPost(url,
					new UpdateListener(mActivity, this, reqType, cls) {
					}, getParams(reqType));

			((BaseApplication) getActivity().getApplicationContext())
					.getVolleyManagerInstance().addToRequestQueue(
							stringRequest, url);
		}
	}

	@Override
	public void updateView(Object responseObject, boolean isSuccess,
			int reqType) {
		try {
			((DashboardActivity) getActivity()).removeProgressDialog();
			if (!isSuccess) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.some_error_occured));
			} else {
				switch (reqType) {
				case 14:
					ViewUserResponse viewUserResponse = (ViewUserResponse) responseObject;
					// Any status other than 1 leaves the view unfilled.
					if (viewUserResponse.getStatus() == 1) {
						addDataToView(viewUserResponse);
					}
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Reads only the first entry of getData(). An empty list throws inside updateView's try block
	 * and is reported there. The photo URL is the stored server URL followed by the relative
	 * picture path.
	 */
	private void addDataToView(ViewUserResponse viewUserResponse) {
		mPicasso.load(
				BellaVelPrefrefrence
						.getInstance(getActivity())
						.getServerUrl()
						+ viewUserResponse.getData().get(0).getProfilePic()).resize(width, width).centerCrop()
				.into((ImageView) mView.findViewById(R.id.imgUserImage));
		((DashboardActivity) getActivity()).setHeader(
				BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, viewUserResponse.getData().get(0).getUsername());
		((TextView)mView.findViewById(R.id.txtCheckInClub)).setText(viewUserResponse.getData().get(0).getClubName());
		((TextView)mView.findViewById(R.id.txtStatus)).setText(viewUserResponse.getData().get(0).getStatus_note());
		((TextView)mView.findViewById(R.id.txtMusic)).setText(getFavMusicList(viewUserResponse.getData().get(0).getFav_music()));
		((TextView)mView.findViewById(R.id.txtGender)).setText(viewUserResponse.getData().get(0).getGender());
	}

	private CharSequence getFavMusicList(
			List<FavMusic> fav_music) {
		String favMusic = "";
		// Example: ["Rock", "Jazz"] builds "Rock, Jazz, " (12 chars), which is then cut to its
		// first 10 chars, giving "Rock, Jazz". A null or empty list returns "".
		if (fav_music != null && fav_music.size() > 0) {
			for (FavMusic music : fav_music) {
				favMusic += music.getMusic_type() + ", ";
			}
			// Drop the trailing ", " separator
			return favMusic.subSequence(0, favMusic.length() - 2);
		}else{
			return favMusic;
		}
	}

	/**
	 * reqType is ignored. The map always holds the viewUser parameters, including the target
	 * personId.
	 */
	private HashMap<String, String> getParams(int reqType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId",
				((DashboardActivity) getActivity()).getDeviceId_2());
		params.put("option", "viewUser");
		params.put("sessionToken", BellaVelPrefrefrence
				.getInstance(mActivity).getSessionToken());
		params.put("userId", BellaVelPrefrefrence
				.getInstance(mActivity).getUserId());
		params.put("personId", personId);
		return params;
	}

	/**
	 * Sets an empty title at first. addDataToView later replaces it with the username.
	 */
	@Override
	public void setHeader() {
		((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, "");
	}
}
