/*
 * Exercises the movie editor screens under Robolectric, on the content that Host.content()
 * prepares. The tests cover the clip strip filtered by theme and character, drags into and between
 * the numbered timeline zones on a tablet, filling a slot through the phone chooser, and saving
 * the timeline on stop and reading it back on create. They also cover the delete dialog, the
 * double-tap guard on navigation and LASSharedMovie's move rule. Helpers find zones by their
 * slot-number tag and strip entries by their LASMovie tags, and each check covers both the zone's
 * children and the shared movie singleton. The saved timeline file is removed before each test,
 * and queued background merges are drained after it.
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
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.common.allstars.activities.MovieEditingActivityPhoneChooser;
import com.alnolin.common.allstars.activities.MovieEditingActivityPhoneTimeline;
import com.alnolin.common.allstars.activities.MovieEditingActivityTablet;
import com.alnolin.common.allstars.activities.PlayVideoActivity;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.utils.SharedMovieJsonHandler;
import com.alnolin.common.allstars.entities.LASCharacter;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASMovies;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASSoundTimeStamp;
import com.alnolin.common.allstars.entities.LASSounds;
import com.alnolin.common.allstars.entities.LASThemes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The movie editor: tablet drag and drop, phone chooser, saved timeline, delete movie. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private File mSaved;

	@Before
	public void setUp() throws Exception {
		Host.content();
		// StorezipFileLocation ends with a separator, so the name is appended directly; this is
		// the same file Utility.resetApp deletes.
		mSaved = new File(LEGOConfig.StorezipFileLocation + LEGOConfig.LASSHAREDMOVIE_JSON_FILENAME);
		// Removed so that no test starts with a timeline that an editor created later would load.
		mSaved.delete();
	}

	@After
	public void waitForMerges() throws Exception {
		// Each timeline edit queues a merge on AsyncTask's serial executor: let them finish here.
		Host.drainBackground();
	}

	@Test
	@Config(qualifiers = "large-land")
	public void tabletDragAndDrop() {
		Activity a = Robolectric.buildActivity(MovieEditingActivityTablet.class).setup().get();
		// tap matches tags by identity, so this must be the same theme object the strip was built
		// from.
		tap(a, R.id.top_category_scroll, LASThemes.getInstance().getTheme("space"));
		assertEquals(names("clip_space_01", "clip_space_02", "clip_space_03", "clip_space_04", "clip_space_05"), strip(a));
		tap(a, R.id.top_characters_scroll, character("space", "robot"));
		// Picking the robot character narrows the five space clips down to 03, 04 and 05.
		assertEquals(names("clip_space_03", "clip_space_04", "clip_space_05"), strip(a));

		// The label depends on where the drag starts: "Drag" for a clip taken from the strip,
		// "Reorder" below for the clip view at child 1 of a filled zone.
		drag(a, clipView(a, "clip_space_04.mp4"), "Drag", 2);
		drag(a, clipView(a, "clip_space_05.mp4"), "Drag", 7);
		assertShows(a, 2, "clip_space_04.mp4");
		assertShows(a, 7, "clip_space_05.mp4");

		// Dropping slot 2's clip onto the filled slot 7 swaps the two clips, the same rule the
		// moveMovie test checks on the model.
		drag(a, zone(a, 2).getChildAt(1), "Reorder", 7);
		assertShows(a, 2, "clip_space_05.mp4");
		assertShows(a, 7, "clip_space_04.mp4");

		// Dragged off the timeline: no zone takes it.
		drag(a, zone(a, 7).getChildAt(1), "Reorder", null);
		// The emptied zone goes back to a single child, and the shared movie loses slot 7 while
		// slot 2 is kept.
		assertEquals(1, zone(a, 7).getChildCount());
		assertNull(LASSharedMovie.getInstance().getMovieAtIndex(7));
		assertShows(a, 2, "clip_space_05.mp4");
		assertEquals(1, LASSharedMovie.getInstance().getMovieCount());

		// Another theme shows all of its clips, whichever character was picked before
		tap(a, R.id.top_category_scroll, LASThemes.getInstance().getTheme("city"));
		// clip_city_05 appears once, at the place where the first character owning it lists it.
		assertEquals(names("clip_city_01", "clip_city_02", "clip_city_05", "clip_city_03", "clip_city_04"), strip(a));
	}

	@Test
	public void phoneChooserFillsTheTappedSlot() throws Exception {
		// The callback does nothing; Host is used here only to launch screens and wait for the
		// next one.
		Host host = new Host(a -> { });
		Activity timeline = host.launch(MovieEditingActivityPhoneTimeline.class,
				new Intent(RuntimeEnvironment.getApplication(), MovieEditingActivityPhoneTimeline.class));
		// Tapping an empty zone opens the chooser with the slot number in the "TAG" extra; -1
		// would mean the extra is missing.
		zone(timeline, 5).performClick();
		Activity chooser = host.runUntil(MovieEditingActivityPhoneChooser.class, 5000);
		assertNotNull("no chooser", chooser);
		assertEquals(5, chooser.getIntent().getIntExtra("TAG", -1));

		// Any strip entry would do; its file name is read before the tap, to check what slot 5
		// shows once the chooser returns.
		View clip = strip(chooser, R.id.middle_videos_scroll).get(1);
		String file = ((LASMovie) clip.getTag()).getFileName();
		clip.performClick();
		Activity back = host.runUntil(MovieEditingActivityPhoneTimeline.class, 5000);
		assertNotNull("not back on the timeline", back);
		assertShows(back, 5, file);
		assertEquals(1, LASSharedMovie.getInstance().getMovieCount());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void timelineSavedOnStopAndRestoredOnCreate() {
		LASSharedMovie movie = LASSharedMovie.getInstance();
		movie.addMovie(3, clip("clip_city_01"));
		movie.addMovie(8, clip("clip_space_02"));
		// The stamp on slot 8 plays sound_03 with 500 as its time stamp and 2500 as its total, the
		// values checked after the round trip.
		movie.addSoundTimeStampToMovieAtIndex(new LASSoundTimeStamp(LASSounds.getInstance().getSoundById("sound_03"), 500, 2500), 8);
		ActivityController<MovieEditingActivityTablet> first = Robolectric.buildActivity(MovieEditingActivityTablet.class).setup();
		// Creating and resuming the editor writes nothing; only stopping it does.
		assertFalse(mSaved.exists());
		first.pause().stop();
		assertTrue("not saved on stop", mSaved.exists());
		first.destroy();

		// With the singleton emptied, the second editor can only get its clips from the saved
		// file.
		movie.clearSharedMovie();
		Activity again = Robolectric.buildActivity(MovieEditingActivityTablet.class).setup().get();
		assertShows(again, 3, "clip_city_01.mp4");
		assertShows(again, 8, "clip_space_02.mp4");
		assertEquals(2, movie.getMovieCount());
		// Slot 3 saved no stamps and must come back with none, so the stamp on slot 8 stays on
		// slot 8 alone.
		assertTrue(movie.getMovieAtIndex(3).getSoundTimeStamps().isEmpty());
		List<LASSoundTimeStamp> stamps = movie.getMovieAtIndex(8).getSoundTimeStamps();
		assertEquals(1, stamps.size());
		assertEquals("sound_03", stamps.get(0).getSound().getId());
		assertEquals(500f, stamps.get(0).getTimeStamp(), 0f);
		assertEquals(2500f, stamps.get(0).getTotalTimeStamp(), 0f);
	}

	@Test
	public void deleteMovieAsksFirst() {
		LASSharedMovie.getInstance().addMovie(2, clip("clip_city_02"));
		Activity a = Robolectric.buildActivity(MovieEditingActivityPhoneTimeline.class).setup().get();
		// Saved explicitly so that the positive answer can be seen to delete the file.
		SharedMovieJsonHandler.saveLASSharedMovieToJson();

		// The negative button has no listener in createDialogBox and only closes the dialog, so
		// the clip and the file stay.
		answerDelete(a, DialogInterface.BUTTON_NEGATIVE);
		assertShows(a, 2, "clip_city_02.mp4");
		assertTrue(mSaved.exists());

		// The positive answer empties the movie, deletes the file and puts every zone from 1 to 9
		// back to its single add-clip image.
		answerDelete(a, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, LASSharedMovie.getInstance().getMovieCount());
		assertFalse(mSaved.exists());
		for (int slot = 1; slot <= 9; slot++) {
			ViewGroup zone = zone(a, slot);
			assertEquals(1, zone.getChildCount());
			assertEquals(R.drawable.add_movie_clip,
					shadowOf(((ImageView) zone.getChildAt(0)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void navigationButtonTappedTwiceQuicklyOpensItsScreenOnce() {
		LASSharedMovie.getInstance().addMovie(1, clip("clip_city_01"));
		Activity a = Robolectric.buildActivity(MovieEditingActivityPhoneTimeline.class).setup().get();
		View play = a.findViewById(R.id.play_movie_imageview);
		// Moving the clock 300 ms puts the taps clear of any earlier one; both taps then happen at
		// the same clock time, so only the first may open a screen.
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		touch(play);
		touch(play);
		Intent first = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), first.getComponent().getClassName());
		// getNextStartedActivity consumes each intent, so a second non-null intent would mean the
		// screen was opened twice.
		assertNull("opened twice", shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void themeVideosDropSharedFileNamesInCharacterOrder() {
		// clip_city_05 belongs to police and to firefighter (two LASMovie objects).
		assertEquals(names("clip_city_01", "clip_city_02", "clip_city_05", "clip_city_03", "clip_city_04"),
				fileNames(LASThemes.getInstance().getTheme("city").getVideos()));
	}

	@Test
	public void moveMovieSwapsOntoAFilledSlotAndMovesOntoAnEmptyOne() {
		LASSharedMovie movie = LASSharedMovie.getInstance();
		LASMovie one = clip("clip_city_01");
		LASMovie two = clip("clip_city_02");
		movie.addMovie(1, one);
		movie.addMovie(2, two);
		// Moving onto the filled slot 2 swaps the two clips; identity comparison proves the same
		// objects moved.
		movie.moveMovie(1, 2);
		assertTrue(movie.getMovieAtIndex(1) == two && movie.getMovieAtIndex(2) == one);
		// Moving onto the empty slot 6 leaves slot 2 empty and keeps the count at 2.
		movie.moveMovie(2, 6);
		assertNull(movie.getMovieAtIndex(2));
		assertTrue(movie.getMovieAtIndex(6) == one && movie.getMovieAtIndex(1) == two);
		assertEquals(2, movie.getMovieCount());
	}

	// Helpers

	/** A clip of content.json as a fresh entity with the path MovieEditorScreenPopulator gives it. */
	private static LASMovie clip(String id) {
		// copyClean leaves out sound stamps and gives a fresh object, so the tests never change
		// the clip held by LASMovies.
		LASMovie movie = LASMovies.getInstance().getMovie(id).copyClean();
		// This gives a path such as folder//clip_city_01.mp4, which still ends with
		// "/clip_city_01.mp4", the part assertShows checks.
		movie.setPath(LEGOConfig.DirectoryName + File.separator + "/" + movie.getFileName());
		return movie;
	}

	private static LASCharacter character(String theme, String id) {
		for (LASCharacter c : LASThemes.getInstance().getTheme(theme).getCharacters()) {
			if (c.getId().equals(id)) {
				return c;
			}
		}
		throw new AssertionError("no character " + id);
	}

	/** The tagged views of a strip: each child of the strip wraps one at 0. */
	private static List<View> strip(Activity a, int strip) {
		ViewGroup row = a.findViewById(strip);
		List<View> views = new ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			views.add(((ViewGroup) row.getChildAt(i)).getChildAt(0));
		}
		return views;
	}

	private static void tap(Activity a, int strip, Object tag) {
		for (View v : strip(a, strip)) {
			// Matched by identity, so an equal copy of the tag would not match.
			if (v.getTag() == tag) {
				v.performClick();
				// Runs what the click posted to the main thread before the caller reads the strip
				// again.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("not in the strip: " + tag);
	}

	private static List<String> strip(Activity a) {
		List<LASMovie> movies = new ArrayList<>();
		for (View v : strip(a, R.id.middle_videos_scroll)) {
			movies.add((LASMovie) v.getTag());
		}
		return fileNames(movies);
	}

	private static View clipView(Activity a, String file) {
		// Both lists walk the strip in the same order, so the index carries over; a file missing
		// from the strip gives -1, and get throws.
		return strip(a, R.id.middle_videos_scroll).get(strip(a).indexOf(file));
	}

	private static List<String> fileNames(List<LASMovie> movies) {
		List<String> names = new ArrayList<>();
		for (LASMovie m : movies) {
			names.add(m.getFileName());
		}
		return names;
	}

	private static List<String> names(String... ids) {
		List<String> names = new ArrayList<>();
		for (String id : ids) {
			names.add(id + ".mp4");
		}
		return names;
	}

	private static ViewGroup zone(Activity a, int slot) {
		// Zones are tagged with their slot number as a String, so a slot past the last zone gives
		// null, which drag uses to stop.
		return a.findViewById(R.id.middle_timeline).findViewWithTag(String.valueOf(slot));
	}

	/** The zone holds clip, play button (tagged with the clip's path) and duration; the timeline holds the clip there. */
	private static void assertShows(Activity a, int slot, String file) {
		ViewGroup zone = zone(a, slot);
		// A filled zone has four children and an empty one has one; the check on child 2 accepts
		// the file in any folder.
		assertEquals("children of zone " + slot, 4, zone.getChildCount());
		assertTrue("zone " + slot + " plays " + zone.getChildAt(2).getTag(),
				((String) zone.getChildAt(2).getTag()).endsWith("/" + file));
		assertEquals(file, LASSharedMovie.getInstance().getMovieAtIndex(slot).getFileName());
	}

	/**
	 * What the framework delivers for a drag: the long click that starts it, DRAG_STARTED to every
	 * zone, DROP to the target zone (none: the clip is let go off the timeline), DRAG_ENDED with
	 * the drop's result to every zone.
	 */
	private static void drag(Activity a, View source, String label, Integer target) {
		List<View> zones = new ArrayList<>();
		// Collects the zones from slot 1 until no view carries the next number.
		for (int slot = 1; zone(a, slot) != null; slot++) {
			zones.add(zone(a, slot));
		}
		source.performLongClick();
		ClipData clip = ClipData.newPlainText(label, "");
		for (View zone : zones) {
			dragEvent(zone, DragEvent.ACTION_DRAG_STARTED, clip, false);
		}
		// DRAG_ENDED carries the drop's return value, which stays false when the clip is let go
		// off the timeline.
		boolean result = false;
		if (target != null) {
			dragEvent(zone(a, target), DragEvent.ACTION_DRAG_ENTERED, clip, false);
			result = dragEvent(zone(a, target), DragEvent.ACTION_DROP, clip, false);
		}
		for (View zone : zones) {
			dragEvent(zone, DragEvent.ACTION_DRAG_ENDED, clip, result);
		}
		// Lets whatever the drop posted finish before the caller checks the zones.
		ShadowLooper.idleMainLooper();
	}

	/** A finger's tap, down and up 50 ms later, on a view with a touch listener. */
	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// Both events share one down time and the UP is stamped 50 ms later, while the clock
		// itself does not move.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Calls the zone's drag listener as the framework would; only a drop carries the ClipData itself. */
	private static boolean dragEvent(View zone, int action, ClipData clip, boolean result) {
		// The listener is read from View's private fields because View offers no getter for it.
		Object info = ReflectionHelpers.getField(zone, "mListenerInfo");
		View.OnDragListener listener = ReflectionHelpers.getField(info, "mOnDragListener");
		DragEvent event = DragEvent.obtain(action, 1, 1, 0, 0, 0, null, clip.getDescription(),
				action == DragEvent.ACTION_DROP ? clip : null, null, null, result);
		return listener.onDrag(zone, event);
	}

	/** Taps the navigation bar's delete button (a touch listener) a while after any other tap, and answers its dialog. */
	private static void answerDelete(Activity a, int button) {
		// Advancing 300 ms keeps this tap from counting as a quick repeat of an earlier one.
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		touch(a.findViewById(R.id.delete_movie_imageview));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.Delete_Movie), shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		// The dialog must be closed after either answer.
		assertFalse(dialog.isShowing());
	}
}
