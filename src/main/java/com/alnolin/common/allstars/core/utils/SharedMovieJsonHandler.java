/*
 * Serializes the movies held by the LASSharedMovie singleton to a JSON file and rebuilds them from
 * it. saveLASSharedMovieToJson walks the singleton's map of timeline position to movie, nests each
 * movie's sound timestamps and their sounds, and writes the pretty-printed array to a fixed file
 * under LEGOConfig.StorezipFileLocation. populateLASSharedInstance reads that same path, parses
 * the array and adds each movie back to the singleton at its saved position. The two methods share
 * only the file path and the LEGOConfig key names, which must match for a round trip.
 */
package com.alnolin.common.allstars.core.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASSound;
import com.alnolin.common.allstars.entities.LASSoundTimeStamp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Shared movie json can be saved to file location using saveLASSharedMovieToJson
 * We also can restore movie in the SharedMovie object with populateLASSharedInstance
 *
 */

public class SharedMovieJsonHandler {


	private static final String TAG = "SharedMovieJsonHandler";

	/**
	 * All input comes from the singleton and the only results are the file and log output. Array
	 * order follows the map's iteration order, but each entry carries its own position, so
	 * restoring does not depend on that order.
	 */
	public  static void saveLASSharedMovieToJson ()
	{


        JsonObject rootObj= new JsonObject();
        JsonArray  timelineArray = new JsonArray();


        //for each movie i have timeStamp, and movieObj

        for (Map.Entry<Integer, LASMovie> entry : LASSharedMovie.getInstance().getMovies().entrySet()) {

            JsonObject timelineJsonObj = new JsonObject();
            // The map key is stored next to the movie so populateLASSharedInstance can put the
            // movie back at the same timeline position.
            timelineJsonObj.addProperty(LEGOConfig.TIMELINE_MOVIE_LOCATION, entry.getKey());

            JsonObject movieJsonObj = new JsonObject();
            LASMovie movie = entry.getValue();
            movieJsonObj.addProperty(LEGOConfig.MOVIE_ID, movie.getId());
            movieJsonObj.addProperty(LEGOConfig.MOVIE_FILENAME, movie.getFileName());
            movieJsonObj.addProperty(LEGOConfig.MOVIE_PATH,movie.getPath());
            movieJsonObj.addProperty(LEGOConfig.MOVIE_DURATION,movie.getDuration());
            movieJsonObj.addProperty(LEGOConfig.MOVIE_THUMBNAIL,movie.getThumbnail());

            JsonArray movieJsonSoundTimestampArray = new JsonArray();

            //for each movie i need to iterate soundstamps
            for (LASSoundTimeStamp timestamp : movie.getSoundTimeStamps()) {
                JsonObject timestampJsonObj = new JsonObject();
                timestampJsonObj.addProperty(LEGOConfig.TIMESTAMP_TIMESTAMP, timestamp.getTimeStamp());
                // getTotalTimeStamp is saved under the display key; on restore it becomes the
                // third constructor argument of LASSoundTimeStamp, after the timestamp.
                timestampJsonObj.addProperty(LEGOConfig.TIMESTAMP_DISPLAY_TIMESTAMP,timestamp.getTotalTimeStamp());
                //each timestamp has sound obj.
                JsonObject soundJsonObj = new JsonObject();
                LASSound sound = timestamp.getSound();
                soundJsonObj.addProperty(LEGOConfig.SOUND_ID, sound.getId());
                soundJsonObj.addProperty(LEGOConfig.SOUND_PATH,sound.getFilePath());
                //insert sound obj to timestamp  obj
                timestampJsonObj.add(LEGOConfig.TIMESTAMP_SOUND_OBJECT,soundJsonObj);
                //add to array.
                movieJsonSoundTimestampArray.add(timestampJsonObj);
              }
            //add to movie
            movieJsonObj.add(LEGOConfig.MOVIE_SOUND_TIMESTAMP_OBJECT,movieJsonSoundTimestampArray);
            //add movie to timeline obj
            timelineJsonObj.add(LEGOConfig.TIMELINE_MOVIE_OBJECT, movieJsonObj);
            //add to timeline arrary
            timelineArray.add(timelineJsonObj);    }

        //write file to hardrive
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
		// Only timelineArray is serialized, so the file's root is a JSON array, which is the shape
		// the restore parser requires.
		String jsonString = gson.toJson(timelineArray);

        try {
            String path = LEGOConfig.StorezipFileLocation + "/" + LEGOConfig.LASSHAREDMOVIE_JSON_FILENAME;
            // FileWriter without an append flag replaces any earlier file at this path, so each
            // save holds only the current movies.
            FileWriter fw = new FileWriter(path);
            try (BufferedWriter bw = new BufferedWriter(fw)) {
                bw.write(jsonString);
            }
            Log.i(TAG,"saved to " + path);
        } catch (IOException e) {
            Log.e(TAG,e.getMessage());
            e.printStackTrace();
        }


        // The JSON is logged even when writing failed, because the IOException is caught above and
        // not rethrown.
        Log.i(TAG,jsonString);

	}


