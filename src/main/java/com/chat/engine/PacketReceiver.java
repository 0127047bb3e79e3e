/*
 * Registers three Smack packet listeners on the ChatManager connection and turns incoming XMPP
 * traffic into database rows, local broadcasts and system notifications. Chat messages with a body
 * become a ChatModel on the main thread. They are stored in MessageTable, then sent to the open
 * chat screen, to an unread-count broadcast or to a notification, depending on which activity is
 * visible. Other chat and normal messages carry receipts and chat states: receipts update the
 * stored send status and are broadcast, and chat states become a ChatState broadcast. Presence
 * packets are saved to PresenceTable and broadcast, and LastActivity IQs broadcast an idle time.
 * Listeners and tables sit in static fields, so initializeAllListeners needs a live connection and
 * removeAllListeners detaches the instances it stored.
 */
package com.chat.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.chat.broadcast.BroadcastUtil;
import com.chat.constants.ChatConstants;
import com.chat.model.ChatModel;
import com.chat.receipt.Received;
import com.chat.receipt.Request;
import com.chat.ui.activity.ChatWindowActivity;
import com.garterex.application.BaseApplication;
import com.garterex.utils.StringUtils;
import com.bellavel.R;
import com.bellavel.model.FriendListResponseModel;
import com.bellavel.system.db.tables.FriendsTable;
import com.bellavel.system.db.tables.MessageTable;
import com.bellavel.system.db.tables.PresenceTable;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.LastActivity;

import java.util.Collection;

/**
 * All state is static, so the fields hold only the most recently built listeners;
 * removeAllListeners can detach only those instances.
 */
public class PacketReceiver {

	private static PacketListener mPacketListener;
	private static PacketListener mPresenceListener;
	private static PacketListener mLastSeenListener;
	/**
	 * One fixed id is used by showNotification for every incoming-message notification.
	 */
	public static final int NOTIFICATION_ID_NIGHT_ADVISOR = 10009;
	/**
	 * Package-private and created in initilizeChatReceiver; the message listener's callbacks read
	 * it later on other threads.
	 */
	static MessageTable messageTable;
	/**
	 * Assigned after the presence listener is built but before it is registered, so the listener
	 * never sees it unset.
	 */
	private static PresenceTable presenceTable;
	private static FriendsTable mFriendsTable;

