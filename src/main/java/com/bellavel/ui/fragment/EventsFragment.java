/*
 * Shows a club's upcoming events in a list. The club id comes from the fragment arguments, and
 * once the view exists a single POST asks the club endpoint for upcoming events. The reply comes
 * back through updateView, which hides the progress dialog opened before the request and hands the
 * event rows to the adapter. The host activity must be a DashboardActivity, because the header,
 * the progress dialog and the reply handling all cast to it.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.model.ClubEvents;
import com.bellavel.model.GetUpcomingEventResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.adapter.ClubEventAdapter;

import java.util.HashMap;

public class EventsFragment extends BaseFragment {
    ListView listview;
    ClubEventAdapter clubEventAdapter;
    private View mView;
    /**
     * Null when the fragment has no arguments; it is then still sent as the clubId parameter.
     */
    private String clubId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            clubId = bundle.getString("extra_club_id");
        }
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        mView = inflater.inflate(R.layout.fragment_events, null);
        listview = (ListView) mView.findViewById(R.id.listview);
        clubEventAdapter = new ClubEventAdapter(getActivity());
        // The adapter starts empty and is filled only when the events reply arrives.
        listview.setAdapter(clubEventAdapter);
        ((DashboardActivity)getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITH_SEARCH,getActivity().getString(R.string.events));
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the request here rather than in onCreateView, so the adapter that the reply fills
        // already exists.
        hitApiRequest(33);
    }

    private void hitApiRequest(int reqType) {
        // When offline, only a toast is shown: no progress dialog opens, no request is queued and
        // nothing reloads the list later.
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
            // UpdateListener gets the reply class, and updateView receives the parsed object with
            // the same reqType, which picks the branch there.
            VolleyStringRequest stringRequest = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, reqType, className) {
            }, getParams(reqType));
            ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(stringRequest, url);
        }
    }

    /**
     * Adds the club id, and for request 33 the upcoming-events option, to the base parameters.
     */
    private HashMap<String, String> getParams(int reqType) {
        HashMap<String, String> param = getBaseParams();
        param.put("clubId", clubId);
        if(reqType == 33){
            param.put("option","getUpcomingEvents");
        }
        return param;
    }

    @Override
    public void updateView(Object responseModel, boolean isSuccess, int reqType) {
        try {
            ((DashboardActivity) getActivity()).removeProgressDialog();

            // A failed reply shows a generic error and leaves the list as it was.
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
            // Any exception, such as a reply of another class failing the cast, is only printed;
            // the dialog has already been removed by then.
            ex.printStackTrace();
        }
    }

    private void setClubEventAdapter(ClubEvents clubEvents) {
        // Replaces the adapter's rows with the reply's list; notifyDataSetChanged redraws the
        // ListView.
        clubEventAdapter.setListData(clubEvents.getAllData());
        clubEventAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty because onCreateView sets the header instead.
     */
    @Override
    public void setHeader() {

    }
}
