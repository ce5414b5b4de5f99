/*
 * Plays a preview of the shared movie: its clips run back to back in one VideoView, while separate
 * sound files start on a Timer at their offsets. playPausePreviewPlayer is the entry point; it
 * starts clip 0 and schedules the sounds. Each clip's completion starts the next clip until the
 * last one ends; then the clip player, the background player and all sound players are stopped and
 * the play image returns. The sound-player list is shared between the timer thread, which adds to
 * it, and the UI thread, which stops its players.
 */
package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASSound;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerUtilities {

    private static final String TAG = "PlayerUtilities";

    private VideoView mVideoView;
    private MediaPlayer mPreviewMediaPlayer;
    private MediaPlayer mBgSoundPlayer;
    private ImageView mVideoPlayImageView;
    private LASMovie mCurrentLASMovieObject;

    private List<String> mVideoPathList;
    private long totalVideoDuration = 0;
    private int mVideoIndex = 0;
    private boolean mIsPlayerStarted = false;
    private boolean mIsPlayerPaused = false;
    private Activity mActivity;
    // Filled on the timer's thread and stopped on the UI thread
    private List<MediaPlayer> mSoundPlayers;
    private Timer mSoundTimer;

    public PlayerUtilities(Activity act, VideoView videoView, MediaPlayer mediaPlayerObject,
                           ImageView videoImageObject) {
        this.mPreviewMediaPlayer = mediaPlayerObject;
        this.mBgSoundPlayer = new MediaPlayer();
        this.mVideoPlayImageView = videoImageObject;
        this.mVideoView = videoView;
        this.mActivity = act;

        mVideoPathList = new ArrayList<String>();

        // Clip paths follow the TreeMap's key order, which sets the playback order; the list is
        // built once, so movies added later are not played. Each duration is multiplied by 1000
        // before summing: clips of 2.5 and 4 give 6500.
        TreeMap<Integer, LASMovie> mMovieTreeMap = LASSharedMovie.getInstance().getMovies();
        for (Map.Entry<Integer, LASMovie> entry : mMovieTreeMap.entrySet()) {
            mVideoPathList.add(entry.getValue().getPath());
            totalVideoDuration = (long) (totalVideoDuration + 1000 * entry.getValue().getDuration());
        }

    }

    /**
     * mVideoIndex must be below mVideoPathList.size(); both listeners are set again for every
     * clip.
     */
    private void startVideoPlayer() {
        mIsPlayerStarted = true;
        mCurrentLASMovieObject = LASSharedMovie.getInstance().getMovieAtIndex(mVideoIndex);
        mVideoView.setVideoPath(mVideoPathList.get(mVideoIndex));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Keeps the current clip's prepared player so the last completion can stop it.
                mPreviewMediaPlayer = mp;
            }
        });
        mVideoView.start();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Play the clips one after another; stop everything after the last one
                mVideoIndex = mVideoIndex + 1;
                // With three clips, completions move the index to 1 and then 2 and start those
                // clips; the third completion makes it 3 and ends playback.
                if (mVideoIndex < mVideoPathList.size()) {
                    startVideoPlayer();
                } else {
                    mIsPlayerStarted = false;
                    mPreviewMediaPlayer.stop();
                    // Still the idle player from the constructor unless a soundtrack was started
                    if (mBgSoundPlayer.isPlaying())
                        mBgSoundPlayer.stop();
                    stopSounds();
                    mVideoPlayImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void playPausePreviewPlayer() {
        try {
            mVideoPlayImageView.setVisibility(View.GONE);

            // Unless flagged as paused, playback restarts from the first clip and the sounds are
            // scheduled again; the flag is cleared either way.
            if (!mIsPlayerPaused) {
                mVideoIndex = 0;
                startVideoPlayer();
                playSounds(LASSharedMovie.getInstance().getAllSounds());
            }

            mIsPlayerPaused = false;
        } catch (Exception e) {
            Log.e(TAG, "Cannot play the preview", e);
            mVideoPlayImageView.setVisibility(View.VISIBLE);
        }
    }

    private void playSounds(TreeMap<Float, LASSound> allSounds) {
        // A new list and Timer are made for each run; the Timer runs all its tasks on one
        // background thread.
        mSoundPlayers = new CopyOnWriteArrayList<MediaPlayer>();
        Timer t = new Timer();
        mSoundTimer = t;
        // Keys are the start times of the sounds in milliseconds from the start of the movie
        for (Map.Entry<Float, LASSound> entry : LASSharedMovie.getInstance().getAllSounds().entrySet()) {
            // The key is cast to long, so fractions of a millisecond are dropped. A key of 2700
            // schedules the sound at 2700 ms.
            long waitTime = (long) (entry.getKey() / 1.0f);
            t.schedule(new SoundPlayerTask(entry.getValue().getFilePath(), t), waitTime);
        }
    }

    private void stopSounds() {
        // Needs playSounds to have run first. Cancelling drops sounds not yet started, and those
        // already started are stopped and released; the copy-on-write list lets this loop run
        // while the timer thread adds.
        mSoundTimer.cancel();
        for (MediaPlayer player : mSoundPlayers) {
            player.stop();
            player.release();
        }
    }

    private void startBackgroundSoundTrack() {
        mBgSoundPlayer = Utility.startMediaPlayer(mActivity, "LEGOAllstarsRock.mp3", false,
                0);
    }


    private class SoundPlayerTask extends TimerTask {

        private String path;
        private Timer timer;

        public SoundPlayerTask(String path, Timer t) {
            this.path = path;
            this.timer = t;
        }

        @Override
        public void run() {
            // Runs on the timer thread at its scheduled offset; the started player is kept so
            // stopSounds can end it.
            mSoundPlayers.add(Utility.startMediaPlayer(mActivity, path, false, 0));
        }

    }
}
