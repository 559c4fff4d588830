/*
 * Builds every path from a root chosen again on each call, so mounting or removing a card changes
 * later results.
 */
package com.fenlaro.manager;

import android.os.Environment;

import java.io.File;

import com.fenlaro.utils.Utils;

/**
 * Where the app keeps its files: on the SD card when one is mounted, otherwise under the same
 * relative "data/data" folders that PaintActivity reads.
 */
public class PathManager {

	private static String root() {
		// "data/data/" has no leading slash, so it is a relative path.
		return Utils.hasSDcard() ? Environment.getExternalStorageDirectory() + "/" : "data/data/";
	}

	/**
	 * The folder that holds one sub-folder per downloaded pack, ending with "/"; made if missing.
	 */
	public static String findAvailableItemSaveDir() {
		String dir = root() + "fenlaro/Coloring/VG/";
		// The result of mkdirs is ignored, so the path is returned even when the folder could not
		// be made.
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * The folder for files that are fetched before they are unpacked or shown.
	 */
	public static String getTmpDirectory(String packageName) {
		// Unlike the other paths, this one has no trailing slash.
		return root() + "Android/data/" + packageName + "/tmp";
	}

	/**
	 * The folder the paintings are saved in, ending with "/".
	 */
	public static String getFileSaveImageDrawed() {
		return root() + "fenlaro/Coloring/save_image/";
	}
}
