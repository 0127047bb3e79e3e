/*
 * Binds a list of friends to rows that show a picture, a name, an unread badge and a preview of
 * the last message. Row views are reused through a holder kept in the view's tag. Data comes in
 * through setListData and is read by position on every bind. Pictures that have a URL are loaded
 * as rounded images by the host DashboardActivity, so the context must be that activity; empty
 * ones fall back to a default drawable.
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
import com.bellavel.model.FriendListResponseModel;
import com.bellavel.ui.activity.DashboardActivity;

import java.util.ArrayList;

/**
 * @Info To show friend list
 *
 */
public class FriendsListAdapter extends BaseAdapter {
	private ArrayList<FriendListResponseModel.Friends> mFriends;
	private LayoutInflater mInflator;
	private Context mContext;
	private Drawable drawableUser;

	public FriendsListAdapter(Context pContext) {
		this.mContext = pContext;
		this.mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once at construction and shared by every row that has no picture URL.
		this.drawableUser = mContext.getResources().getDrawable(R.drawable.user_pic_default);
	}

	public void setListData(ArrayList<FriendListResponseModel.Friends> mFriends) {
		this.mFriends = mFriends;
	}

	@Override
	public int getCount() {
		return mFriends == null ? 0 : mFriends.size();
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
		ViewHolder holder;
		// A new row view is inflated and its child views are looked up only once, then cached in
		// the tag. Recycled rows reuse the cached holder instead of searching again.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.list_item_friends, null);
			holder = new ViewHolder();
			holder.imgUserPic = (ImageView) convertView.findViewById(R.id.imgUserPic);
			holder.txvTime = (TextView) convertView.findViewById(R.id.txvTime);
			holder.txvName = (TextView) convertView.findViewById(R.id.txvName);
			holder.txvMessage = (TextView) convertView.findViewById(R.id.txvMessage);
			holder.txvUnreadCount = (TextView) convertView.findViewById(R.id.txvUnreadCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each visible field is set in both branches on every bind, so a recycled row never keeps
		// the previous friend's picture, badge or preview.
		String userImage = mFriends.get(position).getProfile_pic();
		if (StringUtils.isNullOrEmpty(userImage)) {
			holder.imgUserPic.setImageDrawable(drawableUser);
		} else {
			((DashboardActivity) mContext).loadRoundedImage(holder.imgUserPic, userImage, R.drawable.user_pic_default);
		}

		int unreadCount = mFriends.get(position).getUnreadCount();
		if (unreadCount > 0) {
			holder.txvUnreadCount.setVisibility(View.VISIBLE);
			holder.txvUnreadCount.setText(unreadCount + "");
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so names and messages stay
			// aligned whether or not a row has unread messages.
			holder.txvUnreadCount.setVisibility(View.INVISIBLE);
		}

		String lastMessage = mFriends.get(position).getLastMesage();
		// The preview falls back in order: the message text, then the message type, then empty. A
		// row with no text but a non-empty type shows the type string.
		if (StringUtils.isNullOrEmpty(lastMessage)) {
			String lastMessageType = mFriends.get(position).getLastMesageType();
			if (StringUtils.isNullOrEmpty(lastMessageType)) {
				holder.txvMessage.setText("");
			} else {
				holder.txvMessage.setText(lastMessageType);
			}
		} else {
			holder.txvMessage.setText(lastMessage);
		}
		holder.txvName.setText(mFriends.get(position).getFirst_name());
		return convertView;
	}

	class ViewHolder {
		ImageView imgUserPic;
		TextView txvTime;
		TextView txvName;
		TextView txvMessage;
		TextView txvUnreadCount;
	}
}
