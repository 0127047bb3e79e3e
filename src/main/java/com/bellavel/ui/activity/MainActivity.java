/*
 * Runs the entry screen, which signs a user in with a Facebook login button or opens the email
 * sign-up and sign-in screens. A successful Facebook login stores the token and user id. A Graph
 * request then fetches id, name, email and gender into mGraphObject and preferences, and queues a
 * social login POST (type 25) one second later. updateView handles every server reply. A matched
 * social login stores the account and requests user settings (16); otherwise a sign-up (1) is sent
 * when Facebook gave an email, or the email sign-up screen opens prefilled. getParams reads
 * mSocialMediaId, mGraphObject and preferences, so these must be set before a request is built.
 */
package com.bellavel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.model.FacebookResponse;
import com.bellavel.model.SignUpResponseModel;
import com.bellavel.model.UserSettingResponse;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private LoginButton signupButtonFb;
	/**
	 * Receives the login results that onActivityResult forwards and passes them to the callback
	 * registered on the login button.
	 */
	private CallbackManager callbackManager;
	/**
	 * Facebook user id from the last successful login, sent as socialMediaId in the login and
	 * sign-up bodies; it is null until a login succeeds.
	 */
	private String mSocialMediaId;
	/**
	 * Graph profile of the logged-in user, read by updateView and getParams for email, name, id
	 * and gender, so it must be set before a type 25 or type 1 reply is handled.
	 */
	private JSONObject mGraphObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		callbackManager = CallbackManager.Factory.create();
		signupButtonFb = (LoginButton) findViewById(R.id.signup_button_fb);
		signupButtonFb
				.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						// Success, cancel and error all log this same event, so it counts attempts
						// rather than successes.
						BaseApplication.trackEvent("Initial", "Sign-Up with Facebook");

						String token = loginResult.getAccessToken().getToken();
						String nId = loginResult.getAccessToken().getUserId();
						mSocialMediaId = nId;
						// The Facebook token and id are stored as the session token and user id
						// until a matched server login in updateView overwrites them with the
						// server's values.
						BellaVelPrefrefrence.getInstance(MainActivity.this).setSessionToken(token);
						BellaVelPrefrefrence.getInstance(MainActivity.this).setUserId(nId);
						// The profile is requested only after mSocialMediaId is set, because the
						// later login body reads it.
						getUserFbData();
					}

					@Override
					public void onCancel() {
						BaseApplication.trackEvent("Initial", "Sign-Up with Facebook");
						Toast.makeText(MainActivity.this, "Unable to Sign In by Facebook", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onError(FacebookException exception) {
						BaseApplication.trackEvent("Initial", "Sign-Up with Facebook");
						Toast.makeText(MainActivity.this, "Unable to Sign In by Facebook", Toast.LENGTH_LONG).show();
					}
				});

		findViewById(R.id.txt_signup).setOnClickListener(MainActivity.this);
		findViewById(R.id.txt_signin).setOnClickListener(MainActivity.this);
	}

	public void getUserFbData() {

		GraphRequest request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {

						try {
							// The dialog stays up across the delayed login request and is removed
							// when a reply or the offline check ends the flow.
							showProgressDialog();
							mGraphObject = object;
							// optString gives an empty string when email is missing, so the stored
							// email may be empty.
							String email = object.optString("email").toString();
							String name = object.optString("name").toString();
							BellaVelPrefrefrence.getInstance(MainActivity.this).setEmailId(email);
							BellaVelPrefrefrence.getInstance(MainActivity.this).setUserName(name);
							BellaVelPrefrefrence.getInstance(MainActivity.this).setUserType("user");
							// getParams reads this device token back for the settings request
							// body.
							BellaVelPrefrefrence.getInstance(MainActivity.this).setDeviceToken(getDeviceId_2());
							startChatService();
							// Posts the login request to the current thread's looper with a one
							// second delay.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// social login request
									hitApiRequest(25);
								}
							}, 1000);

						} catch (Exception ex) {
							// If the response has no JSON object, object is null and the exception
							// lands here. No login request is sent, so the progress dialog shown
							// just above is removed and the failure is shown.
							ex.printStackTrace();
							removeProgressDialog();
							Toast.makeText(MainActivity.this, "Unable to Sign In by Facebook", Toast.LENGTH_LONG).show();
						}
					}
				});
		Bundle parameters = new Bundle();
		// Email and gender can be absent from the reply; updateView checks for email before
		// choosing between sign-up and the email screen.
		parameters.putString("fields", "id,name,email,gender");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Builds and queues one POST, and its reply reaches updateView with the same nReqType through
	 * the UpdateListener.
	 */
	private void hitApiRequest(int nReqType) {

		// to check whether internet is available or not
		if (!ConnectivityUtils.isNetworkEnabled(this)) {
			ToastUtils.showToast(this,
					getString(R.string.device_is_out_of_network_coverage));
			// Ends the flow that getUserFbData started when the device has no network.
			removeProgressDialog();
			return;
		}

		String strUrl = "";

		UpdateListener updateListener;
		// Class the reply is parsed into; an unknown type leaves it null and the URL empty.
		Class classname = null;

		// 1: sign-up, 16: user settings, 25: social login
		switch (nReqType) {
			case 1:
				classname = SignUpResponseModel.class;
				strUrl = ApiConstants.URL_SIGN_UP;
				break;

			case 25:
				showProgressDialog();
				classname = FacebookResponse.class;
				strUrl = ApiConstants.URL_USER_LOGIN;
				break;

			case 16:
				classname = UserSettingResponse.class;
				strUrl = ApiConstants.URL_USERS;
				break;

			default:
				break;

		}

		updateListener = new UpdateListener(this, this, nReqType, classname) {
		};

		VolleyStringRequest mVolleyRequestObj = VolleyStringRequest.doPost(
				strUrl, updateListener, getParams(nReqType));
		((BaseApplication) getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(mVolleyRequestObj, strUrl);
	}

	/**
	 * Called with each reply and its request type. A failed request of any type logs out of
	 * Facebook, removes the dialog and shows a generic error.
	 */
	@Override
	public void updateView(Object response, boolean isSuccess,
	                       int nReqType) {

		try {
			if (!isSuccess) {
				removeProgressDialog();
				LoginManager.getInstance().logOut();
				ToastUtils.showToast(this,
						getString(R.string.some_error_occured));
				return;

			}

			switch (nReqType) {

				case 1:
					SignUpResponseModel mSignupResponseModel = (SignUpResponseModel) response;
					// Facebook is logged out whatever the status; only status 1 stores the new
					// account.
					LoginManager.getInstance().logOut();

					// On status 1 the server account is saved and the login key doubles as the
					// chat password. Onboarding is flagged to show, while the social login path
					// below clears that flag.
					if (mSignupResponseModel.getStatus() == 1) {

						BellaVelPrefrefrence.getInstance(this).setEmailId(mSignupResponseModel.getEmail());
						BellaVelPrefrefrence.getInstance(this).setSessionToken(mSignupResponseModel.getSessionToken());
						BellaVelPrefrefrence.getInstance(this).setServerUrl(mSignupResponseModel.getServerUrl());
						BellaVelPrefrefrence.getInstance(this).setUserId(mSignupResponseModel.getUserId());
						BellaVelPrefrefrence.getInstance(this).setLoginKey(mSignupResponseModel.getLoginKey());
						BellaVelPrefrefrence.getInstance(this).setUserName(mSignupResponseModel.getUsername());
						BellaVelPrefrefrence.getInstance(this).setProfilePic(mSignupResponseModel.getProfileImage());
						BellaVelPrefrefrence.getInstance(this).setChatUserName(mSignupResponseModel.getChatUserName());
						BellaVelPrefrefrence.getInstance(this).setChatPassword(mSignupResponseModel.getLoginKey());
						BellaVelPrefrefrence.getInstance(this).setShowBoarding(true);
						BellaVelPrefrefrence.getInstance(this).setUserType("user");
						startChatService();
						LoginManager.getInstance().logOut();
						// RESULT_OK tells the caller that a user is now signed in.
						setResult(RESULT_OK);
						finish();

					} else {
						LoginManager.getInstance().logOut();
						ToastUtils.showToast(this, mSignupResponseModel.getMessage());
					}
					break;

				case 16:
					UserSettingResponse mUserSetting = (UserSettingResponse) response;
					// Only status 1 closes the screen; any other status leaves the user here with
					// no message.
					if (mUserSetting.getStatus() == 1) {
						removeProgressDialog();
						setResult(RESULT_OK);
						LoginManager.getInstance().logOut();
						finish();
					} else {
						LoginManager.getInstance().logOut();
						removeProgressDialog();
					}
					break;

				case 25:
					FacebookResponse mFacebookModel = (FacebookResponse) response;

					// getSocialLoginStatus() is compared as a string. A null value throws and goes
					// to the catch below, which ends the flow with an error toast.
					if ((mFacebookModel.getStatus() == 1) && (mFacebookModel.getSocialLoginStatus().equalsIgnoreCase("1"))) {

						BellaVelPrefrefrence.getInstance(this).setEmailId(mFacebookModel.getEmail());
						BellaVelPrefrefrence.getInstance(this).setSessionToken(mFacebookModel.getSessionToken());
						BellaVelPrefrefrence.getInstance(this).setServerUrl(mFacebookModel.getServerUrl());
						BellaVelPrefrefrence.getInstance(this).setUserId(mFacebookModel.getUserId());
						BellaVelPrefrefrence.getInstance(this).setLoginKey(mFacebookModel.getLoginKey());
						BellaVelPrefrefrence.getInstance(this).setUserName(mFacebookModel.getUserName());
						BellaVelPrefrefrence.getInstance(this).setProfilePic(mFacebookModel.getProfileImage());
						BellaVelPrefrefrence.getInstance(this).setChatUserName(mFacebookModel.getChatUserName());
						BellaVelPrefrefrence.getInstance(this).setChatPassword(mFacebookModel.getLoginKey());
						// Unlike the sign-up path, this one also stores gender and the device
						// token.
						BellaVelPrefrefrence.getInstance(this).setGender(mFacebookModel.getGender());
						BellaVelPrefrefrence.getInstance(this).setShowBoarding(false);
						BellaVelPrefrefrence.getInstance(this).setUserType("user");
						BellaVelPrefrefrence.getInstance(this).setDeviceToken(getDeviceId_2());

						startChatService();

						// The settings request, sent one second later, reads the session token and
						// user id stored just above.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// user settings request
								hitApiRequest(16);
							}
						}, 1000);

					} else {

						removeProgressDialog();
						LoginManager.getInstance().logOut();
						// With an email the account is created straight from the Graph data;
						// without one, the user has to enter it on the email sign-up screen.
						if (mGraphObject.has("email")) {
							// sign-up request
							hitApiRequest(1);

						} else {
							Bundle mBundleFacebookData = new Bundle();
							// A withheld gender is passed on as an empty string.
							mBundleFacebookData.putString("extra_name", mGraphObject.getString("name").toString());
							mBundleFacebookData.putString("extra_gender", mGraphObject.optString("gender"));
							mBundleFacebookData.putString("extra_email", "");
							mBundleFacebookData.putString("extra_facebook_id", mGraphObject.getString("id").toString());
							// The email sign-up screen is started for a result, so its RESULT_OK
							// finishes this activity too, as for the email sign-up link.
							setResult(RESULT_CANCELED);
							LoginManager.getInstance().logOut();
							Intent intent = new Intent(this, SignUpEmailActivity.class);
							intent.putExtra("bundle_facebook_detail", mBundleFacebookData);
							startActivityForResult(intent, REQUEST_LOGIN);
						}
					}
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			removeProgressDialog();
			ToastUtils.showToast(this, getString(R.string.some_error_occured));
		}
	}

	/**
	 * Builds the POST body for a request type; any other type gets an empty map.
	 */
	private HashMap<String, String> getParams(int nReqType) {

		HashMap<String, String> postBody = new HashMap<String, String>();
		if (nReqType == 25) {
			postBody.put("deviceId", getDeviceId_2());
			// The login body identifies the user only by the Facebook id and this device.
			postBody.put("option", "login");
			postBody.put("socialMediaId", mSocialMediaId);
			postBody.put("deviceType", "2");
		} else if (nReqType == 1) {
			// If email or name is missing, filling stops there and the keys already put are still
			// returned.
			try {
				postBody.put("deviceId", getDeviceId_2());
				postBody.put("deviceType", "2");
				// A new random password is generated for every sign-up request and is not kept by
				// this class.
				postBody.put("password", generatePassword());
				postBody.put("email", mGraphObject.getString("email").toString());
				postBody.put("username", mGraphObject.getString("name").toString());
				postBody.put("socialMediaId", mSocialMediaId);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else if (nReqType == 16) {
			// The settings body is built only from stored preferences, which the type 25 reply has
			// just written.
			postBody.put("sessionToken", BellaVelPrefrefrence.getInstance(this).getSessionToken());
			postBody.put("deviceId", BellaVelPrefrefrence.getInstance(this).getDeviceToken());
			postBody.put("userId", BellaVelPrefrefrence.getInstance(this).getUserId());
			postBody.put("option", "getUserSettings");
		}


		return postBody;
	}

	/**
	 * 130 random bits printed in base 32 give at most 26 characters, since each digit holds 5
	 * bits; a value of 32, for example, prints as "10".
	 */
	private static String generatePassword() {
		return new BigInteger(130, new SecureRandom()).toString(32);
	}

	@Override
	public void onClick(View view) {

		// The two text links reach this method because onCreate registers the activity as their
		// click listener.
		switch (view.getId()) {
			case R.id.txt_signup:
				BaseApplication.trackEvent("Initial", "Sign-Up");
				Intent signUp = new Intent(this, SignUpEmailActivity.class);
				// Both sign-up and sign-in use request code REQUEST_LOGIN, and onActivityResult passes
				// their RESULT_OK straight on to the caller.
				startActivityForResult(signUp, REQUEST_LOGIN);
				break;

			case R.id.txt_signin:

				BaseApplication.trackEvent("Initial", "Sign-in");

				Bundle req = new Bundle();
				req.putBoolean("GetResult", true);
				Intent gotoSignin = new Intent(this, SignInActivity.class);
				gotoSignin.putExtras(req);
				startActivityForResult(gotoSignin, REQUEST_LOGIN);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Anything other than REQUEST_LOGIN with RESULT_OK goes to the Facebook callback manager,
		// which delivers the login result to the button callback.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			// A child screen's success means the user is signed in, so the result is passed up and
			// this screen closes.
			setResult(RESULT_OK);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}

	}
}
