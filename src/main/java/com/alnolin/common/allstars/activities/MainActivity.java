package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.flurry.android.FlurryAgent;
import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.legoid.CurrentUser;
import com.alnolin.android.sdk.legoid.EndpointConfigurator;
import com.alnolin.android.sdk.legoid.Interfaces.IEndpointConfigurator;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.UnZipTaskAsync;
import com.alnolin.common.allstars.core.Version;
import com.alnolin.common.allstars.core.interfaces.OnTaskCompleted;
import com.alnolin.common.allstars.core.utils.GetImageFromServer;
import com.alnolin.common.allstars.core.utils.LASEntityPopulator;
import com.alnolin.common.allstars.core.utils.Utility;
import com.alnolin.common.allstars.entities.LASTheme;
import com.alnolin.common.allstars.entities.LASThemes;
import com.alnolin.common.allstars.entities.LASUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Startup screen: runs the startup checks, prepares the content and
 * LEGO ID configuration and then moves on to movie editing.
 *
 */
public class MainActivity extends Activity implements
        OnTaskCompleted, IEndpointConfigurator {

	/**
	 * Startup screen that checks connectivity and kill conditions, unpacks content, configures
	 * LEGO ID and then always hands off to movie editing, whatever the LEGO ID outcome.
	 */
	private static final String TAG = "MainActivity";
    private SharedPreferences mMyPrefs;
    private SharedPreferences.Editor mPrefEditor;

    // Local reference to the Lego ID api
    private CurrentUser mCurrentUser;
    
    private RelativeLayout  mWelcomeRelativeLayout;
    private TextView mUsernameTextView;
    private LASUser mCurrUser;
    // Set when checkForContentInOBB opens the downloader, so the return from it unzips
    private boolean mIsDownloadStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // With a connection, the login state is shown first and the configuration request is then
        // started in the background.
        if (Utility.checkForInternetConnection(MainActivity.this))
        {
            //check to see if the user is logged in previously
            checkForUserLoginState();
            // Now we are ready to check for the application configuration from server
            Log.i(TAG, "Getting the application configuration.");
            new GetApplicationConfigurationAsync(this).execute();
        }
        else {
            
            // "firststartup" defaults to true, so a device that has never stored it cannot start
            // offline. Later offline starts run the startup checks against the stored preferences.
            if(!mMyPrefs.getBoolean("firststartup", true))
            {
            	   startupCheck();
            } 
            else 
            {
                // Just show a message to the user via a dialog and exit
            	   Utility.createDialogBox(Utility.DialogType.KILL_APP, this, 
            	           R.string.Attention, R.string.need_wifi_connection_first_time, 
            	           R.string.Ok, -1).show();
                // The failure is logged to Flurry only when tracking was enabled on an earlier
                // run.
                if (mMyPrefs.getBoolean("tracking", false))
                {
                    Utility.logErrorInFlurry("Internet connection needed on first startup", TAG);
            	   }
            }
        }  
    }
    
    /*
     * This function checks for the login state of the user
     */
	private void checkForUserLoginState()
	{
		// Any failure here only loses the welcome banner and never stops startup.
		try
		{
			mWelcomeRelativeLayout = (RelativeLayout)findViewById(R.id.welcome_relative_layout);
			//Check for login state in preferences
			if(mMyPrefs.getBoolean("login_state", false))
			{
				mUsernameTextView = (TextView)findViewById(R.id.username_textview);
				String name = mMyPrefs.getString("user_name", "");
				String avatarURL = mMyPrefs.getString("avatar_url", "");
				mWelcomeRelativeLayout.setVisibility(View.VISIBLE);
				mUsernameTextView.setText(name);
				//Load user image from server
				new GetImageFromServer(MainActivity.this,avatarURL).execute();
			}
			else
			{
				mWelcomeRelativeLayout.setVisibility(View.GONE);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
    @Override
    protected void onResume() 
    {
        super.onResume();
    	// Unzips only on the return from the downloader that startupCheck opened; the startup
    	// checks unzip the content themselves when it is already there.
    	if (mIsDownloadStarted)
    	{
    		mIsDownloadStarted = false;
    		unzipFiles();
    	}
        
    }
    
	/**
	 * Checks for the .obb content at expected location.
	 * If doesn't exist then downloads it first 
	 * else copies and unzips it to the o/p directory
	 */
	private void checkForContentInOBB()
	{
		try
		{
			// This path is built from LEGOConfig.DirectoryName, which startupCheck sets just
			// before calling here.
			File file = new File(LEGOConfig.DirectoryName+"/main.31."+this.getPackageName()+".obb");
			if(!file.exists())
			{
			   // When the expansion file is missing, the downloader is opened and nothing is
			   // unzipped here.
			   Intent downloaderIntent= new Intent(this,SampleDownloaderActivity.class);
			   mIsDownloadStarted = true;
			   startActivity(downloaderIntent);
			}
			else
			{
				unzipFiles();
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	public void unzipFiles()
	{
		try
		{
			//Finally unzipping the obb file
			File outputDir = new File(LEGOConfig.DirectoryName);
			File[] files = outputDir.listFiles();
			Log.e("package...", this.getPackageName()+", "+(files != null ? files.length : 0));
			// Fewer than 65 entries in the output directory starts unzipping. 65 or more, or a
			// directory that cannot be listed, skips straight to onTaskCompleted, as if the
			// content were already unpacked.
			if(files!=null && files.length<65){
				UnZipTaskAsync load = new UnZipTaskAsync(this,this);
				load.execute(LEGOConfig.DirectoryName+"/main.31."+this.getPackageName()+".obb",LEGOConfig.DirectoryName);
			}
			else{
				// This path reaches the LEGO ID step without starting any background task.
				onTaskCompleted();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
    @Override
    public void onTaskCompleted()
    {
        Log.i(TAG, "Copying completed");
        LASEntityPopulator jsonHandler = new LASEntityPopulator(this);
        try (InputStream jsonFile = getApplicationContext().getAssets().open("json/content.json"))
        {
            // An IOException is only logged, so startup continues with whatever content was
            // populated.
            if(jsonFile != null){
                jsonHandler.populate(jsonFile);
           }
        } 
        catch(IOException ex)
        {
            Log.e(TAG,ex.getMessage());
        }
        
        for (LASTheme theme : LASThemes.getInstance().getThemes())
        {
            LASThemes.getInstance().addTheme(theme);
        }
        
        // "allstarsapp" is used as the experience when the configuration never stored one.
        CoreSettings.EXPERIENCE = mMyPrefs.getString("experience", "allstarsapp");
        
        String applicationEndpoints = mMyPrefs.getString("legoidconfiguration", "");
        // This activity receives the result through the IEndpointConfigurator callbacks below.
        final EndpointConfigurator config = new EndpointConfigurator(this, this, applicationEndpoints);
        config.executeRequest();
        
    }
    
    /**
     * 
     * Checks for various preferences settings to decide if we show a kill screen like
     * killswitch on, min version greater, etc.
     */
    public boolean startupCheck()
    {
        // We need to determine if we need to kill ourselves or not.
        Utility.DialogType killDialog = null;
        String dialogHeader = null;
        String dialogMessage = null;
        String positiveButton = null;
        String negativeButton = "";
        // This is never reassigned, so the method always returns true. The outcome is shown
        // through dialogs instead.
        boolean result = true;

        Log.i(TAG, "Checking for preference: minimum version");
        // Check for min version here
        boolean hasMinimum = false;
        try
        {
            // A missing "minimumversion" defaults to the current version, so both arguments are
            // equal. Only value < 0 triggers the kill dialog.
            int value = Version.versionCompare(Version.getVersion(), 
                mMyPrefs.getString("minimumversion", Version.getVersion()));
            if (value < 0)
            {
                hasMinimum = true;
            }
        
        }
        catch(NumberFormatException nfe)
        {
            // An unparsable version leaves hasMinimum false, so the app is not blocked.
            Log.e(TAG, nfe.getMessage());
        }
        
        // The minimum version check wins over the killswitch, and tracking and content setup run
        // only when neither applies.
        if (hasMinimum)
        {
            Log.d(TAG, "Minimum version killswitch has been invoked");
            killDialog = Utility.DialogType.KILL_APP;
            dialogHeader = mMyPrefs.getString("warning", "Warning");
            dialogMessage = mMyPrefs.getString("minimumversiontext",
                            "New features have been added to this app. Please upgrade " +
                            "your app through your store");
            positiveButton = mMyPrefs.getString("ok", "Ok");

            Utility.createDialogBox(killDialog, this, dialogHeader,
                    dialogMessage, positiveButton, negativeButton).show();
        }
        else
        {
            Log.d(TAG, "Minimum version killswitch has not been invoked");
            Log.i(TAG, "Checking for preferences: killswitch");
            // Check for killswitch 
            if (mMyPrefs.getBoolean("killswitch", false))
            {
                Log.d(TAG, "Killswitch has been invoked");
                killDialog = Utility.DialogType.KILL_APP;
                dialogHeader = mMyPrefs.getString("warning", "Warning");
                dialogMessage = mMyPrefs.getString("killswitchtext",
                                "This app is no longer being maintained by Example Studios. Please delete it from your device.");
                positiveButton = mMyPrefs.getString("ok", "Ok");

                Utility.createDialogBox(killDialog, this, dialogHeader,
                        dialogMessage, positiveButton, negativeButton).show();
            }
            else
            {
                // Check for tracking 
                Log.d(TAG, "Killswitch has not been invoked");
                Log.i(TAG, "Checking for preferences: tracking");
                if (mMyPrefs.getBoolean("tracking", false))
                {
                    // Starts analytics tracking
                    FlurryAgent.setLogEnabled(false);
                    
                    if(!Utility.isTablet(MainActivity.this))
                    {
                        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY_PHONE");
                    }
                    
                    else{
                        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY_TABLET");
                    }
                    
                    Log.d(TAG, "Flurry tracking has been enabled");
                }
                else
                    Log.d(TAG, "Flurry tracking has not been enabled");
                
                // Starts Adjust tracking
                String env;
                // Only a release string of "prod" (any case) selects production; any other value
                // goes to the sandbox.
                if(getString(R.string.release).equalsIgnoreCase("prod")) {
                    env = AdjustConfig.ENVIRONMENT_PRODUCTION;
                }else{
                    env = AdjustConfig.ENVIRONMENT_SANDBOX;
                }
                AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", env);
                Adjust.onCreate(config);
                Log.d(TAG, "Adjust tracking has been enabled");
                
                //Sets zipfile and directory name
                LEGOConfig.StorezipFileLocation = getApplicationContext().getFilesDir().getAbsolutePath()+File.separator;
                // Both locations must be set before checkForContentInOBB, which builds the
                // expansion file path from DirectoryName.
                LEGOConfig.DirectoryName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/obb/" + this.getPackageName();
                checkForContentInOBB();
            }
        }
    
        return result;
    }
    
    /**
     * Success is the only path that enables LEGO ID.
     */
    @Override
    public void onEndpointConfiguratorComplete() {
        Log.d(TAG, "LEGO ID has been configured");
        // Enables the LEGO ID features
        LEGOConfig.IDenabled = true;
        initForMovieEditing();
    }

    /**
     * Every failure outcome disables LEGO ID but still moves on, so startup never halts on the
     * endpoint request.
     */
    @Override
    public void onEndpointConfiguratorFailed(String errorText) {
        Log.e(TAG, errorText + " Still proceeding to next screen, but with LEGO ID disabled");
        // Disables the LEGO ID features
        LEGOConfig.IDenabled = false;
        initForMovieEditing();
        
    }

    @Override
    public void onEndpointConfiguratorRequestFailed(
            ConnectionErrors error, String errorMessage) {
        Log.e(TAG, errorMessage + " Still proceeding to next screen, but with LEGO ID disabled");
        // Disables the LEGO ID features
        LEGOConfig.IDenabled = false;
        
        initForMovieEditing();
    }

    @Override
    public void onEndpointConfiguratorRequestCancelled(Boolean success) {
        Log.e(TAG, "LEGO ID request cancellation has" + Boolean.toString(success) + ". Still proceeding to next screen, but with LEGO ID disabled");
        // Disables the LEGO ID features
        LEGOConfig.IDenabled = false;
        
        initForMovieEditing();
    }
    
    private void initForMovieEditing()
    {
        
        Intent preloadIntent = null;
        
        // Tablets open the tablet editor, and phones open the timeline. Both receive the same
        // movieediting URI.
        if(Utility.isTablet(MainActivity.this))
        {
            preloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("legocommonallstars://movieediting"),
                    this,MovieEditingActivityTablet.class); 
        }
        else {
            preloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("legocommonallstars://movieediting"),
                    this,MovieEditingActivityPhoneTimeline.class); 
        }
        startActivity(preloadIntent);
        // Finishing keeps Back from returning to the startup screen.
        finish();
    }
    
}
