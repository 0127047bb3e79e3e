/*
 * Supplies a list of AllData items as image cells, each loaded with Picasso as a square sized from
 * the screen width. Items without an image URL show a transparent placeholder instead.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.model.AllData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * @Info Gallery adapter in club detail
 */

public class GalleryAdapter extends BaseAdapter {
	private List<AllData> mlistdata;
	private LayoutInflater mInflator;
	private Context mContext;
	/**
	 * Screen width in pixels, read once at construction; this adapter never updates it afterwards.
	 */
	private int width;
	/**
	 * One Picasso instance, reused for every load and cancel request.
	 */
	private Picasso mPicasso;
	private Drawable drawTrans;

	public GalleryAdapter(Context pContext) {
		this.mContext = pContext;
		mInflator = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.width = mContext.getResources().getDisplayMetrics().widthPixels;
		this.mPicasso = Picasso.with(mContext);
		drawTrans = mContext.getResources().getDrawable(R.drawable.bg_trans);
	}

	public void setListData(List<AllData> pListdata) {
		this.mlistdata = pListdata;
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
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.list_item_gallery, null);
			viewholder = new ViewHolder();
			viewholder.imgGallery = (ImageView) convertView.findViewById(R.id.imgGallery);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		if (!StringUtils.isNullOrEmpty(mlistdata.get(position).getImgUrl())) {
			// Each image is resized to a square one third of the screen wide and then
			// center-cropped. For example, a screen 1080 px wide gives 360 x 360. Picasso ties
			// each request to its ImageView, so loading into a recycled cell replaces that cell's
			// older request.
			mPicasso.load(mlistdata.get(position).getImgUrl()).resize(width / 3, width / 3).centerCrop().into(viewholder.imgGallery);
		} else {
			// The placeholder is set when there is no URL, and a pending load is cancelled, so a
			// recycled cell does not keep or later get the previous image.
			mPicasso.cancelRequest(viewholder.imgGallery);
			viewholder.imgGallery.setImageDrawable(drawTrans);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imgGallery;
	}
}
