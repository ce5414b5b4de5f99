package com.alnolin.common.allstars.core.interfaces;

/**
 * This interface is responsible for initializing the views or buttons that is used for navigation.
 */
public interface INavigationHelper {
	
	/**
	 * Sets up the navigation views, which the enable and disable methods toggle afterwards.
	 */
	public void initialize();
	public void enableNavigation();
	public void disableNavigation();
}
