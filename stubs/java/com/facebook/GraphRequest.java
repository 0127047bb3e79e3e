// Stand-in for the Facebook SDK's GraphRequest (Graph API, not served): the "me" request answers from the stand-in account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken mAccessToken;
	private final GraphJSONObjectCallback mCallback;
	private Bundle mParameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		mAccessToken = accessToken;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	/** Answers on the main thread with the requested fields (default id,name) of the stand-in account, or null without a token. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The response never carries an error, even when the object is null.
				mCallback.onCompleted(answer(), new GraphResponse());
			}
		});
	}

	private JSONObject answer() {
		if (mAccessToken == null) {
			return null;
		}
		Properties account = FacebookSdk.getStandInAccount();
		JSONObject me = new JSONObject();
		try {
			for (String field : mParameters.getString("fields", "id,name").split(",")) {
				String value = account.getProperty(field.trim());
				if (value != null) {
					me.put(field.trim(), value);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return me;
	}
}
