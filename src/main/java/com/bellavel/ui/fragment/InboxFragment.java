/*
 * Shows the inbox screen with two tabs in a radio group: a notifications list and a friend list
 * for chat. When created, it posts one userInbox request. The reply comes back through
 * UpdateListener to updateView, which stores the list in mAllData and pushes it to the single
 * NotificationsFragment instance. Switching tabs swaps the child fragment. The notifications tab
 * is given mAllData again each time it is shown, so it gets whatever has loaded so far.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.constants.FragmentName;
import com.bellavel.model.InboxNotificationsModel;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.ArrayList;
import java.util.HashMap;

public class InboxFragment extends BaseFragment {

    /**
     * There is one instance per created view, reused each time the notifications tab is picked
     * again, so updateView and the tab push data to the same target.
     */
    private NotificationsFragment fragment;
    /**
     * Guards both tab branches: child fragments are swapped only when the checked tab actually
     * changes, so a repeated check event neither rebuilds the same tab nor logs a second analytics
     * event.
     */
    protected boolean isNotificationsTabSelected;
    /**
     * Null until the inbox request succeeds. It is kept while the view is rebuilt, so a new view
     * can show the data without another request.
     */
    private ArrayList<InboxNotificationsModel.AllDataInbox> mAllData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts in onCreate, before any view exists. The response can therefore
        // arrive before or after the tab views are set up. Without network no request is sent, so
        // no progress dialog is shown.
        hitApiRequest(50);
        if (ConnectivityUtils.isNetworkEnabled(mActivity))
            ((DashboardActivity) mActivity).showProgressDialog();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, null);

        // Created before the request can finish, so updateView always has a fragment to pass data
        // to. A view made again, e.g. on return through the back stack, hands it the data already
        // loaded.
        fragment = new NotificationsFragment();

        ((RadioButton) view.findViewById(R.id.rdBtnNotifications)).setChecked(true);
        // Set by hand because setChecked above runs before the listener is attached, so the
        // listener is not called for this starting state.
        isNotificationsTabSelected = true;
        BaseApplication.trackEvent("Inbox", "Notifications");
        replaceChildFragment(fragment, null);
        fragment.setPushData(mAllData);

        ((RadioGroup) view.findViewById(R.id.rdgrp)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rdBtnNotifications:
                        if (!isNotificationsTabSelected) {
                            isNotificationsTabSelected = true;
                            BaseApplication.trackEvent("Inbox", "Notifications");
                            replaceChildFragment(fragment, null);
                            fragment.setPushData(mAllData);
                        }
                        break;
                    // Any other checked id, here the chat tab, gets a new FriendListFragment each
                    // time, with extra_flow_from_inbox set to true in its arguments.
                    default:
                        if(isNotificationsTabSelected) {
                            isNotificationsTabSelected = false;
                            BaseApplication.trackEvent("Inbox", "ChatMessage");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("extra_flow_from_inbox", true);
                            replaceChildFragment(new FriendListFragment(), bundle);
                        }
                break;
                }
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((DashboardActivity) activity).setScreen(FragmentName.INBOX);
    }

    /**
     * Only type 50 sets a URL and a result class. Without network it only shows a toast, so no
     * reply and no updateView call follow. The UpdateListener is bound to this fragment, reqType
     * and className, so the parsed reply reaches updateView tagged with the same reqType.
     */
    private void hitApiRequest(int reqType) {
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
        } else {
            String strUrl = "";
            Class<?> className = null;
            switch (reqType) {
                case 50:
                    strUrl = ApiConstants.URL_USERS;
                    className = InboxNotificationsModel.class;
                    break;
            }

            ((DashboardActivity) getActivity()).showProgressDialog();

            VolleyStringRequest request = VolleyStringRequest.doPost(strUrl, new UpdateListener(mActivity, this, reqType, className) {
            }, getParams(reqType));
            BaseApplication app = (BaseApplication) (getActivity().getApplicationContext());
            app.getVolleyManagerInstance().addToRequestQueue(request, strUrl);
        }
    }

    /**
     * Type 50 sends the deviceId, option userInbox, deviceType 2, and the stored session token and
     * user id. Any other type gets an empty map.
     */
    private HashMap<String, String> getParams(int reqType) {
        HashMap<String, String> parameters = new HashMap<String, String>();

        if (reqType == 50) {
            parameters.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
            parameters.put("option", "userInbox");
            parameters.put("deviceType", "2");
            parameters.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
            parameters.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
        }

        return parameters;
    }

    /**
     * Closes the progress dialog whatever the outcome. On success it casts the reply to
     * InboxNotificationsModel. A failed reply leaves mAllData and the shown list unchanged.
     */
    @Override
    public void updateView(Object responseObject, boolean isSucess, int reqType) {
        ((DashboardActivity) mActivity).removeProgressDialog();

        if (isSucess) {
            switch (reqType) {
                case 50:
                    InboxNotificationsModel model = (InboxNotificationsModel) responseObject;
                    mAllData = model.getAllData();
                    fragment.setPushData(mAllData);
                    break;
            }
        }

    }

    /**
     * Header with a back button, no search, and the inbox string as title.
     */
    @Override
    public void setHeader() {
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, getActivity().getString(R.string.inbox));
    }

}
