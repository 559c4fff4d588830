/*
 * Measures the display, takes the longer side as height, and maps it to a density bucket name.
 */
package com.fenlaro.utils;

import android.content.Context;
import android.view.WindowManager;

public class DeviceResolution {
	/**
	 * Static, so each new instance overwrites them and getHeight/getWidth return the latest
	 * measurement.
	 */
	private static int DEVICE_WIDTH;
	private static int DEVICE_HEIGHT;
	public static String LDPI = "ldpi";
	public static String MDPI = "mdpi";
	public static String HDPI = "hdpi";
	public static String XLARGE = "xlarge";

	private String mResolution;

	public DeviceResolution(Context mContext) {
		WindowManager mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		// height is the longer side, width the shorter one
		final int x=mWindowManager.getDefaultDisplay().getWidth();
		final int y=mWindowManager.getDefaultDisplay().getHeight();
		// Sorting by length makes the result independent of orientation: 480x800 and 800x480 both
		// give height 800.
		DEVICE_HEIGHT = y > x ? y : x;
		DEVICE_WIDTH = y < x ? y : x;
	
		// Example: 320 gives ldpi, 480 mdpi, 800 hdpi, 1280 xlarge; gaps such as 331-449, 501-532,
		// 534-568 and 901-939 also fall to xlarge.
		if (DEVICE_HEIGHT >= 310 && DEVICE_HEIGHT <= 330) {
			mResolution = LDPI;
		} else if (DEVICE_HEIGHT >= 450 && DEVICE_HEIGHT <= 500) {
			mResolution = MDPI;
		} else if (DEVICE_HEIGHT == 533) {
			mResolution = HDPI;
		} else if (DEVICE_HEIGHT >= 569 && DEVICE_HEIGHT <= 900) {
			mResolution = HDPI;
		} else if (DEVICE_HEIGHT >= 940 && DEVICE_HEIGHT <= 980) {
			mResolution = HDPI;
		} else {
			mResolution = XLARGE;
		}

	}

	public int getHeight() {
		return DEVICE_HEIGHT;
	}

	public int getWidth() {
		return DEVICE_WIDTH;
	}

	public String getResolution() {
		return mResolution;
	}

}
