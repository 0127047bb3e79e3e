/*
 * Drives the app's chat code from the server side under Robolectric. A fake connection (Wire) is
 * put into ChatManager.connection, and PacketReceiver registers its listeners on it. Each test
 * hands packets to those listeners, then checks what MessageTable stored, which local broadcasts
 * reached the screens receiver, and which packets the app sent back. Setup signs in as bv100demo
 * and listens for seven local_broadcast_ actions, so tests read told by arrival position. Other
 * tests open ChatWindowActivity or ChatForwardShareActivity over rows seeded with keep and
 * befriend, or send connectivity broadcasts and check that ChatService is started and stopped.
 */
package com.chat;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bellavel.AppTestBase;
import com.bellavel.R;
import com.bellavel.model.FriendListResponseModel;
import com.bellavel.system.db.tables.FriendsTable;
import com.bellavel.system.db.tables.MessageTable;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.chat.engine.ChatManager;
import com.chat.engine.PacketReceiver;
import com.chat.enumeration.CONNECTION_STATES;
import com.chat.model.ChatModel;
import com.chat.receipt.Received;
import com.chat.receipt.Request;
import com.chat.service.ChatService;
import com.chat.ui.activity.ChatForwardShareActivity;
import com.chat.ui.activity.ChatWindowActivity;
import com.chat.ui.adapter.ChatViewListAdapter;
import com.garterex.application.BaseApplication;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.LastActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the chat jobs: what PacketReceiver stores and tells the screens, loading older messages, going online. */
public class ChatRulesTest extends AppTestBase {
	/**
	 * Full address of the peer, with domain and resource; the assertions expect the app to report
	 * her as the bare chat user bv101anna.
	 */
	private static final String ANNA = "bv101anna@localhost/phone";
	private final Context app = RuntimeEnvironment.getApplication();
	private final Wire wire = new Wire();
	/**
	 * Every local broadcast the screens receiver got, oldest first; tests index into it, so one
	 * extra or reordered broadcast shifts every later index.
	 */
	private final List<Intent> told = new ArrayList<>();
	private final BroadcastReceiver screens = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			told.add(intent);
		}
	};

	/** The server's end of the app's chat connection: hands packets to the app's listeners and keeps what it sends. */
	static class Wire extends XMPPConnection {
		/**
		 * Insertion-ordered, so deliver calls the listeners in the order they were added; adding
		 * the same listener again keeps its place and replaces its filter.
		 */
		final Map<PacketListener, PacketFilter> listeners = new LinkedHashMap<>();
		/**
		 * Packets the app sent, oldest first; receipts and acknowledgements are read from here by
		 * index.
		 */
		final List<Packet> sent = new ArrayList<>();

		Wire() {
			// Host, port and service name only feed the superclass; nothing in this class calls
			// connect.
			super(new ConnectionConfiguration("localhost", 5222, "localhost"));
		}

		@Override
		public void addPacketListener(PacketListener listener, PacketFilter filter) {
			listeners.put(listener, filter);
		}

		@Override
		public boolean isConnected() {
			// Reports connected whatever happened, so a send is never refused for being offline.
			return true;
		}

		@Override
		public void sendPacket(Packet packet) {
			// Recorded instead of written to a socket.
			sent.add(packet);
		}

		void deliver(Packet packet) {
			// Loops over a copy, so a listener that adds another listener while handling a packet
			// doesn't break the iteration; each listener whose filter accepts the packet gets it
			// at once on the test thread.
			for (Map.Entry<PacketListener, PacketFilter> e : new ArrayList<>(listeners.entrySet()))
				if (e.getValue().accept(packet))
					e.getKey().processPacket(packet);
			// Runs what was posted to the main looper, such as LocalBroadcastManager deliveries,
			// so assertions made right after deliver see the broadcasts.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Before
	public void signedInToChat() {
		// The user that messages are addressed to and that MessageTable rows are stored under in
		// these tests.
		BellaVelPrefrefrence.getInstance(app).setChatUserName("bv100demo");
		// Set before the next line, so the listeners PacketReceiver registers land on this Wire;
		// otherwise deliver would find no listener.
		ChatManager.connection = wire;
		PacketReceiver.initializeAllListeners(app);
		IntentFilter filter = new IntentFilter();
		// Each name gets the local_broadcast_ prefix, e.g. chat_message becomes
		// local_broadcast_chat_message, the action the tests assert.
		for (String action : new String[] { "chat_message", "update_count", "chat_state", "message_delivary_status", "last_seen", "connectivity", "presence" })
			filter.addAction("local_broadcast_" + action);
		LocalBroadcastManager.getInstance(app).registerReceiver(screens, filter);
	}

	@After
	public void signedOut() {
		LocalBroadcastManager.getInstance(app).unregisterReceiver(screens);
		// Cleared so the static field doesn't carry this Wire into the next test.
		ChatManager.connection = null;
	}

	/**
	 * Raised by one for each kept message, so timestamps run 1, 2, 3 in the order of the keep
	 * calls.
	 */
	private long clock;

	/** A message of the chat with the friend (its id is also its body and file name), as the table keeps it. */
	private ChatModel keep(String friend, String id, String type, int fileState) {
		ChatModel model = new ChatModel();
		model.setMessageId(id);
		model.setMessagebody(id);
		model.setMessageType(type);
		model.setFileName(id);
		model.setFileState(fileState);
		// Every kept message is marked as incoming.
		model.setIncoming(1);
		model.setMessageTimeStamp(++clock);
		// Stored as a chat between bv100demo and the given friend.
		new MessageTable(app).insertData(model, "bv100demo", friend);
		return model;
	}

	/**
	 * Adds a FriendsTable row for bv100demo whose id is the name's hashCode, then keeps one text
	 * message from that friend with id name + "1" and file state 1, and returns that message.
	 */
	private ChatModel befriend(String name) {
		FriendListResponseModel.Friends friend = new FriendListResponseModel.Friends();
		friend.setId(name.hashCode());
		friend.setChatUserName(name);
		friend.setEmail(name);
		friend.setFirst_name(name);
		new FriendsTable(app).insertData(friend, "bv100demo");
		return keep(name, name + "1", "text", 1);
	}

	private Intent chatWithAnna() {
		// Intent for the chat screen with bv101anna, shown under the first name Anna.
		return new Intent(app, ChatWindowActivity.class).putExtra("extra_chat_user_name", "bv101anna").putExtra("extra_chat_first_name", "Anna");
	}

	private static Message text(String id, String body) {
		Message message = new Message("bv100demo@localhost", Message.Type.chat);
		message.setPacketID(id);
		message.setFrom(ANNA);
		message.setBody(body);
		// The Request extension is what the first test expects to be answered with a read receipt.
		message.addExtension(new Request());
		return message;
	}

	/**
	 * Scans all of Anna's stored chats, passing 0 as the last argument; gives null when no row has
	 * the id.
	 */
	private ChatModel stored(String id) {
		for (ChatModel model : new MessageTable(app).getAllChatsOfFriend("bv100demo", "bv101anna", 0))
			if (id.equals(model.getMessageId()))
				return model;
		return null;
	}

	@Test
	public void anIncomingMessageIsReadOnlyInItsOpenChatAndIsAnsweredWithAReadReceipt() {
		BaseApplication application = (BaseApplication) app;
		// App in the foreground, with the chat of bv101anna as the one open.
		application.activityResumed();
		application.activityChatResumed("bv101anna");
		Message first = text("in&1", "hi");
		// Typed explicitly here; the later messages leave the type out to check the default.
		first.setProperty("messageType", "text");
		wire.deliver(first);
		// Read status 0 for the message that arrived in its open chat; the messages arriving while
		// another chat is open, or none, must be stored with 1.
		assertEquals(0, stored("in&1").getMessageReadStatus());
		assertEquals("local_broadcast_chat_message", told.get(0).getAction());
		assertEquals("bv101anna", told.get(0).getStringExtra("extra_message_from"));
		// The first packet sent must carry a Received extension that names the incoming id and has
		// the type displayed.
		Received receipt = (Received) wire.sent.get(0).getExtension(Received.ELEMENT_NAME, Received.NAMESPACE);
		assertEquals("in&1", receipt.getId());
		assertEquals("displayed", receipt.getType());
		assertEquals(ANNA, wire.sent.get(0).getTo());
		// The & in the id must be escaped as &amp; in the serialized receipt.
		assertTrue(wire.sent.get(0).toXML().contains(" id=\"in&amp;1\" "));

		// Another chat is open: the message waits unread and the lists update their counts. Without a type it is text.
		application.activityChatResumed("bv102lisa");
		wire.deliver(text("in2", "are you there?"));
		assertEquals(1, stored("in2").getMessageReadStatus());
		assertEquals("text", stored("in2").getMessageType());
		assertEquals("local_broadcast_update_count", told.get(1).getAction());
		// A chat screen with no chat user in focus keeps it unread.
		application.activityChatResumed(null);
		wire.deliver(text("in3", "hello?"));
		assertEquals(1, stored("in3").getMessageReadStatus());

		// The app is away and Anna is not in the friends list yet: the notification names her chat user.
		application.activityPaused();
		// No FriendsTable row exists for her, so the notification fetched by id 10009 must be
		// titled with the bare chat user.
		wire.deliver(text("in4", "see you"));
		assertEquals("bv101anna", shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(10009)).getContentTitle().toString());
	}

	@Test
	public void receiptsMarkASentMessageDeliveredThenReadAndNothingElse() {
		ChatModel sent = new ChatModel();
		sent.setMessageId("out1");
		sent.setMessagebody("hello");
		sent.setMessageType("text");
		sent.setMessageTimeStamp(System.currentTimeMillis());
		new MessageTable(app).insertData(sent, "bv100demo", "bv101anna");
		// Delivered, then displayed: after receipt i the stored status and the broadcast status
		// must both be i + 1, so 1 after delivered and 2 after displayed.
		String[] types = { "delivered", "displayed" };
		Message receipt = null;
		for (int i = 0; i < types.length; i++) {
			receipt = new Message("bv100demo@localhost");
			receipt.setFrom(ANNA);
			receipt.addExtension(new Received("out1", types[i], "chat"));
			wire.deliver(receipt);
			assertEquals(i + 1, stored("out1").getChatDeilveryStatus());
			assertEquals("out1", told.get(i).getStringExtra("extra_message_id"));
			assertEquals(i + 1, told.get(i).getIntExtra("extra_message_delivary_status", -1));
		}
		// Only the read receipt is acknowledged back.
		assertEquals(1, wire.sent.size());
		// The acknowledgement goes to ANNA with type chatsuccess and the packet id of the last
		// receipt, the displayed one.
		assertTrue(wire.sent.get(0).toXML().contains("to=\"" + ANNA + "\" type=\"chatsuccess\" id=\"" + receipt.getPacketID() + "\""));

		// This receipt names an id no stored message has, so no third broadcast may follow and
		// told stays at two.
		Message unknown = new Message("bv100demo@localhost");
		unknown.setFrom(ANNA);
		unknown.addExtension(new Received("nobody", "displayed", "chat"));
		wire.deliver(unknown);
		assertEquals(2, told.size());
	}

	@Test
	public void chatStatesAndLastSeenReachTheChatScreen() {
		// Each pair is the state sent and the state the screen must be told: composing stays
		// composing, paused is reported as active and gone as inactive.
		ChatState[][] states = { { ChatState.composing, ChatState.composing }, { ChatState.paused, ChatState.active },
				{ ChatState.gone, ChatState.inactive } };
		for (ChatState[] state : states) {
			Message message = new Message("bv100demo@localhost", Message.Type.chat);
			message.setFrom(ANNA);
			message.addExtension(new ChatStateExtension(state[0]));
			wire.deliver(message);
		}
		for (int i = 0; i < states.length; i++)
			assertEquals(states[i][1] + " bv101anna", told.get(i).getSerializableExtra("extra_chat_state") + " " + told.get(i).getStringExtra("extra_message_from"));

		LastActivity lastSeen = new LastActivity();
		// 90 seconds idle, expected on the fourth broadcast as extra_last_seen_seconds.
		lastSeen.setLastActivity(90);
		wire.deliver(lastSeen);
		assertEquals(90, told.get(3).getLongExtra("extra_last_seen_seconds", -1));

		// The chat server itself has no user part.
		Presence server = new Presence(Presence.Type.available);
		server.setFrom("localhost");
		wire.deliver(server);
		assertEquals("localhost", told.get(4).getStringExtra("extra_presence_from"));
	}

	@Test
	public void loadMorePagesThroughOlderMessagesWithoutRepeats() {
		MessageTable messages = new MessageTable(app);
		// One hour back with one second between messages, so old1 is the oldest and old45 the
		// newest.
		long start = System.currentTimeMillis() - 3600000;
		for (int i = 1; i <= 45; i++) {
			ChatModel model = new ChatModel();
			model.setMessageId("old" + i);
			model.setMessagebody("old " + i);
			model.setMessageType("text");
			model.setMessageTimeStamp(start + i * 1000);
			// Incoming flag alternates 1, 0, 1, ... over the 45 rows.
			model.setIncoming(i % 2);
			messages.insertData(model, "bv100demo", "bv101anna");
		}
		ChatWindowActivity chat = (ChatWindowActivity) host.start(chatWithAnna());
		ListView list = (ListView) chat.findViewById(R.id.lsvChat);
		// Load more is clicked twice in row 0, each click followed by host.run(100); the 45
		// messages must all be listed after that.
		for (int click = 0; click < 2; click++) {
			list.getAdapter().getView(0, null, list).findViewById(R.id.txvLoadMore).performClick();
			host.run(100);
		}
		List<String> bodies = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ChatModel row = (ChatModel) list.getAdapter().getItem(i);
			// Rows of any other display type are left out, so only rows of type 0 are counted as
			// messages.
			if (row.getMessageDisplayType() == 0)
				bodies.add(row.getMessagebody());
		}
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat);
		// Exactly 45 bodies, in order old 1 to old 45, so no page was repeated, skipped or put in
		// the wrong order.
		assertEquals(45, bodies.size());
		for (int i = 1; i <= 45; i++)
			assertEquals("old " + i, bodies.get(i - 1));
	}

	@Test
	public void aVoiceClipPlaysInItsOwnRowAndStopsWithTheChat() throws Exception {
		// Folder the clip files are created in before the chat opens.
		File voice = new File(Environment.getExternalStorageDirectory(), "BellaVelMedia/voice");
		voice.mkdirs();
		// The second clip is not downloaded: only part of it is on the device.
		for (int i = 0; i < 2; i++)
			new File(voice, keep("bv101anna", "clip" + i, "audio", 1 + i).getFileName()).createNewFile();
		for (String source : new String[] { voice + "/clip0", "file://" + voice + "/clip0" })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ChatWindowActivity chat = (ChatWindowActivity) host.start(chatWithAnna());
		ListView list = (ListView) chat.findViewById(R.id.lsvChat);
		// Row 1 is built on the view made for row 2; the play-download icon must still be hidden,
		// so no state of the other row may carry over.
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
		assertEquals(View.GONE, recycled.findViewById(R.id.imgPlayDownload).getVisibility());

		// Playback is started from the row 1 on screen; 2.5 s of main-looper time later its
		// progress bar must read 2.
		list.getChildAt(1).findViewById(R.id.imgPlayAudio).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(2, ((ProgressBar) list.getChildAt(1).findViewById(R.id.progressAudio)).getProgress());
		// The adapter's private mMediaPlayer is read by reflection so its state can be checked
		// after the screen is gone.
		Field field = ChatViewListAdapter.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(list.getAdapter());
		host.home();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(chat);
		// END is the MediaPlayer state after release, so destroying the chat must release the
		// player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void aPhotoTakenWhileTheChatWasRecreatedGoesUpAndIsSentAndStoredWithItsUrl() throws Exception {
		ActivityController<ChatWindowActivity> controller = Robolectric.buildActivity(ChatWindowActivity.class, chatWithAnna()).setup();
		// Must start an activity for result whose EXTRA_OUTPUT gives the file the photo is to be
		// written to.
		controller.get().startCamera(false);
		Uri photo = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Recreated before the photo exists, so the new instance must still find the output file.
		ChatWindowActivity chat = controller.recreate().get();
		// Eight bytes are written to the output path before the result arrives.
		Files.write(new File(photo.getPath()).toPath(), new byte[8]);
		// Result for request code 20002, with no data intent.
		chat.onActivityResult(20002, ChatWindowActivity.RESULT_OK, null);
		Message sent = null;
		// Checks up to 100 times, with host.run(100) between checks, for a sent packet whose
		// messageType is image.
		for (int i = 0; sent == null && i < 100; i++, host.run(100))
			for (Packet p : new ArrayList<>(wire.sent))
				if ("image".equals(p.getProperty("messageType")))
					sent = (Message) p;
		controller.pause().stop().destroy();
		String attachment = (String) sent.getProperty("attachment");
		// The stored attachment must be the sent one cut at {{thumb}}; e.g. a sent a{{thumb}}b
		// must be stored as a.
		assertEquals(attachment.substring(0, attachment.indexOf("{{thumb}}")), stored(sent.getPacketID()).getAttachment());
	}

	@Test
	public void aForwardGoesToTheFriendTappedUnderTheUsersNameAndItsAdOpensInside() {
		BellaVelPrefrefrence.getInstance(app).setUserName("Demo");
		// One ad as JSON with single quotes, pointing at about:blank.
		BellaVelPrefrefrence.getInstance(app).setAds("{id:'1',image_url:'ad1.png',target_url:'about:blank'}");
		ArrayList<ChatModel> forward = new ArrayList<>();
		forward.add(befriend("bv101anna"));
		ChatForwardShareActivity screen = (ChatForwardShareActivity) host.start(new Intent(app, ChatForwardShareActivity.class).putParcelableArrayListExtra("extra_chat_forward_messages", forward));
		// Taps row 0, which holds bv101anna before bv103mia is added.
		shadowOf((ListView) screen.findViewById(R.id.lsvFriends)).performItemClick(0);
		// While the question is open a new friend writes; the user leaves and comes back, and she is now on top.
		befriend("bv103mia");
		host.home();
		host.reopen();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(0);
		// After confirming, the last packet sent must go to the friend that was tapped, even
		// though row 0 now holds another friend.
		Message sent = (Message) wire.sent.get(wire.sent.size() - 1);
		// fullName must be the user name set at the start of the test.
		assertEquals("bv101anna@localhost Demo", sent.getTo() + " " + sent.getProperty("fullName"));

		// Tapping the ad view must show a WebViewFragment inside this screen.
		screen.findViewById(R.id.addLocalView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.getSupportFragmentManager().findFragmentByTag("WebViewFragment").isVisible());
	}

	@Test
	public void aNetworkStartsTheChatServiceAndItsLossStopsIt() {
		// The first broadcast finds the default network; the second comes after the active network
		// is cleared. The clear after it has no broadcast following.
		for (int i = 0; i < 2; i++) {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		// told holds the connectivity broadcasts at 0 and 1: connected to network first,
		// disconnected second.
		assertEquals(CONNECTION_STATES.CONNECTED_TO_NETWORK, told.get(0).getSerializableExtra("extra_is_connected"));
		assertEquals(CONNECTION_STATES.DISCONNECTED, told.get(1).getSerializableExtra("extra_is_connected"));
		// One start and one stop of ChatService must be recorded.
		assertEquals(ChatService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(ChatService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
