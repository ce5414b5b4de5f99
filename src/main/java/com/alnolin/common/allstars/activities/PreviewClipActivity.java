/*
 * Plays one video file, given as the "path" extra, in a VideoView that starts in onCreate, and
 * lets a tap pause or resume it. The toggle works on the MediaPlayer the VideoView hands over once
 * prepared, with mIsPlayerStarted deciding what the next layout tap does and the play icon shown
 * only while paused. On restart it fetches the application configuration when a connection exists,
 * and Adjust tracking follows resume and pause while the "tracking" preference is true.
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
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.utils.Utility;

public class PreviewClipActivity extends Activity
{

    private static final String TAG = "PreviewClipActivity";
    private VideoView mVideoView;
    private SharedPreferences mMyPrefs;
    private ImageView mPlayVideoImageView;
    private MediaPlayer mMediaPlayer;
    /**
     * Starts true because playback begins in onCreate. The layout click handler flips it, and the
     * play icon sets it again.
     */
    private boolean mIsPlayerStarted = true;
    private RelativeLayout mPlayPauseVideoRelativeLayout;
    /**
     * Null when the activity was started without extras.
     */
    String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            mPath = extras.getString("path");
        }
        setContentView(R.layout.play_video_layout);

        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        mVideoView = (VideoView) findViewById(R.id.play_video_videoview);
        mVideoView.setVideoPath(mPath);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // mMediaPlayer stays null until this runs, and both click handlers use it
                // directly.
                mMediaPlayer = mp;
            }
        });
        mVideoView.start();
        mPlayPauseVideoRelativeLayout = (RelativeLayout) findViewById(R.id.play_pause_video_layout);
        mPlayPauseVideoRelativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap before preparation finds mMediaPlayer null; the exception is only printed,
                // and mIsPlayerStarted keeps its value because it is set after the call.
                try
                {
                    // Example: the first tap pauses (true to false, icon shown), the second
                    // resumes (false to true, icon hidden).
                    if (mIsPlayerStarted)
                    {
                        mMediaPlayer.pause();
                        mIsPlayerStarted = false;
                        mPlayVideoImageView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mPlayVideoImageView.setVisibility(View.GONE);
                        mMediaPlayer.start();
                        mIsPlayerStarted = true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Looked up after the layout listener is set; that listener only reads it on a tap, after
        // onCreate has returned and the field is assigned.
        mPlayVideoImageView = (ImageView) findViewById(R.id.play_video_play_imageview);
        mPlayVideoImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPlayVideoImageView.setVisibility(View.GONE);
                // Restarts the paused player as the layout's start branch does, so the next tap
                // on the layout pauses again.
                mMediaPlayer.start();
                mIsPlayerStarted = true;
            }
        });

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // The configuration is fetched only when the activity comes back from being stopped, not
        // on the first create.
        if (Utility.checkForInternetConnection(this))
        {
            Log.i(TAG, "Getting the application configuration.");
            new GetApplicationConfigurationAsync(PreviewClipActivity.this).execute();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (mMyPrefs.getBoolean("tracking", false))
        {
            Adjust.onResume();
            Log.d(TAG, "Adjust tracking started");
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (mMyPrefs.getBoolean("tracking", false))
        {
            Adjust.onPause();
            Log.d(TAG, "Adjust tracking paused");
        }
    }

}
