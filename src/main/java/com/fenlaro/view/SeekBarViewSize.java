/*
 * Draws a horizontal brush-size slider from three bitmaps and maps the thumb's x position to a
 * size from 0 to 40. onSizeChanged scales the bitmaps to the view, parks the thumb at the right
 * end and then tells the listener through onSeekBarSizeChange that the sizes are known; from that
 * point setPersent gives correct positions. Dragging and tapping move pX through a GestureDetector
 * and report the size with changeSize, while setPersent moves the thumb without reporting.
 */
package com.fenlaro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fenlaro.coloringstar.R;

public class SeekBarViewSize extends View implements GestureDetector.OnGestureListener {

	private Context mContext;
	private Paint mPaint;
	private GestureDetector mGestureDetector;
	private Bitmap bitmapSeekBarThumb;
	private Bitmap bitmapSeekBarBg;
	private Bitmap bitmapSeekBarProgress;
	private int mHeight;
	private int mWidth;

	/**
	 * Vertical inset of the track and fill; onSizeChanged makes it a quarter of the height.
	 */
	private int DELTA = 4;

	/**
	 * Thumb centre in view pixels from the left, kept between half a thumb width and the width
	 * minus that half.
	 */
	private int pX;
	private boolean isSelectedItem = false;
	private static final int MAX_STROKE = 40;

	IOnSeekBarChange mIOnSeekBarChange;

	public interface IOnSeekBarChange {
		public void changeSize(int persent);
		/**
		 * Called at the end of onSizeChanged, after the bitmaps are scaled, so the listener can
		 * restore a size with setPersent.
		 */
		public void onSeekBarSizeChange();
	}

	

	public void setIOnSeekBarChange(IOnSeekBarChange mIOnSeekBarChange) {
		this.mIOnSeekBarChange = mIOnSeekBarChange;
	}


