/*
 * Finds a pack's folder for the current FODER_NAME and decodes each file whose name starts with
 * "thumb" through ImageProcessUtils. The results are wrapped as ImageItems. FODER_NAME is static
 * and shared, so it must be set before the first read.
 */
package com.fenlaro.manager;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.fenlaro.coloringstar.SelectWhiteFramePictureActivity;
import com.fenlaro.imgprocesing.ImageProcessUtils;
import com.fenlaro.object.ImageItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the pictures of a downloaded pack: <item save dir>/<album>/<FODER_NAME>/thumb*.png, stored
 * in the pack image format.
 */
public class FileDownloadManager {
	/** "xlarge" on extra-large screens, else "480x480"; set at start-up. */
	public static String FODER_NAME = "480x480";

	/**
	 * The context is not kept.
	 */
	public FileDownloadManager(Context context) {
	}

	/**
	 * The album's thumbnails in name order, each named by its file name; empty when the pack is
	 * not on disk.
	 */
	public ArrayList<ImageItem> getListImage(String album) {
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		// The save dir ends with "/", so the album name is appended directly. Album "a1" gives
		// <save dir>a1/480x480.
		File[] files = new File(PathManager.findAvailableItemSaveDir() + album, FODER_NAME).listFiles();
		// listFiles returns null when the folder is missing or cannot be read, and the result is
		// then an empty list.
		if (files == null) {
			return items;
		}
		// File compares by path, and within one folder that means by file name.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile() && file.getName().startsWith("thumb")) {
				InputStream in = ImageProcessUtils.decodeImage(file,
						SelectWhiteFramePictureActivity.mPositionDecode);
				// A file that decodeImage cannot read is skipped; one it reads but BitmapFactory
				// cannot decode gives an item with a null bitmap.
				if (in != null) {
					items.add(new ImageItem(BitmapFactory.decodeStream(in), file.getName()));
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return items;
	}
}
