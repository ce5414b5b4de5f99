/*
 * Extracts a zip archive into a destination directory in the background while a non-cancelable
 * horizontal progress dialog shows progress, then either notifies an OnTaskCompleted listener or
 * shows an error dialog. The task takes the archive path and the destination path. A first pass
 * over the entries creates directories and empty files, then the archive is handed to UnzipUtil,
 * whose onProgress callbacks are republished to the UI thread. Any exception in either pass makes
 * the task return false. The dialog is created in onPreExecute and used by onProgressUpdate and
 * onPostExecute, so it relies on the AsyncTask call order.
 */
package com.alnolin.common.allstars.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.interfaces.IUnzipProgressListener;
import com.alnolin.common.allstars.core.interfaces.OnTaskCompleted;
import com.alnolin.common.allstars.core.utils.UnzipUtil;
import com.alnolin.common.allstars.core.utils.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipTaskAsync extends AsyncTask<String, String, Boolean> implements
		IUnzipProgressListener {

	private final SharedPreferences myPrefs;
	private Activity mActivity;
	private OnTaskCompleted mListener;
	private ProgressDialog mProgressDialog;

	private static final String TAG = "UnZipTaskAsync";

	public UnZipTaskAsync(Activity act,OnTaskCompleted listener) {
		mActivity = act;
		mListener = listener;
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.d(TAG, "onPreExecute...");
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		// The paths argument must hold at least two values: the archive path first, then the
		// destination directory.
		String filePath = paths[0];
		String destinationPath = paths[1];
		int count = 0;
		File archive = new File(filePath);

		try (ZipFile zipfile = new ZipFile(archive)) {
			for (Enumeration<? extends ZipEntry> e = zipfile.entries(); e
					.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				unzipEntry(zipfile, entry, destinationPath);

				count++;
				// Multiplying before dividing keeps an integer percentage; for example, the 3rd of
				// 8 entries gives 300 / 8 = 37.
				publishProgress("" + ((count * 100) / zipfile.size()));
			}
			
			// Because it carries two values, this update resets the bar to 0 and also replaces the
			// dialog message.
			publishProgress("" + 0, "");
			new UnzipUtil(filePath, destinationPath, this,
					zipfile.size()).unzip();

		} catch (Exception e) {
			// This also catches an entry path rejected by resolveEntryFile and the unchecked
			// exception that createDir throws.
			Log.e(TAG, e.getMessage());
			return false;
		}

		return true;

	}

	@Override
	protected void onProgressUpdate(String... Progress) {
		Log.d(TAG, "ANDRO_ASYNC: " + Progress[0]);
		// Only two-value updates carry a message; single-value updates change just the bar.
		if(Progress.length ==2)
			mProgressDialog.setMessage(Progress[1]);
    	// The first value must parse as an int, otherwise parseInt throws on the UI thread.
    	mProgressDialog.setProgress(Integer.parseInt(Progress[0]));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();

		Log.d(TAG, "onPostExecute...");
		if (result) {
			mListener.onTaskCompleted();
		} else {
			Utility.createDialogBox(Utility.DialogType.KILL_APP,
					mActivity, R.string.Error,
					R.string.An_error_has_occurred_please_try_again_later,
					R.string.Ok, -1).show();

			// The error is reported only when the "tracking" preference is true, and that
			// preference defaults to false.
			if (myPrefs.getBoolean("tracking", false))
				Utility.logErrorInFlurry("Error occured during unzipping of assets",
						TAG);
		}
	}

	private void unzipEntry(ZipFile zipfile, ZipEntry entry,
			String outputDir) throws IOException {

		if (entry.isDirectory()) {
			createDir(resolveEntryFile(outputDir, entry.getName()));
			return;
		}

		File outputFile = resolveEntryFile(outputDir, entry.getName());
		// Parent directories are created here because an archive may list a file without a
		// separate directory entry.
		if (!outputFile.getParentFile().exists()) {
			createDir(outputFile.getParentFile());
		}

		// Only creates the file; the contents are written by UnzipUtil afterwards.
		BufferedInputStream inputStream = new BufferedInputStream(
				zipfile.getInputStream(entry));

		BufferedOutputStream outputStream = new BufferedOutputStream(
				new FileOutputStream(outputFile));

		outputStream.flush();
		outputStream.close();
		inputStream.close();
	}

	/**
	 * Canonical paths resolve ".." and links. An entry such as "../x" under /data/out becomes
	 * /data/x, which neither equals the base nor starts with "/data/out/", so it is rejected. The
	 * trailing separator keeps /data/outer from counting as inside /data/out.
	 */
	private File resolveEntryFile(String outputDir, String name) throws IOException {
		File target = new File(outputDir, name);
		String basePath = new File(outputDir, "").getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return target;
	}

	/**
	 * An existing directory is left alone. A failed mkdirs throws an unchecked exception, which
	 * ends the task with false.
	 */
	private void createDir(File dir) {

		if (dir.exists()) {
			return;
		}
		if (!dir.mkdirs()) {
			Log.e(TAG, "RuntimeException has been thrown");
			throw new RuntimeException("Can not create dir " + dir);
		}
	}

	@Override
	public void onProgress(int Progress) {
		// This is called on the background thread during UnzipUtil.unzip, and publishProgress
		// hands the value to onProgressUpdate on the UI thread.
		publishProgress("" + Progress);
	}

}
