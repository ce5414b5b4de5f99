/*
 * Parses a JSON content description and fills the shared LASSounds, LASThemes, LASCharacters and
 * LASMovies registries, nothing is returned. populate reads the whole stream into a string, then
 * walks the sounds array and then the themes array. Each theme builds its characters, and each
 * character builds its videos, so every object is registered while the tree is built. Each video's
 * duration is read from its file under LEGOConfig.DirectoryName while parsing, which means the
 * files must already be there for real durations.
 */
package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.entities.LASCharacter;
import com.alnolin.common.allstars.entities.LASCharacters;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASMovies;
import com.alnolin.common.allstars.entities.LASSound;
import com.alnolin.common.allstars.entities.LASSounds;
import com.alnolin.common.allstars.entities.LASTheme;
import com.alnolin.common.allstars.entities.LASThemes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LASEntityPopulator {

	private static final String TAG = "LASEntityPopulator";
	/**
	 * Used to open bundled assets through getAssets().
	 */
	private Activity activity;
	private ArrayList<LASTheme> themes;

	public LASEntityPopulator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The input must be a top-level object whose "content" object holds "sounds" and "themes"
	 * arrays; a missing key gives a null from get and the call throws. Each call adds to the
	 * registries rather than replacing their contents.
	 */
	public void populate(InputStream in) throws IOException {

		JsonParser parser = new JsonParser();
		
		JsonElement jsonElement = parser.parse(createJsonStringFromInputStream(in));
		JsonObject mainObj = jsonElement.getAsJsonObject();
		JsonObject contentObj = mainObj.getAsJsonObject("content");
		JsonArray soundsJsonArray = contentObj.get("sounds").getAsJsonArray();
		JsonArray themesJsonArray = contentObj.get("themes").getAsJsonArray();
		populateLASSounds(soundsJsonArray);
		populateLASThemes(themesJsonArray);
	}

	private void populateLASSounds(JsonArray jsonArray) throws FileNotFoundException {

		ArrayList<LASSound> soundList = new ArrayList<LASSound>();
		
		// Each sound element needs "id" and "filepath" (lowercase p), unlike video elements, which
		// use "filePath".
		for (JsonElement jsonElement : jsonArray) {
			LASSound sound = new LASSound();
			sound.setId(jsonElement.getAsJsonObject().get("id").getAsString());
			sound.setFilePath(jsonElement.getAsJsonObject().get("filepath").getAsString());
			LASSounds.getInstance().addSound(sound);
		}
	}

	private void populateLASThemes(JsonArray themesJsonArray) {
		for (JsonElement element : themesJsonArray) {
			JsonObject json = element.getAsJsonObject();
			LASTheme theme = new LASTheme();
			theme.setName(json.get("name").getAsString());
			theme.setId(json.get("id").getAsString());
			theme.setImageOff(json.get("image").getAsString());
			theme.setImageOn(json.get("imageSelected").getAsString());
			theme.setAllImageOff(json.get("allImage").getAsString());
			theme.setAllImageOn(json.get("allImageSelected").getAsString());
			// Characters are built, and registered, before the theme itself is added to LASThemes.
			theme.setCharacters(getCharacters(json.getAsJsonArray("characters")));
			LASThemes.getInstance().addTheme(theme);
		}
	}

	private ArrayList<LASCharacter> getCharacters(JsonArray jsonArray) {
		ArrayList<LASCharacter> characters = new ArrayList<LASCharacter>();
		for (JsonElement jsonElement : jsonArray) {
			JsonObject jsonObj = jsonElement.getAsJsonObject();
			LASCharacter character = new LASCharacter();
			character.setId(jsonObj.get("id").getAsString());
			character.setImageOff(jsonObj.get("image").getAsString());
			character.setImageOn(jsonObj.get("imageSelected").getAsString());
			// getVideos runs before the size check below, so the videos of a character dropped
			// here are still added to LASMovies.
			character.setVideos(getVideos(jsonObj.getAsJsonArray("videos")));
			
			// A character with an empty "videos" array is left out of both the theme's list and
			// LASCharacters.
			if (character.getVideos().size() > 0) {
				characters.add(character);
				LASCharacters.getInstance().addCharacter(character);
			}
		}
		return characters;
	}

	private ArrayList<LASMovie> getVideos(JsonArray jsonArray) {
		ArrayList<LASMovie> videos = new ArrayList<LASMovie>();
		for (JsonElement jsonElement : jsonArray) {
			JsonObject jsonObj = jsonElement.getAsJsonObject();
			LASMovie video = new LASMovie();
			video.setId(jsonObj.get("id").getAsString());
			video.setFileName(jsonObj.get("filePath").getAsString());
			// Thumbnail names are stored lowercased, the form populateClips later passes to
			// DrawablesHelper.getDrawableId.
			video.setThumbnail(jsonObj.get("thumbnail").getAsString().toLowerCase());
			// The duration is in whole seconds, or -1 when the clip file is absent at parse time.
			video.setDuration(getDurationFromClip(video.getFileName()));
			videos.add(video);
			LASMovies.getInstance().addMovie(video);
		}
		return videos;
	}

	// This function converts the InputStream to String
	private String createJsonStringFromInputStream(InputStream in) {
		// Stays null if reading throws. This method closes the caller's stream, so the stream
		// cannot be read again afterwards.
		String jsonString = null;

		try {

			// Get the size of the file
			int size = in.available();

			byte[] buffer = new byte[size];

			// Read the file into Buffer
			in.read(buffer);

			// Close the Stream
			in.close();

			jsonString = new String(buffer, "UTF-8");

		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonString;
	}

	private Bitmap createThumbnailBitmap(String fileName) {
		InputStream thumbnailStream = null;
		Bitmap thumbnailBitmap = null;
		try {
			// Looks up the name under the "thumbnails/" asset folder; the result is null when the
			// asset is missing or cannot be decoded.
			thumbnailStream = activity.getAssets().open("thumbnails/" + fileName);
			thumbnailBitmap = BitmapFactory.decodeStream(thumbnailStream);
		} catch (FileNotFoundException e) {
			Log.d(TAG, "LASJSONHANDLERTHUMBNAIL NOT FOUND");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return thumbnailBitmap;
	}

	private long getDurationFromClip(String fileName) {

		File videoDirectory = new File(LEGOConfig.DirectoryName);

		if (videoDirectory != null) {
			try {
				String videoPathString = LEGOConfig.DirectoryName + File.separator;
				// Same path shape populateClips uses to check that a clip is on disk.
				File file = new File(videoPathString + "/" + fileName);
				if (file.exists()) {
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					String time;
					try {
						retriever.setDataSource(videoPathString + "/" + fileName);
						// The retriever is released in the finally block even when setDataSource
						// or extractMetadata throws; any exception then falls to the outer catch
						// and the method returns -1.
						time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					} finally {
						retriever.release();
					}
					// Metadata is in milliseconds and is truncated to seconds: 4500 becomes 4,
					// while 800 becomes 0 and is raised to 1, so an existing clip never reports
					// zero.
					long duration = Long.parseLong(time) / 1000;
					if (duration == 0) {
						duration = 1;
					}
					return duration;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returned when the file does not exist or reading its metadata failed.
		return -1;

	}
}
