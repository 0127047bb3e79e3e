/*
 * Builds one radar page for each nearby club or event entry. Each page shows a name, a
 * description, optional genres, a distance and an entrance fee, plus an image whose URL depends on
 * whether the entry is an event. Optional fields are hidden with GONE when they are empty, so the
 * card closes up around the rest. Tapping a page opens club detail for its entry through the host
 * DashboardActivity, which must be the context. getAllData returns the same list object that the
 * pages read from.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.model.AllData;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.fragment.ClubDetailFragement;
import com.bellavel.ui.fragment.LiveRadarFragment;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.List;
import java.util.Locale;

/**
 * @Info Near by pointers pager
 *
 */
public class NearByPointViewPagerAdapter extends PagerAdapter {
	private List<AllData> mAllData;
	private LayoutInflater mInflator;
	private Context mContext;
	/**
	 * Name of the default locale's language, read once at construction. Anything other than
	 * "English" (case ignored) gets decimal commas in distances.
	 */
	private String language;

	public NearByPointViewPagerAdapter(Context pContext) {
		this.mInflator = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = pContext;
		language = Locale.getDefault().getDisplayLanguage();
	}

	public void setListdata(List<AllData> pList) {
		this.mAllData = pList;
	}

	public List<AllData> getAllData() {
		return mAllData;
	}

	@Override
	public int getCount() {
		return mAllData == null ? 0 : mAllData.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		View view = mInflator.inflate(R.layout.list_item_radar, null);

		TextView txtClubName = (TextView) view.findViewById(R.id.txtClubName);
		TextView txtGeneres = (TextView) view.findViewById(R.id.txtGeneres);
		TextView txtDistance = (TextView) view.findViewById(R.id.txtDistance);
		TextView txtFees = (TextView) view.findViewById(R.id.txtFees);
		TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
		ImageView imgClub = (ImageView) view.findViewById(R.id.imgClub);

		txtClubName.setText(mAllData.get(position).getClubName());
		txtDescription.setText(mAllData.get(position).getShort_desc());
		if (!StringUtils.isNullOrEmpty(mAllData.get(position).getGenres())) {
			txtGeneres.setText(mAllData.get(position).getGenres());
			txtGeneres.setVisibility(View.VISIBLE);
		} else {
			txtGeneres.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(mAllData.get(position).getDistance())) {
			// The distance text is cut to one digit after the first dot, and then "km" is added,
			// so "3.456" becomes "3.4km". A dot at index 0 fails the > 0 test, so text such as
			// ".5" is shown whole.
			if (mAllData.get(position).getDistance().indexOf(".") > 0) {
				String distance = mAllData.get(position).getDistance().substring(0, mAllData.get(position).getDistance().indexOf(".") + 2);
				txtDistance.setText(distance + "km");
			} else {
				txtDistance.setText(mAllData.get(position).getDistance() + "km");
			}

			// For any display language other than English, every dot in the text already shown
			// becomes a comma, so "3.4km" becomes "3,4km".
			if (!language.equalsIgnoreCase("english")) {
				txtDistance.setText(txtDistance.getText().toString().replace(".", ","));
			}

			txtDistance.setVisibility(View.VISIBLE);

		} else {
			txtDistance.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(mAllData.get(position).getEntranceFee())) {
			txtFees.setText(mAllData.get(position).getEntranceFee());
			txtFees.setVisibility(View.VISIBLE);
		} else {
			txtFees.setVisibility(View.GONE);
		}

		String imgUrl = "";

		// An entry counts as an event only when both its id and its event id are non-empty.
		// Otherwise the club image branch is used.
		if (StringUtils.isNullOrEmpty(mAllData.get(position).getId()) || StringUtils.isNullOrEmpty(mAllData.get(position).getEventId())) {
			if (mAllData.get(position).getLogo_url() != null && mAllData.get(position).getLogo_url().size() > 0) {
				// The first logo path gets the server base URL from preferences placed in front of
				// it. With no logo, the club's Facebook cover is used.
				imgUrl = BellaVelPrefrefrence.getInstance(mContext).getServerUrl() + mAllData.get(position).getLogo_url().get(0);
			} else {
				imgUrl = mAllData.get(position).getClubFbCover();
				if (StringUtils.isNullOrEmpty(imgUrl)) {
					imgUrl = mAllData.get(position).getClubFbCover();
				}
			}
		} else {
			if (mAllData.get(position).getEventImage() != null && mAllData.get(position).getEventImage().size() > 0) {
				// Events likewise put the server URL in front of their first image path. Without
				// an image they fall back to the event's Facebook cover, then to the club's.
				imgUrl = BellaVelPrefrefrence.getInstance(mContext).getServerUrl() + mAllData.get(position).getEventImage().get(0);
			} else {
				imgUrl = mAllData.get(position).getEventFbCover();
				if (StringUtils.isNullOrEmpty(imgUrl)) {
					imgUrl = mAllData.get(position).getClubFbCover();
				}
			}
		}
		((DashboardActivity) mContext).loadImage(imgUrl, imgClub, R.drawable.placeholder__clubimage);

		view.setTag(position);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position captured when the page was built picks the entry, which is read
				// from the current list at the moment of the tap.
				Bundle bundle  = new Bundle();
				bundle.putParcelable("bundle_all_data", mAllData.get(position));
				((DashboardActivity) mContext).replaceFragment(LiveRadarFragment.class.getSimpleName(),	
						new ClubDetailFragement(), bundle, true);
			}
		});

		// Adding the view here and returning it as the page key is what isViewFromObject and
		// destroyItem rely on.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view added in instantiateItem. Pages are built again from scratch when the
		// pager needs them.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
