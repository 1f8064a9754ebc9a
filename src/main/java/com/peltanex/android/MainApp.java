/*
 * Application that publishes itself through a static field once onCreate runs, and gives the rest
 * of the app the installed package's info and the update-check preference.
 */
package com.peltanex.android;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class MainApp extends Application {

	private static MainApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MainApp getInstance() {
		return instance;
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Rethrows unchecked so callers such as the update check need no try block.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Whether the update check runs at start: the "check_up" setting, on unless set off.
	 */
	public boolean isCheckUp() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("check_up", true);
	}
}
