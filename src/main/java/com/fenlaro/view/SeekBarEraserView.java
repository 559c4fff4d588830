/*
 * Draws a horizontal slider from three resource bitmaps and turns the thumb position into an
 * eraser value from 0 to 40. The thumb centre pX is the state every method shares. onSizeChanged
 * scales the bitmaps to the view and centres pX. Touches go through a GestureDetector whose
 * onDown, onScroll and onSingleTapUp callbacks move pX, and executeChange maps pX to the value
 * sent to the IOnSeekBarChange listener. setPersent converts a value back to pX, and onDraw paints
 * the track, the fill up to pX and the thumb.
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

public class SeekBarEraserView extends View implements GestureDetector.OnGestureListener {

    /**
     * changeEraser receives the 0..40 value after each drag step or accepted tap;
     * onSeekBarEraserChange is called at the end of every onSizeChanged, after pX has been reset
     * to the middle.
     */
    public interface IOnSeekBarChange{
        public void changeEraser(int persent);
        public void onSeekBarEraserChange();
    }
    private static final int MAX_STROKE = 40;
    private Bitmap bitmapSeekBarBg;
    private Bitmap bitmapSeekBarProgress;
    private Bitmap bitmapSeekBarThumb;
    private int mWidth;
    private int mHeight;
    private Context mContext;
    private Paint mPaint;
    /**
     * Thumb centre in view pixels; dragging and setPersent keep it between half a thumb width and
     * the width minus half a thumb width.
     */
    private int pX;
    private int DELTA = 4;
    /**
     * Set by onDown when the press lands near the thumb; only then does onScroll follow the
     * finger.
     */
    private boolean isSelectedItem = false;
    private GestureDetector mGestureDetector;
    IOnSeekBarChange mIOnSeekBarChange;

    public SeekBarEraserView(Context context) {
        super(context);
        mContext = context;
        inIt();
    }
    public SeekBarEraserView(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        inIt();

    }
    public SeekBarEraserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inIt();
    }
    public int getPersent(){
        return executeChange(pX);
    }
    private void inIt() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        bitmapSeekBarThumb = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.seekbar_icon);
        bitmapSeekBarBg = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.seekbar_bg);
        bitmapSeekBarProgress = BitmapFactory.decodeResource(
                mContext.getResources(), R.drawable.seekbar_draw);
        mGestureDetector = new GestureDetector(this);

    }
    public void setIOnSeekBarChange(IOnSeekBarChange in){
        this.mIOnSeekBarChange= in;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // draw background
        Rect rectBg = new Rect();
        rectBg.left = 0;
        rectBg.right = mWidth;
        rectBg.top = DELTA + 0;
        rectBg.bottom = mHeight - DELTA;
        canvas.drawBitmap(bitmapSeekBarBg, null, rectBg, mPaint);
        // Source and destination both run from 0 to pX, and the progress bitmap is scaled to the
        // view width, so the left part of the fill image is uncovered rather than stretched; with
        // h 40 the band is y 10..30.
        Rect rectProgressResouce = new Rect();
        rectProgressResouce.left = 0;
        rectProgressResouce.right = pX;
        rectProgressResouce.top =0;
        rectProgressResouce.bottom =mHeight;
        Rect rectProgress = new Rect();
        rectProgress.left = 0;
        rectProgress.right = pX;
        rectProgress.top =DELTA + 0;
        rectProgress.bottom = mHeight - DELTA;
        canvas.drawBitmap(bitmapSeekBarProgress, rectProgressResouce, rectProgress, mPaint);
        Rect rectThumb = new Rect();

        rectThumb.left = pX - bitmapSeekBarThumb.getWidth() / 2;
        rectThumb.right = pX + bitmapSeekBarThumb.getWidth() / 2;
        rectThumb.top = 0;
        rectThumb.bottom = bitmapSeekBarThumb.getHeight();
        canvas.drawBitmap(bitmapSeekBarThumb, null, rectThumb, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The thumb becomes square at the view height, so the track length used by executeChange
        // and setPersent is width minus height.
        bitmapSeekBarThumb=Bitmap.createScaledBitmap(bitmapSeekBarThumb, h, h, true);
        bitmapSeekBarBg=Bitmap.createScaledBitmap(bitmapSeekBarBg, mWidth, mHeight, false);
        bitmapSeekBarProgress=Bitmap.createScaledBitmap(bitmapSeekBarProgress, mWidth, mHeight, false);
        DELTA = h/4;
        // Every size change recentres the thumb and replaces any earlier setPersent; the callback
        // below runs after this reset.
        pX = mWidth / 2;
        if(mIOnSeekBarChange!=null){
            mIOnSeekBarChange.onSeekBarEraserChange();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return mGestureDetector.onTouchEvent(event);
    }

    private boolean isTouchSeekBarIcon(float x, float y) {
        // Only x is tested: the hit zone spans three quarters of a thumb width on each side, so
        // with a 40 px thumb a press between pX-30 and pX+30 grabs it.
        if (pX - (bitmapSeekBarThumb.getWidth() * 3 / 4) <= x
                && pX + (bitmapSeekBarThumb.getWidth() * 3 / 4) >= x) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        isSelectedItem = isTouchSeekBarIcon(e.getX(), e.getY());
        // Returning true claims the gesture, so the detector keeps getting the move and up events
        // that lead to onScroll and onSingleTapUp.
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
        // Clamping and the callback also run when the press missed the thumb, so the listener is
        // then told the unchanged value on each scroll step.
        if (pX < bitmapSeekBarThumb.getWidth() / 2) {
            pX = bitmapSeekBarThumb.getWidth() / 2;
        }
        if (pX > mWidth - bitmapSeekBarThumb.getWidth() / 2) {
            pX = mWidth - bitmapSeekBarThumb.getWidth() / 2;
        }
        // execute change
        int persent = executeChange(pX);
        if (mIOnSeekBarChange != null) {
            mIOnSeekBarChange.changeEraser(persent);
        }
        invalidate();
        return true;

    }


    private int executeChange(float f) {
        // For a 200 by 40 view, pX 100 gives (100-20)/160*40 = 20; the cast truncates toward zero
        // before the result is clamped to 0..40.
        float temp = (f - bitmapSeekBarThumb.getWidth() / 2) / (bitmapSeekBarBg.getWidth() - bitmapSeekBarThumb.getWidth()) * MAX_STROKE;
        int persent = (int) temp;
        if (persent < 0) {
            persent = 0;
        }
        if (persent > MAX_STROKE) {
            persent = MAX_STROKE;
        }
        return persent;

    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Moves the thumb to the tap point, kept half a thumb inside the left end; executeChange
        // still clamps the value to 0.
        if (e.getX() > 0 && e.getX() < mWidth - bitmapSeekBarThumb.getWidth() / 2) {
            this.pX = Math.max((int) e.getX(), bitmapSeekBarThumb.getWidth() / 2);
            // The value comes from the raw tap x; since x stays below width minus half a thumb,
            // this path never yields 40.
            int change = executeChange(e.getX());
            if (mIOnSeekBarChange != null) {
                mIOnSeekBarChange.changeEraser(change);
            }
            invalidate();
        }

        return true;
    }
    /**
     * Every other method reads these bitmaps, so call this only once the view will no longer draw,
     * resize or take touches.
     */
    public void onDestroy() {

        if(bitmapSeekBarThumb!=null){
            bitmapSeekBarThumb.recycle();
            bitmapSeekBarThumb=null;
        }


        if(bitmapSeekBarProgress!=null){
            bitmapSeekBarProgress.recycle();
            bitmapSeekBarProgress=null;
        }
        if(bitmapSeekBarBg!=null){
            bitmapSeekBarBg.recycle();
            bitmapSeekBarBg=null;
        }

    }
    public void setPersent(int persent){
        // For 20 on a 200 by 40 view: 20*160/40 = 80, so pX is 100. The listener is not called
        // from here.
        float temp = (float)persent * (bitmapSeekBarBg.getWidth() - bitmapSeekBarThumb.getWidth()) / MAX_STROKE;
        // Rounded up, so getPersent gives back the same value.
        pX =  (int) Math.ceil(temp) + bitmapSeekBarThumb.getWidth() / 2;
        if (pX < bitmapSeekBarThumb.getWidth() / 2) {
            pX = bitmapSeekBarThumb.getWidth() / 2;
        }
        if (pX > bitmapSeekBarBg.getWidth() - bitmapSeekBarThumb.getWidth() / 2) {
            pX = bitmapSeekBarBg.getWidth() - bitmapSeekBarThumb.getWidth() / 2;
        }
        invalidate();
    }
}
