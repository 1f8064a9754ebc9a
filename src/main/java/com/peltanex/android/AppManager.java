/*
 * Keeps one shared AppManager whose stack records every Activity handed to addActivity, the latest
 * on top.
 */
package com.peltanex.android;

import android.app.Activity;

import java.util.Stack;

public class AppManager {

	private static final AppManager instance = new AppManager();

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
