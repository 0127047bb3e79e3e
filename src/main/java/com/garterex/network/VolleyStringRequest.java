package com.garterex.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.garterex.listener.UpdateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Form-encoded POST. Keys whose value is null are left out of the body. The response body goes to
 * the listener as a String, errors to its onErrorResponse.
 */
public class VolleyStringRequest extends StringRequest {

	private HashMap<String, String> mParams;

	/**
	 * The constructor is private, so doPost is the only way to build one.
	 */
	private VolleyStringRequest(String url, UpdateListener<?> listener, HashMap<String, String> params) {
		// The listener is passed as both the success and the error listener.
		super(Method.POST, url, listener, listener);
		// Copied, so later changes to the caller's map do not reach the body.
		mParams = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					mParams.put(entry.getKey(), entry.getValue());
				}
			}
		}
		// No retry, so a request the server already handled is not sent twice.
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	public static VolleyStringRequest doPost(String url, UpdateListener<?> listener, HashMap<String, String> params) {
		return new VolleyStringRequest(url, listener, params);
	}

	@Override
	protected Map<String, String> getParams() {
		// StringRequest form-encodes these into the body.
		return mParams;
	}
}
