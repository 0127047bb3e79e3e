package com.bellavel.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellavel.AppTestBase;
import com.bellavel.R;
import com.bellavel.ui.activity.DashboardActivity;
import com.chat.ui.activity.ChatWindowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, inbox and the own profile, from the dashboard. */
public class ProfileJobsTest extends AppTestBase {

	private Fragment top(DashboardActivity dashboard) {
		return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		host.run(300);
	}

	@Test
	public void friendsListOpensAChatAndUnfriends() {
		DashboardActivity dashboard = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.lnrChat);
		host.run(2000);
		FriendListFragment friends = (FriendListFragment) top(dashboard);
		ListView list = (ListView) friends.getView().findViewById(R.id.lsvFriends);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Anna", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txvName)).getText().toString());

		clickRow(list, 0);
		Activity chat = host.follow(5000);
		assertTrue(chat instanceof ChatWindowActivity);
		assertEquals("bv101anna", chat.getIntent().getStringExtra("extra_chat_user_name"));
		assertEquals("101", chat.getIntent().getStringExtra("extra_friend_id"));

		host.current = dashboard;
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		host.run(2000);
		assertEquals(0, list.getAdapter().getCount());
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
		Fragment notes = inbox.getChildFragmentManager().findFragmentById(R.id.inbox_container);
		ListView list = (ListView) notes.getView().findViewById(R.id.lsvFriends);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("It's a match! You and Anna like each other.",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txvMessage)).getText().toString());
		clickRow(list, 1);
		Activity chat = host.follow(5000);
		assertTrue(chat instanceof ChatWindowActivity);
		assertEquals("bv101anna", chat.getIntent().getStringExtra("extra_chat_user_name"));
		assertEquals("101", chat.getIntent().getStringExtra("extra_friend_id"));
	}

	@Test
	public void myProfileShowsMusicStatusPictureAndHistory() {
		DashboardActivity dashboard = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.txvUserName);
		host.run(3000);
		View profile = ((MyProfileFragment) top(dashboard)).getView();
		assertEquals("Techno/House", ((TextView) profile.findViewById(R.id.txtFav)).getText().toString());
		assertEquals("Here for the music", ((TextView) profile.findViewById(R.id.txtStatus)).getText().toString());
		ViewGroup history = (ViewGroup) profile.findViewById(R.id.lnrMyActivities);
		assertEquals(2, history.getChildCount());
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Spreewerk", "Neon Garten")), new java.util.HashSet<>(java.util.Arrays.asList(
				text(history.getChildAt(0), R.id.txtActivities), text(history.getChildAt(1), R.id.txtActivities))));
		android.graphics.drawable.Drawable picture = ((android.widget.ImageView) profile.findViewById(R.id.imgProfileImage)).getDrawable();
		assertEquals("PicassoDrawable", picture.getClass().getSimpleName());
	}

	private View dialogView(DashboardActivity dashboard, String tag) {
		return ((android.support.v4.app.DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag)).getView();
	}

	private int resOf(View parent, int id) {
		return shadowOf(((android.widget.ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The device's camera and crop apps: a picture in the file the app asked for, then RESULT_OK. */
	private void answerWithPicture(DashboardActivity dashboard, java.io.File out) throws Exception {
		android.content.Intent asked = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		if (out == null)
			out = new java.io.File(((android.net.Uri) asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		try (java.io.FileOutputStream stream = new java.io.FileOutputStream(out)) {
			picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, stream);
		}
		shadowOf(dashboard).receiveResult(asked, Activity.RESULT_OK,
				new android.content.Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(out)));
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
		assertEquals(R.drawable.plus, resOf(edit, R.id.imgLeftClose));
		assertEquals(2, ((ViewGroup) edit.findViewById(R.id.lnrMyActivities)).getChildCount());

		edit.findViewById(R.id.imgProfileLeft).performClick();
		host.run(300);
		dialogView(dashboard, "PhotoOptionsDialog").findViewById(R.id.btnCamera).performClick();
		host.run(300);
		answerWithPicture(dashboard, dashboard.photo);
		answerWithPicture(dashboard, null);
		assertEquals(R.drawable.cross, resOf(edit, R.id.imgLeftClose));
		assertEquals(2, ((ViewGroup) edit.findViewById(R.id.lnrMyActivities)).getChildCount());

		View left = edit.findViewById(R.id.imgProfileLeft);
		left.performLongClick();
		edit.findViewById(R.id.imgMainImage).dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder()
				.setAction(android.view.DragEvent.ACTION_DROP).setLocalState(left).build());
		host.run(2000);
		String newPic = com.bellavel.utils.BellaVelPrefrefrence.getInstance(dashboard).getProfilePic();
		assertTrue(newPic, newPic.startsWith("u/100_"));

		left.performClick();
		host.run(300);
		dialogView(dashboard, "Delete Dilaog").findViewById(R.id.btnDelete).performClick();
		host.run(2000);
		assertEquals(R.drawable.plus, resOf(edit, R.id.imgLeftClose));
		assertEquals(newPic, com.bellavel.utils.BellaVelPrefrefrence.getInstance(dashboard).getProfilePic());

		((ViewGroup) edit.findViewById(R.id.lnrMyActivities)).getChildAt(0).findViewById(R.id.imgDelete).performClick();
		host.run(2000);
		assertEquals(1, ((ViewGroup) edit.findViewById(R.id.lnrMyActivities)).getChildCount());
		host.click(R.id.imgLeft);
		host.run(1000);
		View profile = ((MyProfileFragment) top(dashboard)).getView();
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
		edit.findViewById(R.id.txtName).performClick();
		host.run(500);
		View info = ((EditInfoFragment) top(dashboard)).getView();
		assertEquals("14.3.1992", text(info, R.id.edtBirthdate));
		((android.widget.EditText) info.findViewById(R.id.edtName)).setText("Demo Two");
		((android.widget.EditText) info.findViewById(R.id.edtStatus)).setText("Out tonight");
		info.findViewById(R.id.edtGender).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		info.findViewById(R.id.edtBirthdate).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 4, 7);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertEquals("FEMALE", text(info, R.id.edtGender));
		assertEquals("7.5.1990", text(info, R.id.edtBirthdate));
		host.click(R.id.txtRight);
		host.run(1500);
		assertTrue(top(dashboard) instanceof MyProfileEditFragment);
		assertEquals("Demo Two", text(edit, R.id.txtName));
		assertEquals("Female", text(edit, R.id.txtGender));
		assertEquals("07.05.1990", text(edit, R.id.txtDob));
		assertEquals("Out tonight", text(edit, R.id.txtStatus));
		assertEquals("Demo Two", com.bellavel.utils.BellaVelPrefrefrence.getInstance(dashboard).getUserName());

		edit.findViewById(R.id.txtName).performClick();
		host.run(500);
		((android.widget.EditText) ((EditInfoFragment) top(dashboard)).getView().findViewById(R.id.edtName)).setText("");
		host.click(R.id.txtRight);
		host.run(1500);
		assertEquals("Please enter your name.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(top(dashboard) instanceof EditInfoFragment);
	}

	@Test
	public void profileScreensWithoutACallerWorkWhenShownOnTheDashboard() {
		DashboardActivity dashboard = signIn("demo@bellavel.test", "demo1234");
		dashboard.replaceFragment(LiveRadarFragment.class.getSimpleName(), new UserSettingFragment(), null, true);
		host.run(2000);
		assertEquals("Techno/House", text(top(dashboard).getView(), R.id.txtFav));
		assertEquals("Here for the music", text(top(dashboard).getView(), R.id.txtStatus));

		dashboard.replaceFragment(UserSettingFragment.class.getSimpleName(), new UserSettingImageFragment(), null, true);
		host.run(2000);
		assertEquals("Demo", text(top(dashboard).getView(), R.id.txtName));
		assertEquals("Techno,House", text(top(dashboard).getView(), R.id.txtFavMusicList));

		android.os.Bundle anna = new android.os.Bundle();
		anna.putString("extra_person_id", "101");
		dashboard.replaceFragment(UserSettingImageFragment.class.getSimpleName(), new UserProfileFragment(), anna, true);
		host.run(2000);
		assertEquals("Female", text(top(dashboard).getView(), R.id.txtGender));
		assertEquals("Anna", text(dashboard.getWindow().getDecorView(), R.id.txvHeader));
	}

	@Test
	public void deletingTheMainPictureMovesTheNextUpAndADropOnAnEmptySlotIsRefused() {
		DashboardActivity dashboard = signIn("anna@bellavel.test", "anna1234");
		host.click(R.id.txvUserName);
		host.run(2000);
		host.click(R.id.imgRight);
		host.run(2000);
		View edit = ((MyProfileEditFragment) top(dashboard)).getView();
		com.bellavel.utils.BellaVelPrefrefrence prefs = com.bellavel.utils.BellaVelPrefrefrence.getInstance(dashboard);
		assertEquals("u101.png", prefs.getProfilePic());

		View main = edit.findViewById(R.id.imgMainImage);
		main.performLongClick();
		edit.findViewById(R.id.imgProfileRight).dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder()
				.setAction(android.view.DragEvent.ACTION_DROP).setLocalState(main).build());
		host.run(1000);
		assertEquals("u101.png", prefs.getProfilePic());

		main.performClick();
		host.run(300);
		dialogView(dashboard, "Delete Dilaog").findViewById(R.id.btnDelete).performClick();
		host.run(2000);
		assertEquals("u105.png", prefs.getProfilePic());
		assertEquals(R.drawable.cross, resOf(edit, R.id.imgMainClose));
		assertEquals(R.drawable.plus, resOf(edit, R.id.imgLeftClose));
	}
}
