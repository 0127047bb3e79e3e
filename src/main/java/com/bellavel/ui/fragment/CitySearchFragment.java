/*
 * Shows search results for a city as club, city and event sections, plus a dj section that only
 * paging fills, and turns row taps into navigation to detail fragments. onCreateView sends a
 * global search at once; later typing goes through textWatcher, which debounces into mFilterTask
 * and doSearch. Both paths end in hitApiRequest, which builds parameters with getParams and queues
 * a Volley POST whose listener is given this fragment and the request type. updateView then fills
 * the sections with the add...ToLayout methods, replacing rows for request 28 and appending for
 * request 29. Show-more rows carry paging values in view tags; onClick copies them into moreFor
 * and nextPage, which getParams reads for the next request 29.
 */
package com.bellavel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.model.AllData;
import com.bellavel.model.City;
import com.bellavel.model.Club;
import com.bellavel.model.ClubSearchResponse;
import com.bellavel.model.Dj;
import com.bellavel.model.Event;
import com.bellavel.model.GlobalSearchShowMore;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;

/**
 * Registers itself as the click listener on the root view, on every result row and on every
 * show-more row, so onClick receives all taps and tells them apart by view id.
 */
public class CitySearchFragment extends BaseFragment 
{

	/**
	 * The m view.
	 */
	private View mView;

	/** The url. */
	private String url;

	/**
	 * Built from the activity's base context in onCreateView and used to inflate every result row
	 * and show-more row.
	 */
	private LayoutInflater mInflater;
	/**
	 * Result type of the last show-more row or result row tapped (dj, city, event or club);
	 * getParams sends it for request 29 and updateView uses it to pick the section to append to.
	 */
	private String moreFor;

	/** The mSearch string. */
	private String mSearchString = "";
	/** The handler. */
	private Handler mHandler = new Handler();
	/**
	 * Page number sent as page for request 29, copied as a string from the tapped show-more row's
	 * next_page tag.
	 */
	private String nextPage;
	/**
	 * City filter from the extra_city_search argument; sent with every request and passed to the
	 * header.
	 */
	private String citySearch;
	/**
	 * Set by the club, city and event adders: true when the data they got was null or empty, false
	 * otherwise. updateView reads it after each adder to decide on the empty view.
	 */
	private boolean isEmptyViewRequired;

	/** The text watcher. */
	TextWatcher textWatcher = new TextWatcher() {
		/**
		 * run after the user change text in search text box
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// restart the delayed search with the new search term
			mSearchString = s.toString();
			// Cancelling the pending task before reposting means only the text present after 700
			// ms without changes is searched; typing a, b, c quickly yields one search for abc.
			mHandler.removeCallbacks(mFilterTask);
			mHandler.postDelayed(mFilterTask, 700);
		}

		/**
		 * run before the user change text in search text box
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * run after the user change text in search text box
		 */
		@Override
		public void afterTextChanged(Editable s) {

		}
	};


	private String currentpage = "1";
	
	/**
	 * Posted with a delay by the text watcher and removed again in onDestroy.
	 */
	Runnable mFilterTask = new Runnable() {
		/**
		 * Runs the search for the current search string.
		 */
		public void run() {

			doSearch();

		}
	};

	@Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView =  inflater.inflate(R.layout.fragment_search, null);
		mInflater = LayoutInflater.from(getActivity().getBaseContext());
		mView.findViewById(R.id.rltRoot).setOnClickListener(this);
		mView.findViewById(R.id.emptyView).setVisibility(View.GONE);
		((TextView)mView.findViewById(R.id.txtEmpty)).setText(getString(R.string.sorryquery));
		((ImageView)mView.findViewById(R.id.imgSearchBig)).setImageDrawable(getResources().getDrawable(R.drawable.search_image));
		// getArguments must carry extra_city_search; it is read before the first request so
		// getParams can include it.
		citySearch = getArguments().getString("extra_city_search");
		// The first global search goes out at once, with mSearchString still empty, before any
		// typing.
		hitApiRequest(28);
		
