/*
 * Robolectric tests that sign in as Demo, check in at a club through its radar dot, and then drive
 * the in-club screen: the feed, specials, window-shopping cards, the match screen, profiles,
 * report mails and check-out. enterClub sets the shared `dash` field, so every test calls it
 * first, and the helpers top, dialog, deck, deckIds and gridIds all read through `dash`. Work is
 * clicked through `host`, and `host.run` gives server calls and posted work time to finish before
 * the next assertion. After `host.follow` moves into another activity, `host.current` is pointed
 * back at `dash` before the next dashboard click.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavel.AppTestBase;
import com.bellavel.R;
import com.bellavel.model.AllData;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.UserProfileActivity;
import com.bellavel.ui.adapter.NearByPointViewPagerAdapter;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.chat.ui.activity.ChatWindowActivity;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "In the club": feed, specials, window shopping (hot or not, match), a user's profile, report, check out. */
public class InTheClubJobsTest extends AppTestBase {
	/**
	 * Stays null until enterClub assigns it, so no helper can be used before that call.
	 */
	private DashboardActivity dash;

	/** A fresh install: the app's preferences singleton outlives a test, so its values are cleared. */
	@Test
	public void feedSpecialsAndCheckOutFromTheDrawer() {
		enterClub("Kesselhaus Mitte", R.id.btnMale);
		host.click(R.id.txvRadar);
		host.click(R.id.rltInclub);
		// Going to the radar and back through the in-club drawer item must land on the in-club
		// screen again while the user is still checked in.
		host.run(3000);
		assertTrue(top() instanceof InTheClubFragement);
		assertTrue(host.texts().containsAll(List.of("Demo,34", "Jana,33", "Lisa,29")));

		host.click(R.id.rdbtnSpecials);
		host.run(2000);
		assertTrue(host.texts().containsAll(List.of("Happy Hour", "Free Entry before Midnight")));

		// The specials toggle checks the user out: the stored club id is cleared, the screen then
		// reports no check-in, and the content frame leaves the in-club fragment.
		host.click(R.id.toggleSpecials);
		host.run(2000);
		assertEquals("You are not checked in at any club.", dialogText("message_dialog", R.id.txvMessage));
		assertNull(BellaVelPrefrefrence.getInstance(dash).getCheckInClubId());
		assertFalse(top() instanceof InTheClubFragement);
	}

	@Test
	public void windowShoppingHotOrNotUntilAMatchThenMessageAndContinue() {
		enterClub("Kesselhaus Mitte", R.id.btnMale);
		host.click(R.id.rdbtnWindowShopping);
		// With other users in the club, window shopping opens no message dialog, unlike the empty
		// club in aloneInAClubTheDeckIsEmpty.
		assertNull(dash.getSupportFragmentManager().findFragmentByTag("message_dialog"));
		assertEquals(List.of("104", "102", "105", "103"), deckIds());
		for (int i = 0; i < 3; i++)
			fling(false);
		assertEquals(List.of("103"), deckIds());
		fling(true);
		assertTrue(top() instanceof MatchFragment);
		assertTrue(host.texts().contains("Marco " + dash.getString(R.string.match_liked)));

		dash.findViewById(R.id.btnSendAMessage).performClick();
		Activity chat = host.follow(5000);
		assertTrue(chat instanceof ChatWindowActivity);
		// The chat is opened for the matched user, by id 103 and by a chat user name that contains
		// that id.
		assertEquals("bv103marco", chat.getIntent().getStringExtra("extra_chat_user_name"));
		assertEquals("103", chat.getIntent().getStringExtra("extra_friend_id"));

		host.current = dash;
		host.click(R.id.btnContinue);
		assertTrue(top() instanceof InTheClubFragement);
		assertEquals("Kesselhaus Mitte", ((TextView) dash.findViewById(R.id.txvHeader)).getText().toString());
		// 103 was the last card, so the deck is empty when the screen comes back.
		assertEquals(0, deck().getAdapter().getCount());
	}

