/*
 * Lists a club's upcoming events and opens an event's detail when it is tapped. The club id and
 * name arrive in the arguments. After the view is created, a single POST fetches the events, and
 * updateView drops the first two entries before filling the adapter. A tapped row is passed,
 * together with the id and name, to an EventDetailFragement pushed by the DashboardActivity. The
 * events header is set again whenever this fragment is shown after being hidden.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.bellavel.model.ClubEvents;
import com.bellavel.model.GetUpcomingEventResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.adapter.ClubEventAdapter;

import java.util.HashMap;

public class EventsListFragment extends BaseFragment {
    ListView listview;
    ClubEventAdapter clubEventAdapter;
    private View mView;
    /**
     * Both come from the arguments and are passed on unchanged to the detail fragment.
     */
    private String clubId, clubName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            clubId = bundle.getString("extra_club_id");
            clubName= bundle.getString("extra_club_name");
        }
        mView = inflater.inflate(R.layout.fragment_events, null);
        listview = (ListView) mView.findViewById(R.id.listview);
        clubEventAdapter = new ClubEventAdapter(getActivity());
        listview.setAdapter(clubEventAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The adapter's rows are AllData parcelables, so the tapped item is put whole into
                // the bundle.
                bundle.putParcelable("bundle_all_data", (AllData) parent.getItemAtPosition(position));
                bundle.putString("extra_club_id", clubId);
                bundle.putString("extra_club_name", clubName);
                ((DashboardActivity) getActivity()).replaceFragment(EventsListFragment.class.getSimpleName(), new EventDetailFragement(), bundle, true);
            }
        });
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Resets the events header each time the fragment becomes visible again, for example after
        // the detail screen is closed.
        if(!hidden)
            ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITH_SEARCH, getActivity().getString(R.string.events));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the events once the list and its adapter exist.
        hitApiRequest(33);
    }

    private void hitApiRequest(int reqType) {
        // Without a network, a toast takes the place of the request and the list stays empty.
        if (!ConnectivityUtils.isNetworkEnabled(mActivity)) {
            ToastUtils.showToast(mActivity, getString(R.string.device_is_out_of_network_coverage));
        } else {
            String url = "";
            Class className = null;
            switch (reqType) {

                case 33:
                    url = ApiConstants.URL_CLUB;
                    className = GetUpcomingEventResponse.class;
                    break;
            }
            ((DashboardActivity) getActivity()).showProgressDialog();
            // POSTs to the club endpoint; the listener parses the reply as
            // GetUpcomingEventResponse and calls updateView with request type 33.
            VolleyStringRequest stringRequest = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, reqType, className) {
            }, getParams(reqType));
            ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(stringRequest, url);
        }
    }

    private HashMap<String, String> getParams(int reqType) {
        HashMap<String, String> param = getBaseParams();
        // clubId is null when the fragment had no arguments.
        param.put("clubId", clubId);
        if (reqType == 33) {
            param.put("option", "getUpcomingEvents");
        }
        return param;
    }

    @Override
    public void updateView(Object responseModel, boolean isSuccess, int reqType) {
        try {
            ((DashboardActivity) getActivity()).removeProgressDialog();

            // On failure only an error toast is shown; the progress dialog has already been
            // removed.
            if (!isSuccess)
                ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
            else {
                switch (reqType) {

                    case 33:
                        GetUpcomingEventResponse getUpcomingEventResponse = (GetUpcomingEventResponse) responseModel;
                        setClubEventAdapter(getUpcomingEventResponse.getClubEvents());
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Besides being printed, the exception is sent to Crashlytics. This includes the index
            // error from setClubEventAdapter when the reply holds fewer than two events.
            Crashlytics.logException(ex);
        }
    }

    private void setClubEventAdapter(ClubEvents clubEvents) {
        // Drops the first two events before display; for example, a reply of five events shows
        // only the last three.
        clubEvents.getAllData().remove(0);
        clubEvents.getAllData().remove(0);
        clubEventAdapter.setListData(clubEvents.getAllData());
        // Redraws the list with the remaining rows.
        clubEventAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the same back-with-search header that onHiddenChanged sets.
     */
    @Override
    public void setHeader() {
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITH_SEARCH, getActivity().getString(R.string.events));
    }
}
