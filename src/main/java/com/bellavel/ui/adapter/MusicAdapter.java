/*
 * Shows a list of names, each with a heart toggle, for lists of either Music or AllDataClubForFav
 * items. Tapping the heart flips the item's favourite flag in place and swaps the icon at once,
 * without refreshing the list. For clubs, removing a favourite also calls back into the
 * FavouriteClubFragment set through setClubFragment.
 */
package com.bellavel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavel.R;
import com.bellavel.model.AllDataClubForFav;
import com.bellavel.model.Music;
import com.bellavel.ui.fragment.FavouriteClubFragment;

import java.util.List;

/**
 * @Info Music adapter to show music list
 */
public class MusicAdapter<T> extends BaseAdapter {
	/**
	 * Typed as T, but getView only acts on Music and AllDataClubForFav elements, which it tells
	 * apart with instanceof.
	 */
	private List<T> mlistdata;
	private LayoutInflater mInflator;
	private Context mContext;
	/**
	 * Optional. While it is null, removing a club from favourites has no effect beyond the flag
	 * and the icon.
	 */
	private FavouriteClubFragment mFragment;

	public MusicAdapter(Context pContext) {
		this.mContext = pContext;
		this.mInflator = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListData(List<T> pListdata) {
		this.mlistdata = pListdata;
	}

	public void setClubFragment(FavouriteClubFragment fragment) {
		this.mFragment = fragment;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.list_item_music, null);
			viewholder = new ViewHolder();
			viewholder.txtMusicName = (TextView) convertView.findViewById(R.id.txtMusicName);
			viewholder.imglike = (ImageView) convertView.findViewById(R.id.imglike);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// The type is checked for each element separately, so a single list can mix both kinds.
		if (mlistdata.get(position) instanceof Music) {

			viewholder.txtMusicName.setText(((Music) mlistdata.get(position)).getMusic_type());

			if (((Music) mlistdata.get(position)).isFav()) {
				viewholder.imglike.setImageResource(R.drawable.heart_logo_active);
			} else {
				viewholder.imglike.setImageResource(R.drawable.heart_logo_inactive);
			}
			// The listener is replaced on every bind, so a recycled row's heart always acts on the
			// position the row now shows. The final copy of the holder lets the listener change
			// that row's icon.
			final ViewHolder holder = viewholder;
			viewholder.imglike.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is stored on the data object itself, so the next bind of this
					// position draws the icon that matches the last tap.
					if (((Music) mlistdata.get(position)).isFav()) {
						((Music) mlistdata.get(position)).setFav(false);
						holder.imglike.setImageResource(R.drawable.heart_logo_inactive);
					} else {
						((Music) mlistdata.get(position)).setFav(true);
						holder.imglike.setImageResource(R.drawable.heart_logo_active);
					}
				}
			});
		} else if (mlistdata.get(position) instanceof AllDataClubForFav) {
			viewholder.txtMusicName.setText(((AllDataClubForFav) mlistdata.get(position)).getClubName());

			if (((AllDataClubForFav) mlistdata.get(position)).isFav()) {
				viewholder.imglike.setImageResource(R.drawable.heart_logo_active);
			} else {
				viewholder.imglike.setImageResource(R.drawable.heart_logo_inactive);
			}
			final ViewHolder holder = viewholder;
			viewholder.imglike.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((AllDataClubForFav) mlistdata.get(position)).isFav()) {
						((AllDataClubForFav) mlistdata.get(position)).setFav(false);
						holder.imglike.setImageResource(R.drawable.heart_logo_inactive);

						// Only removing a favourite calls the fragment; adding one just changes
						// the flag and the icon.
						if (mFragment != null) {
							mFragment.addFavClub();
						}
					} else {
						((AllDataClubForFav) mlistdata.get(position)).setFav(true);
						holder.imglike.setImageResource(R.drawable.heart_logo_active);
					}

				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		TextView txtMusicName;
		ImageView imglike;
	}

}
