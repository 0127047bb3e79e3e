/*
 * Settings screen hosted by DashboardActivity. onCreateView inflates the menu, routes each entry
 * to this fragment's onClick and hides the account entries for guest users. onClick logs an
 * analytics event for most entries, then opens a child fragment, an activity, an external chooser
 * or a dialog. Logout runs as a POST request of type 4: hitApiRequest builds it with getParams,
 * UpdateListener hands the parsed result to updateView, and a status of 1 closes the chat
 * connection and clears stored preferences before sign-in opens. A network status label is
 * refreshed from the live connection on every resume.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.engine.ChatManager;
import com.chat.enumeration.CONNECTION_STATES;
import com.crashlytics.android.Crashlytics;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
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
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.OnboardingActivity;
import com.bellavel.ui.activity.PrivacyPolicy;
import com.bellavel.ui.activity.SignInActivity;
import com.bellavel.ui.activity.TermsOfServiceActivity;
import com.bellavel.ui.activity.ViewPagerActivity;
import com.bellavel.ui.dialog.ContactUsDialog;
import com.bellavel.ui.dialog.LogoutDialog;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.HashMap;

/**
 * The host activity must be a DashboardActivity, because onAttach, onClick, hitApiRequest,
 * updateView and setHeader all cast getActivity() to it.
 */