	/**
	 * Builds and registers the message listener. The filter admits both chat and normal types, so
	 * receipts and chat states sent as normal messages reach the else branch below, along with
	 * chat messages that have no body.
	 */
	private static void initilizeChatReceiver(final Context context) {

		messageTable = new MessageTable(context);
		// OrFilter matches when either type filter matches; groupchat, headline and error messages
		// never reach this listener.
		PacketFilter packetTypeFilter = new OrFilter(new MessageTypeFilter(
				Message.Type.chat), new MessageTypeFilter(Message.Type.normal));

		mPacketListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {

				// The cast holds because MessageTypeFilter admits only Message packets.
				final Message message = (Message) packet;

				// Only chat messages with a body become stored messages; a bodyless chat message,
				// such as a pure receipt or chat state, takes the else branch.
				if (message.getType() == Message.Type.chat
						&& message.getBody() != null) {

					// Smack calls listeners on its own reader thread. Posting moves parsing, the
					// insert and the broadcasts to the UI thread, while the receipt loop below
					// runs at once on the listener thread, so a receipt can go out before the
					// message is stored.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {

							ChatModel chatModel = new ChatModel();

							chatModel.setMessageId(message.getPacketID());
							chatModel.setMessagebody(message.getBody());
							chatModel.setMessageType((String) message
									.getProperty("messageType"));
							chatModel
									.setMessageTimeStamp(System
											.currentTimeMillis());
							// 1 marks the row as received rather than sent.
							chatModel.setIncoming(1);

							// A message without a type (another client's) is taken as text.
							String messageType = message.getProperty("messageType") != null
									? (String) message.getProperty("messageType") : "text";
							chatModel.setMessageType(messageType);

							// File messages carry fileName, fileSize and attachment properties;
							// plain text skips all of them.
							if (!messageType.equals("text")) {

								chatModel.setFileName((String) message.getProperty("fileName"));

								chatModel.setFileSize((String) message.getProperty("fileSize"));

								String attachment = (String) message.getProperty("attachment");

								if (messageType.equals("image")
										|| messageType.equals("video")
										|| messageType.equals("audio")) {

									// A media attachment may hold a "{{thumb}}" marker followed by
									// more data, and only the part before it is stored. Example:
									// "abc.jpg{{thumb}}xyz" gives index 7 and stores "abc.jpg".
									int thumbIndex = attachment
											.indexOf("{{thumb}}");

									// A marker at position 0 or an absent marker (-1) keeps the
									// whole string.
									if (thumbIndex > 0) {
										chatModel
												.setAttachment(attachment
														.substring(
																0,
																attachment
																		.indexOf("{{thumb}}")));
									} else {
										chatModel.setAttachment(attachment);
									}

								} else {
									chatModel.setAttachment(attachment);
								}
								// Audio carries no base64 thumbnail; image and video take it from
								// the thumbBase64String property.
								if (messageType.equals("image")
										|| messageType.equals("video")) {
									chatModel.setThumnbNailBase64((String) message
											.getProperty("thumbBase64String"));
								}
							}

							// Strips the domain and resource, e.g. "alice@host/res" gives "alice",
							// so it can be compared with the focused chat user name.
							String messageFrom = userPart(message.getFrom());

							// A message counts as read only when the chat screen is visible and
							// shows this very sender; a visible chat with another user still
							// leaves it unread.
							boolean isChatActivityVisible = ((BaseApplication) context
									.getApplicationContext())
									.isActivityChatVisible();

							String focusedChatUser = ((BaseApplication) context
									.getApplicationContext())
									.getFocusedChatUser();

							if (isChatActivityVisible&&messageFrom.equals(focusedChatUser)) {
								chatModel.setMessageReadStatus(0); // read message
							} else {
								chatModel.setMessageReadStatus(1); // unread
							}

							//save message
							int messageStatus = messageTable.insertData(
									chatModel,
									BellaVelPrefrefrence.getInstance(
											context).getChatUserName(),
									userPart(message.getFrom()));

							// insertData gets the own chat user name and the sender's user part.
							// Only a return of 1 leads to a broadcast or a notification; any other
							// value ends the handling here.
							if (messageStatus == 1) {
								// With the app in the foreground the model goes either to the open
								// chat or to the unread-count broadcast; otherwise a notification
								// is shown.
								if (((BaseApplication) context
										.getApplicationContext())
										.isActivityVisible()) {

									if (isChatActivityVisible&&messageFrom.equals(focusedChatUser)) {
										sendMessage(context, chatModel,messageFrom);
									} else {
										// send payload to show unread message count 

										BroadcastUtil.sendUpdateCountBroadcast(
												context, chatModel,
												messageFrom);

									}

								} else {
									showNotification(context, message);
								}
							}
						}
					});

