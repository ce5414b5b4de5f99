/*
 * A screen that only shows its layout. When restarted with a connection available, it refreshes
 * the application configuration in the background. It forwards resume and pause to Adjust only
 * while the "tracking" preference is true, which defaults to false.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.utils.Utility;

public class TopTrumpGameActivity extends Activity {
	private static final String TAG = "TopTrumpGameActivity";
	private SharedPreferences mMyPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_trumps_layout);
		// The preferences are read here, before onResume and onPause first need them.
		mMyPrefs = PreferenceManager.getDefaultSharedPreferences(TopTrumpGameActivity.this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Check for internet connectivity before making webservice call
		if (Utility.checkForInternetConnection(this)) {
			Log.i(TAG, "Getting the application configuration.");
			new GetApplicationConfigurationAsync(TopTrumpGameActivity.this).execute();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mMyPrefs.getBoolean("tracking", false))
		{
		// Adjust code to track on-resume
		Adjust.onResume();
		Log.d(TAG, "Adjust tracking started");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mMyPrefs.getBoolean("tracking", false))
		{
		// Adjust code to track on-pause
		Adjust.onPause();
		Log.d(TAG, "Adjust tracking paused");
		}
	}

}