    /**
     * The shown code does not clear the singleton first, so the restored movies are added on top
     * of whatever it already holds. A missing file or read error is printed and leaves the
     * singleton unchanged. Malformed JSON or a missing key raises an unchecked Gson or null
     * exception that is not caught here, and entries handled before it stay added.
     */
    public static void populateLASSharedInstance()    {
        try {
            File file = new File(LEGOConfig.StorezipFileLocation+ "/" + LEGOConfig.LASSHAREDMOVIE_JSON_FILENAME);
            FileInputStream fis = new FileInputStream(file);
            // UTF-8 is named explicitly so decoding does not depend on the device's default
            // charset.
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so a newline is added back; JSON treats it as
                // whitespace.
                sb.append(line).append("\n");
            }
            bufferedReader.close();

           String fileAsString = sb.toString() ;
            // getAsJsonArray requires the root to be an array, as the save method writes it.
            JsonArray timelineArray = new JsonParser().parse(fileAsString).getAsJsonArray();
            for (JsonElement timeline : timelineArray )
            {
                JsonObject timelineJsonObj = timeline.getAsJsonObject();
                // The position written by the save method becomes the key passed to addMovie
                // below.
                int timelineIndex = timelineJsonObj.get(LEGOConfig.TIMELINE_MOVIE_LOCATION).getAsInt();

                //get the movie
                JsonObject movieJsonObj =timelineJsonObj.get(LEGOConfig.TIMELINE_MOVIE_OBJECT).getAsJsonObject();
                //this is ignore movie
                if(!movieJsonObj.get(LEGOConfig.MOVIE_ID).getAsString().equalsIgnoreCase("A67228DD-828C-4714-8328-EE650EDAAE07")) {
                    //movies
                     LASMovie movie = new LASMovie();
                     // Reached only when the id differs, ignoring case, from the fixed id in the
                     // condition above; a movie with that id is skipped and never added to the
                     // singleton.
                     movie.setId(movieJsonObj.get(LEGOConfig.MOVIE_ID).getAsString());
                     movie.setPath(movieJsonObj.get(LEGOConfig.MOVIE_PATH).getAsString());
                     movie.setThumbnail(movieJsonObj.get(LEGOConfig.MOVIE_THUMBNAIL).getAsString());
                     movie.setFileName(movieJsonObj.get(LEGOConfig.MOVIE_FILENAME).getAsString());
                     // Duration is read back as a float, whatever numeric form it was saved in.
                     movie.setDuration(movieJsonObj.get(LEGOConfig.MOVIE_DURATION).getAsFloat());
                     //get the timestamp array
                     JsonArray soundTimestampJsonArray = movieJsonObj.get(LEGOConfig.MOVIE_SOUND_TIMESTAMP_OBJECT).getAsJsonArray();
                     for (JsonElement timestampElement : soundTimestampJsonArray )
                     {
                         //get timestampObj
                         JsonObject timestampJsonObj = timestampElement.getAsJsonObject();
                         //get the  sound from timestamp obj
                         JsonObject soundJsonObj = timestampJsonObj.getAsJsonObject(LEGOConfig.TIMESTAMP_SOUND_OBJECT);
                         //make sound
                         LASSound sound = new LASSound();
                         // A sound gets only an id and a file path, the two fields the save method
                         // writes.
                         sound.setId(soundJsonObj.get(LEGOConfig.SOUND_ID).getAsString());
                         sound.setFilePath(soundJsonObj.get(LEGOConfig.SOUND_PATH).getAsString());
                         //make timestemp
                         movie.addSoundTimeStamps(new LASSoundTimeStamp(sound, timestampJsonObj.get(LEGOConfig.TIMESTAMP_TIMESTAMP).getAsInt(), timestampJsonObj.get(LEGOConfig.TIMESTAMP_DISPLAY_TIMESTAMP).getAsInt()));
                     }
                    // The movie is added only after all its timestamps are attached.
                    LASSharedMovie.getInstance().addMovie(timelineIndex, movie);
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
