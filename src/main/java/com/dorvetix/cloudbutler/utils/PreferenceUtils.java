/*
 * Process-wide access to the private "cloudbutler" SharedPreferences file. getInstance creates the
 * single instance on first use, and every later call returns it whatever context is passed. Writes
 * commit synchronously.
 */
package com.dorvetix.cloudbutler.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	private static PreferenceUtils instance;
	private SharedPreferences preferences;

	private PreferenceUtils(Context context) {
		preferences = context.getSharedPreferences("cloudbutler", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtils getInstance(Context context) {
		if (instance == null) {
			// The application context is stored, so the singleton holds no Activity. Contexts
			// passed on later calls are ignored.
			instance = new PreferenceUtils(context.getApplicationContext());
		}
		return instance;
	}

	public void saveParam(String key, boolean value) {
		// commit writes to disk before returning, so the caller's thread blocks until the write
		// finishes.
		preferences.edit().putBoolean(key, value).commit();
	}

	public void saveParam(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public boolean getBooleanParam(String key) {
		// A missing key reads as false.
		return preferences.getBoolean(key, false);
	}

	public String getStringParam(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
