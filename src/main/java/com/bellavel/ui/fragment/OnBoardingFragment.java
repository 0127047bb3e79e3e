/*
 * Shows the welcome screen of onboarding inside OnboardingActivity. It hides the header line.
 * Close finishes the activity, and Next moves on to AboutMeFragment through the host's
 * replaceFragment. It also holds a logout request (type 4). On status 1 that request clears the
 * stored email, session token, user id and user name, then opens sign-in and finishes the
 * activity.
 */
package com.bellavel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.OnboardingActivity;
import com.bellavel.ui.activity.SignInActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;

public class OnBoardingFragment extends BaseFragment {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_onboarding, null);
        ((OnboardingActivity) getActivity()).setHeaderLineVisibility(false);

        // Both buttons route to this fragment's onClick, which tells them apart by id.
        mView.findViewById(R.id.imgCloseBtn).setOnClickListener(this);
        mView.findViewById(R.id.btnNext).setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgCloseBtn: {

                // Closing ends the whole host activity, not just this screen.
                getActivity().finish();
                break;
            }

            // Moves on by asking the host to replace this screen with AboutMeFragment.
            case R.id.btnNext: {

                ((OnboardingActivity) getActivity()).replaceFragment(null, new AboutMeFragment(), null, true);
                break;
            }

            default:
                super.onClick(view);
                break;
        }
    }


    /**
     * When offline it shows a toast and returns before any dialog or request.
     */
    private void hitApiRequest(int reqType) {
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
            return;
        }

        String url = "";
        Class className = null;

        switch (reqType) {

            // Type 4 posts to the login URL, and getParams adds "option" set to "logout".
            case 4:
                url = ApiConstants.URL_USER_LOGIN;
                className = CommonJsonResponse.class;
                break;
        }

        ((DashboardActivity) getActivity()).showProgressDialog();
        VolleyStringRequest request = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, reqType, className) {
        }, getParams(reqType));
        ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(request, url);
    }

    @Override
    public void updateView(Object responseObject, boolean isSuccess, int reqType) {
        try {
            ((DashboardActivity) getActivity()).removeProgressDialog();
            if (!isSuccess) {
                ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
            } else {
                switch (reqType) {
                    case 4:
                        CommonJsonResponse responseModel = (CommonJsonResponse) responseObject;
                        // On status 1 the four stored values are cleared before sign-in opens, and
                        // finishing the activity keeps back from returning here.
                        if (responseModel.getStatus() == 1) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Sends the device id, session token and user id with the logout option; any other reqType
     * gives an empty map.
     */
    private HashMap<String, String> getParams(int reqType) {
        HashMap<String, String> data = new HashMap<>();
        switch (reqType) {
            case 4:
                data.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
                data.put("option", "logout");
                data.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
                data.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
                break;

        }
        return data;
    }

    /**
     * The header is in forward-only mode, titled with the welcome string.
     */
    @Override
    public void setHeader() {
        ((OnboardingActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.ONLY_FORWARD, getString(R.string.welcome_to_bellavel));
    }
}
