/*
 * Takes a snapshot of the save folder's PNG names at construction and decodes files only when
 * asked. Paintings saved later are not seen until a new instance is made.
 */
package com.fenlaro.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlaro.object.ImageItem;
import com.fenlaro.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The saved paintings: the PNG files of the save folder, in name order, which is the order they
 * were saved in since their names are timestamps.
 */
public class ListImageManager {
	private static final int THUMB_SIZE = 96;
	private File mFolder;
	private ArrayList<String> mNames = new ArrayList<String>();

	public ListImageManager(Context context) {
		// Without an SD card the app's private files folder is used instead; hasSDcard is read
		// only here.
		mFolder = new File(Utils.hasSDcard() ? PathManager.getFileSaveImageDrawed()
				: context.getFilesDir() + "/fenlaro/Coloring/save_image/");
		// list returns null for a missing folder, and the name list then stays empty.
		String[] names = mFolder.list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith(".png")) {
					mNames.add(name);
				}
			}
		}
	}

	/**
	 * A thumbnail of each saved painting.
	 */
	public ArrayList<ImageItem> getImages() {
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		for (String name : mNames) {
			// Every call decodes each file from disk again, bounded to about 96 by 96 pixels.
			items.add(new ImageItem(getImageByName(name, THUMB_SIZE, THUMB_SIZE), name));
		}
		return items;
	}

	/**
	 * The file name of the latest painting, or null when there is none.
	 */
	public String getNewestName() {
		// This is the last name in sorted order.
		return mNames.isEmpty() ? null : mNames.get(mNames.size() - 1);
	}

	public Bitmap getImageByName(String name) {
		return BitmapFactory.decodeFile(new File(mFolder, name).getPath());
	}

	/**
	 * The painting scaled down to about width by height.
	 */
	public Bitmap getImageByName(String name, int width, int height) {
		return Utils.decodeBitmapFromFile(new File(mFolder, name).getPath(), width, height);
	}

	public void onDestroy() {
		// Only the names are cleared: getImages then returns an empty list, and bitmaps already
		// handed out are not touched.
		mNames.clear();
	}
}
