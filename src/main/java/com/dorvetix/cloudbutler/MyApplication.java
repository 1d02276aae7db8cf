/*
 * Application subclass that keeps a static reference to itself for getContext, app-wide flags and
 * ids, and a list of opened activities that exit() finishes together.
 */
package com.dorvetix.cloudbutler;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
	private static MyApplication instance;
	public static boolean loging = false;
	public static boolean isDownload = false;
	public static String pathUrl;
	public static int mDefaultImageDrawable = android.R.drawable.ic_menu_gallery;
	public static int IMG_INDEX;
	public static final int IMG_STORE = 1;
	public static final int IMG_TECH = 2;
	/**
	 * BaseActivity copies these three ids in its onCreate, so a change here reaches only pages
	 * created afterward.
	 */
	public String cid = "";
	public String sid = "";
	public String caid = "";
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getContext() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	// 退出应用：关闭所有打开的页面
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Clearing after the loop keeps a later exit() call from finishing the same activities
		// again.
		activities.clear();
	}
}