	@Test
	public void profileFromAnotherFeedEntryAndFromTheChatHeader() {
		enterClub("Kesselhaus Mitte", R.id.btnMale);
		ListView feed = (ListView) dash.findViewById(R.id.listview);
		// Row 0 is the user's own entry (Demo) and row 1 is another user (Jana), whose profile is
		// expected to open.
		feed.performItemClick(feed.getChildAt(0), 0, 0);
		assertNull("the own entry opens nothing", host.follow(1000));
		feed.performItemClick(feed.getChildAt(1), 1, 1);
		Activity profile = host.follow(5000);
		assertTrue(profile instanceof UserProfileActivity);
		host.run(2000);
		// Picasso puts its own drawable in only when the picture came (the placeholder is a plain one).
		assertEquals("PicassoDrawable", ((ImageView) profile.findViewById(R.id.imgUserImage)).getDrawable().getClass().getSimpleName());
		assertTrue(host.texts().containsAll(List.of("Jana", "Kesselhaus Mitte", "First time here", "Female")));

		host.current = dash;
		host.click(R.id.lnrChat);
		host.run(2000);
		ListView friends = (ListView) dash.findViewById(R.id.lsvFriends);
		// The first friend in the chat list is Anna, and tapping her picture in the chat window's
		// header opens her profile.
		friends.performItemClick(friends.getChildAt(0), 0, 0);
		Activity chat = host.follow(5000);
		chat.findViewById(R.id.imgUserPic).performClick();
		assertTrue(host.follow(5000) instanceof UserProfileActivity);
		host.run(2000);
		assertTrue(host.texts().containsAll(List.of("Anna", "Dancing till sunrise", "Techno, Electro", "Female")));
	}

	@Test
	public void reportButtonsOpenTheMailChooser() {
		enterClub("Kesselhaus Mitte", R.id.btnMale);
		// Each tap on the header opens the report options dialog, and each option starts a mail
		// chooser that chosenMail unwraps.
		host.click(R.id.txvHeader);
		dialog("ReportSpamOptionsDialog").findViewById(R.id.btnNewClub).performClick();
		Intent mail = chosenMail();
		assertEquals("New Club Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("report@clubreports.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		host.click(R.id.txvHeader);
		dialog("ReportSpamOptionsDialog").findViewById(R.id.btnWrongInformation).performClick();
		mail = chosenMail();
		// The wrong-information report names the club in both its subject and its body, and the
		// body then goes on to the device details.
		assertEquals("Club Report : Kesselhaus Mitte 1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Kesselhaus Mitte 1\nDevice Type : "));
	}

	/** Rules: only a mutual hot opens the match screen, by fling or by the card's heart; the deck moves on. */
	@Test
	public void oneSidedHotOpensNoMatch() {
		enterClub("Kesselhaus Mitte", R.id.btnMale);
		host.click(R.id.rdbtnWindowShopping);
		// The first card, 104, gets only a one-sided hot, so no match screen opens, yet the card
		// still leaves the deck.
		fling(true);
		assertTrue(top() instanceof InTheClubFragement);
		assertEquals(List.of("102", "105", "103"), deckIds());
		// The heart on the top card acts like a right fling, so it also removes 102 without a
		// match.
		deck().getSelectedView().findViewById(R.id.item_swipe_right_indicator).performClick();
		host.run(1500);
		assertTrue(top() instanceof InTheClubFragement);
		assertEquals(List.of("105", "103"), deckIds());
	}

	/** Rules: the gender asked once puts the user in the women's or the men's row of the grid. */
	@Test
	public void chosenGenderPlacesTheUserInTheGrid() {
		enterClub("Kesselhaus Mitte", R.id.btnFemale);
		assertEquals("Female", BellaVelPrefrefrence.getInstance(dash).getGender());
		host.click(R.id.rdbtnFeed);
		host.run(2000);
		// The grid has eight cells, women's row first: as a woman, Demo (100) leads that row, and
		// the two trailing cells have no user.
		assertEquals(List.of("100", "104", "102", "101", "105", "103", "", ""), gridIds());

		host.click(R.id.txvRadar);
		host.click(R.id.rltInclub);
		host.run(3000);
		assertNull(dash.getSupportFragmentManager().findFragmentByTag("male_female"));
	}

