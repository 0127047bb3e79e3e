/*
 * Forwards chat messages to a friend over the XMPP connection held by ChatManager. onCreate adds
 * ChatForwardFriendListFragment and reads the forwarded ChatModel list from the intent.
 * getChatForwardedMessages exposes that list. sendChatMessageAndGetPacketId sends one message: it
 * builds a Smack chat packet addressed to the friend and carries the message fields as packet
 * properties. It then sends the packet and stores the model in MessageTable as an outgoing row.
 * The method returns the packet id, or an empty string when sending or storing throws.
 */
package com.chat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.constants.ChatConstants;
import com.chat.engine.ChatManager;
import com.chat.model.ChatModel;
import com.chat.receipt.Request;
import com.chat.ui.fragment.ChatForwardFriendListFragment;
import com.garterex.ui.BaseActivity;
import com.bellavel.R;
import com.bellavel.system.db.tables.MessageTable;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;

public class ChatForwardShareActivity extends BaseActivity {

	private ArrayList<ChatModel> chatForwardMessages;
	private String mUserFullName;
	private String mChatFlow;
	private boolean mIsAnonymous = false;
	private ViewPager pager;
	protected int mSelectedPosition;

	private MessageTable messageTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_forward_share);

		findViewById(R.id.imgLeft).setOnClickListener(this);
		messageTable = new MessageTable(this);
		// This name is sent as the fullName property on every forwarded packet.
		mUserFullName = BellaVelPrefrefrence.getInstance(this).getUserName();

		replaceFragment(null, new ChatForwardFriendListFragment(), null, false);
		((TextView) findViewById(R.id.txvHeader)).setText("Forward Message");
		handleIntent();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Shared text and images are not handled; only forwarded chat messages are read
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
			} else if (type.startsWith("image/")) {
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
				&& type != null) {
			if (type.startsWith("image/")) {
			}
		} else {
			// Only intents that fall through both share checks reach this branch. For a typed
			// ACTION_SEND or ACTION_SEND_MULTIPLE intent, chatForwardMessages stays null.
			chatForwardMessages = intent
					.getParcelableArrayListExtra("extra_chat_forward_messages");
		}
	}

	public ArrayList<ChatModel> getChatForwardedMessages() {
		return chatForwardMessages;
	}

	/** Message fields travel as packet properties; Smack refuses a null value, so a null is not sent. */
	private static void setMessageProperty(Message message, String name, String value) {
		if (value != null) {
			message.setProperty(name, value);
		}
	}

	public String sendChatMessageAndGetPacketId(ChatModel chatModel,
			String mFriendChatUserName, String mFriendUserId) {
		// The friend's chat name and the configured domain form the address. For example, name n
		// and domain d give n@d.
		String userName = mFriendChatUserName + "@" + ChatConstants.DOMAIN_NAME;
		System.out.println("isConnected ---- "
				+ ChatManager.getInstance(this).getConnection().isConnected());
		System.out
				.println("isAuthenticated ---- "
						+ ChatManager.getInstance(this).getConnection()
								.isAuthenticated());
		// Smack assigns a packet id when the message is built. The same id becomes the stored
		// message id and is also the return value.
		Message msgObj = new Message(userName, Message.Type.chat);
		String packetId = msgObj.getPacketID();
		msgObj.setPacketID(packetId);
		String messageType = chatModel.getMessageType();
		setMessageProperty(msgObj, "messageType", messageType);

		// The send time is epoch milliseconds, sent as a decimal string.
		setMessageProperty(msgObj, "sendTimestampDate", System.currentTimeMillis() + "");
		// Appending an empty string turns a null name into the text "null", so this property is
		// always present.
		setMessageProperty(msgObj, "fullName", mUserFullName + "");
		setMessageProperty(msgObj, "attachment", chatModel.getAttachment());
		// Text messages go in the body. Every other type gets a fixed marker body instead. For
		// example, an image sends <media>image</media><MediaOrientation>0</MediaOrientation>, and
		// its file details travel as properties.
		if (messageType.equals("text")) {
			msgObj.setBody(chatModel.getMessagebody());
		} else {
			setMessageProperty(msgObj, "attachment", chatModel.getAttachment());
			msgObj.setBody("<media>" + messageType
					+ "</media><MediaOrientation>0</MediaOrientation>");
			setMessageProperty(msgObj, "fileSize", chatModel.getFileSize());

			// Images and videos carry a thumbnail and the file name as the local path. Locations
			// use the attachment as the path. All other types send an empty thumbnail.
			if (messageType.equals("image") || messageType.equals("video")) {
				setMessageProperty(msgObj, "thumbBase64String", chatModel.getThumnbNailBase64());
				setMessageProperty(msgObj, "filelocalpath", chatModel.getFileName());
			} else if (messageType.equals("location")) {
				setMessageProperty(msgObj, "filelocalpath", chatModel.getAttachment());
			} else {
				setMessageProperty(msgObj, "filelocalpath", chatModel.getFileName());
				setMessageProperty(msgObj, "thumbBase64String", "");
			}
			setMessageProperty(msgObj, "fileName", chatModel.getFileName());
		}
		// Every outgoing packet carries the Request extension.
		msgObj.addExtension(new Request());

		try {
			// The model is updated to match the packet before it is stored. Incoming 0 marks it as
			// outgoing, and display type 0 makes ChatListAdapter draw it as a message bubble
			// rather than a date or load-more row.
			chatModel.setMessageId(packetId);
			chatModel.setMessageType(messageType);
			chatModel.setMessageTimeStamp(System.currentTimeMillis());
			chatModel.setIncoming(0);
			chatModel.setMessageReadStatus(0);
			chatModel.setMessageDisplayType(0);
			// The chat is created with no listener, so any replies are not handled here.
			Chat mchat = ChatManager.getInstance(this).getConnection()
					.getChatManager().createChat(userName, null);
			mchat.sendMessage(msgObj);
			// The row is inserted only after sendMessage returns, so a send that throws leaves
			// nothing stored.
			messageTable
					.insertData(chatModel, BellaVelPrefrefrence
							.getInstance(this).getChatUserName(),
							mFriendChatUserName);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Some error occurred!", Toast.LENGTH_SHORT)
					.show();
			// An empty id tells the caller that the forward failed.
			packetId = "";
		}
		return packetId;
	}
}
