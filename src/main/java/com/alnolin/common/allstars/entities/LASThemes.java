/*
 * Keeps one lazily created registry of themes keyed by id, and looks up movies across all of them.
 */
package com.alnolin.common.allstars.entities;

import java.util.Collection;
import java.util.HashMap;

public class LASThemes {

	private static LASThemes instance = null;
	
	private HashMap<String, LASTheme> themes = new HashMap<String, LASTheme>();
	
	private LASThemes() {
	}
	
	
	public static LASThemes getInstance() {
		if (instance == null) {
			instance = new LASThemes();
		}
		return instance;
	}
	
	public void addTheme(LASTheme theme) {
		// A theme with an id already present replaces the earlier one.
		themes.put(theme.getId(), theme);
	}
	
	public LASTheme getTheme(String id) {
		return themes.get(id);
	}
	
	public Collection<LASTheme> getThemes() {
		return themes.values();
	}
	
	/**
	 * Nothing stops the loops, so the last matching video wins, and no match yields a new empty
	 * LASMovie.
	 */
	public LASMovie getMovieById(String id) {
		LASMovie movie = new LASMovie();
		for (LASTheme theme: getThemes()) {
			for (LASMovie video: theme.getVideos()) {
				if (video.getId().equalsIgnoreCase(id)) {
					movie = video.copyClean();
				}
			}
		}
		return movie;
		
	}
}
