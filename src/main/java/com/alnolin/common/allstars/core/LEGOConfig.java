package com.alnolin.common.allstars.core;

/**
 * App-wide settings shared between screens, and the key names of the saved timeline JSON.
 */
public class LEGOConfig {

	/**
	 * Folder holding the expansion file and the unzipped clips; set by MainActivity.startupCheck.
	 */
	public static String DirectoryName;

	/**
	 * App files folder, ending with a separator; holds the merged videos and the saved timeline.
	 * Set by MainActivity.startupCheck.
	 */
	public static String StorezipFileLocation;

	/**
	 * True once the LEGO ID endpoints were configured at startup.
	 */
	public static boolean IDenabled = false;

	public static boolean LoggedInUser = false;

	/**
	 * Set by the competition screen and UploadRecipeUtil from LoggedInUser.
	 */
	public static boolean allowUpload = false;

	/**
	 * File name of the timeline that SharedMovieJsonHandler saves under StorezipFileLocation.
	 */
	public static final String LASSHAREDMOVIE_JSON_FILENAME = "LASSharedMovie.json";

	// Keys of one timeline entry
	public static final String TIMELINE_MOVIE_LOCATION = "location";
	public static final String TIMELINE_MOVIE_OBJECT = "movie";

	// Keys of a movie object
	public static final String MOVIE_ID = "id";
	public static final String MOVIE_FILENAME = "fileName";
	public static final String MOVIE_PATH = "path";
	public static final String MOVIE_DURATION = "duration";
	public static final String MOVIE_THUMBNAIL = "thumbnail";
	public static final String MOVIE_SOUND_TIMESTAMP_OBJECT = "soundTimeStamps";

	// Keys of a sound timestamp object
	public static final String TIMESTAMP_TIMESTAMP = "timeStamp";
	public static final String TIMESTAMP_DISPLAY_TIMESTAMP = "displayTimeStamp";
	public static final String TIMESTAMP_SOUND_OBJECT = "sound";

	// Keys of a sound object
	public static final String SOUND_ID = "id";
	public static final String SOUND_PATH = "filePath";
}
