/*
 * Bundles a recipe JSON object with the uploader's name, avatar URL, public id, a recipe id and an
 * upload time. The private setters store a value and return it, so the constructors assign each
 * field twice with the same value. getAsMovieInstance turns the JSON into a gallery movie through
 * LASRecipeTools and tags it with uploader details.
 */
package com.alnolin.common.allstars.entities;

import com.google.gson.JsonObject;
import com.alnolin.common.allstars.core.utils.LASRecipeTools;

import java.util.Date;

public class LASVideoRecipe {

	private String mPublicUserId;
	private String mUsername;
	private String mRecipeId;
	private String mAvatarUrl;
	
	/**
	 * Milliseconds since the epoch, as Date.getTime gives in the first two constructors.
	 */
	private long mUploadDateTime;
	private JsonObject mVideoRecipe;
	private int mDuration;
	
	/**
	 * Starts with an empty JSON object, the current time and empty strings, so an object made this
	 * way holds empty text rather than null.
	 */
	public LASVideoRecipe() {
		mVideoRecipe = setVideoRecipe(new JsonObject());
		mUploadDateTime = setUploadDateTime(new Date().getTime());
		mAvatarUrl = setAvatarUrl("");
		mUsername = setUsername("");
		mPublicUserId = setPublicUserId("");
		mRecipeId = setRecipeId("");
	}

	/**
	 * Takes the user's values at construction, so a later destroy on that user does not clear them
	 * here.
	 */
	public LASVideoRecipe(LASUser user) {
		mVideoRecipe = setVideoRecipe(new JsonObject());
		mUploadDateTime = setUploadDateTime(new Date().getTime());
		mAvatarUrl = setAvatarUrl(user.getAvatarUrl());
		mUsername = setUsername(user.getUsername());
		mPublicUserId = setPublicUserId(user.getPublicUserId());
		mRecipeId = setRecipeId("");
	}
	
	public LASVideoRecipe(JsonObject videoRecipe,long uploadedDateTime, String avatarUrl,
			String uploadUserName, String publicUserId, String recipeId) {
		mVideoRecipe = setVideoRecipe(videoRecipe);
		mUploadDateTime = setUploadDateTime(uploadedDateTime);
		mAvatarUrl = setAvatarUrl(avatarUrl);
		mUsername = setUsername(uploadUserName);
		mPublicUserId = setPublicUserId(publicUserId);
		mRecipeId = setRecipeId(recipeId);
	}

	// getter / setter
	public JsonObject getVideoRecipe() {
		return mVideoRecipe;
	}

	private JsonObject setVideoRecipe(JsonObject mVideoRecipe) {
		this.mVideoRecipe = mVideoRecipe;
		return this.mVideoRecipe;
	}

	public long getUploadDateTime() {
		return mUploadDateTime;
	}

	private long setUploadDateTime(long uploadDateTime) {
		this.mUploadDateTime = uploadDateTime;
		return mUploadDateTime;
	}

	private String getAvatarUrl() {
		return mAvatarUrl;
	}

	private String setAvatarUrl(String avatarUrl) {
		this.mAvatarUrl = avatarUrl;
		return mAvatarUrl;
	}

	public String getUsername() {
		return mUsername;
	}

	private String setUsername(String uploadUserName) {
		this.mUsername = uploadUserName;
		return mUsername;
	}

	public String getPublicUserId() {
		return mPublicUserId;
	}

	private String setPublicUserId(String publicUserId) {
		this.mPublicUserId = publicUserId;
		return mPublicUserId;
	}

	public String getRecipeId() {
		return mRecipeId;
	}

	private String setRecipeId(String recipeId) {
		this.mRecipeId = recipeId;
		return mRecipeId;
	}

	public LASGalleryMovie getAsMovieInstance() {
		
		LASGalleryMovie movie = null;
		// An empty recipe, as the first two constructors make, skips the conversion and leaves
		// movie null.
		if (mVideoRecipe.size() != 0) { 
			movie = LASRecipeTools.getMovieFromRecipe(mVideoRecipe);
		}
		// With movie null the setters throw NullPointerException, which is swallowed, so the
		// method returns null.
		try {
			movie.setAvatarUrl(getAvatarUrl());
			movie.setUploadedBy(getUsername());
		} catch (NullPointerException e) {
			
		}
		return movie;
	}
	
	/**
	 * Only setDuration sets this value, and every constructor leaves it at 0.
	 */
	public int getDuration() {
		return this.mDuration;
	}
	
	public int setDuration(int duration) {
		mDuration = duration;
		return mDuration;
	}

}
