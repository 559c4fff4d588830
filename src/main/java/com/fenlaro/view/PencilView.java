/*
 * Draws a row of colour pencils, with each pencil in one of 11 equal slots across the width. The
 * list comes from SplashActivity.mResourceLoader at construction. onDraw works in two passes, all
 * shadows and then all pencils, so no shadow covers a neighbouring pencil. The selected pencil
 * stands raised and the others sit lower. onDraw also stores each item's x and y, which
 * isTouchOnPencil then tests, so hits depend on a previous draw. A touch on a pencil selects it,
 * plays a sound and sends its colour to the listener. addColor pushes a new pencil in at the front
 * and drops the last one.
 */
package com.fenlaro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.SplashActivity;
import com.fenlaro.object.PencilItem;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.utils.DeviceResolution;

import java.util.ArrayList;

public class PencilView extends View {

	/**
	 * The width is always split into 11 slots whatever the list size. For example, 1100 px wide
	 * gives 100 px per pencil.
	 */
	private static final int MAX_PENCEL = 11;
	private int mWidth;
	private int mHeight;

	private ArrayList<PencilItem> mListPencil = new ArrayList<PencilItem>();
	private Paint mPaint;
	/**
	 * Index of the raised pencil, or NONE_SELECT_ITEM. It stays 0 if no pencil matches
	 * COLOR_DEFAULT.
	 */
	private int mCurrentSelectedItem;
	public static final int NONE_SELECT_ITEM = -1;

	private Bitmap bitmapShadown;
	/**
	 * Static, so it is shared by all instances and set by whichever one initialised last. It stays
	 * 0 if the resolution matches none of the four checks.
	 */
	private static int DELTA_SHADOW;
	private DeviceResolution mDeviceResolution;
	private Rect rectBg;
	private Rect rectShadown;
	/**
	 * Remembered so showLastPencil can restore the selection after setNormalAllPencil.
	 */
	private int lastSelectedItem;

	/**
	 * A pencil with this colour string starts selected.
	 */
	private static final String COLOR_DEFAULT = "1e90ff";

	private Context mContext;

	public interface IOnPencilListener {
		void onClick(String color, float x, float y);
	}

	/**
	 * Called with no null check when a touch hits a pencil, so set it before touches arrive.
	 */
	private IOnPencilListener mIOnPencilListener;

