package com.alnolin.common.allstars.core.utils;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.entities.LASGalleryMovie;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASSound;
import com.alnolin.common.allstars.entities.LASSoundTimeStamp;
import com.alnolin.common.allstars.entities.LASSounds;
import com.alnolin.common.allstars.entities.LASThemes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Turns the shared movie into recipe POST data, and a recipe JSON back into a gallery movie.
 */
public class LASRecipeTools {

	/**
	 * Not shared with LASRecipeCreator, so each class only skips repeats of its own last recipe.
	 */
	private static JsonObject lastRecipe = null;

	/**
	 * Create the recipe from the soundtimestamps of the shared movie object
	 * @param context Context
	 * @return List<NameValuePair> List of name value pairs containing data for post, or null if the recipe equals the last one
	 */
	public static List<NameValuePair> getRecipeFromSharedMovie(Context context) {

		JsonObject recipeData = new JsonObject();
		LASSharedMovie movie = LASSharedMovie.getInstance();

		if (movie.getSoundTrack()) {
			recipeData.addProperty("isSoundtrack", 1);
		} else {
			recipeData.addProperty("isSoundtrack", 0);
		}
		//Add clips to recipe data
		recipeData.add("clips", getClips(true));

		Locale current = context.getResources().getConfiguration().locale;
		String country = current.getCountry();
		String language = current.getLanguage();
		List<NameValuePair> results = new ArrayList<NameValuePair>();
		results.add(0, new BasicNameValuePair("Country", country));
		results.add(1, new BasicNameValuePair("Language", language));
		results.add(2, new BasicNameValuePair("RecipeData", recipeData.toString()));

		// Check if the recipe created is same as the already created recipe
		if (lastRecipe != null) {
			String lastRecipeString = lastRecipe.toString();
			String currentRecipeString = recipeData.toString();
			// The comparison ignores case, and a repeat returns null without updating lastRecipe.
			if (currentRecipeString.equalsIgnoreCase(lastRecipeString)) {
				return null;
			}
		}

		lastRecipe = recipeData;

		return results;
	}

	/**
	 * Forgets the last recipe after its upload failed, so that the same movie can be sent again.
	 */
	public static void clearLastRecipe() {
		lastRecipe = null;
	}

	/**
	 * Gets the LASGalleryMovie object representing the recipe
	 * @param recipe A JsonObject representing a movie
	 * @return LASGalleryMovie A LASGalleryMovie object representing the recipe, or null if it contains the excluded clip
	 */
	public static LASGalleryMovie getMovieFromRecipe(JsonObject recipe) {
		// Expects an int "isSoundtrack" and a "clips" array whose entries carry "videoId" and
		// "sounds"; a missing key throws. Every video id must be known to LASThemes and every
		// sound id to LASSounds.
		ArrayList<LASMovie> lasMovieArrayList = new ArrayList<LASMovie>();
		LASGalleryMovie movie;

		boolean hasSoundtrack = false;

		if (recipe.get("isSoundtrack").getAsInt() != 0) {
			hasSoundtrack = true;
		}
		float totalTime = 0;
		for (JsonElement element : recipe.get("clips").getAsJsonArray()) {
			// Recipes containing this clip are not rebuilt
			if(element.getAsJsonObject().get("videoId").getAsString().equalsIgnoreCase("A67228DD-828C-4714-8328-EE650EDAAE07")){
				// The id is compared ignoring case, and one such clip drops the whole movie, even
				// when the other clips are valid.
				movie = null;
				return movie;
			}
			LASMovie clip = LASThemes.getInstance().getMovieById(element.getAsJsonObject().get("videoId").getAsString()).copyClean();
			for (JsonElement soundElement : element.getAsJsonObject().get("sounds").getAsJsonArray()) {
				LASSound sound = LASSounds.getInstance().getSoundById(soundElement.getAsJsonObject().get("soundId").getAsString());
				float rawTime = soundElement.getAsJsonObject().get("timestamp").getAsFloat();
				float time;
				// Small values are taken as seconds and converted to milliseconds
				if (rawTime<=100){
					// For example, 2.5 becomes 2500 and exactly 100 becomes 100000, while 150 is
					// kept as 150.
					time = rawTime * 1000;
				}else{
					time = rawTime;
				}
				// The third argument is the position in the whole movie: the clip-local time plus
				// the lengths of all earlier clips, in milliseconds.
				LASSoundTimeStamp timeStamp = new LASSoundTimeStamp(sound, time, totalTime + time );
				clip.addSoundTimeStamps(timeStamp);
			}
			clip.setPath(LEGOConfig.DirectoryName + File.separator + clip.getFileName());
			lasMovieArrayList.add(clip);
			// Clip durations are whole seconds, hence the factor of 1000. After clips of 4 s and 6
			// s, the third clip's sounds start at 10000 ms plus local time. A clip with duration
			// -1 moves later clips back by 1000 ms.
			totalTime += clip.getDuration() * 1000;
		}
		movie = new LASGalleryMovie(lasMovieArrayList, hasSoundtrack);
		return movie;
	}

	/**
	 * Create the clips array from the soundtimestamps of the shared movie object
	 * @param withSounds If <strong>TRUE</strong> result JsonArray of clips includes timestamps and soundIds
	 * @return JsonArray LASSharedMovie object's clips with timestamps and ids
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
					// Timestamps are kept in milliseconds and sent in seconds, so 2500 is sent as
					// "2.5", which getMovieFromRecipe turns back into 2500.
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
