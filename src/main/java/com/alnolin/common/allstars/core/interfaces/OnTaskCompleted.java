package com.alnolin.common.allstars.core.interfaces;

/**
 * An inteface which should be implemented by the class that started asynch task
 * to listen to task completion events.
 * 
 */

public interface OnTaskCompleted {

	/**
	 * UnZipTaskAsync calls this only after every archive entry unpacked without an exception.
	 */
	public void onTaskCompleted();

}
