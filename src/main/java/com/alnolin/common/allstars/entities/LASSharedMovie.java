/*
 * Holds the single timeline being edited: movies keyed by integer slot in a TreeMap, so iteration
 * follows slot order. Every add, remove or move logs the new contents, sets timelineChanged and
 * starts an asynchronous MergeVideosUtility on the paths in slot order. getMergedVideo returns a
 * fixed output path and starts one more merge only when the timeline is non-empty and has changed
 * since the last call. getAllSounds gathers every movie's sound time stamps into a map keyed by
 * total time.
 */
package com.alnolin.common.allstars.entities;

import android.util.Log;

import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.utils.MergeVideosUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LASSharedMovie {

	/**
	 * Keys are slot positions; removal does not renumber, so gaps can remain, such as slots 0 and
	 * 2 with 1 empty.
	 */
	private final TreeMap<Integer, LASMovie> timeLine;

	private boolean soundTrack;
	
	/**
	 * Set by add, remove and move, and cleared by getMergedVideo.
	 */
	private boolean timelineChanged = false;

	private static LASSharedMovie instance = null;

	private LASSharedMovie(){
		timeLine = new TreeMap<Integer, LASMovie>();
	}

	public static LASSharedMovie getInstance(){
		if(instance == null){
			instance = new LASSharedMovie();
		}
		return instance;
	}

	public void addMovie(int index, LASMovie newMovie){
		// put replaces any movie already in that slot.
		timeLine.put(index, newMovie);
		Log.i("LASSharedMovie ..." , "Adding to " + index + " path " + newMovie.getPath());
		for ( LASMovie video : timeLine.values()) {
			Log.i("LASSharedMovie ...","Videos are now: " + video.getFileName() + " " +  video.getThumbnail() + " " + video.getPath());
		}
		timelineChanged=true;
		
		new MergeVideosUtility(getVideoPaths()).executeAsync();//Async
	}

	/**
	 * Like clearSharedMovie, this neither sets timelineChanged nor starts a merge.
	 */
	public void clearTimeLineCollection(){

		if(timeLine != null){
			for (LASMovie lasMovie : timeLine.values()) {
				lasMovie.clearSoundTimeStamps();
			}
			timeLine.clear();
		}
	}

	public void removeMovie(int index){
		timeLine.remove(index);
		Log.i("LASSharedMovie ..." , "Removing from " + index);
		for ( LASMovie video : timeLine.values()) {
			Log.i("LASSharedMovie ...","Videos are now: " + video.getFileName() + " " +  video.getThumbnail() + " " + video.getPath());
		}
		timelineChanged=true;
		
		new MergeVideosUtility(getVideoPaths()).executeAsync();//Async
	}

	public void moveMovie(int fromPos,int toPos ){
		LASMovie newMovie = timeLine.get(fromPos);
		
		// An empty target slot means a plain move that frees fromPos. An occupied one means a
		// swap: from {0:A, 1:B}, moveMovie(0, 1) gives {0:B, 1:A}, and from {0:A}, moveMovie(0, 3)
		// gives {3:A}.
		if (timeLine.get(toPos) == null) {
			timeLine.remove(fromPos);
			timeLine.put(toPos, newMovie);
		}
		else {
			LASMovie previousMovie = timeLine.get(toPos);
			timeLine.put(toPos, newMovie);
			timeLine.put(fromPos, previousMovie);
			Log.i("LASSharedMovie ..." , "Swapping from " + fromPos + " to " + toPos);
		}
		
        for (LASMovie video : timeLine.values()) {
        	Log.i("LASSharedMovie ...","Videos are now: " + video.getFileName() + " " +  video.getThumbnail() + " " + video.getPath());
        }
        
		timelineChanged=true;
		
        new MergeVideosUtility(getVideoPaths()).executeAsync();//Async
	}

	public LASMovie getMovieAtIndex( int index){
		// Returns null for an empty slot.
		return timeLine.get(index);
	}

	public void clearSharedMovie(){

		for (Map.Entry<Integer, LASMovie> entry : timeLine.entrySet()) {
			entry.getValue().clearSoundTimeStamps();
		}

		timeLine.clear();
	}

	public void addSoundTimeStampToMovieAtIndex(LASSoundTimeStamp timeStamp, int index){
		// The slot must hold a movie, or this throws NullPointerException.
		timeLine.get(index).addSoundTimeStamps(timeStamp);
	}

	public TreeMap<Float, LASSound> getAllSounds(){
		ArrayList<LASSoundTimeStamp> timestampList = new ArrayList<LASSoundTimeStamp>();

		for (LASMovie movie : timeLine.values()) {
			for(LASSoundTimeStamp soundTimeStamp: movie.getSoundTimeStamps()){
				timestampList.add(soundTimeStamp);
			}
		}
		TreeMap<Float, LASSound> mSoundTreeMap = new TreeMap<Float, LASSound>();
		for (Iterator<LASSoundTimeStamp> iterator = timestampList.iterator(); iterator.hasNext();) {
			LASSoundTimeStamp tempTimeStamp = iterator.next();
			// Stamps sharing a total time collide: the last one met in slot order keeps the key.
			mSoundTreeMap.put(tempTimeStamp.getTotalTimeStamp(), tempTimeStamp.getSound());
		}
		return sortByComparator(mSoundTreeMap, true);
	}

	public int getMovieCount(){
		return timeLine.size();
	}

	public TreeMap<Integer, LASMovie> getMovies(){
		return timeLine;
	}

	public boolean getSoundTrack(){
		return soundTrack;
	}

	public void setSoundTrack(boolean set){
		this.soundTrack = set;
	}

	/**
	 * Copies the entries into a new TreeMap, which keeps its keys ascending, so the result
	 * iterates in ascending time.
	 */
	private static TreeMap<Float, LASSound> sortByComparator(TreeMap<Float, LASSound> unsortMap, final boolean order)
	{

		List<Map.Entry<Float, LASSound>> list = new LinkedList<Map.Entry<Float, LASSound>>(unsortMap.entrySet());

		// Sorting the list based on keys
		Collections.sort(list, new Comparator<Map.Entry<Float, LASSound>>()
				{
			public int compare(Map.Entry<Float, LASSound> o1,
					Map.Entry<Float, LASSound> o2)
					{
				if (order)
				{
					return Float.compare(o1.getKey(), o2.getKey());
				}
				else
				{
					return Float.compare(o2.getKey(), o1.getKey());

				}
					}
				});

		TreeMap<Float, LASSound> sortedMap = new TreeMap<Float, LASSound>();
		for (Iterator<Map.Entry<Float, LASSound>> it = list.iterator(); it.hasNext();)
		{
			Map.Entry<Float, LASSound> entry = it.next();
			sortedMap.put(entry.getKey(), entry.getValue());
		}

		return sortedMap;
	}
	
	/**
	 * Paths follow ascending slot order; slots {2:B, 0:A} give A's path, then B's.
	 */
	public List<String> getVideoPaths() {
		ArrayList<String> mVideoPathList = new ArrayList<String>();
		for (Map.Entry<Integer, LASMovie> entry : timeLine.entrySet()) 
		{
			mVideoPathList.add(entry.getValue().getPath());	
		}
		return mVideoPathList;
		
	}
	
	public String getMergedVideo() {
		// Example: an add sets the flag, so the first call starts a merge and the next call, with
		// no edits between them, does not.
		if ( !timeLine.isEmpty() && timelineChanged ) {
			new MergeVideosUtility(getVideoPaths()).executeAsync();//Async
		}
		// Reset even when the timeline is empty, so a later call merges only after another add,
		// remove or move.
		timelineChanged = false; 
		
		// Returns without waiting for any merge started above.
		return String.format(LEGOConfig.StorezipFileLocation + File.separator + "CombinedVideoNoSound.mp4" ); 
	}

}
