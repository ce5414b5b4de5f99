/*
 * Screen for sending the merged movie to a competition, controlled throughout by the
 * "iscompetitionenabled" preference. When it is false, only an end layout is shown and the
 * lifecycle and back handlers touch no views. When it is true, the views are wired, each resume
 * reloads the shared movie as a still preview, and the action button either starts a LEGO ID login
 * or posts the movie recipe through LegoHTTPPostHandler. Login and upload results come back
 * through the ILogin and IAsyncCallerWithProgressUpdate callbacks further down. Those callbacks
 * share state with the click handler through LEGOConfig.LoggedInUser, LEGOConfig.allowUpload and
 * mIsMovieUploaded.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.flurry.android.FlurryAgent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.LegoHTTPPostHandler;
import com.alnolin.android.sdk.core.interfaces.IAsyncCallerWithProgressUpdate;
import com.alnolin.android.sdk.legoid.Interfaces.ILogin;
import com.alnolin.android.sdk.legoid.Login;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.utils.AudioVideoPlayer;
import com.alnolin.common.allstars.core.utils.LASRecipeTools;
import com.alnolin.common.allstars.core.utils.NavigationHelper;
import com.alnolin.common.allstars.core.utils.Utility;
import com.alnolin.common.allstars.entities.LASSharedMovie;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class CompetitionActivity extends Activity implements View.OnClickListener, IAsyncCallerWithProgressUpdate, ILogin
{
	private static final String TAG = "CompetitionActivity";
	private VideoView mVideoView;
	private ImageView mVideoViewCtrl;
	private Button mActionButton;
	private Button mReadButton;
	private TextView mLogInText, mChoiceText, mStateText;
	private SharedPreferences mMyPrefs;
	private ArrayList<String> mVideoPathList;
	private RelativeLayout mVideoviewParentRelativeLayout, mLoadingRelativeLayout, mNavigationRelativeLayout;
	private LinearLayout mMenuOpenLinearLayout,  mButtons, mSideMenuSecondHalfLinearLayout;	
	private RelativeLayout mSideMenuParentRelativeLayout;
	private LinearLayout mSideMenuLinearLayout;
	private ProgressBar mSpinner;
	private NavigationHelper mNavigationHelper;
	/**
	 * Holds the running upload task so that onBackPressed can cancel it; it is null until the
	 * first upload starts.
	 */
	private LegoHTTPPostHandler mHttpPostHelperInstance;
	/**
	 * Created only on phones; on tablets the login comes from the navigation helper's side menu
	 * instead.
	 */
	private Login mLogin;
	private AudioVideoPlayer mPlayer;
	/**
	 * Set when any upload answer arrives and cleared on connection failure or cancel; while true,
	 * checkForCurrentUser keeps the login hint hidden.
	 */
	private boolean mIsMovieUploaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read before the branch because every lifecycle method below checks the same preference
		// through this field.
		mMyPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// When disabled, no view fields are assigned, so every later method that touches views
		// first checks this same preference.
		if (mMyPrefs.getBoolean("iscompetitionenabled", false))
		{
			setContentView(R.layout.competition_layout);
			// The side menu and bottom navigation exist only in the tablet layout, so
			// NavigationHelper is built after setContentView has inflated them.
			if (Utility.isTablet(this))
			{
				mSideMenuLinearLayout = (LinearLayout) findViewById(R.id.menu_panel_layout);
				mNavigationRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_navigation_layout);
				mNavigationHelper = new NavigationHelper(this, mSideMenuLinearLayout, mNavigationRelativeLayout);
				mNavigationHelper.initialize();
			}
			initializeXMLComponents();
		}
		else
		{
			setContentView(R.layout.competition_end_layout);
		}	
	}
	
	/**
	 * Finds and wires the competition views; it must run after setContentView with the competition
	 * layout, or findViewById returns null.
	 */
	private void initializeXMLComponents()
	{		
		if (Utility.isTablet(this))
		{
			mMenuOpenLinearLayout = (LinearLayout) findViewById(R.id.movie_editing_menu_linearLyt);
			mSideMenuSecondHalfLinearLayout = (LinearLayout) findViewById(R.id.menu_secondHalf_linearlayout);
			mSideMenuParentRelativeLayout = (RelativeLayout) findViewById(R.id.menu_bar_parent_layout);
			
			mSideMenuParentRelativeLayout.setOnClickListener(this);
			mMenuOpenLinearLayout.setOnClickListener(this);
			mSideMenuSecondHalfLinearLayout.setOnClickListener(this);
		}
		else
		{
			// The activity is passed for both arguments; it implements ILogin, whose callbacks are
			// near the end of this class.
			mLogin = new Login(this, this);
		}
		
		mLoadingRelativeLayout = (RelativeLayout)findViewById(R.id.loadingScreen);
		mSpinner = (ProgressBar) findViewById(R.id.spinner);
		mLogInText = (TextView)findViewById(R.id.compLoginStateText);
		mChoiceText = (TextView)findViewById(R.id.whatDoYouWantToDoText);
		mStateText = (TextView)findViewById(R.id.compState);
		mButtons = (LinearLayout) findViewById(R.id.buttons);		
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mActionButton = (Button)findViewById(R.id.competitionActionBtn);
		mReadButton = (Button)findViewById(R.id.competitionReadButton);
		mVideoViewCtrl = (ImageView)findViewById(R.id.videoCtrlView);
		mVideoviewParentRelativeLayout = (RelativeLayout)findViewById(R.id.videoview_parent_relativeLayout);
		
		mVideoView.setOnClickListener(this);	
		mVideoViewCtrl.setOnClickListener(this); 
		mActionButton.setOnClickListener(this);
		mReadButton.setOnClickListener(this);
		mVideoviewParentRelativeLayout.setOnClickListener(this);
		
		// Wraps the video view and its control icon; every play and pause in this class goes
		// through it.
		mPlayer = new AudioVideoPlayer(this, mVideoView, mVideoViewCtrl);
		// onResume sets the video path again on each resume, so each load registers a fresh
		// one-shot preview listener here.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				// The first completed seek plays, jumps to 70 ms and pauses, leaving that frame as a
				// still preview. The listener is removed first, so that seek does not start it again.
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					
					@Override
					public void onSeekComplete(MediaPlayer mp)
					{
						mp.setOnSeekCompleteListener(null);
						mVideoView.start();
						mVideoView.seekTo(70); // Seek to an early frame to show it as preview
						mVideoView.pause(); // Pause the video on that frame
					}
				});			
			}
		});
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Runs only when the activity comes back from the stopped state, and only with a
		// connection, starting a GetApplicationConfigurationAsync task.
		if (Utility.checkForInternetConnection(this))
		{
			Log.i(TAG, "Getting the application configuration.");
			(new GetApplicationConfigurationAsync(this)).execute();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Guards every view access, because the views are assigned only in the enabled layout.
		if (mMyPrefs.getBoolean("iscompetitionenabled", false))
		{
			if (mMyPrefs.getBoolean("tracking", false))
			{
				FlurryAgent.logEvent("Time spent on Upload View", true); // true indicates that the event duration is tracked 
				Log.d(TAG, "Time spent on Upload event started in Flurry");
				
				// Start tracking in Adjust
				Adjust.onResume();
				Log.d(TAG, "Adjust tracking started");	
			}
			mVideoView.setVideoPath(LASSharedMovie.getInstance().getMergedVideo()); // Load video every single time on resuming
			mVideoView.seekTo(100); // Seek the movie for displaying thumbnail
			mVideoViewCtrl.setVisibility(View.VISIBLE);
			// Refreshes the button for a login state that may have changed while the screen was
			// away, for example after onLEGOIdLoginComplete.
			checkForCurrentUser();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (mMyPrefs.getBoolean("iscompetitionenabled", false))
		{
			// mPlayer is null if the preference turned true after onCreate had chosen the end
			// layout.
			if (null != mPlayer && mPlayer.isPlaying())
			{
				mPlayer.cancelCompetitionTimer();
			}

			if (mMyPrefs.getBoolean("tracking", false))
			{
				FlurryAgent.endTimedEvent("Time spent on Upload View"); // Stop time track in Flurry
				Log.d(TAG, "Time spent on Upload event stopped in Flurry");
				
				if (null != mVideoPathList && mVideoPathList.size() > 0)
				{
					mVideoViewCtrl.setVisibility(View.VISIBLE);
					mVideoView.setVideoPath(mVideoPathList.get(0));
					mVideoView.seekTo(10); // Seek the movie for displaying thumbnail
				}
			}
		}
	}
	
	/**
	 * Turns LEGOConfig.LoggedInUser into LEGOConfig.allowUpload, which onClick reads to choose
	 * between uploading and logging in.
	 */
	public void checkForCurrentUser()
	{
		if (LEGOConfig.LoggedInUser)
		{
			mActionButton.setText(getString(R.string.upload_movie));
			mLogInText.setVisibility(View.GONE);
			LEGOConfig.allowUpload = true;
		}
		else
		{	
			mActionButton.setText(getString(R.string.Log_in));
			// After an upload the login hint stays hidden, even once the user is logged out.
			if (!mIsMovieUploaded)
				mLogInText.setVisibility(View.VISIBLE);
			LEGOConfig.allowUpload = false;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		if (mMyPrefs.getBoolean("iscompetitionenabled", false))
		{
			// Stops an upload still in progress before leaving or closing the menu.
			if (mHttpPostHelperInstance != null && !mHttpPostHelperInstance.isCancelled())
			{
				mHttpPostHelperInstance.cancel(true);
			}
			// The tablet check comes first so that phones, where mSideMenuLinearLayout is null,
			// never read its visibility through the && short circuit.
			if(Utility.isTablet(this) && mSideMenuLinearLayout.getVisibility() == View.VISIBLE)
			{
				// An open side menu is closed first, and the activity stays on screen.
				Utility.closeSideMenuPanel(mSideMenuLinearLayout);
			}
			else
			{
				pausePreviewPlayer();
				finish();	
			}
		}
		else
		{
			finish();
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		// Taps on the video, its control icon or the surrounding layout all toggle playback.
		if(v == mVideoView || v == mVideoViewCtrl)
		{
			mPlayer.playOrPause();
		}
		else if(v == mVideoviewParentRelativeLayout)
		{
			mPlayer.playOrPause();
		}
		else if(v == mActionButton)
		{
			if(LEGOConfig.allowUpload)
			{
				// An empty upload address in the preferences makes the tap do nothing, with no
				// message.
				String uri = mMyPrefs.getString("savevideorecipe", "");
				if(!uri.equals(""))
				{
					List<NameValuePair> nameValuePairs = LASRecipeTools.getRecipeFromSharedMovie(this);
					
					// A null recipe is reported as a repeat upload of the same movie.
					if(null != nameValuePairs)
					{
						// The loading overlay stays up until one of the upload callbacks hides it.
						mLoadingRelativeLayout.setVisibility(View.VISIBLE);
						mHttpPostHelperInstance = new LegoHTTPPostHandler(this, getApplicationContext(), uri, nameValuePairs);
						mHttpPostHelperInstance.execute();
					}
					else
					{
						Utility.createDialogBox(Utility.DialogType.INFO, this, R.string.Attention, R.string.cannot_upload_same_movie_twice, R.string.Ok, -1).show();
					}
				}
			}
			else if(Utility.checkForInternetConnection(this))
			{
				if(mPlayer.isPlaying())
				{
					mPlayer.pause();
				}
				
				// Tablets take the Login from the side menu helper; phones use the one built in
				// initializeXMLComponents.
				if(Utility.isTablet(this))
				{
					mNavigationHelper.getSideMenuHelper().getLoginInstance(this).presentLogin();
				}
				else
				{
					mLogin.presentLogin();
				}
			}
			else
			{
				Utility.createDialogBox(Utility.DialogType.INFO, this, R.string.Attention, R.string.login_with_legoID_need_internet_connection, R.string.Ok, -1).show();
				
				if(mMyPrefs.getBoolean("tracking", false))
				{
					String msg = "No internet connectivity found during LEGO ID login request";
					Utility.logErrorInFlurry(msg, TAG);
				}
			}
		}
		else if(v == mReadButton)
		{
			// Playback is paused before the terms screen covers this one.
			if(mPlayer.isPlaying())
			{
				mPlayer.pause();
			}
			
			Intent intent = new Intent(CompetitionActivity.this, TermsAndConditionActivity.class);
			startActivity(intent);
		}
		else if(v == mMenuOpenLinearLayout)
		{
			pausePreviewPlayer();
			Utility.openSideMenuPanel(mSideMenuLinearLayout);
		}
		else if(v == mSideMenuSecondHalfLinearLayout)
		{
			Utility.closeSideMenuPanel(mSideMenuLinearLayout);
		}
	}
	
	/**
	 * Pauses only while playing, and shows the control icon again so the user can resume.
	 */
	public void pausePreviewPlayer()
	{
		if(mPlayer.isPlaying())
		{
			mPlayer.pause();
			mVideoViewCtrl.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onNotifyCallerOnProgressUpdate(Boolean value, int progress)
	{
	}

	/**
	 * Receives the raw response body of the upload POST.
	 */
	@Override
	public void onNotifyCallerOnPostExecute(byte[] result)
	{
		mLoadingRelativeLayout.setVisibility(View.GONE);
		
		// Decoded with the platform default charset. A saved upload answers a JSON object with a
		// boolean IsSaved.
		String json = new String(result);
		
		// This is set before the answer is parsed, so an unsaved answer counts as uploaded here
		// too; the failure callbacks clear it.
		mIsMovieUploaded = true;
		
		// An answer that is not JSON, or has no IsSaved, counts as not saved.
		boolean isSaved = false;
		try
		{
			JsonParser parser = new JsonParser();
			JsonObject answer = parser.parse(json).getAsJsonObject();
			// Example: {"IsSaved":true} gives true; {"IsSaved":false} or a missing key gives
			// false, a missing key because get returns null and the call throws.
			isSaved = answer.get("IsSaved").getAsBoolean();
		}
		catch (RuntimeException e)
		{
			Log.e(TAG, "Upload answer not understood: " + json);
		}
		if (isSaved)
		{
			// The action button is hidden and nothing in this class shows it again, so from this
			// screen instance one button like this is added after a saved upload.
			mStateText.setText(R.string.congratulations);
			mChoiceText.setVisibility(View.VISIBLE);
			mActionButton.setVisibility(View.GONE);
			mIsMovieUploaded = true;
			
			Button createNewButton = new Button(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			// The margins are in pixels: 10 above, none on the other sides.
			params.setMargins(0, 10, 0, 0);
			createNewButton.setLayoutParams(params);
			createNewButton.setTextColor(Color.WHITE);
			createNewButton.setText(R.string.create_new_movie);
			createNewButton.setBackgroundResource(R.drawable.btn_grey_bg_short);
			createNewButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mPlayer.isPlaying())
					{
						mPlayer.pause();
					}
					// The dialog type RESET_APP decides what happens on yes; this handler only
					// pauses playback and shows it.
					Utility.createDialogBox(Utility.DialogType.RESET_APP, CompetitionActivity.this, R.string.Delete_Movie, R.string.delete_message, R.string.yes, R.string.no).show();
				}
			});
			
			createNewButton.setBackgroundResource(R.drawable.btn_grey_bg_short);
			mButtons.addView(createNewButton);
			if(mMyPrefs.getBoolean("tracking", false))
			{
				FlurryAgent.logEvent("Recipe upload did succeed");
				Log.d(TAG, "Recipe upload success event tracked in Flurry");
			}
		}
		else
		{
			// The same recipe cleanup runs after a connection failure and after a cancelled
			// request.
			LASRecipeTools.clearLastRecipe();
			Utility.createDialogBox(Utility.DialogType.INFO, this, R.string.Error, R.string.An_error_has_occurred_please_try_again_later, R.string.Ok, -1).show();
			if(mMyPrefs.getBoolean("tracking", false))
			{
				FlurryAgent.logEvent("Recipe upload did fail");
				Log.d(TAG, "Recipe upload fail event tracked in Flurry");
			}
		}
		
		mLoadingRelativeLayout.setVisibility(View.GONE);
	}

	/**
	 * A connection failure clears the recipe, hides the overlay, logs the message when tracking is
	 * on and allows the login hint again.
	 */
	@Override
	public void onNotifyCallerOnConnectionFailure(ConnectionErrors error, String message)
	{
		LASRecipeTools.clearLastRecipe();
		Utility.createDialogBox(Utility.DialogType.INFO, this, R.string.upload_movie, R.string.oops_try_again, R.string.Ok, -1).show();
		
		mLoadingRelativeLayout.setVisibility(View.GONE);
		
		if(mMyPrefs.getBoolean("tracking", false))
		{
			Utility.logErrorInFlurry(message, TAG);
		}
		mIsMovieUploaded = false;
	}

	@Override
	public void onNotifyCallerOnRequestCancelled()
	{
		LASRecipeTools.clearLastRecipe();
		Utility.createDialogBox(Utility.DialogType.INFO, this, R.string.upload_movie, R.string.oops_try_again, R.string.Ok, -1).show();
		
		mLoadingRelativeLayout.setVisibility(View.GONE);
		
		if(mMyPrefs.getBoolean("tracking", false))
		{
			String message = "Upload POST request cancelled";
			Utility.logErrorInFlurry(message, TAG);
		}
		
		mIsMovieUploaded = false;
	}

	/**
	 * Both request hooks below only hide the overlay and log.
	 */
	@Override
	public void cancelRequest()
	{
		mLoadingRelativeLayout.setVisibility(View.GONE);
		Log.d(TAG,"POST request cancelled");
	}

	@Override
	public void executeRequest()
	{
		mLoadingRelativeLayout.setVisibility(View.GONE);
		Log.d(TAG,"POST request executed");
	}
	
	/**
	 * super.finish runs first, and the competition timer is then stopped only if the enabled
	 * layout created the player.
	 */
	@Override
	public void finish()
	{
		super.finish();
		if (mMyPrefs.getBoolean("iscompetitionenabled", false))
		{
			if (null != mPlayer)
				mPlayer.cancelCompetitionTimer();
		}
	}
	
	/**
	 * Stores the user only when both Success and Data.Authenticated are true. Example:
	 * {"Success":true,"Data":{"Authenticated":false}} stores nothing.
	 */
	@Override
	public void onLEGOIdLoginComplete(String result)
	{
		Log.v(TAG,result);
		
		JsonParser parser = new JsonParser();
		JsonObject jsonData = parser.parse(result).getAsJsonObject();
		
		if (jsonData.get("Success").getAsBoolean() && jsonData.getAsJsonObject("Data").get("Authenticated").getAsBoolean())
		{
			SharedPreferences.Editor editPref = mMyPrefs.edit();
			editPref.putBoolean("login_state", true);
			editPref.putString("user_name",jsonData.getAsJsonObject("Data").get("UserName").getAsString());
			editPref.putString("avatar_url",jsonData.getAsJsonObject("Data").get("Avatar").getAsString());					
			// commit writes synchronously, so the stored login is in place before LoggedInUser
			// changes.
			editPref.commit();
			// allowUpload and the button text stay as they are here; checkForCurrentUser picks
			// this flag up on the next onResume.
			LEGOConfig.LoggedInUser = true;
			
			if (mMyPrefs.getBoolean("tracking", false))
			{
				FlurryAgent.logEvent("LEGOID Log in");
				Log.d(TAG, "LEGOID login event tracked in Flurry");
			}
		}
	}

	@Override
	public void onLEGOIdLoginConnectionError(ConnectionErrors error, String message)
	{
		// The error code and message are not shown; both login errors display the same generic
		// dialog.
		Utility.createDialogBox(Utility.DialogType.INFO, this, R.string.Attention, R.string.An_error_has_occurred_please_try_again_later, R.string.Ok, -1).show();
	}

	@Override
	public void onLEGOIdLoginLoadUrlErrorReceived(int errorCode, String description)
	{
		Utility.createDialogBox(Utility.DialogType.INFO, this, R.string.Attention, R.string.An_error_has_occurred_please_try_again_later, R.string.Ok, -1).show();
	}

	/**
	 * Dismissing the login changes nothing, so the button still offers a login.
	 */
	@Override
	public void onLEGOIdLoginDismissed()
	{
	}
}
