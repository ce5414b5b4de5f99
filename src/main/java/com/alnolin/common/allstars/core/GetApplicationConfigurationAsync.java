package com.alnolin.common.allstars.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.activities.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches the application configuration from the configuration_url resource and stores each key
 * in the default preferences: JSON booleans as booleans, anything else as a string (objects and
 * arrays as their JSON text). "firststartup" becomes false once a configuration was stored.
 * A MainActivity caller gets startupCheck() when the fetch ends, whether it succeeded or not.
 */
public class GetApplicationConfigurationAsync extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "GetApplicationConfigurationAsync";
	private final Activity mActivity;
	private final String mConfigurationUrl;
	private final SharedPreferences mMyPrefs;

	public GetApplicationConfigurationAsync(Activity activity) {
		mActivity = activity;
		mConfigurationUrl = activity.getString(R.string.configuration_url);
		mMyPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			JsonObject configuration = new JsonParser().parse(get(mConfigurationUrl)).getAsJsonObject();

			SharedPreferences.Editor editor = mMyPrefs.edit();
			for (Map.Entry<String, JsonElement> entry : configuration.entrySet()) {
				JsonElement value = entry.getValue();
				if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
					editor.putBoolean(entry.getKey(), value.getAsBoolean());
				} else if (value.isJsonPrimitive()) {
					editor.putString(entry.getKey(), value.getAsString());
				} else {
					editor.putString(entry.getKey(), value.toString());
				}
			}
			editor.putBoolean("firststartup", false);
			editor.commit();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Configuration not stored: could not fetch or read " + mConfigurationUrl + ": " + e);
			return false;
		}
	}

	/**
	 * The body of a GET of url as UTF-8 text; any answer but 200 throws an IOException.
	 */
	static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " answered " + code);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Log.d(TAG, "Configuration fetch ended, stored: " + result);
		// On a connected start nothing else runs the startup checks, so they run after a failed
		// fetch too, against whatever an earlier run stored.
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).startupCheck();
		}
	}
}
