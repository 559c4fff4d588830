/*
 * Shows saved-image thumbnails in a horizontal scroll strip. setData hands over the ImageItem
 * list, and notifySetChange inflates one image_save_item row per item into a horizontal
 * LinearLayout, so row index equals item index. A tapped thumbnail reports its position through
 * the IUpdateUIForImageSave callback and moves the highlight, and setSelect moves the highlight
 * from code. deleteImage hides a row instead of removing it, so indices stay aligned, and it
 * deletes the image and its .dat file. onDestroy recycles bitmaps and nulls the lists, so call
 * nothing afterward.
 */
package com.fenlaro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenlaro.coloringstar.R;
import com.fenlaro.object.ImageItem;
import com.fenlaro.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ListSavedImage extends HorizontalScrollView {

	private LinearLayout internalWrapper;
	/**
	 * One row per item, in the same order as listImageItem. Rows are hidden on delete, never
	 * removed.
	 */
	private ArrayList<RelativeLayout> listImageLayout = new ArrayList<RelativeLayout>();
	/**
	 * Set anew on each deleteImage call to the image file's path.
	 */
	private File cacheDir;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Pairs a row with its index, as returned by getViewVisible.
	 */
	public class PositionView {
		public RelativeLayout v;
		public int position;

		public PositionView(RelativeLayout v, int position) {
			this.v = v;
			this.position = position;
		}
	}

	Context mContext;
	/**
	 * The view that currently has the highlight background, cleared when another is chosen.
	 */
	private View mCurentSelectView;
	private ArrayList<ImageItem> listImageItem = new ArrayList<ImageItem>();
	private IUpdateUIForImageSave mUpdateUIForImageBottom;

	public ListSavedImage(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public ListSavedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ListSavedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		internalWrapper = new LinearLayout(mContext);
		internalWrapper.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
		addView(internalWrapper);
	}

	public void setOnUpdateUI(IUpdateUIForImageSave mUpdateUIForImage) {
		this.mUpdateUIForImageBottom = mUpdateUIForImage;
	}

	/**
	 * Keeps the caller's list itself, so onDestroy later clears that same list. Nothing appears
	 * until notifySetChange runs.
	 */
	public void setData(ArrayList<ImageItem> mImageItem) {
		listImageItem = mImageItem;
	}

	/**
	 * Recycles each item's bitmap and drops it from its ImageItem before clearing the list.
	 */
	public void onDestroy() {
		if (listImageItem != null) {
			for (int i = 0; i < listImageItem.size(); i++) {
				ImageItem temp = listImageItem.get(i);
				Bitmap b = temp.getBitmap();
				if (b != null) {
					b.recycle();
					temp.setBitmap(null);
				}
			}
			listImageItem.clear();
			listImageItem = null;
		}
		// The image views are emptied because they still point at the bitmaps just recycled.
		for (int i = 0; i < listImageLayout.size(); i++) {
			RelativeLayout tempRelativeLayout = listImageLayout.get(i);
			ImageView tempImage = (ImageView) tempRelativeLayout
					.findViewById(R.id.image_icon);
			tempImage.setImageBitmap(null);
		}
		if (listImageLayout != null) {
			listImageLayout.clear();
			listImageLayout = null;
		}
		if (internalWrapper != null) {
			internalWrapper.removeAllViews();
			internalWrapper = null;
		}
	}

	/**
	 * Existing rows are not removed, so a second call adds a second set of rows after the first.
	 */
	public void notifySetChange() {
		int size = listImageItem.size();
		for (int i = 0; i < size; i++) {
			// A copy is kept for the click listener so each row reports its own index.
			final int position = i;
			RelativeLayout tempRelativeLayout = (RelativeLayout) View.inflate(
					mContext, R.layout.image_save_item, null);
			tempRelativeLayout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			listImageLayout.add(tempRelativeLayout);
			ImageView tempImage = (ImageView) tempRelativeLayout
					.findViewById(R.id.image_icon);
			tempImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback runs before the highlight moves and must already be set through
					// setOnUpdateUI.
					mUpdateUIForImageBottom.updateUISavedImage(position, true);

					if (mCurentSelectView != null) {
						mCurentSelectView.setBackgroundColor(0x00FF00);
					}
					v.setBackgroundColor(0xFFFFC90E);
					mCurentSelectView = v;
				}
			});
			tempImage.setImageBitmap(listImageItem.get(i).getBitmap());
			internalWrapper.addView(tempRelativeLayout);
		}
	}

	/**
	 * Returns the index actually highlighted, or -1 if no row is visible. With rows 0 to 4 and row
	 * 2 hidden, setSelect(2) highlights row 1 and returns 1. If rows 0 to 2 are all hidden, it
	 * finds row 3 and returns 3. The position must be within the row list.
	 */
	public int setSelect(int position) {
		PositionView pv = getViewVisible(position);
		if (pv == null) {
			return -1;
		}
		// The row's first child gets the highlight.
		View v = pv.v.getChildAt(0);
		if (mCurentSelectView != null) {
			mCurentSelectView.setBackgroundColor(0x00FF00);
		}
		v.setBackgroundColor(0xFFFFC90E);
		mCurentSelectView = v;
		return pv.position;
	}

	// Nearest visible item at or before position, otherwise at or after it
	private PositionView getViewVisible(int position) {
		for (int i = position; i >= 0; i--) {
			RelativeLayout v = listImageLayout.get(i);
			if (v.getVisibility() == View.VISIBLE) {
				return new PositionView(v, i);
			}
		}
		int size = listImageLayout.size();
		for (int i = position; i < size; i++) {
			RelativeLayout v = listImageLayout.get(i);
			if (v.getVisibility() == View.VISIBLE) {
				return new PositionView(v, i);
			}
		}
		return null;
	}

	/**
	 * For "pic.png", deletes pic.png and pic.dat. The position must be within both lists.
	 */
	public void deleteImage(int position) {

		RelativeLayout temp = listImageLayout.get(position);
		// The row is hidden, not removed, so later positions still match listImageItem.
		temp.setVisibility(View.GONE);
		String nameImage = listImageItem.get(position).getName();
		String nameJsonFile = nameImage.replace(".png", ".dat");
		File jsonFile;
		if (Utils.hasSDcard() && nameImage != null) {
			cacheDir = new File(Environment.
					getExternalStorageDirectory(),
					"/fenlaro/Coloring/save_image/" + nameImage);
			jsonFile = new File(Environment.
					getExternalStorageDirectory(),
					"/fenlaro/Coloring/save_image/" + nameJsonFile);
		} else {
			cacheDir = new File(mContext.getFilesDir()
					+ "/fenlaro/Coloring/save_image/" + nameImage);
			// JsonUtils writes the data file straight into the files folder.
			jsonFile = new File(mContext.getFilesDir(), nameJsonFile);
		}
		// Missing files are skipped and delete results are ignored.
		if (cacheDir.exists()) {
			cacheDir.delete();
		}
		if (jsonFile.exists()) {
			jsonFile.delete();
		}
	}
}
