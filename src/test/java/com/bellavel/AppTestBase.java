package com.bellavel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.bellavel.backend.BackendServer;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.SignInActivity;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.chat.engine.PacketReceiver;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend replacement (re-seeded) and the chat server are up, and the device
 * has location allowed and a fix near the seeded clubs. Helpers drive the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final AppHost host = new AppHost();

	@Before
	public void device() throws ReflectiveOperationException {
		// reset() re-seeds the data, so every test starts from the same accounts and clubs.
		BackendServer.ensureStarted();
		BackendServer.reset();
		// This must run before the app's code reaches any of these singletons for the new
		// application.
		freshProcess();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		feedLocation(52.5200, 13.4050);
	}

	/**
	 * Each test is a fresh install in a fresh process: the singletons that the app and support-v4 keep in
	 * static fields (preferences, local broadcast receivers, the chat's friends table) would otherwise outlive
	 * the test's application.
	 */
	private static void freshProcess() throws ReflectiveOperationException {
		for (Class<?> singleton : new Class<?>[] { BellaVelPrefrefrence.class, LocalBroadcastManager.class, PacketReceiver.class }) {
			// PacketReceiver's field is mFriendsTable; the other two are mInstance. Clearing them
			// makes the next access build new ones for this test's application.
			Field instance = singleton.getDeclaredField(singleton == PacketReceiver.class ? "mFriendsTable" : "mInstance");
			instance.setAccessible(true);
			// The fields are static, so no object is passed.
			instance.set(null, null);
		}
	}

	/** How many receivers of the app's local broadcasts listen for the action. */
	protected static int receivers(String action) throws ReflectiveOperationException {
		// The private map of support-v4 from an action to its receiver entries. The field name
		// must match that library.
		Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
		actions.setAccessible(true);
		java.util.List<?> list = ((java.util.Map<String, java.util.List<?>>) actions.get(
				LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
		// An action without an entry has no receivers, so the count is 0.
		return list == null ? 0 : list.size();
	}

	/** The app is left at the end, so the count of started activities that BaseActivity keeps is back to zero. */
	@After
	public void leave() {
		// Activities already sent home by the test are not in running and are not stopped twice.
		host.home();
	}

	/** The device's GPS reports a fix. */
	protected void feedLocation(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// Setting the elapsed-realtime stamp as well makes the fix current on both clocks.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).simulateLocation(fix);
	}

	/** Signs in on SignInActivity with a seeded account and returns the dashboard it opens. */
	protected DashboardActivity signIn(String email, String password) {
		// SignInActivity is started directly, without the launcher, splash or guest sign-up.
		Activity signIn = host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
		((EditText) signIn.findViewById(R.id.edtEmail)).setText(email);
		((EditText) signIn.findViewById(R.id.edtPassword)).setText(password);
		signIn.findViewById(R.id.btnSignIn).performClick();
		// Up to 15 s for the server's answer to the sign-in.
		Activity next = host.follow(15000);
		assertTrue("sign-in opened " + next, next instanceof DashboardActivity);
		// This lets the dashboard load its first content before the test goes on.
		host.run(1500);
		return (DashboardActivity) next;
	}
}