	public PencilView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		inIt();
	}

	public PencilView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inIt();
	}

	public PencilView(Context context) {
		super(context);
		mContext = context;
		inIt();
	}

	private void inIt() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		// If the loader is missing or its list is empty, mListPencil stays empty. Otherwise the
		// returned list itself is stored, not a copy.
		creatListPencil();
		if (mListPencil.size() > 0) {
			// If several pencils match the default colour, the last match wins.
			for (int i = 0; i < mListPencil.size(); i++) {
				if (mListPencil.get(i).getColor().equals(COLOR_DEFAULT)) {
					mCurrentSelectedItem = i;
					lastSelectedItem = i;
				}
			}
		}
		rectShadown = new Rect();
		rectBg = new Rect();
		bitmapShadown = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.shadow);
		mDeviceResolution = new DeviceResolution(mContext);
		String mResolution = mDeviceResolution.getResolution();
		if (mResolution.equals(DeviceResolution.MDPI)) {
			DELTA_SHADOW = 7;
		}
		if (mResolution.equals(DeviceResolution.HDPI)) {
			DELTA_SHADOW = 10;
		}
		if (mResolution.equals(DeviceResolution.LDPI)) {
			DELTA_SHADOW = 5;
		}
		if (mResolution.equals(DeviceResolution.XLARGE)) {
			DELTA_SHADOW = 15;
		}
	}

	public void setIOnPencilListener(IOnPencilListener mIOnPencilListener) {
		this.mIOnPencilListener = mIOnPencilListener;
	}

	/**
	 * Example with 1080x200 px: each slot is 98 px wide (2 px unused), and heightItem is 200/10*4
	 * = 80. The selected pencil spans y 20 to 200, while the others span 80 to 280, which runs
	 * past the bottom edge and is clipped, so they look lowered.
	 */
	@SuppressLint("WrongCall")
	@Override
	protected void onDraw(Canvas c) {

		if (mListPencil != null) {
			final int size = mListPencil.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {

					PencilItem mPencilItem = mListPencil.get(i);
					final int widthItem = mWidth / MAX_PENCEL;
					final int heightItem = mHeight / 10 * 4;
					mPencilItem.setX(i * widthItem);
					mPencilItem.setY(heightItem);
					if (i == mCurrentSelectedItem) {
						// The shadow is the pencil's rectangle moved DELTA_SHADOW px to the left.
						rectShadown.left = i * widthItem - DELTA_SHADOW;
						rectShadown.right = (i + 1) * widthItem - DELTA_SHADOW;
						rectShadown.top = mHeight / 10;
						rectShadown.bottom = mHeight;
					} else {
						rectShadown.left = i * widthItem - DELTA_SHADOW;
						rectShadown.right = (i + 1) * widthItem - DELTA_SHADOW;
						rectShadown.top = heightItem;
						rectShadown.bottom = mHeight + heightItem;
					}
					c.drawBitmap(bitmapShadown, null, rectShadown, mPaint);
				}
			}
		}

		// This second pass draws pencils over the shadows, with the same geometry as the first
		// pass.
		if (mListPencil != null) {
			final int size = mListPencil.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					PencilItem mPencilItem = mListPencil.get(i);
					final int widthItem = mWidth / MAX_PENCEL;
					final int heightItem = mHeight / 10 * 4;
					mPencilItem.setX(i * widthItem);
					mPencilItem.setY(heightItem);
					if (i == mCurrentSelectedItem) {
						rectBg.left = i * widthItem;
						rectBg.right = (i + 1) * widthItem;
						rectBg.top = mHeight / 10;
						rectBg.bottom = mHeight;
					} else {
						rectBg.left = i * widthItem;
						rectBg.right = (i + 1) * widthItem;
						rectBg.top = heightItem;
						rectBg.bottom = mHeight + heightItem;
					}
					mPencilItem.onDraw(c, mPaint, rectBg);
				}
			}
		}
	}

	/**
	 * Destroys every item, recycles the shadow bitmap and nulls the drawing state. Call it only
	 * when the view is being discarded.
	 */
	public void onDestroy() {
		if (mListPencil != null) {
			int size = mListPencil.size();
			if (size >= 0) {
				for (int i = 0; i < size; i++) {
					PencilItem item = mListPencil.get(i);
					item.destroy();
				}
			}
			mListPencil.clear();
			mListPencil = null;
		}
		if (bitmapShadown != null) {
			bitmapShadown.recycle();
			bitmapShadown = null;
		}
		mPaint = null;
		mDeviceResolution = null;
		rectBg = null;
		rectShadown = null;
	}

	/**
	 * This is the only place mWidth and mHeight are set, so both are 0 before the first layout.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth = w;
		this.mHeight = h;
	}

	private boolean creatListPencil() {
		if (SplashActivity.mResourceLoader == null) {
		} else {
			ArrayList<PencilItem> listPen = SplashActivity.mResourceLoader
					.getListPencil();
			if (listPen != null && listPen.size() > 0) {
				mListPencil = listPen;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The hit box is one slot wide and 6/10 of the view high. At a height of 200 that is
			// 120 px.
			boolean b = isTouchOnPencil(event.getX(), event.getY(), mWidth
					/ MAX_PENCEL, mHeight * 6 / 10);
			if (b) {
				SoundManager.playSound(mContext, R.raw.selectcolor_decoadded);
				invalidate();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The first item whose isContains matches wins. Both selection indices are updated and the
	 * listener gets that pencil's colour and the touch point.
	 */
	public boolean isTouchOnPencil(float pX, float pY, int width, int height) {
		int size = mListPencil.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PencilItem mItemDecorate = mListPencil.get(i);
				boolean b = mItemDecorate.isContains(pX, pY, width, height);
				if (b == true) {
					mCurrentSelectedItem = i;
					lastSelectedItem = i;
					mIOnPencilListener.onClick(mListPencil.get(i).getColor(),
							pX, pY);
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Loads "cp_<color>.png" and moves every pencil one slot right. For example, [A,B,C] becomes
	 * [new,A,B] and C is destroyed. The list must not be empty.
	 */
	public void addColor(String color) {
		String imageName = "cp_" + color + ".png";
		Bitmap b = SplashActivity.mResourceLoader.getResouceByName(imageName, false);
		PencilItem pencil = new PencilItem(b, color);
		int size = mListPencil.size();
		PencilItem temp = mListPencil.get(size - 1);
		for (int i = size - 1; i > 0; i--) {
			mListPencil.set(i, mListPencil.get(i - 1));
		}
		mListPencil.set(0, pencil);
		mCurrentSelectedItem = 0;
		lastSelectedItem = 0;
		// The dropped pencil is destroyed only after it has left the list.
		temp.destroy();
		invalidate();
	}

	@Override
	public boolean isInEditMode() {
		return super.isInEditMode();
	}

	/**
	 * Lowers every pencil and leaves lastSelectedItem unchanged.
	 */
	public void setNormalAllPencil() {
		mCurrentSelectedItem = NONE_SELECT_ITEM;
		invalidate();
	}

	/**
	 * Has effect only after setNormalAllPencil.
	 */
	public void showLastPencil() {
		if (mCurrentSelectedItem == NONE_SELECT_ITEM) {
			mCurrentSelectedItem = lastSelectedItem;
			invalidate();
		}
	}
}
