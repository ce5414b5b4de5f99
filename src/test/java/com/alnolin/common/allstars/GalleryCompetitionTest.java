/*
 * Robolectric tests for the competition upload, the gallery screen and the recipe built from the
 * shared timeline, all run against the local HTTP server that Host starts on port 8765. Each test
 * first gets a fresh content state and the fetched configuration, which puts the server's URLs and
 * the competition flag into default preferences. A test then fills timeline slots through clip(),
 * drives the screens by clicks, and uses Host.waitFor to run the main looper until background
 * tasks show their result. The server()-based helpers read and post recipes directly, so
 * assertions can compare what the app saved. The server's recipe list persists across tests in the
 * JVM, so counts are always taken relative to a value read in the same test.
 */
package com.alnolin.common.allstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.android.sdk.legoid.LoginActivity;
import com.alnolin.common.allstars.activities.CompetitionActivity;
import com.alnolin.common.allstars.activities.GalleryActivity;
import com.alnolin.common.allstars.activities.PlayVideoActivity;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.utils.LASRecipeTools;
import com.alnolin.common.allstars.entities.LASGalleryMovie;
import com.alnolin.common.allstars.entities.LASGalleryMovies;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASSoundTimeStamp;
import com.alnolin.common.allstars.entities.LASSounds;
import com.alnolin.common.allstars.entities.LASThemes;
import com.alnolin.common.allstars.entities.LASVideoRecipe;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The gallery, the competition upload and the movie recipes. */
@RunWith(RobolectricTestRunner.class)
public class GalleryCompetitionTest {

	/**
	 * Default preferences hold the keys the app reads, such as getvideorecipes, savevideorecipe
	 * and iscompetitionenabled, which tests override to steer the screens.
	 */
	private SharedPreferences mPrefs;

	@Before
	public void setUp() throws Exception {
		// The server starts once per JVM and keeps its recipes, so later tests see uploads from
		// earlier ones.
		Host.startServer();
		// Resets the timeline, gallery list, login and upload flags and reloads content.json, so
		// singletons carry nothing over from the last test.
		Host.content();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The configuration task only needs some activity as its context; its result lands in
		// preferences, not in the activity.
		new GetApplicationConfigurationAsync(Robolectric.buildActivity(Activity.class).setup().get()).execute();
		// The task clears firststartup once it stores the configuration; reading URLs from
		// preferences before that would find them missing.
		Host.waitFor("configuration stored", () -> !mPrefs.getBoolean("firststartup", true));
	}

	@After
	public void drainBackgroundWork() throws Exception {
		// Merges and fetches run on AsyncTask's serial executor: let them end before the next test.
		Host.drainBackground();
	}

