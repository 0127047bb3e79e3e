/*
 * Shows a summary of the club passed in the bundle_all_data argument. Once the view exists, it
 * posts a detailView request of type 32. updateView stores the ClubDetailViewResponse and, when
 * the status is 1, fills in the name and icon from the first club entry and reveals the itemSearch
 * row. Tapping that row copies that entry's fields into a new AllData and opens
 * ClubDetailFragement with it. mAllData supplies the club id for requests and the city for the
 * header, and responseModel is shared between updateView and onClick.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.bellavel.model.AllData;
import com.bellavel.model.ClubDetailViewResponse;
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;

public class CityFragement extends BaseFragment {
    /**
     * The club handed in through the arguments; getParams and both header paths dereference it, so
     * the bundle must carry bundle_all_data.
     */
    private AllData mAllData;
    private View mView;
    /**
     * Set by updateView for type 32 and read by onClick. onClick only runs after a status-1
     * response is stored, because the itemSearch listener is attached at that point.
     */
    private ClubDetailViewResponse responseModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAllData = (AllData) bundle.getParcelable("bundle_all_data");
        }
        // The view is kept in a field so updateView can look up its children once the response
        // arrives.
        mView = inflater.inflate(R.layout.fragment_city, null);
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs when the fragment is shown again after being hidden, and restores the same city
        // title that setHeader uses.
        if (!hidden) {
            ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, mAllData.getCity());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request fires every time a view is created, so a recreated view reloads the club
        // details.
        hitApiRequest(32);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemSearch:
                Bundle bundle = new Bundle();
                AllData allData = new AllData();
                // Only the first club-detail entry is used, which is the same entry updateView
                // displayed. A fresh AllData is filled from the response rather than passing
                // mAllData on.
                allData.setId(responseModel.getClubDetails().get(0).getId());
                allData.setClubName(responseModel.getClubDetails().get(0).getClubName());
                allData.setDistance(responseModel.getClubDetails().get(0).getDistance());
                allData.setShort_desc(responseModel.getClubDetails().get(0).getShort_desc());
                allData.setGenres(responseModel.getClubDetails().get(0).getGenres());
                allData.setClubFbCover(responseModel.getClubDetails().get(0).getClubFbCover());
                allData.setLatitude(responseModel.getClubDetails().get(0).getLatitude());
                allData.setLogitude(responseModel.getClubDetails().get(0).getLogitude());
                bundle.putParcelable("bundle_all_data", allData);
                ((DashboardActivity) getActivity()).replaceFragment(SearchFragment.class.getSimpleName(), new ClubDetailFragement(), bundle, true);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void hitApiRequest(int reqType) {
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
            return;
        }
        String BASE_UTL = "";
        Class className = null;
        switch (reqType) {
            // Both types use the club endpoint: 32 expects a ClubDetailViewResponse, and 42 a
            // CommonJsonResponse. This class only issues 32, from onViewCreated.
            case 32:
                BASE_UTL = ApiConstants.URL_CLUB;
                className = ClubDetailViewResponse.class;
                break;
            case 42:
                BASE_UTL = ApiConstants.URL_CLUB;
                className = CommonJsonResponse.class;
                break;
        }
        ((DashboardActivity) getActivity()).showProgressDialog();
        VolleyStringRequest volleyStringRequest = VolleyStringRequest.doPost(BASE_UTL, new UpdateListener(mActivity, this, reqType, className) {}, getParams(reqType));
        ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(volleyStringRequest, BASE_UTL);
        return;
    }

    @Override
    public void updateView(Object responseObject, boolean isSuccess, int reqType) {
        try {
            ((DashboardActivity) getActivity()).removeProgressDialog();
            // On failure a generic toast is shown and itemSearch is not made visible or clickable.
            if (!isSuccess) {
                ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
            } else {
                switch (reqType) {
                    case 32:
                        responseModel = (ClubDetailViewResponse) responseObject;
                        // Only status 1 updates the screen; any other status leaves the view
                        // unchanged and shows no message.
                        if (responseModel.getStatus() == 1) {
                            ((TextView) mView.findViewById(R.id.txtName)).setText(responseModel.getClubDetails().get(0).getClubName());
                            ((ImageView) mView.findViewById(R.id.imgType)).setImageResource(R.drawable.club_icon);
                            mView.findViewById(R.id.itemSearch).setVisibility(View.VISIBLE);
                            mView.findViewById(R.id.itemSearch).setOnClickListener(this);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Every request carries the device id, session token, user id and the club id from mAllData.
     * The option field is added only for type 32, so a type 42 request would go out without one.
     */
    private HashMap<String, String> getParams(int reqType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
        map.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
        map.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
        map.put("clubId",mAllData.getId());
        if(reqType==32){
            map.put("option", "detailView");
        }
        return map;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setHeader() {
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, mAllData.getCity());
    }
}
