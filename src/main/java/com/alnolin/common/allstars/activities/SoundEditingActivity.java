/*
 * Previews the user's movie clips together with the sound clips they added, and lets the user
 * play, pause and reset those sounds. During setup, every movie in the shared LASSharedMovie map
 * is collected in key order and their durations are summed into a total. That total, along with
 * the clip limit read from a text view, goes to an AddSoundButtonController. The controller holds
 * the sound timestamps and the playing and paused flags that this class reads and sets. While the
 * preview plays, a CountDownTimer ticks every 100 ms to update the time label and progress bar and
 * to start each sound whose timestamp the video has just passed. On pause and finish the
 * controller writes its timestamps back to the movie, and onStop saves the shared movie as JSON.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.flurry.android.FlurryAgent;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.utils.AddSoundButtonController;
import com.alnolin.common.allstars.core.utils.NavigationHelper;
import com.alnolin.common.allstars.core.utils.SharedMovieJsonHandler;
import com.alnolin.common.allstars.core.utils.SideMenuHelper;
import com.alnolin.common.allstars.core.utils.Utility;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SoundEditingActivity extends Activity implements View.OnClickListener{

	private static final String TAG = SoundEditingActivity.class.getSimpleName();
	
	/**
	 * Shows the single clip or the merged video. Its current position drives the timer's label,
	 * the progress bar and the sound triggering.
	 */
	public VideoView mVideoView;
	
	private ProgressBar mProgressBar;
	private LinearLayout mVideoPlayPauseLinearLayout, mSideMenuSecondHalfLinearLayout, mSideMenuLinearLayout;
	private RelativeLayout mSideMenuParentRelativeLayout, mNavigationRelativeLayout;
	
	private ImageView mVideoPlayImageView;
	/**
	 * Index into mCustomLasMoviesList of the clip whose duration is added when playback completes.
	 * It is set to 0 before each fresh start.
	 */
	public int mVideoIndex = 0;
	
	/**
	 * Movies in the key order of the shared movie map, in step with mVideoPathList.
	 */
	private List<LASMovie> mCustomLasMoviesList;
	
	/**
	 * Paths of the same movies. Its size chooses between the merged video (more than one) and the
	 * single clip's path.
	 */
	private List<String> mVideoPathList;
	
	/**
	 * Cancelled on pause and on completion, and replaced by a new timer on each resume.
	 */
	private VideoCountDownTimer mVideoCountDownTimer;
	
	/**
	 * The player passed to the prepared listener set in startVideoPlayer. The pause and resume
	 * methods call it directly, so it stays null until a started preview has been prepared.
	 */
	private MediaPlayer mPreviewMediaPlayer;
	
	/**
	 * The movie picked at start, whose duration the completion listener adds to the progress
	 * counters.
	 */
	private LASMovie mCurrentLASMovieObject;
	
	/**
	 * Sum of all movie durations, each multiplied by 1000. It sets the progress bar's maximum and
	 * the timer's length.
	 */
	public int totalVideoDuration = 0;	
	/**
	 * Milliseconds of finished clips, advanced on completion and set back to 0 on a fresh start.
	 */
	public int mProgressValue = 0;
	
	private LinearLayout  mMenuOpenLinearLayout;
	
	private TextView mResetAllTextView, mDurationTextView, mTotalAudioLimitTextView;
	
	private ImageView mDeleteImageView;
	
	private AddSoundButtonController mAddSoundObject;
	
	// Flurry Analytics code
	private SharedPreferences mMyPrefs;
	
	private NavigationHelper mNavigationHelper;
	
	/**
	 * Keeps startVideoPlayer from starting a second timer while one is running. Every cancel of
	 * the timer clears it.
	 */
	private boolean mIsTimerStarted = false;
	
	/**
	 * The 100 ms step that the last tick saw; -1 before the first tick of a playback.
	 */
	private int mLastTickProgress = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_editor_layout);
		
		mMyPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// These two views are looked up before the NavigationHelper is built, because its
		// constructor takes them.
		mSideMenuLinearLayout = (LinearLayout) findViewById(com.alnolin.common.allstars.R.id.menu_panel_layout);
		mNavigationRelativeLayout = (RelativeLayout) findViewById(com.alnolin.common.allstars.R.id.bottom_navigation_relativelayout);
		
		// Following code handles the mobile device side navigation bar and main navigation bar
		mNavigationHelper = new NavigationHelper(this, mSideMenuLinearLayout, mNavigationRelativeLayout);
		mNavigationHelper.initialize();
		
		
		// First do all initialization
		initializeXMLComponent();
		
		// Following code handles the mobile device side menu
		SideMenuHelper helperObject = new SideMenuHelper(this, mSideMenuLinearLayout);
		helperObject.initialize();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Check for internet connectivity before making webservice call
		if (Utility.checkForInternetConnection(this)) {
			Log.i(TAG, "Getting the application configuration.");
			// Runs only when the activity comes back from being stopped, never on first creation.
			new GetApplicationConfigurationAsync(this).execute();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refresh the side menu user data
		mNavigationHelper.getSideMenuHelper().checkForUser();
		
		// The video path is set again on every resume: the merged video for several clips, or the
		// one clip's path. If no clips are listed, the merged video is used when one exists.
		if(mVideoPathList != null && mVideoPathList.size() > 0)
		{
			mVideoPlayImageView.setVisibility(View.VISIBLE);
			if(mVideoPathList.size() > 1)
			{
				mVideoView.setVideoPath(LASSharedMovie.getInstance().getMergedVideo());
			}
			else {
				mVideoView.setVideoPath(mVideoPathList.get(0));	
			}
			
		}
		else if(LASSharedMovie.getInstance().getMergedVideo() != null){
			mVideoView.setVideoPath(LASSharedMovie.getInstance().getMergedVideo());
		}
		
		mVideoView.seekTo(100);
		
		// The "tracking" preference defaults to false. The Flurry timed event begun here is ended
		// in onPause.
		if(mMyPrefs.getBoolean("tracking", false)){
			// Flurry Analytics code
			FlurryAgent.logEvent("Time spent on Sound Editor View" , true);
			Log.d(TAG, "Time spent on Sound editor event started in Flurry") ;
			
			// Adjust code to track on-resume
			Adjust.onResume();
			Log.d(TAG, "Adjust tracking started");
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing first stops the timer and the background track before the sound timestamps are
		// written back to the movie.
		pausePreviewPlayer();
		
		mAddSoundObject.addTimeStampToLASMovie();
		
		if(mMyPrefs.getBoolean("tracking", false)){
			// Flurry Analytics code
			FlurryAgent.endTimedEvent("Time spent on Sound Editor View");
			Log.d(TAG, "Time spent on Sound editor event stopped in Flurry") ;
			
			// Adjust code to track on-pause
			Adjust.onPause();
			Log.d(TAG, "Adjust tracking paused");
		}
	}
	
	
	/**
	 * This method initializes all XML components from layout xml file.
	 */
	private void initializeXMLComponent() {
		
		// TreeMap iterates in ascending key order, so both lists and the summed duration follow
		// the movies' keys.
		TreeMap<Integer, LASMovie> mMovieTreeMap = LASSharedMovie.getInstance().getMovies();
		mCustomLasMoviesList = new ArrayList<LASMovie>();
		mVideoPathList = new ArrayList<String>();
		
		for (Map.Entry<Integer, LASMovie> entry : mMovieTreeMap.entrySet()) {
			mVideoPathList.add(entry.getValue().getPath());
		    mCustomLasMoviesList.add(entry.getValue());
		    // Each duration is multiplied by 1000; for example, clips of 5 and 8 give a total of
		    // 13000.
		    totalVideoDuration += entry.getValue().getDuration() * 1000;
		}
		
		mTotalAudioLimitTextView = (TextView) findViewById(R.id.clips_count_textview);
		String audioMaxLimitString = mTotalAudioLimitTextView.getText().toString().trim(); 
		
		// The clip limit is the number shown in the layout's text view. parseInt throws if that
		// text is not an integer.
		int audioMaxCount = Integer.parseInt(audioMaxLimitString);
		mAddSoundObject = new AddSoundButtonController(this, totalVideoDuration, audioMaxCount);
		
		mDurationTextView = (TextView) findViewById(R.id.sound_editor_duration_textview);
		// Shows the full length first; for example, 13000 is shown as "00:13".
		setTimerDuration(totalVideoDuration);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_horizontal);
		// The bar counts milliseconds, matching the getCurrentPosition value that each tick passes
		// to it.
		mProgressBar.setMax(totalVideoDuration);
		mProgressBar.getProgressDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
		
		mSideMenuParentRelativeLayout = (RelativeLayout) findViewById(R.id.menu_bar_parent_layout);
		mSideMenuSecondHalfLinearLayout = (LinearLayout) findViewById(R.id.menu_secondHalf_linearlayout);
		mVideoPlayPauseLinearLayout = (LinearLayout) findViewById(R.id.video_play_pause_layout);
		mVideoPlayImageView = (ImageView) findViewById(R.id.video_play_imageview);
		
		mVideoView = (VideoView) findViewById(R.id.sound_editor_videoview_first);
		mSideMenuLinearLayout = (LinearLayout) findViewById(com.alnolin.common.allstars.R.id.menu_panel_layout);
		
		mMenuOpenLinearLayout = (LinearLayout) findViewById(com.alnolin.common.allstars.R.id.movie_editing_menu_linearLyt);
		
		mResetAllTextView = (TextView) findViewById(com.alnolin.common.allstars.R.id.reset_all_btn);
			
		mVideoPlayPauseLinearLayout.setOnClickListener(this);
		mSideMenuSecondHalfLinearLayout.setOnClickListener(this);
		mSideMenuParentRelativeLayout.setOnClickListener(this);
		mResetAllTextView.setOnClickListener(this);
		
		// Only a prepare that happens while this listener is installed adds the seek-complete
		// listener. startVideoPlayer later replaces this prepared listener with its own.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						// Starting, seeking to 70 ms and pausing leaves a still frame in the
						// paused view. The listener is removed first, so that seek does not
						// start it again.
						mp.setOnSeekCompleteListener(null);
						mVideoView.start();
						mVideoView.seekTo(70);
						mVideoView.pause();
					}
				});
				
			}
		});
	}
	
	/**
	 * Calculates the sound panel coordinates once the window has gained focus.
	 */
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (hasFocus) {
			// Runs again each time the window regains focus, not only the first time.
			mAddSoundObject.calculatePanelCoordinate();
		}
		
	}
    
    @Override
    public void onBackPressed() {
    	// Back closes an open side menu first; the activity finishes only when the menu is hidden.
    	if (mSideMenuLinearLayout.getVisibility() == View.VISIBLE) {
			Utility.closeSideMenuPanel(mSideMenuLinearLayout);
		}
    	else
    	{
    		finish();
    	}
    }
    
    /*
     * Stops the background sound track and stores the timestamps in the movie.
     */
    @Override
    public void finish() {
    	super.finish();
    	// Back and onActivityResult both end here, so either way the background track stops and
    	// the timestamps are stored.
    	mAddSoundObject.stopBackgroundSoundTrack();
    	mAddSoundObject.addTimeStampToLASMovie();
    	
    }
    
	@Override
	public void onClick(View v) {
		if (v == mMenuOpenLinearLayout) {
			pausePreviewPlayer();
			Utility.openSideMenuPanel(mSideMenuLinearLayout);
		}
		else if (v == mVideoPlayImageView) {
			playPausePreviewPlayer();
		}
		else if (v == mSideMenuSecondHalfLinearLayout) {
			Utility.closeSideMenuPanel(mSideMenuLinearLayout);
		}
		else if (v == mSideMenuParentRelativeLayout) {
			// Clicks on the menu parent layout are ignored
		}
		else if (v == mVideoPlayPauseLinearLayout) {
			playPausePreviewPlayer();
		}
		else if (v == mDeleteImageView) {
			Utility.createDialogBox(Utility.DialogType.RESET_APP, this, R.string.Delete_Movie, 
							R.string.reset_all_message, R.string.yes, R.string.no).show();
		}
		else if (v == mResetAllTextView) {
			// Pause media player if it is playing
			try {
				// mPreviewMediaPlayer is null until a started preview has been prepared. The catch
				// covers that case so the reset dialog still opens.
				if(mPreviewMediaPlayer.isPlaying())
					pausePreviewPlayer();
			} catch (NullPointerException e) {
				Log.e(TAG, e.getMessage());
			}
			
			Utility.createDialogBox(Utility.DialogType.RESET_SOUNDS, this, R.string.Delete_Soundclips, 
										R.string.reset_all_message, R.string.yes, R.string.no).show();
		}
	}
	
	/**
	 * This method start playing video player and add/play sound clip also which is added by user.
	 */
	private void startVideoPlayer(){
		
		// Set before anything else, so a tap while starting is treated by playPausePreviewPlayer
		// as a pause.
		mAddSoundObject.mIsPlayerStarted = true;
		// Starting at -1 lets a sound with timestamp 0 fire on the first tick, since 0 > -1 and 0
		// <= the first step.
		mLastTickProgress = -1;
		// Both callers reset mVideoIndex to 0 before calling this.
		mCurrentLASMovieObject = mCustomLasMoviesList.get(mVideoIndex);
		
		try {
			
			// On every start, the background track follows the toggle.
			if (mAddSoundObject.mBackgroundSoundToggleButton.isChecked()) {
				mAddSoundObject.playBackgroundSoundTrack();
			}
			else {
				mAddSoundObject.stopBackgroundSoundTrack();
			}
			
			if(mVideoPathList.size() > 1)
			{
				mVideoView.setVideoPath(LASSharedMovie.getInstance().getMergedVideo());
			}
			else {
				mVideoView.setVideoPath(mVideoPathList.get(0));
			}

			// Replaces the prepared listener set in initializeXMLComponent. The player it captures
			// is the one the pause and resume methods call directly.
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mPreviewMediaPlayer = mp;
					
				}
			});
			
			mVideoView.start();
			
			// The timer runs 400 ms past the video (for example, 13400 for 13000) and ticks every
			// 100 ms. It is started only when none is running.
			if (!mIsTimerStarted) {
				mVideoCountDownTimer = new VideoCountDownTimer(totalVideoDuration + 400, 100);
			    mVideoCountDownTimer.start();
			    mIsTimerStarted = true;
			}
			
			// On completion, the finished clip's duration moves both progress counters forward and
			// mVideoIndex advances. mIsPlayerPaused stays false, so the next tap restarts from the
			// beginning.
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					
					mProgressValue += mCurrentLASMovieObject.getDuration() * 1000;
					mVideoIndex++;
					
					mAddSoundObject.mTotalVideoProgress += mCurrentLASMovieObject.getDuration() * 1000;
					
					if(mVideoCountDownTimer!=null)
					{
						mVideoCountDownTimer.cancel();
						mIsTimerStarted = false;
					}
					
					mAddSoundObject.mIsPlayerStarted = false; 
					mAddSoundObject.stopBackgroundSoundTrack();
				    
					mVideoPlayImageView.setVisibility(View.VISIBLE);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles the preview between playing and paused, starting it from the beginning if it was neither.
	 */
	public void playPausePreviewPlayer(){

		try {
			
			// Pause if the player is currently playing
			if (mAddSoundObject.mIsPlayerStarted) {

				// A started preview is paused by stopping the captured player, the background
				// track and the timer, which then marks it as paused.
				mPreviewMediaPlayer.pause();
				mAddSoundObject.pauseBackgroundSoundTrack();
							
				mAddSoundObject.mIsPlayerPaused = true;
				mAddSoundObject.mIsPlayerStarted = false;
				mVideoPlayImageView.setVisibility(View.VISIBLE);
				
				if(mVideoCountDownTimer!=null)
				{
					mVideoCountDownTimer.cancel();
					mIsTimerStarted = false;
				}		
			}
			else
			{
				mVideoPlayImageView.setVisibility(View.GONE);
				
				// Resuming from pause makes a new timer with the full total length, not the
				// remaining time. The player continues from its own position.
				if(mAddSoundObject.mIsPlayerPaused)
				{
					mVideoCountDownTimer = new VideoCountDownTimer(totalVideoDuration, 100);
					mVideoCountDownTimer.start();
					
					mPreviewMediaPlayer.start();
					
					if (mAddSoundObject.mBackgroundSoundToggleButton.isChecked()) {
				    	mAddSoundObject.playBackgroundSoundTrack();
				    }
				    else {
				    	mAddSoundObject.stopBackgroundSoundTrack();
				    }
					
					mAddSoundObject.mIsPlayerStarted = true;
				}
				else
				{
					// Neither playing nor paused, as on the first tap or after completion: both
					// counters and the bar are cleared, then play starts from clip 0.
					mAddSoundObject.stopBackgroundSoundTrack();
					mVideoIndex = 0;
					// Reset Total time stamp
					mAddSoundObject.mTotalVideoProgress = 0;
					
					mProgressValue = 0;
					mProgressBar.setProgress(0);
					startVideoPlayer();
				}
				
				// Cleared in both branches, so only an explicit pause makes the next tap resume
				// instead of restart.
				mAddSoundObject.mIsPlayerPaused = false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Clears the controller's sound clips and resets the bar. When clips exist, it also shows the
	 * play icon and seeks near the start.
	 */
	public void removeSoundClips()
	{
		mAddSoundObject.removeSoundClips();
		mProgressBar.setProgress(0);

		if(mVideoPathList != null && mVideoPathList.size() > 0)
		{
			mVideoPlayImageView.setVisibility(View.VISIBLE);
			mVideoView.seekTo(10);
		}
	}
	
	/**
	 * Works like the play branch of playPausePreviewPlayer, except that a resume from pause plays
	 * the background track without checking its toggle.
	 */
	public void resumePreviewPlayer()
	{
		try {
			
			mVideoPlayImageView.setVisibility(View.GONE);
			
			if(mAddSoundObject.mIsPlayerPaused)
			{
				mVideoCountDownTimer = new VideoCountDownTimer(totalVideoDuration, 100);
				mVideoCountDownTimer.start();
				
				mPreviewMediaPlayer.start();
				mAddSoundObject.playBackgroundSoundTrack();
				mAddSoundObject.mIsPlayerStarted = true;
			}
			else
			{
				mVideoIndex = 0;
				// Reset Total time stamp
				mAddSoundObject.mTotalVideoProgress = 0;
				
				mProgressValue = 0;
				mProgressBar.setProgress(0);
				startVideoPlayer();
			}
			
			mAddSoundObject.mIsPlayerPaused = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing unless the preview is started, so onPause, opening the menu and the reset
	 * button can call it at any time.
	 */
	public void pausePreviewPlayer()
	{
		try {
			if(mAddSoundObject.mIsPlayerStarted)
			{
				mAddSoundObject.mIsPlayerPaused = true;
				mPreviewMediaPlayer.pause();
				mAddSoundObject.pauseBackgroundSoundTrack();
				mAddSoundObject.mIsPlayerStarted = false;
				mVideoPlayImageView.setVisibility(View.VISIBLE);
				if(mVideoCountDownTimer!=null)
				{
					mVideoCountDownTimer.cancel();
					mIsTimerStarted = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ticks every 100 ms for the length it was given. onFinish does nothing, so the label, the bar
	 * and the sound checks stop updating once time runs out.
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
	        	// Rounds the position down to a 100 ms step; for example, 2374 becomes 2300.
	        	videoCurrentProgress = (videoCurrentProgress/100) * 100;
	        	
	        	double timeCurrent = (double) videoCurrentProgress/1000;
		        // The label shows whole seconds rounded to nearest: 2300 becomes 2.3, which rounds
		        // to 2, so 2000 is passed on; 2500 would round to 3.
		        double newCurrentTime = Math.round(timeCurrent);
		        	        	
	        	setTimerDuration((int)newCurrentTime * 1000);
	        	
	        	// Get current play duration of the video
	        	mProgressBar.setProgress(mVideoView.getCurrentPosition());  
	        	
	        	// A step behind the last tick's means the video was loaded again while paused, and
	        	// its sounds play again from there.
	        	if(videoCurrentProgress < mLastTickProgress)
	        		mLastTickProgress = videoCurrentProgress - 1;
	        	
	        	// Following loops checks total timestamps and plays sound clips accordingly
	        	for(int i = 0 ; i < mAddSoundObject.mTimeStampList.size(); i++)
	        	{
	        		long timeStamp = (long) mAddSoundObject.mTimeStampList.get(i).getTotalTimeStamp();
	        		// A clip starts once, on the tick whose step is the first to reach its timestamp,
	        		// so a tick that comes late or early neither skips it nor starts it twice.
	        		if(timeStamp > mLastTickProgress && timeStamp <= videoCurrentProgress )
	        		{
	        			// start sound clip
	        			Utility.startMediaPlayer(SoundEditingActivity.this, mAddSoundObject.mTimeStampList.get(i).getSound().getFilePath(), false, 0);
	        		}
	        	}
	        	// Saving this step makes the next tick's window start just after it. For example,
	        	// steps of 2300 then 2400 fire only timestamps from 2301 to 2400.
	        	mLastTickProgress = videoCurrentProgress;
	        	
	        } 
	}
	
	
	private void setTimerDuration(int videoCurrentProgress)
	{
		try {
			
			// At or below 9900 the seconds get a zero pad, so 5000 gives "00:05". Below 60000 they
			// are shown as is, so 13000 gives "00:13".
			if(videoCurrentProgress > 9900)
			{
				if(videoCurrentProgress < 60000)
		        {
					mDurationTextView.setText("00:" + videoCurrentProgress/1000);
		        }
				else
				{
					// From one minute up, 65000 gives minute 1 and seconds 5, shown as "01:05".
					// Seconds under 10 get a zero pad.
					int minute = videoCurrentProgress/60000;
					int seconds = videoCurrentProgress%60000/1000;
					if(seconds < 10)
					{
						mDurationTextView.setText("0" + minute + ":0" + seconds);
						
					}
					else
					{
						mDurationTextView.setText("0" + minute + ":" + seconds);
					}
				} 
			}
			else
			{
				mDurationTextView.setText("00:0" + videoCurrentProgress/1000);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A child started with request code 11 that returns OK with result 11 makes this activity
		// pass the same result to its own caller and close.
		if(requestCode == 11 && resultCode == RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			int result = bundle.getInt("result");
			if(result == 11)
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", 11);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}
		
	}
	
	/**
	 * Runs after onPause, so the timestamps written there are included in the saved JSON.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Save LASSharedMovie object as JSON
		SharedMovieJsonHandler.saveLASSharedMovieToJson();
	}
	
}
