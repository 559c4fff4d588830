/*
 * Stateless static helpers. They cover typed get/save pairs on the default SharedPreferences, a
 * connectivity test, and a teardown that detaches drawables from a view tree. They also include a
 * two-pass bitmap decode that reads the file's bounds first and then picks a sample size.
 */
package com.fenlaro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Settings kept in the app's default SharedPreferences, storage and network checks, and bitmap
 * helpers shared by the screens.
 */
public class Utils {

	public static boolean getBooleanSetting(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void saveBooleanSetting(Context context, String key, boolean value) {
		// commit() writes synchronously, but its success flag is not passed back to callers.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntSetting(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void saveIntSetting(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static String getStringSetting(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static void saveStringSetting(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean hasSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing service and the lack of an active network end as false rather than
		// throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Detaches the drawables of the screen's view tree so its bitmaps can be freed once the
	 * activity is gone.
	 */
	public static void onDestroy(int rootViewId, Activity activity) {
		View root = activity.findViewById(rootViewId);
		// If the root id is not in the current layout, the tree is left alone.
		if (root != null) {
			unbindDrawables(root);
		}
		// This only requests a collection; nothing waits for memory to be freed.
		System.gc();
	}

	private static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			// Clearing the callback drops the drawable's reference back to the view.
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			// Children are visited before they are removed, because removeAllViews would empty the
			// list being walked.
			group.removeAllViews();
		}
	}

	/**
	 * Decodes the file scaled down by a power of two so that it is still at least reqWidth by
	 * reqHeight. A size of 0 (a view not laid out yet) decodes at full size.
	 */
	public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// The size doubles while the next step keeps both sides at or above the request. A
			// 1600x1200 file with 400x300 requested tries 2 (800x600) and 4 (400x300), stops at 8
			// (200x150), and decodes at 4. An unreadable file leaves outWidth at -1, so the loop
			// ends at once and the second decode returns null.
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
