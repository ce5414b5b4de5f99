/*
 * Keeps one lazily created list of sounds in insertion order, and duplicates are allowed.
 * getSoundById scans it in order and returns the first sound whose id matches ignoring case, or
 * null when none does.
 */
package com.alnolin.common.allstars.entities;

import java.util.ArrayList;
import java.util.Iterator;

public class LASSounds {
    
    private static LASSounds instance;
    
    public static LASSounds getInstance() {
        if (instance == null) {
            instance = new LASSounds();
        }
        return instance;
    }
    
	private ArrayList<LASSound> sounds = new ArrayList<LASSound>(); 

	private LASSounds()
	{
	}
	
	public void addSound(LASSound item)
	{
		this.sounds.add(item);
	}
	
	public ArrayList<LASSound> getSounds()
	{
		return this.sounds;
	}
	
	public LASSound getSoundById(String id)
	{
		Iterator<LASSound> iterator = getSounds().iterator();

		while (iterator.hasNext()) {
			LASSound sound = iterator.next();

			// A null id makes equalsIgnoreCase return false, so it matches nothing.
			if (sound.getId().equalsIgnoreCase(id)) {
				return sound;
			}
		}

		return null;
	}
}
