/*
 * Shows the terms and conditions as styled HTML text. Like the other activities here, it refreshes
 * the application configuration in the background on restart when a connection exists. It also
 * reports resume and pause to Adjust, but only while the "tracking" preference is true. The layout
 * is loaded once in onCreate, while the text is looked up and set again on every resume.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.utils.Utility;

public class TermsAndConditionActivity extends Activity {
	private static final String TAG = "TermsAndConditions";
	private SharedPreferences mMyPrefs;
	private TextView mTermsTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting content view to layout file
		setContentView(R.layout.terms_condition_layout);
		mMyPrefs = PreferenceManager.getDefaultSharedPreferences(TermsAndConditionActivity.this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Check for internet connectivity before making webservice call
		if (Utility.checkForInternetConnection(this)) {
			Log.i(TAG, "Getting the application configuration.");
			new GetApplicationConfigurationAsync(TermsAndConditionActivity.this).execute();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The preference defaults to false, so nothing is sent to Adjust unless it has been set.
		if(mMyPrefs.getBoolean("tracking", false))
		{
		// Adjust code to track on-resume
		Adjust.onResume();
		Log.d(TAG, "Adjust tracking started");
		}
		// Getting textView of layout file
		mTermsTextView = (TextView) findViewById(R.id.txtTos);

		// Sets paragraphs
		mTermsTextView.setText(Html.fromHtml(getString(R.string.terms_condition_text)));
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
