package com.alnolin.common.allstars.entities;

/**
 * A sound effect: its id and its path inside the app assets.
 */
public class LASSound {

	private String mId;
	private String mFilePath;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}
}
