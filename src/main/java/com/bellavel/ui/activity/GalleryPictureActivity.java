/*
 * Shows a club gallery as a swipeable pager that opens at the tapped image, with a footer for
 * like, share and arrow navigation and an ad strip below. The image list, start position, gallery
 * id and name come from intent extras. The list feeds the adapter, the like icon and the request
 * parameters, each time indexed by the pager's current item. Like, unlike and share-link requests
 * go through hitApiRequest and getParams into the app's Volley queue, and updateView handles each
 * reply by its request code.
 */
package com.bellavel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.constants.FragmentName;
import com.bellavel.model.AdsData;
import com.bellavel.model.AllData;
import com.bellavel.model.CommonJsonResponse;
import com.bellavel.model.ShareUrlResponse;
import com.bellavel.ui.adapter.ImagesPagerAdapter;
import com.bellavel.ui.dialog.ShareOptionsDialog;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class GalleryPictureActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Request codes chosen in onClick, mapped to a response class in hitApiRequest and dispatched
	 * in updateView.
	 */
	private static final int REQ_CLUB_GALLERY_LIKE = 40;
	private static final int REQ_CLUB_GALLERY_UNLIKE = 41;
	private static final int REQ_SHARE_URL_BITLY = 55;

	private ViewPager pager;
	private ShareOptionsDialog dialog;
	/**
	 * Shared with the pager adapter; the like flags set in onClick are written into these same
	 * items.
	 */
	private List<AllData> galleryImages;
	private int pos;
	private String galleryId;
	private String mItemId;
	private String mType;
	private AdsData adsData;
	private Picasso mPicasso;
	private String galleryName = "";
	private int width;
	private float density;
	private ImageView mBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Density and width size the local ad image: full screen width by 50dp in pixels.
		density = getResources().getDisplayMetrics().density;
		width = getResources().getDisplayMetrics().widthPixels;
		setContentView(R.layout.activity_gallery_picture);
		mPicasso = Picasso.with(GalleryPictureActivity.this);
		Intent intent = getIntent();
		if (intent != null) {
			galleryImages = intent
					.getParcelableArrayListExtra("bundle_gallery_images");
			// Read from getExtras without a null check, so this screen expects to be started with
			// these extras set.
			pos = intent.getExtras().getInt(
					"extra_gallery_click_pos");
			galleryId = intent.getExtras().getString(
					"extra_gallery_id");
			galleryName = intent.getExtras().getString(
					"extra_gallery_name");

		}
		((TextView) findViewById(R.id.txvHeader)).setText(galleryName);
		ImagesPagerAdapter adapter = new ImagesPagerAdapter(
				GalleryPictureActivity.this);
		adapter.setListdata(galleryImages);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// The adapter must be set before the current item, or the start position has no pages to
		// select.
		pager.setCurrentItem(pos, true);
		pager.setOnPageChangeListener(this);
		// The footer data is read from the pager's current item, so it runs only after the pager
		// is set up.
		addFooterLogic();
		addFooterData(galleryImages);

		/** Showing Ads */
		if (BellaVelPrefrefrence
				.getInstance(GalleryPictureActivity.this)
				.getAds() == null) {
			// No stored ad JSON: a Google banner is loaded and the local ad view is hidden.
			AdView mAdView = (AdView) findViewById(R.id.addMobView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(getString(R.string.ad_id_friend_list))
					.build();
			mAdView.loadAd(adRequest);
			findViewById(R.id.addMobView).setVisibility(View.VISIBLE);
			findViewById(R.id.addLocalView).setVisibility(View.GONE);
		} else {
			// A stored ad exists: its JSON is parsed into adsData, which onClick later reads for
			// the target URL and id, and its image is loaded into the local view.
			findViewById(R.id.addMobView).setVisibility(View.GONE);
			findViewById(R.id.addLocalView).setVisibility(View.VISIBLE);
			findViewById(R.id.addLocalView).setOnClickListener(GalleryPictureActivity.this);
			Gson gson = new Gson();
			adsData = gson
					.fromJson(
							BellaVelPrefrefrence.getInstance(
									GalleryPictureActivity.this).getAds(),
							AdsData.class);
			// The image URL is the server base URL plus the ad's relative path. The height is 50dp
			// in pixels; for example, density 2.0 gives 100px, cropped to fill the full width.
			mPicasso.load(
					BellaVelPrefrefrence.getInstance(
							GalleryPictureActivity.this).getServerUrl()
							+ adsData.getImage_url())
					.resize(width, (int) (50 * density)).centerCrop()
					.into((ImageView) findViewById(R.id.addLocalView));
		}
	}

	/**
	 * Check-in and location icons are hidden here, and every footer control is routed to this
	 * activity's onClick.
	 */
	private void addFooterLogic() {
		findViewById(R.id.imgCheckIn).setVisibility(View.GONE);
		findViewById(R.id.imgLocation).setVisibility(View.GONE);
		findViewById(R.id.imgRightArrow).setOnClickListener(this);
		findViewById(R.id.imgLeftArrow).setOnClickListener(this);
		findViewById(R.id.imgLeft).setOnClickListener(this);
		findViewById(R.id.imgRightArrow).setVisibility(View.VISIBLE);
		findViewById(R.id.imgLeftArrow).setVisibility(View.VISIBLE);
		findViewById(R.id.imgLike).setOnClickListener(this);
		findViewById(R.id.imgShare).setOnClickListener(this);
	}

	private void addFooterData(List<AllData> alldata) {
		// Sets the like icon from the liked flag of the current page's item, so a change of page
		// shows that image's state.
		if (alldata.get(pager.getCurrentItem()).isLiked()) {
			((ImageView) findViewById(R.id.imgLike))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.tap_bar_note_active));
		} else {
			((ImageView) findViewById(R.id.imgLike))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.tap_bar_note));
		}
	}

	private void hitApiRequest(int reqType) {
		if (!ConnectivityUtils.isNetworkEnabled(GalleryPictureActivity.this)) {
			ToastUtils.showToast(GalleryPictureActivity.this,
					getString(R.string.device_is_out_of_network_coverage));
			return;
		}
		String url = "";
		Class classname = null;
		switch (reqType) {
		case REQ_CLUB_GALLERY_LIKE:
			url = ApiConstants.URL_CLUB;
			classname = CommonJsonResponse.class;
			break;

		case REQ_CLUB_GALLERY_UNLIKE:
			url = ApiConstants.URL_CLUB;
			classname = CommonJsonResponse.class;
			break;

		case REQ_SHARE_URL_BITLY:
			url = ApiConstants.URL_CLUB;
			classname = ShareUrlResponse.class;
			break;
		}
		// Unlike ForgotPasswordActivity, no progress dialog is shown, so likes and share-link
		// lookups run in the background.
		VolleyStringRequest lRequest = VolleyStringRequest.doPost(url,
				new UpdateListener(GalleryPictureActivity.this,
						GalleryPictureActivity.this, reqType, classname) {

				}, getParams(reqType));
		((BaseApplication) getApplicationContext()).getVolleyManagerInstance()
				.addToRequestQueue(lRequest, url);
	}

	private HashMap<String, String> getParams(int reqType) {
		HashMap<String, String> lMap = new HashMap<String, String>();
		// Every request carries the device and session values stored in preferences along with the
		// user id; only the extra fields below depend on reqType.
		lMap.put("deviceType", "2");
		lMap.put(
				"deviceId",
				BellaVelPrefrefrence.getInstance(
						GalleryPictureActivity.this).getDeviceToken());
		lMap.put(
				"sessionToken",
				BellaVelPrefrefrence.getInstance(
						GalleryPictureActivity.this).getSessionToken());
		lMap.put(
				"userId",
				BellaVelPrefrefrence.getInstance(
						GalleryPictureActivity.this).getUserId());
		if (reqType == REQ_CLUB_GALLERY_LIKE) {
			lMap.put("option", "likeImage");
			// The image id is read when the request is built, so it belongs to the page that was
			// current when the like was tapped.
			lMap.put("imageId", galleryImages.get(pager.getCurrentItem())
					.getImgId());
		} else if (reqType == REQ_CLUB_GALLERY_UNLIKE) {
			lMap.put("option", "unlikeImage");
			lMap.put("imageId", galleryImages.get(pager.getCurrentItem())
					.getImgId());
		} else if (reqType == REQ_SHARE_URL_BITLY) {
			// mItemId and mType must be set before this request is built; setShareDataForApi sets
			// them just before calling hitApiRequest.
			lMap.put("itemId", mItemId);
			lMap.put("type", mType);
			lMap.put("option", "shareUrl");
		}
		return lMap;
	}

	@Override
	public void updateView(Object responseObject, boolean isSuccess, int reqType) {
		try {
			if (!isSuccess) {
				ToastUtils.showToast(GalleryPictureActivity.this,
						getString(R.string.some_error_occured));
			} else {

				switch (reqType) {

				case REQ_CLUB_GALLERY_LIKE:
					CommonJsonResponse lCommonJsonResponse = (CommonJsonResponse) responseObject;
					// Like and unlike replies change nothing on screen; the icon and flag were
					// already switched in onClick before the request was sent.
					lCommonJsonResponse.getStatus();
					break;
				case REQ_CLUB_GALLERY_UNLIKE:
					CommonJsonResponse lUnlikeResponse = (CommonJsonResponse) responseObject;
					lUnlikeResponse.getStatus();
					break;
				case REQ_SHARE_URL_BITLY:
					ShareUrlResponse shareUrlResponse = (ShareUrlResponse) responseObject;
					if (shareUrlResponse.getStatus() == 1) {
						// The dialog field was assigned when Share was tapped, before the link
						// request went out, so it exists when this reply arrives.
						dialog.setBitlyUrl(shareUrlResponse.getShareUrl());
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgLeft:
			BaseApplication.trackEvent("ClubGalleryViewImage", "Back");
			finish();
			break;
		case R.id.imgLike:
			// The icon and the item's flag are flipped locally first, and then the matching like
			// or unlike request is sent for the current image.
			if (!galleryImages.get(pager.getCurrentItem()).isLiked()) {
				((ImageView) findViewById(R.id.imgLike)).setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_note_active));
				galleryImages.get(pager.getCurrentItem()).setLiked(true);
				hitApiRequest(REQ_CLUB_GALLERY_LIKE);
			} else {
				((ImageView) findViewById(R.id.imgLike)).setImageDrawable(getResources().getDrawable(R.drawable.tap_bar_note));
				galleryImages.get(pager.getCurrentItem()).setLiked(false);
				hitApiRequest(REQ_CLUB_GALLERY_UNLIKE);
			}
			break;
		case R.id.imgRightArrow:
			// ViewPager clamps the index to the valid range, so pressing an arrow at the first or
			// last image stays on that image.
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);

			break;
		case R.id.imgLeftArrow:
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);

			break;
		case R.id.imgShare:
			// The dialog shares the current image's URL, but the short-link request sends the
			// gallery id with type "gallery".
			dialog = new ShareOptionsDialog(galleryImages.get(
					pager.getCurrentItem()).getImgUrl(),	FragmentName.CLUB_GALLERY_VIEW_IMAGE);
			dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
			setShareDataForApi(galleryId, "gallery");
			break;
		case R.id.addLocalView:

				Bundle args = new Bundle();
				args.putString("extra_url", adsData.getTarget_url());
				args.putString("extra_add_id", adsData.getId());
				break;
		default:
			super.onClick(view);
			break;
		}
		super.onClick(view);
	}

	/**
	 * Stores the item and type that getParams reads for the share request, then sends it; the
	 * reply lands in updateView.
	 */
	public void setShareDataForApi(String itemId, String type) {
		mItemId = itemId;
		mType = type;
		hitApiRequest(REQ_SHARE_URL_BITLY);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.d("pager", "onPageScrollStateChanged");
		// Updates the like icon on each change of scroll state, including when the pager settles,
		// so it follows the page that ends up current.
		addFooterData(galleryImages);

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.d("pager", "onPageScrolled");

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only logs; the footer is refreshed from onPageScrollStateChanged instead.
		Log.d("pager", "onPageSelected");

	}

}
