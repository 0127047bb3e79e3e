/*
 * Drives the signed-in dashboard through the host helper: clicks on drawer and header views, then
 * host.run to let the resulting work finish before each fragment is read from the content frame.
 * The friends list and the inbox both hand off to the chat screen with the friend's chat name and
 * id as extras. The own profile shows the stored music, status, picture and history, and takes
 * back its local broadcast receivers on pause and on leaving. The edit screens change pictures,
 * history and personal info, and the tests check both the views and what BellaVelPrefrefrence then
 * returns. Camera and crop results are played back by writing a bitmap to the requested file and
 * delivering RESULT_OK to the dashboard.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavel.AppTestBase;
import com.bellavel.R;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.chat.ui.activity.ChatWindowActivity;

import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, inbox and the own profile, from the dashboard. */
public class ProfileJobsTest extends AppTestBase {

	/**
	 * A replace only shows up here once its pending transaction has run, so callers advance the
	 * host before reading.
	 */
	private Fragment top(DashboardActivity dashboard) {
		return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private void clickRow(ListView list, int position) {
		// The adapter builds a fresh row view for the position, so the click works even when the
		// list has not laid out any children; the position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Gives the click's work 300 ms to finish before the caller follows the started activity.
		host.run(300);
	}

	@Test
	public void friendsListOpensAChatAndUnfriends() {
		DashboardActivity dashboard = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.lnrChat);
		// Gives the friends list 2000 ms to load before the adapter is counted.
		host.run(2000);
		FriendListFragment friends = (FriendListFragment) top(dashboard);
		ListView list = (ListView) friends.getView().findViewById(R.id.lsvFriends);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Anna", text(list.getAdapter().getView(0, null, list), R.id.txvName));

		clickRow(list, 0);
		// The row click started the chat screen, which becomes host.current from here on.
		Activity chat = host.follow(5000);
		assertTrue(chat instanceof ChatWindowActivity);
		assertEquals("bv101anna", chat.getIntent().getStringExtra("extra_chat_user_name"));
		assertEquals("101", chat.getIntent().getStringExtra("extra_friend_id"));

		// Points the host back at the dashboard so the next clicks and dialogs are looked up there
		// and not in the chat screen.
		host.current = dashboard;
		// Calls the long-click listener directly with a null view for row 0, so the listener must
		// not depend on the row view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Index 2 of the row's options dialog is the unfriend action; after it the adapter is
		// empty straight away.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		host.run(2000);
		assertEquals(0, list.getAdapter().getCount());
		// Switching to the radar and back makes the friends screen load again, and with no friends
		// left it hides the list (GONE).
		host.click(R.id.txvRadar);
		host.click(R.id.lnrChat);
		host.run(2000);
		assertEquals(View.GONE, ((FriendListFragment) top(dashboard)).getView().findViewById(R.id.lsvFriends).getVisibility());
	}

