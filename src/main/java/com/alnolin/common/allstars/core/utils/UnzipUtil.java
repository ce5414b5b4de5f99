package com.alnolin.common.allstars.core.utils;

import android.util.Log;

import com.alnolin.common.allstars.core.interfaces.IUnzipProgressListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Writes the contents of every entry of a zip archive under a destination folder, reporting the
 * percent of entries done after each one.
 */
public class UnzipUtil {

	private static final String TAG = "UnzipUtil";

	private final String mZipFile;
	private final String mLocation;
	private final IUnzipProgressListener mListener;
	private final int mEntryCount;

	/**
	 * entryCount is the number of entries in the archive, the base of the reported percentage.
	 */
	public UnzipUtil(String zipFile, String location, IUnzipProgressListener listener,
			int entryCount) {
		mZipFile = zipFile;
		mLocation = location;
		mListener = listener;
		mEntryCount = entryCount;
	}

	/**
	 * Existing files are overwritten. Runs on the calling thread.
	 */
	public void unzip() throws IOException {
		ZipFile zipFile = new ZipFile(mZipFile);
		try {
			int count = 0;
			byte[] buffer = new byte[8192];
			for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				File outputFile = new File(mLocation, entry.getName());

				if (entry.isDirectory()) {
					outputFile.mkdirs();
				} else {
					outputFile.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
					try {
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
						in.close();
					}
					Log.d(TAG, "Unzipped " + entry.getName());
				}

				count++;
				mListener.onProgress((count * 100) / mEntryCount);
			}
		} finally {
			zipFile.close();
		}
	}
}
