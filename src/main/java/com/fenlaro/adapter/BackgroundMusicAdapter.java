/*
 * Shows each string of the list as one text row of the platform's plain list-item layout, in list
 * order.
 */
package com.fenlaro.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The background tracks, one file name a row.
 */
public class BackgroundMusicAdapter extends ArrayAdapter<String> {

	public BackgroundMusicAdapter(Context context, ArrayList<String> names) {
		super(context, android.R.layout.simple_list_item_1, names);
	}
}
