/*
 * Lists check-in feed entries, each showing a name with an optional age, how long ago the check-in
 * happened and a rounded profile picture. setListData supplies the rows, and getView reuses a
 * tagged ViewHolder for each recycled row. Elapsed time is worked out from the current clock and
 * the entry's check-in time, both in seconds, then formatted by TimeUtils. Image loading goes
 * through the hosting DashboardActivity, so the context must be that activity.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.utils.StringUtils;
import com.garterex.utils.TimeUtils;
import com.bellavel.R;
import com.bellavel.model.Feed;
import com.bellavel.ui.activity.DashboardActivity;

import java.util.List;

public class ClubFeedAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflator;
	private List<Feed> mlistdata;

	public ClubFeedAdapter(Context context) {
		this.mContext = context;
		mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setListData(List<Feed> list) {
		mlistdata = list;
	}

	@Override
	public int getCount() {
		return mlistdata == null ? 0 : mlistdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mlistdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.list_item_in_the_club_feed,
					null);

			holder = new ViewHolder();
			holder.txtNameAndAge = (TextView) convertView
					.findViewById(R.id.txtNameAndAge);
			holder.txtDaysAgo = (TextView) convertView
					.findViewById(R.id.txtDaysAgo);

			holder.imgProfile = (ImageView) convertView
					.findViewById(R.id.imgProfile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first name is set first and the age is appended only when it is non-empty, with no
		// space after the comma. For example, a name "Anna" with age "25" is shown as "Anna,25".
		holder.txtNameAndAge.setText(mlistdata.get(position).getFirst_name());

		if (!StringUtils.isNullOrEmpty(mlistdata.get(position).getAge())) {
			holder.txtNameAndAge.setText(holder.txtNameAndAge.getText() + ","
					+ mlistdata.get(position).getAge());
		}
		
		// The current time is converted to seconds to match the check-in time. If the clock reads
		// 1000 s and the check-in was at 940 s, timediff is 60, and 60000 ms is passed to the
		// formatter.
		long timediff = java.lang.System.currentTimeMillis() / 1000
				- mlistdata.get(position).getCheck_in_time();
	
		// Any formatted result containing the letter "s" is replaced by "Just Now". Otherwise the
		// formatted text is shown as returned.
		if(TimeUtils.millisToLongDHMS(timediff*1000).contains("s")){
			holder.txtDaysAgo.setText("Just Now");
		}else{
			holder.txtDaysAgo.setText(TimeUtils.millisToLongDHMS(timediff*1000));
		}
		
		Log.e("1s Issue : ", ""+TimeUtils.millisToLongDHMS(timediff*1000));
		// getGender must be non-null, because equalsIgnoreCase is called on it directly. Both
		// outcomes load the profile picture, rounded, with default_image as the fallback.
		if (mlistdata.get(position).getGender()
				.equalsIgnoreCase(mContext.getString(R.string.male))) {
			((DashboardActivity) mContext).loadRoundedImage(holder.imgProfile,
					mlistdata.get(position).getProfilePic(),
					R.drawable.default_image);
		} else {
			((DashboardActivity) mContext).loadRoundedImage(holder.imgProfile,
					mlistdata.get(position).getProfilePic(),
					R.drawable.default_image);
		}

		return convertView;
	}

	class ViewHolder {
		TextView txtNameAndAge;
		TextView txtDaysAgo;
		ImageView imgProfile;
	}

}
