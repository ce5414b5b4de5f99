/*
 * Robolectric tests that start MainActivity through Host with a launcher intent and check where
 * the start ends: the screen reached, the stored preferences, the expansion file and the clips
 * unzipped beside it. The callback given to Host adds the class of each object it is handed to
 * mScreens, and tests look there for activity classes. setUp clears statics that outlive one test.
 * Other tests drive UnZipTaskAsync directly on archives made by zip() and check its dialogs and
 * its completion callback. The last test covers Version.versionCompare.
 */
package com.alnolin.common.allstars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.alnolin.common.allstars.activities.MainActivity;
import com.alnolin.common.allstars.activities.MovieEditingActivityPhoneTimeline;
import com.alnolin.common.allstars.activities.MovieEditingActivityTablet;
import com.alnolin.common.allstars.activities.SampleDownloaderActivity;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.UnZipTaskAsync;
import com.alnolin.common.allstars.core.Version;
import com.alnolin.common.allstars.entities.LASThemes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app's start, online and offline, its kill dialogs and the unzipping. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The name follows Android's main.<version>.<package>.obb form for expansion files, and is
	 * looked for or made in Host.obbFolder().
	 */
	private static final String OBB = "main.31." + Host.PACKAGE + ".obb";

	private final List<Class<?>> mScreens = new ArrayList<>();
	/**
	 * Only Host adds to mScreens, through this callback.
	 */
	private final Host mHost = new Host(a -> mScreens.add(a.getClass()));
	private Application mApp;
	private SharedPreferences mPrefs;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
		// Statics left by earlier tests: a set DirectoryName makes onResume unzip at once, and
		// themes already read would hide a start that reads none.
		LEGOConfig.DirectoryName = null;
		ReflectionHelpers.setStaticField(LASThemes.class, "instance", null);
		Host.mediaFramework();
	}

	@Test
	public void connectedStartOnPhoneStoresConfigurationFetchesUnzipsReadsAndOpensTimeline() throws Exception {
		// The stored recipe URL checked below is on localhost:8765, so the configuration this
		// start saves is expected to come from this server.
		Host.startServer();
		mHost.launch(MainActivity.class, launcher());
		// The start runs across threads and the main looper, so the test runs until the phone
		// timeline appears; a null result means it never did.
		assertNotNull(mHost.runUntil(MovieEditingActivityPhoneTimeline.class, 120_000));
		assertEquals("http://localhost:8765/getvideorecipes", mPrefs.getString("getvideorecipes", null));
		// A false firststartup is what later starts read as not being the first start.
		assertFalse(mPrefs.getBoolean("firststartup", true));
		// The download screen is expected because no expansion file existed before this start.
		assertTrue(mScreens.contains(SampleDownloaderActivity.class));
		assertTrue(new File(Host.obbFolder(), OBB).isFile());
		assertClipsUnzipped();
		// Read after the unzip: a clip's duration (whole seconds) is only known from its file.
		assertEquals(3f, LASThemes.getInstance().getMovieById("clip_city_02").getDuration(), 0f);
	}

	@Test
	public void firstStartOfflineAsksForConnectionAndOkClosesApp() {
		offline();
		Activity main = mHost.launch(MainActivity.class, launcher());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(mApp.getString(R.string.need_wifi_connection_first_time),
				shadowOf(dialog).getMessage().toString());
		// The click is only delivered once the main looper is idled on the next line.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
		// OK must close MainActivity without opening any other screen.
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	/** A later offline start, on a tablet, with the expansion file already there. */
	@Test
	@Config(qualifiers = "large-land")
	public void laterOfflineStartOnTabletUnzipsPresentExpansionFileAndOpensTabletEditor() throws Exception {
		offline();
		mPrefs.edit().putBoolean("firststartup", false).putString("legoidconfiguration", "{}").commit();
		// Cleared first, so the true value checked below can only come from this start.
		LEGOConfig.IDenabled = false;
		Map<String, byte[]> clips = new LinkedHashMap<>();
		// listFiles gives null when stubs/clips is missing under the working folder, which fails
		// the test with a NullPointerException.
		for (File clip : new File("stubs/clips").listFiles()) {
			clips.put(clip.getName(), Files.readAllBytes(clip.toPath()));
		}
		new File(Host.obbFolder()).mkdirs();
		// With the expansion file already in place, the start has nothing to download.
		zip(new File(Host.obbFolder(), OBB), clips);
		mHost.launch(MainActivity.class, launcher());
		assertNotNull(mHost.runUntil(MovieEditingActivityTablet.class, 120_000));
		assertFalse(mScreens.contains(SampleDownloaderActivity.class));
		assertClipsUnzipped();
		// LEGO ID was configured from the stored setting.
		assertTrue(LEGOConfig.IDenabled);
		// Only onCreate's checks unzip: no second unzip opens the editor again.
		Host.waitFor("any unzip", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		ShadowLooper.idleMainLooper();
		assertNull("the editor opened twice", shadowOf(mApp).getNextStartedActivity());
	}

	/**
	 * The minimum version wins over the kill switch; each stops the start at its dialog, also when
	 * an earlier start in the process has set the content folder.
	 */
	@Test
	public void minimumVersionAndKillSwitchStopTheStartWithTheirDialog() {
		offline();
		// A set DirectoryName would make onResume unzip at once, so assertStartStopsWith checks
		// that no dialog opened after the stopping one.
		LEGOConfig.DirectoryName = Host.obbFolder();
		new File(LEGOConfig.DirectoryName).mkdirs();
		// Both stops are stored together, so the first start must show only the minimum version
		// text; removing minimumversion then leaves the kill switch to show its own.
		mPrefs.edit().putBoolean("firststartup", false).putString("minimumversion", "99.0")
				.putString("minimumversiontext", "Please upgrade").putBoolean("killswitch", true)
				.putString("killswitchtext", "Gone for good").commit();
		assertStartStopsWith("Please upgrade");
		mPrefs.edit().remove("minimumversion").commit();
		assertStartStopsWith("Gone for good");
	}

	@Test
	public void unzipWritesEveryEntryReportsProgressThenCompletes() throws Exception {
		Map<String, byte[]> entries = new LinkedHashMap<>();
		entries.put("a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
		// A name ending in "/" makes a folder entry, and the LinkedHashMap keeps it ahead of the
		// file inside it.
		entries.put("sub/", new byte[0]);
		entries.put("sub/b.txt", "beta".getBytes(StandardCharsets.UTF_8));
		File zip = zip(new File(mApp.getCacheDir(), "in.zip"), entries);
		File out = new File(mApp.getFilesDir(), "out");
		// An array so the lambda can count; a successful unzip must call it exactly once.
		int[] completed = {0};
		// The arguments are the archive path and then the target folder.
		new UnZipTaskAsync(activity(), () -> completed[0]++).execute(zip.getPath(), out.getPath());
		// The cast expects the newest dialog to be the task's progress dialog, shown when execute
		// is called.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog closing marks the end of the task.
		Host.waitFor("the unzip", () -> !progress.isShowing());
		assertEquals(1, completed[0]);
		// The entry pass ends at 100, then resets to 0 for the writing pass, which ends at 100.
		assertEquals(100, progress.getProgress());
		assertArrayEquals(entries.get("a.txt"), Files.readAllBytes(new File(out, "a.txt").toPath()));
		assertArrayEquals(entries.get("sub/b.txt"), Files.readAllBytes(new File(out, "sub/b.txt").toPath()));
	}

	@Test
	public void unzipShowsErrorForBrokenArchiveAndForEntryOutsideFolder() throws Exception {
		File out = new File(mApp.getFilesDir(), "out");
		File broken = new File(mApp.getCacheDir(), "broken.zip");
		Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
		assertUnzipFails(broken, out);

		Map<String, byte[]> entries = new LinkedHashMap<>();
		entries.put("ok.txt", "ok".getBytes(StandardCharsets.UTF_8));
		// Resolved against out (files/out), "../evil" would land at files/evil, which the last
		// line checks was never written.
		entries.put("../evil", "evil".getBytes(StandardCharsets.UTF_8));
		assertUnzipFails(zip(new File(mApp.getCacheDir(), "evil.zip"), entries), out);
		assertFalse(new File(mApp.getFilesDir(), "evil").exists());
	}

	@Test
	public void versionCompareOrdersByNumericParts() {
		// Parts are compared as numbers from the left: 2 < 3 in the second part decides it.
		assertTrue(Version.versionCompare("1.2.9", "1.3") < 0);
		// The test expects a missing part to count as 0, so "1.3" equals "1.3.0".
		assertEquals(0, Version.versionCompare("1.3", "1.3.0"));
		assertTrue(Version.versionCompare("2.0", "1.9.9") > 0);
		// 10 > 9 as numbers, although "1.10" sorts before "1.9" as text.
		assertTrue(Version.versionCompare("1.10", "1.9") > 0);
		// Each part is parsed as an integer, so "x" throws.
		assertThrows(NumberFormatException.class, () -> Version.versionCompare("1.x", "1.0"));
	}

	private void assertStartStopsWith(String message) {
		mHost.launch(MainActivity.class, launcher());
		// Lets the start's posted work run before its dialog is checked.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Any dialog shown after the alert, such as an unzip's progress dialog, would be the
		// latest instead.
		assertSame("an unzip began behind the dialog", dialog, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	private void assertUnzipFails(File zip, File out) throws InterruptedException {
		int[] completed = {0};
		new UnZipTaskAsync(activity(), () -> completed[0]++).execute(zip.getPath(), out.getPath());
		Dialog progress = ShadowDialog.getLatestDialog();
		Host.waitFor("the unzip", () -> !progress.isShowing());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The error must be a separate alert, not the progress dialog left showing.
		assertNotSame(progress, error);
		assertTrue(error.isShowing());
		assertEquals(mApp.getString(R.string.Error), shadowOf(error).getTitle().toString());
		// A failed unzip must not call the completion callback.
		assertEquals(0, completed[0]);
	}

	private void assertClipsUnzipped() throws IOException {
		// Each clip must be written flat into the expansion folder under its own name, byte for
		// byte.
		for (File clip : new File("stubs/clips").listFiles()) {
			assertArrayEquals(clip.getName(), Files.readAllBytes(clip.toPath()),
					Files.readAllBytes(new File(Host.obbFolder(), clip.getName()).toPath()));
		}
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private Intent launcher() {
		// The same intent as a start from the home screen.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(mApp, MainActivity.class);
	}

	private static Activity activity() {
		// A plain activity, created and resumed, only to host the task's dialogs.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Writes the entries, in order, into a zip; a name ending in "/" is a folder. */
	private static File zip(File file, Map<String, byte[]> entries) throws IOException {
		// Closing the stream in try-with-resources writes the zip's central directory, so the file
		// is readable only after this block.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				zip.write(entry.getValue());
				zip.closeEntry();
			}
		}
		return file;
	}
}
