/*
 * Plays a merged movie in a VideoView with an optional background soundtrack and short sounds
 * fired at set times in the movie. Either constructor gathers the movie's clips, sums their
 * durations into a total length in milliseconds, and collects every clip's sound timestamps into
 * one list. Starting playback begins the video and a countdown timer whose 100 ms ticks read the
 * video position and start each sound whose timestamp was crossed since the previous tick.
 * playOrPause switches between pausing, resuming and a fresh start, and the completion listener
 * stops the soundtrack and finishes the hosting activity.
 */
package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.alnolin.common.allstars.entities.LASGalleryMovie;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASSoundTimeStamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AudioVideoPlayer {

    private String mMoviePathString = "";
    /**
     * Held as an Activity because the completion listener calls finish() on it; a Context that is
     * not an Activity makes either constructor throw ClassCastException.
     */
    private Activity mCntxt;
    private VideoView mVideoView;
    /**
     * Overlay control that is shown while paused or after completion and hidden while playing.
     */
    private ImageView mVideoViewCtrl;

    /**
     * Sum of all clip durations in ms. Both list builders add to it rather than assign it, so it
     * relies on starting at 0 and on exactly one builder running per player.
     */
    private int mTotalVideoDuration = 0;
    /**
     * mIsPlayerStarted is true while playing; mIsPlayerPaused marks a pause that play() can
     * resume, as opposed to needing a fresh start.
     */
    private boolean mIsPlayerStarted = false;
    private VideoCountDownTimer mVideoCountDownTimer;
    private boolean mIsPlayerPaused = false;
    /**
     * mMediaPlayer is the soundtrack and stays null without one; mVideoMediaPlayer is the
     * VideoView's own player, set only once onPrepared runs, so pause and play skip it until then.
     */
    public MediaPlayer mMediaPlayer, mVideoMediaPlayer;
    private List<LASSoundTimeStamp> mTimeStampList;
    /**
     * Soundtrack position in ms, saved by pause() and sought back to by play(); stop() resets it
     * to 0.
     */
    private int lastPlayedSoundPosition = 0;
    /**
     * Floored video position of the previous tick, and sounds fire for timestamps above it. It is
     * set to -1 at start so that a sound at 0 ms still fires on the first tick.
     */
    private int lastPlayedVideoPosition = 0;

    private List<LASMovie> mCustomLasMoviesList;
    private LASGalleryMovie mMovie = null;

    public AudioVideoPlayer(Context context,
                            VideoView videoView,
                            ImageView videoViewCtrl) {

        mCntxt = (Activity) context;
        mVideoView = videoView;
        mVideoViewCtrl = videoViewCtrl;
        // Takes the path from the shared in-progress movie and leaves mMovie null, which makes
        // playOrPause start through startVideoPlayer.
        mMoviePathString = LASSharedMovie.getInstance().getMergedVideo();

        createSoundTimeStampList();
    }

    public AudioVideoPlayer(Context context,
                            VideoView videoView,
                            ImageView videoViewCtrl,
                            LASGalleryMovie movie) {

        mCntxt = (Activity) context;
        mVideoView = videoView;
        mVideoViewCtrl = videoViewCtrl;
        mMoviePathString = movie.getMergedVideo();

        // A non-null mMovie makes playOrPause start through startGalleryVideoPlayer, which reads
        // its soundtrack flag.
        mMovie = movie;

        createSoundTimeStampList(movie);
    }

    /**
     * Reads the shared TreeMap, so clips are ordered by ascending key. Any exception is only
     * printed, leaving the lists partly filled, or unset if getMovies itself fails.
     */
    private void createSoundTimeStampList() {
        try {
            TreeMap<Integer, LASMovie> mMovieTreeMap = LASSharedMovie.getInstance().getMovies();

            mTimeStampList = new ArrayList<LASSoundTimeStamp>();
            mCustomLasMoviesList = new ArrayList<LASMovie>();

            for (Map.Entry<Integer, LASMovie> entry : mMovieTreeMap.entrySet()) {
                // Durations are float seconds. For example, clips of 2.5 s and 3.0 s give a
                // running total of 2500 and then 5500 ms, truncated to int after each add.
                mTotalVideoDuration = (int) (mTotalVideoDuration + entry.getValue().getDuration() * 1000.0F);
                mCustomLasMoviesList.add(entry.getValue());
            }


            // Each sound's time in the movie is its clip's start plus its time in the clip, worked
            // out again here because clips may have been moved or removed since the sound editor
            // set it.
            float clipStart = 0;
            for (int i = 0; i < mCustomLasMoviesList.size(); i++) {
                ArrayList<LASSoundTimeStamp> soundClipCollection = mCustomLasMoviesList.get(i).getSoundTimeStamps();

                if (soundClipCollection != null && soundClipCollection.size() > 0) {
                    for (int j = 0; j < soundClipCollection.size(); j++) {
                        soundClipCollection.get(j).setTotalTimeStamp(clipStart + soundClipCollection.get(j).getTimeStamp());
                        mTimeStampList.add(soundClipCollection.get(j));
                    }
                }
                // clipStart advances only after the clip's own sounds are placed. For example,
                // with clips of 2.5 s and then 3.0 s, a sound at 400 ms into the second clip gets
                // 2900.
                clipStart += mCustomLasMoviesList.get(i).getDuration() * 1000.0F;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gallery variant takes clips in list order, and its sounds keep whatever total timestamps
     * are already stored on them; nothing is recomputed here.
     */
    private void createSoundTimeStampList(LASGalleryMovie movie) {
        try {

            mTimeStampList = new ArrayList<LASSoundTimeStamp>();
            mCustomLasMoviesList = new ArrayList<LASMovie>();

            for (LASMovie entry : movie.getMovieList()) {
                mTotalVideoDuration = (int) (mTotalVideoDuration + entry.getDuration() * 1000.0F);
                mCustomLasMoviesList.add(entry);
            }


            for (int i = 0; i < mCustomLasMoviesList.size(); i++) {
                ArrayList<LASSoundTimeStamp> soundClipCollection = mCustomLasMoviesList.get(i).getSoundTimeStamps();

                if (soundClipCollection != null && soundClipCollection.size() > 0) {
                    for (int j = 0; j < soundClipCollection.size(); j++) {
                        mTimeStampList.add(soundClipCollection.get(j));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the shared movie from the beginning. The sound timer runs for the summed duration
     * plus 400 ms, ticking every 100 ms, so ticks can still reach sounds whose timestamps sit at
     * the very end.
     */
    public void startVideoPlayer() {
        mIsPlayerStarted = true;
        lastPlayedVideoPosition = -1;
        try {
            if (LASSharedMovie.getInstance().getSoundTrack()) {
                mMediaPlayer = Utility.startMediaPlayer(this.mCntxt, "LEGOAllstarsRock.mp3",
                        true, 0);
            }

            mVideoView.setVideoPath(mMoviePathString);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Captured here because pause and play drive this player directly. It stays
                    // null until preparation completes.
                    mVideoMediaPlayer = mp;

                }
            });

            mVideoView.start();

            mVideoCountDownTimer = new VideoCountDownTimer(mTotalVideoDuration + 400, 100);

            mVideoCountDownTimer.start();

            // When the video ends naturally, the overlay reappears, the soundtrack stops and the
            // activity closes.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mVideoViewCtrl.setVisibility(View.VISIBLE);

                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                    }

                    mIsPlayerStarted = false;
                    mCntxt.finish();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as startVideoPlayer, except the soundtrack depends on the gallery movie's flag. It
     * needs the four-argument constructor, because mMovie is null otherwise.
     */
    public void startGalleryVideoPlayer() {
        mIsPlayerStarted = true;
        lastPlayedVideoPosition = -1;
        try {

            if (mMovie.getHasSoundtrack()) {
                mMediaPlayer = Utility.startMediaPlayer(this.mCntxt, "LEGOAllstarsRock.mp3",
                        true, 0);
            }


            mVideoView.setVideoPath(mMoviePathString);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVideoMediaPlayer = mp;

                }
            });

            mVideoView.start();

            mVideoCountDownTimer = new VideoCountDownTimer(mTotalVideoDuration + 400, 100);

            mVideoCountDownTimer.start();

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mVideoViewCtrl.setVisibility(View.VISIBLE);

                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                    }

                    mIsPlayerStarted = false;
                    mCntxt.finish();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the soundtrack position before pausing so play() can seek back to it. The video is
     * paused only if it is prepared and playing. The countdown timer keeps running; playOrPause is
     * what cancels it.
     */
    public void pause() {
        mIsPlayerStarted = false;

        if (mMediaPlayer != null) {
            lastPlayedSoundPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }

        if (mVideoMediaPlayer != null && mVideoMediaPlayer.isPlaying()) {
            mVideoMediaPlayer.pause();
        }

        mIsPlayerPaused = true;
    }

    /**
     * Resumes both players, seeking the soundtrack to the saved position first. The sound timer is
     * not restarted here; playOrPause does that.
     */
    public void play() {
        mIsPlayerPaused = false;

        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(lastPlayedSoundPosition);
            mMediaPlayer.start();
        }
        if (mVideoMediaPlayer != null) {
            mVideoMediaPlayer.start();
        }

        mIsPlayerStarted = true;
    }

    /**
     * Halts everything and resets the saved soundtrack position to 0. The soundtrack is paused
     * rather than stopped or released.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

        if (mVideoView != null) {
            mVideoView.stopPlayback();
            // stopPlayback released the video player, so play() must not start it again.
            mVideoMediaPlayer = null;
        }

        if (mVideoCountDownTimer != null) {
            mVideoCountDownTimer.cancel();
        }

        lastPlayedSoundPosition = 0;
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Final teardown: clears both flags, cancels the timer, and stops and releases the soundtrack.
     */
    public void cancelCompetitionTimer() {
        try {
            mIsPlayerStarted = false;
            mIsPlayerPaused = false;

            if (mVideoCountDownTimer != null) {
                mVideoCountDownTimer.cancel();
            }

            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Toggle for the overlay control, with three cases. If playing, it pauses and cancels the
     * timer. If paused, it resumes with a new timer. If neither, it does a full start through the
     * gallery or shared path, depending on mMovie.
     */
    public void playOrPause() {
        try {
            if (mIsPlayerStarted) {
                //Pause
                pause();

                mIsPlayerStarted = false;
                mIsPlayerPaused = true;

                mVideoViewCtrl.setVisibility(View.VISIBLE);

                if (mVideoCountDownTimer != null) {
                    mVideoCountDownTimer.cancel();
                }

            } else {

                mVideoViewCtrl.setVisibility(View.GONE);

                if (mIsPlayerPaused) {
                    // Play
                    mIsPlayerStarted = true;

                    play();

                    // A cancelled CountDownTimer cannot resume, so a new one runs for the full
                    // total from now, without the extra 400 ms. lastPlayedVideoPosition is kept,
                    // so sounds already fired are not repeated.
                    mVideoCountDownTimer = new VideoCountDownTimer(mTotalVideoDuration, 100);

                    mVideoCountDownTimer.start();

                } else {
                    // Start
                    if (mMovie != null) {
                        startGalleryVideoPlayer();
                    } else {
                        startVideoPlayer();
                    }
                }

                mIsPlayerPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the timed sounds: each 100 ms tick compares the video position with every sound
     * timestamp. onFinish does nothing.
     */
    private class VideoCountDownTimer extends CountDownTimer {
        public VideoCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            int videoCurrentProgress = mVideoView.getCurrentPosition();

            // Floors to whole 100 ms steps to match the tick interval; for example, 1234 becomes
            // 1200.
            videoCurrentProgress = (videoCurrentProgress / 100) * 100;

            // A step behind the last tick's means the video was loaded again while paused, and its
            // sounds play again from there.
            if (videoCurrentProgress < lastPlayedVideoPosition) {
                // Using one below the new position keeps a sound sitting exactly at it inside the
                // window above last and up to current.
                lastPlayedVideoPosition = videoCurrentProgress - 1;
            }

            for (int i = 0; i < mTimeStampList.size(); i++) {
                long timeStamp = (long) mTimeStampList.get(i).getTotalTimeStamp();

                // A sound fires once, on the tick whose floored position is the first to reach
                // its timestamp, so a tick that comes late or early neither skips nor repeats it.
                if (timeStamp > lastPlayedVideoPosition && timeStamp <= videoCurrentProgress) {
                    Utility.startMediaPlayer(mCntxt, mTimeStampList.get(i).getSound().getFilePath(),
                            false, 0);
                }
            }
            // Remembered so the next tick only checks timestamps after this one.
            lastPlayedVideoPosition = videoCurrentProgress;
        }
    }
}
