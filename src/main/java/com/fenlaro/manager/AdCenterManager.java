/*
 * Gives screens ad calls they can make from their lifecycle. Every method ignores its arguments
 * and returns at once, so the layouts passed in are never changed.
 */
package com.fenlaro.manager;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the banner ad service: no ad SDK is part of this build, so the ad space stays
 * empty and the lifecycle calls do nothing.
 */
public class AdCenterManager {

	public AdCenterManager(Activity activity) {
	}

	public void configSelectedAd(RelativeLayout adLayout, int adPosition, String adUnitId) {
	}

	public void onPauseAd(RelativeLayout adLayout) {
	}

	public void onResumeAd(RelativeLayout adLayout) {
	}

	public void onDestroyAd(RelativeLayout adLayout, boolean removeViews) {
	}
}
