/*
 * Gives the integer perceived brightness of a packed colour. The weights sum to 1000, so white
 * gives exactly 255.
 */
package com.fenlaro.utils;

import android.graphics.Color;

public class DrawUtils {

	/**
	 * Perceived brightness of a colour, 0 for black to 255 for white, by the ITU-R 601 weights.
	 * Alpha is ignored.
	 */
	public static int brightness(int color) {
		return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
	}
}
