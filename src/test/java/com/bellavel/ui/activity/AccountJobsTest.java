/*
 * End-to-end tests of the account screens, run against the backend started by the base class. Each
 * test starts from the launcher or from SignInActivity and clicks through real screens with
 * AppHost. It answers camera, gallery and activity results by hand, then checks what the
 * preferences, toasts, dialogs and server hold. Helpers reach MainActivity through the guest
 * dashboard, fill fields on the current screen, and hand a finished activity's result to its
 * parent. post asks the server directly what the app saved.
 */
package com.bellavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bellavel.AppTestBase;
import com.bellavel.R;
import com.bellavel.utils.BellaVelPrefrefrence;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: sign-up, sign-in, Facebook, forgot password, intro pager, onboarding, terms. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * The instance is looked up each time, because the base class clears the preference singleton
	 * before every test and this returns the one bound to the current application.
	 */
	private BellaVelPrefrefrence prefs() {
		return BellaVelPrefrefrence.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Set by mainFromGuestDashboard, so a test can later point host.current back at the dashboard
	 * that MainActivity was opened over.
	 */
	private Activity mDashboard;

	/** From the app's start: the guest's dashboard, then its drawer header opens MainActivity. */
	private Activity mainFromGuestDashboard() {
		// A fresh install goes from the splash to the pager. Skipping the pager at once opens the
		// dashboard as a guest, and clicking the user name in the drawer header opens
		// MainActivity.
		host.launch();
		assertTrue(host.follow(20000) instanceof ViewPagerActivity);
		host.click(R.id.txvSkipFinish);
		mDashboard = host.follow(10000);
		assertTrue(mDashboard instanceof DashboardActivity);
		// Runs the looper so the dashboard's start-up work settles before the header is clicked.
		host.run(1500);
		host.click(R.id.txvUserName);
		Activity main = host.follow(5000);
		assertTrue("drawer header opened " + main, main instanceof MainActivity);
		return main;
	}

	/**
	 * Writes into the field of whatever activity host.current points at. A test returning to an
	 * earlier screen must set host.current first.
	 */
	private void type(int id, String text) {
		((EditText) host.current.findViewById(id)).setText(text);
	}

	/** The device's camera: writes a photo where the app asked for it and answers RESULT_OK. */
	private void answerCamera(Activity activity) throws Exception {
		// The app must have asked for ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT file Uri. A red
		// 64x48 JPEG is written at that path, so the later upload check can look for width 64.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The reply reuses the request intent, so the app's onActivityResult gets the request code
		// it chose.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		host.run(300);
	}

	@Test
	public void emailSignUpWithCameraPhotoOpensTheIntroPager() throws Exception {
		mainFromGuestDashboard();
		host.click(R.id.txt_signup);
		Activity signUp = host.follow(5000);
		assertTrue(signUp instanceof SignUpEmailActivity);

		host.click(R.id.termsAnd);
		Activity terms = host.follow(3000);
		assertTrue(terms instanceof TermsOfServiceActivity);
		assertEquals("Terms and Conditions", ((TextView) terms.findViewById(R.id.txvHeader)).getText().toString());
		// follow moved host.current to the terms page, which is not finished here; setting it back
		// makes the next clicks reach the sign-up form.
		host.current = signUp;

		host.click(R.id.imgProfile);
		host.run(500);
		// The photo choice is a support DialogFragment tagged PhotoOptionsDialog. Its buttons live
		// in the dialog's own window, not the activity's, so they are clicked directly.
		android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) ((SignUpEmailActivity) signUp)
				.getSupportFragmentManager().findFragmentByTag("PhotoOptionsDialog");
		dialog.getDialog().findViewById(R.id.btnCamera).performClick();
		host.run(300);
		answerCamera(signUp);

		type(R.id.edtUsername, "Nina");
		type(R.id.edtEmail, "nina@bellavel.test");
		type(R.id.edtPassword, "nina1234");
		type(R.id.edtConfirmPassword, "nina1234");
		((CheckBox) signUp.findViewById(R.id.chkBox)).setChecked(true);
		host.click(R.id.btn_create);
		// Sign-up leads to the intro pager. The preferences must now hold a full user with
		// onboarding pending.
		Activity pager = host.follow(15000);
		assertTrue("after sign-up: " + pager, pager instanceof ViewPagerActivity);
		assertEquals("user", prefs().getUserType());
		assertEquals("nina@bellavel.test", prefs().getEmailId());
		assertTrue(prefs().getShowBoarding());
		// Reads the stored picture from the server URL plus the saved path; a width of 64 shows
		// that the camera photo, not some other image, was uploaded.
		java.awt.image.BufferedImage uploaded = javax.imageio.ImageIO.read(new java.net.URL(prefs().getServerUrl() + prefs().getProfilePic()));
		assertEquals("the camera's photo was uploaded", 64, uploaded.getWidth());
	}

	/** Delivers a finished activity's result to the one that started it, as the system does. */
	private void deliverResult(Activity child, Activity parent) {
		// The child must have called finish. Its result code and data then go to the parent's
		// onActivityResult under the child's start intent, as the system would deliver them, and
		// host.current moves to the parent.
		assertTrue(child + " finished", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.current = parent;
		host.run(300);
	}

	private String startedService() {
		// The next service start recorded on the application, or null when none was started since
		// the last read.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return service == null ? null : service.getComponent().getClassName();
	}

	@Test
	public void emailSignInFromMainReturnsItsResultAndStartsChat() {
		Activity main = mainFromGuestDashboard();
		host.click(R.id.txt_signin);
		Activity signIn = host.follow(5000);
		assertTrue(signIn instanceof SignInActivity);
		type(R.id.edtEmail, "demo@bellavel.test");
		type(R.id.edtPassword, "demo1234");
		host.click(R.id.btnSignIn);
		// SignInActivity was opened for a result from MainActivity, so it does not navigate: it
		// sets RESULT_OK, starts the chat service and finishes. MainActivity then passes RESULT_OK
		// on and finishes too.
		host.run(4000);
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		assertEquals("com.chat.service.ChatService", startedService());
		assertEquals("demo@bellavel.test", prefs().getEmailId());
		assertEquals("user", prefs().getUserType());
		deliverResult(signIn, main);
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
	}

	@Test
	public void forgotPasswordFromSignInShowsTheServersAlert() {
		host.start(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
		host.click(R.id.txvForgotPassword);
		Activity forgot = host.follow(3000);
		assertTrue(forgot instanceof ForgotPasswordActivity);
		type(R.id.edtEmail, "anna@bellavel.test");
		host.click(R.id.txvRecover);
		host.run(3000);
		// The server's answer is shown in an AlertDialog, and its OK button finishes
		// ForgotPasswordActivity.
		android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new password has been sent to anna@bellavel.test.", shadowOf(alert).getMessage().toString());
		alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void facebookSignsUpThenSignsInTheLinkedAccountAndAnAppLinkOpensTheSplash() {
		Activity main = mainFromGuestDashboard();
		host.click(R.id.signup_button_fb);
		host.run(5000);
		// The first Facebook login finds no linked account, so it signs up, stores the profile
		// with onboarding pending, and MainActivity finishes with RESULT_OK.
		assertTrue("the first Facebook login signs up", main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertEquals("alex.night@example.com", prefs().getEmailId());
		assertEquals("Alex Night", prefs().getUserName());
		assertTrue(prefs().getShowBoarding());
		// Kept so the test can check that the second login reaches the same account.
		String userId = prefs().getUserId();

		host.current = mDashboard;
		// Logging out goes through the settings panel and a confirmation DialogFragment tagged
		// logout; its yes button opens SignInActivity.
		host.click(R.id.txvSettings);
		host.click(R.id.txtLogout);
		((android.support.v4.app.DialogFragment) ((DashboardActivity) mDashboard).getSupportFragmentManager()
				.findFragmentByTag("logout")).getDialog().findViewById(R.id.btnYes).performClick();
		Activity signIn = host.follow(5000);
		assertTrue("after logout: " + signIn, signIn instanceof SignInActivity);
		// From sign-in, the sign-up link opens MainActivity again. This time the Facebook login
		// finds the linked account and signs in, and the result goes back to SignInActivity, which
		// opens the dashboard.
		host.click(R.id.txvSignUp);
		main = host.follow(3000);
		host.click(R.id.signup_button_fb);
		host.run(5000);
		assertTrue("the second Facebook login signs in", main.isFinishing());
		deliverResult(main, signIn);
		assertTrue(host.follow(3000) instanceof DashboardActivity);
		assertEquals(userId, prefs().getUserId());
		// The same user id and a cleared onboarding flag show that this was a sign-in, not a
		// second sign-up.
		assertEquals(false, prefs().getShowBoarding());

		// The app link is resolved through the manifest's intent filters, as the system would
		// resolve it. It must reach FacebookIntentActivity, which hands over to the splash and
		// from there to the dashboard.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bellavel://club/1"));
		android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertTrue(host.start(link.setClassName(target.activityInfo.packageName, target.activityInfo.name)) instanceof FacebookIntentActivity);
		assertTrue(host.follow(3000) instanceof SplashActivity);
		assertTrue(host.follow(15000) instanceof DashboardActivity);
	}

	@Test
	public void theSplashLeftDuringItsDelaySignsOneGuestUpAndReleasesItsReceiver() throws Exception {
		// Leaving and returning during the splash's delay must still give exactly one guest
		// sign-up and one hand-over to the pager; the follow that finds nothing shows there was no
		// second step.
		host.launch();
		host.home();
		host.reopen();
		assertTrue(host.follow(20000) instanceof ViewPagerActivity);
		assertTrue("one next step", host.follow(4000) == null);
		host.home();
		// BaseActivity's own receiver of the splash and of the pager stays until their destroy
		assertEquals(2, receivers("lcoation_intent_action"));
	}

	@Test
	public void introPagerFromSettingsShowsItsSixPagesAndSkipsBack() {
		signIn("demo@bellavel.test", "demo1234");
		host.click(R.id.txvSettings);
		host.click(R.id.txtInfo);
		Activity pager = host.follow(3000);
		assertTrue(pager instanceof ViewPagerActivity);
		android.support.v4.view.ViewPager viewPager = (android.support.v4.view.ViewPager) pager.findViewById(R.id.pager);
		int[] pages = { R.drawable.pager_1, R.drawable.pager_2, R.drawable.pager_3, R.drawable.pager_4, R.drawable.pager_5, R.drawable.pager_6 };
		for (int i = 0; i < pages.length; i++) {
			if (i > 0)
				host.click(R.id.imgRight);
			assertEquals(i, viewPager.getCurrentItem());
			// instantiateItem gives the page fragment at position i, and each page is checked by
			// the drawable resource its ImageView was created from.
			android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) viewPager.getAdapter().instantiateItem(viewPager, i);
			assertEquals(pages[i], shadowOf(((android.widget.ImageView) page.getView().findViewById(R.id.img_image)).getDrawable()).getCreatedFromResId());
		}
		// On the last page the right arrow is hidden. Left goes back to index 4, and skip finishes
		// the pager without opening anything, because it was opened from settings.
		assertEquals(android.view.View.GONE, pager.findViewById(R.id.imgRight).getVisibility());
		host.click(R.id.imgLeft);
		assertEquals(4, viewPager.getCurrentItem());
		host.click(R.id.txvSkipFinish);
		assertTrue(pager.isFinishing());
		assertTrue("from settings the pager opens nothing", host.follow(1000) == null);
	}

	@Test
	public void onboardingFromTheRadarSavesMusicAndFavouriteClubs() throws Exception {
		Activity main = mainFromGuestDashboard();
		// A Facebook sign-up sets the onboarding flag, so the dashboard of the next launch offers
		// onboarding in an AlertDialog; its positive button opens OnboardingActivity.
		host.click(R.id.signup_button_fb);
		host.run(5000);
		assertTrue(main.isFinishing());
		host.launch();
		Activity dashboard = host.follow(15000);
		assertTrue("the next start opens " + dashboard, dashboard instanceof DashboardActivity);
		host.run(2000);
		android.app.AlertDialog offer = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dashboard.getString(R.string.boarding_dialog_message), shadowOf(offer).getMessage().toString());
		offer.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(300);
		Activity onboarding = host.follow(3000);
		assertTrue(onboarding instanceof OnboardingActivity);

		// The first arrow moves past the opening page, and picking male stores the gender in the
		// preferences at once.
		host.click(R.id.imgRight);
		host.click(R.id.imgMale);
		assertEquals(dashboard.getString(R.string.male), prefs().getGender());
		host.click(R.id.imgRight);
		host.run(2000);
		android.widget.ListView music = (android.widget.ListView) onboarding.findViewById(R.id.listview);
		// The music page lists 8 genres from the server. Items 0 and 3 are picked, and the server
		// later reports them as the Techno and Electro favourites.
		assertEquals(8, music.getAdapter().getCount());
		music.performItemClick(null, 0, 0);
		music.performItemClick(null, 3, 3);
		host.click(R.id.imgRight);
		host.run(2000);
		// The club search filters by name: "Lichthof" gives one hit, and so does "Spree". The
		// first hit is chosen each time, and the last arrow finishes onboarding and sends the
		// choices.
		type(R.id.edtSearch, "Lichthof");
		host.run(2000);
		android.widget.ListView clubs = (android.widget.ListView) ((OnboardingActivity) onboarding).getSupportFragmentManager()
				.findFragmentById(R.id.content_frame).getView().findViewById(R.id.listview);
		assertEquals(1, clubs.getAdapter().getCount());
		clubs.performItemClick(null, 0, 0);
		type(R.id.edtSearch, "Spree");
		host.run(2000);
		clubs.performItemClick(null, 0, 0);
		host.click(R.id.imgRight);
		assertTrue(onboarding.isFinishing());
		host.run(2000);

		// The session token and user id the app holds let post read back the saved music and
		// favourite clubs from the server.
		String session = "&sessionToken=" + prefs().getSessionToken() + "&userId=" + prefs().getUserId();
		String saved = post("users", "option=getMusic" + session);
		assertTrue(saved, saved.contains("\"music_type\":\"Techno\",\"isFav\":\"1\"") && saved.contains("\"music_type\":\"Electro\",\"isFav\":\"1\""));
		String favs = post("club", "option=getFavClub" + session);
		assertTrue(favs, favs.contains("Club Lichthof") && favs.contains("Spreewerk"));
	}

	/** What the server now holds for the user, asked as the app asks it. */
	private static String post(String path, String form) throws Exception {
		// getOutputStream with setDoOutput turns the request into a POST of the form body. The
		// "\A" delimiter makes Scanner return the whole response as one token.
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
				com.bellavel.constants.ApiConstants.BASE_URL + path).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	@Test
	public void termsPrivacyAndLicencesFromSettingsShowTheirPageAndHeader() {
		signIn("demo@bellavel.test", "demo1234");
		Activity dashboard = host.current;
		host.click(R.id.txvSettings);
		// The three legal links share TermsOfServiceActivity; each sets its own header and its own
		// page under one base URL, and the left arrow closes the page.
		int[] links = { R.id.txtTermsAndService, R.id.txtPrivacyPolicy, R.id.txtlicense };
		String[] headers = { "Terms and Conditions", "Privacy Policy", "LICENSES" };
		String[] pages = { "AGB_B2C.html", "datenschutzerklaerung.html", "licence.html" };
		for (int i = 0; i < links.length; i++) {
			host.current = dashboard;
			host.click(links[i]);
			Activity page = host.follow(3000);
			assertTrue(page instanceof TermsOfServiceActivity);
			assertEquals(headers[i], ((TextView) page.findViewById(R.id.txvHeader)).getText().toString());
			assertEquals("http://venueguide.example/legal/" + pages[i],
					shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			host.click(R.id.imgLeft);
			assertTrue(page.isFinishing());
		}
		// Started without extras, the activity loads its default terms page.
		Activity plain = host.start(new Intent(RuntimeEnvironment.getApplication(), TermsOfServiceActivity.class));
		assertEquals("http://www.app-terms.example/terms_and_conditions.html",
				shadowOf((android.webkit.WebView) plain.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	// ------------------------------------------------------------------ rules and error paths

	private String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** The device's gallery answers with a picked file. */
	private void answerGallery(Activity activity, File picked) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		// The picked image comes back as a file Uri in the result's data.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		host.run(300);
	}

	private void pickPhoto(Activity signUp, int button) {
		host.click(R.id.imgProfile);
		((android.support.v4.app.DialogFragment) ((SignUpEmailActivity) signUp).getSupportFragmentManager()
				.findFragmentByTag("PhotoOptionsDialog")).getDialog().findViewById(button).performClick();
		host.run(300);
	}

	@Test
	public void signUpFormTakesGalleryPhotosAndChecksEachFieldInOrder() throws Exception {
		mainFromGuestDashboard();
		host.click(R.id.txt_signup);
		Activity signUp = host.follow(5000);
		File dir = android.os.Environment.getExternalStorageDirectory();
		File photo = new File(dir, "my photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		pickPhoto(signUp, R.id.btnGallery);
		answerGallery(signUp, photo);
		android.widget.ImageView image = (android.widget.ImageView) signUp.findViewById(R.id.imgProfile);
		assertEquals(40, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// A file whose name contains % is refused with the asserted toast.
		File badName = new File(dir, "100%.jpg");
		java.nio.file.Files.copy(photo.toPath(), badName.toPath());
		pickPhoto(signUp, R.id.btnGallery);
		answerGallery(signUp, badName);
		assertEquals("Image name error, either rename or another", toast());

		String[][] steps = { // name, e-mail, password, confirmation, then the message shown
				{ "", "", "", "", signUp.getString(R.string.name_cant_be_blank) },
				{ "Nina", "nina@", "", "", signUp.getString(R.string.email_not_valid) },
				{ "Nina", "nina@bellavel.test", "nina1234", "nina123", signUp.getString(R.string.confirm_password_not_same) },
				{ "Nina", "nina@bellavel.test", "nina", "nina", signUp.getString(R.string.password_must_be_of_6_characters) },
				{ "Nina", "nina@bellavel.test", "nina1234", "nina1234", signUp.getString(R.string.checkboc_unchecked) } };
		// Each row makes one more check fail, so the toasts show the order of the checks: name,
		// e-mail, password match, password length, then the terms checkbox.
		for (String[] step : steps) {
			type(R.id.edtUsername, step[0]);
			type(R.id.edtEmail, step[1]);
			type(R.id.edtPassword, step[2]);
			type(R.id.edtConfirmPassword, step[3]);
			host.click(R.id.btn_create);
			assertEquals(step[4], toast());
		}
		((CheckBox) signUp.findViewById(R.id.chkBox)).setChecked(true);
		// With every field valid, the server refuses an e-mail it already holds: its message is
		// toasted, nothing opens and the user stays a guest.
		type(R.id.edtEmail, "demo@bellavel.test");
		host.click(R.id.btn_create);
		host.run(3000);
		assertEquals("This e-mail address is already registered.", toast());
		assertTrue(host.follow(500) == null);
		assertEquals("guest", prefs().getUserType());
	}

	@Test
	public void signInChecksItsFieldsAndAnEndedSessionLeadsBackToItAndTheDashboard() {
		Activity signIn = host.start(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
		EditText email = (EditText) signIn.findViewById(R.id.edtEmail);
		EditText password = (EditText) signIn.findViewById(R.id.edtPassword);
		// Sign-in errors go on the fields, not into toasts. The padded e-mail passes, so
		// surrounding blanks do not fail the check.
		host.click(R.id.btnSignIn);
		assertEquals(signIn.getString(R.string.email_cant_be_blank), email.getError().toString());
		type(R.id.edtEmail, "demo");
		host.click(R.id.btnSignIn);
		assertEquals(signIn.getString(R.string.email_not_valid), email.getError().toString());
		type(R.id.edtEmail, " demo@bellavel.test ");
		host.click(R.id.btnSignIn);
		assertEquals(signIn.getString(R.string.please_fill_all_feilds), password.getError().toString());
		// A wrong password reaches the server; its message is toasted and no screen opens.
		type(R.id.edtPassword, "wrong");
		host.click(R.id.btnSignIn);
		host.run(3000);
		assertEquals("Wrong e-mail address or password.", toast());
		assertTrue(host.follow(500) == null);

		signIn("demo@bellavel.test", "demo1234");
		// Resetting the backend ends every session. After the header click the app meets the ended
		// session, clears its token and opens SignInActivity, and signing in again reaches the
		// dashboard.
		com.bellavel.backend.BackendServer.reset();
		host.click(R.id.txvUserName);
		Activity again = host.follow(5000);
		assertTrue("an ended session opens " + again, again instanceof SignInActivity);
		assertEquals("the ended session is forgotten", null, prefs().getSessionToken());
		type(R.id.edtEmail, "demo@bellavel.test");
		type(R.id.edtPassword, "demo1234");
		host.click(R.id.btnSignIn);
		assertTrue(host.follow(5000) instanceof DashboardActivity);
	}

	@Test
	public void forgotPasswordNamesABlankABadAndAnUnknownEmail() {
		host.start(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
		host.click(R.id.txvForgotPassword);
		Activity forgot = host.follow(3000);
		EditText email = (EditText) forgot.findViewById(R.id.edtEmail);
		// Blank and malformed addresses are flagged on the field without a request. An unknown
		// address goes to the server, whose message is toasted while the screen stays open.
		host.click(R.id.txvRecover);
		assertEquals(forgot.getString(R.string.email_cant_be_blank), email.getError().toString());
		type(R.id.edtEmail, "nobody@");
		host.click(R.id.txvRecover);
		assertEquals(forgot.getString(R.string.email_not_valid), email.getError().toString());
		type(R.id.edtEmail, "nobody@bellavel.test");
		host.click(R.id.txvRecover);
		host.run(3000);
		assertEquals("No account uses this e-mail address.", toast());
		assertTrue(!forgot.isFinishing());
	}

	@Test
	public void facebookWithoutEmailPrefillsTheSignUpFormWhichLinksTheAccount() throws Exception {
		// The Facebook user withholds the e-mail and gender permissions, so the Graph answer has neither.
		java.util.Properties account = com.facebook.FacebookSdk.getStandInAccount();
		// E-mail and gender are removed from the account properties the Facebook SDK answers with.
		// They are restored in finally, so later tests see the full account even when an assertion
		// fails.
		String withheld = (String) account.remove("email"), gender = (String) account.remove("gender");
		Activity main, signUp;
		try {
			main = mainFromGuestDashboard();
			host.click(R.id.signup_button_fb);
			signUp = host.follow(5000);
			assertTrue("without an e-mail: " + signUp, signUp instanceof SignUpEmailActivity);
		} finally {
			account.setProperty("email", withheld);
			account.setProperty("gender", gender);
		}
		// The form comes prefilled with the Facebook name and an empty e-mail, which the user then
		// types in.
		assertEquals("Alex Night", ((EditText) host.current.findViewById(R.id.edtUsername)).getText().toString());
		assertEquals("", ((EditText) host.current.findViewById(R.id.edtEmail)).getText().toString());
		type(R.id.edtEmail, "alex@bellavel.test");
		type(R.id.edtPassword, "alex1234");
		type(R.id.edtConfirmPassword, "alex1234");
		((CheckBox) host.current.findViewById(R.id.chkBox)).setChecked(true);
		host.click(R.id.btn_create);
		assertTrue(host.follow(15000) instanceof ViewPagerActivity);
		deliverResult(signUp, main);
		assertTrue(main.isFinishing());
		// A login with only the social media id shows that the sign-up linked the Facebook account
		// to the typed e-mail.
		String login = post("login", "option=login&socialMediaId=" + account.getProperty("id"));
		assertTrue(login, login.contains("\"socialLoginStatus\":\"1\"") && login.contains("alex@bellavel.test"));
	}
}
