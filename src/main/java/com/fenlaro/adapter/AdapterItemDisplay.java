/*
 * Builds the album rows in code from a shared list of VGItemDisplay. The views are made the first
 * time a row is needed and are only refilled when the list view hands one back for reuse. getView
 * reads the list when it is called, so changes to the list show after notifyDataSetChanged.
 */
package com.fenlaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlaro.object.VGItemDisplay;

import java.util.ArrayList;

/**
 * The main menu's row of albums: each album's picture over its name. A pack that is not
 * unlocked yet is greyed out and marked as locked.
 */
public class AdapterItemDisplay extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list is kept by reference, so the caller's later edits to it are what the rows
	 * show.
	 */
	private ArrayList<VGItemDisplay> mItems;

	public AdapterItemDisplay(Context context, ArrayList<VGItemDisplay> items) {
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
		// The row id is the album's own Id, not its position, so an id follows its album when the
		// list is reordered.
		return mItems.get(position).Id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every recycled view is a row this method built, so the cast holds and the picture is
		// always child 0 and the name child 1. At density 2 the picture is 160 by 160 pixels and
		// the side padding is 8.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setGravity(Gravity.CENTER_HORIZONTAL);
			row.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
			ImageView icon = new ImageView(mContext);
			row.addView(icon, new LinearLayout.LayoutParams((int) (80 * density), (int) (80 * density)));
			TextView name = new TextView(mContext);
			name.setTextColor(Color.BLACK);
			name.setGravity(Gravity.CENTER_HORIZONTAL);
			row.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		VGItemDisplay item = mItems.get(position);
		ImageView icon = (ImageView) row.getChildAt(0);
		TextView name = (TextView) row.getChildAt(1);
		icon.setImageResource(item.DrawableId);
		// A locked album is drawn 35% opaque and gets a second line under its name.
		icon.setAlpha(item.IsActive ? 1f : 0.35f);
		name.setText(item.IsActive ? item.Name : item.Name + "\n(locked)");
		return row;
	}
}