	public SeekBarViewSize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		inIt();
	}

	public SeekBarViewSize(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		inIt();
	}

	public SeekBarViewSize(Context context) {
		super(context);
		this.mContext = context;
		inIt();
	}
	
	private void inIt() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		bitmapSeekBarThumb = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.seekbar_icon);

		bitmapSeekBarBg = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.seekbar_bg);

		bitmapSeekBarProgress = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.seekbar_draw);
		mGestureDetector = new GestureDetector(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect rectBg = new Rect();
		rectBg.left = 0;
		rectBg.right = mWidth;
		rectBg.top = 0 + DELTA;
		rectBg.bottom = mHeight - DELTA;
		canvas.drawBitmap(bitmapSeekBarBg, null, rectBg, mPaint);
		
		// Source and destination both end at pX, so the fill bitmap shows only to the left of the
		// thumb, squeezed vertically into the inset track.
		Rect rectProgressResouce = new Rect();
		rectProgressResouce.left = 0;
		rectProgressResouce.right = pX;
		rectProgressResouce.top = 0;
		rectProgressResouce.bottom = mHeight;
		
		
		Rect rectProgress = new Rect();
		rectProgress.left = 0;
		rectProgress.right = pX;
		rectProgress.top = 0 + DELTA;
		rectProgress.bottom = mHeight - DELTA;
		
		canvas.drawBitmap(bitmapSeekBarProgress, rectProgressResouce, rectProgress, mPaint);

		Rect rectThumb = new Rect();
		rectThumb.left = pX - bitmapSeekBarThumb.getWidth() / 2;
		rectThumb.right = pX + bitmapSeekBarThumb.getWidth() / 2;
		rectThumb.top = 0;
		rectThumb.bottom = bitmapSeekBarThumb.getHeight();
		canvas.drawBitmap(bitmapSeekBarThumb, null, rectThumb, mPaint);

	}

	public int getPersent() {
		return executeChange(pX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth = w;
		this.mHeight = h;

		// The thumb becomes an h by h square, so its half width equals half the view height.
		bitmapSeekBarThumb = Bitmap.createScaledBitmap(bitmapSeekBarThumb, h, h, true);
		bitmapSeekBarBg = Bitmap.createScaledBitmap(bitmapSeekBarBg, mWidth, mHeight, false);
		bitmapSeekBarProgress = Bitmap.createScaledBitmap(bitmapSeekBarProgress, mWidth, mHeight, false);
		
		DELTA = h / 4;
		
		// Right end, which executeChange maps to MAX_STROKE; this position is not reported through
		// changeSize.
		pX = mWidth - bitmapSeekBarThumb.getWidth() / 2;
		if(mIOnSeekBarChange!=null) mIOnSeekBarChange.onSeekBarSizeChange();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);

	}

	private boolean isTouchSeekBarIcon(float x, float y) {
		// Only x is tested, against a band of three quarters of a thumb width on each side of pX.
		if (x < pX - bitmapSeekBarThumb.getWidth() * 3 / 4
				|| x > pX + bitmapSeekBarThumb.getWidth() * 3 / 4) {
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
			pX = (int) e2.getX();
		}
		// Clamped even without a grab, so a stray drag still leaves pX in range.
		if (pX < bitmapSeekBarThumb.getWidth() / 2)
			pX = bitmapSeekBarThumb.getWidth() / 2;
		if (pX > mWidth - bitmapSeekBarThumb.getWidth() / 2)
			pX = mWidth - bitmapSeekBarThumb.getWidth() / 2;
		int persent = executeChange(pX);
		// Fires on every scroll step, even when the thumb was not grabbed, once a listener is set.
		if (mIOnSeekBarChange != null) {
			mIOnSeekBarChange.changeSize(persent);
		}
		invalidate();

		return true;
	}

	private int executeChange(float f) {
		int persent;
		// With width 300 and height 40, the thumb is 40 wide and the track 260, so f = 150 gives
		// (150 - 20) / 260 × 40 = 20. The int cast truncates, and the checks clamp positions near
		// either end.
		float temp = ((f - bitmapSeekBarThumb.getWidth() / 2) / (bitmapSeekBarBg.getWidth() - bitmapSeekBarThumb
				.getWidth())) * MAX_STROKE;
		
		persent = ((int) temp);
		if (persent < 0)
			persent = 0;
		if (persent > MAX_STROKE)
			persent = MAX_STROKE;

		return persent;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap jumps the thumb to the tap point, kept half a thumb inside the left end. Only taps
		// short of the right end are accepted.
		if ((e.getX() > 0) && (e.getX() < mWidth - bitmapSeekBarThumb.getWidth() / 2)) {
			pX = Math.max((int) e.getX(), bitmapSeekBarThumb.getWidth() / 2);
			// Uses the raw x, so a tap at 10 with a half width of 20 gives about -1.5, which
			// truncates to -1 and is clamped to 0.
			int change=executeChange(e.getX());
			if (mIOnSeekBarChange != null) {
				mIOnSeekBarChange.changeSize(change);
			}
			invalidate();
		}

		return true;
	}

	/**
	 * Frees the three bitmaps. Drawing, touch handling and setPersent all read them, so none of
	 * these may run afterward.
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

	/**
	 * This is the inverse of executeChange. For example, 20 × 260 /
	 * 40 = 130, plus a half-width of 20, gives pX = 150. It needs the scaled bitmaps from
	 * onSizeChanged.
	 */
	public void setPersent(int brushSize) {
		float f=((float)brushSize)*(bitmapSeekBarBg.getWidth() - bitmapSeekBarThumb
				.getWidth()) / MAX_STROKE;
		// Rounded up, so getPersent gives back the same value.
		pX = ((int) Math.ceil(f))+ bitmapSeekBarThumb.getWidth() / 2;
		if (pX < bitmapSeekBarThumb.getWidth() / 2)
			pX = bitmapSeekBarThumb.getWidth() / 2;
		// Also pins sizes above MAX_STROKE to the right end.
		if (pX > bitmapSeekBarBg.getWidth() - bitmapSeekBarThumb.getWidth() / 2)
			pX = bitmapSeekBarBg.getWidth() - bitmapSeekBarThumb.getWidth() / 2;
		invalidate();
		
	}
}
