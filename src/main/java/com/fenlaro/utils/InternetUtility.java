/*
 * Thin wrappers that read and write long values in the default SharedPreferences, plus a
 * connectivity check that delegates to Utils.isOnline.
 */
package com.fenlaro.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Network check and the long settings that time the catalogue refresh.
 */
public class InternetUtility {

	public static long getLongSetting(Context context, String key, long defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
	}

	public static void saveLongSetting(Context context, String key, long value) {
		// commit() writes synchronously on the calling thread before it returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
	}

	public static boolean isOnline(Context context) {
		return Utils.isOnline(context);
	}
}
