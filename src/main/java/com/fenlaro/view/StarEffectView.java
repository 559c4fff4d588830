/*
 * Animates a burst of six star sprites that fly outward from one point, each along its own fixed
 * angle. startEffect places all six at the start point and posts mUpdateTimeTask on the
 * main-thread Handler. Each run of that task moves the stars one step further along their angles,
 * marks which are still near enough to draw, and reposts itself while any star is visible. onDraw
 * paints only the stars flagged in isVisible. onPause stops the loop and onDestroy releases the
 * bitmap, the sprites and the handler.
 */
package com.fenlaro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.SplashActivity;
import com.fenlaro.object.StarEffect;
import com.fenlaro.utils.DeviceResolution;

public class StarEffectView extends View {
	Context mContext;

	private Bitmap star;
	/**
	 * Width in pixels of the star bitmap. It is added to the screen height to form the distance a
	 * star may travel before it counts as gone.
	 */
	private int STAR_WIDTH;
	/**
	 * Copied once from SplashActivity when the view is built, so later changes to that value are
	 * not seen here.
	 */
	private int DEVICE_HEIGHT;

	private StarEffect mStarEffect0;
	private StarEffect mStarEffect1;
	private StarEffect mStarEffect2;
	private StarEffect mStarEffect3;
	private StarEffect mStarEffect4;
	private StarEffect mStarEffect5;

	private Paint mPaint;
	private int positionX0;
	private int positionX1;
	private int positionX2;
	private int positionX3;
	private int positionX4;
	private int positionX5;

	private int positionY0;
	private int positionY1;
	private int positionY2;
	private int positionY3;
	private int positionY4;
	private int positionY5;

	private float pX;
	private float pY;

	private float PI = (float) Math.PI;

	// Handler to update ui
	private Handler mHandler = new Handler();
	/**
	 * The next tick is requested 1 ms after the current one, so the animation runs about as fast
	 * as the message queue delivers it.
	 */
	private long TIME_DELAY = 1L;

	/**
	 * Tick counter. startEffect sets it to 0 and each run adds 1 before computing positions, so
	 * the first frame is drawn at step 1.
	 */
	private int time = 1;

	// parameters used to check if stars flick end or not
	private boolean[] isVisible = new boolean[] { false, false, false, false,
			false, false };

	// velocity used to control speed of stars flick effect
	protected int v0 = 20;
	protected float playDuration;

	// Runnable to update ui
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			// Each star moves in a straight line from (pX, pY): distance v0 * time along the angle
			// stored with setAlpha. For example, with v0 = 20 at time 3 and angle PI / 2, cos is
			// about 0 and sin is 1, so x stays near pX and y is pY + 60.
			time += 1;
			// calculate new positions of stars
			positionX0 = (int) (pX + v0 * time
					* Math.cos(mStarEffect0.getAlpha()));
			positionX1 = (int) (pX + v0 * time
					* Math.cos(mStarEffect1.getAlpha()));
			positionX2 = (int) (pX + v0 * time
					* Math.cos(mStarEffect2.getAlpha()));
			positionX3 = (int) (pX + v0 * time
					* Math.cos(mStarEffect3.getAlpha()));
			positionX4 = (int) (pX + v0 * time
					* Math.cos(mStarEffect4.getAlpha()));
			positionX5 = (int) (pX + v0 * time
					* Math.cos(mStarEffect5.getAlpha()));

			positionY0 = (int) (pY + v0 * time
					* Math.sin(mStarEffect0.getAlpha()));
			positionY1 = (int) (pY + v0 * time
					* Math.sin(mStarEffect1.getAlpha()));
			positionY2 = (int) (pY + v0 * time
					* Math.sin(mStarEffect2.getAlpha()));
			positionY3 = (int) (pY + v0 * time
					* Math.sin(mStarEffect3.getAlpha()));
			positionY4 = (int) (pY + v0 * time
					* Math.sin(mStarEffect4.getAlpha()));
			positionY5 = (int) (pY + v0 * time
					* Math.sin(mStarEffect5.getAlpha()));

			// Only the vertical distance is checked. Every angle used here has a sine of magnitude
			// at least 0.5, so each star eventually leaves this band and the loop stops. Once out,
			// a star keeps its last position and its flag stays false.
			if (Math.abs(positionY0 - pY) < (DEVICE_HEIGHT + STAR_WIDTH)) {
				mStarEffect0.setX(positionX0);
				mStarEffect0.setY(positionY0);
				isVisible[0] = true;
			} else {
				isVisible[0] = false;
			}

			if (Math.abs(positionY1 - pY) < (DEVICE_HEIGHT + STAR_WIDTH)) {
				mStarEffect1.setX(positionX1);
				mStarEffect1.setY(positionY1);
				isVisible[1] = true;
			} else {
				isVisible[1] = false;
			}

			if (Math.abs(positionY2 - pY) < (DEVICE_HEIGHT + STAR_WIDTH)) {
				mStarEffect2.setX(positionX2);
				mStarEffect2.setY(positionY2);
				isVisible[2] = true;
			} else {
				isVisible[2] = false;
			}

			if (Math.abs(positionY3 - pY) < (DEVICE_HEIGHT + STAR_WIDTH)) {
				mStarEffect3.setX(positionX3);
				mStarEffect3.setY(positionY3);
				isVisible[3] = true;
			} else {
				isVisible[3] = false;
			}

			if (Math.abs(positionY4 - pY) < (DEVICE_HEIGHT + STAR_WIDTH)) {
				mStarEffect4.setX(positionX4);
				mStarEffect4.setY(positionY4);
				isVisible[4] = true;
			} else {
				isVisible[4] = false;
			}

