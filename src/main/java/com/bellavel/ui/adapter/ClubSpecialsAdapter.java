/*
 * Shows a club's specials, each with an icon, a title, a description and a relative time.
 * setListData keeps the caller's list, and getView binds each row through a tagged ViewHolder. The
 * icon is chosen from the item's icon flag. The active time is read as epoch seconds and turned
 * into milliseconds for DateUtils.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.utils.DateUtils;
import com.bellavel.R;
import com.bellavel.model.AllData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClubSpecialsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflator;
	private List<AllData> mlistdata;
	private Picasso mPicasso;
	private int width;

	public ClubSpecialsAdapter(Context context) {
		this.mContext = context;
		mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		width = mContext.getResources().getDisplayMetrics().widthPixels;
		this.mPicasso = Picasso.with(mContext);
	}

	public void setListData(List<AllData> list) {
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
			convertView = mInflator.inflate(R.layout.list_item_club_specials, null);
			holder = new ViewHolder();
			holder.imgSpeicals = (ImageView) convertView
					.findViewById(R.id.imgSpeicals);
			holder.txtSpecials = (TextView) convertView
					.findViewById(R.id.txtSpecials);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			holder.txtDescription = (TextView)convertView.findViewById(R.id.txtDescription);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getIcon must be non-null. Exactly "1" selects the drink icon, and every other value,
		// including "01", selects the special icon.
		if (mlistdata.get(position).getIcon().equals("1")) {
			holder.imgSpeicals.setImageResource(R.drawable.feed_drink_icon);
		} else {
			holder.imgSpeicals.setImageResource(R.drawable.feed_special_icon);
		}
		holder.txtDescription.setText(mlistdata.get(position).getDescription());
		holder.txtSpecials.setText(mlistdata.get(position).getTitle());
		// getActiveTime must hold a whole number of seconds, because Long.parseLong throws
		// NumberFormatException otherwise and nothing here catches it. For example, "60" becomes
		// 60000 ms before DateUtils formats the difference.
		holder.txtTime.setText(DateUtils.getRelativeDateTimeDiff(Long.parseLong(mlistdata.get(position).getActiveTime())*1000));

		return convertView;
	}

	class ViewHolder {
		ImageView imgSpeicals;
		TextView txtSpecials;
		TextView txtTime;
		TextView txtDescription;
	}
}
