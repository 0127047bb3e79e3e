/*
 * Covers the club screens reached from the dashboard: search, city lists, club and event details,
 * galleries, discover, likes, check-in and sharing. The tests sign in, mostly through search() or
 * openClub(), and then move between screens. Moves use tap(text), which finds a shown text in the
 * top fragment, and back(), which presses the header's left button. Each move is followed by
 * settle(), which runs the host and then idles the main looper so delayed posts run. Checks use
 * shows(), which reads host.texts(), and started(), which pops the next launched intent. Share
 * checks read the ShareDialog log through posted(). mDash is set by the first sign-in, and most
 * helpers search only the top fragment's view.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavel.AppTestBase;
import com.bellavel.R;
import com.bellavel.system.db.tables.DiscoverTable;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.GalleryPictureActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The club jobs from the dashboard: search, cities, club detail, events, galleries, discover and sharing. */
public class ClubJobsTest extends AppTestBase {
	/**
	 * Null at the start of every test. search() signs in only while it is null, and tests that
	 * sign in themselves set it directly.
	 */
	private DashboardActivity mDash;

	@Test
	public void searchShowsClubsCitiesAndEventsAsTypedPagesOnAndOpensTheChosenRow() {
		// A two-letter term shows the first page of each section, so a club on a later page is not
		// shown yet.
		search("ha");
		shows("Kesselhaus Mitte", "Tanzhalle Nord", "Neon Garten", "Hamburg", "Boiler Room Night", "Salsa Night");
		assertFalse(host.texts().contains("Havelkeller"));
		tap("More…");
		shows("Kesselhaus Mitte", "Havelkeller", "Hafenkran");
		// After paging on, exactly one "More…" row is still shown.
		assertEquals(1, count("More…"));
		tap("Hafenkran");
		assertTrue(top() instanceof ClubDetailFragement);
		assertEquals("Hafenkran", header());
		// back() returns to the search results, so the next tap finds the city row again.
		back();
		tap("Hamburg");
		assertTrue(top() instanceof CitySearchFragment);
		shows("Hafenkran", "Dock Rave");
		back();
		tap("Salsa Night");
		assertTrue(top() instanceof EventDetailFragement);
		shows("Salsa Night", "Havelkeller", "5 EUR");
	}

	@Test
	public void cityListsItsClubsPagesOnAndOpensAClub() {
		search("ber");
		tap("Berlin");
		assertEquals("Berlin", header());
		shows("Club Lichthof", "Kesselhaus Mitte", "Tanzhalle Nord", "Disco Terrace");
		tap("More…");
		shows("Club Lichthof", "Neon Garten", "Spreewerk", "Kellerbar 27");
		// The second city page still leaves out a club from another city.
		assertFalse(host.texts().contains("Havelkeller"));
		tap("Spreewerk");
		assertEquals("Spreewerk", header());
		shows("Riverside club with terrace. Thu-Sat from 22:00.");
		back();
		tap("Berlin");
		assertTrue(top() instanceof CityFragement);
		tap("Kesselhaus Mitte");
		assertTrue(top() instanceof ClubDetailFragement);
		shows("Techno in an old boiler house. Fri-Sun from 23:00.", "Brunnenstrasse 41, Berlin, Berlin");
		view(R.id.imgLocation).performClick();
		settle(1000);
		// The route screen shows the club's latitude among its texts.
		assertTrue("the route shows the club", String.join(" ", host.texts()).contains("52.5301"));
	}

