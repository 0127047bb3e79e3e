/*
 * Lets a signed-in user change their password from the dashboard screen. A click on the change
 * button checks the three fields in a fixed order, and only when all of them pass does it post a
 * change-password request built by getParams. The progress dialog shown before sending is removed
 * in updateView, which shows a confirmation dialog when the server answers with status 1. Every
 * network and dialog step casts the host activity to DashboardActivity, so the fragment only works
 * inside that activity.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;

public class ChangePasswordFragment extends BaseFragment{
    /**
     * The three password inputs are bound in onCreateView, read during validation, and read again
     * when getParams builds the request body.
     */
    private EditText edtNewPassword,edtOldPassword,edtConfirmPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_change_password, null);
        edtNewPassword = (EditText) view.findViewById(R.id.edtNewPassword);
        edtOldPassword = (EditText) view.findViewById(R.id.edtOldPassword);
        edtConfirmPassword = (EditText) view.findViewById(R.id.edtConfirmPassword);
        // Only the change button is wired to this fragment's onClick; any other id that reaches
        // onClick is passed to BaseFragment's handler.
        view.findViewById(R.id.txtChangePassword).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtChangePassword:
                // Checks stop at the first failure, so each click marks at most one field: new,
                // then old, then confirm, then the match test. For example, new "abc", old empty
                // and confirm "abc" flags only the old field, while new "abc", a filled old field
                // and confirm "abd" flags the confirm field with the mismatch message.
                if(StringUtils.isNullOrEmpty(edtNewPassword.getText().toString())){
                    edtNewPassword.setError(getString(R.string.please_fill_all_feilds));
                }else if(StringUtils.isNullOrEmpty(edtOldPassword.getText().toString())){
                    edtOldPassword.setError(getString(R.string.please_fill_all_feilds));
                }else if(StringUtils.isNullOrEmpty(edtConfirmPassword.getText().toString())){
                    edtConfirmPassword.setError(getString(R.string.please_fill_all_feilds));
                }else if(!edtNewPassword.getText().toString().equals(edtConfirmPassword.getText().toString())){
                    edtConfirmPassword.setError(getString(R.string.password_does_not_match));
                }else{
                    // The number 7 ties the request together: hitApiRequest picks the endpoint for
                    // it, and updateView switches on the same value.
                    hitApiRequest(7);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    private void hitApiRequest(int reqType) {
        // With no network a toast is shown and the method returns before the progress dialog
        // opens, so no dialog is left waiting for a response.
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
            return;
        }
        String BASE_UTL = "";
        Class className = null;
        switch (reqType) {
            // Type 7 pairs the users endpoint with CommonJsonResponse, the same type updateView
            // casts the response to.
            case 7:
                BASE_UTL = ApiConstants.URL_USERS;
                className = CommonJsonResponse.class;
                break;
        }
        ((DashboardActivity) getActivity()).showProgressDialog();
        // The listener is given this fragment, the request type and the expected response class,
        // and the POST body comes from getParams.
        VolleyStringRequest volleyStringRequest = VolleyStringRequest.doPost(BASE_UTL, new UpdateListener(mActivity, this, reqType, className) {}, getParams(reqType));
        ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(volleyStringRequest, BASE_UTL);
        return;
    }

    @Override
    public void updateView(Object responseObject, boolean isSuccess, int reqType) {
        // Any exception here, such as getActivity returning null after the fragment has detached,
        // is printed and sent to Crashlytics instead of crashing the app.
        try {
            ((DashboardActivity) getActivity()).removeProgressDialog();
            // When isSuccess is false the request did not succeed and a generic error is shown. A response
            // with a status other than 1 shows nothing at all.
            if (!isSuccess) {
                ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
            } else {
                switch (reqType) {
                    case 7:
                        CommonJsonResponse responseModel = (CommonJsonResponse) responseObject;
                        if(responseModel.getStatus() == 1){
                            ((DashboardActivity) getActivity()).showAlertDialog(getActivity(), null, getActivity().getString(R.string.password_changed_successfully_));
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
     * The confirm field is not sent, because it is only compared on the device before the request
     * is made.
     */
    private HashMap<String, String> getParams(int reqType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", ((DashboardActivity)getActivity()).getDeviceId_2());
        map.put("option", "changePassword");
        // The session token and user id come from stored preferences and identify the caller to
        // the server.
        map.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
        map.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
        map.put("newPassword", edtNewPassword.getText().toString());
        map.put("oldPassword", edtOldPassword.getText().toString());
        return map;
    }

    /**
     * Sets the back-arrow header without search, titled with the change-password string.
     */
    @Override
    public void setHeader() {
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, getActivity().getString(R.string.change_password));
    }
}
