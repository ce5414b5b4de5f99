/*
 * Parses a session JSON string into one shared user, reading UserName, PublicUserId and Avatar
 * from its Data object. getInstance ignores its argument after the first call until destroy clears
 * the shared reference.
 */
package com.alnolin.common.allstars.entities;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alnolin.android.sdk.legoid.Interfaces.ISessionID;
import com.alnolin.common.allstars.core.utils.GetImageFromServer;

public class LASUser implements ISessionID {

	private static LASUser userSession = null;
	private static final String TAG = "LASUser";

	private String publicUserId;
	private String username;
	private String avatarUrl;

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
		JsonObject jsonElement = parser.parse(sessionJsonStr).getAsJsonObject();
		// Only UnsupportedOperationException, which getAsString throws for a value that is not a
		// primitive, is caught and logged, and fields set before the failure keep their values.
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
	 * Clearing the static reference lets the next getInstance build a new user from fresh JSON,
	 * while holders of this object see emptied fields.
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

	/**
	 * Stores nothing and only starts a GetImageFromServer task with the current avatar URL.
	 */
	public void setAvatar(Activity ctx) {
		new GetImageFromServer(ctx, getAvatarUrl()).execute();

	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	private void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

}
