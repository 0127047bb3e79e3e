/*
 * Renders a conversation as list_item_chat rows, choosing one layout per ChatModel. Display type 1
 * shows a date label. Type 2 shows a load-more label whose click calls loadMoreItems on the host
 * ChatWindowActivity. Any other type shows a message bubble: on the right with a delivery dot when
 * incoming is 0, and on the left otherwise. Text that matches a sticker key is drawn as the
 * sticker image, and media rows show a placeholder or map icon rather than the file. Drawables and
 * colours are loaded once in the constructor, and rows are recycled through a ViewHolder, so
 * branches reset visibility and content left by an earlier row.
 */
package com.chat.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.model.ChatModel;
import com.chat.ui.activity.ChatWindowActivity;
import com.garterex.utils.DateUtils;
import com.bellavel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatListAdapter extends BaseAdapter {
	private ArrayList<ChatModel> mChats;
	private LayoutInflater mInflator;
	private Context mContext;

	private Drawable drawUnsent;
	private Drawable drawDelivered;
	private Drawable drawDisplayed;
	private int colorWhite;
	private int colorBlack;
	private Drawable drawLoadMore;
	private Drawable drawTrans;
	private Drawable drawBubbleLeft;
	private Drawable drawBubbleRight;
	private Drawable drawLocation;
	private Drawable drawImagePlaceHolder;

	/**
	 * pStickerMap is looked up by the whole message text, and its value is used as a drawable
	 * resource id.
	 */
	public ChatListAdapter(Context context,
			HashMap<String, Integer> pStickerMap) {
		mInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mStickerMap = pStickerMap;
		drawUnsent = mContext.getResources().getDrawable(
				R.drawable.chat_circle_red);
		drawDelivered = mContext.getResources().getDrawable(
				R.drawable.chat_circle_yellow);
		drawDisplayed = mContext.getResources().getDrawable(
				R.drawable.chat_circle_green);
		colorWhite = context.getResources().getColor(R.color.white);
		colorBlack = context.getResources().getColor(R.color.black);

		drawLoadMore = mContext.getResources().getDrawable(
				R.drawable.bg_load_more);
		drawTrans = mContext.getResources().getDrawable(R.drawable.bg_trans);
		drawBubbleLeft = mContext.getResources()
				.getDrawable(R.drawable.chat_bubble);
		drawBubbleRight = mContext.getResources().getDrawable(
				R.drawable.chat_bubble_right);
		drawLocation = mContext.getResources()
				.getDrawable(R.drawable.map);
		drawImagePlaceHolder = mContext.getResources()
				.getDrawable(R.drawable.ic_launcher);
	}

	public void setData(ArrayList<ChatModel> chats) {
		mChats = chats;
	}

	@Override
	public int getCount() {
		return (mChats == null) ? 0 : mChats.size();
	}

	@Override
	public Object getItem(int pos) {
		return mChats.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	private HashMap<String, Integer> mStickerMap;

	@SuppressLint("NewApi")
	@Override
	public View getView(final int pos, View child, ViewGroup parent) {

		ViewHolder viewHolder;

		if (child == null) {
			child = mInflator.inflate(R.layout.list_item_chat, null);
			viewHolder = new ViewHolder();
			viewHolder.rltLeftChat = (RelativeLayout) child
					.findViewById(R.id.rltLeftChat);
			viewHolder.txvLeft = (TextView) child.findViewById(R.id.txvLeft);
			viewHolder.txvTimeLeft = (TextView) child
					.findViewById(R.id.txvTimeLeft);
			viewHolder.imgLeft = (ImageView) child.findViewById(R.id.imgLeft);
			viewHolder.lnrRightChat = (LinearLayout) child
					.findViewById(R.id.lnrRightChat);
			viewHolder.txvRight = (TextView) child.findViewById(R.id.txvRight);
			viewHolder.txvTimeRight = (TextView) child
					.findViewById(R.id.txvTimeRight);
			viewHolder.imgDeliveryStatus = (ImageView) child
					.findViewById(R.id.imgDeliveryStatus);
			viewHolder.imgRight = (ImageView) child.findViewById(R.id.imgRight);
			viewHolder.txvLoadMore = (TextView) child
					.findViewById(R.id.txvLoadMore);

			child.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) child.getTag();
		}
		// Type 1 is a date label. Its listener is cleared because a recycled row may still carry
		// the load-more listener on the same TextView.
		if (mChats.get(pos).getMessageDisplayType() == 1) {
			viewHolder.rltLeftChat.setVisibility(View.GONE);
			viewHolder.lnrRightChat.setVisibility(View.GONE);
			viewHolder.txvLoadMore.setVisibility(View.VISIBLE);
			setBackground(viewHolder.txvLoadMore, drawTrans);
			viewHolder.txvLoadMore.setTextColor(colorWhite);
			viewHolder.txvLoadMore.setText(mChats.get(pos).getFormattedDate());
			viewHolder.txvLoadMore.setOnClickListener(null);
		} else if (mChats.get(pos).getMessageDisplayType() == 2) {
			viewHolder.rltLeftChat.setVisibility(View.GONE);
			viewHolder.lnrRightChat.setVisibility(View.GONE);
			viewHolder.txvLoadMore.setVisibility(View.VISIBLE);

			// The load-more label uses a different background and black text, so a recycled date
			// label's styling is overwritten.
			setBackground(viewHolder.txvLoadMore, drawLoadMore);
			viewHolder.txvLoadMore.setTextColor(colorBlack);
			viewHolder.txvLoadMore.setText("Load more items");
			// The cast means the adapter's context must be a ChatWindowActivity when this label is
			// clicked; otherwise a ClassCastException is thrown.
			viewHolder.txvLoadMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ChatWindowActivity) mContext).loadMoreItems();
				}
			});
		} else {
			// The time string is computed once and used by whichever side is shown.
			String time = DateUtils.getTimeFromMillis(mChats.get(pos)
					.getMessageTimeStamp());
			viewHolder.txvLoadMore.setVisibility(View.GONE);
			// Incoming 0 is an outgoing message, the value the forward sender writes, so it goes
			// on the right.
			if (mChats.get(pos).getIncoming() == 0) {
				viewHolder.rltLeftChat.setVisibility(View.GONE);
				viewHolder.lnrRightChat.setVisibility(View.VISIBLE);
				if (mChats.get(pos).getMessageType().equals("text")) {
					String message = mChats.get(pos).getMessagebody();
					// The sticker check accepts only 7 to 11 characters. For example, a
					// 9-character text found in the map becomes the sticker on a transparent
					// background, while a 12-character text stays a bubble even if it is mapped.
					Drawable drawable;
					// Short texts that match a sticker key are shown as the sticker image
					if (message.length() > 6 && message.length() < 12
							&& mStickerMap.get(message) != null) {
						drawable = drawTrans;
						viewHolder.txvRight.setVisibility(View.GONE);
						viewHolder.imgRight.setVisibility(View.VISIBLE);
						viewHolder.imgRight.setImageResource(mStickerMap
								.get(message));
					} else {
						drawable = drawBubbleRight;
						viewHolder.txvRight.setText(mChats.get(pos)
								.getMessagebody() + "");
						viewHolder.txvRight.setVisibility(View.VISIBLE);
						viewHolder.imgRight.setVisibility(View.GONE);
					}
					// setBackground exists only from API 16, so older devices use
					// setBackgroundDrawable. The version guard is why the NewApi lint warning is
					// suppressed.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						viewHolder.lnrRightChat.setBackground(drawable);
					} else {
						viewHolder.lnrRightChat.setBackgroundDrawable(drawable);
					}

				} else {
					// Media rows never show the file itself, only a placeholder drawable or the
					// map icon for locations.
					viewHolder.txvRight.setVisibility(View.GONE);
					viewHolder.imgRight.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						viewHolder.lnrRightChat.setBackground(drawBubbleRight);
					} else {
						viewHolder.lnrRightChat
								.setBackgroundDrawable(drawBubbleRight);
					}
					if (mChats.get(pos).getMessageType().equals("image")) {
						viewHolder.imgRight.setImageDrawable(drawImagePlaceHolder);
					} else if (mChats.get(pos).getMessageType()
							.equals("video")
							|| mChats.get(pos).getMessageType().equals("audio")) {
						viewHolder.imgRight.setImageDrawable(drawImagePlaceHolder);
					} else if (mChats.get(pos).getMessageType()
							.equals("location")) {
						viewHolder.imgRight.setImageDrawable(drawLocation);
					}
				}
				viewHolder.txvTimeRight.setText(time);

				Drawable status;
				// Delivery status 1 picks drawDelivered and 2 picks drawDisplayed; any other
				// value, 0 included, picks drawUnsent.
				if (mChats.get(pos).getChatDeilveryStatus() == 1) {
					status = drawDelivered;
				} else if (mChats.get(pos).getChatDeilveryStatus() == 2) {
					status = drawDisplayed;
				} else {
					status = drawUnsent;
				}
				viewHolder.imgDeliveryStatus.setImageDrawable(status);

			} else {
				// Incoming rows mirror the outgoing branch on the left side and have no delivery
				// dot.
				viewHolder.rltLeftChat.setVisibility(View.VISIBLE);
				viewHolder.lnrRightChat.setVisibility(View.GONE);
				if (mChats.get(pos).getMessageType().equals("text")) {
					String message = mChats.get(pos).getMessagebody();
					Drawable drawable;
					// Uses the same 7-to-11-character sticker rule as outgoing text.
					if (message.length() > 6 && message.length() < 12
							&& mStickerMap.get(message) != null) {
						drawable = drawTrans;
						viewHolder.txvLeft.setVisibility(View.GONE);
						viewHolder.imgLeft.setVisibility(View.VISIBLE);
						viewHolder.imgLeft.setImageResource(mStickerMap
								.get(message));
					} else {
						drawable = drawBubbleLeft;
						viewHolder.txvLeft.setText(mChats.get(pos)
								.getMessagebody() + "");
						viewHolder.txvLeft.setVisibility(View.VISIBLE);
						viewHolder.imgLeft.setVisibility(View.GONE);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						viewHolder.rltLeftChat.setBackground(drawable);
					} else {
						viewHolder.rltLeftChat.setBackgroundDrawable(drawable);
					}
				} else {
					viewHolder.txvLeft.setVisibility(View.GONE);
					viewHolder.imgLeft.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						viewHolder.rltLeftChat.setBackground(drawBubbleLeft);
					} else {
						viewHolder.rltLeftChat
								.setBackgroundDrawable(drawBubbleLeft);
					}
					if (mChats.get(pos).getMessageType().equals("image")) {
						viewHolder.imgLeft.setImageDrawable(drawImagePlaceHolder);
					} else if (mChats.get(pos).getMessageType()
							.equals("video")
							|| mChats.get(pos).getMessageType().equals("audio")) {
						viewHolder.imgLeft.setImageDrawable(drawImagePlaceHolder);
					} else if (mChats.get(pos).getMessageType()
							.equals("location")) {
						viewHolder.imgLeft.setImageDrawable(drawLocation);
					}
				}
				viewHolder.txvTimeLeft.setText(time);
			}
		}
		return child;
	}

	/**
	 * Applies the same API 16 background switch to the date and load-more label.
	 */
	@SuppressLint("NewApi")
	private void setBackground(TextView txvLoadMore, Drawable background) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			txvLoadMore.setBackground(background);
		} else {
			txvLoadMore.setBackgroundDrawable(background);
		}
	}

	/**
	 * Holds the views for both bubble sides plus the label, all looked up once when a row is
	 * inflated.
	 */
	static class ViewHolder {
		public TextView txvLeft;
		public ImageView imgLeft;
		public RelativeLayout rltLeftChat;
		public TextView txvRight;
		public ImageView imgRight;
		public LinearLayout lnrRightChat;
		public TextView txvTimeLeft;
		public TextView txvTimeRight;
		public ImageView imgDeliveryStatus;

		public TextView txvLoadMore;
	}
}
