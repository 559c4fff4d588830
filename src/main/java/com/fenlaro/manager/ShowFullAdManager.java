/*
 * Every method returns at once without effect, and the activity is not kept. locationAds_end is a
 * place name for cacheAds.
 */
package com.fenlaro.manager;

import android.app.Activity;

/**
 * Stand-in for the full-screen ad service: no ad SDK is part of this build, so nothing is cached
 * and nothing is shown.
 */
public class ShowFullAdManager {
	public static final String locationAds_end = "end";

	public ShowFullAdManager(Activity activity) {
	}

	public void cacheAds(String location) {
	}

	public void showMoreGame() {
	}
}
