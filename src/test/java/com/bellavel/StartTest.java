/*
 * Drives a whole first launch. The launcher must hand over to the intro pager with a guest session
 * stored. Paging to the end and finishing must show the radar fragment on the dashboard. A second
 * launch must skip the pager.
 */
package com.bellavel;

import android.app.Activity;

import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.SplashActivity;
import com.bellavel.ui.activity.ViewPagerActivity;
import com.bellavel.ui.fragment.LiveRadarFragment;
import com.bellavel.utils.BellaVelPrefrefrence;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's start: the splash signs a guest up, the intro pager leads to the dashboard's radar. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartSignsUpAGuestAndSecondStartGoesStraightToTheDashboard() {
		Activity splash = host.launch();
		assertTrue(splash instanceof SplashActivity);
		Activity pager = host.follow(20000);
		assertTrue("after the splash: " + pager, pager instanceof ViewPagerActivity);
		BellaVelPrefrefrence prefs = BellaVelPrefrefrence.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(prefs.getSessionToken().isEmpty());
		assertEquals("guest", prefs.getUserType());

		// Five clicks on the right arrow move the pager from its first page to its sixth and last
		// before it is finished.
		for (int i = 0; i < 5; i++)
			host.click(R.id.imgRight);
		host.click(R.id.txvSkipFinish);
		Activity dashboard = host.follow(10000);
		assertTrue(dashboard instanceof DashboardActivity);
		host.run(3000);
		assertTrue(((DashboardActivity) dashboard).getSupportFragmentManager()
				.findFragmentById(R.id.content_frame) instanceof LiveRadarFragment);

		// The session saved by the first run is what lets this launch go straight to the
		// dashboard.
		host.launch();
		assertTrue(host.follow(20000) instanceof DashboardActivity);
	}
}
