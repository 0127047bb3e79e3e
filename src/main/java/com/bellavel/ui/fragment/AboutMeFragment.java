/*
 * Drives the onboarding gender step. Tapping one of two icons stores the matching localized string
 * in the BellaVelPrefrefrence singleton and swaps both icons between their active and inactive
 * images, and onCreateView redraws them from that stored value. Next hands off to MusicFragment
 * through the host OnboardingActivity, and close finishes that activity. A separate request path,
 * hitApiRequest with getParams, posts a logout call for type 4; on a status of 1, updateView
 * clears the stored session fields and opens SignInActivity.
 */
package com.bellavel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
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
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.OnboardingActivity;
import com.bellavel.ui.activity.SignInActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;

public class AboutMeFragment extends BaseFragment
{
	private View	mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflating with a null parent means layout parameters declared on the layout's root are
		// not applied against the container.
		mView = inflater.inflate(R.layout.fragment_aboutme, null);
		((OnboardingActivity) getActivity()).setHeaderLineVisibility(false);
		mView.findViewById(R.id.imgCloseBtn).setOnClickListener(this);
		mView.findViewById(R.id.btnNext).setOnClickListener(this);
		mView.findViewById(R.id.imgMale).setOnClickListener(this);
		mView.findViewById(R.id.imgFemale).setOnClickListener(this);
		String maleGender = getActivity().getString(R.string.male);
		// There are three cases: nothing stored leaves both icons inactive, a value equal to the
		// male string ignoring case lights the male icon, and any other non-empty value lights the
		// female icon.
		if(!StringUtils.isNullOrEmpty(BellaVelPrefrefrence.getInstance(getActivity()).getGender()))
		{
			if(BellaVelPrefrefrence.getInstance(getActivity()).getGender().equalsIgnoreCase(maleGender))
			{
				((ImageView) mView.findViewById(R.id.imgMale)).setImageResource(R.drawable.male_active);
				((ImageView) mView.findViewById(R.id.imgFemale)).setImageResource(R.drawable.female_inactive);
			}
			else
			{
				((ImageView) mView.findViewById(R.id.imgMale)).setImageResource(R.drawable.male_inactive);
				((ImageView) mView.findViewById(R.id.imgFemale)).setImageResource(R.drawable.female_active);
			}
		}
		else
		{
			((ImageView) mView.findViewById(R.id.imgMale)).setImageResource(R.drawable.male_inactive);
			((ImageView) mView.findViewById(R.id.imgFemale)).setImageResource(R.drawable.female_inactive);
		}
		return mView;
	}
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.imgMale:
				// Storing the same resource string that onCreateView compares against is what lets
				// the selection be restored when the view is rebuilt.
				BellaVelPrefrefrence.getInstance(getActivity()).setGender(getActivity().getString(R.string.male));
				((ImageView) mView.findViewById(R.id.imgMale)).setImageResource(R.drawable.male_active);
				((ImageView) mView.findViewById(R.id.imgFemale)).setImageResource(R.drawable.female_inactive);
				break;
			
			case R.id.imgFemale:
				BellaVelPrefrefrence.getInstance(getActivity()).setGender(getActivity().getString(R.string.female));
				((ImageView) mView.findViewById(R.id.imgMale)).setImageResource(R.drawable.male_inactive);
				((ImageView) mView.findViewById(R.id.imgFemale)).setImageResource(R.drawable.female_active);
				break;
			
			case R.id.imgCloseBtn:
				// Finishing the activity ends the whole onboarding flow rather than removing just
				// this fragment.
				getActivity().finish();
				break;
			
			case R.id.btnNext:
				((OnboardingActivity) getActivity()).replaceFragment(AboutMeFragment.class.getSimpleName(), new MusicFragment(), null, true);
				break;
			
			default:
				super.onClick(view);
				break;
		}
	}
	
	private void hitApiRequest(final int reqType)
	{
		// When offline, only a toast is shown and nothing is queued.
		if(!ConnectivityUtils.isNetworkEnabled(getActivity()))
		{
			ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
		}
		else
		{
			String url = "";
			Class<?> className = null;
			switch(reqType)
			{
				// Type 4 is the only mapped request: it posts to the login URL constant and names
				// CommonJsonResponse as the type to parse into.
				case 4:
					url = ApiConstants.URL_USER_LOGIN;
					className = CommonJsonResponse.class;
					break;
			}
			UpdateListener listener = new UpdateListener(mActivity, this, reqType, className)
			{
				
			};
			// The request is queued on the application's shared Volley manager with its URL as the
			// tag.
			VolleyStringRequest request = VolleyStringRequest.doPost(url, listener, getParams(reqType));
			((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(request, url);
		}
	}
	
	@Override
	public void updateView(Object responseObject, boolean isSuccess, int reqType)
	{
		try
		{
			// Any failed request shows the same generic error toast, whatever its type.
			if(!isSuccess)
			{
				ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
			}
			else
			{
				switch(reqType)
				{
					case 4:
						CommonJsonResponse responseModel = (CommonJsonResponse) responseObject;
						// Only status 1 acts; other statuses are ignored without feedback.
						if(responseModel.getStatus() == 1)
						{
							// The email, session token, user id and name are wiped first, then
							// SignInActivity starts and this activity finishes, so back does not
							// return to it.
							BellaVelPrefrefrence.getInstance(mActivity).setEmailId(null);
							BellaVelPrefrefrence.getInstance(mActivity).setSessionToken(null);
							BellaVelPrefrefrence.getInstance(mActivity).setUserId(null);
							BellaVelPrefrefrence.getInstance(mActivity).setUserName(null);
							Intent intent = new Intent(getActivity(), SignInActivity.class);
							startActivity(intent);
							getActivity().finish();
						}
						break;
				}
			}
		}
		catch(Exception ex)
		{
			// Exceptions, such as a failed cast of the response, are printed and reported to
			// Crashlytics and never rethrown.
			ex.printStackTrace();
			/**
			 * Log exceptions
			 */
			Crashlytics.logException(ex);
		}
	}
	
	private HashMap<String, String> getParams(final int reqType)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		switch(reqType)
		{
			case 4:
				// The device id is read from the host cast to DashboardActivity, so this cast
				// throws under any other host.
				params.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
				params.put("option", "logout");
				params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
				params.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
				break;
		}
		// Request types other than 4 get an empty map.
		return params;
	}
	
	@Override
	public void setHeader()
	{
		((OnboardingActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.ONLY_FORWARD, getString(R.string.welcome_to_bellavel));
	}
}
