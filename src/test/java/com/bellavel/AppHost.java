package com.bellavel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a device does it: launches activities from intents, lets the main looper run
 * (with the real network threads of the app), follows the activities the app starts, and reads or
 * saves what a screen shows.
 */
public class AppHost {
	/**
	 * Clicks, texts and screenshots act on this activity. Tests set it back by hand when a started
	 * activity was only a detour.
	 */
	public Activity current;
	/**
	 * controllers holds every started activity in start order. running holds only those not yet
	 * sent home.
	 */
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

	/** The manifest's launcher activity, resolved the way a launcher does. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// The first match is taken, so the manifest must declare a launcher activity.
		return start(main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			// The intent must name its component; an implicit intent has none here.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, post-create, resume and visible, as a real launch does.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
			controllers.add(controller);
			running.add(controller);
			current = controller.get();
			return current;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper for about the given real time, moving its clock along with it. */
	public void run(long millis) {
		// Each round idles the looper by 50 ms but sleeps only 20 ms, so the looper's clock runs
		// ahead of wall time. The sleep gives the app's network threads real time to answer. At
		// least one round always runs.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt returns at once and skips the final idle.
				return;
			}
		} while (System.currentTimeMillis() < end);
		// This runs whatever became due in the last round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs until an activity is started from the current one, then starts it; null when none came. */
	public Activity follow(long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			// Rounds of about 100 ms, so a new start is noticed within one round of it.
			run(100);
			Intent next = nextStarted();
			// Intents without a component are consumed and skipped, not started.
			if (next != null && next.getComponent() != null)
				return start(next);
		}
		return null;
	}

	private Intent nextStarted() {
		// The application context is checked first, then the activities from newest to oldest.
		// Each call consumes the intent it returns.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		for (int i = controllers.size() - 1; next == null && i >= 0; i--)
			next = shadowOf(controllers.get(i).get()).getNextStartedActivity();
		return next;
	}

	/** The user leaves the app (home): every running activity is paused and stopped. */
	public void home() {
		for (ActivityController<? extends Activity> controller : running)
			controller.pause().stop();
		// Only reopen() puts an activity back, and it brings back just the last one started.
		running.clear();
	}

	/** The user comes back to the app: the last started activity is restarted and resumed. */
	public void reopen() {
		// At least one activity must have been started.
		ActivityController<? extends Activity> top = controllers.get(controllers.size() - 1);
		top.restart().resume();
		running.add(top);
		run(300);
	}

	/** The device turns: the current activity is recreated from its saved state, as the system does. */
	public Activity rotate() {
		// recreate() replaces the controller's activity. The controller stays in both lists.
		for (ActivityController<? extends Activity> controller : controllers)
			if (controller.get() == current)
				current = controller.recreate().get();
		run(300);
		return current;
	}

	public void click(int id) {
		current.findViewById(id).performClick();
		run(300);
	}

	/** The visible texts of the current screen, in layout order. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collect(current.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// An invisible or gone view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Draws the current window into a PNG file. */
	public File savePng(File file) throws Exception {
		View decor = current.getWindow().getDecorView();
		// At least 1x1, because createBitmap rejects a zero size and the window may not have been
		// laid out yet.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The result is ignored; mkdirs also gives false when the folder already exists.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
