package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.alnolin.common.allstars.activities.MovieEditingActivityPhoneTimeline;
import com.alnolin.common.allstars.activities.MovieEditingActivityTablet;
import com.alnolin.common.allstars.activities.SoundEditingActivity;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.entities.LASSharedMovie;

import java.io.File;
import java.io.IOException;

/**
 * Helpers shared by the screens: connectivity and screen size checks, dialogs, the side menu
 * panel, asset sound playback and error reporting.
 */
public class Utility {

	private static final String TAG = "Utility";

	/**
	 * What the positive button of a dialog made by createDialogBox does.
	 */
	public enum DialogType {
		/** OK finishes the dialog's activity. */
		KILL_APP,
		/** OK only closes the dialog. */
		INFO,
		/** Yes deletes the movie on the timeline. */
		RESET_APP,
		/** Yes removes every sound from the movie in the sound editor. */
		RESET_SOUNDS
	}

	public static boolean checkForInternetConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * True for large and extra large screens.
	 */
	public static boolean isTablet(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Builds the dialog from string resources; -1 as negativeButtonId leaves out the second
	 * button. The dialog is returned unshown.
	 */
	public static AlertDialog createDialogBox(DialogType type, Activity activity, int titleId,
			int messageId, int positiveButtonId, int negativeButtonId) {
		String negativeButton = "";
		if (negativeButtonId != -1) {
			negativeButton = activity.getString(negativeButtonId);
		}
		return createDialogBox(type, activity, activity.getString(titleId),
				activity.getString(messageId), activity.getString(positiveButtonId), negativeButton);
	}

	/**
	 * Builds the dialog from strings; "" as negativeButton leaves out the second button, which
	 * only closes the dialog. The dialog is returned unshown. A KILL_APP dialog cannot be
	 * cancelled with the back key.
	 */
	public static AlertDialog createDialogBox(final DialogType type, final Activity activity,
			String title, String message, String positiveButton, String negativeButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		// The dialog closes itself after the button's listener has run.
		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (type) {
				case KILL_APP:
					activity.finish();
					break;
				case RESET_APP:
					resetApp(activity);
					break;
				case RESET_SOUNDS:
					((SoundEditingActivity) activity).removeSoundClips();
					break;
				default:
					break;
				}
			}
		});
		if (!negativeButton.equals("")) {
			builder.setNegativeButton(negativeButton, null);
		}
		if (type == DialogType.KILL_APP) {
			builder.setCancelable(false);
		}
		return builder.create();
	}

	/**
	 * Empties the shared movie and deletes its saved timeline. An editor clears its drop zones at
	 * once; any other screen is finished, and the editor clears itself when it resumes with an
	 * empty movie.
	 */
	private static void resetApp(Activity activity) {
		LASSharedMovie.getInstance().clearSharedMovie();
		File savedTimeLine = new File(LEGOConfig.StorezipFileLocation,
				LEGOConfig.LASSHAREDMOVIE_JSON_FILENAME);
		if (savedTimeLine.exists()) {
			savedTimeLine.delete();
		}

		if (activity instanceof MovieEditingActivityTablet) {
			((MovieEditingActivityTablet) activity).clearTimeLine();
		} else if (activity instanceof MovieEditingActivityPhoneTimeline) {
			((MovieEditingActivityPhoneTimeline) activity).clearTimeLine();
		} else {
			activity.finish();
		}
	}

	public static void openSideMenuPanel(LinearLayout sideMenuPanel) {
		sideMenuPanel.setVisibility(View.VISIBLE);
	}

	public static void closeSideMenuPanel(LinearLayout sideMenuPanel) {
		sideMenuPanel.setVisibility(View.GONE);
	}

	/**
	 * Plays the asset at assetPath from startPosition (ms) and returns the player, which the caller
	 * stops and releases. When the asset cannot be opened, the error is logged and the player is
	 * returned unprepared.
	 */
	public static MediaPlayer startMediaPlayer(Context context, String assetPath, boolean loop,
			int startPosition) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = context.getAssets().openFd(assetPath);
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();

			mediaPlayer.setLooping(loop);
			mediaPlayer.prepare();
			mediaPlayer.seekTo(startPosition);
			mediaPlayer.start();
		} catch (IOException e) {
			Log.e(TAG, "Cannot play " + assetPath, e);
		}
		return mediaPlayer;
	}

	/**
	 * Reports the error to Flurry, with the tag of the reporting class as error id and class.
	 */
	public static void logErrorInFlurry(String message, String tag) {
		FlurryAgent.onError(tag, message, tag);
	}
}
