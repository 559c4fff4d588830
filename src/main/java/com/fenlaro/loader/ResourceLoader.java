/*
 * Lists assets/img once, at construction, into a sorted set of ids. Name checks are answered from
 * that set, and pictures are decoded from the assets on each request. Thumbnails, outlines and
 * pencils are found by matching the start of an id, so a correctly named PNG is picked up with no
 * code change. Nothing is cached: every call decodes a new bitmap.
 */
package com.fenlaro.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlaro.object.ImageItem;
import com.fenlaro.object.PencilItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.TreeSet;

/**
 * The built-in pictures in assets/img. An id is the file name without ".png": outlines
 * "image1_NN" and "xlimage1_NN" (game 1, the same with 2 for game 2) with thumbnails "thumb1_NN",
 * the white frame, decorations "add_item_n" and pencils "cp_<colour>".
 */
public class ResourceLoader {
	private static final String FOLDER = "img";
	/** The pencil row's colours, in order; 1e90ff is the one selected at first. */
	private static final String[] DEFAULT_PENCILS = { "ff0000", "ff8c00", "ffd700", "32cd32",
			"006400", "1e90ff", "000080", "8a2be2", "ff69b4", "8b4513", "000000" };
	private Context mContext;
	/**
	 * The set keeps ids unique and in string order. A file and its ".png" twin fold into one id.
	 */
	private TreeSet<String> mIds = new TreeSet<String>();
	private Random mRandom = new Random();

	public ResourceLoader(Context context) {
		mContext = context;
		try {
			// If listing fails, the set stays empty, and every lookup then returns null instead of
			// throwing.
			for (String file : context.getAssets().list(FOLDER)) {
				mIds.add(stripExtension(file));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String stripExtension(String name) {
		// Only a lower-case ".png" is removed: "a.png" becomes "a", while "a.PNG" stays as it is.
		return name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
	}

	/**
	 * The id of a picture name, with or without ".png", or null when there is no such picture.
	 */
	public String getIdByName(String name) {
		if (name == null) {
			return null;
		}
		String id = stripExtension(name);
		// "cp_x.png" and "cp_x" both give "cp_x" when that asset exists; any other name gives
		// null.
		return mIds.contains(id) ? id : null;
	}

	public Bitmap getBitmapById(String id) {
		InputStream in = null;
		try {
			in = mContext.getAssets().open(FOLDER + "/" + stripExtension(id) + ".png");
			// decodeStream returns null for data it cannot decode. A file that cannot be opened is
			// logged and also gives null.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, including after a decode failure.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The picture of a name as getIdByName reads it, or null. Every caller passes false for
	 * mutable, and the picture comes back as decoded.
	 */
	public Bitmap getResouceByName(String name, boolean mutable) {
		String id = getIdByName(name);
		return id == null ? null : getBitmapById(id);
	}

	private ArrayList<String> idsStartingWith(String prefix) {
		ArrayList<String> ids = new ArrayList<String>();
		for (String id : mIds) {
			if (id.startsWith(prefix)) {
				ids.add(id);
			}
		}
		// Ids compare as strings, so "thumb1_10" sorts before "thumb1_2". Two-digit numbers keep
		// the intended order.
		Collections.sort(ids);
		return ids;
	}

	/**
	 * The thumbnails of game 1 or 2, in name order, each named by its id.
	 */
	public ArrayList<ImageItem> getAllThumbResouce(int game) {
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		// The underscore in the prefix keeps game 1 from matching ids such as "thumb10_05".
		for (String id : idsStartingWith("thumb" + game + "_")) {
			items.add(new ImageItem(getBitmapById(id), id));
		}
		return items;
	}

	/**
	 * Any outline of game 1 or 2, or null when it has none.
	 */
	public String randomOutlineId(int game) {
		// startsWith means "image1_" never matches "xlimage1_" ids, so only the plain outlines are
		// drawn from.
		ArrayList<String> ids = idsStartingWith("image" + game + "_");
		// nextInt(size) picks evenly among indexes 0 to size - 1.
		return ids.isEmpty() ? null : ids.get(mRandom.nextInt(ids.size()));
	}

	public ArrayList<PencilItem> getListPencil() {
		ArrayList<PencilItem> pencils = new ArrayList<PencilItem>();
		for (String color : DEFAULT_PENCILS) {
			// Pencils come in array order. A missing picture gives a pencil with a null bitmap,
			// which PencilItem.onDraw skips.
			pencils.add(new PencilItem(getResouceByName("cp_" + color, false), color));
		}
		return pencils;
	}
}
