/*
 * Draws a vertical slider from three bitmaps and turns the thumb's vertical position into a brush
 * size, an eraser size (0 to 40) or an opacity (0 to 255), depending on the mode last chosen
 * through setPersent. onSizeChanged scales the bitmaps to the view and records its size, and
 * setPersent and the touch handlers rely on both. Touches pass through a GestureDetector: onDown
 * decides whether the thumb was grabbed, and onScroll and onSingleTapUp move pY and report the new
 * value to the listener. startAnimation slides the whole bar up into place by shrinking a downward
 * draw offset on a Handler timer.
 */
package com.fenlaro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fenlaro.coloringstar.R;

public class SeekBarSliderView extends View implements GestureDetector.OnGestureListener {

	private Context mContext;
	private Paint mPaint;
	private GestureDetector mGestureDetector;
	private Bitmap bitmapSeekBarThumb;
	private Bitmap bitmapSeekBarBg;
	private Bitmap bitmapSeekBarProgress;
	private int mHeight;
	private int mWidth;
	public static final int TYPE_SIZE_BRUSH = 1;
	public static final int TYPE_SIZE_ERASER = 2;
	public static final int TYPE_OPACITY = 3;
	/**
	 * Mode chosen by setPersent. It stays -1 until then, and while it is -1 executeChange yields
	 * NONE_CHANGE, so no value is reported.
	 */
	private int mCurrentType = -1;
	private static final int NONE_CHANGE=-1;
	/**
	 * Horizontal inset of the track and fill; onSizeChanged replaces it with a fifth of the width.
	 */
	private int DELTA = 4;

	/**
	 * Thumb centre in view pixels, measured from the top; a smaller value means a larger reported
	 * value.
	 */
	private int pY;
	private boolean isSelectedItem = false;
	private static final int MAX_STROKE = 40;
	private static final int MAX_ALPHA = 255;

	private Handler mHandler = new Handler();

	/**
	 * Downward offset added to every draw rectangle; startAnimation sets it to the view height and
	 * the timer brings it down to 0.
	 */
	protected int mHeightInvisible;
	protected long time;
	private static final long TIME_DELAY = 10;
	private static final long TIME_MAX = 200;

	private int deltaInvisible;

	IOnSeekBarChange mIOnSeekBarChange;

	public interface IOnSeekBarChange {
		/**
		 * Receives the mode and the mapped value, which is 0 to MAX_STROKE for sizes or 0 to
		 * MAX_ALPHA for opacity.
		 */
		public void change(int type, int persent);
	}

	public void setIOnSeekBarChange(IOnSeekBarChange mIOnSeekBarChange) {
		this.mIOnSeekBarChange = mIOnSeekBarChange;
	}

