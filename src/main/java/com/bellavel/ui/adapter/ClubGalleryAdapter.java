/*
 * Shows club gallery tiles, each made of a cover image and a gallery name. setListData keeps the
 * caller's list, and getView binds each row through a tagged ViewHolder. A non-empty image URL is
 * loaded with Picasso into a square one third of the screen width. Otherwise a default drawable,
 * loaded once in the constructor, is set directly.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.model.AllData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClubGalleryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflator;
	private List<AllData> mlistdata;
	private Picasso mPicasso;
	private int width;
	private Drawable defaultDrawable;

	public ClubGalleryAdapter(Context context) {
		this.mContext = context;
		mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		width = mContext.getResources().getDisplayMetrics().widthPixels;
		this.mPicasso = Picasso.with(mContext);
		// The fallback drawable is resolved once here, so rows without a URL reuse the same
		// Drawable instance and avoid reading resources on every bind.
		defaultDrawable =mContext.getResources().getDrawable(R.drawable.club_gallery);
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
			convertView = mInflator.inflate(R.layout.list_item_club_gallery,
					null);
			holder = new ViewHolder();
			holder.imgGallery = (ImageView) convertView
					.findViewById(R.id.imgGallery);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name view is looked up on every bind, new or recycled, so this holder field is
		// filled no matter which branch ran above.
		holder.txtGalleryName = (TextView) convertView
				.findViewById(R.id.txtGalleryName);
		String imgUrl =  mlistdata.get(position).getImgUrl();
		// The URL is used exactly as given, with no server prefix. While the image loads, the
		// club_gallery drawable stands as the placeholder.
		if(!StringUtils.isNullOrEmpty(imgUrl)){
			mPicasso.load(mlistdata.get(position).getImgUrl())
			.placeholder(R.drawable.club_gallery)
			.resize(width/3, width/3)
			.centerCrop().into(holder.imgGallery);
		}else{
			holder.imgGallery.setImageDrawable(defaultDrawable);
		}
		
		
		holder.txtGalleryName.setText(mlistdata.get(position).getGalleryName());

		return convertView;
	}

	class ViewHolder {
		ImageView imgGallery;
		TextView txtGalleryName;
	}

}
