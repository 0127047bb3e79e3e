/*
 * Shows the match screen after two users have liked each other: both profile pictures, a message
 * naming the other user, and two actions. All data about the other user comes from the fragment
 * arguments. These are kept in bundle and passed on unchanged to the chat screen when Send a
 * message is pressed. Continue just pops this screen off the back stack.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.ui.activity.ChatWindowActivity;
import com.garterex.application.BaseApplication;
import com.garterex.picasso.RoundedTransformation;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.bellavel.R;
import com.bellavel.constants.FragmentName;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

public class MatchFragment extends BaseFragment {
    private View mView;
    /**
     * Arguments are read once in onCreateView and used again in onClick. The code reads
     * extra_chat_profile_pic, extra_chat_first_name, extra_chat_user_name and extra_friend_id from
     * them.
     */
    private Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_match, null);

        bundle=getArguments();

        mView.findViewById(R.id.btnContinue).setOnClickListener(this);
        mView.findViewById(R.id.btnSendAMessage).setOnClickListener(this);

        ImageView imgUserProfilePic = (ImageView)mView.findViewById(R.id.imgUserProfilePic);
        ImageView imgMatchProfilePic = (ImageView)mView.findViewById(R.id.imgMatchProfilePic);

        // getString returns null when the key is missing, and length() then throws, so the picture
        // extra must be present.
        String imgUrl = bundle.getString("extra_chat_profile_pic");
        if(imgUrl.length()>0) {
            if (imgUrl.split("##").length > 0) {
                String imgUrlPic = imgUrl.split("##")[0];
            }
        }

        ((TextView)mView.findViewById(R.id.txtLikedEachOtherMessage)).setText(bundle.getString("extra_chat_first_name")+" "+getResources().getString(R.string.match_liked));

        // Own picture: the server URL from preferences plus the stored profile path, cropped
        // round, with default_image shown while it loads.
        Picasso.with(getActivity()).load(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl()+BellaVelPrefrefrence.getInstance(getActivity()).getProfilePic()).transform(new RoundedTransformation()).placeholder(R.drawable.default_image).into(imgUserProfilePic);
        // Other user's picture: the whole extra_chat_profile_pic string is appended to the server
        // URL.
        Picasso.with(getActivity()).load(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + bundle.getString("extra_chat_profile_pic")).transform(new RoundedTransformation()).placeholder(R.drawable.default_image).into(imgMatchProfilePic);

        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((DashboardActivity)activity).setScreen(FragmentName.MATCH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnContinue:
                BaseApplication.trackEvent("MatchScreen","Continue");
                // Pops the top back-stack entry of the activity's fragment manager, which returns
                // to the previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btnSendAMessage:
                BaseApplication.trackEvent("MatchScreen","SendMessage");
                // The four chat extras are copied one by one into the intent for
                // ChatWindowActivity.
                Intent intent = new Intent(getActivity(),ChatWindowActivity.class);
                intent.putExtra("extra_chat_user_name",bundle.getString("extra_chat_user_name"));
                intent.putExtra("extra_chat_first_name",bundle.getString("extra_chat_first_name"));
                intent.putExtra("extra_chat_profile_pic",bundle.getString("extra_chat_profile_pic"));
                intent.putExtra("extra_friend_id",bundle.getString("extra_friend_id"));
                startActivity(intent);
                break;

            default:
                // Other views fall back to the base class click handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setHeader() {
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, "");
    }
}
