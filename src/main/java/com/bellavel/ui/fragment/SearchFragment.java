/*
 * Runs a debounced search from the dashboard's search box and shows the results in club, city,
 * event and DJ sections, each with a paged "more" row. Typing restarts a 700 ms timer. When it
 * fires, the term is saved to preferences and doSearch posts a globalSearch request. The response
 * comes back through updateView, fills the sections and is cached as JSON so onCreateView can
 * redraw it later. A "more" row posts a globalSearchShowMore request whose page is appended to one
 * section, and a result row opens a club, city or event screen through the activity.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
 * Acts as the click listener for every row it inflates and as the target handed to UpdateListener,
 * so network results arrive in updateView with the request type that started them.
 */
public class SearchFragment extends BaseFragment {

    /**
     * Built from the activity's base context in onCreateView and used to inflate every result and
     * "more" row.
     */
    private LayoutInflater mInflater;
    private View mView;
    private TextView txtEmpty;
    private ImageView imgSearchBig;
    /**
     * Latest text from the search box, read by mFilterTask, doSearch and getParams, so a request
     * sends the text as it is when the request is built.
     */
    private String mSearchString = "";
    /**
     * Holds at most one pending mFilterTask, because each keystroke removes the old one before
     * posting again.
     */
    private Handler mHandler = new Handler();
    /**
     * Guards setHeader so the activity header is set once per showing; onHiddenChanged clears it
     * when the fragment is shown again.
     */
    private boolean isHeaderSet = false;
    /**
     * moreFor and nextPage are set by a click on a "more" row and read later by getParams and
     * updateView. moreFor must still name the clicked section when the show-more response arrives,
     * since updateView uses it to pick where to append. A tap on a result row also overwrites
     * moreFor.
     */
    private String url, moreFor, nextPage;
    /**
     * Set to true only by addClubToLayout when there are no clubs; city and event only set it
     * false when they have rows. With the call order club, city, event it ends true only if all
     * three are empty. For example, no clubs but two cities gives true then false, so no "sorry"
     * view.
     */
    private boolean isEmptyViewRequired;
    private BellaVelPrefrefrence searchPrefs;

