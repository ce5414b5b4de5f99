/*
 * Drives the sound-editing screen: ten text views are bound to the LASSound objects from
 * LASSounds, and tapping one while the video plays records a LASSoundTimeStamp at the video's
 * current position, draws a marker on a timeline layout and plays that clip from the app assets.
 * Positions in mTimeStampList are totals in milliseconds across all movies joined end to end.
 * addTimeStampToLASMovie splits them back into per-movie offsets, and checkSoundClipTimeStamp
 * rebuilds the list and markers from the movies. calculatePanelCoordinate must run after the
 * layout is measured, because a marker's x is the container width scaled by the total duration. A
 * separate looping soundtrack player follows the toggle and the pause, resume and stop calls.
 */
package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.activities.SoundEditingActivity;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASSound;
import com.alnolin.common.allstars.entities.LASSoundTimeStamp;
import com.alnolin.common.allstars.entities.LASSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Handles all the audio clips operations and the control buttons logic
 */
public class AddSoundButtonController implements View.OnClickListener {

	private static final String TAG = "AddSoundButtonCtrl";

	private LASSound mSoundTrack;

	/**
	 * Its checked state mirrors the soundtrack flag in LASSharedMovie; its listener writes the
	 * flag back and starts or stops the soundtrack player.
	 */
	public ToggleButton mBackgroundSoundToggleButton;

	/**
	 * Clips recorded for the whole joined video, keyed by total position; a tap at a position
	 * already held replaces that entry rather than adding one.
	 */
	public List<LASSoundTimeStamp> mTimeStampList;

	private TextView mTotalAudioCountTextView;

	private RelativeLayout mSoundButtonContainerRelativeLayout;

	private TextView mSoundOneTextView, mSoundTwoTextView, mSoundThreeTextView,
			mSoundFourTextView, mSoundFiveTextView, mSoundSixTextView,
			mSoundSevenTextView, mSoundEightTextView, mSoundNineTextView,
			mSoundTenTextView;

	private Activity mContext;

	/**
	 * Cap on recorded clips; the counter view shows this minus mTotalAudioClipsAdded.
	 */
	private int mAudioMaxCount;

	private SharedPreferences mMyPrefs;

	public int mTotalVideoProgress = 0;

	public int mTotalAudioClipsAdded = 0;

	/**
	 * Never set in this class; mIsPlayerStarted gates both recording clips and starting the
	 * soundtrack from the toggle.
	 */
	public boolean mIsPlayerStarted = false, mIsPlayerPaused = false;

	/**
	 * mTotalVideoDuration is in the same milliseconds as the video positions, so mDPScale is
	 * pixels per millisecond.
	 */
	private double mTotalVideoDuration = 0, mButtonContainerLength = 0,
			mDPScale = 0, mYCoordinate = 0;

	/**
	 * Filled in the ascending key order of the shared TreeMap, so list indexes match the order in
	 * which the movies are joined.
	 */
	List<LASMovie> mCustomLasMoviesList;

	private LASMovie mCurrentLASMovieInstance;

	private MediaPlayer mMediaPlayer;

	/**
	 * Millisecond position kept by pauseBackgroundSoundTrack and reset to 0 by
	 * stopBackgroundSoundTrack, then passed on the next playBackgroundSoundTrack.
	 */
	private int mLastSoundtrackLocation = 0;

	/**
	 * Counstructor for AddSoundButtonController, set the entry values of
	 * mContext, mAudioCount, mTotalDuration and add Sound button click listener
	 * 
	 * @param context
	 * @param totalduration
	 * @param audioMaxCount
	 */
	public AddSoundButtonController(Context context, int totalduration,
			int audioMaxCount) {

		// The context must be an Activity for the cast, and initializeSoundButtons later casts it
		// to SoundEditingActivity as well.
		mContext = (Activity) context;

		mAudioMaxCount = audioMaxCount;

		mMyPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

		mTotalVideoDuration = totalduration;

		// Runs last because the counter text it sets reads mAudioMaxCount and the view lookups
		// need mContext.
		initializeSoundButtons();
	}

