/*
 * Receives the Volley string response or error for one request and turns it into a single
 * updateView callback that carries the request type. Errors are mapped to a readable message.
 * Response bodies are parsed with Gson on a background thread into the class given at
 * construction, and the result is delivered on the activity's UI thread. A CommonJsonResponse with
 * status 2 or 0 is handled here and never reaches the callback.
 */
package com.garterex.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chat.engine.ChatManager;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.garterex.network.VolleyExceptionUtil;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.ToastUtils;
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.ui.activity.SignInActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

public class UpdateListener<T> implements Response.Listener<String>,Response.ErrorListener {

	/**
	 * Passed back unchanged in every updateView call, so one handler can tell which request a
	 * result belongs to.
	 */
	private int reqType;
	private onUpdateViewListener onUpdateViewListener;
	private Activity mActivity;
	/**
	 * The Gson target type; a successfully parsed object handed to updateView is an instance of
	 * it.
	 */
	private Class<T> classObject;

	public UpdateListener(
			Activity activity,
			com.garterex.listener.UpdateListener.onUpdateViewListener onUpdateView,
			int reqType, Class<T> classObject) {
		this.reqType = reqType;
		this.onUpdateViewListener = onUpdateView;
		mActivity = activity;
		this.classObject = classObject;
	}

	@Override
	public void onErrorResponse(VolleyError pError) {
		// A failure reaches the callback as a message string instead of a parsed object, with the
		// success flag false; for a TimeoutError this is the timed-out message.
		onUpdateViewListener.updateView(
				VolleyExceptionUtil.getErrorMessage(pError), false, reqType);
	}

	@Override
	public void onResponse(String pResponse) {
		// This catch only covers starting the thread. A Gson parse failure inside run() is caught
		// there, and the UI runnable reports it as a failure with the raw response.
		try { // Try to parse response as JSON Object
			final String responseStr = pResponse;
			// Parsing runs on a new thread so the body is not parsed on the UI thread; everything
			// after it, including the callback, is posted back with runOnUiThread because views
			// may only be touched there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Object parsed = null;
					try {
						parsed = new Gson().fromJson(responseStr, classObject);
					} catch (Exception ex) {
						ex.printStackTrace();
						Crashlytics.logException(ex);
					}
					final Object responseObject = parsed;
					mActivity.runOnUiThread(new Runnable() {
								@SuppressLint("InlinedApi")
								@Override
								public void run() {
									// Null means Gson threw or produced nothing (an empty body
									// parses to null), so the raw text goes back as a failure.
									if (responseObject == null) {
										onUpdateViewListener.updateView(responseStr, false, reqType);
										return;
									}
									if (responseObject instanceof CommonJsonResponse) {
										CommonJsonResponse responseModel = (CommonJsonResponse) responseObject;
										// Status 2 logs the user out: it removes the progress
										// dialog, disconnects chat, clears saved preferences and
										// opens SignInActivity, and the callback is not called;
										// the cast requires mActivity to be a BaseActivity.
										if (responseModel.getStatus() == 2) {
											((BaseActivity) mActivity)
													.removeProgressDialog();
											ChatManager.getInstance(mActivity).disConnect();
										BellaVelPrefrefrence.getInstance(
													mActivity).clearPrefrence();
											Intent intent = new Intent(
													mActivity,
													SignInActivity.class);
											// FLAG_ACTIVITY_CLEAR_TASK exists from API 11, so on
											// those versions the existing task stack is cleared as
											// well; older versions only start a new task.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TASK);
											} else {
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											}
											mActivity.startActivity(intent);
											return;
										} else if (responseModel.getStatus() == 0) {
											ToastUtils.showToast(mActivity, responseModel.getMessage()+"");
											((BaseActivity) mActivity)
													.removeProgressDialog();
											return;
										}
									}
									// Every other parse result is delivered as success, including
									// other status values and objects that are not a
									// CommonJsonResponse.
									onUpdateViewListener.updateView(
											responseObject, true, reqType);
								}
							});
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
			onUpdateViewListener.updateView(pResponse, false, reqType);
		}
	}

	/**
	 * Receives either the parsed object or an error string, with the flag telling which, plus the
	 * request type given to the UpdateListener.
	 */
	public interface onUpdateViewListener {
		public void updateView(Object pResponseObject,
				boolean pIsSucessfulResponse, int pRequestType);
	}
}
