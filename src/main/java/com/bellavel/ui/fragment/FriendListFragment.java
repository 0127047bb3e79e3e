/*
 * Shows the signed-in user's chat friends in a list, read from a local friends table joined with
 * message info, and refreshes that table from the server. onCreate posts a getFriends request;
 * updateView stores the returned friends and rebuilds the list through updateFriendList, which
 * also runs on resume and on each count-update broadcast received while resumed. Tapping a row
 * clears its unread count and opens the chat window. Long-press offers view, delete conversation
 * or remove friend, and remove friend also posts an unFriend request. A banner shows either a
 * cached local ad or a network ad.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chat.ui.activity.ChatWindowActivity;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.constants.FragmentName;
import com.bellavel.model.AdsData;
import com.bellavel.model.FriendListResponseModel;
import com.bellavel.system.db.tables.FriendsTable;
import com.bellavel.system.db.tables.MessageTable;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.adapter.FriendsListAdapter;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendListFragment extends BaseFragment {

	private ListView lsvFriends;
	/**
	 * Row data for the adapter; list positions from click callbacks index straight into it, so it
	 * must hold the same list the adapter was last given.
	 */
	private ArrayList<FriendListResponseModel.Friends> friendList;
	private FriendsListAdapter adapter;
	private Picasso mPicasso;
	private int width;
	private float density;
	private LinearLayout lnrEmptyRoot;
	private FriendsTable friendsTable;
	private MessageTable messageTable;
	/**
	 * Set just before an unFriend request, because getParams reads it to fill frndId.
	 */
	private int removedFriendId;
	private AdsData adsData;
	/**
	 * Read from the fragment arguments; picks the header mode in setHeader.
	 */
	private boolean mIsFromInbox;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used to size the local ad banner: at density 2.0 its height is 50 * 2.0 = 100 px.
		density = mActivity.getResources().getDisplayMetrics().density;
		mIsFromInbox = getArguments().getBoolean(
				"extra_flow_from_inbox");
		messageTable = new MessageTable(mActivity);
		// 23: fetch the friend list
		hitApiRequest(23);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_friend_list, null);
        width = getActivity().getResources().getDisplayMetrics().widthPixels;

		mPicasso = Picasso.with(getActivity());
		lnrEmptyRoot = (LinearLayout) view.findViewById(R.id.lnrEmptyRoot);
		lsvFriends = (ListView) view.findViewById(R.id.lsvFriends);
		adapter = new FriendsListAdapter(mActivity);
		lsvFriends.setAdapter(adapter);
		lsvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BaseApplication.trackEvent("Inbox", "TappedChatMessage");
				BaseApplication.trackEvent("Chat", "TabbedList");
				viewConversation(position);
			}
		});

		lsvFriends.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				String[] items = { mActivity.getResources().getString(R.string.view_conversation),
						mActivity.getResources().getString(R.string.delete_conversation), mActivity.getResources()
								.getString(R.string.remove_friend) };

				AlertDialog.Builder builder = new AlertDialog.Builder(
						mActivity);
				builder.setTitle("Select");
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// which follows the order of items: 0 view, 1 delete conversation,
						// anything else remove friend.
						if (which == 0) {
							viewConversation(position);
						} else if (which == 1) {
							String userJid = mActivity.getChatUserName();
							String friendJid = friendList.get(position)
									.getChatUserName();
							messageTable.deleteAllMessagesOfFriend(userJid,
									friendJid);

							// Only the preview text is cleared; the friend stays in the list, and
							// the unread total is then recomputed by the activity.
							friendList.get(position).setLastMesage("");

							adapter.setListData(friendList);
							adapter.notifyDataSetChanged();

							((DashboardActivity) mActivity)
									.updateTotalUnreadMessageCount();
						} else {

							// Must be assigned before hitApiRequest, since getParams copies it
							// into the request at that point.
							removedFriendId = friendList.get(position).getId();
							// 52: unfriend on the server
							hitApiRequest(52);

							String friendJid = friendList.get(position)
									.getChatUserName();
							messageTable.deleteAllMessagesOfFriend(mActivity.getChatUserName(),
									friendJid);
							friendsTable.deleteFriend(mActivity.getChatUserName(), removedFriendId + "");
							// Removing shifts later rows up, so the adapter is refreshed at once
							// to keep positions in step with friendList.
							friendList.remove(position);

							adapter.setListData(friendList);
							adapter.notifyDataSetChanged();
							((DashboardActivity) mActivity)
									.updateTotalUnreadMessageCount();
						}
					}
				});

				builder.create().show();
				return true;
			}
		});

		friendsTable = new FriendsTable(mActivity);
		// Keeps an existing list when the view is rebuilt, so friendList is non-null before any
		// click can index it.
		if (friendList == null) {
			friendList = new ArrayList<>();
		}

		// No cached ad JSON means the network ad is loaded; otherwise the network view is hidden
		// and the cached ad is shown and made clickable.
		if (BellaVelPrefrefrence.getInstance(getActivity()).getAds() == null) {
			loadAd(view);
		} else {
			view.findViewById(R.id.addMobView).setVisibility(View.GONE);
			view.findViewById(R.id.addLocalView).setVisibility(View.VISIBLE);
			view.findViewById(R.id.addLocalView).setOnClickListener(this);
			Gson gson = new Gson();
			adsData = gson.fromJson(BellaVelPrefrefrence.getInstance(getActivity()).getAds(), AdsData.class);
			// Image URL is the server URL plus the ad's relative path, scaled to full screen width
			// by 50 dp and center-cropped.
			mPicasso.load(BellaVelPrefrefrence.getInstance(getActivity()).getServerUrl() + adsData.getImage_url()).resize(
					width, (int) (50 * density)).centerCrop().into((ImageView)view.findViewById(R.id.addLocalView));
		}



		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((DashboardActivity) activity).setScreen(FragmentName.CHAT);
	}

	private void loadAd(View view) {
		AdView mAdView = (AdView) view.findViewById(R.id.addMobView);
		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);
	}

	protected void viewConversation(int position) {

		// The unread count is zeroed in memory first, so the row updates before the table is
		// marked read below.
		friendList.get(position).setUnreadCount(0);
		adapter.setListData(friendList);
		adapter.notifyDataSetChanged();
		String userJid = BellaVelPrefrefrence.getInstance(mActivity)
				.getChatUserName();
		String friendJid = friendList.get(position).getChatUserName();

		messageTable.markAllAsRead(userJid, friendJid);

		Intent intent = new Intent(mActivity, ChatWindowActivity.class);

		FriendListResponseModel.Friends friends = friendList.get(position);
		intent.putExtra("extra_chat_user_name",
				friends.getChatUserName());
		intent.putExtra("extra_chat_first_name",
				friends.getFirst_name());
		intent.putExtra("extra_chat_profile_pic",
				friends.getProfile_pic());
		// The id travels as a string, built by appending an empty string to the int.
		intent.putExtra("extra_friend_id",
				friends.getId() + "");
		startActivity(intent);
		((DashboardActivity) mActivity).updateTotalUnreadMessageCount();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed; the refresh on the next line covers any changes made
		// while paused.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				mChatUpdateUnreadCount,
				new IntentFilter("local_broadcast_update_count"));
		updateFriendList();
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
				mChatUpdateUnreadCount);
	}

	private void hitApiRequest(int reqType) {
		if (ConnectivityUtils.isNetworkEnabled(mActivity)) {
			// Any code other than 23 or 52 leaves the URL empty.
			String url = "";

			switch (reqType) {
			case 23:
				url = ApiConstants.URL_MEET;
				break;

			case 52:
				url = ApiConstants.URL_MEET;
				break;

			default:
				break;
			}

			// The listener is given this fragment, the request code and the model class that the
			// reply is parsed into, and the request is queued under its URL as tag.
			VolleyStringRequest request = VolleyStringRequest.doPost(
					url,
					new UpdateListener(getActivity(), this, reqType,
							FriendListResponseModel.class) {
					}, getParams(reqType));
			((BaseApplication) getActivity().getApplicationContext())
					.getVolleyManagerInstance().addToRequestQueue(request,
							url);
		} else {
			// Without a network the request is dropped with a toast; nothing retries it later.
			ToastUtils.showToast(mActivity,
					getString(R.string.device_is_out_of_network_coverage));
		}
	}

	private HashMap<String, String> getParams(int reqType) {
		// Adds only the option and, for an unfriend, the friend id to the base parameters.
		HashMap<String, String> params = getBaseParams();
		if (reqType == 23) {
			params.put("option", "getFriends");
		} else if (reqType == 52) {
			params.put("option", "unFriend");
			params.put("frndId", removedFriendId + "");
		}

		return params;
	}

	@Override
	public void updateView(Object responseModel, boolean success, int reqType) {
		try {
			// Any failure, of either request type, gets the same generic toast and stops here.
			if (!success) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.some_error_occured));
				return;
			}

			FriendListResponseModel model;
			ArrayList<FriendListResponseModel.Friends> friends;

			// Only the friend list reply is handled; an unFriend reply changes nothing here,
			// because the local rows were already removed on long-press.
			switch (reqType) {
			case 23:

				model = (FriendListResponseModel) responseModel;
				friends = model.getMyFriends();

				//For updating data 
				friendsTable.insertAllData(friends, mActivity.getChatUserName());

				// Reloads from the table rather than using the reply directly, so rows carry the
				// message info joined in there.
				updateFriendList();

				break;
			}
		} catch (Exception ex) {
			// Exceptions while handling the reply are logged and reported instead of being thrown.
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
	}

	@Override
	public void setHeader() {
		// Opened from the inbox, the header shows back without search; otherwise it shows the menu
		// with search.
		if (mIsFromInbox) {
			((DashboardActivity) getActivity())
					.setHeader(BaseActivity.HEADER_MODE.BACK_WITHOUT_SEARCH, 
							getActivity().getString(R.string.inbox));
		} else {
			((DashboardActivity) getActivity()).setHeader(BaseActivity.HEADER_MODE.MENU_WITH_SEARCH,
					mActivity.getString(R.string.chat_s));
		}
	}

	private BroadcastReceiver mChatUpdateUnreadCount = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateFriendList();
		}
	};

	private void updateFriendList() {
		// Replaces the list reference on each refresh, so later clicks index the freshly loaded
		// rows.
		friendList = friendsTable.getAllFriendsWithMessageInfo(mActivity
				.getChatUserName());
		// A null or empty result hides the list and shows the empty layout instead.
		if (friendList != null && friendList.size() > 0) {
			lsvFriends.setVisibility(View.VISIBLE);
			lnrEmptyRoot.setVisibility(View.GONE);
			adapter.setListData(friendList);
			adapter.notifyDataSetChanged();
		} else {
			lsvFriends.setVisibility(View.GONE);
			lnrEmptyRoot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// The click listener is set only when the cached ad is shown, which is also when
			// adsData is filled.
			case R.id.addLocalView:
				Bundle bundle = new Bundle();
				bundle.putString("extra_url", adsData.getTarget_url());
				bundle.putString("extra_add_id", adsData.getId());
				((DashboardActivity) getActivity()).replaceFragment(GalleryFragement.class.getSimpleName(), new WebViewFragment(), bundle, true);
				break;
		}
	}
}
