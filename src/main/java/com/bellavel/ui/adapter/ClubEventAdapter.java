/*
 * Shows club events in a list, one recycled row per event. The caller hands over the rows with
 * setListData, and getView fills each row from the item at that position. Each row gets its cover
 * image, its name, its description and four date parts taken from the event start time. The image
 * load is passed to the hosting DashboardActivity, so the context given to the constructor has to
 * be that activity.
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
import com.bellavel.ui.activity.DashboardActivity;

import java.util.List;

public class ClubEventAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflator;
	private List<AllData> mlistdata;

	public ClubEventAdapter(Context context) {
		this.mContext = context;
		mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Keeps the caller's list reference without copying it. A null list makes the adapter report
	 * zero rows.
	 */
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
		// Only a new row runs the findViewById lookups. The holder is stored as the view's tag, so
		// a recycled row gets its views back from the tag.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.list_item_event, null);
			holder = new ViewHolder();
			holder.txtMonth = (TextView) convertView
					.findViewById(R.id.txtMonth);
			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.txtYear = (TextView) convertView.findViewById(R.id.txtYear);
			holder.txtEventName = (TextView) convertView
					.findViewById(R.id.txtEventName);
			holder.txtEventDay = (TextView) convertView
					.findViewById(R.id.txtEventDay);
			holder.txtEventDescription = (TextView) convertView
					.findViewById(R.id.txtEventDescription);
			holder.imgEvent = (ImageView) convertView
					.findViewById(R.id.imgEvent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		((DashboardActivity) mContext).loadImage(mlistdata.get(position)
				.getEventFbCover(), holder.imgEvent, R.drawable.event_img);
		// The cast of mContext to DashboardActivity fails with ClassCastException for any other
		// context. R.drawable.event_img is passed along with the cover URL to loadImage.
		holder.txtEventDescription.setText(mlistdata.get(position)
				.getDescription());
		holder.txtEventName.setText(mlistdata.get(position).getEventName());
		
			// The array must hold at least four entries. Index 0 goes to the date view, 1 to the
			// month view and 2 to the year view. Index 3 is shown after "Every", so an entry "X"
			// reads "Every X".
			String[] dateInfo = DateUtils.getDateInfoArray(mlistdata.get(position)
					.getEventStartTime());
			holder.txtMonth.setText(dateInfo[1]);
			holder.txtDate.setText(dateInfo[0]);
			holder.txtYear.setText(dateInfo[2]);
			holder.txtEventDay.setText("Every " + dateInfo[3]);
		

		return convertView;
	}

	class ViewHolder {
		TextView txtMonth;
		TextView txtDate;
		TextView txtYear;
		TextView txtEventName;
		TextView txtEventDay;
		TextView txtEventDescription;
		ImageView imgEvent;
	}

}