	@Test
	public void clubDetailShowsTheClubAndLeadsToRouteUberWebsiteEventsAndCheckIn() {
		openClub("kessel", "Kesselhaus Mitte");
		shows("Techno in an old boiler house. Fri-Sun from 23:00.", "Techno", "1.2 km", "15 EUR", "U8 Rosenthaler Platz",
				"Brunnenstrasse 41, Berlin, Berlin", "Germany", "http://localhost:8089/share/club/1", "Boiler Room Night", "House Sunday",
				"Opening Night", "Garden Summer", "Kessel Klub #12");
		// The club's pager has one page.
		assertEquals(1, ((ViewPager) view(R.id.pager)).getAdapter().getCount());

		view(R.id.imgLike).performClick();
		// started() pops the intent, so each later check reads the next start. The ride link must
		// carry the club's coordinates as the drop-off point.
		String uber = started().getDataString();
		assertTrue(uber, uber.startsWith("https://m.uber.com/") && uber.contains("dropoff[latitude]=52.5301&dropoff[longitude]=13.4010"));
		view(R.id.txtWebsite).performClick();
		// The website first asks for confirmation. The positive button then starts a view intent
		// on the club's share address.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(300);
		assertEquals("http://localhost:8089/share/club/1", started().getDataString());

		view(R.id.imgLocation).performClick();
		settle(1000);
		assertTrue(top() instanceof MapFragment);
		assertTrue(String.join(" ", host.texts()).contains("52.5301"));
		// An app is registered for the navigation scheme before navigate is tapped, so that
		// implicit intent has an activity to resolve to.
		installApp("com.google.android.apps.maps", "android.intent.action.VIEW", "google.navigation");
		view(R.id.txtNavigate).performClick();
		assertEquals("google.navigation:q=52.5301,13.4010", started().getDataString());
		back();

		view(R.id.txtEventmore).performClick();
		settle(2500);
		assertTrue(top() instanceof EventsListFragment);
		shows("Kessel Klub", "Open Air Opening");
		// The full events list is asserted not to contain the first event shown in the detail's
		// preview.
		assertFalse(host.texts().contains("Boiler Room Night"));
		back();

		view(R.id.imgCheckIn).performClick();
		settle(2500);
		assertTrue(top() instanceof InTheClubFragement);
		// Checking in stores the club's id in preferences and opens the in-club screen.
		assertEquals("1", BellaVelPrefrefrence.getInstance(mDash).getCheckInClubId());
	}

	@Test
	public void eventDetailShowsTheEventEachCallerPasses() {
		search("kessel");
		tap("Kessel Klub");
		shows("Kessel Klub", "Kesselhaus Mitte", "15 EUR", "Techno", "Resident night with Mira Kessel and Tom Vogt.");
		// An event opened from search, from a club detail and from the full list must all show
		// that event's own fields.
		back();
		tap("Kesselhaus Mitte");
		tap("Boiler Room Night");
		shows("Boiler Room Night", "Kesselhaus Mitte", "18 EUR", "Eight hours of techno on both floors.");
		back();
		view(R.id.txtEventmore).performClick();
		settle(2500);
		tap("Open Air Opening");
		shows("Open Air Opening", "Kesselhaus Mitte", "20 EUR", "Techno,House");
		back();
		// The three backs leave the event detail, events list and club detail. search() then finds
		// the search screen on top and only types the new term.
		back();
		back();
		search("ber");
		tap("Berlin");
		tap("Disco Terrace");
		assertTrue(top() instanceof EventDetailFragement);
		shows("Disco Terrace", "Spreewerk", "12 EUR", "Disco and house on the terrace.");
	}

