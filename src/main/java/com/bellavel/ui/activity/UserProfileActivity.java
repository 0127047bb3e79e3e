/*
 * Loads and shows one user's profile from the server. onCreate works out which person to show,
 * then hitApiRequest checks connectivity, shows a progress dialog and queues a POST built from
 * getParams. updateView removes the dialog and, for request type 14 with status 1, passes the
 * response to addDataToView. addDataToView fills the picture, name, club, status, favourite music
 * and gender from the first entry of the response data. getFavMusicList and addDataToView together
 * turn the music list into comma-separated text.
 */
package com.bellavel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.model.Data;
import com.bellavel.model.FavMusic;
import com.bellavel.model.ViewUserResponse;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * Class for user profile api.
 * 
 *
 */
public class UserProfileActivity extends BaseActivity {

    private TextView txvUserName;
    /**
     * Screen width in pixels; the profile picture is resized to a square of this width on each
     * side.
     */
    private int width;
    private Picasso mPicasso;
    /**
     * The profile to show; it is sent as "personId", while "userId" carries the signed-in user.
     */
    private String personId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_profile);

        width = getResources().getDisplayMetrics().widthPixels;

        mPicasso = Picasso.with(this);
        Intent i = getIntent();
        // When an intent exists but lacks the extra, getStringExtra gives null and personId stays
        // null; the stored user id is used only when there is no intent at all.
        if (i != null)
            personId = i.getStringExtra("extra_person_id");
        else
            personId = BellaVelPrefrefrence.getInstance(this).getUserId();

        /**
         * Back button.
         */
        findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txvUserName = (TextView) findViewById(R.id.txvUserName);

        // 14: view user request
        hitApiRequest(14);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.txtChangePassword:
                break;

            default:
                super.onClick(view);
        }
    }

    /**
     * Function to hit api request.
     * 
     * @param requestType
     *            which type of the request is generate
     */
    private void hitApiRequest(final int requestType) {
        // Without a network the method only shows a toast and returns, so no progress dialog is
        // opened.
        if (!ConnectivityUtils.isNetworkEnabled(this)) {
            ToastUtils.showToast(this, getString(R.string.device_is_out_of_network_coverage));
            return;
        }
        String url = "";
        Class<?> typeClass = null;
        // Only code 14 sets a URL and a response class; any other code leaves the URL empty and
        // the class null.
        switch (requestType) {
        case 14:
            url = ApiConstants.URL_USERS;
            typeClass = ViewUserResponse.class;
            break;
        }

        showProgressDialog();

        // The request type and response class handed to UpdateListener match what updateView later
        // switches on and casts to.
        VolleyStringRequest request = VolleyStringRequest.doPost(url, new UpdateListener(this, this, requestType, typeClass) {
        }, getParams(requestType));
        ((BaseApplication) getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(request, url);
    }

    @Override
    public void updateView(Object obj, boolean isSuccess, int requestType) {
        // Any exception thrown while filling the views, including from addDataToView, is caught
        // and printed, so a malformed response does not crash the activity.
        try {
            // The dialog is removed first, so it closes on failure as well as on success.
            removeProgressDialog();
            if (!isSuccess)
                ToastUtils.showToast(this, getString(R.string.some_error_occured));
            else {
                switch (requestType) {

                case 14:
                    ViewUserResponse response = (ViewUserResponse) obj;
                    // A status other than 1 leaves the views unchanged and shows no message.
                    if (response.getStatus() == 1) {
                        addDataToView(response);
                    }

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to add response data to the fields.
     * 
     * @param obj
     *            view user response
     */
    private void addDataToView(ViewUserResponse obj) {
        // The placeholder depends on the gender saved in preferences, compared with the localized
        // male string while ignoring case. It does not depend on the gender of the profile being
        // shown. The picture URL is the stored server URL plus the profile picture path.
        if (BellaVelPrefrefrence.getInstance(this).getGender().equalsIgnoreCase(getString(R.string.male)))
            mPicasso.load(BellaVelPrefrefrence.getInstance(this).getServerUrl() + obj.getData().get(0).getProfilePic()).placeholder(R.drawable.placeholder_men)
                    .centerCrop().resize(width, width).into((ImageView) findViewById(R.id.imgUserImage));
        else
            mPicasso.load(BellaVelPrefrefrence.getInstance(this).getServerUrl() + obj.getData().get(0).getProfilePic()).placeholder(R.drawable.placeholder_women)
                    .centerCrop().resize(width, width).into((ImageView) findViewById(R.id.imgUserImage));

        txvUserName.setText(obj.getData().get(0).getUsername() + "");
        ((TextView) findViewById(R.id.txtCheckInClub)).setText(obj.getData().get(0).getClubName());

        ((TextView) findViewById(R.id.txtStatus)).setText(obj.getData().get(0).getStatus_note());
        CharSequence link = getFavMusicList(obj.getData().get(0).getFav_music());
        String new_link = link.toString();
        // getFavMusicList leaves a trailing comma, which is cut here; for Rock and Jazz the text
        // "Rock, Jazz," becomes "Rock, Jazz". An empty list gives empty text with no comma and is
        // kept as it is.
        if (new_link.contains(",")) {
            new_link = new_link.substring(0, new_link.length() - 1);
        }
        ((TextView) findViewById(R.id.txtMusic)).setText(new_link);
        ((TextView) findViewById(R.id.txtGender)).setText(obj.getData().get(0).getGender());

    }

    /**
     * Function to get fav_music list and store them in string
     * 
     * @param favMusic
     *            a list fav_music type
     */
    private CharSequence getFavMusicList(List<FavMusic> favMusic) {
        String musicList = "";
        if (favMusic != null)
            if (favMusic.size() > 0) {
                for (FavMusic music : favMusic) {
                    // Each entry appends its music type and ", ", so Rock and Jazz give "Rock,
                    // Jazz, ".
                    musicList = musicList + music.getMusic_type() + ", ";
                }
                // Drops only the final space, leaving "Rock, Jazz,"; addDataToView then removes
                // the comma.
                musicList = musicList.subSequence(0, musicList.length() - 1) + "";
            }
        return musicList;
    }

    /**
     * 
     * @return request parameters
     */
    private HashMap<String, String> getParams(final int requestType) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceId", getDeviceId_2());
        params.put("option", "viewUser");
        params.put("sessionToken", BellaVelPrefrefrence.getInstance(this).getSessionToken());
        params.put("userId", BellaVelPrefrefrence.getInstance(this).getUserId());
        // Every call builds the same view-user parameters, whatever the request type.
        params.put("personId", personId);

        return params;
    }

}
