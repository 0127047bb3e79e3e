/*
 * Base for fragments hosted by a BaseActivity. onAttach stores the host, and the subclass's
 * setHeader runs each time the fragment becomes visible, on resume or when unhidden. To share, a
 * subclass calls setmImgUrl, then setShareDataForApi to request a short link from the club API,
 * then lets onClick open ShareOptionsDialog. The reply, request type 55, reaches updateView, which
 * hands the link to that dialog. getBaseParams gives the device and session fields that requests
 * built here start from.
 */
package com.garterex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.constants.FragmentName;
import com.bellavel.model.ShareUrlResponse;
import com.bellavel.ui.dialog.ShareOptionsDialog;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;

/**
 * Base for the app's fragments. It keeps the host activity, sets the header whenever the fragment
 * is shown, and handles the share button and its short-URL request, type 55.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		UpdateListener.onUpdateViewListener {

	/**
	 * Request type that links the share-link reply back to updateView; updateView ignores all
	 * other types.
	 */
	private static final int REQ_SHARE_URL_BITLY = 55;

	protected BaseActivity mActivity;
	private ShareOptionsDialog mShareOptionsDialog;
	private String mImgUrl;
	private FragmentName mScreen;

	public abstract void setHeader();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Hosts must extend BaseActivity, or this cast throws.
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment is resumed with its activity too; only the shown one sets the header.
		if (!isHidden()) {
			setHeader();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			setHeader();
		}
	}

	/** Called by BaseActivity.replaceFragment when this fragment is requested again while on top. */
	public void refreshFragment(Bundle bundle) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgShare:
			// Kept in a field so the share-URL response can hand it the short link.
			mShareOptionsDialog = new ShareOptionsDialog(mImgUrl, mScreen);
			mShareOptionsDialog.show(getActivity().getSupportFragmentManager(),
					mShareOptionsDialog.getClass().getSimpleName());
			break;
		default:
			break;
		}
	}

	@Override
	public void updateView(Object responseObject, boolean isSuccess, int reqType) {
		if (isSuccess && reqType == REQ_SHARE_URL_BITLY) {
			ShareUrlResponse shareUrlResponse = (ShareUrlResponse) responseObject;
			// Status 1 counts as success; a link that arrives while no share dialog has been
			// opened is dropped.
			if (shareUrlResponse.getStatus() == 1 && mShareOptionsDialog != null) {
				mShareOptionsDialog.setBitlyUrl(shareUrlResponse.getShareUrl());
			}
		}
	}

	protected void setmImgUrl(String imgUrl, FragmentName screen) {
		mImgUrl = imgUrl;
		mScreen = screen;
	}

	/**
	 * With no network only a toast appears and no request is sent. The listener passed in gets the
	 * parsed ShareUrlResponse, and the request is tagged with its URL.
	 */
	protected void setShareDataForApi(String itemId, String type,
			UpdateListener.onUpdateViewListener listener) {
		if (!ConnectivityUtils.isNetworkEnabled(mActivity)) {
			ToastUtils.showToast(mActivity,
					getString(R.string.device_is_out_of_network_coverage));
			return;
		}
		String url = ApiConstants.URL_CLUB;
		HashMap<String, String> params = getBaseParams();
		params.put("itemId", itemId);
		params.put("type", type);
		params.put("option", "shareUrl");
		VolleyStringRequest request = VolleyStringRequest.doPost(url,
				new UpdateListener(mActivity, listener, REQ_SHARE_URL_BITLY,
						ShareUrlResponse.class), params);
		((BaseApplication) mActivity.getApplicationContext())
				.getVolleyManagerInstance().addToRequestQueue(request, url);
	}

	protected HashMap<String, String> getBaseParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceType", "2");
		// deviceType is fixed at "2"; callers add their own keys to the returned map, which is new
		// on each call.
		params.put("deviceId", mActivity.getDeviceId_2());
		params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity)
				.getSessionToken());
		params.put("userId", BellaVelPrefrefrence.getInstance(mActivity)
				.getUserId());
		return params;
	}

	protected void replaceChildFragment(Fragment fragment, Bundle args) {
		if (args != null) {
			fragment.setArguments(args);
		}
		// The layout needs a view with id inbox_container; commit is asynchronous, so the child is
		// not yet in place when this method returns.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.inbox_container, fragment).commit();
	}
}
