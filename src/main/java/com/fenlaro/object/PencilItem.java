/*
 * Draws its picture into a rectangle the caller gives. It hit-tests a box of a caller-given size
 * at the last position set. Draws and hits line up only when the caller passes the same size to
 * both.
 */
package com.fenlaro.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One pencil of the pencil row: its picture and its colour as six hex digits. x and y are where
 * the row last drew it, for hit tests.
 */
public class PencilItem {
	private Bitmap bitmap;
	private String color;
	private float x;
	private float y;

	public PencilItem(Bitmap bitmap, String color) {
		this.bitmap = bitmap;
		this.color = color;
	}

	public String getColor() {
		return color;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void onDraw(Canvas canvas, Paint paint, Rect rect) {
		// Nothing is drawn after destroy or after the bitmap has been recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			// A null source rect scales the whole bitmap into rect.
			canvas.drawBitmap(bitmap, null, rect, paint);
		}
	}

	/**
	 * True when (pX, pY) lies in the width by height box whose top-left is (x, y).
	 */
	public boolean isContains(float pX, float pY, int width, int height) {
		// Left and top edges count, right and bottom do not. With x = 10 and width 40, pX 10 hits
		// and 50 misses.
		return pX >= x && pX < x + width && pY >= y && pY < y + height;
	}

	public void destroy() {
		if (bitmap != null) {
			// The pencil owns its bitmap, so recycling it here frees the pixels for good.
			bitmap.recycle();
			bitmap = null;
		}
	}
}