	@Test
	public void inboxNotificationOpensTheChat() {
		DashboardActivity dashboard = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.imgTransView);
		host.run(2000);
		InboxFragment inbox = (InboxFragment) top(dashboard);
		// The notifications live in a child fragment inside inbox_container, so they are found
		// through the inbox's own child manager and not the dashboard's.
		Fragment notes = inbox.getChildFragmentManager().findFragmentById(R.id.inbox_container);
		ListView list = (ListView) notes.getView().findViewById(R.id.lsvFriends);
		// Two notifications are listed, and row 1 is the match note, which leads to the same chat
		// extras as the friends list.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("It's a match! You and Anna like each other.", text(list.getAdapter().getView(1, null, list), R.id.txvMessage));
		clickRow(list, 1);
		Activity chat = host.follow(5000);
		assertTrue(chat instanceof ChatWindowActivity);
		assertEquals("bv101anna", chat.getIntent().getStringExtra("extra_chat_user_name"));
		assertEquals("101", chat.getIntent().getStringExtra("extra_friend_id"));
	}

	/** Back to the inbox through the back stack its notifications show again; offline it is not left blocked. */
	@Test
	public void inboxAfterBackAndOffline() {
		DashboardActivity dashboard = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.imgTransView);
		host.run(2000);
		host.click(R.id.txvRadar);
		dashboard.onBackPressed();
		host.run(1000);
		// After back, the inbox is found by its tag, the class's simple name, because the lookup
		// must not depend on what the content frame holds.
		Fragment inbox = dashboard.getSupportFragmentManager().findFragmentByTag("InboxFragment");
		Fragment notes = inbox.getChildFragmentManager().findFragmentById(R.id.inbox_container);
		assertEquals(2, ((ListView) notes.getView().findViewById(R.id.lsvFriends)).getAdapter().getCount());

		// A null active network makes the device look offline to the app.
		shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.click(R.id.txvRadar);
		host.click(R.id.imgTransView);
		assertTrue(top(dashboard) instanceof InboxFragment);
		// Going offline must not leave the latest dialog showing over the inbox.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myProfileShowsMusicStatusPictureAndHistory() throws Exception {
		DashboardActivity dashboard = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.txvUserName);
		// 3000 ms covers the profile data and the picture load.
		host.run(3000);
		View profile = ((MyProfileFragment) top(dashboard)).getView();
		assertEquals("Techno/House", text(profile, R.id.txtFav));
		assertEquals("Here for the music", text(profile, R.id.txtStatus));
		ViewGroup history = (ViewGroup) profile.findViewById(R.id.lnrMyActivities);
		assertEquals(2, history.getChildCount());
		// Compared as sets because the test does not fix the order of the history rows.
		assertEquals(new HashSet<>(Arrays.asList("Spreewerk", "Neon Garten")), new HashSet<>(Arrays.asList(
				text(history.getChildAt(0), R.id.txtActivities), text(history.getChildAt(1), R.id.txtActivities))));
		Drawable picture = ((ImageView) profile.findViewById(R.id.imgProfileImage)).getDrawable();
		// The picture went through Picasso, which puts a PicassoDrawable into the ImageView.
		assertEquals("PicassoDrawable", picture.getClass().getSimpleName());

		// Each screen's receivers are taken back on pause and on leaving, so none pile up.
		host.click(R.id.imgRight);
		// Opens the edit screen; the receiver counts for both actions are taken while it is shown.
		host.run(2000);
		int[] before = {receivers("local_broadcast_delete_history"), receivers("local_update_user_profile")};
		host.home();
		// Home then reopen pauses and resumes the screen; equal counts afterwards show that each
		// resume registers only what the pause released.
		host.reopen();
		assertArrayEquals(before, new int[] {receivers("local_broadcast_delete_history"), receivers("local_update_user_profile")});
		host.click(R.id.imgLeft);
		// Leaving the edit screen with imgLeft releases exactly one receiver for
		// local_update_user_profile.
		assertEquals(before[1] - 1, receivers("local_update_user_profile"));
	}

	private View dialogView(DashboardActivity dashboard, String tag) {
		// The tag must match the one the app passes when it shows the dialog, spelling included,
		// such as "Delete Dilaog".
		return ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag)).getView();
	}

	private int resOf(View parent, int id) {
		// Robolectric's shadow remembers which resource a drawable was inflated from, so the slot
		// icons can be compared with R.drawable.plus and R.drawable.cross.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The device's camera and crop apps: a picture in the file the app asked for, then RESULT_OK. */
	private void answerWithPicture(DashboardActivity dashboard, File out) throws Exception {
		// Each call takes the next queued startActivityForResult, so two calls in a row answer the
		// camera request and then the crop request.
		Intent asked = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		if (out == null)
			out = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream stream = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		// The result carries the same file as EXTRA_OUTPUT, so the app reads the picture from
		// where it was written.
		shadowOf(dashboard).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)));
		// 3000 ms lets the app upload the picture and refresh the slot.
		host.run(3000);
	}

	@Test
	public void editProfileAddsMovesAndDeletesPicturesAndHistory() throws Exception {
		DashboardActivity dashboard = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.txvUserName);
		host.run(2000);
		host.click(R.id.imgRight);
		host.run(2000);
		View edit = ((MyProfileEditFragment) top(dashboard)).getView();
		// An empty left slot shows the plus icon; the history starts with two rows.
		assertEquals(R.drawable.plus, resOf(edit, R.id.imgLeftClose));
		assertEquals(2, ((ViewGroup) edit.findViewById(R.id.lnrMyActivities)).getChildCount());

		edit.findViewById(R.id.imgProfileLeft).performClick();
		host.run(300);
		// The left slot opens PhotoOptionsDialog, and its camera button starts the camera request
		// answered below.
		dialogView(dashboard, "PhotoOptionsDialog").findViewById(R.id.btnCamera).performClick();
		host.run(300);
		// The first answer writes into dashboard.photo, the file the camera was asked to fill; the
		// second answers the crop request.
		answerWithPicture(dashboard, dashboard.photo);
		answerWithPicture(dashboard, null);
		// A filled slot shows the cross icon, and adding a picture leaves the history at two rows.
		assertEquals(R.drawable.cross, resOf(edit, R.id.imgLeftClose));
		assertEquals(2, ((ViewGroup) edit.findViewById(R.id.lnrMyActivities)).getChildCount());

		View left = edit.findViewById(R.id.imgProfileLeft);
		// The long press starts the drag; dropping onto the main image with the left view as local
		// state moves that picture to the main slot.
		left.performLongClick();
		edit.findViewById(R.id.imgMainImage).dispatchDragEvent(DragEventBuilder.newBuilder()
				.setAction(DragEvent.ACTION_DROP).setLocalState(left).build());
		host.run(2000);
		String newPic = BellaVelPrefrefrence.getInstance(dashboard).getProfilePic();
		// The profile picture is now the uploaded one, whose name starts with u/100_.
		assertTrue(newPic, newPic.startsWith("u/100_"));

		left.performClick();
		host.run(300);
		// Clicking the left slot again opens the delete dialog; deleting a side picture empties
		// that slot but must leave the profile picture as it was.
		dialogView(dashboard, "Delete Dilaog").findViewById(R.id.btnDelete).performClick();
		host.run(2000);
		assertEquals(R.drawable.plus, resOf(edit, R.id.imgLeftClose));
		assertEquals(newPic, BellaVelPrefrefrence.getInstance(dashboard).getProfilePic());

		((ViewGroup) edit.findViewById(R.id.lnrMyActivities)).getChildAt(0).findViewById(R.id.imgDelete).performClick();
		host.run(2000);
		// Deleting a history row on the edit screen removes it from the list at once.
		assertEquals(1, ((ViewGroup) edit.findViewById(R.id.lnrMyActivities)).getChildCount());
		host.click(R.id.imgLeft);
		host.run(1000);
		View profile = ((MyProfileFragment) top(dashboard)).getView();
		// Back on the profile, one row is left, so the deletion was kept and not only hidden.
		assertEquals(1, ((ViewGroup) profile.findViewById(R.id.lnrMyActivities)).getChildCount());
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void editInfoSavesNameGenderBirthdayAndStatusAndRefusesAnEmptyName() {
		DashboardActivity dashboard = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.txvUserName);
		host.run(2000);
		host.click(R.id.imgRight);
		host.run(2000);
		View edit = ((MyProfileEditFragment) top(dashboard)).getView();
		// Tapping the name opens EditInfoFragment in the content frame.
		edit.findViewById(R.id.txtName).performClick();
		host.run(500);
		View info = ((EditInfoFragment) top(dashboard)).getView();
		// The form shows the birthday as day.month.year without leading zeros.
		assertEquals("14.3.1992", text(info, R.id.edtBirthdate));
		((EditText) info.findViewById(R.id.edtName)).setText("Demo Two");
		((EditText) info.findViewById(R.id.edtStatus)).setText("Out tonight");
		info.findViewById(R.id.edtGender).performClick();
		// Item 1 of the gender dialog sets FEMALE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		info.findViewById(R.id.edtBirthdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (1990, 4, 7) is 7 May 1990, shown as 7.5.1990 in
		// the form and 07.05.1990 on the edit screen.
		picker.updateDate(1990, 4, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertEquals("FEMALE", text(info, R.id.edtGender));
		assertEquals("7.5.1990", text(info, R.id.edtBirthdate));
		// txtRight saves and returns to the edit screen, whose views were updated in place.
		host.click(R.id.txtRight);
		host.run(1500);
		assertTrue(top(dashboard) instanceof MyProfileEditFragment);
		assertEquals("Demo Two", text(edit, R.id.txtName));
		assertEquals("Female", text(edit, R.id.txtGender));
		assertEquals("07.05.1990", text(edit, R.id.txtDob));
		assertEquals("Out tonight", text(edit, R.id.txtStatus));
		// The new name is also stored in the preferences.
		assertEquals("Demo Two", BellaVelPrefrefrence.getInstance(dashboard).getUserName());

		edit.findViewById(R.id.txtName).performClick();
		host.run(500);
		((EditText) ((EditInfoFragment) top(dashboard)).getView().findViewById(R.id.edtName)).setText("");
		host.click(R.id.txtRight);
		host.run(1500);
		// An empty name shows this toast and nothing is saved, so the form stays on top.
		assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
		assertTrue(top(dashboard) instanceof EditInfoFragment);
	}

	@Test
	public void profileScreensWithoutACallerWorkWhenShownOnTheDashboard() {
		DashboardActivity dashboard = signIn("demo@bellavel.test", "demo1234");
		// The fragment is shown directly from the dashboard with no calling fragment set up; the
		// first argument is the simple name of the fragment it replaces.
		dashboard.replaceFragment(LiveRadarFragment.class.getSimpleName(), new UserSettingFragment(), null, true);
		host.run(2000);
		assertEquals("Techno/House", text(top(dashboard).getView(), R.id.txtFav));
		assertEquals("Here for the music", text(top(dashboard).getView(), R.id.txtStatus));

		dashboard.replaceFragment(UserSettingFragment.class.getSimpleName(), new UserSettingImageFragment(), null, true);
		// No host.run comes before the click, so the pending transaction is run here to make the
		// new fragment's view exist.
		dashboard.getSupportFragmentManager().executePendingTransactions();
		View pictures = top(dashboard).getView();
		pictures.findViewById(R.id.imgProfileRight).performClick();
		host.run(2000);
		assertEquals("Demo", text(pictures, R.id.txtName));
		// This screen joins the music list with commas, unlike the "Techno/House" text on the
		// settings screen.
		assertEquals("Techno,House", text(pictures, R.id.txtFavMusicList));
		pictures.findViewById(R.id.imgMainImage).dispatchDragEvent(DragEventBuilder.newBuilder()
				.setAction(DragEvent.ACTION_DROP).setLocalState(pictures.findViewById(R.id.imgProfileLeft)).build());
		host.run(1000);
		// Dropping the left picture onto the main image makes u100.png the profile picture.
		assertEquals("u100.png", BellaVelPrefrefrence.getInstance(dashboard).getProfilePic());

		Bundle anna = new Bundle();
		anna.putString("extra_person_id", "101");
		// extra_person_id 101 makes the screen show another user's profile, and it also sets the
		// dashboard header to that user's name.
		dashboard.replaceFragment(UserSettingImageFragment.class.getSimpleName(), new UserProfileFragment(), anna, true);
		host.run(2000);
		assertEquals("Female", text(top(dashboard).getView(), R.id.txtGender));
		assertEquals("Anna", text(dashboard.getWindow().getDecorView(), R.id.txvHeader));
	}

	@Test
	public void deletingTheMainPictureMovesTheNextUpAsProfilePicture() {
		// Signs in with the second account, whose profile has more than one picture.
		DashboardActivity dashboard = signIn("anna@bellavel.test", "anna1234");
		host.click(R.id.txvUserName);
		host.run(2000);
		host.click(R.id.imgRight);
		host.run(2000);
		View edit = ((MyProfileEditFragment) top(dashboard)).getView();
		BellaVelPrefrefrence prefs = BellaVelPrefrefrence.getInstance(dashboard);
		assertEquals("u101.png", prefs.getProfilePic());

		edit.findViewById(R.id.imgMainImage).performClick();
		host.run(300);
		dialogView(dashboard, "Delete Dilaog").findViewById(R.id.btnDelete).performClick();
		host.run(2000);
		// Deleting the main picture promotes the next one, u105.png, to profile picture.
		assertEquals("u105.png", prefs.getProfilePic());
		assertEquals(R.drawable.cross, resOf(edit, R.id.imgMainClose));
		// The main slot stays filled (cross) and the left slot is empty (plus), because its
		// picture moved up.
		assertEquals(R.drawable.plus, resOf(edit, R.id.imgLeftClose));
	}
}
