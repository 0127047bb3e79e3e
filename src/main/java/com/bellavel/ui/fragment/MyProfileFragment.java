/*
 * Shows the signed-in user's profile: favourite music, status note, profile picture and a list of
 * past check-ins. Once the view exists, a user-details request (type 8) is posted, and updateView
 * hands a successful response to addDataToView, which fills the views and rebuilds the activity
 * rows. The response is kept in userDetailResponse so that two local broadcasts, registered only
 * while the fragment is resumed, can update the screen without a new request. A delete-history
 * broadcast removes one entry and redraws the rows, and a make-profile broadcast reloads the
 * picture from the stored path.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.picasso.BitmapBorderTransformation;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.DateUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.constants.FragmentName;
import com.bellavel.model.AllData;
import com.bellavel.model.FavMusic;
import com.bellavel.model.History;
import com.bellavel.model.UserDetailResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class MyProfileFragment extends BaseFragment {

    private ImageView imgProfileImage;
    /**
     * Holds the last successful user-details response; the delete receiver edits its history list
     * in place and redraws from it, so it has to be set by updateView before a delete broadcast is
     * handled.
     */
    private UserDetailResponse userDetailResponse;
    /**
     * Built from the activity's base context in onCreateView and used only to inflate the activity
     * rows.
     */
    private LayoutInflater mInflater;
    private View mView;

    /**
     * Reads "extra_history_id", drops the matching entry from the cached history and rebuilds the
     * rows; no request is sent, so the change is local to the screen.
     */
    private BroadcastReceiver mDeleteHistoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String id = intent.getExtras().getString("extra_history_id");
            // The removal matches through AllData's equals, and this probe object carries only the
            // history id.
            AllData allData = new AllData();
            allData.setHistoryId(id);
            userDetailResponse.getHistory().getAllData().remove(allData);
            addActivitiesToView(userDetailResponse.getHistory());

        }
    };

    /**
     * Loads the picture from the path in preferences instead of the cached response, with a white
     * placeholder instead of the gender-specific ones.
     */
    private BroadcastReceiver mMakeProfileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String path= BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl()+ BellaVelPrefrefrence.getInstance(getActivity()).getProfilePic();
            Picasso.with(mActivity)
                    .load(path)
                    .placeholder(R.drawable.white_filled_bg)
                    .transform(new BitmapBorderTransformation(0, 10, Color.WHITE))
                    .centerCrop().error(R.drawable.white_filled_bg).fit()
                    .into(imgProfileImage);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mInflater = LayoutInflater.from(getActivity().getBaseContext());
        mView = inflater.inflate(R.layout.fragment_my_profile, null);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent only once the view exists, because addDataToView looks up its views
        // inside mView.
        hitApiRequest(8);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host has to be a DashboardActivity, or the cast throws; it is told that the profile
        // screen is now showing.
        super.onAttach(activity);
        ((DashboardActivity) activity).setScreen(FragmentName.PROFILE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on txtChangePassword stops here and does not reach the base handler; every
            // other id goes to super.
            case R.id.txtChangePassword:
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    private void hitApiRequest(int reqType) {
        // When offline it returns before the progress dialog is shown, so no dialog is left open.
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
            return;
        }

        String url = "";
        Class className = null;

        // Only type 8 maps to a URL and a response class; the same reqType is passed to
        // UpdateListener and comes back in updateView.
        switch (reqType) {
            case 8:
                url = ApiConstants.URL_USERS;
                className = UserDetailResponse.class;
                break;
        }

        ((DashboardActivity) getActivity()).showProgressDialog();

        // The request is queued on the application's Volley manager under the URL as its tag, and
        // its result returns through updateView on this fragment.
        VolleyStringRequest request = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, this, reqType, className) {
        }, getParams(reqType));
        ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(request, url);
    }

    @Override
    public void updateView(Object responseObject, boolean isSuccess, int reqType) {

        // The response can arrive after the fragment has left its activity; returning here avoids
        // the cast and getString, which need an attached activity.
        if (getActivity() == null)
            return;

        try {
            ((DashboardActivity) getActivity()).removeProgressDialog();
            if (!isSuccess) {
                ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
            } else {

                switch (reqType) {

                    case 8: {
                        userDetailResponse = (UserDetailResponse) responseObject;
                        // Only status 1 fills the screen; any other status leaves it unchanged and
                        // shows no message, though the dialog has already been removed.
                        if (userDetailResponse.getStatus() == 1) {
                            addDataToView(userDetailResponse);
                        }
                    }

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Every field is taken from the first user-details entry; an exception part way through leaves
     * the later fields unset, and it is printed but not sent to Crashlytics.
     */
    private void addDataToView(UserDetailResponse userDetailResponse) {
        try {


            ((TextView) mView.findViewById(R.id.txtFav)).setText(getFavMusicList(userDetailResponse.getUserDetails().get(0).getFav_music()));
            ((TextView) mView.findViewById(R.id.txtStatus)).setText(userDetailResponse.getUserDetails().get(0).getStatus_note());

            // The make-profile receiver loads into this same field, so it gets its view only here.
            imgProfileImage = (ImageView)mView. findViewById(R.id.imgProfileImage);
            // The picture field can hold several paths joined by "##"; the first one is appended
            // to the server URL, e.g. "a.jpg##b.jpg" loads server URL + "a.jpg".
            if (userDetailResponse.getUserDetails().get(0).getProfilePic().split("##").length > 0) {

                String path =
                        BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + userDetailResponse.getUserDetails().get(0).getProfilePic().split("##")[0];
                String gender=BellaVelPrefrefrence.getInstance(getActivity()).getGender();
                // Gender is compared with the male string resource, ignoring case; any other
                // value, or none, picks the women placeholder, while border, crop and fit are the
                // same in both branches.
                if(!StringUtils.isNullOrEmpty(gender) && gender.equalsIgnoreCase(getString(R.string.male)))
                {
                    Picasso.with(mActivity)
                            .load(path)
                            .placeholder(R.drawable.placeholder_men)
                            .transform(new BitmapBorderTransformation(0, 10, Color.WHITE))
                            .centerCrop().error(R.drawable.placeholder_men).fit().into(imgProfileImage);

                }else{
                    Picasso.with(mActivity)
                            .load(path)
                            .placeholder(R.drawable.placeholder_women)
                            .transform(new BitmapBorderTransformation(0, 10, Color.WHITE))
                            .centerCrop().error(R.drawable.placeholder_women).fit().into(imgProfileImage);
                }

            }

            // The rows are built last, so a failure in the fields above skips them.
            addActivitiesToView(userDetailResponse.getHistory());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addActivitiesToView(History history) {
        // Clearing first keeps a redraw after a delete from adding the rows twice.
        LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.lnrMyActivities);
        linearLayout.removeAllViews();
        View rowView = null;
        // Covers each index from 0 to size - 1; an empty list leaves the cleared container empty.
        for (int i = 0; i <= history.getAllData().size() - 1; i++) {

            // The 1000L makes the product a long, e.g. 1500000000 s gives 1500000000000 ms, which
            // is beyond the int range, and the date is shown as dd.MM.yyyy.
            rowView = mInflater.inflate(R.layout.list_item_myactivities, null);
            ((TextView) rowView.findViewById(R.id.txtActivities)).setText(history.getAllData().get(i).getClub_name());

            // check-in time is in seconds, converted to milliseconds
            ((TextView) rowView.findViewById(R.id.txtDate)).setText(DateUtils.getFormattedDateFromMillis("dd.MM.yyyy", history.getAllData().get(i).getCheck_in_time() * 1000L) + "");
            linearLayout.addView(rowView);
        }
    }

    /**
     * Joins the music types with "/", e.g. Rock and Jazz give "Rock/Jazz/", then drops the last
     * slash; a null or empty list gives "".
     */
    private CharSequence getFavMusicList(List<FavMusic> fav_music) {
        String str = "";
        if (fav_music != null && fav_music.size() > 0) {
            for (FavMusic music : fav_music) {
                str += music.getMusic_type() + "/";
            }

            // Cuts off the one trailing slash that the loop adds after the last type.
            return str.subSequence(0, str.length() - 1);
        }
        return str;
    }

    /**
     * The reqType is ignored, so every call sends the same four values; "option" selects the
     * user-details operation on the users URL.
     */
    private HashMap<String, String> getParams(int reqType) {

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", ((DashboardActivity) getActivity()).getDeviceId_2());
        params.put("option", "getUserDetails");
        params.put("sessionToken", BellaVelPrefrefrence.getInstance(mActivity).getSessionToken());
        params.put("userId", BellaVelPrefrefrence.getInstance(mActivity).getUserId());

        return params;
    }

    /**
     * The header shows the menu and settings mode, titled with the stored user name.
     */
    @Override
    public void setHeader() {
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.MENU_WITH_SETTING, BellaVelPrefrefrence.getInstance(getActivity()).getUserName());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both receivers are registered on every resume and unregistered on every pause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMakeProfileReceiver, new IntentFilter("local_broadcast_make_as_profile_pic"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mDeleteHistoryReceiver, new IntentFilter("local_broadcast_delete_history"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // LocalBroadcastManager does not hold broadcasts for unregistered receivers, so any sent
        // while the fragment is paused are never delivered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMakeProfileReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mDeleteHistoryReceiver);
    }
}
