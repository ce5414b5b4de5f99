/*
 * Keeps one lazily created registry of movies keyed by id. A movie whose id is already present
 * replaces the earlier one, getMovie returns null for an unknown id, and getMovies returns the
 * map's live values view.
 */
package com.alnolin.common.allstars.entities;

import java.util.Collection;
import java.util.HashMap;

public class LASMovies {
    
    private static LASMovies instance;
    
    public static LASMovies getInstance() {
        if (instance == null) {
            instance = new LASMovies();
        }
        return instance;
    }
    
	private HashMap<String, LASMovie> movies = new HashMap<String, LASMovie>();
	
	private LASMovies() {}
	
	public void addMovie(LASMovie item)
	{
		this.movies.put(item.getId(), item);
	}
	
	public LASMovie getMovie(String id)
	{
		return this.movies.get(id);
	}
	
	public Collection<LASMovie> getMovies()
	{
		return this.movies.values();
	}
}