public class SettingFragment extends BaseFragment
{
    /**
     * Shared by the Info, Terms, Privacy and License branches, and each of them overwrites it
     * before calling startActivity.
     */
    private Intent              intent;
    /**
     * Kept so that checkConnectivityStatus can find the status label after onCreateView. It is
     * null before inflation.
     */
    private View                mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout_* attributes are not resolved against
        // the container.
        mView = inflater.inflate(R.layout.frgament_setting, null);
        // Each entry wired here is handled in onClick. An id wired without a matching case falls
        // to default and only reaches super.onClick.
        mView.findViewById(R.id.txtUserAccount).setOnClickListener(this);
        mView.findViewById(R.id.txtNotification).setOnClickListener(this);
        mView.findViewById(R.id.txtInfo).setOnClickListener(this);
        mView.findViewById(R.id.txtTermsAndService).setOnClickListener(this);
        mView.findViewById(R.id.txtPrivacyPolicy).setOnClickListener(this);
        mView.findViewById(R.id.txtOnBoarding).setOnClickListener(this);
        mView.findViewById(R.id.txtlicense).setOnClickListener(this);
        mView.findViewById(R.id.txtChangePassword).setOnClickListener(this);
        mView.findViewById(R.id.txtContactUs).setOnClickListener(this);
        mView.findViewById(R.id.txtLogout).setOnClickListener(this);
        mView.findViewById(R.id.txtSuggestClub).setOnClickListener(this);
        mView.findViewById(R.id.txvSystemSettings).setOnClickListener(this);
        mView.findViewById(R.id.txtFbInvite).setOnClickListener(this);
        // Guests have no account, so account-related entries are hidden
        if (BellaVelPrefrefrence.getInstance(getActivity()).getUserType()
                .equalsIgnoreCase("guest"))
        {
            mView.findViewById(R.id.txtUserAccount).setVisibility(View.GONE);
            mView.findViewById(R.id.userAccountLine).setVisibility(View.GONE);
            
            mView.findViewById(R.id.txtOnBoarding).setVisibility(View.GONE);
            mView.findViewById(R.id.onBoardingLine).setVisibility(View.GONE);
            
            mView.findViewById(R.id.txtChangePassword)
                    .setVisibility(View.GONE);
            mView.findViewById(R.id.changePasswordLine)
                    .setVisibility(View.GONE);
            
            mView.findViewById(R.id.txtLogout)
                    .setVisibility(View.GONE);
            mView.findViewById(R.id.logoutLine)
                    .setVisibility(View.GONE);
        }
        return mView;
    }
    
    /**
     * Returns true only when an active network exists and reports connected. getActiveNetworkInfo
     * returns null when no network is available, and that case yields false.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    /**
     * Receives only while the fragment is resumed, because it is registered in onResume and
     * unregistered in onPause. Each broadcast carries a CONNECTION_STATES value under
     * extra_is_connected.
     */
    private BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver()
                                                          {
                                                              @Override
                                                              public void onReceive(
                                                                      Context context,
                                                                      Intent intent)
                                                              {
                                                                  CONNECTION_STATES isNetworkConnected = (CONNECTION_STATES) intent
                                                                          .getSerializableExtra("extra_is_connected");
                                                              }
                                                          };
                                                          
    @Override
    public void onResume()
    {
        super.onResume();
        // Must stay paired with the unregister call in onPause. Without that call the receiver
        // would keep a reference to this fragment after it leaves the screen.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                mConnectivityChangeReceiver,
                new IntentFilter("local_broadcast_connectivity"));
        BellaVelPrefrefrence.getInstance(getActivity())
                .getConnectivityStatus();
        // The label reflects connectivity at the moment of resume, read directly from
        // ConnectivityManager.
        checkConnectivityStatus(isNetworkAvailable());
    }
    
    /**
     * Tells the dashboard which screen is showing. The cast throws ClassCastException if the
     * fragment is attached to any other activity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ((DashboardActivity) activity).setScreen(FragmentName.SETTINGS);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Balances the registration in onResume.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
                mConnectivityChangeReceiver);
    }
    
    /**
     * True shows the connected string in green, and false shows the not-connected string in red.
     * mView must already be inflated, which holds from onResume onward.
     */
    private void checkConnectivityStatus(boolean connectionState)
    {
        if (connectionState)
        {
            ((TextView) mView.findViewById(R.id.txtNetworkStatus))
                    .setText(mActivity.getResources().getString(
                            R.string.connected));
            ((TextView) mView.findViewById(R.id.txtNetworkStatus))
                    .setTextColor(getActivity().getResources().getColor(
                            R.color.green));
        }
        else
        {
            ((TextView) mView.findViewById(R.id.txtNetworkStatus))
                    .setText(mActivity.getResources().getString(
                            R.string.not_connected));
            ((TextView) mView.findViewById(R.id.txtNetworkStatus))
                    .setTextColor(getActivity().getResources().getColor(
                            R.color.red));
        }
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }
    
    /**
     * Every branch except the Facebook invite logs a Settings analytics event before navigating.
     * super.onClick runs after every branch, including the handled ones.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Child screens replace this fragment in the dashboard. Each call passes this class's
            // simple name and no arguments.
            case R.id.txtChangePassword:
                BaseApplication.trackEvent("Settings",
                        "ChangePassword");
                ((DashboardActivity) getActivity())
                        .replaceFragment(SettingFragment.class
                                .getSimpleName(),
                                new ChangePasswordFragment(), null, true);
                break;
            case R.id.txtUserAccount:
                BaseApplication.trackEvent("Settings",
                        "MyAccount");
                ((DashboardActivity) getActivity())
                        .replaceFragment(SettingFragment.class
                                .getSimpleName(), new MyProfileFragment(), null,
                                true);
                break;
            // Onboarding opens as a separate activity rather than a child fragment.
            case R.id.txtOnBoarding:
                BaseApplication.trackEvent("Settings",
                        "AboutMe");
                Intent onBoardingIntent = new Intent(getActivity(),
                        OnboardingActivity.class);
                startActivity(onBoardingIntent);
                break;
            case R.id.txtFbInvite:
                // When canShow returns false the invite dialog cannot be shown, so a short toast
                // is displayed instead.
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                            .setPreviewImageUrl("http://admin.venueguide.example/images/imgpsh_fullsize_distr.jpg")
                            .build();
                    AppInviteDialog.show(this, content);
                }else{
                    Toast.makeText(getActivity(), "Unable to open Facebook", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtSuggestClub:
                BaseApplication.trackEvent("Settings",
                        "SuggestAClub");
                // ACTION_SEND with text/plain carries a preset recipient and subject.
                // createChooser makes the user pick a mail app each time instead of using a
                // default.
                Intent mailer = new Intent(Intent.ACTION_SEND);
                mailer.setType("text/plain");
                mailer.putExtra(Intent.EXTRA_EMAIL,
                        new String[] { "info@venueguide.example" });
                mailer.putExtra(Intent.EXTRA_SUBJECT,
                        "Suggest a club | Venueguide");
                startActivity(Intent.createChooser(mailer, "Send email..."));
                break;
            case R.id.txtNotification:
                BaseApplication.trackEvent("Settings",
                        "Notifications");
                ((DashboardActivity) getActivity())
                        .replaceFragment(SettingFragment.class
                                .getSimpleName(),
                                new NotificationSettingFragment(), null, true);
                break;
            // Opens ViewPagerActivity with extra_is_info set to true.
            case R.id.txtInfo:
                BaseApplication.trackEvent("Settings", "Info");
                intent = new Intent(getActivity(), ViewPagerActivity.class);
                intent.putExtra("extra_is_info", true);
                startActivity(intent);
                break;
            // Terms and Licences both reuse TermsOfServiceActivity and differ only in extra_url.
            // Privacy uses its own activity with the same extra key.
            case R.id.txtTermsAndService:
                BaseApplication.trackEvent("Settings",
                        "TermsOfService");
                intent = new Intent(getActivity(),
                        TermsOfServiceActivity.class);
                intent.putExtra("extra_url",
                        "http://venueguide.example/legal/AGB_B2C.html");
                startActivity(intent);
                break;
            case R.id.txtPrivacyPolicy:
                BaseApplication.trackEvent("Settings",
                        "PrivacyPolicy");
                intent = new Intent(getActivity(), PrivacyPolicy.class);
                intent.putExtra("extra_url",
                        "http://venueguide.example/legal/datenschutzerklaerung.html");
                startActivity(intent);
                break;
            case R.id.txtlicense:
                BaseApplication.trackEvent("Settings",
                        "Licences");
                intent = new Intent(getActivity(),
                        TermsOfServiceActivity.class);
                intent.putExtra("extra_url",
                        "http://venueguide.example/legal/licence.html");
                startActivity(intent);
                break;
            case R.id.txtContactUs:
                BaseApplication.trackEvent("Settings",
                        "ContactUs");
                // Shown through the activity's support fragment manager and tagged with its own
                // class simple name.
                ContactUsDialog contactUsDialog = new ContactUsDialog("a");
                contactUsDialog.show(getActivity().getSupportFragmentManager(),
                        contactUsDialog.getClass().getSimpleName());
                break;
            // Opens the system status page on Twitter through ACTION_VIEW, so the browser or app
            // that handles the link takes over.
            case R.id.txvSystemSettings:
                BaseApplication.trackEvent("Settings",
                        "SystemStatus");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/venueguideapp"));
                startActivity(browserIntent);

                break;
            // Only shows a confirmation dialog tagged "logout". The network request itself starts
            // in logoutUser.
            case R.id.txtLogout:
                BaseApplication.trackEvent("Settings",
                        "Logout");
                LogoutDialog logoutDialog = new LogoutDialog();
                logoutDialog.show(getActivity().getSupportFragmentManager(),
                        "logout");
                break;
            default:
                break;
        }
        super.onClick(view);
    }
    
    /**
     * When offline, shows a toast and sends nothing. When online, reqType selects the url and
     * response class (only type 4, logout, is mapped here), shows the progress dialog and queues a
     * POST with getParams.
     */
    private void hitApiRequest(int reqType)
    {
        if (!ConnectivityUtils.isNetworkEnabled(getActivity()))
        {
            ToastUtils.showToast(getActivity(),
                    getString(R.string.device_is_out_of_network_coverage));
        }
        else
        {
            String url = "";
            Class cls = null;
            switch (reqType)
            {
                case 4:
                    url = ApiConstants.URL_USER_LOGIN;
                    cls = CommonJsonResponse.class;
                    break;
            }
            ((DashboardActivity) getActivity()).showProgressDialog();
            // UpdateListener carries reqType and the target class, so the response is parsed into
            // cls and returned to updateView with the same reqType. The request is queued in the
            // app-wide Volley manager, tagged with its url.
            VolleyStringRequest stringRequest = VolleyStringRequest.doPost(url,
                    new UpdateListener(mActivity, this, reqType, cls)
                    {
                    }, getParams(reqType));
            
            ((BaseApplication) getActivity().getApplicationContext())
                    .getVolleyManagerInstance().addToRequestQueue(
                            stringRequest, url);
        }
    }
    
    /**
     * The progress dialog is removed first, so it closes on both success and failure. Any
     * exception during parsing or UI work is printed and reported to Crashlytics instead of
     * crashing the screen.
     */
    @Override
    public void updateView(Object responseObject, boolean isSuccess,
            int reqType)
    {
        try
        {
            ((DashboardActivity) getActivity()).removeProgressDialog();
            if (!isSuccess)
            {
                ToastUtils.showToast(getActivity(),
                        getString(R.string.some_error_occured));
            }
            else
            {
                switch (reqType)
                {
                    case 4:
                        CommonJsonResponse responseModel = (CommonJsonResponse) responseObject;
                        // Status 1 means the server accepted the logout. Any other value leaves
                        // the user signed in without a message.
                        if (responseModel.getStatus() == 1)
                        {
                        	// The chat connection is closed and the stored preferences, including
                        	// the session, are cleared before sign-in opens.
                        	ChatManager.getInstance(mActivity).disConnect();
                            BellaVelPrefrefrence.getInstance(getActivity())
                                    .clearPrefrence();
                            Intent myIntent = new Intent(
                                    getActivity(),
                                    SignInActivity.class);
                            // NEW_TASK together with CLEAR_TASK discards the existing task, so
                            // Back cannot return to the dashboard. finish() also ends the current
                            // host.
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(myIntent);
                            getActivity().finish();
                        }
                        break;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Type 4 sends the device id, the option "logout", the session token and the user id. Any
     * other type returns an empty map.
     */
    private HashMap<String, String> getParams(int reqType)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        switch (reqType)
        {
            case 4:
                params.put("deviceId",
                        ((DashboardActivity) getActivity()).getDeviceId_2());
                params.put("option", "logout");
                params.put("sessionToken",
                        BellaVelPrefrefrence.getInstance(mActivity)
                                .getSessionToken());
                params.put("userId", BellaVelPrefrefrence
                        .getInstance(mActivity).getUserId());
                break;
        }
        return params;
    }
    
    /**
     * Starts the logout request of type 4. Tapping Logout only opens LogoutDialog, so the request
     * begins only when this method is called.
     */
    public void logoutUser()
    {
        hitApiRequest(4);
    }

    /**
     * Shows the menu header with search and the settings title.
     */
    @Override
    public void setHeader()
    {
        ((DashboardActivity) getActivity()).setHeader(
                BaseActivity.HEADER_MODE.MENU_WITH_SEARCH,
                getActivity().getString(R.string.setting));
    }
}
