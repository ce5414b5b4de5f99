package com.alnolin.common.allstars.core.interfaces;

/**
 * An inteface which should be implemented by the class that needs to be updated
 * about the UnzipUtil class progress.
 * 
 */
public interface IUnzipProgressListener {

	/**
	 * UnZipTaskAsync passes this value straight to its progress bar.
	 */
	public void onProgress(int Progress);
}
