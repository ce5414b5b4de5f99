/*
 * Keeps one lazily created list of gallery entries and a ready flag. loadGallery stores the
 * listener and starts LoadingTask. Its background step does no work and returns true, and then, on
 * the main thread, it sets the ready flag and calls the listener's onTaskCompleted.
 */
package com.alnolin.common.allstars.entities;

import android.app.Activity;
import android.os.AsyncTask;

import com.alnolin.common.allstars.core.interfaces.OnTaskCompleted;

import java.util.ArrayList;

public class LASGalleryMovies {
    
    private static LASGalleryMovies instance;
    
    public static LASGalleryMovies getInstance() {
        if (instance == null) {
            instance = new LASGalleryMovies();
        }
        return instance;
    }
    
    private boolean isReady = false;
    
	private ArrayList<LASGalleryMovie> movies = new ArrayList<LASGalleryMovie>();
	
	private OnTaskCompleted mListener;
	private Activity mActivity;

	private LASGalleryMovies()
	{
	    isReady = false;
	}
	
	public void resetMovies(){
		// Swaps in a new list, so a list returned earlier by getMovies keeps its old contents.
		this.movies = new ArrayList<LASGalleryMovie>();
	}
	
	public void addMovie(LASGalleryMovie item)
	{
		this.movies.add(item);
	}
	
	public LASGalleryMovie getByIndex(int i)
	{
		return this.movies.get(i);
	}
	
	public ArrayList<LASGalleryMovie> getMovies()
	{
		return this.movies;
	}
	
    public boolean isReady() {
        return this.isReady;
    }
    
    public boolean setIsReady(boolean val) {
        this.isReady = val;
        return this.isReady;
    }
    
    public void loadGallery(OnTaskCompleted listener)
    {
		// Only the latest listener is kept. If loadGallery runs twice before the first task ends,
		// both tasks notify the second listener.
		mListener = listener; 
		new LoadingTask().execute();
    }
	
	class LoadingTask extends AsyncTask<Boolean, Boolean, Boolean>
	{
		@Override
		protected Boolean doInBackground(Boolean... params) 
		{
			return true;
		}
		
		protected void onPostExecute(Boolean result) {
			setIsReady(result);
			mListener.onTaskCompleted();
		}
	}
}
