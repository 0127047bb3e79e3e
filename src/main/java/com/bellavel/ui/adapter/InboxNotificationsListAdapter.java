/*
 * Lists inbox notifications, each with an icon, the alert text and a relative time. The icon
 * always comes from one of three drawables loaded up front. The entry's URL only decides whether
 * the default user picture or a typed icon appears, and the URL itself is never loaded. Entries of
 * type "3" take that URL from the push data's logo field; all others take it from the profile
 * picture field.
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

import com.garterex.utils.DateUtils;
import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.model.InboxNotificationsModel;

import java.util.ArrayList;

/**
 * @Info Inbox List Adapter to show notifications
 */
public class InboxNotificationsListAdapter extends BaseAdapter {
	private ArrayList<InboxNotificationsModel.AllDataInbox> mAllData;
	private Context mContext;
	private LayoutInflater mInflator;
	/**
	 * Loaded once at construction so that binds do not fetch resources again.
	 */
	private Drawable drawableUser, drinkIcon, specialIcon;

	public InboxNotificationsListAdapter(Context pContext) {
		this.mContext = pContext;
		this.mInflator = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.drawableUser = mContext.getResources().getDrawable(R.drawable.user_pic_default);
		this.drinkIcon = mContext.getResources().getDrawable(R.drawable.feed_drink_icon);
		this.specialIcon = mContext.getResources().getDrawable(R.drawable.feed_special_icon);
	}

	public void setListData(ArrayList<InboxNotificationsModel.AllDataInbox> pAllData) {
		this.mAllData = pAllData;
	}

	@Override
	public int getCount() {
		return mAllData == null ? 0 : mAllData.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflator.inflate(R.layout.list_item_inbox, null);
			holder.imgUserPic = (ImageView) convertView.findViewById(R.id.imgUserPic);
			holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
			holder.txvMessage = (TextView) convertView.findViewById(R.id.txvMessage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String userImage;

		// Every entry must carry push data, because each branch below reads from it.
		String type = mAllData.get(position).getType();
		// The type is compared as a string. A null or empty type goes to the profile-picture
		// branch.
		if (!StringUtils.isNullOrEmpty(type) && type.equals("3")) {
			userImage = mAllData.get(position).getPushData().getLogo_url();
			if (!StringUtils.isNullOrEmpty(userImage)) {
				// A logo URL is cut before its first '#'. The end index of index - 1 also drops
				// the one character just ahead of it, so "abc_#x" becomes "abc". A '#' at position
				// 0 fails the index > 0 test and leaves the URL whole.
				int index = userImage.indexOf("#");
				if (index > 0) {
					userImage = userImage.substring(0, index - 1);
				}
			}
		} else {
			userImage = mAllData.get(position).getPushData().getProfilePic();
		}

		if (StringUtils.isNullOrEmpty(userImage)) {
			holder.imgUserPic.setImageDrawable(drawableUser);
		} else {
			String iconType = mAllData.get(position).getPushData().getIcon();
			// An icon value of "1" selects the drink icon. Any other value, including null,
			// selects the special icon.
			if (!StringUtils.isNullOrEmpty(iconType) && iconType.equals("1")) {
				holder.imgUserPic.setImageDrawable(drinkIcon);
			} else {
				holder.imgUserPic.setImageDrawable(specialIcon);
			}
		}

		holder.txvMessage.setText(mAllData.get(position).getPushData().getAlert());
		holder.txvDate.setText(DateUtils.getRelativeDateTimeDiff(mAllData.get(position).getCreatedOn()));

		return convertView;
	}

	static class ViewHolder {
		ImageView imgUserPic;
		TextView txvDate;
		TextView txvMessage;
	}
}
