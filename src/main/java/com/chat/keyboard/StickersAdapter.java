/*
 * Backs the sticker grid. For each position, it takes the sticker name from mStickerList and looks
 * up its drawable id in stickerMap. It shows that image and reports the name to the listener when
 * the image is tapped.
 */
package com.chat.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chat.listener.OnStickerSelectedListener;
import com.bellavel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StickersAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mStickerList;
	private HashMap<String, Integer> stickerMap;
	private OnStickerSelectedListener onStickerSelectedListener;
	private LayoutInflater mInflator;

	public StickersAdapter(Context pContext, HashMap<String, Integer> stickerMap, ArrayList<String> mStickerList) {
		this.mContext = pContext;
		this.stickerMap = stickerMap;
		this.mStickerList = mStickerList;
		mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count comes from the map, while getView indexes the list by position. So the list
		// needs at least as many names as the map has entries, and each name must be a key in the
		// map.
		return stickerMap == null ? 0 : stickerMap.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {

		// A layout is inflated only when no recycled view is supplied. A recycled view has its
		// image and click listener replaced below.
		if (view == null) {
			view = mInflator.inflate(R.layout.sticker_view, null);
		}
		final ImageView imgSticker = (ImageView) view.findViewById(R.id.imgSticker);
		int drawableId = stickerMap.get(mStickerList.get(position));
		imgSticker.setImageResource(drawableId);
		imgSticker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the sticker's name, not its drawable id. AttachmentsPopUp sets this
				// listener through setonStickerSelectedListener.
				onStickerSelectedListener.onStickerSelected(mStickerList.get(position));				
			}
		});
		return view;
	}
	
	public void setOnStickerSelectedListener(OnStickerSelectedListener onStickerSelectedListener) {
		this.onStickerSelectedListener = onStickerSelectedListener;
	}

}
