/*
 * Keeps one lazily created registry of characters keyed by id. Adding a character whose id is
 * already present replaces the earlier one, and getCharacter returns null for an unknown id.
 */
package com.alnolin.common.allstars.entities;

import java.util.Collection;
import java.util.HashMap;

public class LASCharacters {
    
    private static LASCharacters instance;
    
    public static LASCharacters getInstance() {
        if (instance == null) {
            instance = new LASCharacters();
        }
        return instance;
    }
    
	private HashMap<String, LASCharacter> chars = new HashMap<String, LASCharacter>();
	
	private LASCharacters(){}
	
	public void addCharacter(LASCharacter item)
	{
		this.chars.put(item.getId(), item);
	}
	
	public LASCharacter getCharacter(String id)
	{
		return this.chars.get(id);
	}
	
	public Collection<LASCharacter> getCharacters()
	{
		// Returns the map's live values view, so later additions show up in it.
		return this.chars.values();
	}
}
