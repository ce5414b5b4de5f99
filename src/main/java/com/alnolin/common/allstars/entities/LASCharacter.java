package com.alnolin.common.allstars.entities;

import java.util.ArrayList;

/**
 * A character of a theme: its id, its image names for the selected (on) and unselected (off)
 * state, and its clips.
 */
public class LASCharacter {

	private String mId;
	private String mImageOn;
	private String mImageOff;

	private ArrayList<LASMovie> videos = new ArrayList<LASMovie>();

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getImageOn() {
		return mImageOn;
	}

	public void setImageOn(String imageOn) {
		this.mImageOn = imageOn;
	}

	public String getImageOff() {
		return mImageOff;
	}

	public void setImageOff(String imageOff) {
		this.mImageOff = imageOff;
	}

	public ArrayList<LASMovie> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<LASMovie> videos) {
		this.videos = videos;
	}
}
