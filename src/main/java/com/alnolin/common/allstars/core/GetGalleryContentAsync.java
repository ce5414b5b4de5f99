package com.alnolin.common.allstars.core;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alnolin.common.allstars.activities.GalleryActivity;
import com.alnolin.common.allstars.entities.LASGalleryMovie;
import com.alnolin.common.allstars.entities.LASGalleryMovies;
import com.alnolin.common.allstars.entities.LASVideoRecipe;

import java.util.ArrayList;

/**
 * Fetches the saved recipes from the "getvideorecipes" URL and turns each into a gallery movie.
 * The gallery is filled on the main thread and loaded through the activity's callLoadGallery(),
 * which marks it ready; any failure marks it not ready and ends in the activity's onTaskCompleted().
 */
public class GetGalleryContentAsync extends AsyncTask<Void, Void, ArrayList<LASGalleryMovie>> {

	private static final String TAG = "GetGalleryContentAsync";
	private final GalleryActivity mActivity;
	private final String mRecipesUrl;

	public GetGalleryContentAsync(GalleryActivity activity) {
		mActivity = activity;
		mRecipesUrl = PreferenceManager.getDefaultSharedPreferences(activity).getString("getvideorecipes", "");
	}

	/**
	 * Returns the movies in the order the server lists them, or null when the fetch or a recipe
	 * failed.
	 */
	@Override
	protected ArrayList<LASGalleryMovie> doInBackground(Void... params) {
		try {
			String recipes = GetApplicationConfigurationAsync.get(mRecipesUrl);

			ArrayList<LASGalleryMovie> movies = new ArrayList<LASGalleryMovie>();
			for (JsonElement element : new JsonParser().parse(recipes).getAsJsonArray()) {
				JsonObject item = element.getAsJsonObject();
				LASVideoRecipe recipe = new LASVideoRecipe(item.getAsJsonObject("RecipeData"),
						item.get("UploadDateTime").getAsLong(),
						item.get("Avatar").getAsString(),
						item.get("UserName").getAsString(),
						item.get("PublicUserId").getAsString(),
						item.get("RecipeId").getAsString());
				LASGalleryMovie movie = recipe.getAsMovieInstance();
				if (movie != null) {
					movies.add(movie);
				}
			}
			return movies;
		} catch (Exception e) {
			Log.e(TAG, "Gallery not loaded from " + mRecipesUrl + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<LASGalleryMovie> movies) {
		LASGalleryMovies gallery = LASGalleryMovies.getInstance();
		if (movies != null) {
			gallery.resetMovies();
			for (LASGalleryMovie movie : movies) {
				gallery.addMovie(movie);
			}
			mActivity.callLoadGallery();
		} else {
			gallery.setIsReady(false);
			mActivity.onTaskCompleted();
		}
	}
}
