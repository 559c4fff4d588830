/*
 * Holds a star's position and flight angle, which are set by whatever moves it. It draws the
 * shared bitmap with its top-left corner at (x, y).
 */
package com.fenlaro.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One flying star. alpha is the angle of its flight in radians; the bitmap is shared with the
 * other stars, so destroy only lets go of it.
 */
public class StarEffect {
	private float x;
	private float y;
	/**
	 * onDraw never reads this; it only stores the angle for the code that moves the star.
	 */
	private float alpha;
	private Bitmap bitmap;

	public StarEffect(float x, float y, Bitmap bitmap) {
		this.x = x;
		this.y = y;
		this.bitmap = bitmap;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, x, y, paint);
		}
	}

	public void destroy() {
		// Only the reference is cleared, with no recycle, because other stars still draw the same
		// bitmap; onDraw then draws nothing.
		bitmap = null;
	}
}
