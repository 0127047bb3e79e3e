/*
 * Offers a set of share targets for a link held in mUrl, which the caller supplies through
 * setBitlyUrl. Every choice except Instagram is logged under an analytics category picked by the
 * screen the dialog was opened from. onCreate restores the link, image URL and screen from saved
 * state, onCreateDialog prepares the Facebook share dialog and reads the device language, and
 * onCreateView wires up the buttons. The language decides whether the share text is English or
 * German, and onActivityResult passes Facebook results back to the callback registered in
 * onCreateDialog.
 */
package com.bellavel.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.garterex.application.BaseApplication;
import com.bellavel.R;
import com.bellavel.constants.FragmentName;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.fragment.WebViewFragment;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Takes its arguments through a constructor; the system recreates it with the no-argument one and
 * the saved state brings them back, so the lint warning is suppressed.
 */
@SuppressLint("ValidFragment")
public class ShareOptionsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The link that every share target sends. It is set only through setBitlyUrl and survives
     * recreation through the saved state.
     */
    private String mUrl;
    private String mChallenegeDescription;
    private String mChallengeName;
    private String mChallengeId;
    private String mFilePath;

    private CallbackManager mFbUiCycleHelper;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    private String mySavedFile = null;
    private String mImgUrl;
    /**
     * Selects the analytics category in logAnalytics.
     */
    private FragmentName screen;



    /**
     * Used when the system recreates the fragment. The fields are then filled from the saved state
     * in onCreate.
     */
    public ShareOptionsDialog() {
    }

    public ShareOptionsDialog(String imgUrl, FragmentName screen) {
        mImgUrl = imgUrl;
        this.screen = screen;
    }

    /**
     * Saves exactly the three values that onCreate reads back, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", mUrl);
        outState.putString("img_url", mImgUrl);
        outState.putSerializable("screen", screen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The SDK is set up before the callback manager and ShareDialog are created, since both
        // belong to it.
        FacebookSdk.sdkInitialize(getContext());

        callbackManager = CallbackManager.Factory.create();

        FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Log.d("fbShare", "Canceled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("fbShare", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("fbShare", "Success!");
            }
        };

        // Binding ShareDialog to this fragment makes Facebook results come back through this
        // fragment's onActivityResult.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // getDisplayLanguage names the language in the device's own language, for example
        // "English" on an English device and "Deutsch" on a German one. The share methods
        // therefore use English text only when the result equals "english" ignoring case, and
        // German text otherwise.
        mLanguage = Locale.getDefault().getDisplayLanguage();

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when it is called before the dialog is created, which is why
        // it runs in onCreate.
        setStyle(STYLE_NO_TITLE, 0);
        // When the dialog is first created there is no saved state, and the values come from the
        // constructor and setBitlyUrl instead.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("url");
            mImgUrl = savedInstanceState.getString("img_url");
            screen = (FragmentName) savedInstanceState.getSerializable("screen");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the logout and gender dialogs, this one is cancelled by a touch outside it.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_share_options, container, false);
        // A transparent window lets the layout's own background set the visible shape of the
        // dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mView.findViewById(R.id.btnShareViaFacebook).setOnClickListener(this);
        mView.findViewById(R.id.btnShareViaTwitter).setOnClickListener(this);
        mView.findViewById(R.id.btnShareViaWhatsapp).setOnClickListener(this);
        mView.findViewById(R.id.btnShareViaInstagram).setOnClickListener(this);
        mView.findViewById(R.id.btnCancel).setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View pClickSource) {
        switch (pClickSource.getId()) {
        case R.id.btnCancel:
            logAnalytics(screen, "ShareViaCancel");
            dismiss();
            break;

        case R.id.btnShareViaFacebook:
            logAnalytics(screen, "ShareViaFacebook");
            shareOnFb();
            dismiss();
            break;

        case R.id.btnShareViaTwitter:
            logAnalytics(screen, "ShareViaTwitter");
            shareViaTwitter();
            dismiss();
            break;

        case R.id.btnShareViaWhatsapp:
            logAnalytics(screen, "ShareViaWhatsapp");
            shareViaWhatsApp();
            dismiss();
            break;

        // Instagram is the only target that records no analytics event.
        case R.id.btnShareViaInstagram:
            shareViaInstagram();
            dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * Attaches "myPhoto.jpg" from the "chapp" pictures folder only if that folder exists; the text
     * is the share line and the link.
     */
    private void shareViaInstagram() {
        String type = "image/*";
        String mediaPath = "/myPhoto.jpg";
        File mediaStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File userDir = new File(mediaStorage, "chapp");

        String strTitle = mLanguage.equalsIgnoreCase("english") ? "Look what I just found on BELLAVEL:" : "Schau mal was ich bei BELLAVEL gefunden habe:";
        String mBody = strTitle + "\n" + mUrl;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);

        if (userDir.exists()) {
            File media = new File(userDir.getAbsoluteFile() + mediaPath);
            Uri uri = Uri.fromFile(media);
            share.putExtra(Intent.EXTRA_STREAM, uri);
        }

        share.putExtra(Intent.EXTRA_TEXT, mBody);
        startActivity(Intent.createChooser(share, "Share to"));
    }

    public void shareViaWhatsApp() {
        // getPackageInfo throws NameNotFoundException when WhatsApp is not installed. The catch
        // block handles that case by logging it to Crashlytics and showing a toast, so no intent
        // is sent.
        PackageManager pm = getActivity().getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            String text = "";

            if (mLanguage.equalsIgnoreCase("english")) {
                text = "Look what I just found on BELLAVEL:  <a href=\"" + mUrl + "\">" + mUrl + "</a> ";
            } else {
                text = "Schau mal was ich bei BELLAVEL gefunden habe:  <a href=\"" + mUrl + "\">" + mUrl + "</a> ";
            }
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");
            // setPackage limits the chooser to WhatsApp's own activities. Html.fromHtml followed
            // by toString removes the anchor tag and keeps its text, so the link is sent as the
            // plain URL after the intro line.
            waIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text).toString());

            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    private String mLanguage;

    public void shareViaTwitter() {
        StringBuilder mShareString = new StringBuilder();
        if (mLanguage.equalsIgnoreCase("english")) {
            mShareString.append("Look what I just found on BELLAVEL: ");
        } else {
            mShareString.append("Schau mal was ich bei BELLAVEL gefunden habe: ");
        }

        mShareString.append("\n");
        // Builds the text as the intro line, a newline, and an HTML anchor whose href and label
        // are both mUrl.
        mShareString.append(" <a href=\"" + mUrl + "\">" + mUrl + "</a> ");

        String mShareText = mShareString.toString();

        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, mShareText);
        tweetIntent.setType("text/plain");

        PackageManager packManager = getActivity().getPackageManager();
        // Takes the first activity whose package starts with "com.twitter.android" and addresses
        // the intent to it directly, which skips the chooser.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }

        if (resolved) {
            startActivity(tweetIntent);
        }
        else {
            // When no Twitter app matches, the dialog closes and a WebViewFragment headed
            // "Twitter" is opened instead. This cast requires the dialog to be hosted by
            // DashboardActivity.
            dismiss();

            Bundle mWebViewBundle = new Bundle();
            mWebViewBundle.putString("extra_header_text", "Twitter");

            ((DashboardActivity) getActivity()).replaceFragment(null, new WebViewFragment(), mWebViewBundle, true);
        }
    }

    public void shareOnFb() {
        // Without a link set by setBitlyUrl, nothing is shared and no message is shown.
        if (mUrl != null) {
            System.out.println("URL to share: " + mUrl);

            ShareContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("BellaVel")
                    .setContentUrl(Uri.parse(mUrl))
                    .build();

            // Only the native Facebook app mode is tried. If it cannot show the content, a toast
            // is shown instead of falling back to another mode.
            if (shareDialog.canShow(linkContent, ShareDialog.Mode.NATIVE)) {
                shareDialog.show(linkContent, ShareDialog.Mode.NATIVE);
            }
            else {
                Toast.makeText(getContext(), "Cannot post to Facebook", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is created in onCreateDialog, so this forwarding reaches the share
        // callback once the dialog has been built.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void setBitlyUrl(String pBitlyUrl) {
        mUrl = pBitlyUrl;
    }

    /**
     * Maps the opening screen to an event category and logs the action under it. For example,
     * CLUB_DETAIL with "ShareViaTwitter" logs ("DetailClub", "ShareViaTwitter"). Screens not
     * listed here log nothing.
     */
    private void logAnalytics(FragmentName fragmentName, String action) {
        if (fragmentName.equals(FragmentName.RADAR)) {
            BaseApplication.trackEvent("RadarTappedClubDot", action);
        }
        else if (fragmentName.equals(FragmentName.CLUB_DETAIL)) {
            BaseApplication.trackEvent("DetailClub", action);
        }
        else if (fragmentName.equals(FragmentName.CLUB_GALLERY)) {
            BaseApplication.trackEvent("ClubGallery", action);
        }
        else if (fragmentName.equals(FragmentName.CLUB_GALLERY_VIEW_IMAGE)) {
            BaseApplication.trackEvent("ClubGalleryViewImage", action);
        }
        else if (fragmentName.equals(FragmentName.EVENT_DETAIL)) {
            BaseApplication.trackEvent("DetailEvent", action);
        }
    }

}
