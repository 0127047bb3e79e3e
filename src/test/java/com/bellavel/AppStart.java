package com.bellavel;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

import com.bellavel.backend.BackendServer;
import com.bellavel.ui.activity.ViewPagerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend replacement and the chat server, then lets
 * Robolectric launch the manifest's launcher activity and follows the app from screen to screen as a
 * user would, printing each screen's texts and saving a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		// Set before the runner starts, so Robolectric sees it when it loads.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// The backend must answer before the app makes its first request.
		BackendServer.ensureStarted();
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// The exit code tells a calling script whether the walk passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// What the device gives: the user allows location, and the location provider has a fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.5200);
		fix.setLongitude(13.4050);
		fix.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locationManager).simulateLocation(fix);

		AppHost host = new AppHost();
		int n = 0;
		Activity screen = host.launch();
		// At most 8 screens, so screens that lead to each other cannot loop forever.
		while (screen != null && n < 8) {
			// The screen gets 1.5 s to load its data before it is captured.
			host.run(1500);
			show(host, ++n);
			// Five clicks from the first page reach the sixth and last one.
			if (screen instanceof ViewPagerActivity) {
				// The user pages through the intro to its last page and goes on.
				for (int i = 0; i < 5; i++)
					host.click(R.id.imgRight);
				show(host, ++n);
				host.click(R.id.txvSkipFinish);
			}
			// Null after 15 s without a new screen ends the walk.
			screen = host.follow(15000);
		}
	}

	private static void show(AppHost host, int n) throws Exception {
		// File names look like "3-DashboardActivity.png". The number keeps repeated screens apart
		// and in order.
		File png = host.savePng(new File("target/screens/" + n + "-" + host.current.getClass().getSimpleName() + ".png"));
		System.out.println("== " + host.current.getClass().getName() + " (" + png + ")");
		for (String text : host.texts())
			System.out.println("   " + text);
	}
}
