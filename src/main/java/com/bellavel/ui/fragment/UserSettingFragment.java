/*
 * Shows the signed-in user's settings summary: favourite music types, status note and the first
 * profile picture. When the view is created it posts a getUserDetails request as request type 8,
 * with device, session and user identifiers. updateView takes the response, clears the progress
 * dialog and, on status 1, fills the views through addDataToView. The dashboard header switches to
 * settings mode with the user name on creation, and back to search mode with the club title when
 * the fragment is destroyed.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.bellavel.model.UserDetailResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;
import java.util.List;

public class UserSettingFragment extends BaseFragment
{
	/**
	 * Inflated root, kept so addDataToView can find its child views once the response arrives.
	 */
	private View mView;
	private ImageView imgProfileImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_user_setting, null);
		((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.MENU_WITH_SETTING, BellaVelPrefrefrence.getInstance(getActivity()).getUserName());
		return mView;
	}
	
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Request type 8 is the only type this fragment builds in hitApiRequest or handles in
		// updateView.
		hitApiRequest(8);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.txtChangePassword:
				break;

			default:
				super.onClick(view);
				break;
		}
	}

	private void hitApiRequest(int reqType)
	{
		// With no network only a toast is shown; nothing is queued and no progress dialog appears.
		if (!ConnectivityUtils.isNetworkEnabled(getActivity()))
		{
			ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
		}
		else
		{
			String url = "";
			Class className = null;
            VolleyStringRequest stringRequest;
			switch (reqType)
			{
				case 8:
					url = ApiConstants.URL_USERS;
					className = UserDetailResponse.class;
					break;
			}
			((DashboardActivity) getActivity()).showProgressDialog();
            // The request is queued with its URL as the tag; the progress dialog shown just before
            // is removed in updateView.
            stringRequest = VolleyStringRequest.doPost(url,new UpdateListener(mActivity, this, reqType, className) {}, getParams(reqType));
            ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(stringRequest, url);
		}
	}

	@Override
	public void updateView(Object responseObject, boolean isSuccess, int reqType)
	{
		try
		{
			((DashboardActivity) getActivity()).removeProgressDialog();
			// The dialog is removed before anything else, so it is cleared on both failure and
			// success; any exception, such as a failed cast or an empty detail list, is only
			// printed.
			if (!isSuccess)
				ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
			else
				switch (reqType)
				{
					case 8:
						UserDetailResponse userDetailResponse = (UserDetailResponse) responseObject;
						// Only status 1 fills the views; any other status leaves them unchanged
						// and shows no message.
						if (userDetailResponse.getStatus() == 1)
							addDataToView(userDetailResponse);
						break;
				}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Reads only the first entry of the user detail list.
	 */
	private void addDataToView(UserDetailResponse userDetailResponse)
	{
		((TextView) mView.findViewById(R.id.txtFav)).setText(getFavMusicList(userDetailResponse.getUserDetails().get(0).getFav_music()));
		((TextView) mView.findViewById(R.id.txtStatus)).setText(userDetailResponse.getUserDetails().get(0).getStatus_note());
		imgProfileImage = (ImageView) mView.findViewById(R.id.imgProfileImage);
		// The picture field may hold several paths joined by "##"; only the first is loaded,
		// prefixed with the stored server URL, so "a.jpg##b.jpg" loads a.jpg. The split length is
		// zero only when the field holds nothing but separators, such as "##".
		if (userDetailResponse.getUserDetails().get(0).getProfilePic().split("##").length > 0)
			((DashboardActivity) getActivity()).loadImage(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + userDetailResponse.getUserDetails().get(0).getProfilePic().split("##")[0], imgProfileImage, R.drawable.white_filled_bg);

	}

	/**
	 * Appends each music type with a trailing "/" and then drops the last character: Rock and Jazz
	 * give "Rock/Jazz/" and then "Rock/Jazz". A null or empty list gives an empty string.
	 */
	private CharSequence getFavMusicList(List<FavMusic> fav_music)
	{
		String result = "";
		if (fav_music != null && fav_music.size() > 0)
		{
			for (FavMusic music : fav_music)
			{
				result = result + music.getMusic_type() + "/";
			}
			return result.subSequence(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * reqType is not read; every call builds the same getUserDetails parameters.
	 */
	private HashMap<String, String> getParams(int reqType)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
		params.put("option", "getUserDetails");
		params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
		params.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
		return params;
	}

	@Override
	public void onDestroy()
	{
		// The header goes back to search mode with the club title once this screen is destroyed.
		super.onDestroy();
		((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.MENU_WITH_SEARCH, getString(R.string.in_the_club));
	}

	@Override
	public void setHeader()
	{
	}
}
