/*
 * Reuses MenuSelectWhiteFrame's screen and hides one button after the parent's onCreate has set
 * the content.
 */
package com.fenlaro.menu;

import android.os.Bundle;
import android.view.View;

import com.fenlaro.coloringstar.R;

/**
 * Popup menu of the gallery: the picture screen's menu without "download more". Back to the main
 * menu returns 1001.
 */
public class MenuGalery extends MenuSelectWhiteFrame {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View downloadMore = findViewById(R.id.bt_menu_selectpic_download_more);
		// findViewById gives null when no content was set or the button is absent; nothing is
		// hidden then.
		if (downloadMore != null) {
			downloadMore.setVisibility(View.GONE);
		}
	}
}
