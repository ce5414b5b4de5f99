package com.alnolin.common.allstars.core.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.interfaces.OnTaskCompleted;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins the video tracks of mp4 clips, in list order, into one mp4 without sound. executeAsync
 * writes the timeline movie that LASSharedMovie.getMergedVideo names, executeSync the gallery
 * movie that LASGalleryMovie.getMergedVideo names and then tells its listener. Both merge on
 * AsyncTask's serial background thread, so merges run one after another.
 */
public class MergeVideosUtility {

	private static final String TAG = "MergeVideosUtility";

	private static final String TIMELINE_VIDEO_NAME = "CombinedVideoNoSound.mp4";
	private static final String GALLERY_VIDEO_NAME = "CombinedGalleryVideoNoSound.mp4";

	private final OnTaskCompleted mListener;
	private final List<String> mVideoPaths;

	public MergeVideosUtility(List<String> videoPaths) {
		this(null, videoPaths);
	}

	public MergeVideosUtility(OnTaskCompleted listener, List<String> videoPaths) {
		mListener = listener;
		mVideoPaths = new ArrayList<String>(videoPaths);
	}

	/**
	 * Merges the timeline's clips in the background; nobody is told when it ends.
	 */
	public void executeAsync() {
		new MergeTask(LEGOConfig.StorezipFileLocation + File.separator + TIMELINE_VIDEO_NAME).execute();
	}

	/**
	 * Merges a gallery movie's clips in the background, then calls the listener's
	 * onTaskCompleted on the main thread, also when the merge failed.
	 */
	public void executeSync() {
		new MergeTask(LEGOConfig.StorezipFileLocation + File.separator + GALLERY_VIDEO_NAME).execute();
	}

	/**
	 * Returns false, with the reason logged, when a clip cannot be read, has no video track, or
	 * the tracks cannot be appended or written. The output file is then left as it was, or
	 * partly written when writing failed.
	 */
	private boolean merge(String outputPath) {
		List<Movie> clips = new ArrayList<Movie>();
		try {
			List<Track> videoTracks = new ArrayList<Track>();
			for (String path : mVideoPaths) {
				Movie clip = MovieCreator.build(path);
				clips.add(clip);
				for (Track track : clip.getTracks()) {
					if (track.getHandler().equals("vide")) {
						videoTracks.add(track);
					}
				}
			}
			if (videoTracks.isEmpty()) {
				Log.e(TAG, "No video track to merge into " + outputPath);
				return false;
			}

			Movie result = new Movie();
			result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
			Container mp4 = new DefaultMp4Builder().build(result);

			FileOutputStream out = new FileOutputStream(outputPath);
			try {
				mp4.writeContainer(out.getChannel());
			} finally {
				out.close();
			}
			Log.i(TAG, "Merged " + videoTracks.size() + " clips into " + outputPath);
			return true;
		} catch (Exception e) {
			// isoparser also throws runtime exceptions on clips it cannot parse
			Log.e(TAG, "Merging into " + outputPath + " failed", e);
			return false;
		} finally {
			closeClips(clips);
		}
	}

	private void closeClips(List<Movie> clips) {
		for (Movie clip : clips) {
			for (Track track : clip.getTracks()) {
				try {
					track.close();
				} catch (IOException e) {
					Log.e(TAG, "Cannot close a clip track", e);
				}
			}
		}
	}

	private class MergeTask extends AsyncTask<Void, Void, Boolean> {

		private final String mOutputPath;

		public MergeTask(String outputPath) {
			mOutputPath = outputPath;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return merge(mOutputPath);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mListener != null) {
				mListener.onTaskCompleted();
			}
		}
	}
}
