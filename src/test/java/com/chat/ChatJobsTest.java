/*
 * Runs the app against a live XMPP server while a second Smack client, held in anna, plays the
 * friend's phone. annaOnline logs that client in and waits until the roster shows a mutual
 * subscription. A collector then gathers every message it gets, and annaGets searches it. Each
 * test signs the app in, runs the services the app started, drives the chat screen, and checks
 * both the packets that arrive and the rows on screen. The token makes each run's texts unique, so
 * messages left on the server by earlier runs never match. After each test, both sides are
 * disconnected.
 */
package com.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavel.AppTestBase;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.ui.activity.UserProfileActivity;
import com.chat.engine.ChatManager;
import com.chat.file.service.DownloadService;
import com.chat.receipt.Received;
import com.chat.receipt.Request;
import com.chat.ui.activity.ChatAllMediaActivity;
import com.chat.ui.activity.ChatForwardShareActivity;
import com.chat.ui.activity.ChatWindowActivity;
import com.chat.ui.activity.MapSendLocationActivity;
import com.chat.ui.dialog.PhotoOptionsDialog;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Demo chats with Anna on the real prosody. Demo is this app; Anna is a second device: a plain Smack client
 * that sends and reads the packet properties the app's own code uses.
 */
public class ChatJobsTest extends AppTestBase {
	/**
	 * Fixed bytes written as the picture to upload and compared byte for byte after the upload and
	 * after the download.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	/**
	 * The hex form of System.nanoTime, appended to bodies and file names so they are unique per
	 * test.
	 */
	private final String token = Long.toHexString(System.nanoTime());
	private XMPPConnection anna;
	/**
	 * Set in signInWithAnnaOnline before the app signs in, so no message sent to anna is missed.
	 */
	private PacketCollector annaInbox;
	/**
	 * The chat screen opened by the test, kept so teardown can pause it.
	 */
	private Activity chat;
	/**
	 * One controller per service class name, so repeated starts of the same service reach the same
	 * instance.
	 */
	private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();

