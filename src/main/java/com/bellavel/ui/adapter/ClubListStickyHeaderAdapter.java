/*
 * Lists clubs and events under sticky headers, one header per row. getView builds an image pager
 * for each row along with the description, first genre, distance in km, fee and transport lines,
 * and hides any line whose value is empty. A row counts as an event only when both getId and
 * getEventId are non-empty. That same test chooses the image sources and the header text. Tapping
 * a row asks the hosting DashboardActivity to open a club detail fragment for that item, so the
 * Activity passed in must be a DashboardActivity.
 */
package com.bellavel.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.model.AllData;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.fragment.AdviceMeFragement;
import com.bellavel.ui.fragment.ClubDetailFragement;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ClubListStickyHeaderAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	private List<AllData> mListdata;
	private String language;

	public ClubListStickyHeaderAdapter(Activity context) {
		this.mContext = context;

		mLayoutInflater = LayoutInflater.from(context);

		// The device locale's display language is recorded once. Later, distances use a comma as
		// the decimal separator unless this name equals "english", ignoring case.
		language = Locale.getDefault().getDisplayLanguage();
	}

	public void setListdata(List<AllData> listdata) {
		this.mListdata = listdata;
	}

	@Override
	public int getCount() {
		return mListdata == null ? 0 : mListdata.size();
	}

	@Override
	public Object getItem(int i) {
		return mListdata.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.list_item_advice_me, null);
			holder = new ViewHolder();
			holder.txtClubDescp = (TextView) view
					.findViewById(R.id.txtClubDescp);

			holder.parent = (LinearLayout) view.findViewById(R.id.parent);
			holder.viewPager = (ViewPager) view.findViewById(R.id.pager);
			holder.txtGeneres = (TextView) view.findViewById(R.id.txtGeneres);
			holder.txtDistance = (TextView) view.findViewById(R.id.txtDistance);
			holder.txtFees = (TextView) view.findViewById(R.id.txtFees);
			holder.txtTransport = (TextView) view
					.findViewById(R.id.txtTransport);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The description view is hidden when the short description is empty and shown otherwise.
		// The text is set in both cases, so a recycled row never keeps a stale description.
		if(StringUtils.isNullOrEmpty(mListdata.get(position).getShort_desc())){
			holder.txtClubDescp.setVisibility(View.GONE);
		}else{
			holder.txtClubDescp.setVisibility(View.VISIBLE);
		}
		holder.txtClubDescp.setText(mListdata.get(position).getShort_desc());
		// Every bind creates a new pager adapter and a new URL list for this row, so recycled rows
		// never share image lists.
		FeedsPagerAdapter adapter = new FeedsPagerAdapter(mContext);
		
		List<String> imageUrls = new ArrayList<String>();
		
		// The row is handled as a club when either id is empty. The event branch runs only when
		// both ids are present.
		if(StringUtils.isNullOrEmpty(mListdata.get(position).getId()) || StringUtils.isNullOrEmpty(mListdata.get(position).getEventId())){
	 		// Each logo path gets the server URL as a prefix. With no logos, the club cover URL is
	 		// added unprefixed, even when it is null or empty.
	 		if (mListdata.get(position).getLogo_url() != null && mListdata.get(position).getLogo_url().size() > 0) {
				for (String imagePath : mListdata.get(position).getLogo_url()) {
					imageUrls.add(BellaVelPrefrefrence.getInstance(mContext)
							.getServerUrl() + imagePath);
				}
			} else {
				String coverPageUrl =mListdata.get(position).getClubFbCover();
				if (StringUtils.isNullOrEmpty(coverPageUrl)) {
					coverPageUrl = mListdata.get(position).getClubFbCover();
				}
				imageUrls.add(coverPageUrl);
			}
		}else{
			// Event image paths get the server URL as a prefix. With none, the event cover is
			// used, or the club cover when the event cover is empty.
			if (mListdata.get(position).getEventImage() != null && mListdata.get(position).getEventImage().size() > 0) {
				for (String imagePath : mListdata.get(position).getEventImage()) {
					imageUrls.add(BellaVelPrefrefrence.getInstance(mContext)
							.getServerUrl() + imagePath);
				}
			} else {
				String coverPageUrl = mListdata.get(position).getEventFbCover();
				if (StringUtils.isNullOrEmpty(coverPageUrl)) {
					coverPageUrl = mListdata.get(position).getClubFbCover();
				}
				imageUrls.add(coverPageUrl);
			}
		}
		
		adapter.setAllData(mListdata.get(position));
		adapter.setListdata(imageUrls);
		holder.viewPager.setAdapter(adapter);

		// Only the text before the first comma is shown. For example, "Jazz,House" appears as
		// "Jazz".
		if (!StringUtils.isNullOrEmpty(mListdata.get(position).getGenres())) {
			if(mListdata.get(position).getGenres().contains(",")){
				holder.txtGeneres.setText(mListdata.get(position).getGenres().substring(0,mListdata.get(position).getGenres().indexOf(",")));
			}else{
				holder.txtGeneres.setText(mListdata.get(position).getGenres());	
			}
			holder.txtGeneres.setVisibility(View.VISIBLE);
		} else {
			holder.txtGeneres.setVisibility(View.GONE);
		}
		try {
			String distance = mListdata.get(position).getDistance();
			if (!StringUtils.isNullOrEmpty(distance)) {
				holder.txtDistance.setVisibility(View.VISIBLE);
				// The mile value is multiplied by 10, converted to km, rounded and divided by 10,
				// giving one decimal place. Input "2" becomes 20, then 32.2, which rounds to 32,
				// and 3.2 is shown as "3.2 km". The double cast keeps the division from being
				// integer division.
				holder.txtDistance.setText(((double) Math
						.round(getDistanceInKmFromMile(Double
								.parseDouble(distance) * 10)) / 10)
						+ " km");
				// In any other display language, the decimal point is swapped for a comma, so the
				// example becomes "3,2 km".
				if (!language.equalsIgnoreCase("english")) {
					holder.txtDistance.setText(holder.txtDistance.getText()
							.toString().replace(".", ","));
				}
			} else {
				holder.txtDistance.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			holder.txtDistance.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(mListdata.get(position)
				.getEntranceFee())) {
			holder.txtFees.setText(mListdata.get(position).getEntranceFee());
			holder.txtFees.setVisibility(View.VISIBLE);
		} else {
			holder.txtFees.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(mListdata.get(position).getTransport())) {
			holder.txtTransport.setText(mListdata.get(position).getTransport());
			holder.txtTransport.setVisibility(View.VISIBLE);
		} else {
			holder.txtTransport.setVisibility(View.GONE);
		}

		// The listener captures the final position and reads the item when clicked. It puts the
		// item into a Bundle as a Parcelable under "bundle_all_data" and asks the activity to
		// replace the current fragment with ClubDetailFragement, tagged with the AdviceMeFragement
		// name.
		holder.parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AllData allData = mListdata.get(position);
				Bundle bundle = new Bundle();
				bundle.putParcelable("bundle_all_data", allData);
				((DashboardActivity) mContext).replaceFragment(
						AdviceMeFragement.class.getSimpleName(),
						new ClubDetailFragement(), bundle, true);
			}
		});

		return view;
	}

	// convert mile to km
	private double getDistanceInKmFromMile(double distanceInMile) {

		// Uses 1.61 km per mile, so 10 miles comes out as 16.1 km.
		return (1.61 * distanceInMile);

	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.sticky_header,
					parent, false);
			holder.txtClubName = (TextView) convertView
					.findViewById(R.id.txtClubName);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The same club-or-event test as getView applies. An event header shows the event icon and
		// reads "EventName @ ClubName", while a club header shows the club icon and the club name.
		if(StringUtils.isNullOrEmpty(mListdata.get(position).getId()) || StringUtils.isNullOrEmpty(mListdata.get(position).getEventId())){
			holder.txtClubName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.club_icon, 0, 0, 0);
			holder.txtClubName.setText(mListdata.get(position).getClubName());
		}else{
			holder.txtClubName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.event_icon, 0, 0, 0);
			holder.txtClubName.setText(mListdata.get(position).getEventName()+" @ "+mListdata.get(position).getClubName());
		}
		

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Each header id is the row position, so no two rows share an id and every row gets its
		// own header.
		return position;
	}

	private class HeaderViewHolder {
		TextView txtClubName;
	}

	static class ViewHolder {
		LinearLayout parent;
		TextView txtClubName;
		ViewPager viewPager;
		TextView txtClubDescp;
		TextView txtGeneres;
		TextView txtDistance;
		TextView txtFees;
		TextView txtTransport;

	}
}
