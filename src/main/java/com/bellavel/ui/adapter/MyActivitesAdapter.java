/*
 * Lists check-ins as rows showing a club name and a check-in time, reusing row views through a
 * holder kept in the tag.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellavel.R;
import com.bellavel.model.AllData;

import java.util.List;

/**
 * @Info My Activities adapter to show check In data
 */
public class MyActivitesAdapter extends BaseAdapter {
	private List<AllData> mlistdata;
	private LayoutInflater mInflator;
	private Context mContext;

	public MyActivitesAdapter(Context pContext) {
		this.mContext = pContext;
		this.mInflator = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Takes a raw List and stores it as List<AllData> without any check. Every element must be an
	 * AllData, or getView throws a ClassCastException when it reads that element.
	 */
	public void setListData(@SuppressWarnings("rawtypes") List pListdata) {
		this.mlistdata = pListdata;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be shown before data arrives.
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
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.list_item_myactivities, null);
			viewholder = new ViewHolder();
			viewholder.txtActivities = (TextView) convertView.findViewById(R.id.txtActivities);
			viewholder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.txtActivities.setText(mlistdata.get(position).getClub_name());
		// Joining with "" turns the check-in time into text, whatever type it has.
		viewholder.txtDate.setText(mlistdata.get(position).getCheck_in_time() + "");
		return convertView;
	}

	class ViewHolder {
		TextView txtActivities, txtDate;
	}

}