	/** Rules: alone in a club the feed holds only the user, a men's row after four empty cells, and no cards. */
	@Test
	public void aloneInAClubTheDeckIsEmpty() {
		enterClub("Club Lichthof", R.id.btnMale);
		// As a man alone in the club, the women's row is four blank cells and Demo opens the men's
		// row.
		assertEquals(List.of("", "", "", "", "100", "", "", ""), gridIds());
		assertEquals(1, ((ListView) dash.findViewById(R.id.listview)).getAdapter().getCount());
		host.click(R.id.rdbtnWindowShopping);
		// With nobody else present, window shopping shows this message over an empty deck, and OK
		// dismisses it.
		assertEquals(dash.getString(R.string.nexten_dialog_message), dialogText("message_dialog", R.id.txvMessage));
		assertEquals(0, deck().getAdapter().getCount());
		dialog("message_dialog").findViewById(R.id.btnOk).performClick();
		host.run(300);
		assertNull(dash.getSupportFragmentManager().findFragmentByTag("message_dialog"));
	}

	/** Signs in as Demo, checks in at the club through its radar dot and answers the gender question. */
	private void enterClub(String club, int genderButton) {
		dash = signIn("demo@bellavel.test", "demo1234");
		ViewGroup dots = (ViewGroup) dash.findViewById(R.id.radar_item_container_view);
		ViewPager pager = (ViewPager) dash.findViewById(R.id.pager);
		// Clicks each radar dot in turn and compares the club on the pager's current page; the
		// first dot whose club name matches is the one used for check-in.
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).performClick();
			host.run(200);
			List<AllData> shown = ((NearByPointViewPagerAdapter) pager.getAdapter()).getAllData();
			if (club.equals(shown.get(pager.getCurrentItem()).getClubName())) {
				host.click(R.id.imgCheckIn);
				host.run(1000);
				// Checking in shows the gender dialog, and the chosen button decides the user's
				// row in the grid.
				dialog("male_female").findViewById(genderButton).performClick();
				host.run(3000);
				assertTrue(top() instanceof InTheClubFragement);
				return;
			}
		}
		// Reached only when no dot's current page carries the club name, so a misspelt club fails
		// here instead of later.
		throw new AssertionError("no radar dot for " + club);
	}

	private Fragment top() {
		return dash.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private Dialog dialog(String tag) {
		// If no fragment has the tag, the cast yields null and getDialog throws, so a missing
		// dialog fails the test with an exception.
		return ((DialogFragment) dash.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private String dialogText(String tag, int id) {
		return ((TextView) dialog(tag).findViewById(id)).getText().toString();
	}

	private SwipeFlingAdapterView deck() {
		return (SwipeFlingAdapterView) dash.findViewById(R.id.frame);
	}

	/**
	 * Reads the ids of the deck adapter's items in adapter order, so the top card comes first.
	 */
	private List<String> deckIds() {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < deck().getAdapter().getCount(); i++)
			ids.add(((AllData) deck().getAdapter().getItem(i)).getId());
		return ids;
	}

	private List<String> gridIds() {
		Adapter grid = ((GridView) dash.findViewById(R.id.gridview)).getAdapter();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			String id = ((AllData) grid.getItem(i)).getId();
			// Cells without a user have a null id, which becomes "" so that whole rows can be
			// compared with List.of.
			ids.add(id == null ? "" : id);
		}
		return ids;
	}

	/** Swipes the top card out, as a finger would, and lets the rating go to the server. */
	private void fling(boolean hot) {
		// selectRight rates the card hot and selectLeft rates it not.
		if (hot)
			deck().getTopCardListener().selectRight();
		else
			deck().getTopCardListener().selectLeft();
		host.run(1500);
	}

	private Intent chosenMail() {
		host.run(300);
		// Takes the next activity started from the dashboard, which is expected to be a chooser
		// that wraps an ACTION_SEND mail intent; if nothing was started, the null result makes the
		// action check throw.
		Intent chooser = shadowOf(dash).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}
}
