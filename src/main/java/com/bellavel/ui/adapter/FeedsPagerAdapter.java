/*
 * Builds a pager in which each page shows one image from a list of image URLs. Tapping the image
 * on any page opens the club detail screen for the one AllData set through setAllData. The host
 * context must be a DashboardActivity, because it both loads the images and switches fragments.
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

import com.bellavel.R;
import com.bellavel.model.AllData;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.fragment.AdviceMeFragement;
import com.bellavel.ui.fragment.ClubDetailFragement;

import java.util.List;

/**
 * @Info Feeds pager info
 */
public class FeedsPagerAdapter extends PagerAdapter {
	private List<String> mListdata;
	private LayoutInflater mInflator;
	private Context mContext;
	/**
	 * Shared by every page, and read when a tap happens rather than when the page is built, so a
	 * later setAllData changes what existing pages open. While it is null, taps do nothing.
	 */
	private AllData mAllData;

	public FeedsPagerAdapter(Context pContext) {
		mInflator = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = pContext;
	}

	public void setListdata(List<String> pList) {
		mListdata = pList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pager can be attached before the URLs arrive.
		return mListdata == null ? 0 : mListdata.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		View view = mInflator.inflate(R.layout.item_pager, null);
		ImageView imgClub = (ImageView) view.findViewById(R.id.imgClub);
		imgClub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAllData != null) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("bundle_all_data", mAllData);
					((DashboardActivity) mContext).replaceFragment(AdviceMeFragement.class.getSimpleName(), new ClubDetailFragement(), bundle , true);
					
				}
				
			}
		});
		((DashboardActivity) mContext).loadImage(mListdata.get(position), imgClub , R.drawable.club_logo);
		// The pager does not add page views itself. Adding the view here and returning that same
		// view is what lets isViewFromObject match by identity and destroyItem remove it.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public void setAllData(AllData pAllData){
		this.mAllData = pAllData;
	}
}