	/**
	 * Update the Sound count text boxes and add Sound button click listener
	 * 
	 */
	private void initializeSoundButtons() {

		TreeMap<Integer, LASMovie> mMovieTreeMap = LASSharedMovie.getInstance()
				.getMovies();

		mTimeStampList = new ArrayList<LASSoundTimeStamp>();

		mCustomLasMoviesList = new ArrayList<LASMovie>();

		for (Map.Entry<Integer, LASMovie> entry : mMovieTreeMap.entrySet()) {
			mCustomLasMoviesList.add(entry.getValue());
		}

		// mVideoIndex from the activity must be a valid index into the movie list, or get throws.
		mCurrentLASMovieInstance = mCustomLasMoviesList
				.get(((SoundEditingActivity) mContext).mVideoIndex);

		mSoundButtonContainerRelativeLayout = (RelativeLayout) mContext
				.findViewById(R.id.add_button_parent_relativeLayout);

		mBackgroundSoundToggleButton = (ToggleButton) mContext
				.findViewById(R.id.soundtrack_toggle);

		mTotalAudioCountTextView = (TextView) mContext
				.findViewById(R.id.clips_count_textview);

		// Nothing is recorded yet, so the counter starts at the full cap.
		mTotalAudioCountTextView.setText(""
				+ (mAudioMaxCount - mTotalAudioClipsAdded));

		mSoundOneTextView = (TextView) mContext
				.findViewById(R.id.sound_textview_1);
		mSoundTwoTextView = (TextView) mContext
				.findViewById(R.id.sound_textview_2);
		mSoundThreeTextView = (TextView) mContext
				.findViewById(R.id.sound_textview_3);
		mSoundFourTextView = (TextView) mContext
				.findViewById(R.id.sound_textview_4);
		mSoundFiveTextView = (TextView) mContext
				.findViewById(R.id.sound_textview_5);
		mSoundSixTextView = (TextView) mContext
				.findViewById(R.id.sound_textview_6);
		mSoundSevenTextView = (TextView) mContext
				.findViewById(R.id.sound_textview_7);
		mSoundEightTextView = (TextView) mContext
				.findViewById(R.id.sound_textview_8);
		mSoundNineTextView = (TextView) mContext
				.findViewById(R.id.sound_textview_9);
		mSoundTenTextView = (TextView) mContext
				.findViewById(R.id.sound_textview_10);

		mSoundOneTextView.setOnClickListener(this);
		mSoundTwoTextView.setOnClickListener(this);
		mSoundThreeTextView.setOnClickListener(this);
		mSoundFourTextView.setOnClickListener(this);
		mSoundFiveTextView.setOnClickListener(this);
		mSoundSixTextView.setOnClickListener(this);
		mSoundSevenTextView.setOnClickListener(this);
		mSoundEightTextView.setOnClickListener(this);
		mSoundNineTextView.setOnClickListener(this);
		mSoundTenTextView.setOnClickListener(this);

		// Each view's tag carries the LASSound that onClick hands to addSoundButton; LASSounds
		// must hold at least ten sounds or get throws here.
		mSoundOneTextView
				.setTag(LASSounds.getInstance().getSounds().get(0));
		mSoundTwoTextView
				.setTag(LASSounds.getInstance().getSounds().get(1));
		mSoundThreeTextView
				.setTag(LASSounds.getInstance().getSounds().get(2));
		mSoundFourTextView
				.setTag(LASSounds.getInstance().getSounds().get(3));
		mSoundFiveTextView
				.setTag(LASSounds.getInstance().getSounds().get(4));
		mSoundSixTextView
				.setTag(LASSounds.getInstance().getSounds().get(5));
		mSoundSevenTextView
				.setTag(LASSounds.getInstance().getSounds().get(6));
		mSoundEightTextView
				.setTag(LASSounds.getInstance().getSounds().get(7));
		mSoundNineTextView
				.setTag(LASSounds.getInstance().getSounds().get(8));
		mSoundTenTextView
				.setTag(LASSounds.getInstance().getSounds().get(9));

		// The state is set before the listener is attached, so restoring it does not fire the
		// listener or log an event.
		if (LASSharedMovie.getInstance().getSoundTrack() == true) {
			mBackgroundSoundToggleButton.setChecked(true);
		} else {
			mBackgroundSoundToggleButton.setChecked(false);
		}

		mBackgroundSoundToggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						LASSharedMovie.getInstance().setSoundTrack(isChecked);

						if (isChecked) {

							// The soundtrack only starts with the toggle if the video is already
							// playing.
							if (mIsPlayerStarted == true) {
								playBackgroundSoundTrack();
							}

							if (mMyPrefs.getBoolean("tracking", false)) {
								FlurryAgent.logEvent("User added SoundTrack to Movie");
								Log.d(TAG,
										"Sound clip added event tracked in Flurry");
							}

						} else {

							// Only a playing player is stopped and released; after a pause the
							// field is already null, so nothing is left to free.
							if (mMediaPlayer != null) {
								if (mMediaPlayer.isPlaying()) {
									mMediaPlayer.stop();
									mMediaPlayer.release();
									mMediaPlayer = null;
								}
							}
						}
					}
				});
	}

	/**
	 * Starts background SoundTrack player
	 */
	public void playBackgroundSoundTrack() {
		try {

			// On an exception the assignment is skipped and mMediaPlayer keeps its old value.
			mMediaPlayer = Utility.startMediaPlayer(mContext,
					"LEGOAllstarsRock.mp3", true, mLastSoundtrackLocation);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resume background SoundTrack player
	 */
	public void resumeBackgroundSoundTrack() {
		if (mMediaPlayer != null) {
			// Pause releases and nulls the player, so after pauseBackgroundSoundTrack this does
			// nothing and playBackgroundSoundTrack is needed to start again.
			mMediaPlayer.start();
		}
	}

	/**
	 * Pause background SoundTrack player
	 */
	public void pauseBackgroundSoundTrack() {

		if (mMediaPlayer != null) {

			if (mMediaPlayer.isPlaying()) {

				// The position is read before release, since the player cannot be queried
				// afterwards.
				mLastSoundtrackLocation = mMediaPlayer.getCurrentPosition();
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	/**
	 * Stop background SoundTrack player
	 */
	public void stopBackgroundSoundTrack() {

		if (mMediaPlayer != null) {

			if (mMediaPlayer.isPlaying()) {

				// Stopping forgets the position, so the next play starts from the beginning.
				mLastSoundtrackLocation = 0;
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}

	/**
	 * Sound clips onClick Listener event get called
	 * 
	 */
	@Override
	public void onClick(View v) {

		addSoundButton((LASSound) v.getTag());
	}

	/**
	 * Remove all sound clips from current video
	 */
	public void removeSoundClips() {

		// Clears every marker view, including those rebuilt from the movies.
		mSoundButtonContainerRelativeLayout.removeAllViews();

		if (mTimeStampList != null) {

			mTimeStampList.clear();
		}

		// Clears stored timestamps on every movie, not only the current one.
		for (int i = 0; i < mCustomLasMoviesList.size(); i++) {

			ArrayList<LASSoundTimeStamp> soundClipCollection = mCustomLasMoviesList
					.get(i).getSoundTimeStamps();

			if (soundClipCollection != null && soundClipCollection.size() > 0) {
				mCustomLasMoviesList.get(i).clearSoundTimeStamps();
			}

			mTotalAudioClipsAdded = 0;

			mTotalAudioCountTextView
					.setText("" + mAudioMaxCount);

		}

		// Unchecking fires the toggle listener, which clears the shared soundtrack flag and stops
		// a playing soundtrack.
		mBackgroundSoundToggleButton.setChecked(false);

		if (mMyPrefs.getBoolean("tracking", false)) {
			FlurryAgent.logEvent("User did remove all Sound Clips");
			Log.d(TAG, "Sound clip added event tracked in Flurry");
		}
	}

	/**
	 * Add sound button point to the current progress along with timer. The
	 * sound effect is played
	 */
	private void addSoundButton(LASSound soundFile) {

		try {

			// Outside playback or at the cap nothing is recorded, but the clip is still played
			// below.
			if (mIsPlayerStarted == true
					&& mTotalAudioClipsAdded < mAudioMaxCount) {

				int videoCurrentProgress = ((SoundEditingActivity) mContext).mVideoView
						.getCurrentPosition();

				// Integer division runs before ceil, so a position of 1234 gives 1234 / 100 = 12,
				// ceil(12) = 12, and 1200; positions snap down to whole hundreds.
				videoCurrentProgress = (int) (Math
						.ceil((videoCurrentProgress / 100)) * 100);

				mYCoordinate = mSoundButtonContainerRelativeLayout.getBottom();

				mButtonContainerLength = mSoundButtonContainerRelativeLayout
						.getRight()
						- mSoundButtonContainerRelativeLayout.getLeft();

				// The width is measured on each tap, so the scale follows the current layout; for
				// example 1000 px over 50000 ms gives 0.02, and a position of 12000 puts the
				// marker at 240 px.
				mDPScale = mButtonContainerLength / mTotalVideoDuration;

				double xCoordinate = videoCurrentProgress * mDPScale;

				ImageView iv = new ImageView(mContext);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				iv.setImageResource(R.drawable.sound_timeline);

				// With the 1000 px example, a position of 49000 gives x = 980, a gap of 20 under
				// 25, so the marker is right-aligned with a 20 px margin instead of placed at 980.
				double coordinateDifference = mButtonContainerLength
						- xCoordinate;

				// Too close to the right edge: pin the marker to the right side
				if (coordinateDifference == 0
						|| coordinateDifference < 25) {

					params.rightMargin = 20;
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				} else {

					params.leftMargin = (int) xCoordinate;
				}

				iv.setLayoutParams(params);

				// The marker may be discarded there when a clip already sits at this position.
				saveAudioClipState(videoCurrentProgress, soundFile, iv);
			}

			startSoundPlayer(soundFile);

			if (mMyPrefs.getBoolean("tracking", false)) {

				Map<String, String> params = new HashMap<String, String>();
				params.put("SoundFileId", soundFile.getId());
				FlurryAgent.logEvent("Sound Clip Added", params);
				Log.d(TAG, "Sound clip added event tracked in Flurry");
			}

		} catch (Exception e) {
			// Any failure while recording or playing only logs the message and leaves the recorded
			// state as it stood.
			Log.e(TAG,e.getMessage());
		}
	}

	/**
	 * Add the current progressbar position timestamp in clips collection
	 * 
	 * @param videoCurrentProgress
	 */
	private void saveAudioClipState(int videoCurrentProgress,
			LASSound soundFile, final ImageView imageView) {

		try {

			boolean isTimeStampExist = false;

			// Positions past the end are clamped to the total duration.
			if (videoCurrentProgress > mTotalVideoDuration) {
				videoCurrentProgress = (int) mTotalVideoDuration;
			}

			if (mTimeStampList.size() > 0) {

				for (int i = 0; i < mTimeStampList.size(); i++) {

					// A match at the same position removes the old entry and undoes its count, so
					// with 3 clips a replacement goes 3 to 2 and back to 3; at the cap,
					// replacements are blocked by the caller's check.
					if (mTimeStampList.get(i).getTotalTimeStamp() == videoCurrentProgress) {

						isTimeStampExist = true;

						mTimeStampList.remove(i);

						mTotalAudioClipsAdded--;

						break;
					}
				}
			}

			mTotalAudioClipsAdded++;

			mTotalAudioCountTextView.setText("" + (mAudioMaxCount - mTotalAudioClipsAdded));

			// Both timestamp fields get the total position, because this list is kept in
			// joined-video time.
			mTimeStampList.add(new LASSoundTimeStamp(soundFile,
					videoCurrentProgress, videoCurrentProgress));

			// On a replacement the old marker stays on screen and the new view is dropped, so no
			// second marker is drawn.
			if (!isTimeStampExist) {
				mSoundButtonContainerRelativeLayout.addView(imageView);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start MediaPlayer and play the respected selected sound button clip
	 */
	private void startSoundPlayer(LASSound soundFile) {

		try {

			// Each call builds a new local player, so a new tap does not stop a clip that is still
			// playing.
			MediaPlayer mediaPlayer = null;

			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
				}
			} else {
				mediaPlayer = new MediaPlayer();
			}

			AssetFileDescriptor descriptor = mContext.getAssets().openFd(soundFile.getFilePath());

			mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());

			descriptor.close();

			mediaPlayer.prepare();

			// No field keeps this player, so the completion listener is what stops and releases
			// it.
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (mp != null) {
								mp.stop();
								mp.release();
							}
						}
					});

			mediaPlayer.start();

		} catch (Exception e) {
			Log.e(TAG,e.getMessage());
		}
	}

	/**
	 * Loop the existing movie objects and get the previously selected SoundClip
	 * time stamps and add in time stamps list. Also update the soundClips count
	 * box and draw the previous click points on the parent timer
	 */
	private void checkSoundClipTimeStamp() {

		if (mCustomLasMoviesList != null) {

			float timeStamp = 0, videoDuration = 0;

			// The count is rebuilt from the movies, replacing whatever was counted before.
			mTotalAudioClipsAdded = 0;

			if (mTimeStampList == null) {
				mTimeStampList = new ArrayList<LASSoundTimeStamp>();
			}

			for (int i = 0; i < mCustomLasMoviesList.size(); i++) {

				// videoDuration sums the earlier movies' lengths, seconds times 1000; with movies
				// of 10 s and 8 s it is 10000 when i is 1.
				if (i > 0) {
					videoDuration += mCustomLasMoviesList.get(i - 1)
							.getDuration() * 1000.0F;
				}

				ArrayList<LASSoundTimeStamp> soundClipCollection = mCustomLasMoviesList
						.get(i).getSoundTimeStamps();

				if (soundClipCollection != null
						&& soundClipCollection.size() > 0) {

					mTotalAudioClipsAdded += soundClipCollection.size();

					mTotalAudioCountTextView.setText(""
							+ (mAudioMaxCount - mTotalAudioClipsAdded));

					for (int j = 0; j < soundClipCollection.size(); j++) {

						if (soundClipCollection.get(j) != null) {

							timeStamp = soundClipCollection.get(j)
									.getTimeStamp();

							// Entries whose stored total already appears in mTimeStampList are
							// skipped, so calling again does not draw duplicate markers.
							if (!checkExistingObject(soundClipCollection.get(j)
									.getTotalTimeStamp())) {

								if (i == 0) {
									soundClipCollection.get(j)
											.setTotalTimeStamp(timeStamp);
									setSoundClipsOnTimeline(
											soundClipCollection.get(j)
													.getTimeStamp(),
											soundClipCollection.get(j)
													.getTotalTimeStamp(), 0);
								} else {
									// A clip at 3000 ms in the second movie of the example gets a
									// total of 13000 and is drawn at that joined position.
									soundClipCollection.get(j)
											.setTotalTimeStamp(
													timeStamp + videoDuration);
									setSoundClipsOnTimeline(
											soundClipCollection.get(j)
													.getTimeStamp(),
											soundClipCollection.get(j)
													.getTotalTimeStamp(),
											videoDuration);
								}

								mTimeStampList.add(soundClipCollection.get(j));
							}
						}
					}
				}
			}

			if (mTotalAudioClipsAdded > 0) {
				timeStamp = 0;
			}
		}
	}

	/**
	 * Checking the time stamp is already exist in clips collection
	 * 
	 * @param currentTimeStamp
	 * @return boolean isTimeStampExist
	 */
	private boolean checkExistingObject(float currentTimeStamp) {

		boolean isTimeStampExist = false;

		try {

			if (mTimeStampList.size() > 0) {

				for (int i = 0; i < mTimeStampList.size(); i++) {

					// Exact float equality is used, and the scan continues past the first match.
					if (mTimeStampList.get(i).getTotalTimeStamp() == currentTimeStamp) {
						isTimeStampExist = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isTimeStampExist;
	}

	/**
	 * Set the sound sample to the soundButton container
	 * 
	 * @param timeStamp
	 * @param displayTimeStamp
	 * @param videoDuration
	 */
	private void setSoundClipsOnTimeline(float timeStamp,
			float displayTimeStamp, float videoDuration) {

		mYCoordinate = mSoundButtonContainerRelativeLayout.getBottom();

		// Relies on mButtonContainerLength having been measured by calculatePanelCoordinate;
		// before layout it is 0 and every marker lands at x = 0.
		mDPScale = mButtonContainerLength / mTotalVideoDuration;

		// timeStamp is the offset within its movie and videoDuration the start of that movie, so
		// their sum is the joined position.
		double xCoordinate = (timeStamp + videoDuration) * mDPScale;
		Log.e("values222...", mDPScale + ", " + mButtonContainerLength
				+ ", " + xCoordinate + ", " + mYCoordinate);
		ImageView iv = new ImageView(mContext);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		iv.setImageResource(R.drawable.sound_timeline);

		double coordinateDifference = mButtonContainerLength - xCoordinate;

		if (coordinateDifference == 0
				|| coordinateDifference < 25) {

			params.rightMargin = 20;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		} else {
			params.leftMargin = (int) xCoordinate;
		}

		mSoundButtonContainerRelativeLayout.addView(iv, params);
	}

	/**
	 * Calculate the parentContainer length to draw the exact sound sample point
	 */
	public void calculatePanelCoordinate() {

		// Must run after the container has been laid out, since getRight and getLeft are 0 before
		// that.
		mButtonContainerLength = mSoundButtonContainerRelativeLayout.getRight()
				- mSoundButtonContainerRelativeLayout.getLeft();

		Log.d(TAG, "ButtonContainerLength-" + mButtonContainerLength);
		checkSoundClipTimeStamp();
	}

	/**
	 * Add sound clips to the each video in LASMovie object series
	 */
	public void addTimeStampToLASMovie() {

		try {

			// Movies are cleared first, so calling this again replaces their clips rather than
			// adding copies.
			for (int k = 0; k < mCustomLasMoviesList.size(); k++) {
				mCustomLasMoviesList.get(k).clearSoundTimeStamps();
			}

			for (int i = 0; i < mTimeStampList.size(); i++) {

				// Reset for each clip, so it holds the end of movie j, summed from the first
				// movie.
				float previousVideoDuration = 0;

				for (int j = 0; j < mCustomLasMoviesList.size(); j++) {

					float videoDuration = mCustomLasMoviesList.get(j)
							.getDuration() * 1000.0F;
					previousVideoDuration += videoDuration;

					// A clip goes to the first movie whose end is at or past its total, so a total
					// of exactly 10000 in the example stays in the first movie; a total past the
					// last movie's end matches no movie and is not stored.
					if (mTimeStampList.get(i).getTotalTimeStamp() <= previousVideoDuration) {
						if (j == 0) {

							mCustomLasMoviesList
									.get(j)
									.addSoundTimeStamps(
											new LASSoundTimeStamp(
													mTimeStampList.get(i)
															.getSound(),
													mTimeStampList
															.get(i)
															.getTotalTimeStamp(),
													mTimeStampList
															.get(i)
															.getTotalTimeStamp()));
						} else {
							// Subtracting movie j's length gives its start; with 10 s and 8 s
							// movies and a total of 13000, the end 18000 minus 8000 is 10000, so
							// the clip is stored at offset 3000 in the second movie.
							previousVideoDuration = previousVideoDuration
									- (mCustomLasMoviesList.get(j).getDuration() * 1000.0F);

							mCustomLasMoviesList
									.get(j)
									.addSoundTimeStamps(
											new LASSoundTimeStamp(
													mTimeStampList.get(i)
															.getSound(),
													(mTimeStampList
															.get(i)
															.getTotalTimeStamp() - previousVideoDuration),
													mTimeStampList
															.get(i)
															.getTotalTimeStamp()));
						}

						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
