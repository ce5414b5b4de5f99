package com.alnolin.common.allstars.entities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alnolin.android.sdk.legoid.Interfaces.ISessionID;
import com.alnolin.common.allstars.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class LASUser implements ISessionID {

	private static LASUser userSession = null;
	private static final String TAG = "LASUser";

	private Bitmap avatar;

	private String publicUserId;
	private String username;
	private String avatarUrl;

	/**
	 * Only the first call's JSON is parsed. Later calls return the existing session and ignore
	 * their argument until destroy clears it.
	 */
	public static LASUser getInstance(String sessionJsonStr) {
		if (userSession == null) {
			userSession = new LASUser(sessionJsonStr);
		}
		return userSession;
	}

	// constructor
	private LASUser(String sessionJsonStr) {

		// parse json
		JsonParser parser = new JsonParser();
		// Expects a "Data" object holding UserName, PublicUserId and Avatar. A field that is
		// present but not a primitive, such as JSON null, throws UnsupportedOperationException,
		// which is logged and leaves that field and the ones after it unset.
		JsonObject jsonElement = parser.parse(sessionJsonStr).getAsJsonObject();
		try {
			setUsername(jsonElement.getAsJsonObject("Data").get("UserName")
					.getAsString());
			setPublicUserId(jsonElement.getAsJsonObject("Data")
					.get("PublicUserId").getAsString());
			setAvatarUrl(jsonElement.getAsJsonObject("Data").get("Avatar")
					.getAsString());
		} catch (UnsupportedOperationException e) {
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * Clearing the static reference makes the next getInstance parse fresh JSON. The fields are
	 * blanked for anyone still holding this instance.
	 */
	public void destroy() {
		userSession = null;
		this.setPublicUserId("");
		this.setAvatarUrl("");
		this.setUsername("");
	}

	@Override
	public void onLEGOIdSessionIDComplete(String sessionId) {

	}

	@Override
	public void onLEGOIdSessionNoSessionID() {

	}

	// getter / setter

	public String getPublicUserId() {
		return publicUserId;
	}

	private void setPublicUserId(String publicUserId) {
		this.publicUserId = publicUserId;
	}

	public String getUsername() {
		return username;
	}

	private void setUsername(String username) {
		this.username = username;
	}

	public void setAvatar(Activity ctx) {
		// The download runs off the UI thread. The activity must contain a view with id
		// R.id.avatar.
		new GetImageFromServer(ctx, getAvatarUrl()).execute();

	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	private void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	private class GetImageFromServer extends AsyncTask<String, Void, Bitmap> {
		Activity ctx;
		String url;

		public GetImageFromServer(Activity ctx, String url) {
			this.ctx = ctx;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return (getImageBitmap(url));
		}

		/**
		 * Returns null on IOException, or when the stream cannot be decoded as an image.
		 */
		private Bitmap getImageBitmap(String url) {
			Bitmap bm = null;
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {
				Log.e(TAG, "Error getting bitmap", e);
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread, so views can be touched here. A null bitmap still makes the
			// view visible, with its image cleared.
			avatar = result;
			ImageView img = (ImageView) ctx.findViewById(R.id.avatar);
			img.setImageBitmap(avatar);
			img.setVisibility(View.VISIBLE);
		}
	}

}
