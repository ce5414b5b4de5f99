package com.alnolin.common.allstars.entities;

import java.util.ArrayList;

/**
 * One video clip: its id, file name, full path, thumbnail drawable name, duration in seconds and
 * the sound stamps placed on it.
 */
public class LASMovie {

	private String mId;
	private String mFileName;
	private String mPath;
	private String mThumbnail;
	private float mDuration;

	private ArrayList<LASSoundTimeStamp> soundTimeStamps = new ArrayList<LASSoundTimeStamp>();

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.mThumbnail = thumbnail;
	}

	/**
	 * Seconds; -1 when the clip file was missing when the content was read.
	 */
	public float getDuration() {
		return mDuration;
	}

	public void setDuration(float duration) {
		this.mDuration = duration;
	}

	/**
	 * Returns the live list, in the order the stamps were added.
	 */
	public ArrayList<LASSoundTimeStamp> getSoundTimeStamps() {
		return soundTimeStamps;
	}

	public void addSoundTimeStamps(LASSoundTimeStamp timeStamp) {
		this.soundTimeStamps.add(timeStamp);
	}

	public void clearSoundTimeStamps() {
		this.soundTimeStamps.clear();
	}

	/*
	 * Utility function to copy properties from a movie object, with copies of its sound stamps
	 */
	public LASMovie copy() {
		LASMovie copyObj = copyClean();
		for (LASSoundTimeStamp timeStamp : this.soundTimeStamps) {
			copyObj.addSoundTimeStamps(timeStamp.copy());
		}
		return copyObj;
	}

	/*
	 * Utility function to copy properties from a movie object, leaving out its sound stamps
	 */
	public LASMovie copyClean() {
		LASMovie copyObj = new LASMovie();
		copyObj.setId(this.getId());
		copyObj.setFileName(this.getFileName());
		copyObj.setPath(this.getPath());
		copyObj.setThumbnail(this.getThumbnail());
		copyObj.setDuration(this.getDuration());
		return copyObj;
	}
}
