package com.alnolin.common.allstars;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.VideoView;

import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.utils.LASEntityPopulator;
import com.alnolin.common.allstars.entities.LASGalleryMovies;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Plays the part of the app's host (the device) under Robolectric, and no more: the server
 * stand-in, the media framework's answers, and launching each activity that the app starts.
 */
public final class Host {

	public static final String PACKAGE = "com.alnolin.common.allstars";
	private static standin.StandInServer server;

	private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
	private final Consumer<Activity> mOnScreen;

	public Host(Consumer<Activity> onScreen) {
		mOnScreen = onScreen;
	}

	/** Starts the server stand-in once for this JVM. */
	public static void startServer() throws IOException {
		if (server == null) {
			try {
				server = standin.StandInServer.start(8765);
			} catch (java.net.BindException alreadyRunning) {
				// Started in this JVM by another test sandbox's copy of this class.
			}
		}
	}

	/**
	 * The state that a connected start leaves behind, for tests that begin further on: the app's
	 * folders as MainActivity.startupCheck sets them, the clips unzipped into the obb folder,
	 * content.json read, an empty timeline and nobody logged in.
	 */
	public static void content() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		LEGOConfig.StorezipFileLocation = app.getFilesDir().getAbsolutePath() + File.separator;
		LEGOConfig.DirectoryName = obbFolder();
		new File(LEGOConfig.DirectoryName).mkdirs();
		for (File clip : new File("stubs/clips").listFiles()) {
			Files.copy(clip.toPath(), new File(LEGOConfig.DirectoryName, clip.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		mediaFramework();
		try (InputStream in = app.getAssets().open("json/content.json")) {
			new LASEntityPopulator(null).populate(in);
		}
		LASSharedMovie.getInstance().clearSharedMovie();
		LASSharedMovie.getInstance().setSoundTrack(false);
		LASGalleryMovies.getInstance().resetMovies();
		LEGOConfig.LoggedInUser = false;
		LEGOConfig.allowUpload = false;
	}

	/** The folder that MainActivity.startupCheck gives LEGOConfig.DirectoryName. */
	public static String obbFolder() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + PACKAGE;
	}

	/**
	 * Answers as a device's media framework would: players get the duration of the file they
	 * open, and the clips of the expansion file report theirs to MediaMetadataRetriever.
	 */
	public static void mediaFramework() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				durationOf(ReflectionHelpers.getField(source, "dataSource")), 0));
		for (File clip : new File("stubs/clips").listFiles()) {
			String ms = String.valueOf(durationOf(clip.getPath()));
			// LASEntityPopulator opens "<DirectoryName>/" + "/" + name.
			ShadowMediaMetadataRetriever.addMetadata(obbFolder() + "//" + clip.getName(),
					MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
		}
	}

	/**
	 * The device's part for a still preview: the video view's player is prepared on the file set
	 * on it, and the view's first seek completes. Returns the seek listener the player is left with.
	 */
	public static MediaPlayer.OnSeekCompleteListener completePreviewSeek(VideoView video) throws IOException {
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(shadowOf(video).getVideoPath());
		player.prepare();
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		shadowOf(player).invokeSeekCompleteListener();
		return ReflectionHelpers.getField(shadowOf(player), "seekCompleteListener");
	}

	/** Milliseconds that an mp4 file lasts by its movie header; 1000 for anything else. */
	public static int durationOf(String path) {
		if (path == null || !path.endsWith(".mp4") || !new File(path).isFile()) {
			return 1000;
		}
		try (IsoFile iso = new IsoFile(path)) {
			MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
			return (int) (header.getDuration() * 1000 / header.getTimescale());
		} catch (IOException e) {
			return 1000;
		}
	}

	/**
	 * Runs the main looper while background work goes on until the condition holds; fails after
	 * 30 seconds.
	 */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30_000;
		while (!condition.getAsBoolean()) {
			assertTrue("Timed out waiting for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Waits until the work queued so far on AsyncTask's serial executor (merges, fetches) has run. */
	public static void drainBackground() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor("background work", () -> done.getCount() == 0);
	}

	public <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		mStack.push(controller);
		mOnScreen.accept(controller.get());
		return controller.get();
	}

	public Activity top() {
		return mStack.isEmpty() ? null : mStack.peek().get();
	}

	/**
	 * Runs the main looper while background work goes on, launches each activity the app starts
	 * and goes back when the top one finishes, until an activity of the wanted type shows or the
	 * time runs out (then null).
	 */
	public <T extends Activity> T runUntil(Class<T> wanted, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				ActivityController<? extends Activity> previous = mStack.peek();
				previous.pause();
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
				previous.stop();
				if (previous.get().isFinishing()) {
					mStack.remove(previous);
					previous.destroy();
				}
				mStack.push(controller);
				mOnScreen.accept(controller.get());
				if (wanted.isInstance(controller.get())) {
					return wanted.cast(controller.get());
				}
			} else if (next != null) {
				System.out.println("The app asks the device to open " + next);
			} else if (top() != null && top().isFinishing()) {
				mStack.pop().pause().stop().destroy();
				if (mStack.isEmpty()) {
					return null;
				}
				mStack.peek().restart().resume();
				mOnScreen.accept(top());
			} else {
				Thread.sleep(20);
			}
		}
		return null;
	}
}
