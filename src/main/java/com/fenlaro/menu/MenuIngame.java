/*
 * Reuses MenuMainMenu's screen and hides the Exit button after the parent's onCreate has set the
 * content.
 */
package com.fenlaro.menu;

import android.os.Bundle;
import android.view.View;

import com.fenlaro.coloringstar.R;

/**
 * Popup menu of the paint screen on larger screens: the main menu's popup without Exit, since the
 * paint screen opens it without waiting for a result.
 */
public class MenuIngame extends MenuMainMenu {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View exit = findViewById(R.id.bt_menu_exit);
		// A null view means no content was set or there is no such button, and nothing is hidden.
		if (exit != null) {
			exit.setVisibility(View.GONE);
		}
	}
}