					// Each Request extension is answered with a Received of type "displayed",
					// addressed to the full from address on the same thread. This happens even
					// when the message is stored as unread, and send failures are only printed.
					Collection<PacketExtension> packetExtensions = message
							.getExtensions();
					for (PacketExtension packetExtension : packetExtensions) {
						if (packetExtension instanceof Request) {
							Log.e("Request", message.toString());
							String id = message.getPacketID();
							if (id != null) {
								Message receipt = new Message(message.getFrom());
								receipt.addExtension(new Received(id,
										"displayed", "chat"));
								receipt.setThread(message.getThread());
								try {
									ChatManager
											.getInstance(context)
											.getConnection()
											.sendPacket(receipt);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

				} else {
					// The try covers the whole loop, so one failing extension stops the rest from
					// being handled but never throws into Smack's listener thread.
					try {
						Collection<PacketExtension> packetExtensions = message
								.getExtensions();
						for (PacketExtension packetExtension : packetExtensions) {
							// A Received without its own id falls back to the carrying message's
							// packet id; with neither, the receipt is ignored.
							if (packetExtension instanceof Received) {

								Received received = (Received) packetExtension;
								String id = received.getId();

								if (id == null) {
									id = message.getPacketID();
								}

								if (id != null) {
									// A receipt with no type changes nothing.
									if (received.getType() != null) {
										if (received.getType().equals(
												"delivered")) {
											Log.e("Receipt Delivered",
													received.toString());

											// Status 1 means delivered. The broadcast is sent only
											// when a row changed, so receipts for ids not in the
											// table never reach the UI.
											int status = messageTable
													.updateMessageSendStatus(
															id,
															1);
											if (status > 0) {
												sendMessageDelivaryStatus(
														context,
														id,
														1);
											}
										}

										if (received.getType().equals(
												"displayed")) {
											Log.e("Receipt displayed",
													received.toString());
											// Status 2 means displayed, set the same way as
											// delivered.
											int status = messageTable
													.updateMessageSendStatus(
															id,
															2);
											if (status > 0) {
												sendMessageDelivaryStatus(
														context,
														id,
														2);
											}

											// Builds raw XML that acknowledges the displayed
											// receipt with the custom type "chatsuccess". It comes
											// from the own JID (preference user name plus
											// ChatConstants.DOMAIN_NAME), goes to the receipt's
											// sender and reuses the receipt message's packet id.
											// The from address and id are XML-escaped.
											Packet success = new Packet() {
												@Override
												public String toXML() {
													StringBuilder buf = new StringBuilder();
													buf.append("<").append(
															"message");
													buf.append(" from=")
															.append("\""
																	+ BellaVelPrefrefrence
																			.getInstance(
																					context)
																			.getChatUserName()
																	+ "@"
																	+ ChatConstants.DOMAIN_NAME
																	+ "\"");
													buf.append(" to=").append(
															"\""
																	+ org.jivesoftware.smack.util.StringUtils
																			.escapeForXML(message
																					.getFrom())
																	+ "\"");
													buf.append(
															" type=\"chatsuccess\" ")
															.append("id=")
															.append("\""
																	+ org.jivesoftware.smack.util.StringUtils
																			.escapeForXML(message
																					.getPacketID())
																	+ "\">");
													buf.append("<received xmlns=\"urn:xmpp:receipts\"></received>");
													buf.append("</")
															.append("message");
													buf.append(">");

													return buf.toString();
												}
											};
											try {
												ChatManager
														.getInstance(context)
														.getConnection()
														.sendPacket(success);
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									}
								}
							} else
							// SEND INSTANT RECEIPT

							if (packetExtension instanceof Request) {
								// Same reply as in the chat branch, here for requests on bodyless
								// or normal-type messages.
								Log.e("Request", message.toString());
								String id = message.getPacketID();
								if (id != null) {
									Message receipt = new Message(message
											.getFrom());
									receipt.addExtension(new Received(id,
											"displayed", "chat"));
									receipt.setThread(message.getThread());
									try {
										ChatManager
												.getInstance(context)
												.getConnection()
												.sendPacket(receipt);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else

							if (packetExtension instanceof ChatStateExtension) {
								// The extension is fetched again by namespace; its element name is
								// the state itself, e.g. "composing".
								PacketExtension pe = message
										.getExtension("http://jabber.org/protocol/chatstates");
								String chatState = pe.getElementName();

								String messageFrom = message.getFrom();
								Log.e("ChatState", chatState + messageFrom);
								if (!StringUtils.isNullOrEmpty(chatState)) {

									// Mapping: composing stays composing, active or paused become
									// active, and any other state (such as inactive or gone)
									// becomes inactive. The full from address is passed, and
									// sendChatState strips it.
									if (chatState.equals("composing")) {
										sendChatState(context,
												ChatState.composing,
												messageFrom);
									} else if (chatState.equals("active")
											|| chatState.equals("paused")) {
										sendChatState(context,
												ChatState.active, messageFrom);

									} else {
										sendChatState(context,
												ChatState.inactive, messageFrom);
									}

								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		};

		ChatManager.getInstance(context).getConnection()
				.addPacketListener(mPacketListener, packetTypeFilter);
	}

	/**
	 * The notification always uses the same id, so each new message replaces the previous one. The
	 * sender is looked up by the user part of the "from" address; a sender not in the friends table
	 * is shown by that chat user name.
	 */
	static void showNotification(Context context, Message message) {

		// Tapping the notification opens ChatWindowActivity with the sender's details as extras.
		Intent resultIntent = new Intent(context, ChatWindowActivity.class);

		if (mFriendsTable == null) {
			mFriendsTable = new FriendsTable(context);
		}

		// The lookup gets the full from address, while the fallback below stores only its user
		// part.
		FriendListResponseModel.Friends friend = mFriendsTable
				.getFriendByChatUserName(
						message.getFrom(),
						BellaVelPrefrefrence.getInstance(context)
								.getChatUserName());
		if (friend == null) {
			friend = new FriendListResponseModel.Friends();
			friend.setChatUserName(userPart(message.getFrom()));
			friend.setFirst_name(friend.getChatUserName());
		}

		resultIntent.putExtra("extra_chat_user_name",
				friend.getChatUserName());
		resultIntent.putExtra("extra_chat_first_name",
				friend.getFirst_name());
		resultIntent.putExtra("extra_chat_profile_pic",
				friend.getProfile_pic());
		// Concatenating with "" turns the id into a String extra.
		resultIntent.putExtra("extra_friend_id", friend.getId()
				+ "");

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(friend.getFirst_name())
				.setContentText(message.getBody() + "");

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(DashboardActivity.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras, so the tap target follows the latest sender, like the single notification id.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		mBuilder.setDefaults(Notification.DEFAULT_ALL);

		mBuilder.setAutoCancel(true);

		mNotificationManager.notify(NOTIFICATION_ID_NIGHT_ADVISOR,
				mBuilder.build());

	}

	/**
	 * Tells in-process receivers the new status of one sent message: 1 for delivered, 2 for
	 * displayed, as written by the receipt branch.
	 */
	static void sendMessageDelivaryStatus(Context context, String messageId,
			int messageStatus) {

		Intent intent = new Intent(
				"local_broadcast_message_delivary_status");

		intent.putExtra("extra_message_delivary_status",
				messageStatus);

		intent.putExtra("extra_message_id", messageId);

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}

	/**
	 * Passes a stored incoming message to the open chat screen, with the sender's user part;
	 * ChatModel has to be Serializable or Parcelable for putExtra to take it.
	 */
	static void sendMessage(Context context, ChatModel chatModel,
			String messageFrom) {

		Intent intent = new Intent("local_broadcast_chat_message");

		intent.putExtra("extra_chat_model", chatModel);

		intent.putExtra("extra_message_from", messageFrom);

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}

	/**
	 * The ChatState enum travels as a Serializable extra, and the sender is cut to its user part
	 * to match the names used elsewhere.
	 */
	static void sendChatState(Context context, ChatState chatState,
			String messageFrom) {

		Intent intent = new Intent("local_broadcast_chat_state");

		intent.putExtra("extra_chat_state", chatState);
		intent.putExtra("extra_message_from", userPart(messageFrom));

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}

	/**
	 * Returns the text before the first '@', the whole string when there is none, and null for
	 * null. Example: "bob@host/r" gives "bob", and "bob" stays "bob".
	 */
	public static String userPart(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		return at >= 0 ? jid.substring(0, at) : jid;
	}

	/**
	 * Every presence packet, of any presence type, is stored under the own user name and then
	 * broadcast.
	 */
	private static void initiatePresenceListener(final Context context) {

		PacketFilter presenceFilter = new PacketTypeFilter(Presence.class);
		mPresenceListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				Presence presence = (Presence) packet;

				System.out.println("presence" + presence);

				presenceTable
						.insertData(
								presence,
								BellaVelPrefrefrence.getInstance(context)
										.getChatUserName());
				BroadcastUtil.sendPresence(context, presence);
			}
		};

		presenceTable = new PresenceTable(context);

		ChatManager.getInstance(context).getConnection()
				.addPacketListener(mPresenceListener, presenceFilter);
	}

	private static void initiateLastSeenListener(final Context context) {
		System.out.println("initiateLastSeenListener");
		// The filter matches every IQ; only LastActivity replies are broadcast, and other IQs are
		// ignored.
		PacketFilter lastSeenFilter = new PacketTypeFilter(IQ.class);
		mLastSeenListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				System.out.println("lastSeen");
				if (packet instanceof LastActivity) {
					LastActivity lastSeen = (LastActivity) packet;

					// Only the idle time reported in the reply is broadcast.
					BroadcastUtil.sendLastSeen(context,
							lastSeen.getIdleTime());
					System.out.println("lastSeen" + lastSeen.getIdleTime());
				}

			}
		};

		ChatManager.getInstance(context).getConnection()
				.addPacketListener(mLastSeenListener, lastSeenFilter);
	}

	/**
	 * The null checks allow calls before initialization. Exceptions, such as a failing
	 * getConnection, are printed and swallowed. The fields are not cleared, so a repeat call tries
	 * to remove the same instances again.
	 */
	public static void removeAllListeners(Context context) {

		try {
			XMPPConnection connection = ChatManager.getInstance(context)
					.getConnection();

			if (connection != null) {
				if (mPacketListener != null) {
					connection.removePacketListener(mPacketListener);
				}

				if (mPresenceListener != null) {
					connection.removePacketListener(mPresenceListener);
				}
				if (mLastSeenListener != null) {
					connection.removePacketListener(mLastSeenListener);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Chat, presence and last-seen listeners are set up in that order; each fetches the connection
	 * from ChatManager, which must already be created.
	 */
	public static void initializeAllListeners(Context context) {
		initilizeChatReceiver(context);
		initiatePresenceListener(context);
		initiateLastSeenListener(context);

	}

}