	@After
	public void closeChat() {
		if (anna != null)
			anna.disconnect();
		// The next test is a new start of the app: this one's chat screen leaves and its connection closes.
		if (chat != null)
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat);
		ChatManager.getInstance(RuntimeEnvironment.getApplication()).disConnect();
	}

	@Test
	public void sendingTextAndAStickerShowsAnnasReadReceiptAndHerTyping() throws Exception {
		ChatWindowActivity chat = chatWithAnna();
		((EditText) chat.findViewById(R.id.edtEmojicon)).setText("Hello Anna " + token);
		host.click(R.id.imgSend);
		// Waits until anna's client gets this body, then its properties are read.
		Message hello = annaReceives("Hello Anna " + token);
		assertEquals("text", hello.getProperty("messageType"));
		assertEquals("Demo", hello.getProperty("fullName"));
		// The last row on screen shows the same body that was received.
		assertEquals(hello.getBody(), ((TextView) lastRow(chat).findViewById(R.id.txvBody)).getText().toString());
		// Unsent (red), or delivered (yellow) once the chat server has acknowledged it.
		Object mark = drawable(lastRow(chat), R.id.imgDeliveryStatus);
		assertTrue(mark == mark(chat, R.drawable.chat_circle_red) || mark == mark(chat, R.drawable.chat_circle_yellow));

		Message read = new Message(hello.getFrom());
		// A receipt of type "displayed" for the packet id of hello, sent back to the address it
		// came from.
		read.addExtension(new Received(hello.getPacketID(), "displayed", "chat"));
		anna.sendPacket(read);
		// A message with no body and no messageType that carries only the composing chat state.
		Message typing = toDemo(null, null);
		typing.addExtension(new ChatStateExtension(ChatState.composing));
		anna.sendPacket(typing);
		host.run(1500);
		// The displayed receipt turns the mark green, and the chat state shows "typing...".
		assertSame(mark(chat, R.drawable.chat_circle_green), drawable(lastRow(chat), R.id.imgDeliveryStatus));
		assertEquals("typing...", ((TextView) chat.findViewById(R.id.txvChatState)).getText().toString());

		host.click(R.id.imgOptions);
		host.click(R.id.imgStickers);
		GridView stickers = (GridView) chat.findViewById(R.id.grdStickers);
		// The second sticker, at grid index 1, is sent as a text message with the body {/stcker2}.
		stickers.getChildAt(1).findViewById(R.id.imgSticker).performClick();
		assertEquals("text", annaReceives("{/stcker2}").getProperty("messageType"));
		assertEquals(View.GONE, lastRow(chat).findViewById(R.id.txvBody).getVisibility());
		// A sticker row hides the body text and shows the sticker image instead.
		assertSame(mark(chat, R.drawable.sticker_two), drawable(lastRow(chat), R.id.imgFile));
	}

	@Test
	public void aTextWhileTheAppIsAwayNotifiesAndTheNotificationOpensTheChat() throws Exception {
		signInWithAnnaOnline();
		friends();
		// The user leaves the app with Home.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.current);
		// Pausing and stopping the current activity makes the app count as in the background.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(host.current);

		Message text = toDemo("See you tonight " + token, "text");
		// The Request extension asks the app for a receipt.
		text.addExtension(new Request());
		anna.sendPacket(text);
		host.run(2000);
		Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10009);
		assertEquals("Anna", shadowOf(notification).getContentTitle().toString());
		assertEquals("See you tonight " + token, shadowOf(notification).getContentText().toString());

		// Sending the content intent starts the chat screen.
		notification.contentIntent.send();
		chat = host.follow(5000);
		assertTrue(chat instanceof ChatWindowActivity);
		host.run(1000);
		assertTrue(host.texts().contains("See you tonight " + token));
		// The server's "delivered" receipt may come first; the app's own is "displayed".
		Received read = (Received) annaGets(p -> p.getExtension(Received.ELEMENT_NAME, Received.NAMESPACE) != null
				&& "displayed".equals(((Received) p.getExtension(Received.ELEMENT_NAME, Received.NAMESPACE)).getType()))
				.getExtension(Received.ELEMENT_NAME, Received.NAMESPACE);
		// The displayed receipt names the packet id of the text that was read.
		assertEquals(text.getPacketID() + " displayed", read.getId() + " " + read.getType());
	}

	@Test
	public void anImageGoesUpAsAnAttachmentAndComesBackThroughTheDownloadService() throws Exception {
		ChatWindowActivity chat = chatWithAnna();
		// The token in the file name keeps the later upload and download checks apart from earlier
		// runs.
		File picture = new File(Environment.getExternalStorageDirectory(), "party" + token + ".png");
		Files.write(picture.toPath(), PNG);
		host.click(R.id.imgOptions);
		host.click(R.id.imgCam);
		((PhotoOptionsDialog) chat.getSupportFragmentManager().findFragmentByTag("PhotoOptionsDialog")).getView()
				.findViewById(R.id.btnGallery).performClick();
		// The gallery app hands back the picked picture.
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked file comes back as the data Uri of a RESULT_OK result.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// An image message carries these media markers as its body, plus properties for name, size
		// and attachment.
		Message image = annaReceives("<media>image</media><MediaOrientation>0</MediaOrientation>");
		assertEquals("image", image.getProperty("messageType"));
		assertEquals(picture.getName(), image.getProperty("fileName"));
		assertEquals(PNG.length + "", image.getProperty("fileSize"));
		String attachment = (String) image.getProperty("attachment");
		// The attachment property is the upload URL followed by {{thumb}}; the part before it is
		// fetched and must return the same bytes.
		String url = attachment.substring(0, attachment.indexOf("{{thumb}}"));
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(PNG, in.readAllBytes());
		}

		// Anna sends the picture back under her own name for it.
		Message back = toDemo(image.getBody(), "image");
		// Copies what the app needs to fetch the file; only the file name is new.
		for (String name : new String[] { "attachment", "fileSize", "thumbBase64String" })
			back.setProperty(name, image.getProperty(name));
		back.setProperty("fileName", "from-anna-" + token + ".png");
		anna.sendPacket(back);
		host.run(2000);
		// An incoming image first shows the download button.
		assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.imgPlayDownload).getVisibility());
		lastRow(chat).findViewById(R.id.imgPlayDownload).performClick();
		// The click asks for DownloadService, which the device runs here, and the file is saved
		// under BellaVelMedia/captured with the sent name.
		startServices();
		host.run(3000);
		File downloaded = new File(Environment.getExternalStorageDirectory(), "BellaVelMedia/captured/from-anna-" + token + ".png");
		assertArrayEquals(PNG, Files.readAllBytes(downloaded.toPath()));

		lastRow(chat).findViewById(R.id.imgFile).performClick();
		Activity media = host.follow(3000);
		assertTrue(media instanceof ChatAllMediaActivity);
		ViewPager pager = (ViewPager) media.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The media gallery holds both images and opens on index 1, the one that was tapped.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aLocationGoesBothWaysAndOpensInTheMapsApp() throws Exception {
		ChatWindowActivity chat = chatWithAnna();
		host.click(R.id.imgOptions);
		host.click(R.id.imgMap);
		Activity map = host.follow(3000);
		assertTrue(map instanceof MapSendLocationActivity);
		// The map screen shows the location it will send.
		assertTrue(host.texts().contains("52.52, 13.405"));
		host.click(R.id.btnSendLocation);
		// The system hands the picked location back to the chat.
		ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
		// The map's result code and intent are handed to the chat's pending request, as the system
		// would do.
		shadowOf(chat).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		Message sent = annaReceives("<media>location</media><MediaOrientation>0</MediaOrientation>");
		assertEquals("location", sent.getProperty("messageType"));
		// A sent location's attachment is latitude and longitude joined by a comma.
		assertEquals("52.52,13.405", sent.getProperty("attachment"));

		Message back = toDemo(sent.getBody(), "location");
		// An incoming location can add a place name after the coordinates.
		back.setProperty("attachment", "48.1374,11.5755,Marienplatz");
		anna.sendPacket(back);
		host.run(2000);
		assertSame(mark(chat, R.drawable.map), drawable(lastRow(chat), R.id.imgFile));
		lastRow(chat).findViewById(R.id.imgFile).performClick();
		Intent maps = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// The row opens a geo: URI at the coordinates, with the URL-encoded coordinates and the
		// place name as query, at zoom 16.
		assertEquals("geo:48.1374,11.5755?q=48.1374%2C11.5755(Marienplatz)&z=16", maps.getDataString());
	}

	@Test
	public void eachSeesTheOthersPresenceAnnasLastSeenAndHerProfile() throws Exception {
		ChatWindowActivity chat = chatWithAnna();
		TextView state = (TextView) chat.findViewById(R.id.txvChatState);
		Presence online = new Presence(Presence.Type.available, "available", 1, Presence.Mode.available);
		// The date property holds the sending time in seconds, as a double.
		online.setProperty("date", System.currentTimeMillis() / 1000d);
		anna.sendPacket(online);
		host.run(1500);
		assertEquals("Online", state.getText().toString());

		Presence away = new Presence(Presence.Type.available, "away", 1, Presence.Mode.away);
		// 600 s before now; the app shows it as "last seen today" followed by the time in hh:mm a
		// in the default locale and time zone.
		double tenMinutesAgo = System.currentTimeMillis() / 1000d - 600;
		away.setProperty("date", tenMinutesAgo);
		anna.sendPacket(away);
		host.run(1500);
		assertEquals("last seen today " + new java.text.SimpleDateFormat("hh:mm a").format(new java.util.Date((long) tenMinutesAgo * 1000)),
				state.getText().toString());

		// The app's own presence reaches anna's roster.
		assertTrue("Anna sees Demo online", anna.getRoster().getPresence("bv100demo@localhost").isAvailable());

		// Anna's picture leads to her profile.
		host.click(R.id.imgUserPic);
		assertTrue(host.follow(3000) instanceof UserProfileActivity);
		host.run(1500);
		// On failure, the message lists the texts that were on screen.
		assertTrue(host.texts().toString(), host.texts().contains("Dancing till sunrise"));
	}

	@Test
	public void aMessageIsForwardedToAFriendFromTheChatsOptions() throws Exception {
		ChatWindowActivity chat = chatWithAnna();
		((EditText) chat.findViewById(R.id.edtEmojicon)).setText("Forward me " + token);
		host.click(R.id.imgSend);
		annaReceives("Forward me " + token);
		// A long press selects the row and shows the options; the user picks Forward.
		ListView list = (ListView) chat.findViewById(R.id.lsvChat);
		// Checking the last row starts the selection mode with its action menu.
		list.setItemChecked(list.getCount() - 1, true);
		host.run(300);
		View delete = chat.getWindow().getDecorView().findViewById(R.id.action_menu_delete);
		((ActionMenuView) delete.getParent()).getMenu().performIdentifierAction(R.id.action_menu_forward, 0);
		Activity forward = host.follow(3000);
		assertTrue(forward instanceof ChatForwardShareActivity);
		// Picks the first friend, and the confirm dialog's positive button sends the copy.
		shadowOf((ListView) forward.findViewById(R.id.lsvFriends)).performItemClick(0);
		host.run(300);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("text", annaReceives("Forward me " + token).getProperty("messageType"));
		assertTrue(host.follow(3000) instanceof ChatWindowActivity);
		host.run(500);
		// The chat now holds the text twice, the original and the forwarded copy.
		assertEquals(2, java.util.Collections.frequency(host.texts(), "Forward me " + token));
	}

	@Test
	public void signingOutOfChatStaysSignedOut() throws Exception {
		signInWithAnnaOnline();
		// Kept to show below that no new connection object replaces it.
		XMPPConnection signedIn = ChatManager.connection;
		// Settings' sign out, while the service's first check is still due.
		ChatManager.getInstance(RuntimeEnvironment.getApplication()).disConnect();
		// Stops the services the app asked to stop, as the device would.
		stopServices();
		// 12000 ms lets any pending check of the service come due.
		host.run(12000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// No service was started again and ChatManager still holds the same connection object, so
		// no new sign-in took place.
		assertSame(signedIn, ChatManager.connection);
	}

	@Test
	public void twoDownloadsInQuickSuccessionSaveBothFiles() throws Exception {
		// The service is built directly, without going through the app.
		Service downloads = Robolectric.buildService(DownloadService.class).create().get();
		for (int i = 0; i < 2; i++)
			downloads.onStartCommand(new Intent().putExtra("extra_chat_message_type", "image").putExtra("extra_chat_file_name", i + token)
					.putExtra("extra_chat_message_id", "d" + i).putExtra("extra_chat_attachment_url", ApiConstants.BASE_URL + "files/u10" + i + ".png"), 0, 1);
		host.run(3000);
		for (int i = 0; i < 2; i++)
			assertEquals(new File("stubs/backend/files/u10" + i + ".png").length(),
					new File(Environment.getExternalStorageDirectory(), "BellaVelMedia/captured/" + i + token).length());
	}

	/** Demo opens the chat with Anna from the chats list. */
	private ChatWindowActivity chatWithAnna() throws Exception {
		signInWithAnnaOnline();
		ListView friends = friends();
		// Row 0 is the friend, whose chat window opens.
		shadowOf(friends).performItemClick(0);
		chat = host.follow(5000);
		host.run(1000);
		assertEquals("Anna", ((TextView) chat.findViewById(R.id.txvUserName)).getText().toString());
		// The send button must be enabled before the tests type.
		assertTrue(chat.findViewById(R.id.imgSend).isEnabled());
		return (ChatWindowActivity) chat;
	}

	/** Anna is online on her phone; Demo signs in and the device runs the chat service until it is signed in to chat. */
	private void signInWithAnnaOnline() throws Exception {
		annaOnline();
		// Only Message packets are collected, which annaReceives relies on when it casts each
		// packet.
		annaInbox = anna.createPacketCollector(new PacketTypeFilter(Message.class));
		signIn("demo@bellavel.test", "demo1234");
		startServices();
		// Waits until the app's chat connection is authenticated, not merely open.
		until(() -> ChatManager.connection != null && ChatManager.connection.isAuthenticated());
		host.run(500);
	}

	private ListView friends() {
		host.click(R.id.lnrChat);
		ListView friends = (ListView) host.current.findViewById(R.id.lsvFriends);
		// The list fills asynchronously, so this waits for at least one row.
		until(() -> friends.getCount() > 0);
		return friends;
	}

	private static Message toDemo(String body, String type) {
		// Addressed to the app user's bare address, as a chat message.
		Message message = new Message("bv100demo@localhost", Message.Type.chat);
		message.setBody(body);
		// Without a type, no messageType property is set, as for the chat-state-only message.
		if (type != null)
			message.setProperty("messageType", type);
		return message;
	}

	private Message annaReceives(String body) {
		// Matches on the exact body.
		return annaGets(p -> body.equals(((Message) p).getBody()));
	}

	private Message annaGets(java.util.function.Predicate<Packet> wanted) {
		// Polls for 10 s, advancing the app 100 ms between passes; packets that do not match are
		// taken off the collector and lost to later calls.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; host.run(100))
			for (Packet p; (p = annaInbox.pollResult()) != null; )
				if (wanted.test(p))
					return (Message) p;
		throw new AssertionError("Anna did not get it");
	}

	private View lastRow(Activity chat) {
		// 200 ms lets newly added rows be laid out first; the result is the last row on screen.
		host.run(200);
		ListView list = (ListView) chat.findViewById(R.id.lsvChat);
		return list.getChildAt(list.getChildCount() - 1);
	}

	private static Object drawable(View row, int id) {
		// Drawables inflated from the same resource share a ConstantState, so these values can be
		// compared by identity with mark().
		return ((ImageView) row.findViewById(id)).getDrawable().getConstantState();
	}

	private static Object mark(Activity chat, int drawable) {
		return chat.getResources().getDrawable(drawable).getConstantState();
	}

	/** What the device does for the app's startService calls: it runs the started services, each in one instance. */
	@SuppressWarnings("unchecked")
	private void startServices() throws Exception {
		// Drains the queue of started services; each class gets one controller, created on its
		// first start.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name))
				services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
			// Every start intent is delivered to that same instance.
			services.get(name).withIntent(intent).startCommand(0, 1);
		}
	}

	/** And for its stopService calls: it destroys them. */
	private void stopServices() {
		// Destroys and forgets each stopped service that was running; stops for services never
		// started here are ignored.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; )
			if (services.containsKey(intent.getComponent().getClassName()))
				services.remove(intent.getComponent().getClassName()).destroy();
	}

	private void until(java.util.function.BooleanSupplier condition) {
		// Waits up to 10 s; the final assert fails the test if the condition still does not hold.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; )
			host.run(100);
		assertTrue(condition.getAsBoolean());
	}

	/** Anna's phone signs in (on a new chat server, once the backend has made her account and friends). */
	private void annaOnline() throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
		// TLS is used with a self-signed certificate accepted and no root check; reconnection is
		// off, so a dropped link stays down.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setSelfSignedCertificateEnabled(true);
		config.setVerifyRootCAEnabled(false);
		config.setReconnectionAllowed(false);
		// Retries the login every 500 ms, 21 attempts in all, then throws the last failure; only
		// login failures are retried, so a failing connect ends the test.
		for (int i = 0; anna == null; i++) {
			XMPPConnection connection = new XMPPConnection(config);
			connection.connect();
			try {
				connection.login("bv101anna", "seedkey101", "phone");
				anna = connection;
			} catch (XMPPException e) {
				connection.disconnect();
				if (i == 20)
					throw e;
				Thread.sleep(500);
			}
		}
		// Waits until the roster shows the app user with a subscription in both directions.
		until(() -> anna.getRoster().getEntry("bv100demo@localhost") != null
				&& anna.getRoster().getEntry("bv100demo@localhost").getType() == RosterPacket.ItemType.both);
	}
}
