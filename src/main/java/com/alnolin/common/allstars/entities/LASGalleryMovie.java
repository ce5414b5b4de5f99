/*
 * Describes one gallery entry: a list of timeline movies plus uploader, avatar URL, soundtrack
 * flag and a running duration total. Avatar loading and duration text are handled by inner
 * AsyncTasks that write straight into the views they are given. AvatarDownloader queues a Volley
 * image request on one static queue. DurationCalculator sums the movies' own durations and formats
 * them as minutes and seconds. copy builds a new entry that shares the same movie list object.
 */
package com.alnolin.common.allstars.entities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.interfaces.OnTaskCompleted;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LASGalleryMovie implements OnTaskCompleted
{
	private ArrayList<LASMovie> movieList;
	private String uploadedBy;
	private String avatarUrl;
	private boolean hasSoundtrack = false;
	/**
	 * Changes only through addDuration; DurationCalculator does not read it and sums the movies
	 * itself.
	 */
	private int duration;
	
	public LASGalleryMovie(){}
	
	public LASGalleryMovie(ArrayList<LASMovie> list, boolean hasSound ){
		// Stores the list it is given, not a copy, so later changes to that list show in this
		// entry.
		this.movieList = setMovieList(list);
		this.hasSoundtrack = hasSound;
	}
	
	/*
	 * Utility function to copy properties from a Gallery Movie object
	 */
	public LASGalleryMovie copy(){
		LASGalleryMovie copyObj = new LASGalleryMovie();
		copyObj.setMovieList(this.getMovieList());
		copyObj.setHasSoundtrack(this.getHasSoundtrack());
		// Works as a copy only because a fresh object starts at duration 0 and addDuration adds to
		// it.
		copyObj.addDuration(this.getDuration());
		return copyObj;
	}
	
	public ArrayList<LASMovie> getMovieList(){
		return this.movieList;
	}
	
	public int getDuration(){
		return this.duration;
	}
	
	/**
	 * Adds d and returns the new total; starting at 0, adding 30 and then 45 returns 30 and then
	 * 75.
	 */
	public int addDuration(int d){
		this.duration += d;
		return this.duration;
	}
	
	/**
	 * Returns nothing; tv shows Calculating... until the task writes the formatted total.
	 */
	public void getPrintableDuration(TextView tv){
		new DurationCalculator(tv).execute();
	}
	
	private ArrayList<LASMovie> setMovieList(ArrayList<LASMovie> lst){
		this.movieList = lst;
		return this.movieList;
	}
	
	private boolean setHasSoundtrack(boolean has){
		this.hasSoundtrack = has;
		return this.hasSoundtrack;
	}
	
	public boolean getHasSoundtrack(){
		return this.hasSoundtrack;
	}
	
	public String getUploadedBy(){
		return this.uploadedBy;
	}
	
	public String setUploadedBy(String by){
		this.uploadedBy = by;
		return this.uploadedBy;
	}
	
	public String getAvatarUrl(){
		return this.avatarUrl;
	}
	
	/**
	 * Uses the avatar URL held at call time; the activity supplies the application context when
	 * the shared queue is first created.
	 */
	public void getAvatar(Activity act, ImageView imageView){
		new AvatarDownloader(act, this.getAvatarUrl(), imageView).execute();
	}
	
	public String setAvatarUrl(String url){
		this.avatarUrl = url;
		return this.avatarUrl;
	}
	
	public String getMergedVideo(){
		// Always the same file name under LEGOConfig.StorezipFileLocation, whatever the movie list
		// holds.
		return String.format(LEGOConfig.StorezipFileLocation + File.separator + "CombinedGalleryVideoNoSound.mp4" ); 
	}
	
	public List<String> getVideoPaths() {
		ArrayList<String> mVideoPathList = new ArrayList<String>();
		// Requires movieList to be set; the no-argument constructor leaves it null.
		for (LASMovie entry : this.movieList) {
			mVideoPathList.add(entry.getPath());
		}
		return mVideoPathList;
	}
	
	@Override
	public void onTaskCompleted() {
	}
	
	
	// One queue for every avatar, so its dispatcher threads are started once
	private static RequestQueue sAvatarQueue;
	
	class AvatarDownloader extends AsyncTask<Boolean, Boolean, Boolean>{
		private final Activity mActivity;
		private final String mUrl;
		private final ImageView mImageView;
		
		public AvatarDownloader(Activity act, String url, ImageView imageView){
			mActivity = act;
			mUrl = url;
			mImageView = imageView;
		}
		
		@Override
		protected Boolean doInBackground(Boolean... bools)
		{
			// Request the avatar and set it on the image view once received
			if (sAvatarQueue == null)
				sAvatarQueue = Volley.newRequestQueue(mActivity.getApplicationContext());
			// The queue is built on the application context, so it does not hold on to the
			// activity that first created it.
			RequestQueue queue = sAvatarQueue;
 
			// Max width and height of 0 ask Volley for no downscaling. The null error listener
			// means a failed download leaves the image view as it was. Volley delivers onResponse
			// on the main thread.
			ImageRequest ir = new ImageRequest(
					mUrl,
					new Response.Listener<Bitmap>(){
						@Override
						public void onResponse(Bitmap response) {
							mImageView.setImageBitmap(response);
						}},
					0,
					0,
					null,
					null
					);
			queue.add(ir);
			// Returns once the request is queued, not when the image arrives.
			return true;
		}
	}
	
	class DurationCalculator extends AsyncTask<Boolean, Boolean, String>{
		private final TextView mTextView;
		/**
		 * Starts at 0 for each task, and an AsyncTask runs only once, so each getPrintableDuration
		 * call builds a new one.
		 */
		private int mDuration;
		
		public DurationCalculator(TextView t){
			mTextView = t;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.mTextView.setText("Calculating...");
		}
		@Override
		protected String doInBackground(Boolean... params) {
			for( LASMovie movie : getMovieList() ){
				mDuration += (int) movie.getDuration();
			}
			String results;
			// Minutes, then seconds padded to two digits: 7 gives "0:07", 12 gives "0:12" and 75
			// gives "1:15".
			if ( this.mDuration % 60 > 9){
				results = this.mDuration / 60 + ":" + this.mDuration % 60;
			}else {
				results = this.mDuration / 60 + ":0" + this.mDuration % 60;
			}
			return results;
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			// Runs on the main thread, where the text view can be updated.
			this.mTextView.setText(result);
		}
		
	}
}
