/*
 * Lists inbox notifications and opens a chat when one of chat type is tapped. The list can arrive
 * through setPushData before or after the view is built. onCreateView applies a list set earlier,
 * and setPushData refreshes the adapter when it already exists. An empty list shows the
 * inbox-empty texts in place of the rows.
 */
package com.bellavel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.ui.activity.ChatWindowActivity;
import com.garterex.application.BaseApplication;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.model.InboxNotificationsModel;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.adapter.InboxNotificationsListAdapter;

import java.util.ArrayList;

public class NotificationsFragment extends BaseFragment {

	private ListView lsvFriends;
    /**
     * Set by setPushData and possibly before onCreateView, which applies it to the new adapter.
     */
    private ArrayList<InboxNotificationsModel.AllDataInbox> mAllData;
    private InboxNotificationsListAdapter adapter;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friend_list, null);

		lsvFriends = (ListView) view.findViewById(R.id.lsvFriends);

		// A new adapter is made on each onCreateView, so the list has to be set on it here as well
		// as in setPushData.
		adapter = new InboxNotificationsListAdapter(mActivity);
        if (mAllData != null) {
            adapter.setListData(mAllData);
        }
		lsvFriends.setAdapter(adapter);

		lsvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The event is tracked for every tap, whatever its type.
				BaseApplication.trackEvent("Inbox","TappedNotifications");
                InboxNotificationsModel.InboxPushData pushData = mAllData.get(position).getPushData();
                String type = mAllData.get(position).getType();
				// Only type "1" opens the chat window; any other type does nothing beyond the
				// tracked event.
				if(!StringUtils.isNullOrEmpty(type) && type.equals("1"))
                {
                    // The chat user name, first name, picture and friend id are all taken from the
                    // tapped entry's push data.
                    Intent intent = new Intent(mActivity, ChatWindowActivity.class);
                    intent.putExtra("extra_chat_user_name", pushData.getChatUserName());
                    intent.putExtra("extra_chat_first_name", pushData.getUsername());
                    intent.putExtra("extra_chat_profile_pic", pushData.getProfilePic());
                    intent.putExtra("extra_friend_id", pushData.getId());
                    startActivity(intent);
                }

			}
		});


		// The empty view shows whenever the adapter has no rows, with the inbox-empty title and
		// description.
		lsvFriends.setEmptyView(view.findViewById(R.id.lnrEmptyRoot));
		TextView txvInfo = (TextView) view.findViewById(R.id.txvInfo);
		txvInfo.setText(getResources().getString(R.string.inbox_empty_info));
		TextView txvDesc = (TextView) view.findViewById(R.id.txvDesc);
		txvDesc.setText(getResources().getString(R.string.inbox_empty_desc));
		return view;
	}

    /**
     * Stores the list and, once the adapter exists, sets it and refreshes the rows; before that,
     * onCreateView picks it up.
     */
    public void setPushData(ArrayList<InboxNotificationsModel.AllDataInbox> pAllData) {
        mAllData = pAllData;
        if (mAllData != null && adapter != null) {
            adapter.setListData(mAllData);
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
    }

    @Override
    public void setHeader() {
        ((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, getActivity().getString(R.string.inbox));
    }
}
