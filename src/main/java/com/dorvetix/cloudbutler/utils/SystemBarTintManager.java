/*
 * Colours the activity's status bar from a colour resource, but only after
 * setStatusBarTintEnabled(true). While disabled, setStatusBarTintResource does nothing.
 */
package com.dorvetix.cloudbutler.utils;

import android.app.Activity;

// 状态栏着色
public class SystemBarTintManager {
	private Activity activity;
	private boolean enabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setStatusBarTintResource(int colorRes) {
		if (enabled) {
			// Window.setStatusBarColor exists only from API level 21. The resource is resolved on
			// every call.
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}
}
