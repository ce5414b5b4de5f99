package com.alnolin.common.allstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnolin.common.allstars.activities.PlayVideoActivity;
import com.alnolin.common.allstars.activities.SoundEditingActivity;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.utils.MergeVideosUtility;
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
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Issue 8 jobs 8 (merging), 9 (playing) and 10 (sound editor). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/** Every MediaPlayer the app creates. */
	private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Each test has its own files folder, so no merged file is there yet.
		Host.content();
		// Players opened on an asset are told apart by the asset's offset in the resource package.
		Map<Long, String> assets = new HashMap<>();
		for (LASSound sound : LASSounds.getInstance().getSounds()) {
			try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(sound.getFilePath())) {
				assets.put(fd.getStartOffset(), sound.getFilePath());
			}
		}
		DataSource.setFileDescriptorTransform((fd, offset) -> assets.getOrDefault(offset, "fd@" + offset));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
	}

	@Test
	public void mergesTimelineAndGalleryClips() throws Exception {
		LASSharedMovie movie = LASSharedMovie.getInstance();
		movie.addMovie(1, clip("clip_city_01"));
		movie.addMovie(2, clip("clip_city_02"));
		String merged = movie.getMergedVideo();
		Host.drainBackground();
		assertEquals(2000 + 3000, Host.durationOf(merged), 50);

		List<String> paths = Arrays.asList(clip("clip_space_03").getPath(), clip("clip_space_04").getPath());
		boolean[] onMain = new boolean[1];
		CountDownLatch done = new CountDownLatch(1);
		new MergeVideosUtility(() -> {
			onMain[0] = Looper.myLooper() == Looper.getMainLooper();
			done.countDown();
		}, paths).executeSync();
		Host.waitFor("the gallery merge", () -> done.getCount() == 0);
		assertTrue("onTaskCompleted off the main thread", onMain[0]);
		assertEquals(1000 + 2000, Host.durationOf(new LASGalleryMovie().getMergedVideo()), 50);
	}

	@Test
	public void playsOneClipAndFinishesAtItsEnd() {
		String path = clip("clip_city_03").getPath();
		PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, play("clip")
				.putExtra("path", path)).setup().get();
		VideoView video = activity.findViewById(R.id.play_video_videoview);
		assertEquals(path, shadowOf(video).getVideoPath());
		assertFalse(activity.isFinishing());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue("not closed at the end of the clip", activity.isFinishing());
	}

	@Test
	public void playsTimelineMovieWithItsSoundAtItsTime() throws Exception {
		LASSharedMovie movie = LASSharedMovie.getInstance();
		movie.addMovie(1, clip("clip_city_01"));
		movie.addMovie(2, clip("clip_city_02"));
		LASSound sound = LASSounds.getInstance().getSoundById("sound_03");
		movie.addSoundTimeStampToMovieAtIndex(new LASSoundTimeStamp(sound, 500, 2500), 2);
		PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, play("async_movie"))
				.setup().get();
		VideoView video = activity.findViewById(R.id.play_video_videoview);
		assertEquals(movie.getMergedVideo(), shadowOf(video).getVideoPath());

		video.seekTo(2400);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("a sound before its time", Arrays.asList(), startedSounds());
		video.seekTo(2500);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue("the sound did not fire at 2.5 s", startedSounds().contains(sound.getFilePath()));
	}

	@Test
	public void playsGalleryMovieOnceMerged() throws Exception {
		ArrayList<LASMovie> clips = new ArrayList<>(Arrays.asList(clip("clip_city_03"), clip("clip_city_04")));
		LASGalleryMovies.getInstance().addMovie(new LASGalleryMovie(clips, false));
		PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class, play("sync_movie")
				.putExtra("index", 0)).setup().get();
		VideoView video = activity.findViewById(R.id.play_video_videoview);
		Host.waitFor("the merged movie set on the video", () -> shadowOf(video).getVideoPath() != null);
		String merged = LASGalleryMovies.getInstance().getByIndex(0).getMergedVideo();
		assertEquals(merged, shadowOf(video).getVideoPath());
		assertEquals(2000 + 1000, Host.durationOf(merged), 50);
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
		assertEquals("10", count.getText().toString());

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
		assertEquals(Arrays.asList("1:sound_01@1200.0", "2:sound_02@500.0"), stamps(movie));
		controller.resume();

		activity.findViewById(R.id.reset_all_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, markers.getChildCount());
		assertEquals("10", count.getText().toString());
		assertFalse("soundtrack still on after reset", movie.getSoundTrack());
		assertEquals(Arrays.asList(), stamps(movie));
		controller.pause();
		assertEquals("stamps back after reset", Arrays.asList(), stamps(movie));
	}

	/** A clip of the content with the path the editor gives it. */
	private static LASMovie clip(String id) {
		LASMovie clip = LASThemes.getInstance().getMovieById(id);
		clip.setPath(LEGOConfig.DirectoryName + "/" + clip.getFileName());
		return clip;
	}

	private static Intent play(String purpose) {
		return new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("purpose", purpose);
	}

	/** Each clip's stamps as "slot:sound@clip-local ms". */
	private static List<String> stamps(LASSharedMovie movie) {
		List<String> stamps = new ArrayList<>();
		for (Map.Entry<Integer, LASMovie> clip : movie.getMovies().entrySet()) {
			for (LASSoundTimeStamp stamp : clip.getValue().getSoundTimeStamps()) {
				stamps.add(clip.getKey() + ":" + stamp.getSound().getId() + "@" + stamp.getTimeStamp());
			}
		}
		return stamps;
	}

	/** The host's part: the video view's player is prepared on the file set on it. */
	private static void prepare(VideoView video) throws Exception {
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(shadowOf(video).getVideoPath());
		player.prepare();
		player.start();
		shadowOf(video).getOnPreparedListener().onPrepared(player);
	}

	/** The assets that players are playing now. */
	private List<String> startedSounds() {
		List<String> sounds = new ArrayList<>();
		for (ShadowMediaPlayer player : mPlayers) {
			if (player.getState() == ShadowMediaPlayer.State.STARTED) {
				sounds.add(ReflectionHelpers.getField(player.getDataSource(), "dataSource"));
			}
		}
		return sounds;
	}
}
