/*
 * Signs in, opens the settings screen from the drawer and checks what each row does: the
 * notification toggles, password change and its checks, contact and suggestion mails, the invite,
 * the text pages, the intro and logout. All tests share the dashboard field, which settings()
 * sets, so settings() must be called before top(), dialog() or type(). Service starts are run on
 * the device's behalf only where a test needs the chat connection, and the connection is then
 * polled until it is up.
 */
package com.bellavel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bellavel.AppTestBase;
import com.bellavel.R;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.ui.activity.PrivacyPolicy;
import com.bellavel.ui.activity.SignInActivity;
import com.bellavel.ui.activity.TermsOfServiceActivity;
import com.bellavel.ui.activity.ViewPagerActivity;
import com.bellavel.utils.BellaVelPrefrefrence;
import com.chat.engine.ChatManager;
import com.chat.service.ChatService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen from the dashboard's drawer and what each of its rows does. */
public class SettingsJobsTest extends AppTestBase {

	/**
	 * Null until settings() has signed in.
	 */
	private DashboardActivity dashboard;

	private View settings() {
		dashboard = signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.txvSettings);
		// 500 ms lets the settings fragment replace the dashboard's content.
		host.run(500);
		return top().getView();
	}

	private Fragment top() {
		return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private View dialog(String tag) {
		return ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag(tag)).getView();
	}

	private void type(int id, String text) {
		((EditText) top().getView().findViewById(id)).setText(text);
	}

	/** The device's part: runs the chat service the app asked to start, until it is connected. */
	private void startChatService() {
		Intent asked;
		// Drains every queued service start; only ChatService is built and started, and the other
		// intents are dropped.
		while ((asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (ChatService.class.getName().equals(asked.getComponent().getClassName()))
				Robolectric.buildService(ChatService.class, asked).create().startCommand(0, 1);
		// Polls at most 20 times 500 ms, 10 s in all; the caller asserts the result.
		for (int i = 0; i < 20 && !chatConnected(); i++)
			host.run(500);
	}

	private boolean chatConnected() {
		// A missing connection counts as not connected.
		return ChatManager.getInstance(dashboard).getConnection() != null && ChatManager.getInstance(dashboard).getConnection().isConnected();
	}

	private String header(Activity page) {
		return ((TextView) page.findViewById(R.id.txvHeader)).getText().toString();
	}

	@Test
	public void notificationSettingsAreSentOnLeavingAndTheSettingsScreenStays() {
		View settings = settings();
		settings.findViewById(R.id.txtNotification).performClick();
		host.run(500);
		ToggleButton message = (ToggleButton) top().getView().findViewById(R.id.toggleMessage);
		// Both toggles are flipped; the settings are only sent when the screen is left with
		// imgLeft.
		message.performClick();
		top().getView().findViewById(R.id.toggleNexten).performClick();
		host.click(R.id.imgLeft);
		host.run(1500);
		// Leaving the notification screen returns to the settings fragment and not further back.
		assertTrue(top() instanceof SettingFragment);
		settings.findViewById(R.id.txtNotification).performClick();
		host.run(500);
		// Opened again, both toggles show the flipped values.
		assertTrue(((ToggleButton) top().getView().findViewById(R.id.toggleMessage)).isChecked());
		assertTrue(((ToggleButton) top().getView().findViewById(R.id.toggleNexten)).isChecked());
	}

	@Test
	public void changePasswordThenSignInWithTheNewOne() {
		settings().findViewById(R.id.txtChangePassword).performClick();
		host.run(500);
		type(R.id.edtOldPassword, "demo1234");
		type(R.id.edtNewPassword, "night5678");
		type(R.id.edtConfirmPassword, "night5678");
		top().getView().findViewById(R.id.txtChangePassword).performClick();
		host.run(1500);
		// The success dialog shows the password_changed_successfully_ text.
		assertEquals(dashboard.getString(R.string.password_changed_successfully_),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A fresh sign-in with the new password succeeds.
		signIn("demo@bellavel.test", "night5678");
	}

	@Test
	public void contactSuggestInviteAndThePages() {
		View settings = settings();
		settings.findViewById(R.id.txtContactUs).performClick();
		host.run(300);
		dialog("ContactUsDialog").findViewById(R.id.btnEmail).performClick();
		// The mail intent is wrapped in a chooser, so the real ACTION_SEND intent is the chooser's
		// EXTRA_INTENT.
		Intent mail = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(dashboard.getString(R.string.contact_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		settings.findViewById(R.id.txtSuggestClub).performClick();
		mail = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Suggest a club | Venueguide", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		settings.findViewById(R.id.txtFbInvite).performClick();
		// The invite row writes exactly one log entry under the AppInviteDialog tag.
		assertEquals(1, ShadowLog.getLogsForTag("AppInviteDialog").size());

		// rows and titles are parallel arrays: entry i is a row and the header text its page must
		// show.
		int[] rows = {R.id.txtTermsAndService, R.id.txtPrivacyPolicy, R.id.txtlicense};
		int[] titles = {R.string.terms_and_condition, R.string.privacy_policy, R.string.cap_licenses};
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			Activity page = host.follow(3000);
			assertTrue(page instanceof TermsOfServiceActivity);
			// Each row opens TermsOfServiceActivity, and only the privacy row opens the
			// PrivacyPolicy kind of it.
			assertEquals(rows[i] == R.id.txtPrivacyPolicy, page instanceof PrivacyPolicy);
			assertEquals(dashboard.getString(titles[i]), header(page));
			host.click(R.id.imgLeft);
			// The back arrow finishes the page, and host.current goes back to the dashboard for
			// the next row.
			assertTrue(page.isFinishing());
			host.current = dashboard;
		}

		settings.findViewById(R.id.txtInfo).performClick();
		Activity intro = host.follow(3000);
		assertTrue(intro instanceof ViewPagerActivity);
		host.click(R.id.txvSkipFinish);
		assertTrue(intro.isFinishing());
		// Skip finishes the intro without starting any other screen.
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void logoutEndsTheSessionAndOpensSignIn() {
		View settings = settings();
		startChatService();
		// The chat must be connected first, so that the logout is seen to close it.
		assertTrue(chatConnected());
		settings.findViewById(R.id.txtLogout).performClick();
		host.run(300);
		dialog("logout").findViewById(R.id.btnYes).performClick();
		Activity next = host.follow(5000);
		assertTrue(next instanceof SignInActivity);
		assertTrue(dashboard.isFinishing());
		// Logout clears the stored user id, opens sign-in, finishes the dashboard and disconnects
		// the chat.
		assertNull(BellaVelPrefrefrence.getInstance(dashboard).getUserId());
		assertFalse(chatConnected());
	}

	@Test
	public void passwordChecksStopAtTheFirstEmptyOrUnequalFieldAndTheServerChecksTheOldOne() {
		settings().findViewById(R.id.txtChangePassword).performClick();
		host.run(500);
		View form = top().getView();
		String fill = dashboard.getString(R.string.please_fill_all_feilds);
		// Each case gives the old, new and confirm fields as filled (1) or empty (0), then the
		// field expected to carry the error; for example, all empty puts it on the new password,
		// so that field is checked before the old one.
		int[][] cases = {{0, 0, 0, R.id.edtNewPassword}, {0, 1, 1, R.id.edtOldPassword}, {1, 1, 0, R.id.edtConfirmPassword}};
		for (int[] c : cases) {
			type(R.id.edtOldPassword, c[0] == 1 ? "demo1234" : "");
			type(R.id.edtNewPassword, c[1] == 1 ? "night5678" : "");
			type(R.id.edtConfirmPassword, c[2] == 1 ? "night5678" : "");
			for (int id : new int[] {R.id.edtOldPassword, R.id.edtNewPassword, R.id.edtConfirmPassword})
				((EditText) form.findViewById(id)).setError(null);
			form.findViewById(R.id.txtChangePassword).performClick();
			assertEquals(fill, ((EditText) form.findViewById(c[3])).getError().toString());
		}
		type(R.id.edtConfirmPassword, "night5679");
		form.findViewById(R.id.txtChangePassword).performClick();
		// Unequal new and confirm passwords put the mismatch error on the confirm field.
		assertEquals(dashboard.getString(R.string.password_does_not_match), ((EditText) form.findViewById(R.id.edtConfirmPassword)).getError().toString());
		host.run(1000);
		// No request is made for a mismatch, so no toast appears even after waiting.
		assertNull(ShadowToast.getLatestToast());

		type(R.id.edtOldPassword, "wrong111");
		type(R.id.edtConfirmPassword, "night5678");
		form.findViewById(R.id.txtChangePassword).performClick();
		host.run(1500);
		// With matching new passwords but a wrong old one, the request goes out and the server's
		// answer is shown as a toast.
		assertEquals("The old password is wrong.", ShadowToast.getTextOfLatestToast());
	}
}
