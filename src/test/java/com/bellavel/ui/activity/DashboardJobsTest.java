/*
 * Runs the dashboard through signed-in and guest sessions and checks its header, drawer, location,
 * check-in and ad behaviour. Before each test, stdout is copied into mLog so that answered() can
 * tell which backend options got a status-1 reply. After each test, stdout is restored. Most steps
 * go through tap(), which clicks, runs the host for 1500 ms and idles the main looper for 300 ms.
 * Assertions then read top(), the fragment in the content frame, or a view found anywhere in the
 * activity. BerlinGeocoder stands in for the platform geocoder only in the test whose @Config
 * names it.
 */
package com.bellavel.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bellavel.AppTestBase;
import com.bellavel.R;
import com.bellavel.ui.dialog.ClubCheckInDialog;
import com.bellavel.ui.dialog.EnableLocationSettingDialog;
import com.bellavel.ui.dialog.MessageDialog;
import com.bellavel.ui.fragment.AdviceMeFragement;
import com.bellavel.ui.fragment.ClubDetailFragement;
import com.bellavel.ui.fragment.EditInfoFragment;
import com.bellavel.ui.fragment.FriendListFragment;
import com.bellavel.ui.fragment.InTheClubFragement;
import com.bellavel.ui.fragment.LiveRadarFragment;
import com.bellavel.ui.fragment.MyProfileEditFragment;
import com.bellavel.ui.fragment.MyProfileFragment;
import com.bellavel.ui.fragment.SearchFragment;
import com.bellavel.ui.fragment.SettingFragment;
import com.bellavel.ui.fragment.WebViewFragment;
import com.bellavel.utils.BellaVelPrefrefrence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's jobs: header and drawer, location, check-in state and ads. */
public class DashboardJobsTest extends AppTestBase {
	/**
	 * JUnit makes a new instance for each test, so this buffer starts empty every test and
	 * answered() sees only requests made since this test began.
	 */
	private final ByteArrayOutputStream mLog = new ByteArrayOutputStream();
	/**
	 * Holds the real stdout so each byte can still be printed there, and so stopListening() can
	 * put it back.
	 */
	private PrintStream mOut;
	private DashboardActivity mDashboard;

