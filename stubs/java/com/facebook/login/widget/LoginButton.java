// Stand-in for the Facebook SDK's LoginButton (sign-in service, not served): a click logs in the stand-in account and calls the registered callback.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import java.util.Properties;

public class LoginButton extends Button {

	private FacebookCallback<LoginResult> mCallback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0) {
			setText("Log in with Facebook");
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logIn();
			}
		});
	}

	/**
	 * callbackManager is ignored; onSuccess runs in the click, not via onActivityResult.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	private void logIn() {
		Properties account = FacebookSdk.getStandInAccount();
		AccessToken token = new AccessToken(account.getProperty("token"), account.getProperty("id"));
		AccessToken.setCurrentAccessToken(token);
		if (mCallback != null) {
			mCallback.onSuccess(new LoginResult(token));
		}
	}
}