		return mView;

	}

	/**
	 * This method is used to hit api request
	 * (28: global search, 29: show more of one result type)
	 *
	 * @param reqType
	 */
	private void hitApiRequest(final int reqType) {
		// Check for Internet Connection
		if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
			// Without a network nothing is queued and the progress indicator is not shown.
			ToastUtils.showToast(getActivity(),getString(R.string.device_is_out_of_network_coverage));
		} else {

			Class className = null;

			// Both request types post to the same URL; they differ in the response class the
			// listener parses into and in the option parameter from getParams.
			switch (reqType) {

			case 28:
				url = ApiConstants.URL_CLUB;
				className = ClubSearchResponse.class;
				break;
			case 29:
				url = ApiConstants.URL_CLUB;
				className = GlobalSearchShowMore.class;
				break;

			default:
				url = "";
				break;
			}
			((DashboardActivity)mActivity).showHideSearchProgress(true);

			// The listener gets this fragment, reqType and className; updateView casts the
			// response object to that same class for each reqType.
			VolleyStringRequest volleyStringRequest = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, reqType, className) {

			}, getParams(reqType));
			((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(volleyStringRequest, url);
		}

	}

	/**
	 * This method is used to put data into hash-map
	 *
	 * @param reqType
	 * @return
	 */
	private HashMap<String, String> getParams(int reqType) {

		HashMap<String, String> params = new HashMap<String, String>();
		// Every request carries the device id, session token, user id and city filter; the
		// activity must be a DashboardActivity for the cast.
		params.put("deviceId", ((DashboardActivity)getActivity()).getDeviceId_2());
		params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
		params.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
		params.put("citySearch", citySearch);


		// Request 28 searches all types by name; request 29 asks for one more page of the type in
		// moreFor, at page nextPage.
		if (reqType == 28) {
			params.put("option", "globalSearch");
			params.put("clubName", mSearchString);
		} else if (reqType == 29) {
			params.put("option", "globalSearchShowMore");
			params.put("clubName", mSearchString);
			params.put("moreFor", moreFor);
			params.put("page", nextPage);
		}

		return params;
	}


	/**
	 * Hides the progress indicator on every response, success or not, and changes the lists only
	 * on success with status 1.
	 */
	@Override
	public void updateView(Object responseObject, boolean isSuccess, int reqType) {
		((DashboardActivity)mActivity).showHideSearchProgress(false);

		if (isSuccess) {
			switch (reqType) {

				case 28: {
					ClubSearchResponse clubSearchResponse = (ClubSearchResponse) responseObject;
					if (clubSearchResponse.getStatus() == 1) {
						mView.findViewById(R.id.lnSearchContent).setVisibility(View.VISIBLE);
						mView.findViewById(R.id.emptyView).setVisibility(View.GONE);
						// Request 28 replaces each section's rows (isMore false); the dj section
						// is not filled here.
						addClubToLayout(clubSearchResponse.getClub(), false);
						// isEmpty ends true only if clubs and cities both set the flag; for
						// example empty clubs (true) then three cities (false) leave isEmpty
						// false, so the empty view stays hidden whatever events return.
						boolean isEmpty = isEmptyViewRequired;
						addCityToLayout(clubSearchResponse.getCity(), false);
						isEmpty &= isEmptyViewRequired;
						addEventToLayout(clubSearchResponse.getEvent(), false);
						// The empty view shows when clubs, cities and events all came back empty.
						if (isEmpty && isEmptyViewRequired)
							mView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
					}
				}
				break;


				case 29: {
					GlobalSearchShowMore globalSearchShowMore = (GlobalSearchShowMore) responseObject;
					if (globalSearchShowMore.getStatus() == 1)
					{
						// moreFor still holds the type of the show-more row tapped before the
						// request, so the page is appended (isMore true) to that section only; any
						// other value changes nothing.
						if (moreFor.equalsIgnoreCase("dj")) {
							addDjToLayout(globalSearchShowMore.getDj(), true);
						} else if (moreFor.equalsIgnoreCase("city")) {
							addCityToLayout(globalSearchShowMore.getCity(), true);
						} else if (moreFor.equalsIgnoreCase("event")) {
							addEventToLayout(globalSearchShowMore.getEvent(), true);
						} else if (moreFor.equalsIgnoreCase("club")) {
							addClubToLayout(globalSearchShowMore.getClub(), true);
						}
					}
				}
				break;
			}
		}

	}


	/**
	 * Add the records to dj layout in listing
	 * 
	 * @param dj
	 * @param isMore
	 */
	private void addDjToLayout(Dj dj, boolean isMore) {
		// Unlike the other adders, an empty dj list only hides lnrDjFull and leaves
		// isEmptyViewRequired unchanged.
		LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.lnrDj);
		if (dj.getAllData().size() > 0) {
			if (!isMore) {
				linearLayout.removeAllViews();
			}
			View rowView;
			// When the container has two or more children its last child is removed first; after
			// an earlier page that child is the show-more row when one was attached. With one or
			// no child, count is 0 or -1 and nothing is removed.
			int count = linearLayout.getChildCount() - 1;
			
			if(count > 0) {
				linearLayout.removeViewAt(count);
				count--;
			}
			
			
			for (int i = 0; i <= dj.getAllData().size() -1; i++) {
				rowView = mInflater.inflate(R.layout.item_search, null);
				((TextView) rowView.findViewById(R.id.txtName)).setText("aa");
				// Rows are inserted at index count rather than appended; after removeAllViews
				// count starts at -1, which addView treats as the end, and then grows by one per
				// row.
				linearLayout.addView(rowView, count);
				rowView.findViewById(R.id.rtlSearchedItem).setOnClickListener(this);
				rowView.findViewById(R.id.rtlSearchedItem).setTag(R.string.more_for_key, "dj");
				// Dj rows tag the club id under clubid rather than the AllData item under club
				// that onClick reads for the other types.
				rowView.findViewById(R.id.rtlSearchedItem).setTag(R.string.clubid, dj.getAllData().get(i).getClbId());
				count++;
			}
			
			// A "show more" row is built only while nextPage is at most lastPage; its tags carry the
			// paging values that onClick reads back for request 29.
			if (dj.getLastPage() >= dj.getNextPage()) {
				rowView = mInflater.inflate(R.layout.item_more, null);
				rowView.findViewById(R.id.txtName).setOnClickListener(this);
				rowView.findViewById(R.id.txtName).setTag(R.string.more_for_key, "dj");
				rowView.findViewById(R.id.txtName).setTag(R.string.current_page, dj.getPage());
				rowView.findViewById(R.id.txtName).setTag(R.string.next_page, dj.getNextPage());
				rowView.findViewById(R.id.txtName).setTag(R.string.last_page, dj.getLastPage());
				// The "show more" row is only attached when the server reports more items in total
				// than this page returned, even if nextPage is at most lastPage.
				if ((dj.getTotalCount() > dj.getAllData().size())) {
					linearLayout.addView(rowView);
				}
			} 
		}
		else
		{
			mView.findViewById(R.id.lnrDjFull).setVisibility(View.GONE);
		}

	}

	/**
	 * Add records to event list.
	 *
	 * @param event
	 * @param isMore
	 */
	private void addEventToLayout(Event event, boolean isMore) {

		LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.lnrEvent);
		// A null event, a null list and an empty list are all treated as empty: the section hides
		// and isEmptyViewRequired becomes true.
		if (event == null || (event != null && event.getAllData() == null) || (event != null && event.getAllData() != null && event.getAllData().size() == 0)) {
			isEmptyViewRequired = true;
			mView.findViewById(R.id.lnrEventFull).setVisibility(View.GONE);
		} else {
			isEmptyViewRequired = false;
			mView.findViewById(R.id.lnrEventFull).setVisibility(View.VISIBLE);
			// A fresh search (isMore false) clears old rows; a show-more load keeps them and adds
			// the new page after them.
			if (!isMore) {
				linearLayout.removeAllViews();
			}



			View rowView;
			// As in the dj section, the last child is dropped only when there are at least two;
			// the new rows then go to the end with addView.
			int count = linearLayout.getChildCount() - 1;
			
			if(count > 0) {
				linearLayout.removeViewAt(count);
				count--;
			}

			for (int i = 0; i <= event.getAllData().size() -1; i++) {
				rowView = mInflater.inflate(R.layout.item_search, null);
				((TextView) rowView.findViewById(R.id.txtName)).setText(event.getAllData().get(i).getEventName());
				((ImageView) rowView.findViewById(R.id.imgType)).setImageResource(R.drawable.event_icon);
				rowView.findViewById(R.id.rtlSearchedItem).setOnClickListener(this);
				rowView.findViewById(R.id.rtlSearchedItem).setTag(R.string.more_for_key, "event");
				// The whole AllData item is tagged so onClick can parcel it for the event detail
				// screen.
				rowView.findViewById(R.id.rtlSearchedItem).setTag(R.string.club, event.getAllData().get(i));
				linearLayout.addView(rowView);
				count++;
			}
			
			// Worked case: page 1, nextPage 2, lastPage 3, totalCount 25 and 10 items returned
			// build the show-more row and attach it; with totalCount 10 it is built but not
			// attached.
			if (event.getNextPage() <= event.getLastPage()) {
				rowView = mInflater.inflate(R.layout.item_more, null);
				rowView.findViewById(R.id.txtName).setOnClickListener(this);
				rowView.findViewById(R.id.txtName).setTag(R.string.more_for_key, "event");
				rowView.findViewById(R.id.txtName).setTag(R.string.current_page, event.getPage());
				rowView.findViewById(R.id.txtName).setTag(R.string.next_page, event.getNextPage());
				rowView.findViewById(R.id.txtName).setTag(R.string.last_page, event.getLastPage());
				if ((event.getTotalCount() > event.getAllData().size())) {
					linearLayout.addView(rowView);
				}
			}
		}
	}




	/**
	 * Add club
	 *
	 * @param more
	 * @param isMore
	 */
	private void addClubToLayout(Club more, boolean isMore) {
		LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.lnrClub);
		// Same emptiness test and flag handling as events; updateView samples the flag set here
		// first.
		if (more == null || (more != null && more.getAllData() == null) || (more != null && more.getAllData() != null && more.getAllData().size() == 0)) {
			isEmptyViewRequired = true;
			mView.findViewById(R.id.lnrClubFull).setVisibility(View.GONE);
		} else {
			isEmptyViewRequired = false;
			mView.findViewById(R.id.lnrClubFull).setVisibility(View.VISIBLE);
			if (!isMore) {
				linearLayout.removeAllViews();
			}


			View rowView;
			int count = linearLayout.getChildCount() - 1;
			
			if(count > 0) {
				linearLayout.removeViewAt(count);
				count--;
			}

			// Each club row is tagged as club with its AllData item, which onClick later opens in
			// ClubDetailFragement.
			for (int i = 0; i <= more.getAllData().size() -1; i++) {
				rowView = mInflater.inflate(R.layout.item_search, null);
				((TextView) rowView.findViewById(R.id.txtName)).setText(more.getAllData().get(i).getClubName());
				((ImageView) rowView.findViewById(R.id.imgType)).setImageResource(R.drawable.club_icon);
				rowView.findViewById(R.id.rtlSearchedItem).setOnClickListener(this);
				rowView.findViewById(R.id.rtlSearchedItem).setTag(R.string.more_for_key, "club");
				rowView.findViewById(R.id.rtlSearchedItem).setTag(R.string.club, more.getAllData().get(i));
				linearLayout.addView(rowView);
				count++;
			}
			
			// These tags carry this club page's numbers; onClick parses next_page and last_page as
			// integers before deciding on request 29.
			if (more.getNextPage() <= more.getLastPage()) {
				rowView = mInflater.inflate(R.layout.item_more, null);
				rowView.findViewById(R.id.txtName).setOnClickListener(this);
				rowView.findViewById(R.id.txtName).setTag(R.string.more_for_key, "club");
				rowView.findViewById(R.id.txtName).setTag(R.string.current_page, more.getPage());
				rowView.findViewById(R.id.txtName).setTag(R.string.next_page, more.getNextPage());
				rowView.findViewById(R.id.txtName).setTag(R.string.last_page, more.getLastPage());
				if ((more.getTotalCount() > more.getAllData().size())) {
					linearLayout.addView(rowView);
				}
			}
		}
	}

	/**
	 * Add all cities in list.
	 *
	 * @param more
	 * @param isMore
	 */
	private void addCityToLayout(City more, boolean isMore) {
		LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.lnrCity);
		// Cities follow the club and event rules; updateView calls this second, so its flag is
		// combined with the club result before events run.
		if (more == null || (more != null && more.getAllData() == null) || (more != null && more.getAllData() != null && more.getAllData().size() == 0)) {
			isEmptyViewRequired = true;
			mView.findViewById(R.id.lnrCityFull).setVisibility(View.GONE);
		} else {
			isEmptyViewRequired = false;
			mView.findViewById(R.id.lnrCityFull).setVisibility(View.VISIBLE);
			if (!isMore) {
				linearLayout.removeAllViews();
			}


			View rowView;
			int count = linearLayout.getChildCount() - 1;
			
			if(count > 0) {
				linearLayout.removeViewAt(count);
				count--;
			}

			for (int i = 0; i <= more.getAllData().size() -1; i++) {
				rowView = mInflater.inflate(R.layout.item_search, null);
				((TextView) rowView.findViewById(R.id.txtName)).setText(more.getAllData().get(i).getCity());
				((ImageView) rowView.findViewById(R.id.imgType)).setImageResource(R.drawable.city_icon);
				rowView.findViewById(R.id.rtlSearchedItem).setOnClickListener(this);
				rowView.findViewById(R.id.rtlSearchedItem).setTag(R.string.more_for_key, "city");
				// City rows reuse the club tag key for their AllData item, which onClick reads
				// when opening CityFragement.
				rowView.findViewById(R.id.rtlSearchedItem).setTag(R.string.club, more.getAllData().get(i));
				linearLayout.addView(rowView);
				count++;
			}
			
			if (more.getNextPage() <= more.getLastPage()) {
				rowView = mInflater.inflate(R.layout.item_more, null);
				rowView.findViewById(R.id.txtName).setOnClickListener(this);
				rowView.findViewById(R.id.txtName).setTag(R.string.more_for_key, "city");
				rowView.findViewById(R.id.txtName).setTag(R.string.current_page, more.getPage());
				rowView.findViewById(R.id.txtName).setTag(R.string.next_page, more.getNextPage());
				rowView.findViewById(R.id.txtName).setTag(R.string.last_page, more.getLastPage());
				if ((more.getTotalCount() > more.getAllData().size())) {
					linearLayout.addView(rowView);
				}
			}
		}
	}

	/**
	 * Search all records
	 */
	protected void doSearch() {
		// request the search results for the searched string
		if (mSearchString.toString().trim().length() > 0) {
			// A term that is non-blank after trim sends request 28, which still sends the
			// untrimmed mSearchString as clubName.
			hitApiRequest(28);
			((DashboardActivity)mActivity).showHideSearchClear(true);
			mView.findViewById(R.id.emptyView).setVisibility(View.GONE);
		} else {
			// when searched string is empty
			((DashboardActivity)mActivity).showHideSearchClear(false);
			// A blank term sends nothing and shows the empty view; the club, city and event
			// sections hide but the dj section is left as it is.
			mView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnrCityFull).setVisibility(View.GONE);
			mView.findViewById(R.id.lnrEventFull).setVisibility(View.GONE);
			mView.findViewById(R.id.lnrClubFull).setVisibility(View.GONE);
		}

	}
	
	/**
	 * Handler when click on view from activity
	 */
	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		switch (viewId) {

		case R.id.txtName:
			// The tags come from a show-more row built by an adder; a missing tag would throw a
			// NullPointerException here because toString is called on each.
			moreFor = v.getTag(R.string.more_for_key).toString();
			nextPage = v.getTag(R.string.next_page).toString();
			currentpage = v.getTag(R.string.current_page).toString();
			// This local int shadows the nextPage field only inside this case; getParams reads the
			// string field set just above.
			int nextPage = Integer.parseInt(v.getTag(R.string.next_page).toString());
			int lastPage = Integer.parseInt(v.getTag(R.string.last_page).toString());
			// Request 29 is sent only while nextPage is at most lastPage; for example nextPage 4
			// with lastPage 3 sends nothing.
			if (lastPage >= nextPage) {
				hitApiRequest(29);
			}

			break;
		
		// Taps on the root view are consumed here so they don't reach super.onClick.
		case R.id.rltRoot:
			break;
		
		case R.id.rtlSearchedItem:
			// The keyboard is closed against the activity's edtSearch before switching screens.
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((DashboardActivity)getActivity()).edtSearch.getWindowToken(), 0);
			moreFor = v.getTag(R.string.more_for_key).toString();
			if (moreFor.equalsIgnoreCase("club")) {
				AllData allData = (AllData) v.getTag(R.string.club);
				// setId copies the club id into id before the item is parceled; the city and event
				// branches repeat this step.
				allData.setId(allData.getClbId());
				Bundle bundle = new Bundle();
				bundle.putParcelable("bundle_all_data", allData);
				((DashboardActivity) getActivity()).replaceFragment(CitySearchFragment.class.getSimpleName(), new ClubDetailFragement(), bundle, true);
				} else if (moreFor.equalsIgnoreCase("city")) {
					AllData allData = (AllData) v.getTag(R.string.club);
					allData.setId(allData.getClbId());
					Bundle bundle = new Bundle();
					bundle.putParcelable("bundle_all_data", allData);
					((DashboardActivity) getActivity()).replaceFragment(CitySearchFragment.class.getSimpleName(), new CityFragement(), bundle, true);
				} else if (moreFor.equalsIgnoreCase("dj")) {
	
				} else if (moreFor.equalsIgnoreCase("event")) {
					// The event branch alone also passes extra_club_id and logs any exception
					// instead of letting it propagate.
					try {
					    AllData allData = (AllData) v.getTag(R.string.club);
					    allData.setId(allData.getClbId());
					    Bundle bundle = new Bundle();
					    bundle.putParcelable("bundle_all_data", allData);
					    bundle.putString("extra_club_id", allData.getClbId());
					    ((DashboardActivity) getActivity()).replaceFragment(CitySearchFragment.class.getSimpleName(), new EventDetailFragement(), bundle, true);
					} catch (Exception e) {
					    e.printStackTrace();
					}
				}

			break;
		
		default:
			// View ids not handled above go to BaseFragment's handler.
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops a debounced search still waiting in the handler so it cannot run after the
		// fragment is destroyed.
		mHandler.removeCallbacks(mFilterTask);
	}

	/**
	 * Puts the activity header in back-without-search mode and hands it citySearch.
	 */
	@Override
	public void setHeader() {
	((DashboardActivity)getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, citySearch);
	}
}
