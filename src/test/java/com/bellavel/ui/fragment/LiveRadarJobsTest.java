/*
 * Robolectric tests of the dashboard's live radar after signing in as Demo: dot placement by
 * bearing and distance, the distance slider and the club count, rotation by the orientation
 * sensor, the club pager that opens when a dot is tapped, and the ride, map, detail, inbox and
 * check-in actions reached from it. openRadar sets mDashboard and mRadar, and the helpers dot,
 * page and slide look views up inside mRadar. tap waits on both the host and the main looper so
 * that delayed UI updates have landed, and back returns to the radar and asserts that it is on
 * top.
 */
package com.bellavel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellavel.AppTestBase;
import com.bellavel.R;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live radar on the dashboard: clubs by bearing and distance, the pager, its footer, and the map. */
public class LiveRadarJobsTest extends AppTestBase {
	/**
	 * Both fields are set by openRadar, so each test calls it first; mRadar is the view of the
	 * fragment in content_frame right after sign-in.
	 */
	private DashboardActivity mDashboard;
	private View mRadar;

	private Fragment top() {
		return mDashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private View dot(int i) {
		return ((ViewGroup) mRadar.findViewById(R.id.radar_item_container_view)).getChildAt(i);
	}

	/** A tap, then time for the network and for what the screen posts for later (the header comes 100 ms late). */
	private void tap(View v) {
		v.performClick();
		host.run(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * Pages are found by a tag equal to their index, so only pages the pager has already created
	 * can be read.
	 */
	private String page(int i) {
		return ((TextView) mRadar.findViewById(R.id.pager).findViewWithTag(i).findViewById(R.id.txtClubName)).getText().toString();
	}

	private void back() {
		tap(mDashboard.findViewById(R.id.imgLeft));
		assertTrue(top() instanceof LiveRadarFragment);
	}

	private void openRadar() {
		mDashboard = signIn("demo@bellavel.test", "demo1234");
		mRadar = top().getView();
	}

	@Test
	public void theRadarShowsTurnsAndActsOnTheClubs() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before openRadar, so the radar can find it when it starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		openRadar();
		assertEquals("7 Clubs in 27.7 km", ((TextView) mRadar.findViewById(R.id.txvClubCount)).getText().toString());
		assertEquals(7, ((ViewGroup) mRadar.findViewById(R.id.radar_item_container_view)).getChildCount());

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {90, 0, 0}).build());
		host.run(500);
		// A heading of 90 degrees turns the radar view by −90 degrees, the opposite way, so the
		// dots keep their compass bearings.
		assertEquals(-90f, mRadar.findViewById(R.id.radar_view).getRotation(), 0.01f);

		// Dot 6 is Havelkeller, the farthest club.
		tap(dot(6));
		assertEquals(View.VISIBLE, mRadar.findViewById(R.id.pager).getVisibility());
		assertEquals("Havelkeller", page(0));
		tap(mRadar.findViewById(R.id.imgLike));
		// Without the Uber app installed, the like button opens the web ride link with the
		// drop-off at the club's coordinates.
		Intent uber = shadowOf(mDashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, uber.getAction());
		assertTrue(uber.getDataString().startsWith("https://m.uber.com/"));
		assertTrue(uber.getDataString().contains("dropoff[latitude]=52.3999&dropoff[longitude]=13.0480"));

		tap(mRadar.findViewById(R.id.imgTransView));
		assertTrue(top() instanceof InboxFragment);
		back();
		tap(mRadar.findViewById(R.id.pager).findViewWithTag(0));
		assertTrue(top() instanceof ClubDetailFragement);
		back();

		tap(mRadar.findViewById(R.id.imgCheckIn));
		assertTrue(top() instanceof InTheClubFragement);
		assertEquals("Havelkeller", BellaVelPrefrefrence.getInstance(mDashboard).getCheckInClubName());
		assertEquals("Havelkeller", ((TextView) mDashboard.findViewById(R.id.txvInClub)).getText().toString());
	}

	@Test
	public void theMapShowsTheClubFromTheRadarAndFromItsDetail() {
		openRadar();
		tap(dot(6));
		tap(mRadar.findViewById(R.id.imgLocation));
		assertTrue(top() instanceof MapFragment);
		// The map child fragment's view is read as text that lists the camera position and the
		// markers.
		String map = ((TextView) top().getChildFragmentManager().findFragmentByTag("mapTag").getView()).getText().toString();
		assertTrue(map, map.contains("camera at 52.3999,13.048 zoom 12.0"));
		assertTrue(map, map.contains("marker \"Event location\" at 52.3999,13.048"));
		back();

		tap(mRadar.findViewById(R.id.pager).findViewWithTag(0));
		// The club detail's own location button opens the same map with the same marker.
		tap(top().getView().findViewById(R.id.imgLocation));
		assertTrue(top() instanceof MapFragment);
		map = ((TextView) top().getChildFragmentManager().findFragmentByTag("mapTag").getView()).getText().toString();
		assertTrue(map, map.contains("marker \"Event location\" at 52.3999,13.048"));
	}

