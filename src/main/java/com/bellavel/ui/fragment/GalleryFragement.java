/*
 * Shows one gallery's images in a paged grid, using the gallery id and name from the fragment
 * arguments, with a like/share footer and an ad banner. onViewCreated asks for the first page with
 * the centre loader. onScroll asks for the next page with the bottom loader once the last cell is
 * visible. Every response comes through hitApiRequest's listener into updateView, which updates
 * the paging fields, replaces or extends the image list and refreshes the adapter and like icon.
 * Paging relies on mNextPage, mLastPage, mIsApiRequestInProgress and loader, which hitApiRequest,
 * showHideProgress and updateView share.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.model.GalleryImageResponse;
import com.bellavel.model.GalleryInfo;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.GalleryPictureActivity;
import com.bellavel.ui.adapter.GalleryAdapter;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host must be a DashboardActivity: onAttach, onResume, setHeader, the ad click and the centre
 * progress dialog all cast the activity to it.
 */
public class GalleryFragement extends BaseFragment {

    private GridView gridview;

    private float density;
    private Picasso mPicasso;
    private int width;
    private View mView;
    private String galleryId;
    /**
     * Images of every page loaded so far, null until the first successful gallery response; the
     * adapter and the full-screen picture activity both receive this list.
     */
    private ArrayList<AllData> mAllData;
    private GalleryAdapter galleryAdapter;
    /**
     * Page number getParams sends with the next gallery request; it starts at 1 and is then
     * replaced by the next-page value of each successful response.
     */
    private int mNextPage = 1;
    /**
     * Set when a gallery request is queued and cleared when its response or failure arrives, so
     * onScroll requests one page at a time; like and unlike requests never set it.
     */
    private boolean mIsApiRequestInProgress = false;
    private LOADER loader;
    private RelativeLayout rltBottomProgress;
    /**
     * Stays 0 until the first response, so onScroll's mNextPage <= mLastPage test blocks paging
     * before any page has loaded.
     */
    private int mLastPage;
    private String galleryName;
    /**
     * Gallery info from the latest gallery response; element 0 holds the like state that the
     * footer icon and the like click use.
     */
    private List<GalleryInfo> mGalleryInfo;
    /**
     * Parsed only when preferences hold an ad, which is also the only case where addLocalView gets
     * its click listener.
     */
    private AdsData adsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Converts the local ad's 50dp height to pixels, e.g. a density of 2.0 gives a 100 px tall
        // image.
        density = mActivity.getResources().getDisplayMetrics().density;
        mPicasso = Picasso.with(getActivity());
        width = getActivity().getResources().getDisplayMetrics().widthPixels;
        Bundle bundle = getArguments();
        if (bundle != null) {
            galleryId = bundle.getString("extra_gallery_id");
            galleryName = bundle.getString("extra_gallery_name");
        }
        // With a null parent the root's XML layout parameters are not applied against the
        // container.
        mView = inflater.inflate(R.layout.fragment_gallery, null);
        gridview = (GridView) mView.findViewById(R.id.gridview);
        galleryAdapter = new GalleryAdapter(getActivity());
        gridview.setAdapter(galleryAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BaseApplication.trackEvent("ClubGallery","OpenFullImageView");

                // The whole loaded list and the tapped position go to the picture activity, so it
                // can open at the tapped image and move through the others.
                Intent intent = new Intent(getActivity(), GalleryPictureActivity.class);
                intent.putParcelableArrayListExtra("bundle_gallery_images", mAllData);
                intent.putExtra("extra_gallery_click_pos", position);
                intent.putExtra("extra_gallery_id", galleryId);
                intent.putExtra("extra_gallery_name", galleryName);
                startActivity(intent);
            }
        });

        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Load the next page once the last item becomes visible
                if (mAllData != null && mAllData.size() > 0 && mNextPage <= mLastPage &&
                        !mIsApiRequestInProgress && mAllData.size() > visibleItemCount) {
                    // Example: with 40 loaded items, 12 visible and the first visible at 28, 28 +
                    // 12 equals 40, so the next page is requested.
                    if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                        // The guard above stops paging once mNextPage passes mLastPage or while a
                        // request is pending. Requiring more items than are visible keeps a grid
                        // that already fits the screen from paging by itself.
                        hitApiRequest(48, LOADER.SCROLL_BOTTOM);
                    }
                }
            }
        });
        // Bottom progress bar that showHideProgress toggles for loaders other than CENTER and
        // PULL_REFRESH.
        rltBottomProgress = (RelativeLayout) mView.findViewById(R.id.rltBottomProgress);

        return mView;


    }

    @Override
    public void onResume() {
        // Resets the title every time the fragment returns to the front, since other screens may
        // have changed the shared header.
        super.onResume();
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, galleryName);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with mNextPage at 1, so the first request asks for page 1 and shows the centre
        // dialog.
        hitApiRequest(48, LOADER.CENTER);
        addFooterLogic();
        // With no stored ad JSON a network ad banner is loaded; otherwise the stored ad is shown
        // as a local image and the banner is hidden.
        if (BellaVelPrefrefrence.getInstance(getActivity())
                .getAds() == null) {
            AdView mAdView = (AdView) view.findViewById(R.id.addMobView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.ad_id_friend_list)).build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.addLocalView).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.addMobView).setVisibility(View.GONE);
            view.findViewById(R.id.addLocalView).setVisibility(View.VISIBLE);
            view.findViewById(R.id.addLocalView).setOnClickListener(this);
            Gson gson = new Gson();
            // The stored JSON is turned into AdsData once here and kept for the click handler,
            // which reads its target URL and id.
            adsData = gson.fromJson(BellaVelPrefrefrence.getInstance(getActivity())
                            .getAds(),
                    AdsData.class);

            // The image URL is the server URL from preferences followed by the ad's image path,
            // scaled to full screen width by 50dp and centre-cropped.
            mPicasso.load(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + adsData.getImage_url()).
                    resize(width, (int) (density * 50)).centerCrop().into((ImageView) view.findViewById(R.id.addLocalView));
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((DashboardActivity) activity).setScreen(FragmentName.CLUB_GALLERY);
    }

    private void addFooterLogic() {
        // The footer is shared with other screens; check-in and location are hidden here, and like
        // and share go to onClick.
        mView.findViewById(R.id.imgCheckIn).setVisibility(View.GONE);
        mView.findViewById(R.id.imgLocation).setVisibility(View.GONE);
        mView.findViewById(R.id.imgLike).setOnClickListener(this);
        mView.findViewById(R.id.imgShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLike:
                // There is nothing to like until a gallery response has filled mGalleryInfo.
                if (mGalleryInfo == null || mGalleryInfo.isEmpty()) {
                    break;
                }
                // The icon and flag flip before the request is sent; a failed like or unlike only
                // shows a toast in updateView and leaves them as they are.
                if (!mGalleryInfo.get(0).isLike()) {
                    ((ImageView) mView.findViewById(R.id.imgLike)).setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_note_active));
                    mGalleryInfo.get(0).setLike(true);
                    hitApiRequest(37, LOADER.CENTER);
                } else {
                    ((ImageView) mView.findViewById(R.id.imgLike)).setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_note));
                    mGalleryInfo.get(0).setLike(false);
                    hitApiRequest(38, LOADER.CENTER);
                }
                break;

            case R.id.imgShare:
                if (mAllData != null && mAllData.size() > 0) {
                    // The first loaded image serves as the share image, if any images have loaded.
                    setmImgUrl(mAllData.get(0).getImgUrl(), FragmentName.CLUB_GALLERY);
                }
                setShareDataForApi(galleryId, "gallery", this);
                super.onClick(v);
                break;
            case R.id.addLocalView:
                // The ad click opens a WebViewFragment with the ad's target URL and id, added
                // under this class's simple name.
                Bundle bundle = new Bundle();
                bundle.putString("extra_url", adsData.getTarget_url());
                bundle.putString("extra_add_id", adsData.getId());

                ((DashboardActivity) getActivity()).replaceFragment(GalleryFragement.class.getSimpleName(), new WebViewFragment(), bundle, true);
                break;
            default:
                super.onClick(v);
        }
    }

    // Request types: 48 = gallery images, 37 = like gallery, 38 = unlike gallery
    private void hitApiRequest(final int reqType, LOADER loader_) {

        // Returning before the switch keeps the in-progress flag false and shows no progress, so a
        // later scroll can try again.
        if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.device_is_out_of_network_coverage));
            return;
        }
        String url = "";
        Class<?> className = null;

        switch (reqType) {
            case 48:
                // Only the gallery request sets the flag that onScroll checks.
                mIsApiRequestInProgress = true;
                url = ApiConstants.URL_CLUB;
                className = GalleryImageResponse.class;
                break;
            case 37:
                url = ApiConstants.URL_CLUB;
                className = CommonJsonResponse.class;
                break;
            case 38:
                url = ApiConstants.URL_CLUB;
                className = CommonJsonResponse.class;
                break;
        }
        showHideProgress(true, loader_);
        // Captured per request so its response can restore its own loader even if another request
        // has changed the field in the meantime.
        final LOADER requestLoader = loader_;

        VolleyStringRequest volleyRequest = VolleyStringRequest.doPost(url, new UpdateListener(mActivity, new UpdateListener.onUpdateViewListener() {
            @Override
            public void updateView(Object responseObject, boolean success, int reqType) {
                // Each response is handled with the loader of its own request.
                loader = requestLoader;
                GalleryFragement.this.updateView(responseObject, success, reqType);
            }
        }, reqType, className) {
        }, getParams(reqType));

        ((BaseApplication) getActivity().getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(
                volleyRequest, url);
    }

    @Override
    public void updateView(Object responseObject, boolean success, int reqType) {
        try {
            // Hides the loader that belongs to the request whose response arrived.
            showHideProgress(false, loader);
            if (!success) {
                // A failure of any request type clears the in-progress flag, so a failed page can
                // be requested again by scrolling.
                mIsApiRequestInProgress = false;
                ToastUtils.showToast(getActivity(), getString(R.string.some_error_occured));
            } else {
                switch (reqType) {
                    case 48:
                        mIsApiRequestInProgress = false;
                        GalleryImageResponse mGalleryImageResponse = (GalleryImageResponse) responseObject;
                        // Only a status of 1 updates the paging fields and the list; any other
                        // status only clears the flag.
                        if (mGalleryImageResponse.getStatus() == 1) {
                            // Example: nextPage 3 with lastPage 5 makes the next scroll request
                            // page 3; once nextPage goes past lastPage, onScroll stops requesting.
                            mLastPage = mGalleryImageResponse.getGalleryImages().getLastPage();
                            mNextPage = mGalleryImageResponse.getGalleryImages().getNextPage();
                            if (mAllData == null)
                                mAllData = new ArrayList<AllData>();

                            // The first load (centre loader) replaces the list, while a
                            // bottom-scroll load appends the new page.
                            if (loader != LOADER.SCROLL_BOTTOM) {
                                mAllData.clear();
                            }
                            mGalleryInfo = mGalleryImageResponse.getGalleryInfo();
                            addFooterData(mGalleryInfo.get(0));
                            mAllData.addAll(mGalleryImageResponse.getGalleryImages().getAllData());

                            setGalleryAdapter(mAllData);
                        }

                        break;
                    case 37:
                        CommonJsonResponse likeResponse = (CommonJsonResponse) responseObject;
                        likeResponse.getStatus();
                        break;
                    case 38:
                        CommonJsonResponse unlikeResponse = (CommonJsonResponse) responseObject;
                        unlikeResponse.getStatus();
                        break;
                    default:
                        // Response types this fragment does not handle go to the base class.
                        super.updateView(responseObject, success, reqType);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addFooterData(GalleryInfo galleryInfo) {
        if (galleryInfo.isLike()) {
            ((ImageView) mView.findViewById(R.id.imgLike)).setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_note_active));
        } else {
            ((ImageView) mView.findViewById(R.id.imgLike)).setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_note));
        }
    }

    private void setGalleryAdapter(ArrayList<AllData> allDatas) {
        // The adapter is given the same list object each time, and notifyDataSetChanged makes the
        // grid redraw with the new contents.
        galleryAdapter.setListData(allDatas);
        galleryAdapter.notifyDataSetChanged();
    }

    private HashMap<String, String> getParams(final int reqType) {
        // Starts from the base parameters. The page value is read when the request is built, so a
        // scroll request sends the next page from the last response.
        HashMap<String, String> map = getBaseParams();
        if (reqType == 48) {
            map.put("option", "getGalleryImage");
            map.put("galleryId", galleryId);
            map.put("page", mNextPage + "");
        } else if (reqType == 37) {
            map.put("option", "likeGallery");
            map.put("galleryId", galleryId);
        } else if (reqType == 38) {
            map.put("option", "unlikeGallery");
            map.put("galleryId", galleryId);
        }

        return map;
    }

    private void showHideProgress(final boolean show, final LOADER loader_) {
        // CENTER uses the dashboard's dialog, PULL_REFRESH shows nothing here, and every other
        // loader toggles the bottom bar.
        if (loader_ == LOADER.CENTER) {
            if (show) {
                ((DashboardActivity) mActivity).showProgressDialog();
            } else {
                ((DashboardActivity) mActivity).removeProgressDialog();
            }
        } else if (loader_ != LOADER.PULL_REFRESH) {
            if (show) {
                rltBottomProgress.setVisibility(View.VISIBLE);
            } else {
                rltBottomProgress.setVisibility(View.GONE);
            }
        }
        // Remembers the loader of the most recent request. Each response sets it back to its own
        // request's loader before updateView hides it and chooses between appending and replacing.
        this.loader = loader_;
    }

    @Override
    public void setHeader() {
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, galleryName);
    }
}
