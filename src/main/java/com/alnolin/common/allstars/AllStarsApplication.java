/*
 * Application subclass whose only startup work, after the platform's own onCreate, is logging the
 * Version.getVersion string at info level.
 */
package com.alnolin.common.allstars;

import android.app.Application;
import android.util.Log;

import com.alnolin.common.allstars.core.Version;

public class AllStarsApplication extends Application
{
	private static final String TAG = "AllStarsApplication";
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		Log.i(TAG, Version.getVersion());
	}
}
