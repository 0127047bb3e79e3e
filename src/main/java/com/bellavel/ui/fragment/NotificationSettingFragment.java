/*
 * Lets the user switch three kinds of notification on or off and sends the choice to the server.
 * On creation the stored settings JSON is read from preferences and drives the three toggles.
 * After that, each toggle change copies all three states into userSettings and saves it back as
 * JSON. The settings go to the server as request 17 when imgLeft is tapped and again whenever the
 * fragment detaches. A successful answer pops the back stack only while the fragment is still
 * added.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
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
import com.bellavel.model.Settings;
import com.bellavel.model.UserSettingResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;

public class NotificationSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    private View mView;
    /**
     * The toggles map to MESSAGE_NOTIF, MATCH_NOTIF and CLUB_NOTIF in that order.
     */
    private ToggleButton toggleMessage, toggleNexten, toggleSpecials;
    /**
     * In-memory copy of the stored settings; every toggle change edits it, and getParams sends it
     * as JSON in request 17.
     */
    private UserSettingResponse userSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_notification, null);
        toggleMessage = (ToggleButton) mView.findViewById(R.id.toggleMessage);
        toggleNexten = (ToggleButton) mView.findViewById(R.id.toggleNexten);
        toggleSpecials = (ToggleButton) mView.findViewById(R.id.toggleSpecials);

        // The stored state is set before the listeners are attached, so setting one toggle does not
        // copy the others, still unset, into the settings that the next toggles read.
        updateToggleButtons();
        toggleMessage.setOnCheckedChangeListener(this);
        toggleNexten.setOnCheckedChangeListener(this);
        toggleSpecials.setOnCheckedChangeListener(this);

        return mView;
    }

    private void updateToggleButtons() {
        // Gson gives null for missing JSON, and the toggles then keep their layout defaults.
        userSettings = new Gson().fromJson(BellaVelPrefrefrence.getInstance(getActivity()).getNotificationSetting(), UserSettingResponse.class);
        if (userSettings != null) {
            Settings settings = userSettings.getSettings();

            if (settings != null) {
                // A stored 1 means checked; any other value leaves the toggle unchecked.
                toggleMessage.setChecked(settings.getMESSAGE_NOTIF() == 1 ? true : false);
                toggleNexten.setChecked(settings.getMATCH_NOTIF() == 1 ? true : false);
                toggleSpecials.setChecked(settings.getCLUB_NOTIF() == 1 ? true : false);
            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Sends the current settings; super.onClick then runs for every id, imgLeft included.
            case R.id.imgLeft:
                hitApiRequest(17);
                break;

        }
        super.onClick(view);
    }

    private void hitApiRequest(int reqType) {

        // When offline no request is sent, and the settings stay only in preferences.
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
            return;
        }

        String url = "";
        Class className = null;

        switch (reqType) {
            case 17:
                url = ApiConstants.URL_USERS;
                className = CommonJsonResponse.class;
                break;
        }

        // No progress dialog is shown for this request, so updateView only shows a toast on
        // failure or pops on success.
        VolleyStringRequest request = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, reqType, className) {
        }, getParams(reqType));

        ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(request, url);
    }

    @Override
    public void updateView(Object responseObject, boolean isSuccess, int reqType) {
        try {
            if (!isSuccess) {
                ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
            } else {
                switch (reqType) {
                    case 17:
                        CommonJsonResponse responseModel = (CommonJsonResponse) responseObject;
                        // Pops only while this screen is still shown: the answer to the request
                        // sent from onDetach comes after the screen is gone, and a pop then would
                        // close the settings screen below it.
                        if (responseModel.getStatus() == 1 && isAdded())
                            mActivity.getSupportFragmentManager().popBackStack();
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * The "settings" value is the JSON of userSettings at the moment the request is built.
     */
    private HashMap<String, String> getParams(int reqType) {

        HashMap<String, String> params = new HashMap<>();
        switch (reqType) {
            case 17:
                params.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
                params.put("settings", new Gson().toJson(userSettings));
                params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
                params.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
                params.put("option", "updateSettings");
                break;
        }

        return params;
    }

    @Override
    public void setHeader() {
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, getActivity().getString(R.string.notifications));
    }

    /**
     * Reads all three toggles whatever the one that fired, e.g. on, off, on gives 1, 0, 1, so the
     * stored JSON always holds the whole state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // With nothing stored yet, an empty response with empty Settings is created so the first
        // change has somewhere to write.
        if (userSettings == null) {
            userSettings = new UserSettingResponse();
            Settings settings = new Settings();
            userSettings.setSettings(settings);
        }

        Settings settings = userSettings.getSettings();
        if (settings != null) {
            settings.setMESSAGE_NOTIF(toggleMessage.isChecked() ? 1 : 0);
            settings.setMATCH_NOTIF(toggleNexten.isChecked() ? 1 : 0);
            settings.setCLUB_NOTIF(toggleSpecials.isChecked() ? 1 : 0);
        }

        // Saved on every change, so the choice stays in preferences even when the request is never
        // sent.
        BellaVelPrefrefrence.getInstance(getActivity()).setNotificationSetting(new Gson().toJson(userSettings));

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs each time the fragment leaves its activity, so the settings are sent even without a
        // tap on imgLeft.
        hitApiRequest(17);
    }
}