	/** The backend prints each request it answers; a copy of stdout shows what the app sent. */
	@Before
	public void listen() {
		mOut = System.out;
		// The wrapper passes every byte to the real stream first and then copies it. The true flag
		// makes the PrintStream flush on each println, so a line reaches mLog as soon as it is
		// printed.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				mOut.write(b);
				// The lock is shared with answered(), so the buffer is never read while a byte is
				// being appended.
				synchronized (mLog) {
					mLog.write(b);
				}
			}
		}, true));
	}

	@After
	public void stopListening() {
		// Without this, later tests would keep writing through this test's wrapper and buffer.
		System.setOut(mOut);
	}

	private boolean answered(String option) {
		synchronized (mLog) {
			// The match needs a space, the option name, an arrow and a body that starts with
			// status 1. For example, a line containing ` isCheckIn -> {"status":1,...}` counts,
			// but a reply with any other status does not.
			return mLog.toString().contains(" " + option + " -> {\"status\":1");
		}
	}

	private Fragment top() {
		// Looks up by container id, so it returns whatever the fragment manager currently shows in
		// the content frame.
		return mDashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private View view(int id) {
		// Searches the whole activity, including the header and drawer that sit outside the
		// fragment.
		return mDashboard.findViewById(id);
	}

	/** A tap, then time for the network and for what the screen posts for later (the header comes 100 ms late). */
	private void tap(int id) {
		view(id).performClick();
		// 1500 ms of host time lets the backend answer. The 300 ms looper idle then runs posts
		// delayed by up to 300 ms.
		host.run(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The display draws a frame; the drawer slides while it is drawn. */
	private void frame() {
		View decor = mDashboard.getWindow().getDecorView();
		// The bitmap takes the decor view's size, so the window must already be laid out; a width
		// or height of zero makes createBitmap throw.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private DialogFragment dialog(String tag) {
		return (DialogFragment) mDashboard.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void headerAndDrawerLeadToEveryScreen() {
		mDashboard = signIn("demo@bellavel.test", "demo1234");
		// Signing in alone must already have asked for the check-in state, sent a location and
		// fetched radar data.
		assertTrue(answered("isCheckIn") && answered("updateLocation") && answered("fetchForRadar"));
		assertEquals("Demo", ((TextView) view(R.id.txvUserName)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.imgProfilePic).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.imgRight).getVisibility());

		tap(R.id.imgLeft);
		// The drawer only counts as visible after a frame has been drawn, so the tap alone is not
		// enough.
		frame();
		assertTrue(((android.support.v4.widget.DrawerLayout) view(R.id.drawer_layout)).isDrawerVisible(android.view.Gravity.START));
		tap(R.id.txvAdvise);
		assertTrue(top() instanceof AdviceMeFragement);
		tap(R.id.txvSettings);
		assertTrue(top() instanceof SettingFragment);
		tap(R.id.lnrChat);
		assertTrue(top() instanceof FriendListFragment);
		tap(R.id.txvRadar);
		assertTrue(top() instanceof LiveRadarFragment);

		tap(R.id.imgRight);
		assertTrue(top() instanceof SearchFragment);
		assertEquals(View.VISIBLE, view(R.id.lnrSearchView).getVisibility());
		// From search, the left header button goes back to the radar instead of opening the
		// drawer.
		tap(R.id.imgLeft);
		assertTrue(top() instanceof LiveRadarFragment);

		tap(R.id.txvUserName);
		assertTrue(top() instanceof MyProfileFragment);
		tap(R.id.imgRight);
		assertTrue(top() instanceof MyProfileEditFragment);
		tap(R.id.txtName);
		assertTrue(top() instanceof EditInfoFragment);
		// Saving the edited field must reach the backend and return to the profile editor.
		tap(R.id.txtRight);
		assertTrue(answered("updateProfileInfo"));
		assertTrue(top() instanceof MyProfileEditFragment);
		// The editor is opened again and left with the cancel button, which returns without
		// sending anything.
		tap(R.id.txtName);
		assertEquals(View.VISIBLE, view(R.id.txtLeft).getVisibility());
		tap(R.id.txtLeft);
		assertTrue(top() instanceof MyProfileEditFragment);
		tap(R.id.imgLeft);
		assertTrue(top() instanceof MyProfileFragment);
		// Tapping the profile picture while the profile is already shown leaves the same screen on
		// top.
		tap(R.id.imgProfilePic);
		assertTrue(top() instanceof MyProfileFragment);
	}

	@Test
	public void aGuestIsAskedToSignInFromTheMenuAndForACheckIn() {
		host.launch();
		// the first start signs a guest up and shows the intro pager; its last page leads on
		host.follow(20000);
		// Five right-arrow taps move the intro pager to the page that holds the skip/finish
		// button.
		for (int i = 0; i < 5; i++)
			host.click(R.id.imgRight);
		host.click(R.id.txvSkipFinish);
		mDashboard = (DashboardActivity) host.follow(10000);
		host.run(1500);
		// A guest's header shows the sign-in label in place of a name, and no profile picture.
		assertEquals(mDashboard.getString(R.string.signin_menu), ((TextView) view(R.id.txvUserName)).getText().toString());
		assertEquals(View.GONE, view(R.id.imgProfilePic).getVisibility());
		tap(R.id.txvUserName);
		// getNextStartedActivity removes the intent it returns, so the check after the dialog sees
		// a new start, not this one.
		assertEquals(MainActivity.class.getName(), shadowOf(mDashboard).getNextStartedActivity().getComponent().getClassName());

		View radar = top().getView();
		((ViewGroup) radar.findViewById(R.id.radar_item_container_view)).getChildAt(0).performClick();
		// After a radar club is chosen, the check-in button asks a guest to sign in instead of
		// checking in.
		radar.findViewById(R.id.imgCheckIn).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(mDashboard.getString(R.string.message_signin_dialog), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertEquals(MainActivity.class.getName(), shadowOf(mDashboard).getNextStartedActivity().getComponent().getClassName());
	}

	/** The platform geocoder, as a device with a geocoding service answers. */
	@Implements(Geocoder.class)
	public static class BerlinGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Every lookup gets one address with locality Berlin, whatever the coordinates or
			// maxResults.
			Address address = new Address(Locale.GERMANY);
			address.setLocality("Berlin");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = BerlinGeocoder.class)
	public void aFixReachesThePrefsTheBackendAndTheRadarHeader() {
		mDashboard = signIn("demo@bellavel.test", "demo1234");
		assertTrue(answered("updateLocation"));
		host.run(1000);
		// The radar header shows the locality the geocoder returned for the first fix.
		assertEquals("Berlin", ((TextView) view(R.id.txvHeader)).getText().toString());

		// a fix reaches the app at most every 5 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		feedLocation(52.5405, 13.4118);
		host.run(500);
		BellaVelPrefrefrence prefs = BellaVelPrefrefrence.getInstance(mDashboard);
		// Preferences keep latitude and longitude as strings with the same digits as the fed fix.
		assertEquals("52.5405", prefs.getLatitude());
		assertEquals("13.4118", prefs.getLongitude());
	}

	@Test
	public void locationOffAsksForTheSettings() {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		mDashboard = signIn("demo@bellavel.test", "demo1234");
		// The network provider is switched off after sign-in. The check only runs when the app
		// comes back to the foreground, hence home and reopen.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		host.home();
		host.reopen();
		DialogFragment settings = dialog("location permission");
		assertTrue(settings instanceof EnableLocationSettingDialog);
		settings.getDialog().findViewById(R.id.btnSettings).performClick();
		host.run(300);
		// The dialog's settings button opens the system location settings screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mDashboard).getNextStartedActivity().getAction());
	}

	@Test
	public void inTheClubNeedsACheckIn() {
		mDashboard = signIn("demo@bellavel.test", "demo1234");
		// This account has no check-in, so the in-club label asks the user to check in first.
		assertEquals(mDashboard.getString(R.string.please_check_in_first), ((TextView) view(R.id.txvCheckIn)).getText().toString());
		tap(R.id.rltInclub);
		DialogFragment ask = dialog("clubDialog");
		assertTrue(ask instanceof ClubCheckInDialog);
		ask.getDialog().findViewById(R.id.btnOk).performClick();
		host.run(300);
		// Pressing OK removes the dialog fragment, so looking up its tag gives null.
		assertTrue(dialog("clubDialog") == null);
	}

	@Test
	public void aCheckedInUserOpensTheClubAndChecksOut() {
		// This account starts checked in, so the in-club label shows the club's name and the
		// specials toggle is on.
		mDashboard = signIn("anna@bellavel.test", "anna1234");
		assertEquals("Kesselhaus Mitte", ((TextView) view(R.id.txvInClub)).getText().toString());
		ToggleButton toggle = (ToggleButton) view(R.id.toggleSpecials);
		assertTrue(toggle.isChecked());
		// the radar marks the club of the check-in: Kesselhaus Mitte is the first page of Tanzhalle Nord's group
		View radar = top().getView();
		((ViewGroup) radar.findViewById(R.id.radar_item_container_view)).getChildAt(2).performClick();
		// The active home icon marks the radar page of the club the user is checked in at.
		assertEquals(R.drawable.tap_bar_home_active, shadowOf(((ImageView) radar.findViewById(R.id.imgCheckIn)).getDrawable()).getCreatedFromResId());
		tap(R.id.rltInclub);
		assertTrue(top() instanceof InTheClubFragement);

		// Switching the toggle off sends checkOut, shows a not-checked-in message, resets the
		// label and leaves the in-club screen.
		toggle.performClick();
		host.run(2000);
		assertTrue(answered("checkOut"));
		MessageDialog message = (MessageDialog) dialog("message_dialog");
		assertEquals(mDashboard.getString(R.string.you_are_not_check_in_any_club_),
				((TextView) message.getDialog().findViewById(R.id.txvMessage)).getText().toString());
		assertEquals(mDashboard.getString(R.string.in_the_club), ((TextView) view(R.id.txvInClub)).getText().toString());
		assertTrue(!(top() instanceof InTheClubFragement));
	}

	@Test
	public void aScreenChangeWhileTheAppIsAwayShowsOnReturn() {
		mDashboard = signIn("demo@bellavel.test", "demo1234");
		host.home();
		// The fragment is replaced while the activity is stopped. It must still be on top once the
		// activity resumes.
		mDashboard.replaceFragment(null, new SettingFragment(), null, true);
		host.reopen();
		assertTrue(top() instanceof SettingFragment);
	}

	@Test
	public void theAdComesOnReturnAndItsTapIsCounted() throws Exception {
		mDashboard = signIn("demo@bellavel.test", "demo1234");
		host.home();
		// While away, receivers() must count zero for both local broadcast actions.
		assertEquals(0, receivers("local_broadcast_check_in") + receivers("local_broadcast_make_as_profile_pic"));
		host.reopen();
		host.run(1500);
		// Coming back to the app fetches ads, and the ad is kept in preferences.
		assertTrue(answered("getAds"));
		assertNotNull(BellaVelPrefrefrence.getInstance(mDashboard).getAds());
		// the radar was made before the ad came, so it shows the ad service's view
		View radar = top().getView();
		((ViewGroup) radar.findViewById(R.id.radar_item_container_view)).getChildAt(0).performClick();
		// Half a second lets the chosen radar item show its ad row with the ad service's label.
		host.run(500);
		assertEquals(View.VISIBLE, radar.findViewById(R.id.rltAdview).getVisibility());
		assertEquals("Ad", ((TextView) radar.findViewById(R.id.addMobView)).getText().toString());
		// The pager page tagged 0 is the first club page; tapping it opens that club's detail.
		radar.findViewById(R.id.pager).findViewWithTag(0).performClick();
		host.run(1500);
		assertTrue(top() instanceof ClubDetailFragement);
		View ad = top().getView().findViewById(R.id.addLocalView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// Waits at most 20 rounds of 500 ms, about 10 s of host time, for the ad image to load.
		for (int i = 0; i < 20 && ((ImageView) ad).getDrawable() == null; i++)
			host.run(500);
		assertNotNull(((ImageView) ad).getDrawable());
		ad.performClick();
		host.run(1500);
		// Tapping the ad opens the in-app web screen on the club's share address and reports the
		// click to the backend.
		assertTrue(top() instanceof WebViewFragment);
		WebView web = (WebView) top().getView().findViewById(R.id.webview);
		assertEquals("http://localhost:8089/share/club/1", shadowOf(web).getLastLoadedUrl());
		assertTrue(answered("clickOnAds"));
	}
}
