/*
 * Exercises the app's SQLite tables directly on Robolectric's application context: friends and
 * messages kept per owner, chat history paging, one presence row per contact, and the discover
 * cache. The two factories build minimal models, so each test sets only the fields its rule
 * depends on.
 */
package com.bellavel.system.db;

import com.bellavel.model.AllData;
import com.bellavel.model.FriendListResponseModel;
import com.bellavel.system.db.tables.DiscoverTable;
import com.bellavel.system.db.tables.FriendsTable;
import com.bellavel.system.db.tables.MessageTable;
import com.bellavel.system.db.tables.PresenceTable;
import com.chat.model.ChatModel;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules of the tables that chat, friends and advice rest on, through NASqliteOpenHelper. */
@RunWith(RobolectricTestRunner.class)
public class DbTablesTest {

	private static FriendListResponseModel.Friends friend(int id, String chatUserName) {
		FriendListResponseModel.Friends f = new FriendListResponseModel.Friends();
		f.setId(id);
		f.setChatUserName(chatUserName);
		f.setEmail(chatUserName + "@example.com");
		f.setFirst_name("F" + id);
		return f;
	}

	private static ChatModel message(String id, String body, long time, int unread) {
		ChatModel m = new ChatModel();
		m.setMessageId(id);
		m.setMessagebody(body);
		m.setMessageType("text");
		m.setMessageTimeStamp(time);
		// As the tests use it, 1 marks a message unread and 0 a read one; the unread counts below
		// depend on this.
		m.setMessageReadStatus(unread);
		return m;
	}

	@Test
	public void friendsAreUniquePerUserAndCarryLastMessageAndUnreadCount() {
		FriendsTable friends = new FriendsTable(RuntimeEnvironment.getApplication());
		MessageTable messages = new MessageTable(RuntimeEnvironment.getApplication());
		friends.insertAllData(new ArrayList<>(Arrays.asList(friend(1, "anna"), friend(2, "ben"))), "me");
		// Inserting the same friend again for the same owner adds no row, and a row stored under
		// another owner is not counted for "me", so the count stays 2.
		friends.insertAllData(new ArrayList<>(Arrays.asList(friend(1, "anna"))), "me");
		friends.insertData(friend(1, "anna"), "someone_else");
		assertEquals(2, friends.getAllFriends("me").size());

		messages.insertData(message("m1", "hi", 100, 1), "me", "ben");
		messages.insertData(message("m2", "later", 200, 1), "me", "ben");
		messages.insertData(message("m3", "old", 50, 0), "me", "anna");
		messages.insertData(message("m4", "earlier", 150, 0), "me", "ben");
		// ben comes first because he has the newest message. His last message is the one with the
		// highest timestamp (200), not the last one inserted (m4 at 150).
		List<FriendListResponseModel.Friends> list = friends.getAllFriendsWithMessageInfo("me");
		assertEquals("ben", list.get(0).getChatUserName());
		assertEquals(2, list.get(0).getUnreadCount());
		assertEquals("later", list.get(0).getLastMesage());
		assertEquals(0, list.get(1).getUnreadCount());
		assertEquals(2, messages.getUnreadMessagesCount("me"));

		// Once ben's messages are read the unread total is 0, because anna had none unread. A
		// lookup by a chat name with a domain part finds the friend stored under the bare name.
		messages.markAllAsRead("me", "ben");
		assertEquals(0, messages.getUnreadMessagesCount("me"));
		assertEquals("anna", friends.getFriendByChatUserName("anna@localhost", "me").getChatUserName());
	}

	@Test
	public void chatPageHoldsTheNewestMessagesOldestFirst() {
		MessageTable messages = new MessageTable(RuntimeEnvironment.getApplication());
		// Messages get timestamps from 1 to LIMIT_COUNT + 5. Page 0 must hold the newest
		// LIMIT_COUNT of them, oldest first, so the asserted bodies make LIMIT_COUNT 20 and the
		// page runs from "text 6" to "text 25".
		for (int i = 1; i <= MessageTable.LIMIT_COUNT + 5; i++)
			messages.insertData(message("m" + i, "text " + i, i, 0), "me", "ben");
		ArrayList<ChatModel> page = messages.getAllChatsOfFriend("me", "ben", 0);
		assertEquals(MessageTable.LIMIT_COUNT, page.size());
		assertEquals("text 6", page.get(0).getMessagebody());
		assertEquals("text 25", page.get(page.size() - 1).getMessagebody());
	}

	@Test
	public void presenceKeepsOneRowPerFriend() {
		PresenceTable presences = new PresenceTable(RuntimeEnvironment.getApplication());
		Presence online = new Presence(Presence.Type.available);
		online.setFrom("ben@localhost/res");
		online.setStatus("available");
		online.setProperty("date", 1000d);
		presences.insertData(online, "me");
		Presence offline = new Presence(Presence.Type.unavailable);
		offline.setFrom("ben@localhost/res");
		offline.setStatus("unavailable");
		offline.setProperty("date", 2000d);
		// Both presences come from the same sender, so the second replaces the first: one row
		// remains, with type unavailable and the later date.
		presences.insertData(offline, "me");
		assertEquals(1, presences.getRowsCount());
		Presence stored = presences.getPresenceByChatUserName("ben@localhost", "me");
		assertEquals(Presence.Type.unavailable, stored.getType());
		assertEquals(2000d, PresenceTable.getDateInSec(stored), 0);
		// A lookup by bare name finds presences stored from a full sender with a resource. A
		// presence with no status or date is still stored and reads back with mode available.
		assertNull(presences.getPresenceByChatUserName("anna", "me"));
		Presence plain = new Presence(Presence.Type.available);
		plain.setFrom("anna@localhost/res");
		presences.insertData(plain, "me");
		assertEquals(Presence.Mode.available, presences.getPresenceByChatUserName("anna", "me").getMode());
	}

	@Test
	public void discoverTableKeepsTheAdviceClubs() {
		DiscoverTable discover = new DiscoverTable(RuntimeEnvironment.getApplication());
		AllData club = new AllData();
		club.setId("7");
		club.setClubName("Club Seven");
		discover.insertDiscoverItem(club);
		assertEquals("Club Seven", discover.getAllData().get(0).getClubName());
		discover.deleteAll();
		assertEquals(0, discover.getAllData().size());
	}
}
