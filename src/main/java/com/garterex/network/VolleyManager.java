package com.garterex.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One request queue for the whole app. Requests are tagged, so they can be cancelled by tag.
 */
public class VolleyManager {

	private RequestQueue mRequestQueue;

	public VolleyManager(Context context) {
		// Uses the application context so the queue does not hold an activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public void addToRequestQueue(Request<?> request, String tag) {
		// The tag overwrites any tag already on the request.
		request.setTag(tag);
		mRequestQueue.add(request);
	}
}
