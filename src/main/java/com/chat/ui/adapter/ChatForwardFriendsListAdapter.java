/*
 * Shows friends as list_item_friends rows with first name, last message and picture. getView
 * reuses rows through a ViewHolder kept in the row tag. Friends without a profile path get the
 * default picture. Otherwise Picasso loads the server URL plus the path, resized to a 50 dp square
 * and rounded. setListData supplies the rows, and a null list gives zero rows.
 */
package com.chat.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.picasso.RoundedTransformation;
import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.model.FriendListResponseModel;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChatForwardFriendsListAdapter extends BaseAdapter {
	private ArrayList<FriendListResponseModel.Friends> mFriends;
	private Context mContext;
	private LayoutInflater mInflator;
	private Drawable drawableUser;
	private int imgSize;

	public ChatForwardFriendsListAdapter(Context context) {
		mContext = context;
		mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		drawableUser = mContext.getResources().getDrawable(R.drawable.user_pic_default);

		float density = mContext.getResources().getDisplayMetrics().density;
		// Converts 50 dp to pixels. For example, density 2.0 gives 100 px and density 1.5 gives 75
		// px; the cast truncates any fraction.
		imgSize = (int) (50.0f * density);
	}

	public void setListData(ArrayList<FriendListResponseModel.Friends> friendList) {
		mFriends = friendList;
	}

	@Override
	public int getCount() {
		return (mFriends == null) ? 0 : mFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Because no parent is passed, the layout params on the row XML root are not applied.
			convertView = mInflator.inflate(R.layout.list_item_friends, null);
			viewHolder = new ViewHolder();

			viewHolder.imgUserPic = (ImageView) convertView
					.findViewById(R.id.imgUserPic);
			viewHolder.txvTime = (TextView) convertView
					.findViewById(R.id.txvTime);
			viewHolder.txvName = (TextView) convertView
					.findViewById(R.id.txvName);
			viewHolder.txvMessage = (TextView) convertView
					.findViewById(R.id.txvMessage);

			viewHolder.txvUnreadCount = (TextView) convertView
					.findViewById(R.id.txvUnreadCount);

			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String profilePic = mFriends.get(position).getProfile_pic();
		if (StringUtils.isNullOrEmpty(profilePic)) {
			viewHolder.imgUserPic.setImageDrawable(drawableUser);
		} else {
			// The placeholder shows while loading. Picasso also cancels any earlier request for
			// the recycled ImageView, so an old picture does not land on a new row.
			Picasso.with(mContext)
					.load(BellaVelPrefrefrence.getInstance(mContext)
							.getServerUrl() + profilePic)
					.placeholder(R.drawable.user_pic_default)
					.resize(imgSize, imgSize)
					.transform(new RoundedTransformation())
					.into(viewHolder.imgUserPic);
		}
		// The unread badge is always hidden here, and txvTime is never filled.
		viewHolder.txvUnreadCount.setVisibility(View.INVISIBLE);
		String lastMessage = mFriends.get(position).getLastMesage();
		if (!StringUtils.isNullOrEmpty(lastMessage)) {
			viewHolder.txvMessage.setText(lastMessage);
		} else {
			// Clearing the text stops a recycled row from showing the previous friend's message.
			viewHolder.txvMessage.setText("");
		}
		viewHolder.txvName.setText(mFriends.get(position).getFirst_name());
		return convertView;
	}

	static class ViewHolder {
		ImageView imgUserPic;
		TextView txvTime;
		TextView txvName;
		TextView txvMessage;
		TextView txvUnreadCount;
	}
}
