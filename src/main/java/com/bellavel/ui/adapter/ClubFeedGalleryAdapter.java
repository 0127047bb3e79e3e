/*
 * Fills a fixed grid of eight square thumbnails from the first eight items of a list. setListData
 * pads the grid with blank AllData objects, so getView always has an item in every slot. Slots
 * with a profile picture load the first "##"-separated path from the server URL through Picasso.
 * Empty slots show a placeholder that depends on the slot's position. Every image is resized to a
 * quarter of the screen width and center-cropped.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.model.AllData;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ClubFeedGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflator;
	private List<AllData> mlistdata;
	private Picasso mPicasso;
	private int width;

	public ClubFeedGalleryAdapter(Context context) {
		this.mContext = context;
		mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The screen width in pixels is read once. Dividing it by four gives the square size of
		// every thumbnail.
		width = mContext.getResources().getDisplayMetrics().widthPixels;
		this.mPicasso = Picasso.with(mContext);
	}

	public void setListData(List<AllData> list) {
		// The list is rebuilt as exactly eight entries, so after any call getCount returns 8
		// whatever the input length. The argument must be non-null, because the loop below
		// iterates over it.
		mlistdata = new ArrayList<AllData>();
		for (int i = 0; i < 8; i++) {
			mlistdata.add(new AllData());
		}
		int count = 0;

		// Items past the eighth are skipped. With an input of three items, slots 0 to 2 hold them
		// and slots 3 to 7 keep blank AllData objects.
		for (AllData allData : list) {
			if (count < 8) {
				mlistdata.set(count, allData);
				count++;
			}
		}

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
			convertView = mInflator.inflate(R.layout.list_item_gallery, null);
			holder = new ViewHolder();
			holder.imgGallery = (ImageView) convertView
					.findViewById(R.id.imgGallery);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the part before the first "##" is used. For example, "a.jpg##b.jpg" loads the
		// server URL followed by "a.jpg".
		if (!StringUtils.isNullOrEmpty(mlistdata.get(position).getProfilePic())) {
			String[] profilePicArray = mlistdata.get(position).getProfilePic().split("##");
			if(profilePicArray!=null &&profilePicArray.length>0){
				mPicasso.load(
						BellaVelPrefrefrence.getInstance(mContext)
								.getServerUrl()
								+ profilePicArray[0])
						.placeholder(R.drawable.placeholder_men)
						.resize(width / 4, width / 4)
						.centerCrop().into(holder.imgGallery);
				
			}else{
			mPicasso.load(
					BellaVelPrefrefrence.getInstance(mContext)
							.getServerUrl()
							+ mlistdata.get(position).getProfilePic())
					.placeholder(R.drawable.placeholder_men)
					.resize(width / 4, width / 4)
					.centerCrop().into(holder.imgGallery);
			}
		} else {
			// Empty slots 4 to 7 get the men placeholder, and slots 0 to 3 get the women
			// placeholder.
			if (position > 3) {
				mPicasso.load(R.drawable.placeholder_men)
						.resize(width / 4, width / 4)
						.centerCrop().into(holder.imgGallery);
			} else {
				mPicasso.load(R.drawable.placeholder_women)
						.resize(width / 4, width / 4)
						.centerCrop().into(holder.imgGallery);
			}

		}

		return convertView;
	}

	class ViewHolder {
		ImageView imgGallery;
	}
}