    /**
     * Attached to the activity's edtSearch in onAttach and removed in onDetach.
     */
    TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mSearchString = s.toString();
            // debounce: search only after typing pauses
            mHandler.removeCallbacks(mFilterTask);
            // Removing first means a quick burst such as typing "abc" cancels the tasks for "a"
            // and "ab" and gives one search for "abc", 700 ms after the last key.
            mHandler.postDelayed(mFilterTask, 700);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {

        }

    };
    private String currentpage = "1";
    /**
     * Saves the term before searching so a later onCreateView can put it back in the search box.
     */
    Runnable mFilterTask = new Runnable() {
        @Override
        public void run() {
            searchPrefs.setSearchTerm(mSearchString);
            doSearch();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        mView = inflater.inflate(R.layout.fragment_search, null);
        mInflater = LayoutInflater.from(getActivity().getBaseContext());
        mView.findViewById(R.id.rltRoot).setOnClickListener(this);
        txtEmpty = ((TextView) mView.findViewById(R.id.txtEmpty));
        imgSearchBig = ((ImageView) mView.findViewById(R.id.imgSearchBig));
        searchPrefs = BellaVelPrefrefrence.getInstance(getActivity());
        // Restores the saved term. setText fires textWatcher, which onAttach registered before
        // this runs, so a restored term also schedules a fresh search 700 ms later while the
        // cached result below shows at once.
        String txt = searchPrefs.getSearchTerm();
        if (!txt.equalsIgnoreCase("")) {
            ((DashboardActivity) getActivity()).edtSearch.setText(txt);
        }
        // The last cached globalSearch response as JSON; an empty string means nothing is cached
        // and the layout stays as inflated.
        String json = searchPrefs.getSearchResult();
        if (!json.equalsIgnoreCase("")) {
            ClubSearchResponse response = new GsonBuilder().create().fromJson(json, ClubSearchResponse.class);
            if (response.getStatus() == 1) {
                mView.findViewById(R.id.lnSearchContent).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                // Clubs must be drawn before cities and events: addClubToLayout can set
                // isEmptyViewRequired to true, while the other two can only clear it.
                addClubToLayout(response.getClub(), false);
                addCityToLayout(response.getCity(), false);
                addEventToLayout(response.getEvent(), false);
                // Same empty-view decision as in updateView, now applied to the cached result.
                if (isEmptyViewRequired){
                    mView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    txtEmpty.setText(getString(R.string.sorryquery));
                    imgSearchBig.setImageDrawable(getResources().getDrawable(R.drawable.search_image));
                }else {
                    mView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                }
            }
        }
        return mView;
    }

    @Override
    public void onResume() {
        // Tells the activity the search screen is current.
        super.onResume();
        ((DashboardActivity) getActivity()).setScreen(FragmentName.SEARCH);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not a DashboardActivity, the failed cast is caught and printed, and no
        // watcher is attached.
        try {
            ((DashboardActivity) activity).edtSearch.addTextChangedListener(textWatcher);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Clearing the flag only when shown lets the next setHeader call apply the search header
        // again.
        if (!hidden) {
            isHeaderSet = false;
        }
        super.onHiddenChanged(hidden);
    }

    private void hitApiRequest(int requestType) {

        // Without a network it shows a toast and returns before the progress indicator is turned
        // on.
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
            return;
        }
        Class className = null;
        // Types 28 and 29 post to the same URL. They differ in the class given to UpdateListener
        // and in the parameters getParams adds.
        switch (requestType) {

            case 28:
                url = ApiConstants.URL_CLUB;
                className = ClubSearchResponse.class;

                break;
            case 29:
                url = ApiConstants.URL_CLUB;
                className = GlobalSearchShowMore.class;

                break;
            // An unknown type leaves an empty URL and no class; the callers here pass only 28 or
            // 29.
            default:
                url = "";
                className = null;
                break;

        }

        ((DashboardActivity) mActivity).showHideSearchProgress(true);
        // The request type goes through the listener and comes back as reqType in updateView,
        // which is how the response gets routed to the right case.
        VolleyStringRequest request = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, requestType, className) {
        }, getParams(requestType));

        ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(request, url);

    }

    /**
     * Builds the POST body: device id, session token and user id for every type, plus the search
     * option for types 28 and 29.
     */
    private HashMap<String, String> getParams(int requestType) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
        params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
        params.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
        switch (requestType) {
            case 28:
                params.put("option", "globalSearch");
                // The raw text is sent, not the trimmed form doSearch tested.
                params.put("clubName", mSearchString);
                break;

            case 29:
                params.put("option", "globalSearchShowMore");
                params.put("clubName", mSearchString);
                params.put("moreFor", moreFor);
                // The page sent is the next_page tag of the clicked "more" row, so the server
                // returns the page after the one shown.
                params.put("page", nextPage);
                break;
        }

        return params;
    }

    /**
     * The progress indicator is hidden first so it goes away even when isSuccess is false, which
     * otherwise changes nothing.
     */
    @Override
    public void updateView(Object responseObject, boolean isSuccess, int reqType) {
        ((DashboardActivity) mActivity).showHideSearchProgress(false);
        if (isSuccess) {

            switch (reqType) {

                case 28:

                    try {
                        // A wrong response type or an error while building views is caught and
                        // printed, leaving the screen as it was.
                        ClubSearchResponse response = (ClubSearchResponse) responseObject;
                        // Only status 1 updates the screen; any other status leaves the old
                        // results in place.
                        if (response.getStatus() == 1) {
                            mView.findViewById(R.id.lnSearchContent).setVisibility(View.VISIBLE);
                            mView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                            addClubToLayout(response.getClub(), false);
                            addCityToLayout(response.getCity(), false);
                            addEventToLayout(response.getEvent(), false);
                            if (isEmptyViewRequired){
                                mView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                                txtEmpty.setText(getString(R.string.sorryquery));
                                imgSearchBig.setImageDrawable(getResources().getDrawable(R.drawable.search_image));
                            }else {
                                mView.findViewById(R.id.emptyView).setVisibility(View.GONE);
                            }
                            // Only a status-1 globalSearch response is cached; show-more pages are
                            // never saved, so a restore shows just the first page.
                            Gson gson = new GsonBuilder().create();
                            searchPrefs.setSearchResult(gson.toJson(responseObject));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 29:
                    try {
                        GlobalSearchShowMore response = (GlobalSearchShowMore) responseObject;
                        if (response.getStatus() == 1) {
                            // moreFor comes from the "more" row clicked earlier and picks which
                            // section receives the appended page.
                            if (moreFor.equalsIgnoreCase("dj")) {
                                addDjToLayout(response.getDj(), true);
                            } else if (moreFor.equalsIgnoreCase("city")) {
                                addCityToLayout(response.getCity(), true);
                            } else if (moreFor.equalsIgnoreCase("event")) {
                                addEventToLayout(response.getEvent(), true);
                            } else if (moreFor.equalsIgnoreCase("club")) {
                                addClubToLayout(response.getClub(), true);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


            }

        }

    }

    /**
     * Draws DJ rows. It is called only for show-more responses, so DJs appear only after a "more"
     * request. An empty list hides the whole DJ section.
     */
    private void addDjToLayout(Dj dj, boolean isFromMore) {

        LinearLayout lnr_DJ = (LinearLayout) mView.findViewById(R.id.lnrDj);
        if (dj.getAllData().size() > 0) {
            // A fresh search clears old rows; a show-more call keeps them and appends.
            if (!isFromMore)
                lnr_DJ.removeAllViews();
            // Drops the last child, where the previous batch placed its "more" row, so a new one
            // can be added after the new items. With one child or none, view_index is at most 0
            // and nothing is removed.
            int view_index = lnr_DJ.getChildCount() - 1;
            if (view_index > 0) {
                lnr_DJ.removeViewAt(view_index);
                view_index = view_index - 1;
            }
            for (int i = 0; i <= dj.getAllData().size() - 1; i++) {
                View sampleView = mInflater.inflate(R.layout.item_search, null);
                TextView txt_profile_name = ((TextView) sampleView.findViewById(R.id.txtName));

                txt_profile_name.setText("aa");
                // Unlike the other sections, DJ rows are inserted at view_index rather than
                // appended, and view_index moves up by one per row.
                lnr_DJ.addView(sampleView, view_index);

                sampleView.findViewById(R.id.rtlSearchedItem).setOnClickListener(this);
                sampleView.findViewById(R.id.rtlSearchedItem).setTag(R.string.more_for_key, "dj");
                try {
                    // If reading the id throws, the row gets a clubid tag of 0 instead.
                    sampleView.findViewById(R.id.rtlSearchedItem).setTag(R.string.clubid, dj.getAllData().get(i).getClbId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    sampleView.findViewById(R.id.rtlSearchedItem).setTag(R.string.clubid, 0);
                }
                view_index++;

            }
            // The "more" row carries the page numbers that onClick later reads back as tags.
            if (dj.getLastPage() >= dj.getNextPage()) {
                View sampleView = mInflater.inflate(R.layout.item_more, null);
                sampleView.findViewById(R.id.txtName).setOnClickListener(this);
                sampleView.findViewById(R.id.txtName).setTag(R.string.more_for_key, "dj");
                sampleView.findViewById(R.id.txtName).setTag(R.string.current_page, dj.getPage());
                sampleView.findViewById(R.id.txtName).setTag(R.string.next_page, dj.getNextPage());
                sampleView.findViewById(R.id.txtName).setTag(R.string.last_page, dj.getLastPage());
                // It is added only when the server reports more items in total than this batch
                // holds. For example, totalCount 25 with 10 items gives a row, and 10 with 10
                // gives none.
                if (dj.getTotalCount() > dj.getAllData().size()) {
                    lnr_DJ.addView(sampleView);
                }
            }
        } else {
            mView.findViewById(R.id.lnrDjFull).setVisibility(View.GONE);
        }
    }

    /**
     * Draws event rows the same way as clubs. It hides the event section for a null, missing or
     * empty list, and in that case it leaves isEmptyViewRequired unchanged.
     */
    private void addEventToLayout(Event event, boolean isFromMore) {
        LinearLayout lnr_events = (LinearLayout) mView.findViewById(R.id.lnrEvent);
        if (event == null || (event != null && event.getAllData() == null) || (event != null && event.getAllData() != null && event.getAllData().size() == 0)) {
            mView.findViewById(R.id.lnrEventFull).setVisibility(View.GONE);
            return;
        }else {
            isEmptyViewRequired = false;
        }

        mView.findViewById(R.id.lnrEventFull).setVisibility(View.VISIBLE);

        if (!isFromMore)
            lnr_events.removeAllViews();
        int view_index = lnr_events.getChildCount() - 1;
        if (view_index > 0) {
            lnr_events.removeViewAt(view_index);
            view_index = view_index - 1;
        }
        // Rows are appended at the end; view_index is counted but does not decide where they go.
        for (int i = 0; i <= event.getAllData().size() - 1; i++) {
            View sampleView = mInflater.inflate(R.layout.item_search, null);
            TextView txt_profile_name = ((TextView) sampleView.findViewById(R.id.txtName));
            txt_profile_name.setText(event.getAllData().get(i).getEventName());
            ImageView img_type = ((ImageView) sampleView.findViewById(R.id.imgType));
            img_type.setImageResource(R.drawable.event_icon);

            sampleView.findViewById(R.id.rtlSearchedItem).setOnClickListener(this);
            sampleView.findViewById(R.id.rtlSearchedItem).setTag(R.string.more_for_key, "event");
            // The whole item is stored under the club tag, and onClick reads it back to build the
            // event screen's bundle.
            sampleView.findViewById(R.id.rtlSearchedItem).setTag(R.string.club, event.getAllData().get(i));
            lnr_events.addView(sampleView);

            view_index++;

        }
        // Example: nextPage 2 and lastPage 3 build a row. A response with nextPage 4 and lastPage
        // 3 builds none, so paging stops there.
        if (event.getNextPage() <= event.getLastPage()) {
            View sampleView = mInflater.inflate(R.layout.item_more, null);
            sampleView.findViewById(R.id.txtName).setOnClickListener(this);
            sampleView.findViewById(R.id.txtName).setTag(R.string.more_for_key, "event");
            sampleView.findViewById(R.id.txtName).setTag(R.string.current_page, event.getPage());
            sampleView.findViewById(R.id.txtName).setTag(R.string.next_page, event.getNextPage());
            sampleView.findViewById(R.id.txtName).setTag(R.string.last_page, event.getLastPage());
            // totalCount is compared with this batch's size only, not with all rows shown so far.
            if (event.getTotalCount() > event.getAllData().size()) {
                lnr_events.addView(sampleView);
            }
        }
    }

    /**
     * Draws club rows and is the only method that can set isEmptyViewRequired to true, which
     * happens when the club list is null, missing or empty.
     */
    private void addClubToLayout(Club club, boolean isFromMore) {

        LinearLayout lnr_Club = (LinearLayout) mView.findViewById(R.id.lnrClub);
        if (club == null || (club != null && club.getAllData() == null) || (club != null && club.getAllData() != null && club.getAllData().size() == 0)) {
            isEmptyViewRequired = true;
            mView.findViewById(R.id.lnrClubFull).setVisibility(View.GONE);
            return;
        }else {
            isEmptyViewRequired = false;
        }
        // Made visible again because an earlier empty result or doSearch may have hidden it.
        mView.findViewById(R.id.lnrClubFull).setVisibility(View.VISIBLE);

        if (!isFromMore){
            lnr_Club.removeAllViews();
        }
        // Same removal of the previous "more" row as in the other sections, so repeated show-more
        // calls leave one "more" row at the end.
        int view_index = lnr_Club.getChildCount() - 1;
        if (view_index > 0) {
            lnr_Club.removeViewAt(view_index);
            view_index = view_index - 1;
        }
        for (int i = 0; i <= club.getAllData().size() - 1; i++) {
            View sampleView = mInflater.inflate(R.layout.item_search, null);
            TextView txt_profile_name = ((TextView) sampleView.findViewById(R.id.txtName));
            txt_profile_name.setText(club.getAllData().get(i).getClubName());
            ImageView img_type = ((ImageView) sampleView.findViewById(R.id.imgType));
            img_type.setImageResource(R.drawable.club_icon);

            sampleView.findViewById(R.id.rtlSearchedItem).setOnClickListener(this);
            sampleView.findViewById(R.id.rtlSearchedItem).setTag(R.string.more_for_key, "club");
            sampleView.findViewById(R.id.rtlSearchedItem).setTag(R.string.club, club.getAllData().get(i));
            lnr_Club.addView(sampleView);
            view_index++;

        }
        // Paging row conditions match the event section: nextPage at most lastPage, and more items
        // in total than this batch holds.
        if (club.getNextPage() <= club.getLastPage()) {
            View sampleView = mInflater.inflate(R.layout.item_more, null);
            sampleView.findViewById(R.id.txtName).setOnClickListener(this);
            sampleView.findViewById(R.id.txtName).setTag(R.string.more_for_key, "club");
            sampleView.findViewById(R.id.txtName).setTag(R.string.current_page, club.getPage());
            sampleView.findViewById(R.id.txtName).setTag(R.string.next_page, club.getNextPage());
            sampleView.findViewById(R.id.txtName).setTag(R.string.last_page, club.getLastPage());
            if (club.getTotalCount() > club.getAllData().size()) {
                lnr_Club.addView(sampleView);
            }
        }
    }

    /**
     * Draws city rows like events: an empty or missing list hides the section without touching
     * isEmptyViewRequired.
     */
    private void addCityToLayout(City city, boolean isFromMore) {
        LinearLayout lnr_Citys = (LinearLayout) mView.findViewById(R.id.lnrCity);
        if (city == null || (city != null && city.getAllData() == null) || (city != null && city.getAllData() != null && city.getAllData().size() == 0)) {
            mView.findViewById(R.id.lnrCityFull).setVisibility(View.GONE);
            return;
        }else {
            isEmptyViewRequired = false;
        }

        mView.findViewById(R.id.lnrCityFull).setVisibility(View.VISIBLE);
        if (!isFromMore)
            lnr_Citys.removeAllViews();
        int view_index = lnr_Citys.getChildCount() - 1;
        if (view_index > 0) {
            lnr_Citys.removeViewAt(view_index);
            view_index = view_index - 1;
        }
        for (int i = 0; i <= city.getAllData().size() - 1; i++) {
            View sampleView = mInflater.inflate(R.layout.item_search, null);
            TextView txt_profile_name = ((TextView) sampleView.findViewById(R.id.txtName));
            // A city row is labelled with the item's city, which onClick later passes on as the
            // city to search.
            txt_profile_name.setText(city.getAllData().get(i).getCity());
            ImageView img_type = ((ImageView) sampleView.findViewById(R.id.imgType));
            img_type.setImageResource(R.drawable.city_icon);

            sampleView.findViewById(R.id.rtlSearchedItem).setOnClickListener(this);
            sampleView.findViewById(R.id.rtlSearchedItem).setTag(R.string.more_for_key, "city");
            sampleView.findViewById(R.id.rtlSearchedItem).setTag(R.string.club, city.getAllData().get(i));
            lnr_Citys.addView(sampleView);
            view_index++;

        }
        // The "more" row is tagged "city", so its response is routed to this method with
        // isFromMore true.
        if (city.getNextPage() <= city.getLastPage()) {
            View sampleView = mInflater.inflate(R.layout.item_more, null);
            sampleView.findViewById(R.id.txtName).setOnClickListener(this);
            sampleView.findViewById(R.id.txtName).setTag(R.string.more_for_key, "city");
            sampleView.findViewById(R.id.txtName).setTag(R.string.current_page, city.getPage());
            sampleView.findViewById(R.id.txtName).setTag(R.string.next_page, city.getNextPage());
            sampleView.findViewById(R.id.txtName).setTag(R.string.last_page, city.getLastPage());
            if (city.getTotalCount() > city.getAllData().size()) {
                lnr_Citys.addView(sampleView);
            }
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        ((DashboardActivity) getActivity()).edtSearch.removeTextChangedListener(textWatcher);
        mHandler.removeCallbacks(mFilterTask);
    }

    /**
     * Runs when the debounce timer fires. A non-blank term starts a globalSearch; a blank one
     * resets the screen to the search prompt.
     */
    protected void doSearch() {

        // Skips all work while the fragment is being removed, when the view and activity may be
        // going away.
        if (!isRemoving()) {
            // Trimming means a term of only spaces counts as blank and shows the prompt instead of
            // searching.
            if (mSearchString.toString().trim().length() > 0) {
                hitApiRequest(28);
                ((DashboardActivity) mActivity).showHideSearchClear(true);
                mView.findViewById(R.id.emptyView).setVisibility(View.GONE);
            } else {
                ((DashboardActivity) mActivity).showHideSearchClear(false);
                // The prompt text and large search image replace any "sorry" message left from an
                // empty result.
                txtEmpty.setText(getString(R.string.search_bellavel));
                imgSearchBig.setImageDrawable(getResources().getDrawable(R.drawable.search_big));
                mView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                // The club, city and event sections are hidden; their old rows stay in the layouts
                // until the next fresh search clears them.
                mView.findViewById(R.id.lnrCityFull).setVisibility(View.GONE);
                mView.findViewById(R.id.lnrEventFull).setVisibility(View.GONE);
                mView.findViewById(R.id.lnrClubFull).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Clicks on the root are consumed here with no action, so they do not reach the base
            // class.
            case R.id.rltRoot:
                break;
            case R.id.txtName:
                // The tags were set when the "more" row was built. next_page is sent as the page
                // to fetch, and the request is made only while it is at most last_page.
                moreFor = v.getTag(R.string.more_for_key).toString();
                nextPage = v.getTag(R.string.next_page).toString();
                currentpage = v.getTag(R.string.current_page).toString();

                // The tags hold page numbers set in the add methods, and they are parsed back to
                // ints to check that a next page exists before asking for it.
                int next_page = Integer.parseInt(v.getTag(R.string.next_page).toString());
                int last_page = Integer.parseInt(v.getTag(R.string.last_page).toString());
                if (last_page >= next_page) {
                    hitApiRequest(29);
                }
                break;
            case R.id.rtlSearchedItem:
                // Records an analytics event, hides the keyboard, then opens a screen chosen by
                // the row's section tag.
                BaseApplication.trackEvent("Search","TappedSearchResult");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((DashboardActivity) getActivity()).edtSearch.getWindowToken(), 0);

                // Overwrites the shared moreFor field, which a pending show-more response also
                // reads.
                moreFor = v.getTag(R.string.more_for_key).toString();
                if (moreFor.equalsIgnoreCase("club")) {
                     AllData allData = (AllData) v.getTag(R.string.club);
                    // Items without a club id open nothing. Otherwise the club id is copied into
                    // the id field before the item is passed on.
                    if (allData.getClbId() != null) {
                        allData.setId(allData.getClbId());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundle_all_data", allData);
                        ((DashboardActivity) getActivity()).replaceFragment(SearchFragment.class.getSimpleName(), new ClubDetailFragement(), bundle, true);
                    }
                } else if (moreFor.equalsIgnoreCase("city")) {
                    AllData allData = (AllData) v.getTag(R.string.club);
                    if (allData.getClbId() != null) {
                        allData.setId(allData.getClbId());
                        Bundle bundle = new Bundle();
                        // The city screen receives only the city name, not the whole item.
                        bundle.putString("extra_city_search", allData.getCity());
                        ((DashboardActivity) getActivity()).replaceFragment(SearchFragment.class.getSimpleName(), new CitySearchFragment(), bundle, true);
                    }
                } else if (moreFor.equalsIgnoreCase("dj")) {
                    // DJ results open no detail screen

                } else if (moreFor.equalsIgnoreCase("event")) {
                    AllData allData = (AllData) v.getTag(R.string.club);
                    if (allData.getClbId() != null) {
                        allData.setId(allData.getClbId());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundle_all_data", allData);
                        // The event screen receives both the item and its club id as a separate
                        // string.
                        bundle.putString("extra_club_id", allData.getClbId());
                        ((DashboardActivity) getActivity()).replaceFragment(SearchFragment.class.getSimpleName(), new EventDetailFragement(), bundle, true);
                    }

                }

                break;
            default:
                // Clicks on views this fragment does not handle are passed to the base class.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the base class; the watcher and pending task are already removed in
        // onDetach.
        super.onDestroy();
    }

    @Override
    public void setHeader() {
        // Sets the search header once per showing, then waits until onHiddenChanged clears the
        // flag.
        if (!isHeaderSet) {
            isHeaderSet = true;
            ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.SEARCH, null);
        }
    }
}
