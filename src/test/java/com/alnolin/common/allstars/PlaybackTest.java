/*
 * Robolectric tests for merging clips, playing a single clip or a whole movie with its timed
 * sounds, the preview player and the sound editor. setUp maps each sound asset's offset in the
 * package to its path, so that a MediaPlayer opened on an asset reports that path, and records
 * every player the app creates in mPlayers. playedSounds reads those back, so the tests compare
 * sound asset paths. The tests build the timeline on the shared movie objects, move the VideoView
 * with seekTo and advance the main looper in 100 ms steps to reach each sound's time. mPlayers is
 * cleared before the part of a test that counts, so players made earlier are not counted.
 */
package com.alnolin.common.allstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnolin.common.allstars.activities.PlayVideoActivity;
import com.alnolin.common.allstars.activities.PreviewClipActivity;
import com.alnolin.common.allstars.activities.SoundEditingActivity;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.utils.MergeVideosUtility;
import com.alnolin.common.allstars.core.utils.PlayerUtilities;
import com.alnolin.common.allstars.entities.LASGalleryMovie;
import com.alnolin.common.allstars.entities.LASGalleryMovies;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASSound;
import com.alnolin.common.allstars.entities.LASSoundTimeStamp;
import com.alnolin.common.allstars.entities.LASSounds;
import com.alnolin.common.allstars.entities.LASThemes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Merging, playing and the sound editor. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/** Every MediaPlayer the app creates. */
	private final List<ShadowMediaPlayer> mPlayers = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Each test has its own files folder, so no merged file is there yet.
		Host.content();
		// Players opened on an asset are told apart by the asset's offset in the resource package.
		Map<Long, String> assets = new HashMap<>();
		// Opens each sound's asset to read its start offset; try-with-resources closes each
		// descriptor after its offset is stored.
		for (LASSound sound : LASSounds.getInstance().getSounds()) {
			try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(sound.getFilePath())) {
				assets.put(fd.getStartOffset(), sound.getFilePath());
			}
		}
		// A descriptor whose offset is not a known sound still gets a distinct name, "fd@"
		// followed by the offset, so its player's data source is never null.
		DataSource.setFileDescriptorTransform((fd, offset) -> assets.getOrDefault(offset, "fd@" + offset));
		// Each new player is added to mPlayers as it is created, whatever thread creates it, which
		// is why mPlayers is a copy-on-write list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
	}

	@Test
	public void mergesTimelineAndGalleryClips() throws Exception {
		LASSharedMovie movie = LASSharedMovie.getInstance();
		movie.addMovie(1, clip("clip_city_01"));
		movie.addMovie(2, clip("clip_city_02"));
		// The clips are the 2 s city_01 and the 3 s city_02, so the merged file must last about
		// 5000 ms, within 50 ms, once background work has drained.
		String merged = movie.getMergedVideo();
		Host.drainBackground();
		assertEquals(2000 + 3000, Host.durationOf(merged), 50);

		List<String> paths = Arrays.asList(clip("clip_space_03").getPath(), clip("clip_space_04").getPath());
		// A one-element array, because the lambda can capture only effectively final locals, yet
		// it must report a value back.
		boolean[] onMain = new boolean[1];
		CountDownLatch done = new CountDownLatch(1);
		new MergeVideosUtility(() -> {
			onMain[0] = Looper.myLooper() == Looper.getMainLooper();
			done.countDown();
		}, paths).executeSync();
		// The callback may arrive later, so the test waits for the latch instead of checking right
		// after executeSync.
		Host.waitFor("the gallery merge", () -> done.getCount() == 0);
		assertTrue("onTaskCompleted off the main thread", onMain[0]);
		// The expected 3000 ms is the sum of the two gallery clips' lengths, again within 50 ms.
		assertEquals(1000 + 2000, Host.durationOf(new LASGalleryMovie().getMergedVideo()), 50);
	}

	@Test
	public void playsOneClipAndFinishesAtItsEnd() {
		String path = clip("clip_city_03").getPath();
		// With purpose "clip", the screen plays the file given in the path extra.
		PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, play("clip")
				.putExtra("path", path)).setup().get();
		VideoView video = activity.findViewById(R.id.play_video_videoview);
		assertEquals(path, shadowOf(video).getVideoPath());
		assertFalse(activity.isFinishing());

		// Tapped before the clip is prepared: it pauses, and a second tap plays on
		View icon = activity.findViewById(R.id.play_video_play_imageview);
		activity.findViewById(R.id.play_pause_video_layout).performClick();
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		activity.findViewById(R.id.play_pause_video_layout).performClick();
		assertEquals(View.GONE, icon.getVisibility());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// The completion listener is called directly, with a null player, as if the clip had
		// reached its end.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue("not closed at the end of the clip", activity.isFinishing());
	}

	@Test
	public void playsTimelineMovieWithItsSoundAtItsTime() throws Exception {
		LASSharedMovie movie = LASSharedMovie.getInstance();
		List<String> sounds = timelineWithTwoSounds();
		// With purpose "async_movie", the screen plays the timeline's merged movie.
		ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class,
				play("async_movie")).setup();
		VideoView video = controller.get().findViewById(R.id.play_video_videoview);
		// The screen must use the same merged file path that the shared movie reports.
		assertEquals(movie.getMergedVideo(), shadowOf(video).getVideoPath());
		assertEachSoundStartsOnceOnDriftingTicks(video, sounds);

		// Back from another screen, the movie plays again
		controller.pause().stop().restart().resume();
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// The two clips swapped in the editor: the sounds come with their clip, now the first
		movie.moveMovie(1, 2);
		controller.pause().stop().restart().resume();
		// Cleared after the lifecycle calls so that only players started by the seek below count.
		mPlayers.clear();
		// After the swap, the 3 s clip with both sounds is first, so its stamps at 500 and 1000 ms
		// now fall at 0.5 s and 1 s; one 100 ms tick after seeking to 1000 must start both sounds.
		video.seekTo(1000);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(sounds, playedSounds());
	}

	@Test
	public void previewClipPausesOnTapAndItsPlayIconPlaysOn() throws Exception {
		String path = clip("clip_space_01").getPath();
		PreviewClipActivity activity = Robolectric.buildActivity(PreviewClipActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PreviewClipActivity.class).putExtra("path", path))
				.setup().get();
		VideoView video = activity.findViewById(R.id.play_video_videoview);
		// prepare plays the part of the host: the player is prepared on the file set on the view,
		// and it plays.
		MediaPlayer player = prepare(video);
		View layout = activity.findViewById(R.id.play_pause_video_layout);
		View icon = activity.findViewById(R.id.play_video_play_imageview);

		layout.performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		assertEquals(View.VISIBLE, icon.getVisibility());
		// The play icon is a separate control from the layout; a click on it resumes playback and
		// hides the icon.
		icon.performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(View.GONE, icon.getVisibility());
		layout.performClick();
		assertEquals("the next tap did not pause", ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
	}

	@Test
	public void playsGalleryMovieOnceMerged() throws Exception {
		ArrayList<LASMovie> clips = new ArrayList<>(Arrays.asList(clip("clip_city_03"), clip("clip_city_04")));
		// The second argument is false here and true for the second movie, which the comment below
		// describes as having the soundtrack.
		LASGalleryMovies.getInstance().addMovie(new LASGalleryMovie(clips, false));
		PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, play("sync_movie")
				.putExtra("index", 0)).setup().get();
		VideoView video = activity.findViewById(R.id.play_video_videoview);
		// Setting the video path can come later than setup, so the test polls until a path is set.
		Host.waitFor("the merged movie set on the video", () -> shadowOf(video).getVideoPath() != null);
		String merged = LASGalleryMovies.getInstance().getByIndex(0).getMergedVideo();
		assertEquals(merged, shadowOf(video).getVideoPath());
		assertEquals(2000 + 1000, Host.durationOf(merged), 50);

		// Left with Back before its merge ends, a movie with the soundtrack plays nothing
		LASGalleryMovies.getInstance().addMovie(new LASGalleryMovie(clips, true));
		CountDownLatch merging = new CountDownLatch(1);
		// The serial executor runs one task at a time, so work queued after this blocking task
		// waits until the latch is released; this keeps the merge running until after Back is
		// pressed.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				merging.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that catching the exception cleared.
				Thread.currentThread().interrupt();
			}
		});
		PlayVideoActivity left = Robolectric.buildActivity(PlayVideoActivity.class, play("sync_movie")
				.putExtra("index", 1)).setup().get();
		left.onBackPressed();
		// Cleared after Back and before the merge is released, so any player the finished merge
		// starts would be counted.
		mPlayers.clear();
		merging.countDown();
		Host.drainBackground();
		ShadowLooper.idleMainLooper();
		assertEquals("a player started", Arrays.asList(), mPlayers);
	}

	@Test
	public void soundEditorPlacesSplitsAndResetsSounds() throws Exception {
		LASSharedMovie movie = LASSharedMovie.getInstance();
		movie.addMovie(1, clip("clip_city_01"));
		movie.addMovie(2, clip("clip_city_02"));
		ActivityController<SoundEditingActivity> controller = Robolectric.buildActivity(SoundEditingActivity.class)
				.setup();
		SoundEditingActivity activity = controller.get();
		ViewGroup markers = activity.findViewById(R.id.add_button_parent_relativeLayout);
		TextView count = activity.findViewById(R.id.clips_count_textview);
		// The counter starts at 10 and drops by one for each sound placed: 8 after the two below.
		assertEquals("10", count.getText().toString());
		// Setup's own seek on the preview must complete without causing another seek.
		assertNull("the preview's seek seeks again", Host.completePreviewSeek(activity.mVideoView));
		assertEquals(ShadowVideoView.PAUSE, shadowOf(activity.mVideoView).getCurrentVideoState());

		activity.findViewById(R.id.video_play_pause_layout).performClick();
		prepare(activity.mVideoView);
		activity.mVideoView.seekTo(1200);
		activity.findViewById(R.id.sound_textview_1).performClick();
		activity.mVideoView.seekTo(2500);
		activity.findViewById(R.id.sound_textview_2).performClick();
		assertEquals(2, markers.getChildCount());
		assertEquals("8", count.getText().toString());

		activity.findViewById(R.id.soundtrack_toggle).performClick();
		assertTrue("soundtrack toggle", movie.getSoundTrack());

		// Leaving the screen writes the stamps onto the clips, in clip-local time.
		controller.pause();
		// 1200 ms falls in clip 1, which spans 0 to 2000 ms, so it stays 1200; 2500 ms falls in
		// clip 2, which starts at 2000 ms, so it becomes 2500 - 2000 = 500.
		assertEquals(Arrays.asList("1:sound_01@1200.0", "2:sound_02@500.0"), stamps(movie));
		// Brings the screen back so the reset below acts on a live screen.
		controller.resume();

		activity.findViewById(R.id.reset_all_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The reset takes effect only after its confirmation dialog's positive button.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, markers.getChildCount());
		assertEquals("10", count.getText().toString());
		assertFalse("soundtrack still on after reset", movie.getSoundTrack());
		assertEquals(Arrays.asList(), stamps(movie));
		// Leaving the screen again must not write back the stamps cleared by the reset.
		controller.pause();
		assertEquals("stamps back after reset", Arrays.asList(), stamps(movie));
	}

	@Test
	public void soundEditorPreviewStartsEachPlacedSoundOnceAtItsStep() throws Exception {
		List<String> sounds = timelineWithTwoSounds();
		ActivityController<SoundEditingActivity> controller = Robolectric.buildActivity(SoundEditingActivity.class)
				.setup().windowFocusChanged(true);
		SoundEditingActivity activity = controller.get();
		activity.findViewById(R.id.video_play_pause_layout).performClick();
		prepare(activity.mVideoView);
		// Cleared after prepare, because prepare's own MediaPlayer is recorded in mPlayers as
		// well.
		mPlayers.clear();
		assertEachSoundStartsOnceOnDriftingTicks(activity.mVideoView, sounds);

		// Paused by leaving the screen, and the video loaded again on the return: played on, the
		// sounds come again at their times
		controller.pause().stop().restart().resume();
		activity.findViewById(R.id.video_play_pause_layout).performClick();
		mPlayers.clear();
		// Seeking to 2500 ms must start the first sound again, and only that one.
		activity.mVideoView.seekTo(2500);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(sounds.subList(0, 1), playedSounds());
	}

	@Test
	public void playerUtilitiesStartsEveryTimedSoundAtItsTime() throws Exception {
		LASSharedMovie movie = LASSharedMovie.getInstance();
		movie.addMovie(1, clip("clip_city_01"));
		// sound_07 is stamped at 100 ms and sound_08 at 300 ms, both on slot 1.
		movie.addSoundTimeStampToMovieAtIndex(new LASSoundTimeStamp(LASSounds.getInstance().getSoundById("sound_07"), 100, 100), 1);
		movie.addSoundTimeStampToMovieAtIndex(new LASSoundTimeStamp(LASSounds.getInstance().getSoundById("sound_08"), 300, 300), 1);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new PlayerUtilities(activity, new VideoView(activity), null, new ImageView(activity)).playPausePreviewPlayer();
		// Cleared right after the call, so only players recorded from here on count; waitFor then
		// polls because the timed sounds start later.
		mPlayers.clear();
		Host.waitFor("both timed sounds", () -> playedSounds().size() == 2);
		// The sounds must start in time order: sound_07 before sound_08.
		assertEquals(Arrays.asList("sounds/sound_07.mp3", "sounds/sound_08.mp3"), playedSounds());
	}

	/** Two clips on the timeline (2 s and 3 s) with sounds at 2.5 s and 3 s; returns their assets. */
	private static List<String> timelineWithTwoSounds() {
		LASSharedMovie movie = LASSharedMovie.getInstance();
		movie.addMovie(1, clip("clip_city_01"));
		movie.addMovie(2, clip("clip_city_02"));
		LASSound sound = LASSounds.getInstance().getSoundById("sound_03");
		LASSound later = LASSounds.getInstance().getSoundById("sound_04");
		// Both stamps are on slot 2, the 3 s clip; each takes the clip-local time and then the
		// movie time, so 500 ms into clip 2 is 2000 + 500 = 2500 ms on the timeline.
		movie.addSoundTimeStampToMovieAtIndex(new LASSoundTimeStamp(sound, 500, 2500), 2);
		movie.addSoundTimeStampToMovieAtIndex(new LASSoundTimeStamp(later, 1000, 3000), 2);
		return Arrays.asList(sound.getFilePath(), later.getFilePath());
	}

	/**
	 * Plays on through ticks that drift against the 100 ms steps: no sound before its time, then
	 * another tick in the same step starts nothing again, and a tick that comes late still starts
	 * the sound of the step it passed.
	 */
	private void assertEachSoundStartsOnceOnDriftingTicks(VideoView video, List<String> sounds) {
		// Two 100 ms ticks from 2400 ms stay before 2500 ms, so no sound may start.
		video.seekTo(2400);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("a sound before its time", Arrays.asList(), playedSounds());
		// The tick at 2500 ms reaches the first sound's step and must start it.
		video.seekTo(2500);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("the sound did not fire at 2.5 s", sounds.subList(0, 1), playedSounds());
		// 2599 ms is still in the 2500 step, so this tick must not start the first sound again.
		video.seekTo(2599);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// A late tick at 3150 ms has passed the 3000 ms step, so it must still start the second
		// sound, and only once.
		video.seekTo(3150);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(sounds, playedSounds());
	}

	/** A clip of the content with the path the editor gives it. */
	private static LASMovie clip(String id) {
		LASMovie clip = LASThemes.getInstance().getMovieById(id);
		// The path is the content directory joined with the clip's file name, with a "/" between
		// them.
		clip.setPath(LEGOConfig.DirectoryName + "/" + clip.getFileName());
		return clip;
	}

	private static Intent play(String purpose) {
		// The purpose extra selects what PlayVideoActivity plays: "clip", "async_movie" or
		// "sync_movie" in these tests.
		return new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("purpose", purpose);
	}

	/** Each clip's stamps as "slot:sound@clip-local ms". */
	private static List<String> stamps(LASSharedMovie movie) {
		List<String> stamps = new ArrayList<>();
		// Entries come in the order of the movie's map, so the expected lists follow that order.
		for (Map.Entry<Integer, LASMovie> clip : movie.getMovies().entrySet()) {
			for (LASSoundTimeStamp stamp : clip.getValue().getSoundTimeStamps()) {
				// The expected strings, such as "@1200.0", show that the stamp time prints as a
				// decimal value.
				stamps.add(clip.getKey() + ":" + stamp.getSound().getId() + "@" + stamp.getTimeStamp());
			}
		}
		return stamps;
	}

	/** The host's part: the video view's player is prepared on the file set on it, and plays. */
	private static MediaPlayer prepare(VideoView video) throws Exception {
		// This player is recorded by the create listener as well, so tests clear mPlayers after
		// calling prepare.
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(shadowOf(video).getVideoPath());
		player.prepare();
		player.start();
		// The view's prepared listener is called by hand with this prepared, started player.
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		return player;
	}

	/** The asset of every player started so far, in order (a player made on another thread may have none yet). */
	private List<String> playedSounds() {
		List<String> sounds = new ArrayList<>();
		for (ShadowMediaPlayer player : mPlayers) {
			// A player whose data source is not set yet is skipped; otherwise the string set by
			// the descriptor transform is read through reflection.
			if (player.getDataSource() != null) {
				sounds.add(ReflectionHelpers.getField(player.getDataSource(), "dataSource"));
			}
		}
		return sounds;
	}
}
