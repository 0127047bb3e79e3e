/*
 * Lets a user pick favourite clubs during onboarding. The current favourites load first, typing in
 * the search box queries clubs by name, and tapping a row flips its favourite flag locally.
 * addFavClub saves the choice in two steps: flagged clubs are sent as additions, and then, after
 * an addition status of 1 or when there is nothing to add, favourites whose flag was cleared are
 * sent as deletions. The favourites reply, the latest search reply and the clubs flagged in
 * earlier searches are shared state that the parameter builders read. The host must be an
 * OnboardingActivity, which supplies the device id and the header.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.model.AllDataClubForFav;
import com.bellavel.model.ClubData;
import com.bellavel.model.ClubForFavResponse;
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.model.FavClub;
import com.bellavel.model.FavouriteClubResponse;
import com.bellavel.ui.activity.OnboardingActivity;
import com.bellavel.ui.adapter.MusicAdapter;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavouriteClubFragment extends BaseFragment {

    private View mView;
    private ListView listview;
    /**
     * Shows either the favourites or the search results, both as AllDataClubForFav rows whose flag
     * the item click toggles.
     */
    private MusicAdapter<AllDataClubForFav> musicAdapter;
    /**
     * Set by the favourites reply (46). setClubForFavAdapter and the empty-search path read it to
     * bring the favourites back.
     */
    private FavouriteClubResponse favouriteClubResponse;
    /**
     * Kept as a field because hitApiRequest sets it in its switch and then uses it for both the
     * request and its queue tag.
     */
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_fav_club, null);
        // Tapping the close button ends the whole activity through onClick.
        mView.findViewById(R.id.imgCloseBtn).setOnClickListener(this);
        listview = (ListView) mView.findViewById(R.id.listview);
        musicAdapter = new MusicAdapter<>(getActivity());
        musicAdapter.setClubFragment(this);
        listview.setAdapter(musicAdapter);
        txvbelow_home=(TextView)mView.findViewById(R.id.txvbelow_home);
        rtlEmpty=(RelativeLayout)mView.findViewById(R.id.rtlEmpty);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag change is only local and nothing is sent until addFavClub runs;
                // notifyDataSetChanged redraws the row's state.
                if (((AllDataClubForFav) parent.getItemAtPosition(position)).isFav()) {
                    ((AllDataClubForFav) parent.getItemAtPosition(position)).setFav(false);
                } else {
                    ((AllDataClubForFav) parent.getItemAtPosition(position)).setFav(true);
                }
                musicAdapter.notifyDataSetChanged();
            }
        });
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The favourites request is asynchronous, so a search typed before its reply leaves
        // favouriteClubResponse null, and clearing the box then restores nothing.
        hitApiRequest(46);
        EditText edtSearch = ((EditText) mView.findViewById(R.id.edtSearch));
        edtSearch.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EditText edtSearch = ((EditText) mView.findViewById(R.id.edtSearch));
        // Detaches the watcher that onViewCreated added to the same EditText.
        edtSearch.removeTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Moves on to AboutMeFragment; ids not listed here fall back to the base onClick.
            case R.id.btnNext:
                ((OnboardingActivity) getActivity()).replaceFragment(FavouriteClubFragment.class.getSimpleName(), new AboutMeFragment(), null, true);
                break;

            case R.id.imgCloseBtn:
                getActivity().finish();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    private void hitApiRequest(int reqType) {
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
        } else {

            Class className = null;
            // Every known type uses the club endpoint; only the reply class differs: a plain
            // status reply for the addition (34), the favourites reply for deletion (36) and
            // loading (46), and the club list for the search (30).
            switch (reqType) {

                case 34:
                    url = ApiConstants.URL_CLUB;
                    className = CommonJsonResponse.class;
                    break;

                case 36:
                    url = ApiConstants.URL_CLUB;
                    className = FavouriteClubResponse.class;
                    break;

                case 46:
                    url = ApiConstants.URL_CLUB;
                    className = FavouriteClubResponse.class;
                    break;
                case 30:
                    url = ApiConstants.URL_CLUB;
                    className=ClubForFavResponse.class;
                    break;
                default:
                    // Any other type leaves an empty url and no reply class.
                    url = "";
                    className = null;
                    break;
            }
            HashMap<String, String> param = getParams(reqType);
            // A null parameter map means there is nothing to send. For the addition this jumps
            // straight to the deletion step; for the deletion nothing more happens.
            if (param == null) {
                if (reqType == 34)
                    hitApiRequest(36);
            } else {
                // Queued with the url as tag; the listener parses the reply into className and
                // calls updateView with the same reqType.
                VolleyStringRequest stringRequest = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, reqType, className) {
                }, param);
                ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(stringRequest, url);
            }
        }
    }

    @Override
    public void updateView(Object responseObject, boolean isSuccess, int reqType) {

        try {
            // A failure only shows a toast, so a failed addition never reaches the deletion step.
            if (!isSuccess)
                ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
            else {
                switch (reqType) {

                    case 34:
                        CommonJsonResponse commonJsonResponse = (CommonJsonResponse) responseObject;
                        // Deletion follows only an addition that returned status 1.
                        if (commonJsonResponse.getStatus() == 1) {
                            hitApiRequest(36);
                        }
                        break;

                    case 36:
                        FavouriteClubResponse responseModel = (FavouriteClubResponse) responseObject;
                        // The deletion reply's status is read, but nothing acts on it.
                        responseModel.getStatus();
                        break;

                    case 46:
                        favouriteClubResponse = (FavouriteClubResponse) responseObject;
                        // The list is filled only for status 1; for any other status the view
                        // stays as it was inflated.
                        if (favouriteClubResponse.getStatus() == 1) {
                            setClubFavAdapter(favouriteClubResponse.getFavClub());
                        }
                        break;
                    case 30:
                        // Clubs flagged in the previous search are kept for saving before its
                        // results are replaced.
                        if (clubForFavResponse != null && clubForFavResponse.getClubData() != null) {
                            for (AllDataClubForFav club : clubForFavResponse.getClubData().getAllData())
                                if (club.isFav())
                                    mFlaggedClubs.add(club);
                        }
                        // Whichever search reply arrives last becomes the current one.
                        clubForFavResponse = (ClubForFavResponse) responseObject;
                        // Set before the status check, so a reply with another status still leaves
                        // this text.
                        txvbelow_home.setText(getResources().getString(R.string.sorryquery));
                        if (clubForFavResponse.getStatus() ==1) {
                            setClubForFavAdapter(clubForFavResponse.getClubData());
                        }
                        break;

                }
            }
        } catch (Exception ex) {
            // Exceptions, such as a cast to the wrong reply class, are only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Copies FavClub's list and paging values into a ClubData; only the list reaches the adapter.
     */
    private void setClubFavAdapter(FavClub favClub) {
        ClubData clubData = new ClubData();
        clubData.setAllData(favClub.getAllData());
        clubData.setLastPage(favClub.getLastPage());
        clubData.setNextPage(favClub.getNextPage());
        clubData.setPage(favClub.getPage());
        clubData.setPageCount(favClub.getPageCount());
        clubData.setTotalCount(favClub.getTotalCount());
        musicAdapter.setListData(clubData.getAllData());
        musicAdapter.notifyDataSetChanged();
        // An empty favourites list shows the home icon and the not-added text in place of the
        // list.
        if(clubData.getAllData().size()>0){
            rtlEmpty.setVisibility(View.GONE);
            mView.findViewById(R.id.rtlListview).setVisibility(View.VISIBLE);
        }else{
            rtlEmpty.setVisibility(View.VISIBLE);
            ImageView imgHome=(ImageView)mView.findViewById(R.id.iv_home);
            imgHome.setImageDrawable(getResources().getDrawable(R.drawable.home_icon));
            TextView txt_below_text=(TextView)mView.findViewById(R.id.txvbelow_home);
            txt_below_text.setText(getString(R.string.notaddedtext));
            mView.findViewById(R.id.rtlListview).setVisibility(View.GONE);
        }
    }

    private void setClubForFavAdapter(ClubData clubData) {
        // The search text at the moment the reply arrives decides what is shown: if the box was
        // cleared in the meantime, the favourites are shown instead of these results.
        if(StringUtils.isNullOrEmpty(mSearchString)){
            txvbelow_home.setText(getResources().getString(R.string.notaddedtext));
            setClubFavAdapter(favouriteClubResponse.getFavClub());
        }else {
            musicAdapter.setListData(clubData.getAllData());
            musicAdapter.notifyDataSetChanged();
            // When nothing matches, the search image and the sorry text replace the list.
            if (clubData.getAllData().size() > 0) {
                mView.findViewById(R.id.rtlListview).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.rtlEmpty).setVisibility(View.GONE);
            } else {
                ImageView imgHome = (ImageView) mView.findViewById(R.id.iv_home);
                imgHome.setImageDrawable(getResources().getDrawable(R.drawable.search_image));
                TextView txt_below_text = (TextView) mView.findViewById(R.id.txvbelow_home);
                txt_below_text.setText(getString(R.string.sorryquery));
                mView.findViewById(R.id.rtlListview).setVisibility(View.GONE);
                mView.findViewById(R.id.rtlEmpty).setVisibility(View.VISIBLE);
            }
        }
    }

    private HashMap<String, String> getParams(int reqType) {
        // Every request carries the device id, session token and user id; the option value selects
        // the server action.
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceId", ((OnboardingActivity) getActivity()).getDeviceId_2());
        param.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
        param.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());
        if (reqType == 46) {
            param.put("option", "getFavClub");
        } else if (reqType == 34) {
            param.put("option", "addFavClub");
            String strTemp = getFavClubListString();
            // With nothing flagged the ids are null or empty, and the resulting null parameters
            // make hitApiRequest skip to the deletion step.
            if (StringUtils.isNullOrEmpty(strTemp)) {
                param = null;
            } else {
                param.put("favClubList", strTemp);
            }
        } else if (reqType == 36) {
            param.put("option", "delFavClub");
            // Only the deletion sends the device type and language.
            param.put("deviceType", "2");
            param.put("lang", "EN-US");
            String strTemp = getUnFavClubListString();
            // A null here leaves the deletion unsent; getUnFavClubListString may already have
            // finished the activity.
            if (strTemp == null) {
                param = null;
            } else {
                param.put("clubId", strTemp);
            }
        }else if(reqType==30){
            param.put("option","clubForFav");
            // mSearchString holds the box text from the watcher's latest change.
            param.put("clubName", mSearchString);
        }
        return param;
    }

    private ClubForFavResponse clubForFavResponse;
    /**
     * Clubs flagged in earlier search results, kept because each new search reply replaces
     * clubForFavResponse; their ids are added to those sent for saving.
     */
    private List<AllDataClubForFav> mFlaggedClubs = new ArrayList<>();

    /**
     * Builds the comma-separated ids of every flagged club in the favourites, the earlier searches
     * and the latest search. For example, flagged ids 5 and 9 give "5,9," trimmed to "5,9". A club
     * found in more than one of these lists contributes its id once per list.
     */
    private String getFavClubListString() {
        List<AllDataClubForFav> list = null;
        // Starts from a copy of the favourites list, so addAll below leaves the favourites
        // response data as it is.
        if (favouriteClubResponse != null && favouriteClubResponse.getFavClub() != null && favouriteClubResponse.getFavClub().getAllData().size() > 0) {
            list = new ArrayList<>(favouriteClubResponse.getFavClub().getAllData());
        }
        // Ids are built only when there are search results or clubs flagged in earlier searches;
        // with favourites but no search, null is returned and no addition is sent.
        if (!mFlaggedClubs.isEmpty() || clubForFavResponse != null && clubForFavResponse.getClubData() != null && clubForFavResponse.getClubData().getAllData().size() > 0) {
            if (list == null)
                list = new ArrayList<>();
            list.addAll(mFlaggedClubs);
            if (clubForFavResponse.getClubData() != null)
                list.addAll(clubForFavResponse.getClubData().getAllData());
            String strFavPerId = "";
            if (list != null) {
                for (AllDataClubForFav club : list) {
                    if (club.isFav())
                        strFavPerId = strFavPerId + club.getId() + ",";
                }
                // The length check keeps an empty string as it is; a non-empty result always ends
                // in a comma, which is cut off, so "5," becomes "5".
                return strFavPerId.length() > 1 ? strFavPerId.subSequence(0, strFavPerId.length() - 1).toString() : strFavPerId;
            }
        }
        return null;
    }

    /**
     * Collects the ids of unflagged clubs for deletion, using the search results only when no
     * favourites reply exists. For example, favourites 3 (flagged), 4 and 7 (unflagged) give
     * "4,7".
     */
    private String getUnFavClubListString() {
        List<AllDataClubForFav> list = null;
        if (favouriteClubResponse != null && favouriteClubResponse.getFavClub() != null) {
            list = favouriteClubResponse.getFavClub().getAllData();
        } else if (clubForFavResponse != null && clubForFavResponse.getClubData() != null) {
            list = clubForFavResponse.getClubData().getAllData();
        }
        String strDelPerId = "";

        if (list != null) {
            for (AllDataClubForFav club : list) {
                if (!club.isFav())

                    strDelPerId = strDelPerId + club.getId() + ",";
            }
            // When every listed club is still flagged there is nothing to delete: the activity is
            // finished and null is returned, so no deletion request goes out.
            if (strDelPerId.length() > 0)
                return strDelPerId.subSequence(0, strDelPerId.length() - 1).toString();
            else
                getActivity().finish();
            return null;
        }
        // With no list loaded at all, null is returned and the activity is not finished.
        return null;
    }
    private RelativeLayout rtlEmpty;
    private TextView txvbelow_home;

    /**
     * Latest text of the search box; it is null until the first edit.
     */
    private String mSearchString;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mSearchString = s.toString();
            // Each keystroke with text sends a new search (30); clearing the box restores
            // favourites without a request, once the 46 response has arrived.
            if (mSearchString.length() > 0) {
                hitApiRequest(30);
            } else {
                txvbelow_home.setText(getResources().getString(R.string.notaddedtext));
                if (favouriteClubResponse != null)
                    setClubFavAdapter(favouriteClubResponse.getFavClub());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Starts the save sequence with the addition request (34).
     */
    public void addFavClub() {
        hitApiRequest(34);
    }

    /**
     * Shows back and forward controls with the welcome title.
     */
    @Override
    public void setHeader() {
        ((OnboardingActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITH_FORWARD, getString(R.string.welcome_to_bellavel));
    }
}
