package com.alnolin.common.allstars.entities;

import java.util.ArrayList;

public class LASTheme {

	private String mName;
	private String mImageOn;
	private String mImageOff;
	private String mAllImageOn;
	private String mAllImageOff;
	
	private ArrayList<LASCharacter> characters;
	private ArrayList<LASMovie> videos = new ArrayList<LASMovie>();
	
	private String mId;

	public LASTheme() {
		super();
		this.videos = new ArrayList<LASMovie>();
	}
	
	public ArrayList<LASCharacter> getCharacters() {
		return characters;
	}
	public void setCharacters(ArrayList<LASCharacter> characters) {
		this.characters = characters;
	}

	/**
	 * @return the mName
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param mName the mName to set
	 */
	public void setName(String mName) {
		this.mName = mName;
	}

	/**
	 * @return the mImageOff
	 */
	public String getImageOff() {
		return mImageOff;
	}

	/**
	 * @param mImageOff the mImageOff to set
	 */
	public void setImageOff(String mImageOff) {
		this.mImageOff = mImageOff;
	}

	/**
	 * @return the mImageOn
	 */
	public String getImageOn() {
		return mImageOn;
	}

	/**
	 * @param mImageOn the mImageOn to set
	 */
	public void setImageOn(String mImageOn) {
		this.mImageOn = mImageOn;
	}

	/**
	 * @return the mAllImageOff
	 */
	public String getAllImageOff() {
		return mAllImageOff;
	}

	/**
	 * @param mAllImageOff the mAllImageOff to set
	 */
	public void setAllImageOff(String mAllImageOff) {
		this.mAllImageOff = mAllImageOff;
	}

	/**
	 * @return the mAllImageOn
	 */
	public String getAllImageOn() {
		return mAllImageOn;
	}

	/**
	 * @param mAllImageOn the mAllImageOn to set
	 */
	public void setAllImageOn(String mAllImageOn) {
		this.mAllImageOn = mAllImageOn;
	}

	/**
	 * @return the mId
	 */
	public String getId() {
		return mId;
	}

	/**
	 * @param mId the mId to set
	 */
	public void setId(String mId) {
		this.mId = mId;
	}

	public void setVideos(ArrayList<LASMovie> videos) {
		this.videos = videos;
	}

	/**
	 * Builds the theme's video list on first use from its characters' videos, in character order,
	 * keeping only the first video seen for each file name. The built list is kept in the field
	 * and reused. If no character has videos, it stays empty and is rebuilt on every call.
	 */
	public ArrayList<LASMovie> getVideos() {
		// A non-empty list passed to setVideos is returned unchanged, with nothing merged in.
		if (videos.size() == 0) {
			// Characters must be set before the first call made while the list is empty.
			for (LASCharacter character: getCharacters()) {
				for (LASMovie video: character.getVideos()) {
					
					boolean isPresent = false;
					if (videos.size() == 0) {
						videos.add(video);
					} else {
						for (LASMovie themeMovie: videos) {
							// Duplicates are found by file name, not by id or identity.
							if (video.getFileName().equals(themeMovie.getFileName())) {
								isPresent = true;
								break;
							}
						}
						if (isPresent == false) {
							videos.add(video);
						}
						
					}					
				}
			}
		}
		
		return videos;
	}


}
