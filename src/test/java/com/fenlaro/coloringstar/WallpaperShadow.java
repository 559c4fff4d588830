package com.fenlaro.coloringstar;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper service. Robolectric 4.18.1's own WallpaperManager shadow names a class
 * that SDK 35 lacks, so this one stands in for it and keeps the wallpaper it is given.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
	static Bitmap wallpaper;

	@Implementation
	protected void __constructor__(android.app.IWallpaperManager service, Context context, Handler handler) {
	}

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		wallpaper = bitmap;
	}
}