	public SeekBarSliderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		inIt();
	}

	public SeekBarSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		inIt();
	}

	public SeekBarSliderView(Context context) {
		super(context);
		this.mContext = context;
		inIt();
	}

	private void inIt() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		bitmapSeekBarThumb = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.seekbar_slider_icon);
		bitmapSeekBarBg = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.seekbar_slider_bg);
		bitmapSeekBarProgress = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.seekbar_slider_draw);
		mGestureDetector = new GestureDetector(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect rectBg = new Rect();
		rectBg.left = 0 + DELTA;
		rectBg.right = mWidth - DELTA;
		rectBg.top = 0 + mHeightInvisible;
		rectBg.bottom = mHeight + mHeightInvisible;
		canvas.drawBitmap(bitmapSeekBarBg, null, rectBg, mPaint);
		
		// Source and destination cover the same span, from the thumb down to the bottom, so only
		// the lower part of the fill bitmap shows, unscaled, below the thumb.
		Rect rectProgressResouce = new Rect();
		rectProgressResouce.left = 0 + DELTA;
		rectProgressResouce.right = mWidth - DELTA;
		rectProgressResouce.top = pY+mHeightInvisible;
		rectProgressResouce.bottom = mHeight+mHeightInvisible;
		
		Rect rectProgress = new Rect();
		rectProgress.left = 0 + DELTA;
		rectProgress.right = mWidth - DELTA;
		rectProgress.top = pY+mHeightInvisible;
		rectProgress.bottom = mHeight+mHeightInvisible;
		
		canvas.drawBitmap(bitmapSeekBarProgress, rectProgressResouce, rectProgress, mPaint);

		Rect rectThumb = new Rect();
		rectThumb.left = 0;
		rectThumb.right = bitmapSeekBarThumb.getWidth();
		rectThumb.top = pY - bitmapSeekBarThumb.getHeight() / 2+mHeightInvisible;
		rectThumb.bottom = pY + bitmapSeekBarThumb.getHeight() / 2+mHeightInvisible;
		canvas.drawBitmap(bitmapSeekBarThumb, null, rectThumb, mPaint);

	}

	/**
	 * Returns NONE_CHANGE (-1) while no mode has been set.
	 */
	public int getPersent() {
		return executeChange(pY);
	}

	public void setPersent(int type, int persent) {
		if (type == TYPE_SIZE_BRUSH) {
			// This is the inverse of executeChange: with width 40 and height 440, a brush size of
			// 20 gives 440 - 20 - 20/40 × 400 = 220, and executeChange(220) gives (400 - 220 + 20)
			// / 400 × 40 = 20.
			pY = mHeight - mWidth / 2
					- (int) ((float) persent / MAX_STROKE * (mHeight - mWidth));

			mCurrentType = TYPE_SIZE_BRUSH;
		}
		if (type == TYPE_SIZE_ERASER) {
			pY = mHeight - mWidth / 2
					- (int) ((float) persent / MAX_STROKE * (mHeight - mWidth));
			mCurrentType = TYPE_SIZE_ERASER;
		}
		if (type == TYPE_OPACITY) {
			pY = mHeight - mWidth / 2
					- (int) ((float) persent / MAX_ALPHA * (mHeight - mWidth));
			mCurrentType = TYPE_OPACITY;
		}

		// Keeps the thumb half its height (half the width after scaling) below the top edge, where
		// the value peaks.
		if (pY < mWidth / 2)
			pY = mWidth / 2;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth = w;
		this.mHeight = h;

		// The thumb becomes a w by w square and the track and fill match the view, so
		// executeChange can treat the track length as height minus width.
		bitmapSeekBarThumb = Bitmap.createScaledBitmap(bitmapSeekBarThumb, w, w, true);
		bitmapSeekBarBg = Bitmap.createScaledBitmap(bitmapSeekBarBg, mWidth, mHeight, false);
		bitmapSeekBarProgress = Bitmap.createScaledBitmap(bitmapSeekBarProgress, mWidth, mHeight, false);

		DELTA = w / 5;
		
		// Starting spot a quarter of the way down the bar; it is not reported, since no listener
		// call happens here.
		pY = mHeight / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);

	}

	private boolean isTouchSeekBarIcon(float x, float y) {
		// Only y is tested: a press within three quarters of the thumb height of pY grabs the
		// thumb, so pY 220 with a 40-pixel thumb accepts y from 190 to 250.
		if (y < pY - bitmapSeekBarThumb.getHeight() * 3 / 4
				|| y > pY + bitmapSeekBarThumb.getHeight() * 3 / 4) {
			return false;
		}

		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		isSelectedItem = isTouchSeekBarIcon(e.getX(), e.getY());
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if (isSelectedItem) {
			pY = (int) e2.getY();
		}
		// Clamped even when the thumb was not grabbed, so the limits also hold for a pY set by
		// setPersent or a tap.
		if (pY < bitmapSeekBarThumb.getHeight() / 2)
			pY = bitmapSeekBarThumb.getHeight() / 2;
		if (pY > mHeight - bitmapSeekBarThumb.getHeight() / 2)
			pY = mHeight - bitmapSeekBarThumb.getHeight() / 2;
		int persent = executeChange(pY);
		if(persent!=NONE_CHANGE){
			mIOnSeekBarChange.change(mCurrentType, persent);
			invalidate();
		}
		

		return true;
	}

	private int executeChange(float f) {
		int persent;
		float h = bitmapSeekBarBg.getHeight() - bitmapSeekBarThumb.getHeight();
		if ((mCurrentType == TYPE_SIZE_BRUSH) || (mCurrentType == TYPE_SIZE_ERASER)) {
			// The top clamp (f = half a thumb) maps to the maximum and the bottom clamp (f =
			// height minus half a thumb) maps to 0. The int cast truncates, and the bound checks
			// catch positions outside that span.
			float temp = ((h - f + bitmapSeekBarThumb.getHeight() / 2) / h) * MAX_STROKE;
			persent = ((int) temp);
			if (persent < 0)
				persent = 0;
			if (persent > MAX_STROKE)
				persent = MAX_STROKE;
		} else if (mCurrentType == TYPE_OPACITY) {
			float temp = ((h - f + bitmapSeekBarThumb.getHeight() / 2) / h) * MAX_ALPHA;
			persent = ((int) temp);
			if (persent < 0)
				persent = 0;
			if (persent > MAX_ALPHA)
				persent = MAX_ALPHA;
		} else {
			persent=NONE_CHANGE;
		}
		return persent;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Taps in the last half thumb at the bottom are ignored. Taps near the top are not clamped
		// here, but executeChange caps them at the maximum.
		if ((e.getY() > 0) && (e.getY() < mHeight - bitmapSeekBarThumb.getHeight() / 2)) {
			pY = (int) e.getY();
			int change=executeChange(e.getY());
			if(change!=NONE_CHANGE){
				mIOnSeekBarChange.change(mCurrentType, change);
				invalidate();
			}
		}

		return true;
	}

	/**
	 * Frees the three bitmaps. Every draw and touch path reads them, so the view must not be drawn
	 * or touched afterward.
	 */
	public void onDestroy() {
		if (bitmapSeekBarThumb != null) {
			bitmapSeekBarThumb.recycle();
			bitmapSeekBarThumb = null;
		}
		if(bitmapSeekBarProgress != null){
			bitmapSeekBarProgress.recycle();
			bitmapSeekBarProgress = null;
		}
		if (bitmapSeekBarBg != null) {
			bitmapSeekBarBg.recycle();
			bitmapSeekBarBg = null;
		}

	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			// With a height of 400 the step is 20, so the bar reaches its place after 20 ticks of
			// 10 ms; the last tick forces the offset to exactly 0 and stops rescheduling.
			mHeightInvisible -= deltaInvisible;
			
			if (mHeightInvisible > 0) {
				invalidate();
				mHandler.postDelayed(mUpdateTimeTask, TIME_DELAY);
			} else {
				mHandler.removeCallbacks(mUpdateTimeTask);
				mHeightInvisible =0;
				invalidate();
			}
		}
	};

	public void startAnimation() {
		this.setVisibility(VISIBLE);

		// An offset equal to the height draws the bar entirely below its own bounds, so the slide
		// starts from out of view.
		mHeightInvisible = mHeight;
		deltaInvisible = (int) (0.05f*mHeight);

		mHandler.postDelayed(mUpdateTimeTask, TIME_DELAY);
	}

}
