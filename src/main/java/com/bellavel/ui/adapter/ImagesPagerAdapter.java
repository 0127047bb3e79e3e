/*
 * Feeds a ViewPager with one zoomable image per gallery row, loading each picture from its url and
 * showing a placeholder while it downloads.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bellavel.R;
import com.bellavel.model.AllData;
import com.squareup.picasso.Picasso;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pager over gallery images: each page is a zoomable view of the image's absolute url.
 */
public class ImagesPagerAdapter extends PagerAdapter {
	private List<AllData> mListdata;
	private Context mContext;

	public ImagesPagerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// If no list has been set, the count is zero pages, so the pager shows nothing instead of
		// failing.
		return (mListdata == null) ? 0 : mListdata.size();
	}

	@Override
	public View instantiateItem(ViewGroup collection, int position) {
		// Each page builds a fresh view and returns that view itself as its key, which
		// isViewFromObject then compares by identity.
		PhotoView imageZoomingView = new PhotoView(collection.getContext());
		Picasso.with(mContext).load(mListdata.get(position).getImgUrl())
				.placeholder(R.drawable.placeholder_image).into(imageZoomingView);
		collection.addView(imageZoomingView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageZoomingView;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setListdata(List<AllData> allData) {
		// The list reference is stored as given, not copied.
		mListdata = allData;
	}
}
