/*
 * Shows a club's gallery albums in a grid, loading them page by page from the club endpoint, and
 * opens an album's gallery screen when one is tapped. The club id and name come from the fragment
 * arguments. onViewCreated sends the first request with the centre loader, and scrolling to the
 * bottom sends more requests with the bottom loader. hitApiRequest marks a request as in progress
 * and records its loader through showHideProgress. updateView then uses that recorded loader to
 * hide the right indicator and to choose between replacing mAllData and appending to it, while
 * each response overwrites the paging state in mNextPage and mLastPage.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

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
import com.bellavel.constants.FragmentName;
import com.bellavel.enumerations.LOADER;
import com.bellavel.model.AllData;
import com.bellavel.model.ClubGalleryResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.adapter.ClubGalleryAdapter;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.ArrayList;
import java.util.HashMap;

public class ClubGalleryFragement extends BaseFragment {
	private GridView gridview;
	private View mView;
	private ClubGalleryAdapter clubGalleryAdapter;
	private ClubGalleryResponse clubGalleResponse;
	private View rltBottomProgress;
	private String clubId;
	/**
	 * Page number sent as the page parameter. It starts at 1 and is replaced by the server's
	 * next-page value after each successful response.
	 */
	private int mNextPage = 1;
	/**
	 * Highest page the server reports. It stays 0 until the first successful response, so
	 * mNextPage (1) exceeds it and no scroll load can start before then.
	 */
	private int mLastPage;
	/**
	 * Accumulated gallery items, used both by the adapter and by click lookups. It is null until
	 * the first successful response; after that a centre load clears it and a bottom-scroll load
	 * extends it.
	 */
	private ArrayList<AllData> mAllData;
	/**
	 * Set before each request and cleared in updateView on a failure or on a type 35 response, so
	 * onScroll cannot queue a second page while one is pending.
	 */
	protected boolean mIsApiRequestInProgress;
	/**
	 * Loader of the latest request, stored by showHideProgress and read by updateView.
	 */
	private LOADER loader;
	private String clubName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Arguments may be absent, in which case clubId and clubName stay null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			clubId = bundle.getString("extra_club_id");
			clubName = bundle.getString("extra_club_name");
		}
		mView = inflater.inflate(R.layout.fragment_club_gallery, null);
		gridview = (GridView) mView.findViewById(R.id.gridview);
		clubGalleryAdapter = new ClubGalleryAdapter(getActivity());
		gridview.setAdapter(clubGalleryAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int pos, long id) {
				// pos is used as an index into mAllData, which setClubGalleryAdapter hands to the
				// adapter after every load.
				Bundle bundle = new Bundle();
				bundle.putString("extra_gallery_id",
						mAllData.get(pos).getGalleryId());

				bundle.putString("extra_gallery_name",
						mAllData.get(pos).getGalleryName());

				((DashboardActivity) getActivity())
						.replaceFragment(
								ClubDetailFragement.class.getSimpleName(),
								new GalleryFragement(), bundle, true);

			}

		});

		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page only when the last row is visible, more pages remain
				// (mNextPage <= mLastPage) and no request is pending. The size check against
				// visibleItemCount stops a short first page that fits on screen from triggering a
				// load on its own.
				if (mAllData != null
						&& mAllData.size() > 0
						&& mNextPage <= mLastPage
						&& !mIsApiRequestInProgress
						&& mAllData.size() > visibleItemCount
						&& (totalItemCount == firstVisibleItem + visibleItemCount)) {
					// SCROLL_BOTTOM makes the request show the bottom bar, and makes updateView
					// append the new page instead of replacing the list.
					hitApiRequest(35, LOADER.SCROLL_BOTTOM);
				}

			}
		});
		rltBottomProgress = mView.findViewById(R.id.rltBottomProgress);

		return mView;
	}

	/**
	 * Loads the first page of the club gallery once the view has been created.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		hitApiRequest(35, LOADER.CENTER);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((DashboardActivity) activity).setScreen(FragmentName.CLUB_GALLERY);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}

		super.onClick(view);
	}

	/**
	 * When the device is offline only a toast is shown, so neither the in-progress flag nor the
	 * recorded loader changes.
	 */
	private void hitApiRequest(final int reqType, LOADER loader) {
		if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
			ToastUtils
					.showToast(
							getActivity(),
							getString(R.string.device_is_out_of_network_coverage));
		} else {
			String url = "";
			Class className = null;
			switch (reqType) {
			case 35:
				url = ApiConstants.URL_CLUB;
				className = ClubGalleryResponse.class;
				break;
			default:
				break;
			}
			// The flag and the recorded loader must be set before the request is queued, because
			// updateView relies on both when handling the response.
			mIsApiRequestInProgress = true;
			showHideProgress(true, loader);
			// The parameter map is built by getParams at this moment, so mNextPage must already
			// hold the page to fetch.
			VolleyStringRequest stringRequest = VolleyStringRequest.doPost(url,
					new UpdateListener(mActivity, this, reqType, className) {
					}, getParams(reqType));
			((BaseApplication) getActivity().getApplicationContext())
					.getVolleyManagerInstance().addToRequestQueue(stringRequest,
							url);

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void updateView(Object responseObject, boolean isSuccess, int reqType) {
		try {
			// Uses the loader recorded when the request started, so the indicator that was shown
			// is the one hidden.
			showHideProgress(false, loader);
			if (!isSuccess) {
				mIsApiRequestInProgress = false;
				ToastUtils.showToast(getActivity(),
						getString(R.string.some_error_occured));
			} else {
				switch (reqType) {
				case 35:
					mIsApiRequestInProgress = false;
					clubGalleResponse = (ClubGalleryResponse) responseObject;
					// A status other than 1 leaves the list and the paging values untouched.
					if (clubGalleResponse.getStatus() == 1) {
						mLastPage = clubGalleResponse.getClubGallery()
								.getLastPage();
						// For example, if the server reports next page 2 and last page 3, the next
						// scroll sends page=2; once the reported next page exceeds 3, no further
						// scroll load starts.
						mNextPage = clubGalleResponse.getClubGallery()
								.getNextPage();
						if (mAllData == null)
							mAllData = new ArrayList<AllData>();
						// A centre load restarts the list; only a bottom-scroll load keeps earlier
						// pages and appends to them.
						if (loader != LOADER.SCROLL_BOTTOM) {
							mAllData.clear();
						}
						mAllData.addAll(clubGalleResponse.getClubGallery()
								.getAllData());
						setClubGalleryAdapter(mAllData);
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

	private void setClubGalleryAdapter(ArrayList<AllData> alldata) {
		clubGalleryAdapter.setListData(alldata);
		clubGalleryAdapter.notifyDataSetChanged();
	}

	private HashMap<String, String> getParams(int reqType) {
		HashMap<String, String> params = new HashMap<String, String>();
		switch (reqType) {
		case 35:
			params.put("deviceId",
					((DashboardActivity) getActivity()).getDeviceId_2());
			params.put("option", "getClubGAllery");
			params.put("sessionToken", BellaVelPrefrefrence
					.getInstance(mActivity).getSessionToken());
			params.put("userId", BellaVelPrefrefrence
					.getInstance(mActivity).getUserId());
			params.put("clubId", clubId);
			// Sends the page currently held in mNextPage, which is 1 for the first request.
			params.put("page", mNextPage + "");
			break;

		default:
			break;
		}
		return params;
	}

	/**
	 * show and hide progress dialog or layout according to requirement
	 * 
	 * @param isShow
	 */
	private void showHideProgress(boolean isShow, LOADER loader) {
		// CENTER uses the activity's progress dialog, PULL_REFRESH shows nothing here, and every
		// other loader toggles the bottom progress bar.
		if (loader == LOADER.CENTER) {
			if (isShow) {
				((DashboardActivity) mActivity).showProgressDialog();
			} else {
				((DashboardActivity) mActivity).removeProgressDialog();
			}
		} else if (loader != LOADER.PULL_REFRESH) {
			if (isShow) {
				rltBottomProgress.setVisibility(View.VISIBLE);
			} else {
				rltBottomProgress.setVisibility(View.GONE);
			}
		}
		// Recorded even when nothing was shown, so updateView sees the loader of the most recent
		// call.
		this.loader = loader;
	}

	@Override
	public void setHeader() {
		((DashboardActivity) getActivity()).setHeader(
				BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, clubName);
	}
}
