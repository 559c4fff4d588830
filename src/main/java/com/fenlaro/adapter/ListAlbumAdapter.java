/*
 * Feeds a grid from a list of ImageItem, one square ImageView per item, and reuses the cells the
 * grid hands back.
 */
package com.fenlaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenlaro.object.ImageItem;

import java.util.ArrayList;

/**
 * The picture grid of an album: one thumbnail a cell.
 */
public class ListAlbumAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageItem> mItems;

	public ListAlbumAdapter(Context context, ArrayList<ImageItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items carry no id, so the position is the id, and ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = (ImageView) convertView;
		if (cell == null) {
			// The cell side is 96 density-independent pixels, which is 144 pixels at density 1.5.
			int size = (int) (96 * mContext.getResources().getDisplayMetrics().density);
			cell = new ImageView(mContext);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
			cell.setPadding(4, 4, 4, 4);
		}
		// The bitmap is set on every bind, so a recycled cell never keeps the previous item's
		// picture.
		cell.setImageBitmap(mItems.get(position).getBitmap());
		return cell;
	}
}
