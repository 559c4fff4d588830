package com.fenlaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ZoomView extends View implements GestureDetector.OnGestureListener {

	private ScaleGestureDetector mScaleDetector;
	public float ScaleFactor = 1.0f;
	private IZoomView iZoomView;

	public ZoomView(Context context) {
		this(context, null);
	}

	public ZoomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Below API 8 no detector is made, so touches do nothing and the scale stays at 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mScaleDetector = new ScaleGestureDetector(context,
					new ScaleListener());
		}
	}

	public void setIZoomView(IZoomView iZoomView) {
		this.iZoomView = iZoomView;
	}

	/**
	 * OnTouchEvent implement / Detect zooming
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (mScaleDetector != null)
				mScaleDetector.onTouchEvent(event);
		} catch (Exception e) {
			// catch the exception to prevent the crash
			e.printStackTrace();
		}
		// Claiming every event keeps the rest of each gesture coming to this view.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Set the zoom
		canvas.save();
		// On API 8 and up the listener is called on every draw, so it must be set before the first
		// draw.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			iZoomView.zoomViewZoomChange();
		// The save/restore pair keeps this scale from leaking into drawing that comes after this
		// view.
		canvas.scale(ScaleFactor, ScaleFactor);
		super.onDraw(canvas);
		onCustomDraw(canvas);
		canvas.restore();
	}

	public void onCustomDraw(Canvas canvas) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scroll, keeping the position within the bounds of the zoomed content.

		boolean scrolling = false;
		if (isInZoomOrMoveMode()) {
			int scrollByX, scrollByY;
			scrollByX = (int) distanceX;
			scrollByY = (int) distanceY;

			scrollBy(scrollByX, scrollByY);

			if (getScrollX() < 0)
				scrollBy(-getScrollX(), 0);
			if (getScrollY() < 0)
				scrollBy(0, -getScrollY());

			// Scroll is clamped to 0 through size × (scale − 1), e.g. width 1000 at scale 1.5
			// allows 0 to 500. At scale 1 no scrolling is possible.
			int scrollScaleX = (int) (getMeasuredWidth() * (ScaleFactor - 1));
			int scrollScaleY = (int) (getMeasuredHeight() * (ScaleFactor - 1));

			if (getScrollX() > scrollScaleX)
				scrollBy(-getScrollX() + scrollScaleX, 0);
			if (getScrollY() > scrollScaleY)
				scrollBy(0, -getScrollY() + scrollScaleY);

			invalidate();
			scrolling = true;
		}
		return scrolling;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * The scale listener, used for handling multi-finger scale gestures.
	 */
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			/**
			 * this method is called every time the pinch zooming happens.
			 * We determine the current scale factor by multiplying it with the
			 * scale difference that we get from the detector. We will not
			 * zoom out more than the original size.
			 * 
			 * The current screen will be redrawn with the new factor.
			 */
			boolean zooming = false;
			if (isInZoomOrMoveMode()) {
				// Factors multiply across pinch events and are then clamped to 1 through 3, e.g.
				// 2.5 × 1.4 = 3.5 becomes 3.
				ScaleFactor *= detector.getScaleFactor();

				/* Don't let the object get too small or too large. */

				ScaleFactor = Math.max(1.0f, Math.min(ScaleFactor, 3f));
				invalidate();
				zooming = true;
			}
			return zooming;
		}
	}

	/**
	 * Overriding this to return false turns off both zooming and scrolling.
	 */
	public boolean isInZoomOrMoveMode() {
		return true;
	}
}
