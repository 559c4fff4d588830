/*
 * Builds its list in onCreate by probing add_item_1, add_item_2 and so on until a name is missing.
 * It shows the list through ListAlbumAdapter and hands the chosen number back to the caller. The
 * music flag is raised on both ways out, so the pause that follows keeps the background track
 * playing.
 */
package com.fenlaro.coloringstar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenlaro.adapter.ListAlbumAdapter;
import com.fenlaro.object.ImageItem;
import com.fenlaro.sound.BackgroundMusic;
import com.fenlaro.utils.Utils;

import java.util.ArrayList;

/**
 * Decoration chooser: a grid of the pictures add_item_1, add_item_2, ... A tap returns RESULT_OK
 * with the String extra "addItem" holding that number; Back cancels.
 */
public class AddItemActivity extends Activity {
	private ArrayList<ImageItem> mItems = new ArrayList<ImageItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When checkNull returns true, setup stops here: no layout is set and no pictures are
		// loaded.
		if (SplashActivity.checkNull(this)) {
			return;
		}
		setContentView(R.layout.layout_add_item);
		// The numbering must have no gaps. With add_item_1, _2 and _4 present, the loop stops at 3
		// and _4 is never offered.
		for (int n = 1; SplashActivity.mResourceLoader.getIdByName("add_item_" + n) != null; n++) {
			// The item's name is the bare number as text, for example "2", and that text becomes
			// the "addItem" extra.
			mItems.add(new ImageItem(
					SplashActivity.mResourceLoader.getResouceByName("add_item_" + n, false), "" + n));
		}
		GridView grid = (GridView) findViewById(R.id.gv_add_item);
		grid.setAdapter(new ListAlbumAdapter(this, mItems));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("addItem", mItems.get(position).getName());
				setResult(RESULT_OK, data);
				// This is set before finish so that BackgroundMusic.onPause, which runs as this
				// screen leaves, clears the flag instead of pausing the track.
				BackgroundMusic.isAllowBgmPlay = true;
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only raises the flag; super still handles the key, which cancels the screen.
			BackgroundMusic.isAllowBgmPlay = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		BackgroundMusic.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BackgroundMusic.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Each ImageItem's onDestroy runs before super.onDestroy.
		for (ImageItem item : mItems) {
			item.onDestroy();
		}
		super.onDestroy();
		Utils.onDestroy(R.id.rl_add_item, this);
	}
}
