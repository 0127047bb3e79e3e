/*
 * Shows the chat media exchanged with one friend in a swipeable pager. The pager opens on the item
 * that belongs to the message passed in the intent. onCreate reads the chat model and the friend's
 * chat name from the intent, then gets the media list and the selected index from MessageTable. It
 * hands the list to ChatAllMediaPagerAdapter and moves the pager to that index. When the intent
 * flags the file as video, VideoActivity is started on top straight away. The back image finishes
 * the activity, and the page-change callbacks only log.
 */
package com.chat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.chat.model.ChatMediaModel;
import com.chat.model.ChatModel;
import com.chat.ui.adapter.ChatAllMediaPagerAdapter;
import com.garterex.ui.BaseActivity;
import com.bellavel.R;
import com.bellavel.system.db.tables.MessageTable;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.ArrayList;

public class ChatAllMediaActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private MessageTable messageTable;
	private ArrayList<ChatMediaModel> mChatsMedia;
	private Integer mSelectedMediaPosition;
	private ChatModel mChatModel;
	private String mFriendChatUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_media);
		mChatModel = getIntent().getParcelableExtra("extra_chat_model");
		mFriendChatUserName = getIntent().getStringExtra("extra_friend_chat_user_name");
		messageTable = new MessageTable(this);
		// The query returns a two-slot array. Slot 0 holds the media list and slot 1 holds the
		// index of the message whose id is passed; both are cast below.
		Object[] mediaAndPosition = messageTable.getAllChatsMediaOfFriend(BellaVelPrefrefrence.getInstance(this)
				.getChatUserName(), mFriendChatUserName, mChatModel.getMessageId());
		mChatsMedia = (ArrayList<ChatMediaModel>) mediaAndPosition[0];
		mSelectedMediaPosition = (Integer) mediaAndPosition[1];

		ChatAllMediaPagerAdapter adapter = new ChatAllMediaPagerAdapter(this);
		adapter.setListdata(mChatsMedia);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// The adapter has to be attached first, because ViewPager ignores setCurrentItem while it
		// has no adapter or zero items.
		pager.setCurrentItem(mSelectedMediaPosition, true);
		pager.setOnPageChangeListener(this);

		boolean isVideo = getIntent().getBooleanExtra("extra_chat_file_is_video", false);
		if (isVideo) {
			Intent iVideo = new Intent(this, VideoActivity.class);
			// This uses the same selected index as the pager, so the video that opens is the item
			// shown underneath it.
			iVideo.putExtra("extra_chat_file_path", mChatsMedia.get(mSelectedMediaPosition).getFilePath());
			startActivity(iVideo);

		}
		findViewById(R.id.imgBack).setOnClickListener(this);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.d("pager", "onPageScrollStateChanged");

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.d("pager", "onPageScrolled");
	}

	@Override
	public void onPageSelected(int arg0) {
		Log.d("pager", "onPageSelected");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;

		default:
			// Clicks on any other view go to the base activity's own handler.
			super.onClick(v);
			break;
		}
	}
}