	@Test
	public void competitionLogsInUploadsAndRefusesTheSameMovieTwice() throws Exception {
		// Slot 1 then slot 2: the saved recipe lists video ids in slot order, as checked below.
		clip(1, "clip_space_02", "sound_05", 1200);
		clip(2, "clip_city_04", "sound_01", 300);
		// This flag is what the server later shows as isSoundtrack 1.
		LASSharedMovie.getInstance().setSoundTrack(true);
		ActivityController<CompetitionActivity> controller = Robolectric.buildActivity(CompetitionActivity.class).setup();
		CompetitionActivity competition = controller.get();
		Button action = competition.findViewById(R.id.competitionActionBtn);
		assertEquals(competition.getString(R.string.Log_in), action.getText().toString());
		// A null listener after the first seek completes means the preview does not install
		// another seek and stays still.
		assertNull("the preview's seek seeks again", Host.completePreviewSeek(competition.findViewById(R.id.videoView)));

		// Log in: the LEGO ID stand-in's screen, a name, OK, back to the competition
		action.performClick();
		// Popping the started intent also clears it, so later checks see only newer launches.
		Intent login = shadowOf(competition).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Pause, build the new screen, then stop: the order Android uses when one activity covers
		// another.
		controller.pause();
		ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class, login).setup();
		controller.stop();
		// The login form's second child is the name field and its third is a row whose first child
		// is the OK button.
		ViewGroup form = (ViewGroup) ((ViewGroup) loginController.get().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText("gallery");
		((ViewGroup) form.getChildAt(2)).getChildAt(0).performClick();
		// Finishing means the login was accepted and control returns to the caller.
		assertTrue(loginController.get().isFinishing());
		loginController.pause().stop().destroy();
		// Restarting and resuming makes the competition screen read the new login state, which
		// turns the button into the upload action.
		controller.restart().resume();
		assertEquals(competition.getString(R.string.upload_movie), action.getText().toString());

		// Upload: a real POST to the stand-in, then the congratulations and the new-movie button
		int before = serverRecipes().size();
		action.performClick();
		TextView state = competition.findViewById(R.id.compState);
		String congratulations = competition.getString(R.string.congratulations);
		// The upload runs in the background; waitFor keeps idling the main looper so its result
		// reaches the screen.
		Host.waitFor("congratulations", () -> congratulations.equals(state.getText().toString()));
		assertTrue("choice text shown", competition.findViewById(R.id.whatDoYouWantToDoText).isShown());
		assertEquals(View.GONE, action.getVisibility());
		ViewGroup buttons = competition.findViewById(R.id.buttons);
		assertEquals(competition.getString(R.string.create_new_movie),
				((Button) buttons.getChildAt(buttons.getChildCount() - 1)).getText().toString());
		JsonArray saved = serverRecipes();
		assertEquals(before + 1, saved.size());
		// The new recipe is appended, so it sits at index before; the server keeps the posted data
		// under RecipeData.
		JsonObject recipe = saved.get(before).getAsJsonObject().getAsJsonObject("RecipeData");
		assertEquals(1, recipe.get("isSoundtrack").getAsInt());
		assertEquals(List.of("clip_space_02", "clip_city_04"), videoIds(recipe));

		// The same movie again, from the screen opened anew: refused, nothing posted
		CompetitionActivity again = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
		// A new screen but the same timeline: the recipe builder returns null for a repeated
		// recipe, which the screen turns into a refusal.
		again.findViewById(R.id.competitionActionBtn).performClick();
		// Lets the dialog posted by the click show before it is looked up.
		ShadowLooper.idleMainLooper();
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no refusal shown", refusal);
		assertEquals(again.getString(R.string.cannot_upload_same_movie_twice), shadowOf(refusal).getMessage().toString());
		// An unchanged count proves the refusal sent nothing to the server.
		assertEquals(before + 1, serverRecipes().size());
	}

