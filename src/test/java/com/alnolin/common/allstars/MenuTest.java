/*
 * Robolectric tests drive the editor screen's side menu by touch: signing in and out, the error
 * dialogs for failed ID requests, the code screen and the parents screen behind the arithmetic
 * gate, the terms and game rows, the parents screen's own rows and the guide's page arrows. Each
 * test launches activities through mHost and waits on it for the next screen. The helpers tapRow,
 * which opens the menu before touching a row, answerGate and nextStarted are shared by the tests.
 * setUp clears a static login session and forces ID support on, and tearDown restores the flag, so
 * no test sees another's sign-in state.
 */
package com.alnolin.common.allstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.legoid.Login;
import com.alnolin.android.sdk.legoid.LoginActivity;
import com.alnolin.common.allstars.activities.GuideScreenActivity;
import com.alnolin.common.allstars.activities.MovieEditingActivityPhoneTimeline;
import com.alnolin.common.allstars.activities.ParentActivity;
import com.alnolin.common.allstars.activities.RedeemCodeActivity;
import com.alnolin.common.allstars.activities.TermsAndConditionActivity;
import com.alnolin.common.allstars.activities.TopTrumpGameActivity;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.utils.NavigationHelper;
import com.alnolin.common.allstars.core.utils.SideMenuHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The side menu, the parent screen and the guide. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own Host.
	 */
	private final Host mHost = new Host(a -> {});
	/**
	 * The static ID flag as it was before the test, kept so tearDown can put it back; otherwise
	 * forcing it on would carry into later test classes in the same JVM.
	 */
	private boolean mIdEnabled;

	@Before
	public void setUp() throws Exception {
		Host.content();
		// The LEGO ID stand-in's session outlives tests; start signed out
		ReflectionHelpers.setStaticField(Login.class, "sSession", null);
		// Read before the next line overwrites it; in the other order tearDown would restore true.
		mIdEnabled = LEGOConfig.IDenabled;
		LEGOConfig.IDenabled = true;
	}

	@After
	public void tearDown() {
		LEGOConfig.IDenabled = mIdEnabled;
	}

	@Test
	public void loginAndLogoutChangeTheLabel() throws Exception {
		// A fresh editor starts signed out, because setUp cleared the session.
		Activity editor = editor();
		TextView login = editor.findViewById(R.id.side_panel_login_textview);
		assertEquals(editor.getString(R.string.Log_in), login.getText().toString());

		tapRow(editor, R.id.side_panel_login_textview);
		// The result is null when no sign-in screen appears within the limit, which the assertion
		// reports.
		Activity signIn = mHost.runUntil(LoginActivity.class, 5000);
		assertNotNull("The LEGO ID sign-in did not open", signIn);
		// find searches depth first and returns the first shown match, so this fills the first
		// visible text field and then clicks the view whose text is exactly "OK".
		find(signIn.getWindow().getDecorView(), EditText.class, null).setText("builder");
		find(signIn.getWindow().getDecorView(), TextView.class, "OK").performClick();
		// Checked with no looper idling, so the label has changed by the time the click returns.
		assertEquals(editor.getString(R.string.Log_out), login.getText().toString());
		assertTrue(LEGOConfig.LoggedInUser);
		// Confirms that closing the sign-in screen starts no other screen.
		back();

		tapRow(editor, R.id.side_panel_login_textview);
		// Lets posted work run before the label is read.
		ShadowLooper.idleMainLooper();
		assertEquals(editor.getString(R.string.Log_in), login.getText().toString());
		assertFalse(LEGOConfig.LoggedInUser);

		// Logged in on another screen: this screen's menu logs out as well
		LEGOConfig.LoggedInUser = true;
		// Launched after the flag is set, so this second editor starts with a user already signed
		// in.
		Activity other = editor();
		tapRow(other, R.id.side_panel_login_textview);
		ShadowLooper.idleMainLooper();
		assertEquals(other.getString(R.string.Log_in),
				((TextView) other.findViewById(R.id.side_panel_login_textview)).getText().toString());
		assertFalse(LEGOConfig.LoggedInUser);
	}

	@Test
	public void loginAndLogoutFailuresShowTheError() {
		Activity editor = editor();
		// Read through reflection by field name, so renaming mNavigationHelper fails here at run
		// time, not at compile time.
		NavigationHelper navigation = ReflectionHelpers.getField(editor, "mNavigationHelper");
		SideMenuHelper menu = navigation.getSideMenuHelper();
		// What the LEGO ID SDK calls when a request fails
		Runnable[] failures = {
				() -> menu.onLEGOIdLoginLoadUrlErrorReceived(404, "http://localhost/login"),
				() -> menu.onLEGOIdLoginConnectionError(ConnectionErrors.CONNECTION_FAILED, "no route"),
				() -> menu.onLEGOIdLogOutRequestFailed(ConnectionErrors.SERVER_ERROR, "HTTP 500")};
		for (Runnable failure : failures) {
			// Clearing the recorded dialogs first means the dialog checked below can only be the
			// one this failure showed; without it, the previous iteration's dialog would pass the
			// checks.
			ShadowAlertDialog.reset();
			failure.run();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull("no error shown", dialog);
			assertTrue(dialog.isShowing());
			assertEquals(editor.getString(R.string.An_error_has_occurred_please_try_again_later),
					shadowOf(dialog).getMessage().toString());
		}
	}

	@Test
	public void codeRowOpensTheLinkOnlyAfterTheRightGateAnswer() throws Exception {
		Activity editor = editor();
		tapRow(editor, R.id.side_panel_enterCode_textview);
		Activity redeem = mHost.runUntil(RedeemCodeActivity.class, 5000);
		assertNotNull("The redeem screen did not open", redeem);
		// Written after the redeem screen is open and before the button is pressed; commit writes
		// at once, so the click reads the new value.
		String link = "http://www.toyshop.example/redeem";
		PreferenceManager.getDefaultSharedPreferences(redeem).edit()
				.putString("websitecodepagelink", link).commit();

		redeem.findViewById(R.id.actionBtn).performClick();
		// A wrong answer is the sum plus one, for example 12 for "4 + 7".
		answerGate(false);
		// nextStarted removes the intent it returns, so a null here means the wrong answer started
		// nothing at all.
		assertNull("A wrong answer opened something", nextStarted());

		redeem.findViewById(R.id.actionBtn).performClick();
		answerGate(true);
		Intent view = nextStarted();
		assertNotNull("A right answer opened nothing", view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, String.valueOf(view.getData()));
	}

	@Test
	public void parentsTermsAndTopTrumpsOpen() throws Exception {
		Activity editor = editor();
		tapRow(editor, R.id.side_panel_termConditions_textview);
		assertNotNull("Terms did not open", mHost.runUntil(TermsAndConditionActivity.class, 5000));
		// The opened screen is closed by hand, and back then confirms that nothing new starts in
		// its place.
		mHost.top().finish();
		back();

		tapRow(editor, R.id.side_panel_topTrump_textview);
		assertNotNull("Top Trumps did not open", mHost.runUntil(TopTrumpGameActivity.class, 5000));
		mHost.top().finish();
		back();

		tapRow(editor, R.id.side_panel_parent_textview);
		// The parents row shows the gate first; the screen opens only after the right answer.
		answerGate(true);
		assertNotNull("Parents did not open after the gate", mHost.runUntil(ParentActivity.class, 5000));
	}

	@Test
	public void parentScreenShowsVersionDocumentsAndStoreLink() throws Exception {
		// Launched directly, with no menu or gate in front of it.
		Activity parent = mHost.launch(ParentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class));
		PackageInfo info = parent.getPackageManager().getPackageInfo(Host.PACKAGE, 0);
		// For example, versionName 2.1 and versionCode 7 must show as "2.1 Build no. 7".
		assertEquals(info.versionName + " Build no. " + info.versionCode,
				((TextView) parent.findViewById(R.id.build_version_textview)).getText().toString());

		// rows and documents are paired by index, so both arrays must keep the same order and
		// length.
		int[] rows = {R.id.privacy_policy_textview, R.id.cookie_policy_textview, R.id.terms_ofUse_textview};
		String[] documents = {"Privacy Policy", "Cookie Policy", "Terms of Use for LEGO Apps"};
		for (int i = 0; i < rows.length; i++) {
			parent.findViewById(rows[i]).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(documents[i], String.valueOf(shadowOf(dialog).getTitle()));
			// Each dialog is closed before the next row is clicked, so the latest dialog is always
			// the one that row opened.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}

		parent.findViewById(R.id.rate_my_app_textview).performClick();
		Intent store = nextStarted();
		assertNotNull("The rate row opened nothing", store);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + Host.PACKAGE, String.valueOf(store.getData()));
	}

	@Test
	public void guideArrowsStayWithinSixPagesAndFinishOpensTheEditor() throws Exception {
		Activity guide = mHost.launch(GuideScreenActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GuideScreenActivity.class));
		View left = guide.findViewById(R.id.leftNav);
		View right = guide.findViewById(R.id.rightNav);
		assertPage(guide, 1);
		left.performClick();
		assertPage(guide, 1);
		// Six right clicks from page 1 expect pages 2 to 6 and then 6 again, so the last click
		// checks that the arrow stops at the last page.
		for (int page = 2; page <= 7; page++) {
			right.performClick();
			assertPage(guide, Math.min(page, 6));
		}
		// Six left clicks expect pages 5, 4, 3, 2, 1 and then 1 again, so the last click checks
		// that the arrow stops at the first page.
		for (int page = 5; page >= 0; page--) {
			left.performClick();
			assertPage(guide, Math.max(page, 1));
		}
		// imageView2 is the view clicked to finish the guide and open the editor.
		guide.findViewById(R.id.imageView2).performClick();
		assertNotNull("Finish did not open the editor",
				mHost.runUntil(MovieEditingActivityPhoneTimeline.class, 5000));
	}

	/** The dot of the page and no other is on, and the page's guide picture shows. */
	private static void assertPage(Activity guide, int page) {
		// The dot ids are in page order, so dots[i - 1] belongs to page i.
		int[] dots = {R.id.step1, R.id.step2, R.id.step3, R.id.step4, R.id.step5, R.id.step6};
		for (int i = 1; i <= 6; i++) {
			// For page 3, dot 3 must be page_03_on and every other dot page_0N_off; %02d pads to
			// two digits.
			String want = String.format("page_%02d_%s", i, i == page ? "on" : "off");
			assertEquals("dot " + i + " on page " + page, want, drawableName(guide, dots[i - 1]));
		}
		assertEquals(String.format("guide_step%02d", page), drawableName(guide, R.id.guide));
	}

	/**
	 * Gets the resource name of the drawable an ImageView shows, which works only when that
	 * drawable was built from a resource id.
	 */
	private static String drawableName(Activity activity, int imageViewId) {
		ImageView view = activity.findViewById(imageViewId);
		int res = shadowOf(view.getDrawable()).getCreatedFromResId();
		return activity.getResources().getResourceEntryName(res);
	}

	/**
	 * Each call launches a separate editor instance.
	 */
	private Activity editor() {
		return mHost.launch(MovieEditingActivityPhoneTimeline.class,
				new Intent(RuntimeEnvironment.getApplication(), MovieEditingActivityPhoneTimeline.class));
	}

	/** Opens the side menu with its button, then touches a row (down and up) as a finger would. */
	private static void tapRow(Activity activity, int rowId) {
		View menu = activity.findViewById(R.id.menu_panel_layout);
		// The menu button is pressed first because the rows are tapped inside the side panel, and
		// the next line fails the test if the panel is not visible.
		activity.findViewById(R.id.movie_editing_menu_linearLyt).performClick();
		assertEquals("The side menu did not open", View.VISIBLE, menu.getVisibility());
		View row = activity.findViewById(rowId);
		long now = SystemClock.uptimeMillis();
		// The row gets a down and an up touch 50 ms apart at (1, 1) instead of performClick, so it
		// receives the same events a finger would send.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs work the row posted, such as starting a screen or showing a dialog, before the
		// caller checks anything.
		ShadowLooper.idleMainLooper();
	}

	/** Answers the parental gate's "What is a + b?" right or wrong, then OK. */
	private static void answerGate(boolean right) {
		// The gate may be shown by posted work, so the looper runs first, before the latest dialog
		// is read.
		ShadowLooper.idleMainLooper();
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("No parental gate", gate);
		// Takes the first "a + b" in the message; for "What is 4 + 7?" the right answer is 11 and
		// the wrong one 12.
		Matcher sum = Pattern.compile("(\\d+) \\+ (\\d+)").matcher(shadowOf(gate).getMessage());
		assertTrue("No sum in the gate", sum.find());
		int answer = Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2)) + (right ? 0 : 1);
		find(gate.getWindow().getDecorView(), EditText.class, null).setText(String.valueOf(answer));
		gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Lets the host close the finished screen and bring back the one below; nothing new may start. */
	private void back() throws Exception {
		// Activity.class matches any screen, so a null result within 300 ms means nothing new
		// started.
		assertNull(mHost.runUntil(Activity.class, 300));
	}

	private static Intent nextStarted() {
		// Each call removes the intent it returns, so a second call gives the next started intent
		// or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The first shown view of the type (with the text, when given) under root. */
	private static <T extends View> T find(View root, Class<T> type, String text) {
		// isShown also requires every ancestor to be visible; when text is given, type must be a
		// TextView kind, because root is cast to TextView to compare it.
		if (type.isInstance(root) && root.isShown()
				&& (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		// Children are searched in index order, so an earlier child's match wins over a later one.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
