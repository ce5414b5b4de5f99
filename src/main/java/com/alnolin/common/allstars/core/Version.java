package com.alnolin.common.allstars.core;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version name and version code from its manifest, and a comparison of dotted version
 * strings.
 */
public class Version {

	/**
	 * The manifest's versionName, e.g. "1.3.1".
	 */
	public static String getVersion() {
		return getPackageInfo().versionName;
	}

	/**
	 * The manifest's versionCode.
	 */
	public static int getBuildNo() {
		return getPackageInfo().versionCode;
	}

	/**
	 * Compares two dotted version strings part by part as numbers, a missing part counting as 0.
	 * Negative when a is older than b, 0 when equal, positive when a is newer; "1.10" is newer than
	 * "1.9". A part that is not a number throws NumberFormatException.
	 */
	public static int versionCompare(String a, String b) {
		String[] aParts = a.split("\\.");
		String[] bParts = b.split("\\.");
		int length = Math.max(aParts.length, bParts.length);
		for (int i = 0; i < length; i++) {
			int aPart = i < aParts.length ? Integer.parseInt(aParts[i]) : 0;
			int bPart = i < bParts.length ? Integer.parseInt(bParts[i]) : 0;
			if (aPart != bPart) {
				return Integer.compare(aPart, bPart);
			}
		}
		return 0;
	}

	private static PackageInfo getPackageInfo() {
		// The callers pass no context, so the running application is taken from the process's
		// ActivityThread; it is set before Application.onCreate runs.
		Application application = ActivityThread.currentApplication();
		try {
			return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed
			throw new IllegalStateException(e);
		}
	}
}