			if (Math.abs(positionY5 - pY) < (DEVICE_HEIGHT + STAR_WIDTH)) {
				mStarEffect5.setX(positionX5);
				mStarEffect5.setY(positionY5);
				isVisible[5] = true;
			} else {
				isVisible[5] = false;
			}

			// Redrawing before the stop check means the final frame, with every flag false, also
			// gets drawn and wipes the last stars from the screen.
			invalidate();
			if (isVisible[0] || isVisible[1] || isVisible[2] || isVisible[3]
					|| isVisible[4] || isVisible[5]) {
				mHandler.postDelayed(mUpdateTimeTask, TIME_DELAY);
			} else {
				mHandler.removeCallbacks(mUpdateTimeTask);
			}
		}
	};

	public StarEffectView(Context context) {
		super(context);
		mContext = context;
		inIt();
	}

	public StarEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inIt();
	}

	public StarEffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		inIt();
	}

	// inIt View with some params
	private void inIt() {
		// The one decoded bitmap is shared by all six StarEffect objects and recycled in
		// onDestroy.
		star = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.star_deco);

		STAR_WIDTH = star.getWidth();

		mStarEffect0 = new StarEffect(0, 0, star);
		mStarEffect1 = new StarEffect(0, 0, star);
		mStarEffect2 = new StarEffect(0, 0, star);
		mStarEffect3 = new StarEffect(0, 0, star);
		mStarEffect4 = new StarEffect(0, 0, star);
		mStarEffect5 = new StarEffect(0, 0, star);
		mPaint = new Paint();

		DEVICE_HEIGHT = SplashActivity.DEVICE_HEIGHT;
		// calculate stars flick in 6 positions
		mStarEffect0.setAlpha(PI / 6);
		// The six angles are PI / 6 plus multiples of PI / 3, except the second, which is PI / 2.
		mStarEffect1.setAlpha(PI / 2);
		mStarEffect2.setAlpha(PI / 6 * 5);
		mStarEffect3.setAlpha(PI / 6 * 7);
		mStarEffect4.setAlpha(PI / 6 * 9);
		mStarEffect5.setAlpha(PI / 6 * 11);

		// On extra-large screens the stars travel three times faster, 60 pixels per tick instead
		// of 20.
		if (SplashActivity.DEVICE_RESOLUTION == DeviceResolution.XLARGE) {
			v0 = 60;
		}
	}

	/**
	 * Lint flags direct calls to a method named onDraw, so the WrongCall check is suppressed for
	 * the calls to StarEffect.onDraw.
	 */
	@SuppressLint("WrongCall")
	@Override
	protected void onDraw(Canvas canvas) {
		// draw 6 stars
		if (isVisible[0]) {
			mStarEffect0.onDraw(canvas, mPaint);
		}
		if (isVisible[1]) {
			mStarEffect1.onDraw(canvas, mPaint);
		}
		if (isVisible[2]) {
			mStarEffect2.onDraw(canvas, mPaint);
		}
		if (isVisible[3]) {
			mStarEffect3.onDraw(canvas, mPaint);
		}
		if (isVisible[4]) {
			mStarEffect4.onDraw(canvas, mPaint);
		}
		if (isVisible[5]) {
			mStarEffect5.onDraw(canvas, mPaint);
		}
		super.onDraw(canvas);
	}

	// when showing the stars, x and y are their centre.
	public void startEffect(float x, float y) {
		// The width and height are ints, so the halving truncates before the float subtraction. A
		// 41-pixel star gives an offset of 20.
		float left = x - star.getWidth() / 2;
		float top = y - star.getHeight() / 2;

		// Removing any pending tick first keeps a restart from running two loops at once, which
		// would advance time twice per frame.
		mHandler.removeCallbacks(mUpdateTimeTask);
		time = 0;

		pX = left;
		pY = top;

		positionX0 = (int) left;
		positionX1 = (int) left;
		positionX2 = (int) left;
		positionX3 = (int) left;
		positionX4 = (int) left;
		positionX5 = (int) left;

		mStarEffect0.setX(left);
		mStarEffect0.setY(top);
		mStarEffect1.setX(left);
		mStarEffect1.setY(top);
		mStarEffect2.setX(left);
		mStarEffect2.setY(top);
		mStarEffect3.setX(left);
		mStarEffect3.setY(top);
		mStarEffect4.setX(left);
		mStarEffect4.setY(top);
		mStarEffect5.setX(left);
		mStarEffect5.setY(top);

		isVisible[0] = true;
		isVisible[1] = true;
		isVisible[2] = true;
		isVisible[3] = true;
		isVisible[4] = true;
		isVisible[5] = true;

		// All flags are set to true just above, so the first tick always runs and then decides
		// whether to continue.
		mHandler.postDelayed(mUpdateTimeTask, TIME_DELAY);
	}

	/**
	 * Hides every star and cancels the loop. No invalidate is issued here, so stars already on
	 * screen remain until the next redraw.
	 */
	public void onPause() {
		isVisible[0] = false;
		isVisible[1] = false;
		isVisible[2] = false;
		isVisible[3] = false;
		isVisible[4] = false;
		isVisible[5] = false;
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	public void onDestroy() {
		// The bitmap and handler are cleared here, so startEffect must not be called after this.
		if (null != star) {
			star.recycle();
			star = null;
		}
		mStarEffect0.destroy();
		mStarEffect1.destroy();
		mStarEffect2.destroy();
		mStarEffect3.destroy();
		mStarEffect4.destroy();
		mStarEffect5.destroy();

		// mHandler is set to null afterwards, so any later use of the handler would throw a
		// NullPointerException.
		if (null != mHandler) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler = null;
		}
	}

	/**
	 * Returns the framework result unchanged.
	 */
	@Override
	public boolean isInEditMode() {
		return super.isInEditMode();
	}
}