	@Test
	public void galleriesListAlbumsShowImagesAndPageThroughThemFullScreen() {
		openClub("kessel", "Kesselhaus Mitte");
		view(R.id.txvGalleryMore).performClick();
		settle(2500);
		assertTrue(top() instanceof ClubGalleryFragement);
		shows("Opening Night", "Garden Summer", "Kessel Klub #12", "New Year", "Boiler Room");
		tap("Opening Night");
		assertTrue(top() instanceof GalleryFragement);
		AdapterView<?> grid = (AdapterView<?>) view(R.id.gridview);
		assertEquals(8, grid.getAdapter().getCount());
		// Position 2 is used as both the position and the id; the pictures activity then opens on
		// index 2.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Activity pictures = host.follow(3000);
		assertTrue(pictures instanceof GalleryPictureActivity);
		shows("Opening Night");
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.pager);
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertTrue(pager.getChildAt(0) instanceof PhotoView);
		// Each arrow moves the pager by one page: 2 → 3, then back twice to 1.
		host.click(R.id.imgRightArrow);
		assertEquals(3, pager.getCurrentItem());
		host.click(R.id.imgLeftArrow);
		host.click(R.id.imgLeftArrow);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void discoverListsNearbyClubsAndEventsAndOpensOne() {
		mDash = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.txvAdvise);
		settle(3000);
		List<String> rows = discoverRows();
		// Rows are the sticky header texts. Events read "event @ club" and sit after their club,
		// as in "Boiler Room Night @ Kesselhaus Mitte".
		assertEquals("[Club Lichthof, Kesselhaus Mitte, Boiler Room Night @ Kesselhaus Mitte, House Sunday @ Kesselhaus Mitte, Tanzhalle Nord, "
				+ "Neon Garten, Throwback Thursday @ Neon Garten, Spreewerk]", rows.toString());
		// The discover table stores one entry per listed row, eight in all.
		assertEquals(8, new DiscoverTable(mDash).getAllData().size());
		shows("Glass-roofed courtyard club. Fri-Sat from 23:00.", "0.9 km", "10 EUR");
		tap("Techno in an old boiler house. Fri-Sun from 23:00.");
		assertTrue(top() instanceof ClubDetailFragement);
		assertEquals("Kesselhaus Mitte", header());
	}

	@Test
	public void shareGetsTheLinkThenPostsToFacebookOrSendsItToOtherApps() {
		openClub("kessel", "Kesselhaus Mitte");
		share(R.id.btnShareViaFacebook);
		// Posting to the social network is checked through the last ShareDialog log message, which
		// must hold the club's share path on the backend port.
		assertTrue(posted().contains("http://localhost:" + port() + "/share/club/1"));

		// A text/plain ACTION_SEND handler is registered so the share goes out through a chooser.
		// The chooser wraps the send intent in EXTRA_INTENT.
		installApp("com.whatsapp", Intent.ACTION_SEND, null);
		share(R.id.btnShareViaWhatsapp);
		Intent chooser = started();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The pattern allows one or more spaces before the link and any trailing spaces.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("Look what I just found on BELLAVEL: +http://localhost:" + port() + "/share/club/1 *"));
		share(R.id.btnShareViaInstagram);
		send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		// This share puts a newline, not spaces, between the text and the link.
		assertEquals("Look what I just found on BELLAVEL:\nhttp://localhost:" + port() + "/share/club/1", send.getStringExtra(Intent.EXTRA_TEXT));

		tap("Boiler Room Night");
		share(R.id.btnShareViaFacebook);
		assertTrue(posted().contains("/share/event/1"));
		back();
		view(R.id.txvGalleryMore).performClick();
		settle(2500);
		tap("Garden Summer");
		share(R.id.btnShareViaFacebook);
		assertTrue(posted().contains("/share/gallery/2"));
		AdapterView<?> grid = (AdapterView<?>) view(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity pictures = host.follow(3000);
		host.click(R.id.imgShare);
		settle(1500);
		// The rotation recreates the pictures activity. The share dialog must still be found by
		// its tag in the new instance and still post the gallery link.
		pictures = host.rotate();
		// The log is cleared so posted() can only see what this tap logs.
		ShadowLog.clear();
		shareDialog(pictures).getView().findViewById(R.id.btnShareViaFacebook).performClick();
		assertTrue(posted().contains("/share/gallery/2"));
		pictures.finish();
		// After the pictures activity finishes, the host is pointed back at the dashboard so its
		// clicks and texts use it.
		host.current = mDash;
		share(R.id.btnShareViaTwitter);
		// This share way opens the in-app web screen with its own header instead of posting.
		assertTrue(top() instanceof WebViewFragment);
		assertEquals("Twitter", header());
	}

	// ------------------------------------------------------------------ rules and branches

	@Test
	public void searchWithoutTextOrWithoutHitsShowsItsPromptAndReopensWithTheLastResult() {
		search("zzz");
		shows(mDash.getString(R.string.sorryquery));
		// A query with no hits shows the sorry text and hides the club, city and event sections.
		assertFalse(view(R.id.lnrClubFull).isShown() || view(R.id.lnrCityFull).isShown() || view(R.id.lnrEventFull).isShown());
		// Whitespace only is treated as no text, so the search prompt comes back.
		mDash.edtSearch.setText("   ");
		settle(1500);
		shows(mDash.getString(R.string.search_bellavel));
		mDash.edtSearch.setText("neon");
		settle(2500);
		shows("Neon Garten");
		assertFalse(view(R.id.emptyView).isShown());
		back();
		host.click(R.id.imgRight);
		settle(2500);
		// Reopening search shows the last term together with its result.
		shows("neon", "Neon Garten");
	}

	@Test
	public void searchAndGalleryPageOnToTheirLastPage() {
		search("e");
		tap("More…");
		tap("More…");
		// Two more pages bring the club section to eight rows.
		assertEquals(8, ((ViewGroup) view(R.id.lnrClub)).getChildCount());
		openClub("neon", "Neon Garten");
		tap("Neon Archive");
		AdapterView<?> grid = (AdapterView<?>) view(R.id.gridview);
		assertEquals(24, grid.getAdapter().getCount());
		// Selecting the last of the 24 pictures asks for the next page.
		grid.setSelection(23);
		shadowOf(Looper.getMainLooper()).idle();
		view(R.id.imgLike).performClick();
		settle(2500);
		// The grid grows from 24 to 26, so a like tapped during the load does not replace the
		// loaded list.
		assertEquals("a like while the last page loads keeps the first", 26, grid.getAdapter().getCount());
	}

	@Test
	public void discoverPagesOnScrollWithoutRepeatingRowsAndKeepsThemInItsTable() {
		mDash = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.txvAdvise);
		settle(3000);
		ListView list = ((StickyListHeadersListView) view(R.id.stickyList)).getWrappedList();
		for (int i = 0; i < 4; i++) {
			// Each selection of the last row loads one more page. Four rounds give 14 rows in all.
			list.setSelection(list.getAdapter().getCount() - 1);
			settle(2500);
		}
		List<String> rows = discoverRows();
		assertEquals(14, rows.size());
		// A set of the same rows is just as large, so no row appears twice.
		assertEquals(rows.size(), new HashSet<>(rows).size());
		assertTrue(rows.contains("Hafenkran") && rows.contains("Dock Rave @ Hafenkran"));
		assertEquals(14, new DiscoverTable(mDash).getAllData().size());
	}

	@Test
	public void distanceIsShownInKmFromTheServersMilesWithTheLocalesDecimalMark() {
		Locale english = Locale.getDefault();
		try {
			mDash = signIn("demo@bellavel.test", "demo1234");
			// The locale changes only after sign-in, so the discover list formats with a decimal
			// comma, as in "0,9 km".
			Locale.setDefault(Locale.GERMANY);
			host.click(R.id.txvAdvise);
			settle(3000);
			shows("0,9 km", "1,2 km");
			Locale.setDefault(english);
			tap("Glass-roofed courtyard club. Fri-Sat from 23:00.");
			// The club detail, opened after the default locale is back, uses a decimal point.
			shows("0.9 km");
		} finally {
			// Restores the default locale even when an assert fails, so other tests are not
			// affected.
			Locale.setDefault(english);
		}
	}

	@Test
	public void likesFollowTheServerAndThePictureShown() {
		openClub("kessel", "Kesselhaus Mitte");
		tap("Opening Night");
		assertFalse(liked(top().getView()));
		view(R.id.imgLike).performClick();
		settle(1500);
		assertTrue(liked(top().getView()));
		back();
		tap("Opening Night");
		// Reopening the album reads the like state from the server, so the like is still shown
		// after back.
		assertTrue("album like kept by the server", liked(top().getView()));
		view(R.id.imgLike).performClick();
		settle(1500);
		back();
		tap("Opening Night");
		// A second like tap removes the like again, as the reopened album shows.
		assertFalse(liked(top().getView()));

		AdapterView<?> grid = (AdapterView<?>) view(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity pictures = host.follow(3000);
		host.click(R.id.imgLike);
		assertTrue(liked(pictures.getWindow().getDecorView()));
		host.click(R.id.imgRightArrow);
		settle(1000);
		// Like state follows the picture on screen: picture 1 liked, picture 2 not, and picture 1
		// again after going back.
		assertFalse("picture 2 is not liked", liked(pictures.getWindow().getDecorView()));
		host.click(R.id.imgLeftArrow);
		settle(1000);
		assertTrue(liked(pictures.getWindow().getDecorView()));
		pictures.finish();
		host.current = mDash;
		back();
		tap("Opening Night");
		grid = (AdapterView<?>) view(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// A picture opened anew shows the like the server kept.
		assertTrue("picture like kept by the server", liked(host.follow(3000).getWindow().getDecorView()));
	}

	@Test
	public void aCheckInShowsOnThatClubsDetailOnly() {
		openClub("kessel", "Kesselhaus Mitte");
		assertFalse(checkedIn());
		view(R.id.imgCheckIn).performClick();
		settle(2500);
		// Back from the in-club screen returns to the club detail, whose check-in icon is now
		// active.
		mDash.onBackPressed();
		settle(700);
		assertTrue(checkedIn());
		back();
		tap("Kesselhaus Mitte");
		assertTrue("server keeps the check-in", checkedIn());
		back();
		mDash.edtSearch.setText("neon");
		settle(2500);
		tap("Neon Garten");
		// Another club's detail shows the check-in icon as not active.
		assertFalse(checkedIn());
	}

	// ------------------------------------------------------------------ helpers

	/** The screen on top: the newest fragment shown in the dashboard's content frame. */
	private Fragment top() {
		// Keeps the last match in the manager's list. Returns null when nothing visible is in the
		// content frame, and then view() fails.
		Fragment top = null;
		for (Fragment f : mDash.getSupportFragmentManager().getFragments())
			if (f != null && f.isVisible() && f.getId() == R.id.content_frame)
				top = f;
		return top;
	}

	private View view(int id) {
		// Searches only the top fragment's view, so it cannot find the header or views in other
		// fragments.
		return top().getView().findViewById(id);
	}

	private String header() {
		// The header sits in the activity, outside any fragment, so it is read from mDash.
		return ((TextView) mDash.findViewById(R.id.txvHeader)).getText().toString();
	}

	private void shows(String... texts) {
		List<String> shown = host.texts();
		// Each text must equal a whole shown text; a part of a longer text does not match.
		for (String text : texts)
			assertTrue(text + " not in " + shown, shown.contains(text));
	}

	private int count(String text) {
		int n = 0;
		for (String shown : host.texts())
			n += shown.equals(text) ? 1 : 0;
		return n;
	}

	/** Signs in as demo and types the term into the dashboard's search. */
	private void search(String term) {
		// Only the first call signs in; later calls reuse the dashboard.
		if (mDash == null)
			mDash = signIn("demo@bellavel.test", "demo1234");
		// The right header button opens search only when another screen is on top, so a second
		// search just retypes the term.
		if (!(top() instanceof SearchFragment))
			host.click(R.id.imgRight);
		mDash.edtSearch.setText(term);
		settle(2500);
	}

	private void openClub(String term, String club) {
		search(term);
		tap(club);

		// The failure message includes the top screen and the shown texts to tell which screen
		// came up instead.
		assertEquals(top() + " " + host.texts(), club, header());
	}

	private void back() {
		host.click(R.id.imgLeft);
		// 700 ms lets the pop and the header's delayed update happen.
		settle(700);
	}

	/** Lets the app work for about that long, then its delayed posts (the header's 100 ms) run too. */
	private void settle(long millis) {
		// Runs the app for the given time, then idles the looper for 300 ms so the header's 100 ms
		// posts have run.
		host.run(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Taps the row or button showing the text on the top screen, as a finger does. */
	private void tap(String text) {
		View v = find(top().getView(), text);
		assertTrue("no " + text + " in " + top() + " " + host.texts(), v != null);
		// Climbs from the text to the first ancestor with a click listener, or to a list row whose
		// parent is an AdapterView. For example, a label inside a list row climbs to the row.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView))
			v = (View) v.getParent();
		if (v.hasOnClickListeners())
			v.performClick();
		else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			// A list row has no click listener of its own, so the item click goes through the list
			// with the row's position and id, as a touch would.
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		settle(2500);
	}

	private static View find(View v, String text) {
		// A view that is not VISIBLE is skipped with its whole subtree, so hidden texts are never
		// tapped.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// Depth-first in child order; the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private List<String> discoverRows() {
		StickyListHeadersListView list = (StickyListHeadersListView) view(R.id.stickyList);
		List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getHeaderView(i, null, list)).getText().toString());
		return rows;
	}

	private Intent started() {
		Intent intent = shadowOf(mDash).getNextStartedActivity();
		// Fails when nothing was started. Each call pops one intent, so calls read the starts in
		// order.
		assertTrue("nothing started", intent != null);
		return intent;
	}

	/** The device has an app of that package handling the action (for a scheme, when given). */
	private static void installApp(String pkg, String action, String scheme) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// A component named after the package plus ".Main" is registered as the activity that
		// handles the filter.
		android.content.ComponentName component = new android.content.ComponentName(pkg, pkg + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(action);
		// Implicit activity intents only match filters that carry the default category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null)
			filter.addDataScheme(scheme);
		else
			try {
				// Without a scheme, the filter takes plain text, which is what a send intent
				// carries.
				filter.addDataType("text/plain");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new IllegalStateException(e);
			}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	private DialogFragment shareDialog(Activity activity) {
		// The share dialog is looked up by tag in the given activity's own fragment manager, which
		// is how the rotated pictures activity is reached.
		return (DialogFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("ShareOptionsDialog");
	}

	/** Taps share on the top screen, lets the share link come, then taps the given way to share. */
	private void share(int button) {
		// The log is cleared first so posted() reads only this share's message.
		ShadowLog.clear();
		view(R.id.imgShare).performClick();
		// 1500 ms lets the share link come back before a way to share is picked.
		settle(1500);
		shareDialog(mDash).getView().findViewById(button).performClick();
		settle(1500);
	}

	private static String posted() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareDialog");
		assertFalse("nothing posted", logs.isEmpty());
		// Returns the newest ShareDialog message and fails when none was logged.
		return logs.get(logs.size() - 1).msg;
	}

	private static String port() {
		// The backend port comes from a system property, with 8089 when it is unset.
		return System.getProperty("bellavel.backend.port", "8089");
	}

	private boolean checkedIn() {
		ImageView checkIn = (ImageView) view(R.id.imgCheckIn);
		// The check-in state is read from the resource id the shown icon was made from; the active
		// home icon means checked in.
		return shadowOf(checkIn.getDrawable()).getCreatedFromResId() == R.drawable.tap_bar_home_active;
	}

	private static boolean liked(View root) {
		ImageView like = (ImageView) root.findViewById(R.id.imgLike);
		// The like state is read from the icon's resource id; the active note icon means liked.
		return shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.tap_bar_note_active;
	}
}
