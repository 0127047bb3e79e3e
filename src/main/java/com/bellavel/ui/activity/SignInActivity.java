/*
 * Signs a user in with an e-mail address and a password. onClick checks the fields, hitApiRequest
 * posts them to the login address, and updateView stores the returned session in the preferences.
 * A successful login and a successful sign-up on the other screen both end in onSignedIn, which
 * then closes this screen. The progress dialog shown before the request goes out is removed first
 * thing in updateView, whatever the result turns out to be.
 */
package com.bellavel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.model.SignUpResponseModel;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;

/**
 * E-mail sign-in. With the extra "GetResult" it returns RESULT_OK to its caller, otherwise it
 * opens the dashboard. It also leads to password recovery and to sign-up.
 */
public class SignInActivity extends BaseActivity {

	/**
	 * REQ_LOGIN tags the network request so that updateView knows which reply arrived; REQ_SIGN_UP
	 * is the request code used for the sign-up screen's result.
	 */
	private static final int REQ_LOGIN = 1;
	private static final int REQ_SIGN_UP = 9;

	private EditText edtEmail, edtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);

		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		findViewById(R.id.btnSignIn).setOnClickListener(this);
		findViewById(R.id.txvForgotPassword).setOnClickListener(this);
		findViewById(R.id.txvSignUp).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSignIn:
			BaseApplication.trackEvent("Sign-in", "SignIn");
			// The checks run in order and stop at the first failure, so only one field shows an
			// error; an e-mail of only spaces trims to empty and gets the blank message.
			if (StringUtils.isNullOrEmpty(edtEmail.getText().toString().trim())) {
				edtEmail.setError(getString(R.string.email_cant_be_blank));
			} else if (!StringUtils.isValidEmail(edtEmail.getText().toString().trim(), false)) {
				edtEmail.setError(getString(R.string.email_not_valid));
			} else if (StringUtils.isNullOrEmpty(edtPassword.getText().toString())) {
				edtPassword.setError(getString(R.string.please_fill_all_feilds));
			} else {
				hitApiRequest(REQ_LOGIN);
			}
			break;

		case R.id.txvForgotPassword:
			BaseApplication.trackEvent("Sign-in", "ForgotPassword");
			startActivity(new Intent(this, ForgotPasswordActivity.class));
			break;

		case R.id.txvSignUp:
			BaseApplication.trackEvent("Sign-in", "Sign-Up");
			// MainActivity finishes with RESULT_OK once a session is stored.
			startActivityForResult(new Intent(this, MainActivity.class), REQ_SIGN_UP);
			break;

		default:
			break;
		}
	}

	private void hitApiRequest(int reqType) {
		// With no network the request is skipped before the progress dialog appears, so no dialog
		// is left open.
		if (!ConnectivityUtils.isNetworkEnabled(this)) {
			ToastUtils.showToast(this, getString(R.string.device_is_out_of_network_coverage));
			return;
		}
		String url = ApiConstants.URL_USER_LOGIN;
		showProgressDialog();
		// UpdateListener parses the reply into SignUpResponseModel and calls updateView with the
		// same reqType.
		VolleyStringRequest lRequest = VolleyStringRequest.doPost(url,
				new UpdateListener(this, this, reqType, SignUpResponseModel.class), getParams(reqType));
		((BaseApplication) getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(lRequest, url);
	}

	@Override
	public void updateView(Object responseModel, boolean isSuccess, int reqType) {
		try {
			removeProgressDialog();
			// A failed request shows a generic error, while a reply whose status is anything other
			// than 1 shows the server's own message instead.
			if (!isSuccess) {
				ToastUtils.showToast(this, getString(R.string.some_error_occured));
			} else if (reqType == REQ_LOGIN) {
				SignUpResponseModel mLoginResponseModel = (SignUpResponseModel) responseModel;
				if (mLoginResponseModel.getStatus() == 1) {
					// All session values are written before startChatService and onSignedIn, so
					// they are already in the preferences by the time either one runs.
					BellaVelPrefrefrence.getInstance(this).setEmailId(mLoginResponseModel.getEmail());
					BellaVelPrefrefrence.getInstance(this).setSessionToken(mLoginResponseModel.getSessionToken());
					BellaVelPrefrefrence.getInstance(this).setServerUrl(mLoginResponseModel.getServerUrl());
					BellaVelPrefrefrence.getInstance(this).setUserId(mLoginResponseModel.getUserId());
					BellaVelPrefrefrence.getInstance(this).setLoginKey(mLoginResponseModel.getLoginKey());
					BellaVelPrefrefrence.getInstance(this).setUserName(mLoginResponseModel.getUsername());
					BellaVelPrefrefrence.getInstance(this).setProfilePic(mLoginResponseModel.getProfileImage());
					BellaVelPrefrefrence.getInstance(this).setChatUserName(mLoginResponseModel.getChatUserName());
					BellaVelPrefrefrence.getInstance(this).setChatPassword(mLoginResponseModel.getLoginKey());
					// An existing account, so no onboarding prompt (as the Facebook login does).
					BellaVelPrefrefrence.getInstance(this).setShowBoarding(false);
					BellaVelPrefrefrence.getInstance(this).setUserType("user");
					startChatService();
					onSignedIn();
				} else {
					ToastUtils.showToast(this, mLoginResponseModel.getMessage());
				}
			}
		} catch (Exception e) {
			// Any exception raised while handling the reply is logged and swallowed, which leaves
			// the user on this screen.
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a sign-up that ends with RESULT_OK counts; backing out of it leaves the user here
		// to sign in.
		if (requestCode == REQ_SIGN_UP && resultCode == RESULT_OK) {
			onSignedIn();
		}
	}

	/**
	 * Returns to the caller that asked for a result, otherwise opens the dashboard.
	 */
	private void onSignedIn() {
		// Without the extra, the default of false means the dashboard is opened.
		if (getIntent().getBooleanExtra("GetResult", false)) {
			setResult(RESULT_OK);
		} else {
			startActivity(new Intent(this, DashboardActivity.class));
		}
		// Finishing in both cases takes the sign-in screen off the back stack.
		finish();
	}

	private HashMap<String, String> getParams(int reqType) {
		// Builds the login form: the trimmed e-mail, the password exactly as typed, the device id,
		// and a fixed device type.
		HashMap<String, String> lMap = new HashMap<String, String>();
		lMap.put("option", "login");
		lMap.put("email", edtEmail.getText().toString().trim());
		lMap.put("password", edtPassword.getText().toString());
		lMap.put("deviceId", getDeviceId_2());
		lMap.put("deviceType", "2");
		return lMap;
	}
}
