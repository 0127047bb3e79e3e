/*
 * Shows a web page whose address comes from the fragment arguments and reports an ad click to the
 * server as the page starts loading. onCreateView reads the url and ad id, then onViewCreated
 * loads the page and calls hitApiRequest with type 58. That request takes its body from getParams
 * and is posted through the application's Volley queue. updateView handles the reply for that
 * type: it closes the progress dialog and shows a toast on failure.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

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
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;

/**
 * {@link WebViewFragment} use for load url on webview
 */
public class WebViewFragment extends BaseFragment {
    private View mView;
    /**
     * Both are read in onCreateView, so they are set before onViewCreated uses them; addId is sent
     * as adsId with the click report.
     */
    private String targetUrl, addId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_webview, null);
        Bundle bundle = getArguments();
        targetUrl = bundle.getString("extra_url");
        addId = bundle.getString("extra_add_id");
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mView is the layout inflated in onCreateView, the same view passed in here.
        WebView webView = (WebView) mView.findViewById(R.id.webview);
        webView.loadUrl(targetUrl);
        // report the ad click
        hitApiRequest(58);
    }

    /**
     * The header text comes from the same arguments bundle as the url.
     */
    @Override
    public void setHeader() {
        // The header belongs to the dashboard; another host keeps its own.
        if (getActivity() instanceof DashboardActivity)
            ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.MENU_ONLY, getArguments().getString("extra_header_text"));
    }

    /**
     * This method sends the api request to server
     */
    private void hitApiRequest(int reqType) {
        // Skips the report when the fragment is detached, being removed or hidden, so no dialog or
        // request starts for a screen that is not shown.
        if (getActivity() == null || isRemoving() || isHidden()) {
            return;
        }
        // When offline, only a toast is shown, and no request is queued and no dialog opens.
        if (!ConnectivityUtils.isNetworkEnabled(mActivity)) {
            ToastUtils.showToast(mActivity, getString(R.string.device_is_out_of_network_coverage));
        } else {
            // For any type other than 58 the url stays empty and className stays null.
            String url = "";
            Class className = null;
            switch (reqType) {

                case 58:
                    url = ApiConstants.URL_CLUB;
                    className = CommonJsonResponse.class;
                    break;
            }
            // The dialog opened here is closed at the start of updateView.
            mActivity.showProgressDialog();
            VolleyStringRequest volleyStringRequest = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, reqType, className) {}, getParams(reqType));
            ((BaseApplication) mActivity.getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(volleyStringRequest, url);
        }
    }

    /**
     * This method returns the entity params which needs to be sent to server.
     *
     * @return : Returns params hash map
     */
    private HashMap<String, String> getParams(int reqType) {
        // Every request carries the device id, session token and user id. The last two come from
        // stored preferences and are null if never saved.
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", mActivity.getDeviceId_2());
        params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
        params.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());

        switch (reqType) {

            case 58:
                // Type 58 adds the click option and the ad id taken from the arguments.
                params.put("option", "clickOnAds");
                params.put("adsId", addId);

                break;
        }
        return params;
    }


    /**
     * This method is used to update the view after api hitted and response recieved
     *
     * @param responseObject
     */
    @Override
    public void updateView(Object responseObject, boolean isSuccess, int reqType) {
        try {
            // Closed before the outcome is checked, so a failed reply also clears the dialog.
            mActivity.removeProgressDialog();
            if (!isSuccess) {
                ToastUtils.showToast(mActivity, getString(R.string.some_error_occured));
            } else {
                switch (reqType) {

                    case 58:
                        CommonJsonResponse clickResponse = (CommonJsonResponse) responseObject;

                        break;

                    default:
                        // Other request types go to the base fragment's handling.
                        super.updateView(responseObject, isSuccess, reqType);
                        break;

                }
            }
        } catch (Exception ex) {
            // Any exception, including a failed cast, is printed and sent to Crashlytics instead
            // of being thrown.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }
}
