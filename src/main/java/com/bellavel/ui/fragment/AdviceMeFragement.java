/*
 * Shows the Discover club list, first from the DiscoverTable cache, then refreshed by a paged POST
 * of type 26 when the cache is empty, at least a minute old, or was saved more than 100 m from the
 * stored location. onScroll asks for the next page when the bottom row shows. updateView replaces
 * or appends rows depending on the request's loader, rewrites the table and may chain one more
 * page. mNextPage, mLastPage and mIsApiRequestInprogress are shared by scrolling, requesting and
 * responses, and mNextPage is saved in onPause and read back in onResume. A banner shows either an
 * AdMob ad or a stored local ad that opens a web view.
 */
package com.bellavel.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentValues;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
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
import com.bellavel.model.AdsData;
import com.bellavel.model.AllData;
import com.bellavel.model.ClubListResponse;
import com.bellavel.system.db.tables.DiscoverTable;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.adapter.ClubListStickyHeaderAdapter;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AdviceMeFragement extends BaseFragment
{
	private View									mView;
	private StickyListHeadersListView				listview;
	private ClubListStickyHeaderAdapter				clubListStickyHeaderAdapter;
	private AdsData									adsData;
	/**
	 * Set when a type 26 request is queued and cleared when its response arrives, so scrolling
	 * cannot stack a second request.
	 */
	protected boolean								mIsApiRequestInprogress;
	private float									density;
	private int										width;
	private RelativeLayout							rltBottomProgress;
	private TextView								newDataView;
	private int										mLastPage;
	/**
	 * Page number sent in the next request; it starts at 1 and takes the server's value after each
	 * non-empty page.
	 */
	private int										mNextPage			= 1;
	private List<AllData>							mAllData;
	private DiscoverTable							discoverTbl;
	/**
	 * When true, the next non-empty page response fires one extra scroll load, so each trigger can
	 * fetch up to two pages.
	 */
	private boolean									getAgain			= false;
	/**
	 * Loader of the latest request; updateView reads it to choose between replacing and appending
	 * rows.
	 */
	private LOADER									loader;
	/**
	 * Counts table wipes, so the table is emptied only on the first non-empty response of this
	 * instance.
	 */
	private int										hitCount			= 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_advice_me, null);
		density = mActivity.getResources().getDisplayMetrics().density;
		width = getActivity().getResources().getDisplayMetrics().widthPixels;
		newDataView = (TextView) mView.findViewById(R.id.newDataView);
		listview = (StickyListHeadersListView) mView.findViewById(R.id.stickyList);
		clubListStickyHeaderAdapter = new ClubListStickyHeaderAdapter(getActivity());
		listview.setAdapter(clubListStickyHeaderAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3)
			{
				BaseApplication.trackEvent("Discover", "TappedOnList");
				AllData allData = (AllData) adapterView.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putParcelable("bundle_all_data", allData);
				((DashboardActivity) getActivity()).replaceFragment(AdviceMeFragement.class.getSimpleName(), new ClubDetailFragement(), bundle, true);
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1)
			{
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// With pages left, a load starts once the last row is visible and the list holds
				// more rows than fit on screen. For example, with 10 rows, 6 visible and first
				// visible 4, 4 + 6 = 10 requests page mNextPage.
				if(mAllData != null && mAllData.size() > 0 && mNextPage <= mLastPage)
				{
					if(!mIsApiRequestInprogress)
					{
						if(mAllData.size() > visibleItemCount && ((totalItemCount == firstVisibleItem + visibleItemCount)))
						{
							getAgain = true;
							hitApiRequest(26, LOADER.SCROLL_BOTTOM);
						}
					}
				}
				else if(mAllData != null)
				{
					// Once mNextPage has passed mLastPage, the same bottom-reached test still
					// sends a request, without the page check.
					if(!mIsApiRequestInprogress && mAllData.size() > visibleItemCount && ((totalItemCount == firstVisibleItem + visibleItemCount)))
					{
						getAgain = true;
						hitApiRequest(26, LOADER.SCROLL_BOTTOM);
					}
				}
			}
		});
		rltBottomProgress = (RelativeLayout) mView.findViewById(R.id.rltBottomProgress);
		return mView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		discoverTbl = new DiscoverTable(getActivity());
		// Cached rows are shown at once; only an empty table forces a centered-loader request
		// here.
		ArrayList<AllData> dataList = discoverTbl.getAllData();
		if(dataList.size() > 0)
		{
			mAllData = new ArrayList<AllData>();
			mAllData.addAll(dataList);
			setClubListAdapter(mAllData);
		}
		else
		{
			getAgain = true;
			hitApiRequest(26, LOADER.CENTER);
		}
		ContentValues values = discoverTbl.getDiscoverTimeLocation();
		if(null != values)
		{
			try
			{
				// The stored timestamp must match this pattern; a parse failure lands in the catch
				// and skips both freshness checks.
				DateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
				Date dbDate = format.parse(values.getAsString("discover_timestamp"));
				Date currDate = Calendar.getInstance().getTime();
				long diff = currDate.getTime() - dbDate.getTime();
				long seconds = 1000;
				long minutes = seconds * 60;
				long hours = minutes * 60;
				long days = hours * 24;
				long elapsedDays = 0;
				long elapsedHours = 0;
				long elapsedMinutes = 0;
				long elapsedSeconds = 0;
				// The difference is split into days, hours, minutes and seconds, so any age of 60
				// s or more refreshes: 90,000 ms gives 0 days, 0 hours, 1 minute. A timestamp in
				// the future gives negative parts and falls through to the distance test.
				elapsedDays = diff / days;
				diff %= days;
				elapsedHours = diff / hours;
				diff %= hours;
				elapsedMinutes = diff / minutes;
				diff %= minutes;
				elapsedSeconds = diff / seconds;
				if(elapsedDays > 0 || elapsedHours > 0 || elapsedMinutes >= 1)
				{
					getAgain = true;
					hitApiRequest(26, LOADER.CENTER);
				}
				else
				{
					// If the cache is under a minute old, it is still refreshed when the saved
					// position and the current preference coordinates are more than 100 m apart;
					// distanceTo returns meters.
					Location stop = new Location("Previous");
					stop.setLatitude(Double.parseDouble(values.getAsString("discover_user_latitude")));
					stop.setLongitude(Double.parseDouble(values.getAsString("discover_user_longitude")));
					Location current = new Location("Current");
					current.setLatitude(Double.parseDouble(BellaVelPrefrefrence.getInstance(mActivity).getLatitude()));
					current.setLongitude(Double.parseDouble(BellaVelPrefrefrence.getInstance(mActivity).getLongitude()));
					float distance = stop.distanceTo(current);
					if(distance > 100f)
					{
						getAgain = true;
						hitApiRequest(26, LOADER.CENTER);
					}
					
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		// With no stored ad JSON the AdMob banner loads; otherwise the local ad image replaces it
		// and handles clicks.
		if(BellaVelPrefrefrence.getInstance(getActivity()).getAds() == null)
		{
			loadAd(mView);
		}
		else
		{
			mView.findViewById(R.id.addMobView).setVisibility(View.GONE);
			mView.findViewById(R.id.addLocalView).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.addLocalView).setOnClickListener(this);
			Gson gson = new Gson();
			adsData = gson.fromJson(BellaVelPrefrefrence.getInstance(getActivity()).getAds(), AdsData.class);
			// The image URL is the server base plus the ad's path, resized to screen width by 50
			// dp in pixels (density 2.0 gives 100 px), then center-cropped.
			Picasso.with(getActivity()).load(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + adsData.getImage_url()).resize(width, (int) (50 * density)).centerCrop().into((ImageView) mView.findViewById(R.id.addLocalView));
		}
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// onResume runs after onViewCreated, so requests sent from onViewCreated use the field's
		// value, which is 1 for a new instance. Later requests use the page saved by onPause.
		mNextPage = BellaVelPrefrefrence.getInstance(mActivity).getNextPage();
		((DashboardActivity) getActivity()).setScreen(FragmentName.DISCOVER);
	}
	
	private void loadAd(View view)
	{
		AdView mAdView = (AdView) view.findViewById(R.id.addMobView);
		final AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.addLocalView:
				Bundle bundle = new Bundle();
				// The ad's target URL and id are passed to WebViewFragment, with the gallery
				// fragment's class name as the tag.
				bundle.putString("extra_url", adsData.getTarget_url());
				bundle.putString("extra_add_id", adsData.getId());
				((DashboardActivity) getActivity()).replaceFragment(GalleryFragement.class.getSimpleName(), new WebViewFragment(), bundle, true);
				break;
		}
		// The base handler runs for every click, including after the ad case.
		super.onClick(view);
	}
	
	private void hitApiRequest(final int reqType, final LOADER loader)
	{
		if(!ConnectivityUtils.isNetworkEnabled(getActivity()))
		{
			ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
		}
		else
		{
			// The loader is recorded only when a request is actually sent, so an offline attempt
			// leaves the previous one in place.
			this.loader = loader;
			String url = "";
			Class<?> className = null;
			switch(reqType)
			{
				case 26:
					mIsApiRequestInprogress = true;
					url = ApiConstants.URL_CLUB;
					className = ClubListResponse.class;
					break;
			}
			// The progress indicator appears only while no rows are held; later loads run without
			// one.
			if(mAllData == null)
			{
				showHideProgress(true, loader);
			}
			UpdateListener listener = new UpdateListener(mActivity, this, reqType, className)
			{
				
			};
			VolleyStringRequest request = VolleyStringRequest.doPost(url, listener, getParams(reqType));
			((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(request, url);
		}
	}
	
	@Override
	public void updateView(Object responseObject, boolean isSuccess, int reqType)
	{
		try
		{
			// Progress is hidden for the recorded loader before the outcome is checked, so
			// failures also clear it.
			showHideProgress(false, loader);
			if(!isSuccess)
			{
				mIsApiRequestInprogress = false;
				ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
			}
			else
			{
				switch(reqType)
				{
					case 26:
						// Clearing the flag before the chain check below is what lets that extra
						// request pass.
						mIsApiRequestInprogress = false;
						ClubListResponse responseModel = (ClubListResponse) responseObject;
						if(responseModel.getStatus() == 1)
						{
							if(responseModel.getAllData() != null && responseModel.getAllData().size() > 0)
							{
								mLastPage = responseModel.getLastPage();
								mNextPage = responseModel.getNextPage();
								if(mAllData == null)
								{
									mAllData = new ArrayList<AllData>();
								}
								// Any load other than a scroll replaces the list; mNextPage keeps the value
								// the server just returned.
								if(loader != LOADER.SCROLL_BOTTOM)
								{
									mAllData.clear();
									showNewDataView();
								}
								mAllData.addAll(responseModel.getAllData());
								setClubListAdapter(mAllData);
								// The table is emptied once per instance; after that, every row of
								// each non-empty page is inserted.
								if(hitCount == 0)
								{
									discoverTbl.deleteAll();
									hitCount++;
								}
								ArrayList<AllData> list = (ArrayList<AllData>) responseModel.getAllData();
								for(int i = 0; i < list.size(); i++)
								{
									// Inserting Data in Table
									discoverTbl.insertDiscoverItem(list.get(i));
								}
								// For example, a first load returns next page 2 and last page 5,
								// so page 2 is requested at once as a scroll load. Its response
								// finds getAgain false, and the chain stops.
								if(getAgain)
								{
									getAgain = false;
									if(mAllData != null && mAllData.size() > 0 && mNextPage <= mLastPage && !mIsApiRequestInprogress)
									{
										hitApiRequest(26, LOADER.SCROLL_BOTTOM);
									}
								}
							}
							else if(loader != LOADER.SCROLL_BOTTOM)
							{
								// An empty first page clears the list; an empty scroll page keeps
								// the rows already loaded.
								setClubListAdapter(null);
							}
						}
						break;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			/**
			 * Log exceptions
			 */
			Crashlytics.logException(ex);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		BellaVelPrefrefrence.getInstance(mActivity).setNextPage(mNextPage);
	}
	
	private void showNewDataView()
	{
		newDataView.setVisibility(View.VISIBLE);
		newDataView.setAlpha(0f);
		// The slide distance is the view's current height; if the view has not been laid out yet
		// this is 0, and it only fades in.
		newDataView.animate().translationY(newDataView.getHeight()).alpha(1.0f).setDuration(1000);
		// The Handler binds to the calling thread's looper, so hideNewDataView runs on the UI
		// thread 4 s after the fade-in starts.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				hideNewDataView();
			}
		}, 4000);
	}
	
	private void hideNewDataView()
	{
		// Slides the view back, fades it out over 1 s and sets it GONE when the animation ends.
		newDataView.animate().translationY(0).alpha(0.0f).setDuration(1000).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				newDataView.setVisibility(View.GONE);
			}
		});
	}
	
	private void setClubListAdapter(List<AllData> allData)
	{
		clubListStickyHeaderAdapter.setListdata(allData);
		clubListStickyHeaderAdapter.notifyDataSetChanged();
	}
	
	private HashMap<String, String> getParams(final int reqType)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// Every request carries device type 2, the device id from the DashboardActivity host, and
		// the stored session token and user id.
		params.put("deviceType", "2");
		params.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
		params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
		params.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
		switch(reqType)
		{
			case 26:
				params.put("option", "clubList");
				// The page sent is mNextPage at the moment the request is built.
				params.put("page", String.valueOf(mNextPage));
				break;
		}
		return params;
	}
	
	private void showHideProgress(boolean isShow, LOADER loader)
	{
		// CENTER uses the activity's progress dialog, PULL_REFRESH shows nothing here, and any
		// other loader, such as SCROLL_BOTTOM, toggles the bottom bar.
		if(loader == LOADER.CENTER)
		{
			if(isShow)
			{
				((DashboardActivity) mActivity).showProgressDialog();
			}
			else
			{
				((DashboardActivity) mActivity).removeProgressDialog();
			}
		}
		else if(loader != LOADER.PULL_REFRESH)
		{
			if(isShow)
			{
				rltBottomProgress.setVisibility(View.VISIBLE);
			}
			else
			{
				rltBottomProgress.setVisibility(View.GONE);
			}
		}
		this.loader = loader;
	}
	
	@Override
	public void setHeader()
	{
		((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.MENU_WITH_SEARCH, getActivity().getString(R.string.discover));
	}
}
