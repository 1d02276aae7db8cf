// Stand-in for the JPush SDK's JPushInterface: no push server can be had, so the device stays unregistered and its id is empty.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/**
	 * Always empty here; the real SDK returns the device's registration id once it has registered.
	 */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
