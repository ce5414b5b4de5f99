/*
 * Plays one of three kinds of video, chosen by the "purpose" extra: a single clip file played
 * straight in the VideoView ("clip"), a gallery movie whose clips are merged first ("sync_movie"),
 * or a movie that AudioVideoPlayer plays with no merge step here ("async_movie"). onResume either
 * starts the merge, passing the activity itself as the completion listener, or hides the loading
 * screen and calls checkPurposeForPlay at once; both paths end in checkPurposeForPlay. For movies,
 * mPlayer is shared by the lifecycle methods and both click handlers: onPause stops and clears it,
 * and the next resume builds a new one. Adjust tracking follows resume and pause while the
 * "tracking" preference is true.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.interfaces.OnTaskCompleted;
import com.alnolin.common.allstars.core.utils.AudioVideoPlayer;
import com.alnolin.common.allstars.core.utils.MergeVideosUtility;
import com.alnolin.common.allstars.entities.LASGalleryMovie;
import com.alnolin.common.allstars.entities.LASGalleryMovies;

public class PlayVideoActivity extends Activity implements OnTaskCompleted
{

    private static final String TAG = "PlayVideoActivity";
    private VideoView mVideoView;
    private ProgressBar mSpinner;
    private RelativeLayout mLoadingScreen;
    private SharedPreferences mMyPrefs;
    private ImageView mPlayVideoImageView;
    private RelativeLayout mPlayPauseVideoRelativeLayout;
    /**
     * Both strings start empty until the extras are read; with no extras no purpose matches, so
     * checkPurposeForPlay starts nothing and taps take the movie branch.
     */
    private String mPurposeString = "";
    private String mPathForSingleClipString = "";
    /**
     * Position of the movie in the LASGalleryMovies singleton, read twice for sync_movie: once for
     * the merge in onResume and again when the player is built.
     */
    private int mGalleryIndex;
    private AudioVideoPlayer mPlayer;
    private MediaPlayer mVideoMediaPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_video_layout);

        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null)
        {
            // Compared ignoring case everywhere, so "Clip" and "clip" take the same path.
            mPurposeString = mBundle.getString("purpose");
            mPathForSingleClipString = mBundle.getString("path");
            mGalleryIndex = mBundle.getInt("index");
        }

        mVideoView = (VideoView) findViewById(R.id.play_video_videoview);
        mLoadingScreen = (RelativeLayout) findViewById(R.id.loadingScreen);
        mSpinner = (ProgressBar) findViewById(R.id.spinner);
        mPlayVideoImageView = (ImageView) findViewById(R.id.play_video_play_imageview);

        mPlayVideoImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mPurposeString.equalsIgnoreCase("clip"))
                {
                    // Clips play and pause through the VideoView, not mPlayer; before the clip is
                    // prepared it only records the wanted state.
                    if (mVideoView.isPlaying())
                    {
                        mVideoView.pause();
                        mPlayVideoImageView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mPlayVideoImageView.setVisibility(View.GONE);
                        mVideoView.start();
                    }
                }
                else
                {
                    // mPlayer is only assigned in checkPurposeForPlay, so for sync_movie it exists
                    // only once the merge has reported completion.
                    mPlayer.playOrPause();
                }
            }
        });
        mPlayPauseVideoRelativeLayout = (RelativeLayout) findViewById(R.id.play_pause_video_layout);
        // Same toggle as the play icon, so a tap anywhere on this layout pauses or resumes just as
        // a tap on the icon does.
        mPlayPauseVideoRelativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mPurposeString.equalsIgnoreCase("clip"))
                {
                    if (mVideoView.isPlaying())
                    {
                        mVideoView.pause();
                        mPlayVideoImageView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mPlayVideoImageView.setVisibility(View.GONE);
                        mVideoView.start();
                    }
                }
                else
                {
                    mPlayer.playOrPause();
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The merge runs on every resume for sync_movie, not just the first; the loading screen
        // and spinner keep their layout visibility until onTaskCompleted hides them.
        if (mPurposeString.equalsIgnoreCase("sync_movie"))
        {
            new MergeVideosUtility(this, LASGalleryMovies.getInstance().getByIndex(mGalleryIndex).getVideoPaths()).executeSync();
        }
        else
        {
            mSpinner.setVisibility(View.GONE);
            mLoadingScreen.setVisibility(View.GONE);

            checkPurposeForPlay();
        }

        // Adjust is only told about resumes while the "tracking" preference is true; onPause uses
        // the same check so the two calls stay paired.
        if (mMyPrefs.getBoolean("tracking", false))
        {
            Adjust.onResume();
            Log.d(TAG, "Adjust tracking started");
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // releases resources
        if (mPlayer != null)
        {
            mPlayer.stop();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        //release resources
        if (mPlayer != null)
        {
            // Cleared, so checkPurposeForPlay builds and starts a new player on the next resume.
            mPlayer.stop();
            mPlayer = null;
        }

        if (mMyPrefs.getBoolean("tracking", false))
        {
            Adjust.onPause();
            Log.d(TAG, "Adjust tracking paused");
        }
    }

    @Override
    public void onTaskCompleted()
    {
        Log.d(TAG, "we're done loading");

        // Closed while the movie merged: nothing may start playing, as no pause would stop it
        if (isFinishing())
        {
            return;
        }

        mSpinner.setVisibility(View.GONE);
        mLoadingScreen.setVisibility(View.GONE);

        checkPurposeForPlay();
    }

    /**
     * Starts playback for the current purpose, and an unknown purpose does nothing. The mPlayer
     * null checks mean a movie player is created at most once between two pauses.
     */
    private void checkPurposeForPlay()
    {
        if (mPurposeString.equalsIgnoreCase("clip"))
        {
            // The path comes from the "path" extra and is used only for clips.
            mVideoView.setVideoPath(mPathForSingleClipString);

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    // The clip's player, once prepared; the play/pause handlers go through the
                    // VideoView instead.
                    mVideoMediaPlayer = mp;
                }
            });

            mVideoView.start();

            // Finishing on completion makes a clip play once and return to the previous screen.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    finish();
                }
            });
        }
        else if (mPurposeString.equalsIgnoreCase("sync_movie"))
        {
            if (mPlayer == null)
            {
                // Same index as the merge in onResume, so the player receives the movie whose
                // clips were just merged.
                LASGalleryMovie movie = LASGalleryMovies.getInstance().getByIndex(mGalleryIndex);

                mPlayer = new AudioVideoPlayer(this, mVideoView, mPlayVideoImageView, movie);

                mPlayer.startGalleryVideoPlayer();
            }
        }
        else if (mPurposeString.equalsIgnoreCase("async_movie"))
        {
            if (mPlayer == null)
            {
                // Unlike the sync path, this player gets no movie and starts through
                // startVideoPlayer.
                mPlayer = new AudioVideoPlayer(this, mVideoView, mPlayVideoImageView);
                mPlayer.startVideoPlayer();
            }
        }
    }
}