	@Test
	public void competitionOffShowsTheEndScreen() {
		// commit writes at once, so the activity built on the next line already reads the flag as
		// false.
		mPrefs.edit().putBoolean("iscompetitionenabled", false).commit();
		CompetitionActivity competition = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
		// With the competition off the screen inflates the end layout, which has no action button.
		assertNull(competition.findViewById(R.id.competitionActionBtn));
		ViewGroup end = (ViewGroup) ((ViewGroup) competition.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(competition.getString(R.string.competition_ended), ((TextView) end.getChildAt(0)).getText().toString());
		// Back on the end screen simply finishes the activity.
		competition.onBackPressed();
		assertTrue(competition.isFinishing());
	}

	@Test
	public void galleryListsTheUploadedMoviesAndPlaysOne() throws Exception {
		// Another user's recipe, with its sound time given as the string "0.5", so the gallery has
		// a movie with a soundtrack to list.
		post("{\"isSoundtrack\":1,\"clips\":[{\"sounds\":[{\"soundId\":\"sound_03\",\"timestamp\":\"0.5\"}],"
				+ "\"videoId\":\"clip_space_05\"}]}");
		int count = serverRecipes().size();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		GridView grid = gallery.findViewById(R.id.gallery_gridview);
		Host.waitFor("gallery listed", () -> grid.getAdapter() != null);
		ListAdapter adapter = grid.getAdapter();
		// With the competition on there is no upload cell, so cells map one to one to server
		// recipes.
		assertEquals(count, adapter.getCount());
		// The gallery list is indexed in server order, so the last entry is the recipe just
		// posted.
		LASGalleryMovie last = LASGalleryMovies.getInstance().getByIndex(count - 1);
		assertEquals("clip_space_05", last.getMovieList().get(0).getId());
		assertTrue(last.getHasSoundtrack());

		// Clicking a cell asks PlayVideoActivity to play the movie at that list index.
		adapter.getView(count - 1, null, grid).findViewById(R.id.gridview_row_frame).performClick();
		Intent play = shadowOf(gallery).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("sync_movie", play.getStringExtra("purpose"));
		assertEquals(count - 1, play.getIntExtra("index", -1));
	}

	@Test
	public void galleryFetchFailureShowsRetryWhichLoads() throws Exception {
		// Kept so the real URL can be restored for the retry.
		String recipesUrl = mPrefs.getString("getvideorecipes", "");
		String closed;
		// Binding port 0 gets a free port and closing it leaves nothing listening, so the fetch
		// fails at once with a refused connection.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = "http://localhost:" + socket.getLocalPort() + "/getvideorecipes";
		}
		mPrefs.edit().putString("getvideorecipes", closed).commit();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		View loading = gallery.findViewById(R.id.loadingScreen);
		View retry = gallery.findViewById(R.id.gallery_reset_layout);
		GridView grid = gallery.findViewById(R.id.gallery_gridview);
		// The loading screen hides when the fetch ends, here with a failure.
		Host.waitFor("fetch failed", () -> loading.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, retry.getVisibility());
		// With the competition on, the retry layout does not offer the upload frame.
		assertEquals(View.GONE, gallery.findViewById(R.id.reset_frame).getVisibility());

		mPrefs.edit().putString("getvideorecipes", recipesUrl).commit();
		// The click hides the retry layout at once and fetches again from the restored URL.
		gallery.findViewById(R.id.reset_gallery_layout).performClick();
		assertEquals(View.GONE, retry.getVisibility());
		Host.waitFor("gallery listed on retry", () -> grid.getAdapter() != null);

		// With the competition off, the retry layout also offers the upload frame
		mPrefs.edit().putString("getvideorecipes", closed).putBoolean("iscompetitionenabled", false).commit();
		// A new screen reads the closed URL and the competition flag when it is created.
		GalleryActivity off = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		Host.waitFor("fetch failed", () -> off.findViewById(R.id.loadingScreen).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, off.findViewById(R.id.reset_frame).getVisibility());

		// Offline no fetch starts: the loading ends at once with the retry layout
		ConnectivityManager cm = (ConnectivityManager) gallery.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the gallery skip the fetch entirely.
		shadowOf(cm).setActiveNetworkInfo(null);
		GalleryActivity offline = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		// Checked without waiting: no background task is needed for the retry layout to appear.
		assertEquals(View.GONE, offline.findViewById(R.id.loadingScreen).getVisibility());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.gallery_reset_layout).getVisibility());
	}

	/**
	 * A server or proxy answering an upload with a page that is not JSON: the upload fails with its
	 * message, and the same movie can be sent again.
	 */
	@Test
	public void uploadAnsweredWithAPageShowsTheErrorAndCanBeSentAgain() throws Exception {
		// Kept to restore uploads to the real server after each failure.
		String saveUrl = mPrefs.getString("savevideorecipe", "");
		// A second server on a free port answers every request with status 200 and an HTML page,
		// so the upload gets a body that does not parse as JSON.
		HttpServer page = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		page.createContext("/", exchange -> {
			byte[] body = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		page.start();
		try {
			// Ensures the gallery has at least one listed movie for the later part.
			post("{\"isSoundtrack\":0,\"clips\":[{\"sounds\":[],\"videoId\":\"clip_city_02\"}]}");
			mPrefs.edit().putString("savevideorecipe", "http://localhost:" + page.getAddress().getPort() + "/")
					.commit();
			// Marks the user logged in directly, so the button uploads without the login screen.
			LEGOConfig.LoggedInUser = true;
			// A single clip with no sound is enough to make a recipe.
			clip(1, "clip_city_03", null, 0);
			CompetitionActivity competition = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
			competition.findViewById(R.id.competitionActionBtn).performClick();
			// The error dialog appears only after the background upload has read the HTML answer.
			Host.waitFor("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(competition.getString(R.string.An_error_has_occurred_please_try_again_later),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Sending again from the same screen succeeds, so the failed attempt did not mark the
			// movie as already sent, unlike the refusal in the first test.
			mPrefs.edit().putString("savevideorecipe", saveUrl).commit();
			competition.findViewById(R.id.competitionActionBtn).performClick();
			TextView state = competition.findViewById(R.id.compState);
			Host.waitFor("sent again", () -> competition.getString(R.string.congratulations).equals(state.getText().toString()));
			// Points uploads at the HTML page again for the gallery's upload cell.
			mPrefs.edit().putString("savevideorecipe", "http://localhost:" + page.getAddress().getPort() + "/")
					.commit();

			// The gallery's upload cell, with the competition off, for another movie
			ShadowAlertDialog.reset();
			// With the competition off the gallery shows an upload cell at index 0.
			mPrefs.edit().putBoolean("iscompetitionenabled", false).commit();
			// A clip in slot 2 changes the movie, so it is not refused as a repeat of the one just
			// uploaded.
			clip(2, "clip_space_01", null, 0);
			GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
			GridView grid = gallery.findViewById(R.id.gallery_gridview);
			Host.waitFor("gallery listed", () -> grid.getAdapter() != null);
			View cell = grid.getAdapter().getView(0, null, grid);
			cell.findViewById(R.id.gridview_row_frame).performClick();
			// A ProgressDialog is also an AlertDialog, so the wait skips it to reach the retry
			// prompt shown after the failure.
			Host.waitFor("the retry prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(gallery.getString(R.string.Oops_an_error_has_occurred), shadowOf(retry).getMessage().toString());
			mPrefs.edit().putString("savevideorecipe", saveUrl).commit();
			// The positive button resends the same movie, now to the restored real URL.
			retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			View tick = cell.findViewById(R.id.gridview_row_tick_imageview);
			// The tick shows once the resend has been saved.
			Host.waitFor("sent again", () -> tick.getVisibility() == View.VISIBLE);
		} finally {
			// Stopped in finally so the HTML server's port is released even when an assertion
			// fails.
			page.stop(0);
		}
	}

	@Test
	public void galleryWithCompetitionOffUploadsFromCellZero() throws Exception {
		// Gives the gallery a saved movie, so cell 1 has something to play.
		post("{\"isSoundtrack\":0,\"clips\":[{\"sounds\":[],\"videoId\":\"clip_city_01\"}]}");
		mPrefs.edit().putBoolean("iscompetitionenabled", false).commit();
		clip(1, "clip_city_05", "sound_09", 2200);
		clip(2, "clip_space_03", null, 0);
		LEGOConfig.LoggedInUser = true;
		int before = serverRecipes().size();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		GridView grid = gallery.findViewById(R.id.gallery_gridview);
		Host.waitFor("gallery listed", () -> grid.getAdapter() != null);
		ListAdapter adapter = grid.getAdapter();
		// One cell more than the recipes: the upload cell sits at index 0 and shifts the movies by
		// one.
		assertEquals(before + 1, adapter.getCount());

		// Cell 1 plays the first movie
		adapter.getView(1, null, grid).findViewById(R.id.gridview_row_frame).performClick();
		// Cell 1 therefore plays list index 0.
		assertEquals(0, shadowOf(gallery).getNextStartedActivity().getIntExtra("index", -1));

		View cell = adapter.getView(0, null, grid);
		RelativeLayout frame = cell.findViewById(R.id.gridview_row_frame);
		View tick = cell.findViewById(R.id.gridview_row_tick_imageview);
		frame.performClick();
		Host.waitFor("uploaded", () -> tick.getVisibility() == View.VISIBLE);
		// After the upload the frame's first child is made invisible while the tick shows.
		assertEquals(View.INVISIBLE, frame.getChildAt(0).getVisibility());
		JsonArray saved = serverRecipes();
		// Compared with before, counted after this test's own post, so the one extra recipe is the
		// gallery upload.
		assertEquals(before + 1, saved.size());
		JsonObject recipe = saved.get(before).getAsJsonObject().getAsJsonObject("RecipeData");
		// The uploaded recipe lists the two timeline clips in slot order.
		assertEquals(List.of("clip_city_05", "clip_space_03"), videoIds(recipe));
	}

	@Test
	public void timelineRecipeRebuildsAsGalleryMovieAndRepeatsGiveNull() {
		clip(1, "clip_city_02", "sound_03", 1500); // 3 s
		clip(2, "clip_space_04", "sound_07", 500);
		// The second pass differs only in the soundtrack flag, so it is a new recipe and is not
		// refused as a repeat.
		for (boolean soundtrack : new boolean[] {false, true}) {
			LASSharedMovie.getInstance().setSoundTrack(soundtrack);
			List<NameValuePair> pairs = LASRecipeTools.getRecipeFromSharedMovie(RuntimeEnvironment.getApplication());
			assertNotNull(pairs);
			// Building again from an unchanged timeline returns null; that is how a repeated
			// upload is detected.
			assertNull("the same recipe twice", LASRecipeTools.getRecipeFromSharedMovie(RuntimeEnvironment.getApplication()));
			// The third pair carries the recipe JSON that is posted to the server.
			JsonObject recipe = JsonParser.parseString(pairs.get(2).getValue()).getAsJsonObject();
			// Rebuilds the posted recipe into a gallery movie, as the gallery does with recipes it
			// fetches.
			LASGalleryMovie movie = new LASVideoRecipe(recipe, 0, "", "gallery", "", "1").getAsMovieInstance();
			assertEquals(soundtrack, movie.getHasSoundtrack());
			assertEquals(2, movie.getMovieList().size());
			LASMovie first = movie.getMovieList().get(0), second = movie.getMovieList().get(1);
			assertEquals("clip_city_02", first.getId());
			// The path is rebuilt from the obb folder and the clip id plus .mp4, not taken from
			// the recipe.
			assertEquals(Host.obbFolder() + "/clip_city_02.mp4", first.getPath());
			assertEquals("clip_space_04", second.getId());
			assertStamp(first.getSoundTimeStamps(), "sound_03", 1500, 1500);
			// The total time counts from the movie start: the 3000 ms first clip plus 500 ms gives
			// 3500.
			assertStamp(second.getSoundTimeStamps(), "sound_07", 500, 3500);
		}
	}

	/**
	 * Expects exactly one stamp; the 0.5 ms tolerance absorbs float rounding of the times.
	 */
	private static void assertStamp(List<LASSoundTimeStamp> stamps, String sound, float ms, float totalMs) {
		assertEquals(1, stamps.size());
		assertEquals(sound, stamps.get(0).getSound().getId());
		assertEquals(ms, stamps.get(0).getTimeStamp(), 0.5f);
		assertEquals(totalMs, stamps.get(0).getTotalTimeStamp(), 0.5f);
	}

	/** Puts a content clip on the timeline as the editor does, with one sound at ms if given. */
	private static void clip(int slot, String id, String sound, float ms) {
		LASMovie clip = LASThemes.getInstance().getMovieById(id).copyClean();
		// Points the clip at the obb folder that Host.content filled with the clip files.
		clip.setPath(LEGOConfig.DirectoryName + "/" + clip.getFileName());
		if (sound != null) {
			// Local and total time are both given as ms here; the recipe rebuild recomputes the
			// total from the clip's place on the timeline.
			clip.addSoundTimeStamps(new LASSoundTimeStamp(LASSounds.getInstance().getSoundById(sound), ms, ms));
		}
		LASSharedMovie.getInstance().addMovie(slot, clip);
	}

	private static List<String> videoIds(JsonObject recipe) {
		List<String> ids = new ArrayList<>();
		// Keeps the clips array order, which follows the timeline slots.
		for (JsonElement clip : recipe.getAsJsonArray("clips")) {
			ids.add(clip.getAsJsonObject().get("videoId").getAsString());
		}
		return ids;
	}

	private static JsonArray serverRecipes() throws Exception {
		// A GET of getvideorecipes answers with the JSON array of every saved recipe.
		return server("getvideorecipes", null).getAsJsonArray();
	}

	/** Somebody else's upload, posted straight to the stand-in. */
	private static void post(String recipeData) throws Exception {
		// The server answers a save with an object whose IsSaved is true on success.
		assertTrue(server("savevideorecipe", recipeData).getAsJsonObject().get("IsSaved").getAsBoolean());
	}

	/** The stand-in's answer to a GET, or to a POST of recipeData when given. */
	private static JsonElement server(String path, String recipeData) throws Exception {
		// The fixed port is the one Host.startServer binds.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8765/" + path).openConnection();
		if (recipeData != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				// Sends the recipe as one URL-encoded RecipeData form field, the shape the server
				// expects for a save.
				out.write(("RecipeData=" + URLEncoder.encode(recipeData, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			// getInputStream throws on an error status, so a server failure fails the test instead
			// of yielding JSON.
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
