/*
 * Draws a round colour swatch: the board_color bitmap stretched over the view, with a filled
 * circle of mColor on top. onMeasure sizes the view to the bitmap's pixel size. The colour comes
 * from attribute index 0 of the ColorButton styleable, and getColor reads it back. onDestroy
 * recycles the bitmap, after which onDraw draws nothing.
 */
package com.fenlaro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenlaro.coloringstar.R;

public class PickColorButton extends View {

	private Paint mPaint;
	private int mColor;
	private Bitmap bitmapCycle;
	private Rect rectShadown;
	private int mWidth;
	private int mHeight;
	private Context mContext;

	public PickColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ColorButton, defStyle, 0);

		// If the attribute is absent, the colour defaults to red. The single-argument constructor
		// never sets mColor, so it stays 0.
		mColor = a.getColor(0, Color.RED);
		a.recycle();
		mContext = context;
		inIt();
	}

	public PickColorButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.colorButtonStyle);
		mContext = context;
		inIt();
	}

	public PickColorButton(Context context) {
		super(context);
		mContext = context;
		inIt();
	}

	private void inIt() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		// The same paint draws the bitmap and the circle.
		mPaint.setColor(mColor);
		rectShadown = new Rect();
		bitmapCycle = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.board_color);
	}

	@Override
	protected void onDraw(Canvas c) {
		rectShadown.left = 0;
		rectShadown.right = mWidth;
		rectShadown.top = 0;
		rectShadown.bottom = mHeight;
		if (bitmapCycle != null) {
			c.drawBitmap(bitmapCycle, null, rectShadown, mPaint);
			// The radius is half the width minus 5. At 100 px the circle is centred at (50,50)
			// with radius 45, leaving a 5 px ring of the bitmap showing.
			c.drawCircle(mWidth / 2, mHeight / 2, mWidth / 2
					- 5, mPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mWidth = w;
		this.mHeight = h;
	}

	/**
	 * The parent's measure specs are ignored, and the size is the bitmap's pixel size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			if (bitmapCycle != null) {
				setMeasuredDimension(bitmapCycle.getWidth(),
						bitmapCycle.getHeight());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getColor() {
		return mColor;
	}

	/**
	 * Drawing stops after this, because onDraw checks for the null bitmap.
	 */
	public void onDestroy() {
		if (bitmapCycle != null) {
			bitmapCycle.recycle();
			bitmapCycle = null;
		}
	}
}