	/** The user touches the slider at the given share of its track; returns the radius in km it stands for. */
	private float slide(float share) {
		SeekBar bar = (SeekBar) mRadar.findViewById(R.id.radar_slider_progress);
		// The touch point lies inside the padded track: for example, a share of 0.5 on a 200 px
		// bar with 10 px padding on each side gives 10 + 0.5 × 180 = 100 px.
		float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		host.run(800);
		// the seeded clubs lie 0.955 to 27.629 km away: the backend answers minRadius 0.9 and radius 27.7
		return 0.9f + (27.7f - 0.9f) * bar.getProgress() / bar.getMax();
	}

	private double offset(int i) {
		// The distance in pixels of the dot from the radar's centre, taken from its translation.
		return Math.hypot(dot(i).getTranslationX(), dot(i).getTranslationY());
	}

	@Test
	public void clubsLieByBearingAndDistance() {
		openRadar();
		// nearest first: Lichthof (W), Kesselhaus (N), Tanzhalle Nord (N), Neon Garten (SE), Spreewerk (E), Kellerbar 27 (SE), Havelkeller (WSW, 27.6 km)
		assertTrue(dot(2).getTranslationY() < -3 * Math.abs(dot(2).getTranslationX()));
		assertTrue(dot(1).getTranslationY() < 0 && dot(0).getTranslationX() < 0);
		assertTrue(dot(4).getTranslationX() > 2 * Math.abs(dot(4).getTranslationY()));
		assertTrue(dot(5).getTranslationY() > 0 && dot(5).getTranslationX() > 0);
		assertTrue(dot(6).getTranslationX() < -2 * Math.abs(dot(6).getTranslationY()));
		int half = mRadar.findViewById(R.id.radar_background_disk).getWidth() / 2;
		// half is the radius of the radar disk in pixels, and inner is the centre icon's
		// half-width plus a 15 dp margin.
		float inner = mRadar.findViewById(R.id.imgTransView).getWidth() / 2 + 15 * mDashboard.getResources().getDisplayMetrics().density;
		// at the full radius the farthest club is pinned inside the edge and the near ones are pushed clear of the centre
		assertEquals(half - 20, offset(6), 1.5);
		assertEquals(inner, offset(0), 1.5);

		float radius = slide(0.1f);
		TextView count = (TextView) mRadar.findViewById(R.id.txvClubCount);
		// At a short radius the offset scales linearly with distance, at half/radius pixels per
		// km, here for 2.325 km and 2.792 km; only five clubs fall inside, so the two farthest
		// dots are hidden.
		assertEquals(half / radius * 2.325, offset(2), 2);
		assertEquals(half / radius * 2.792, offset(4), 2);
		assertEquals(View.INVISIBLE, dot(5).getVisibility());
		assertEquals(View.INVISIBLE, dot(6).getVisibility());
		// The count rounds the radius to one decimal: 3.58 km gives round(35.8) / 10 = 3.6.
		assertEquals("5 Clubs in " + Math.round(radius * 10) / 10.0 + " km", count.getText().toString());

		slide(1f);
		assertEquals(View.VISIBLE, dot(6).getVisibility());
		assertEquals("7 Clubs in 27.7 km", count.getText().toString());
		// At a share of 0.9 the radius is about 0.9 + 26.8 × 0.9 = 25.02 km, below Havelkeller's
		// 27.629 km, so its dot hides again.
		slide(0.9f);
		assertEquals(View.INVISIBLE, dot(6).getVisibility());
	}

	@Test
	public void aTapPagesThroughTheClubsAroundItAndTheRideLinkPicksTheApp() {
		openRadar();
		tap(dot(2));
		ViewPager pager = (ViewPager) mRadar.findViewById(R.id.pager);
		// Tapping dot 2 pages through two nearby clubs, Kesselhaus Mitte first, while the distant
		// dot 6 gives a single page.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Kesselhaus Mitte", page(0));
		// 1.155 km, cut to one decimal
		assertEquals("1.1km", ((TextView) pager.findViewWithTag(0).findViewById(R.id.txtDistance)).getText().toString());
		pager.setCurrentItem(1);
		host.run(300);
		assertEquals("Tanzhalle Nord", page(1));
		tap(dot(6));
		assertEquals(1, pager.getAdapter().getCount());

		shadowOf(mDashboard.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {
			{
				packageName = "com.ubercab";
			}
		});
		tap(mRadar.findViewById(R.id.imgLike));
		String ride = shadowOf(mDashboard).getNextStartedActivity().getDataString();
		assertTrue(ride, ride.startsWith("uber://?action=setPickup") && ride.contains("pickup[latitude]=52.52&"));
	}
}
