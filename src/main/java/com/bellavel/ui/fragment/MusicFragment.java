/*
 * Onboarding screen that lists music items for the user to mark as favourites, then saves the
 * choice. Once the view exists, it requests the list (type 5), and the reply fills the adapter.
 * Tapping a row flips that item's favourite flag in the held response. The header's right button
 * sends the favourites (type 6), and a successful save moves on to the favourite-club step. Both
 * requests share hitApiRequest, getParams and updateView, told apart by reqType.
 */
package com.bellavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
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
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.model.GetMusicResponse;
import com.bellavel.model.Music;
import com.bellavel.ui.activity.OnboardingActivity;
import com.bellavel.ui.adapter.MusicAdapter;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicFragment extends BaseFragment {
    private View mView;
    private ListView listView;
    private MusicAdapter musicAdapter;
    /**
     * Latest list reply. Its music list is both the adapter's data and the source of the
     * favourites sent by type 6. Null until the first reply arrives.
     */
    private GetMusicResponse musicResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_music, null);
        ((OnboardingActivity) getActivity()).setHeaderLineVisibility(false);

        listView = (ListView) mView.findViewById(R.id.listview);
        mView.findViewById(R.id.imgCloseBtn).setOnClickListener(this);

        musicAdapter = new MusicAdapter(getActivity());
        listView.setAdapter(musicAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                // pos indexes musicResponse.getMusic() because the adapter was filled from that
                // same list. The flag is inverted, so a favourite becomes a non-favourite and the
                // other way round, and then the adapter redraws.
                if (musicResponse.getMusic().get(pos).isFav()) {
                    musicResponse.getMusic().get(pos).setFav(false);
                } else {
                    musicResponse.getMusic().get(pos).setFav(true);
                }
                musicAdapter.notifyDataSetChanged();
            }
        });


        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requested here rather than earlier so that the list and adapter already exist when the
        // reply arrives.
        hitApiRequest(5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Before any list has loaded there is nothing to save, so the activity closes.
            // Otherwise the favourites are posted.
            case R.id.imgRight:
                if (musicResponse == null) {
                    getActivity().finish();
                } else {
                    hitApiRequest(6);
                }
                break;

            // Closes the whole onboarding activity, not just this fragment.
            case R.id.imgCloseBtn:
                getActivity().finish();
                break;

            default:
                super.onClick(v);
                break;
        }
    }


    /**
     * Types 5 and 6 both post to URL_USERS and differ only in result class and parameters. Without
     * network a toast is shown and no request or updateView call follows.
     */
    private void hitApiRequest(int reqType) {
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
        } else {
            String strUrl = "";
            Class<?> className = null;
            switch (reqType) {
                case 5:
                    strUrl = ApiConstants.URL_USERS;
                    className = GetMusicResponse.class;
                    break;

                case 6:
                    strUrl = ApiConstants.URL_USERS;
                    className = CommonJsonResponse.class;
                    break;
            }

            ((OnboardingActivity) getActivity()).showProgressDialog();

            VolleyStringRequest request = VolleyStringRequest.doPost(strUrl, new UpdateListener(mActivity, this, reqType, className) {
            }, getParams(reqType));
            BaseApplication app = (BaseApplication) (getActivity().getApplicationContext());
            app.getVolleyManagerInstance().addToRequestQueue(request, strUrl);
        }
    }

    /**
     * The progress dialog is removed on every reply, and any failed reply shows a generic error
     * toast. Exceptions thrown while handling, such as a failed cast, are printed and sent to
     * Crashlytics instead of crashing the screen.
     */
    @Override
    public void updateView(Object responseObject, boolean isSucess, int reqType) {
        try {
            ((OnboardingActivity) getActivity()).removeProgressDialog();
            if (!isSucess) {
                ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
            } else {
                switch (reqType) {
                    case 5:
                        // Stored even when status is not 1, while the adapter is only filled on
                        // status 1. A non-null musicResponse is what lets the right button post
                        // type 6.
                        musicResponse = (GetMusicResponse) responseObject;
                        if (musicResponse.getStatus() == 1) {
                            setMusicResponse(musicResponse.getMusic());
                        }
                        break;

                    case 6:
                        CommonJsonResponse commonJsonResponse = (CommonJsonResponse) responseObject;
                        // Only status 1 moves on to FavouriteClubFragment. It replaces this
                        // fragment under its simple class name with the last flag true. Any other
                        // status stays here without a message.
                        if (commonJsonResponse.getStatus() == 1) {
                            ((OnboardingActivity) getActivity()).replaceFragment(MusicFragment.class.getSimpleName(), new FavouriteClubFragment(), null, true);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    private void setMusicResponse(List<Music> music) {
        musicAdapter.setListData(music);
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Every request carries the deviceId, session token and user id. The option selects the server
     * action: getMusic for 5, and addFavMusic plus favMusic for 6.
     */
    private HashMap<String, String> getParams(int reqType) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("deviceId", ((OnboardingActivity) getActivity()).getDeviceId_2());
        parameters.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
        parameters.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());

        if (reqType == 5) {
            parameters.put("option", "getMusic");
        }

        if (reqType == 6) {
            parameters.put("option", "addFavMusic");
            parameters.put("favMusic", getFavMusicString());
        }

        return parameters;
    }

    /**
     * Gson writes only the items marked as favourite, as a JSON array. For example, three items
     * with only the second marked give a one-element array. Returns an empty string when no list
     * has loaded.
     */
    private String getFavMusicString() {
        if (musicResponse != null) {
            ArrayList<Music> musicList = new ArrayList<>();
            for (Music music : musicResponse.getMusic()) {
                if (music.isFav()) {
                    musicList.add(music);
                }
            }

            Gson gson = new Gson();
            return gson.toJson(musicList);
        }

        return "";
    }

    /**
     * Public entry point that sends the same type 6 save as the right header button.
     */
    public void addFavMusic() {
        hitApiRequest(6);
    }

    /**
     * Header with back and forward buttons, titled with the welcome string.
     */
    @Override
    public void setHeader() {
        ((OnboardingActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITH_FORWARD, getActivity().getString(R.string.welcome_to_bellavel));
    }
}
