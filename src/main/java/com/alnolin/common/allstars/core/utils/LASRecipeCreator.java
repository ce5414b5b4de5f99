package com.alnolin.common.allstars.core.utils;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASSoundTimeStamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the POST fields for the shared movie's recipe and remembers the last recipe returned, in
 * a static field that lasts across calls.
 */
public class LASRecipeCreator {

	/**
	 * Shared by every caller in the process. It is separate from LASRecipeTools.lastRecipe.
	 */
	private static JsonObject lastRecipe = null;

	/**Create the recipe from the soundtimestamps of the shared movie object.
	 * @return name value pairs for the post, or null if the recipe equals the last one
	 */
	public static List<NameValuePair> getRecipe(Activity context) {

		JsonObject recipe = new JsonObject();
		LASSharedMovie movie = LASSharedMovie.getInstance();

		if (movie.getSoundTrack()) {
			recipe.addProperty("isSoundtrack", 1);
		} else {
			recipe.addProperty("isSoundtrack", 0);
		}
		recipe.add("clips", getClips(true));

		Locale current = context.getResources().getConfiguration().locale;
		String country = current.getCountry();
		String language = current.getLanguage();
		List<NameValuePair> results = new ArrayList<NameValuePair>();
		// Fixed order: Country, Language, RecipeData at indexes 0 to 2.
		results.add(0, new BasicNameValuePair("Country", country));
		results.add(1, new BasicNameValuePair("Language", language));
		results.add(2, new BasicNameValuePair("RecipeData", recipe.toString()));

		// Check if the recipe created is same as the already created recipe
		if (lastRecipe != null) {
			String lastRecipeString = lastRecipe.toString();
			String currentRecipeString = recipe.toString();
			// The comparison ignores case, so two recipes that differ only in letter case count as
			// the same, and null is returned.
			if (currentRecipeString.equalsIgnoreCase(lastRecipeString)) {
				return null;
			}
		}

		// Stored only when results are returned, so repeating a call with unchanged data keeps
		// returning null until something changes.
		lastRecipe = recipe;

		return results;
	}

	/**
	 * With withSounds false the "sounds" array is left out. Every call here passes true.
	 */
	private static JsonArray getClips(boolean withSounds) {

		JsonArray clips = new JsonArray();

		for (LASMovie clip : LASSharedMovie.getInstance().getMovies().values()) {
			JsonObject jClip = new JsonObject();
			if (withSounds) {
				JsonArray Jsounds = new JsonArray();

				for (LASSoundTimeStamp soundTimeStamp : clip.getSoundTimeStamps()) {
					JsonObject sound = new JsonObject();
					String soundID = soundTimeStamp.getSound().getId();
					sound.addProperty("soundId", soundID);
					// Sent in seconds, as LASRecipeTools sends it: the reader takes values up to 100
					// as seconds, so 100 ms sent as stored would come back as 100 s.
					sound.addProperty("timestamp", String.valueOf(soundTimeStamp.getTimeStamp() / 1000f));
					Jsounds.add(sound);
				}

				jClip.add("sounds", Jsounds);

			}
			jClip.addProperty("videoId", clip.getId());
			clips.add(jClip);
		}

		return clips;
	}
}
