/*
 * Lets the user colour a square line-art image and saves the result. loadFromBitmap turns the
 * outline image into a fill mask, an outline layer, a white fill layer and a transparent brush
 * layer. Touches in the current mode then flood-fill regions, draw or erase brush strokes, or
 * place and drag decorations. Each action is also recorded in three lists (bucket taps, draw
 * paths, decorations). generateJson serialises those lists for saving, and setMetaData replays
 * them through reDraw to rebuild the layers. Fills and replays need loadFromBitmap to have
 * succeeded first, because they use the masks, pixel buffer and brush canvas it creates.
 */
package com.fenlaro.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlaro.coloringstar.GameConfig;
import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.SplashActivity;
import com.fenlaro.manager.PathManager;
import com.fenlaro.object.BucketPoint;
import com.fenlaro.object.DecoPoint;
import com.fenlaro.object.DrawPath;
import com.fenlaro.object.PaintMetadata;
import com.fenlaro.object.Point;
import com.fenlaro.object.PointBrush;
import com.fenlaro.sound.SoundManager;
import com.fenlaro.task.BitmapSaver;
import com.fenlaro.task.InitPaintTask;
import com.fenlaro.utils.DrawUtils;
import com.fenlaro.utils.FloodFill;
import com.fenlaro.utils.JsonUtils;
import com.fenlaro.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class PaintViewV3 extends ZoomView implements GameConfig {

	/**
	 * Tool modes for mCurrentMode; onTouchDown, onTouchMove and onTouchUp compare against these
	 * values one at a time, so a mode is one value, never a combination.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_PAINT_BUCKET = 1;
	public static final int MODE_PAINT_BRUSH = 2;
	public static final int MODE_PAINT_DECO = 4;
	public static final int MODE_MOVE = 8;
	public static final int MODE_ERASE = 10;
	public static final int MODE_OPACITY = 11;

	/**
	 * The canvas is always square: both sides start at SplashActivity.DEVICE_WIDTH in initPaint,
	 * and every mask, buffer and layer bitmap is allocated at this size.
	 */
	private int mPaintWidth = 0;
	private int mPaintHeight = 0;
	/**
	 * Cutoff on 255 minus brightness used by loadFromBitmap. A pixel whose DrawUtils.brightness is
	 * 200 gives 55, which is below 65, so it becomes fillable.
	 */
	private static final int ALPHA_TRESHOLD = 65;
	public static int W, H;
	/**
	 * Minimum travel, in canvas units, between two move events before a stroke segment is added.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Tap radius in screen pixels. A touch that moves further than this on either axis is no
	 * longer a tap for the erase smart fill.
	 */
	private static final float DELTA_DISTANCE = 10.0F;
	private int mColor = 0xFF1E90FF;
	private int mAlpha = 128;
	private int id = 0;
	private float mSizePaint = 20;
	private float mSizeEraser = 20;
	private float mX, mY;
	private float mLastDownX;
	private float mLastDownY;
	/**
	 * One byte per pixel, 1 where the outline scan found a bright (fillable) pixel. It stays
	 * unchanged after load and is the template copied before every fill.
	 */
	private byte[] paintMask;
	/**
	 * Scratch copy of paintMask handed to FloodFill, so the fill can change it without touching
	 * the template.
	 */
	private byte[] workingMask;
	/**
	 * First holds the scanned outline pixels. After load it is reused as the ARGB buffer of the
	 * fill layer, starting all white and pushed into mFillBitmap after each fill.
	 */
	private int[] pixels;
	private GestureDetector mGestureDetector;
	private int mCurrentMode;
	private float mDeltaDecoX = 0f, mDeltaDecoY = 0f;

	private Paint mBrushMovePaint, mBrushBitmapPaint;
	private DecoPoint mCurrentDecoInTouchMode;
	private Path mBrushPath;
	private Path mPath;

	private PorterDuffXfermode mEraseModePorter;

	private Bitmap mFillBitmap;
	private Bitmap mOutlineBitmap;
	private String mNameAlbum;
	private String mImgSrc;

	// Draw Path
	private Canvas mBrushCanvas;
	private Bitmap mBrushBitmap;
	private String mImageNameGenarate;
	/**
	 * Screen-space down point. It is reset to -1 once the finger moves more than DELTA_DISTANCE,
	 * so -1 means "not a tap".
	 */
	private float pXDown = -1, pYDown = -1;
	private float pXUp = -1, pYUp = -1;
	private MediaPlayer mEraseMediaPlayer;
	private MediaPlayer mBrushMediaPlayer;
	private JsonUtils mJsonUtils;

	/**
	 * Finished brush and eraser strokes in drawing order, serialised by generateJson and replayed
	 * by reDraw.
	 */
	private ArrayList<DrawPath> mListDrawPaths = new ArrayList<DrawPath>();
	/**
	 * Points of the stroke in progress. It is cleared at the first qualifying move of each stroke
	 * and handed to the DrawPath built on touch-up.
	 */
	private ArrayList<Point> mListPointsOfPath = new ArrayList<Point>();
	/**
	 * False until the first move of a stroke passes TOUCH_TOLERANCE. It is set back to false on
	 * touch-up so the next stroke clears the point list.
	 */
	private boolean isSaveTouchDownPoint = false;
	private boolean isAllowDraw = false;
	private boolean isAllowAdDeco = false;
	public boolean IsSaved = true;
	private String versionName = "version test";

	private LifecycleListener mLifecycleListener;

	public static final int MAX_ZOOM = 3;
	public static final int MIN_ZOOM = 1;
	private long lastTime;
	private String mCurrentDecoId;
	/**
	 * Every bucket fill in order, including erase-mode white fills. Replaying them in order
	 * rebuilds the fill layer.
	 */
	private ArrayList<BucketPoint> mListPointBucket = new ArrayList<BucketPoint>();
	private ArrayList<DecoPoint> mListDecors = new ArrayList<DecoPoint>();
	private Context mContext;
	/**
	 * True while the current gesture counts as zoom/pan. It is cleared on each down and set on a
	 * bucket-mode up that moved over 30 px or lasted over 150 ms.
	 */
	private boolean isTmpZoom = true;
	private String decoName;
	public boolean isSelfLoad = true;
	private IUpdateEffect mIUpdateEffect;

	public PaintViewV3(Context context) {
		super(context);
		mContext = context;
		if (!isInEditMode()) {
			initPaint();
		}
	}

	public PaintViewV3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		if (!isInEditMode()) {
			initPaint();
		}
	}

	public PaintViewV3(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (!isInEditMode()) {
			initPaint();
		}
	}

	/**
	 * Also runs from every constructor outside the layout editor, so paint, gesture and sound
	 * objects exist before any layout or touch.
	 */
	public void initPaint() {
		mCurrentMode = MODE_PAINT_BUCKET;
		mJsonUtils = new JsonUtils(mContext);
		mBrushMovePaint = new Paint();
		// One shared Paint is used for the live stroke, strokes committed to the brush layer and
		// replayed paths. Its colour, alpha, width and xfermode are whatever was set last.
		mBrushMovePaint.setAntiAlias(true); // Răng cưa
		mBrushMovePaint.setDither(true);
		mBrushMovePaint.setColor(mColor);
		mBrushMovePaint.setStyle(Paint.Style.STROKE);
		mBrushMovePaint.setStrokeJoin(Paint.Join.ROUND);
		mBrushMovePaint.setStrokeCap(Paint.Cap.ROUND);
		mBrushMovePaint.setStrokeWidth(mSizePaint);
		mBrushMovePaint.setAlpha(mAlpha);
		// CLEAR mode wipes destination pixels along the path, which is how eraser strokes cut
		// through the brush layer.
		mEraseModePorter = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		mBrushMovePaint.setXfermode(null);

		mPath = new Path();
		// The view itself is the gesture listener; onDown and onScroll below pick up and drag
		// decorations.
		mGestureDetector = new GestureDetector(this);
		setDrawingCacheEnabled(true);
		mPaintWidth = SplashActivity.DEVICE_WIDTH;
		mPaintHeight = SplashActivity.DEVICE_WIDTH;
		// init media player
		mEraseMediaPlayer = new MediaPlayer();
		// Both players are prepared and set to loop up front. After stop() a MediaPlayer must be
		// prepared again before start(), which is why onTouchUp re-prepares them.
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd("rberaser.mp3");
			mEraseMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mEraseMediaPlayer.prepare();

			mEraseMediaPlayer.setLooping(true);

		} catch (IOException e) {
			e.printStackTrace();
		}
		mBrushMediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd("rbbrush.mp3");
			mBrushMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mBrushMediaPlayer.prepare();
			mBrushMediaPlayer.setLooping(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Records the laid-out size in static fields shared by all instances.
		W = right - left;
		H = bottom - top;

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A non-square size forces the view back to a DEVICE_WIDTH square, matching the square
		// paint buffers.
		if (w != h) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					SplashActivity.DEVICE_WIDTH, SplashActivity.DEVICE_WIDTH);
			setLayoutParams(params);
		}
		// The listener is only told to load when isSelfLoad is set; load() below notifies it
		// regardless of that flag.
		synchronized (this) {
			if (mLifecycleListener != null && isSelfLoad) {
				mLifecycleListener.onPreparedToLoad();
			}
		}

		// Measures with UNSPECIFIED on both axes right after the layout params may have changed.
		this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Log.d("Paintview",
				"-----------> w=" + w + " width =" + SplashActivity.DEVICE_WIDTH + "height ="
						+ SplashActivity.DEVICE_HEIGHT);
	}

	public void load() {
		synchronized (this) {
			if (mLifecycleListener != null) {
				mLifecycleListener.onPreparedToLoad();
			}

		}

	}

	/**
	 * Builds every layer from an outline image and reports progress to the task. It returns false
	 * on a recycled input or any exception, leaving isAllowDraw false so nothing is drawn.
	 */
	public boolean loadFromBitmap(final Bitmap originalOutlineBitmap, InitPaintTask task) {
		try {
			if (originalOutlineBitmap.isRecycled())
				return false;

			// Pixel count of the square canvas; for example 1080 by 1080 gives 1,166,400 entries
			// in each mask and buffer.
			final int N = mPaintWidth * mPaintHeight;
			Bitmap loadBitmap = Bitmap.createScaledBitmap(originalOutlineBitmap, mPaintWidth, mPaintHeight, true);

			// createScaledBitmap can hand back the source itself when it already has the target
			// size, so the original is recycled only when it differs in size and is a separate
			// object.
			if (originalOutlineBitmap != null && (originalOutlineBitmap.getWidth() != mPaintWidth || originalOutlineBitmap
					.getHeight() != mPaintHeight) && loadBitmap != originalOutlineBitmap) {
				originalOutlineBitmap.recycle();
			}
			task.myPublicProgress(10);
			paintMask = new byte[N];
			pixels = new int[N];
			loadBitmap.getPixels(pixels, 0, mPaintWidth, 0, 0, mPaintWidth, mPaintHeight);
			// The scan runs in 90 chunks so progress can be reported once per chunk. Bounds are
			// k*N/90 to (k+1)*N/90, so the last end is exactly N and every pixel is covered once.
			for (int k = 0; k < 90; k++) {
				int start, end;
				start = k * N / 90;
				end = (k + 1) * N / 90;
				for (int i = start; i < end; i++) {
					int color = pixels[i];
					int temp = 255 - DrawUtils.brightness(color);
					paintMask[i] = (temp < ALPHA_TRESHOLD) ? (byte) 1 : 0;
					// Bright pixels become transparent so the fill layer shows through. Mid-range
					// pixels become solid black outline. Pixels whose inverted brightness is
					// exactly 255 keep their scanned value.
					if (temp < ALPHA_TRESHOLD) {
						// bright area: paintable, made transparent in the outline
						pixels[i] = 0x00FFFFFF;
					} else if (temp != 255) {
						pixels[i] = Color.BLACK;// outline
					}
				}
				task.myPublicProgress(1);
			}
			// Once pixels holds the scan, the scaled bitmap is no longer needed.
			if (loadBitmap != null) {
				loadBitmap.recycle();
			}

			mOutlineBitmap = Bitmap.createBitmap(mPaintWidth, mPaintHeight, Bitmap.Config.ARGB_8888);
			mOutlineBitmap.setPixels(pixels, 0, mPaintWidth, 0, 0, mPaintWidth, mPaintHeight);
			mFillBitmap = Bitmap.createBitmap(mPaintWidth, mPaintHeight, Bitmap.Config.ARGB_8888);
			// Brush strokes go on their own layer so eraser strokes (CLEAR) remove only brush
			// paint, not fills or outline.
			mBrushBitmap = Bitmap.createBitmap(mPaintWidth, mPaintHeight, Bitmap.Config.ARGB_8888);
			mBrushCanvas = new Canvas(mBrushBitmap);
			mBrushPath = new Path();
			mBrushBitmapPaint = new Paint(Paint.DITHER_FLAG);
			// Enables onCustomDraw only once every layer exists.
			isAllowDraw = true;

			mFillBitmap.eraseColor(Color.WHITE);
			// From here pixels serves as the fill-layer buffer, which starts all white like
			// mFillBitmap.
			workingMask = new byte[N];
			pixels = new int[N];
			Arrays.fill(pixels, 0xFFFFFFFF);
			return true;

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Draws bottom to top: fill colours, then the outline over them, then the brush layer, then
	 * the stroke still being drawn (brush mode only), then decorations in list order, so later
	 * ones sit on top.
	 */
	public void onCustomDraw(Canvas canvas) {
		if (isAllowDraw) {
			// Tô màu Background , vẽ màu lên mFillbitmap trc
			if (mFillBitmap != null) {
				canvas.drawBitmap(mFillBitmap, 0, 0, null);
			}
			// Vẽ outline lên mFillbitmap nên nó đè
			if (mOutlineBitmap != null) {
				canvas.drawBitmap(mOutlineBitmap, 0, 0, null);
			}
			if (mBrushBitmap != null) {
				canvas.drawBitmap(mBrushBitmap, 0, 0, mBrushBitmapPaint);
			}
			if (mCurrentMode == MODE_PAINT_BRUSH) {
				canvas.drawPath(mBrushPath, mBrushMovePaint);

			}
			if (mListDecors != null) {
				int size = mListDecors.size();
				if (size > 0) {

					for (int i = 0; i < size; i++) {
						DecoPoint mItemDecorate = mListDecors.get(i);
						mItemDecorate.onMyDraw(canvas, null);
					}

				}

			}
		}

	}

	/**
	 * True when the gesture was judged a zoom/pan, or when the mode is none of brush, erase or
	 * decoration, so touches there are not drawing input.
	 */
	public boolean isInZoomOrMoveMode() {
		return isTmpZoom || (mCurrentMode != MODE_PAINT_BRUSH && mCurrentMode != MODE_ERASE && mCurrentMode != MODE_PAINT_DECO);
	}

	/**
	 * ZoomView handles zoom and pan first, then the effect listener and gesture detector see the
	 * event, then the mode-specific handlers. Down, move, up and cancel are always consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		try {
			super.onTouchEvent(event);
			mIUpdateEffect.onPaintTouchListener();

			mGestureDetector.onTouchEvent(event);
			int mAction = event.getAction();
			if (mAction == MotionEvent.ACTION_DOWN) {
				onTouchDown(event);
				invalidate();
				return true;
			} else if (mAction == MotionEvent.ACTION_MOVE) {
				onTouchMove(event);
				invalidate();
				return true;
			} else if (mAction == MotionEvent.ACTION_UP || mAction == MotionEvent.ACTION_CANCEL) {
				onTouchUp(event);
				invalidate();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(event);

	}

	private void onTouchDown(MotionEvent event) {
		// Converts screen to canvas coordinates: a touch at x 300 with scrollX 150 and ScaleFactor
		// 1.5 maps to 300.
		float x = (event.getX() + getScrollX()) / ScaleFactor;
		float y = (event.getY() + getScrollY()) / ScaleFactor;
		mX = x;
		mY = y;
		// Raw screen position, kept for the tap-versus-pan test in onTouchUp.
		mLastDownX = event.getX();
		mLastDownY = event.getY();
		isTmpZoom = false;
		lastTime = System.currentTimeMillis();

		// 1- check trên decor

		mCurrentDecoInTouchMode = findDecorInTouchMode(x, y);
		// A decoration under the finger takes priority over every mode. In erase mode it is
		// deleted at once; otherwise the grab offset is stored so dragging keeps the same point
		// under the finger.
		if (mCurrentDecoInTouchMode != null) {
			if (mCurrentMode == MODE_ERASE) {
				mListDecors.remove(mCurrentDecoInTouchMode);// xóa có chon
															// trong list
				mCurrentDecoInTouchMode.onDestroy();
				IsSaved = false;
				invalidate();
			} else {
				mDeltaDecoX = x - mCurrentDecoInTouchMode.getX();
				mDeltaDecoY = y - mCurrentDecoInTouchMode.getY();
			}
		} else {
			// Only touches that miss every decoration become tap candidates for the erase smart
			// fill.
			pXDown = event.getX();
			pYDown = event.getY();
			if (mCurrentMode == MODE_PAINT_BRUSH) {
				IsSaved = false;
				boolean soundOn = Utils.getBooleanSetting(mContext, KEY_SETTING_SOUND, DEFAULT_SETTING_SOUND);
				if (soundOn) {
					mBrushMediaPlayer.start();
				}
				if (mBrushPath == null) {
					mBrushPath = new Path();
				}
				mBrushPath.reset();

				mBrushPath.moveTo(x, y);
				mX = x;
				mY = y;
			} else if (mCurrentMode == MODE_PAINT_DECO) {
				IsSaved = false;
				// The new decoration is centred on the touch and is last in the list. The search
				// that follows then finds it first, so it can be dragged in the same gesture.
				if (isAllowAdDeco) {
					addDecorationBitmap(x, y);
					SoundManager.playSound(mContext, R.raw.selectcolor_decoadded);
				}
				mCurrentDecoInTouchMode = findDecorInTouchMode(x, y);
				if (mCurrentDecoInTouchMode != null) {
					mDeltaDecoX = x - mCurrentDecoInTouchMode.getX();
					mDeltaDecoY = y - mCurrentDecoInTouchMode.getY();
				}
			} else if (mCurrentMode == MODE_ERASE) {
				IsSaved = false;
				boolean soundOn = Utils.getBooleanSetting(mContext, KEY_SETTING_SOUND, DEFAULT_SETTING_SOUND);
				if (soundOn) {
					mEraseMediaPlayer.start();
				}
				// Erase mode uses mBrushPath without a null check, so it relies on loadFromBitmap
				// having created it.
				mBrushPath.reset();

				mBrushPath.moveTo(x, y);
				mX = x;
				mY = y;
			}
		}
	}

	private void onTouchMove(MotionEvent event) {
		float x = (event.getX() + getScrollX()) / ScaleFactor;
		float y = (event.getY() + getScrollY()) / ScaleFactor;
		// Distance from the previous point in canvas units, compared with TOUCH_TOLERANCE to drop
		// jitter.
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		// moved too far from the down point: no longer a tap
		if (Math.abs(pXDown - event.getX()) > DELTA_DISTANCE || Math.abs(pYDown - event.getY()) > DELTA_DISTANCE) {
			// Marks the gesture as no longer a tap.
			pXDown = -1;
			pYDown = -1;
		}
		// While a decoration is held, moves only drag it; no stroke is drawn.
		if (mCurrentDecoInTouchMode != null) {
			mCurrentDecoInTouchMode.setX(x - mDeltaDecoX);
			mCurrentDecoInTouchMode.setY(y - mDeltaDecoY);
		} else {
			if (mCurrentMode == MODE_PAINT_BRUSH) {
				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

					boolean soundOn = Utils.getBooleanSetting(mContext, KEY_SETTING_SOUND, DEFAULT_SETTING_SOUND);
					if (soundOn) {
						mBrushMediaPlayer.start();
					}
					if (!isSaveTouchDownPoint) {
						isSaveTouchDownPoint = true;
						mListPointsOfPath.clear();
						Point mPoint = new Point(mX, mY);
						mListPointsOfPath.add(mPoint);
					}

					// Quadratic segment with the previous point as control and the midpoint as
					// end, which smooths the stroke. The brush records the previous point, while
					// the eraser branch records the midpoint.
					mBrushPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
					Point mPoint = new Point(mX, mY);
					mListPointsOfPath.add(mPoint);

				}
			} else if (mCurrentMode == MODE_ERASE) {
				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

					if (!isSaveTouchDownPoint) {
						isSaveTouchDownPoint = true;
						mListPointsOfPath.clear();
						Point mPoint = new Point(mX, mY);
						mListPointsOfPath.add(mPoint);

					}

					mBrushPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
					boolean soundOn = Utils.getBooleanSetting(mContext, KEY_SETTING_SOUND, DEFAULT_SETTING_SOUND);
					if (soundOn) {
						mEraseMediaPlayer.start();
					}
					Point mPoint = new Point((x + mX) / 2, (y + mY) / 2);
					mListPointsOfPath.add(mPoint);
					// Eraser segments are committed to the brush layer on every move so the CLEAR
					// effect shows while dragging. Brush strokes stay in mBrushPath until
					// touch-up.
					mBrushCanvas.drawPath(mBrushPath, mBrushMovePaint);
				}
			} else if (mCurrentMode == MODE_PAINT_DECO) {
				if (mCurrentDecoInTouchMode != null) {
					mCurrentDecoInTouchMode.setX(x - mDeltaDecoX);
					mCurrentDecoInTouchMode.setY(y - mDeltaDecoY);
				}
			}

			// Only updated when no decoration is held, so stroke distances are measured from the
			// last stroke point.
			mX = x;
			mY = y;
		}

	}

	private void onTouchUp(MotionEvent event) {
		float x = (event.getX() + getScrollX()) / ScaleFactor;
		float y = (event.getY() + getScrollY()) / ScaleFactor;

		if (mCurrentMode == MODE_PAINT_BUCKET || mCurrentMode == MODE_OPACITY) {
			// KIEM TRA CHENH LECH
			float dx = Math.abs(mLastDownX - event.getX());
			// Bucket and opacity taps count as zoom/pan if the finger moved over 30 screen pixels
			// on either axis or was down longer than 150 ms; 200 ms, for example, blocks the fill.
			float dy = Math.abs(mLastDownY - event.getY());

			long currentTime = System.currentTimeMillis();
			long dTime = (currentTime - lastTime);

			Log.d("zoom", "ScaleFactor=" + ScaleFactor + ", dx=" + dx + ", dy =" + dy + ", dTime=" + dTime);
			if (dx > 30.0F || dy > 30.0F || dTime > 150) {
				isTmpZoom = true;
			}

		}

		// FILL

		if (mCurrentMode == MODE_PAINT_BUCKET && !isTmpZoom) {

			// Fills from the canvas-space tap point but sends screen coordinates to the effect
			// listener. The tap is recorded even when no mask is loaded.
			IsSaved = false;
			SoundManager.playSound(mContext, R.raw.fill);
			if (paintMask != null) {

				paint((int) x, (int) y);
				mIUpdateEffect.updateEffect((int) event.getX(), (int) event.getY());// hiệu
																					// ứng
			}

			// Bucket ids count up from 1 by list size, and the shared id field is also stamped on
			// the following DrawPaths.
			id = mListPointBucket.size() + 1;
			BucketPoint bucketPoint = new BucketPoint(id, (int) x, (int) y, mColor);
			mListPointBucket.add(bucketPoint);
		}

		if (mCurrentMode == MODE_ERASE) {

			if (mCurrentDecoInTouchMode == null) {
				if (mEraseMediaPlayer != null && mEraseMediaPlayer.isPlaying()) {
					mEraseMediaPlayer.stop();
					try {
						mEraseMediaPlayer.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				mBrushPath.lineTo((event.getX() + getScrollX()) / ScaleFactor, (event.getY() + getScrollY())
						/ ScaleFactor);
				// reDraw relies on the kind to choose the xfermode.
				DrawPath mDrawPath = new DrawPath(id, mColor, mSizeEraser, PointBrush.POINT_ERASE, mAlpha, mListPointsOfPath);
				mListDrawPaths.add(mDrawPath);
				mBrushCanvas.drawPath(mBrushPath, mBrushMovePaint);
				mBrushPath.reset();

				isSaveTouchDownPoint = false;
			}

		} else if (mCurrentMode == MODE_PAINT_BRUSH) {

			if (mCurrentDecoInTouchMode == null) {

				if (mBrushMediaPlayer.isPlaying()) {
					mBrushMediaPlayer.stop();
					try {
						mBrushMediaPlayer.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				mBrushPath.lineTo((event.getX() + getScrollX()) / ScaleFactor, (event.getY() + getScrollY())
						/ ScaleFactor);
				DrawPath mDrawPath = new DrawPath(id, mColor, mSizePaint, PointBrush.POINT_DRAW, mAlpha, mListPointsOfPath);
				mListDrawPaths.add(mDrawPath);
				mBrushCanvas.drawPath(mBrushPath, mBrushMovePaint);
				mBrushPath.reset();
				isSaveTouchDownPoint = false;
			}
		}
		// Releases any held decoration so the next gesture starts fresh.
		mCurrentDecoInTouchMode = null;
		pXUp = event.getX();
		pYUp = event.getY();
		if (pXDown != -1 && pYDown != -1 && pXUp != -1 && pYUp != -1) {
			if (Math.abs(pXDown - pXUp) < DELTA_DISTANCE && Math.abs(pYDown - pYUp) < DELTA_DISTANCE) {
				// kiem tra smart fill

				if (mCurrentMode == MODE_ERASE) {
					// An erase-mode tap that stayed within DELTA_DISTANCE floods the region white
					// and records it as a white bucket point, then restores the user's colour.
					int tmpColor = mColor;
					mColor = Color.WHITE;
					int pointX = (int) ((event.getX() + getScrollX()) / ScaleFactor);
					int pointY = (int) ((event.getY() + getScrollY()) / ScaleFactor);
					if (paintMask != null) {

						paint(pointX, pointY);
					}
					id = mListPointBucket.size() + 1;
					BucketPoint bucketPoint = new BucketPoint(id, pointX, pointY, mColor);
					mListPointBucket.add(bucketPoint);

					mColor = tmpColor;
				}
			}
		}

		// Clears whatever path is left, including the bucket-mode case, so it never shows in the
		// next frame.
		if (mBrushPath != null) {
			mBrushPath.reset();
		}

	}

	public int getPaintWidth() {
		return mPaintWidth;
	}

	public void setPaintWidth(int mPaintWidth) {
		this.mPaintWidth = mPaintWidth;
	}

	public int getPaintHeight() {
		return mPaintHeight;
	}

	public void setPaintHeight(int mPaintHeight) {
		this.mPaintHeight = mPaintHeight;
	}

	public void setSizePaint(float sizePaint) {
		mSizePaint = sizePaint;
		mBrushMovePaint.setStrokeWidth(mSizePaint);
		invalidate();
	}

	/**
	 * Only changes the current stroke width; setMode(MODE_PAINT_BRUSH) later restores the brush
	 * width.
	 */
	public void setEraser(int percentErase) {
		mSizeEraser = percentErase;
		mBrushMovePaint.setStrokeWidth(mSizeEraser);
	}

	public void setColor(int color) {
		mColor = color;
		mBrushMovePaint.setColor(color);
		// Paint.setColor replaces alpha with the colour's own alpha, so the chosen alpha is
		// applied again afterwards.
		mBrushMovePaint.setAlpha(mAlpha);
		invalidate();
	}

	public void setAlpha(int alpha) {
		this.mAlpha = alpha;
		mBrushMovePaint.setAlpha(alpha);
		invalidate();
	}

	/**
	 * Switches the shared paint to CLEAR without changing the mode.
	 */
	public void eraseBrush() {
		if (mEraseModePorter != null) {
			mBrushMovePaint.setXfermode(mEraseModePorter);
		}

		invalidate();
	}

	public void setMode(int mode) {
		try {
			mCurrentMode = mode;
			// reset
			if (mode == MODE_PAINT_DECO) {
				// Decoration placement on tap is enabled only in decoration mode, and leaving that
				// mode turns it off.
				isAllowAdDeco = true;
			} else {
				isAllowAdDeco = false;
			}
			switch (mode) {
			case MODE_PAINT_BRUSH:
				if (mBrushMovePaint != null) {
					mBrushMovePaint.setXfermode(null);
					mBrushMovePaint.setStrokeWidth(mSizePaint);
				}
				if (mBrushPath != null) {
					mBrushPath.reset();
				}

				invalidate();
				break;

			case MODE_ERASE:
				if (mBrushPath != null) {
					mBrushPath.reset();
				}
				// Erase mode keeps the current stroke width; only the xfermode changes.
				mBrushMovePaint.setXfermode(mEraseModePorter);
				break;

			default:
				if (mBrushPath != null) {
					mBrushPath.reset();
				}
				if (mBrushMovePaint != null) {
					mBrushMovePaint.setXfermode(null);
				}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the asset named by mCurrentDecoId and centres it on (tx, ty). It does nothing when no
	 * id or decoName is set, and it skips a decoration the list already holds as equal.
	 */
	public void addDecorationBitmap(float tx, float ty) {
		if (mCurrentDecoId == null) {
			new Exception("DoBao: id not exits").printStackTrace();
		} else {
			if (decoName != null) {
				try {
					InputStream inpResouce = getContext().getAssets().open(mCurrentDecoId); // RESOURCES
																							// to
																							// BITMAP
					Bitmap mBitmapDecorate = BitmapFactory.decodeStream(inpResouce);
					inpResouce.close();
					int id = mListDecors.size() + 1;
					DecoPoint mItemDecorate = new DecoPoint(id, tx - mBitmapDecorate.getWidth() / 2, ty
							- mBitmapDecorate.getHeight() / 2, mBitmapDecorate, decoName);
					if (!mListDecors.contains(mItemDecorate)) {
						mListDecors.add(mItemDecorate);
					}
					invalidate();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Searches from the end so the decoration drawn on top is the one picked when several overlap.
	 */
	private DecoPoint findDecorInTouchMode(float x, float y) {
		int size = mListDecors.size();
		if (size > 0) {
			for (int i = size - 1; i >= 0; i--) {
				DecoPoint mItemDecorate = mListDecors.get(i);
				if (mItemDecorate.isContains(x, y)) {
					return mItemDecorate;
				}
			}
		}
		return null;
	}

	/**
	 * Selecting a decoration also switches to decoration mode, so the next tap places it.
	 */
	public void setDecoId(String idDeco) {
		this.mCurrentDecoId = idDeco;
		isAllowAdDeco = true;
		setMode(MODE_PAINT_DECO);
	}

	/**
	 * Steps zoom by 0.1 up to MAX_ZOOM. Any mode other than move or bucket is switched to move,
	 * and the resulting mode is returned so the caller can update its UI.
	 */
	public int zoomIn() {
		ScaleFactor += 0.1;
		if (ScaleFactor > MAX_ZOOM) {
			ScaleFactor = MAX_ZOOM;
		}

		invalidate();

		if (mCurrentMode == MODE_MOVE || mCurrentMode == MODE_PAINT_BUCKET) {

		} else {
			setMode(MODE_MOVE);
		}
		return mCurrentMode;
	}

	/**
	 * Steps zoom down by 0.1 to MIN_ZOOM and pulls the scroll back toward the origin. At minimum
	 * zoom, move mode and any mode other than bucket fall back to bucket; otherwise non-bucket
	 * modes switch to move.
	 */
	public int zoomout() {
		// zoom out ve mat dinh
		if (ScaleFactor <= MIN_ZOOM) {
			return mCurrentMode;
		} else {
			ScaleFactor -= 0.1;
			if (ScaleFactor < MIN_ZOOM) {
				ScaleFactor = MIN_ZOOM;
			}
			if (ScaleFactor != MIN_ZOOM) {

				// Shrinks scroll by scroll/(10*(scale-1)); at ScaleFactor 1.5 with scrollX 100
				// that is 100/5, a 20-pixel step back.
				int deltaX = (int) (getScrollX() / (10 * (ScaleFactor - MIN_ZOOM)));
				int deltaY = (int) (getScrollY() / (10 * (ScaleFactor - MIN_ZOOM)));
				scrollBy(-deltaX, -deltaY);
			} else if (ScaleFactor == MIN_ZOOM) {

				scrollBy(-getScrollX(), -getScrollY());
			}

			invalidate();
			if (mCurrentMode == MODE_MOVE || mCurrentMode == MODE_PAINT_BUCKET) {
				if (mCurrentMode == MODE_MOVE && ScaleFactor == MIN_ZOOM) {
					setMode(MODE_PAINT_BUCKET);
					return MODE_PAINT_BUCKET;
				} else {
					return mCurrentMode;
				}
			} else {
				if (ScaleFactor != MIN_ZOOM) {
					setMode(MODE_MOVE);
				} else {
					setMode(MODE_PAINT_BUCKET);
					return MODE_PAINT_BUCKET;
				}
			}
		}

		return mCurrentMode;
	}

	public void resetScale() {
		ScaleFactor = MIN_ZOOM;
		scrollBy(-getScrollX(), -getScrollY());
	}

	/**
	 * Releases bitmaps, buffers, sound players and decorations. Fills and replays check for null
	 * buffers, but touch, drawing and saving still use other objects released here.
	 */
	public void onDestroy() {

		Log.d("PaintView", "---------------> start destroy");

		paintMask = null;
		pixels = null;
		workingMask = null;

		if (mBrushBitmap != null) {
			mBrushBitmap.recycle();
			mBrushBitmap = null;
		}

		if (mOutlineBitmap != null) {
			mOutlineBitmap.recycle();
			mOutlineBitmap = null;
		}

		if (mFillBitmap != null) {
			mFillBitmap.recycle();
			mFillBitmap = null;
		}

		if (mEraseMediaPlayer != null) {
			if (mEraseMediaPlayer.isPlaying()) {
				mEraseMediaPlayer.stop();
			}
			mEraseMediaPlayer.release();
			mEraseMediaPlayer = null;
		}
		if (mBrushMediaPlayer != null) {
			if (mBrushMediaPlayer.isPlaying()) {
				mBrushMediaPlayer.stop();
			}
			mBrushMediaPlayer.release();
			mBrushMediaPlayer = null;
		}
		if (mListDecors != null) {
			int sizeDeco = mListDecors.size();
			// The decoration list is destroyed and set to null only when it holds items; an empty
			// list is kept.
			if (sizeDeco > 0) {
				for (int i = 0; i < sizeDeco; i++) {
					mListDecors.get(i).onDestroy();
				}

				mListDecors.clear();
				mListDecors = null;
			}
		}

		Log.d("PaintView", "---------------> end destroy");
	}

	public synchronized void setLifecycleListener(LifecycleListener listener) {
		mLifecycleListener = listener;
	}

	public synchronized boolean isInitialized() {
		// Only the fill layer is checked, which loadFromBitmap creates together with the other
		// layers.
		return mFillBitmap != null;
	}

	/**
	 * Each fill starts from a fresh copy of paintMask, so earlier fills don't block later ones.
	 * Taps on row 0, column 0 or outside the canvas are ignored. The whole pixel buffer is pushed
	 * into the fill layer after every fill.
	 */
	private synchronized void paint(int x, int y) {
		if ((paintMask != null) && (workingMask != null)) {
			if ((x > 0) && (y > 0) && (x < mPaintWidth) && (y < mPaintHeight)) {
				try {
					System.arraycopy(paintMask, 0, workingMask, 0, mPaintWidth * mPaintHeight);
					FloodFill.fillRaw(x, y, mPaintWidth, mPaintHeight, workingMask, pixels, mColor);
					mFillBitmap.setPixels(pixels, 0, mPaintWidth, 0, 0, mPaintWidth, mPaintHeight);
					invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gesture-detector callback that finds the decoration under the finger and its grab offset,
	 * like onTouchDown.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		float mTouchX = (e.getX() + getScrollX()) / ScaleFactor;
		float mTouchY = (e.getY() + getScrollY()) / ScaleFactor;

		// 1- check trên decor
		mCurrentDecoInTouchMode = findDecorInTouchMode(mTouchX, mTouchY);
		if (mCurrentDecoInTouchMode != null) {
			mDeltaDecoX = mTouchX - mCurrentDecoInTouchMode.getX();
			mDeltaDecoY = mTouchY - mCurrentDecoInTouchMode.getY();
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Drags the held decoration using the same grab offset as onTouchMove, so both put it at the
	 * same spot. It returns true only while a decoration is held.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean result = false;
		super.onScroll(e1, e2, distanceX, distanceY);
		float mTouchX = (e2.getX() + getScrollX()) / ScaleFactor;
		float mTouchY = (e2.getY() + getScrollY()) / ScaleFactor;

		if (mCurrentDecoInTouchMode != null) {
			result = true;
			float decoX = mTouchX - mDeltaDecoX;
			float decoY = mTouchY - mDeltaDecoY;
			mCurrentDecoInTouchMode.setX(decoX);
			mCurrentDecoInTouchMode.setY(decoY);

			invalidate();

		}
		return result;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Builds JSON with the album, image name, app version and, when any list has entries, an
	 * objectdraw array of buckets, then draw paths, then decorations. Progress is split as 10 for
	 * buckets, 10 for decorations and the rest for paths; with 50 passed in, paths get 30.
	 */
	private String generateJson(BitmapSaver saveTask, int PROGRESS_GENERATE_JSON_FILE) throws IOException, JSONException {

		int PROGRESS_WRITE_BUCKET_POINT = 10;
		int PROGRESS_WRITE_DECO = 10;
		int PROGRESS_WRITE_BRUSH_POINT = PROGRESS_GENERATE_JSON_FILE - PROGRESS_WRITE_BUCKET_POINT
				- PROGRESS_WRITE_DECO;
		try {
			// If the lookup fails, versionName keeps its earlier value.
			versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		StringBuilder json = new StringBuilder();
		json.append("{\"album\":\"" + mNameAlbum + "\",\"name\":\"" + mImgSrc + "\", \"version\" : \"" + versionName
				+ "\"");

		if (mListPointBucket.size() > 0 || mListDrawPaths.size() > 0 || mListDecors.size() > 0) {
			json = json.append(",\"objectdraw\" :  [");
			// LƯU BUCKETPOINT
			int sizePaint = mListPointBucket.size();
			// Every entry is appended with a trailing comma; the last one is dropped before the
			// array is closed.
			if (sizePaint > 0) {
				for (int i = 0; i < sizePaint; i++) {

					json = json.append(mListPointBucket.get(i).toJsonString() + ",");
				}
			}
			saveTask.myPublicProgress(PROGRESS_WRITE_BUCKET_POINT);

			// LƯU DRAWPATH
			int sizeDrawPaths = mListDrawPaths.size();
			if (sizeDrawPaths > 0) {
				// With at least PROGRESS_WRITE_BRUSH_POINT paths, one unit is reported every delta
				// paths: 90 paths and a 30 budget give delta 3 and 30 ticks. With fewer paths, the
				// whole budget is reported at once after the loop.
				int delta = sizeDrawPaths / PROGRESS_WRITE_BRUSH_POINT;
				if (delta > 0) {
					for (int i = 0; i < sizeDrawPaths; i++) {
						if(i%delta == 0) {
							saveTask.myPublicProgress(1);
						}
						if (mListDrawPaths.get(i).toString() != null) {

							json = json.append(mListDrawPaths.get(i).toString() + ",");
						}
					}
				} else {
					for (int i = 0; i < sizeDrawPaths; i++) {
						if (mListDrawPaths.get(i).toString() != null) {

							json = json.append(mListDrawPaths.get(i).toString() + ",");
						}
					}
					saveTask.myPublicProgress(PROGRESS_WRITE_BRUSH_POINT);
				}

			}

			// LƯU DECO
			int sizeDeco = mListDecors.size();
			if (sizeDeco > 0) {

				for (int i = 0; i < sizeDeco; i++) {

					json = json.append(mListDecors.get(i).toJsonString() + ",");
				}
			}
			// drop the trailing comma
			json = json.deleteCharAt(json.length() - 1).append("]");

			saveTask.myPublicProgress(PROGRESS_WRITE_DECO);
		}

		return json.append("}").toString();

	}

	/**
	 * Writes the JSON to the file named in setJsonInfomation, so that must be called before
	 * saving.
	 */
	public void writeJsonFile(BitmapSaver saveTask, int PROGRESS_GENERATE_JSON_FILE) throws Exception {
		String data = generateJson(saveTask, PROGRESS_GENERATE_JSON_FILE);
		mJsonUtils.writeJsonFile(data, mImageNameGenarate);

	}

	/**
	 * Lays the view out at the paint size and builds the drawing cache, so a following save
	 * captures the full canvas.
	 */
	public void prepareSave() {
		this.layout(0, 0, mPaintWidth, mPaintHeight);
		this.buildDrawingCache();
	}

	/**
	 * Saves the drawing as PNG to the given file and writes its JSON metadata.
	 * 
	 * @param file
	 * @param saveTask
	 * @return
	 */
	public boolean saveToFile(File file, BitmapSaver saveTask) {
		// Saves the composed view from the drawing cache as PNG (the quality value has no effect
		// for PNG), then the JSON. Progress steps are 10, 20, 10, 50 and 10, giving 100. Any
		// exception returns false.
		saveTask.myPublicProgress(10);
		Bitmap b = getDrawingCache(true);
		// Without an existing cache one is built at the paint size, then caching is turned off
		// again.
		if (b == null) {
			// if there isn't already a cache, create it normally
			this.setDrawingCacheEnabled(true);
			this.layout(0, 0, mPaintWidth, mPaintHeight);
			this.buildDrawingCache();
			b = getDrawingCache(true);
			this.setDrawingCacheEnabled(false);
		}

		saveTask.myPublicProgress(20);

		boolean savedSuccess = true;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream outStream = new FileOutputStream(file);
			b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.close();

			saveTask.myPublicProgress(10);

			writeJsonFile(saveTask, 50);
			saveTask.myPublicProgress(10);

		} catch (Exception e) {
			e.printStackTrace();
			savedSuccess = false;
		}

		return savedSuccess;
	}

	/**
	 * SAVE TO INTERNAL
	 * 
	 * @param fileName
	 * @param saveTask
	 * @return
	 */

	public synchronized boolean saveToInteralStore(String fileName, BitmapSaver saveTask) {

		// create directory to save
		File dir = new File(PathManager.getFileSaveImageDrawed());
		// Creates the folder given by PathManager, then writes the PNG under the app files
		// directory and the JSON metadata, returning false on any exception.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		saveTask.myPublicProgress(10);

		Bitmap b = getDrawingCache(true);

		saveTask.myPublicProgress(20);

		boolean savedSuccess = true;
		try {
			OutputStream outStream = new FileOutputStream(mContext.getFilesDir() + "/fenlaro/Coloring/save_image/"
					+ fileName + ".png");
			b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.close();

			saveTask.myPublicProgress(10);

			writeJsonFile(saveTask, 50);
			saveTask.myPublicProgress(10);

			writeJsonFile(saveTask, 50);
			saveTask.myPublicProgress(10);

		} catch (Exception e) {
			e.printStackTrace();
			savedSuccess = false;
		}

		return savedSuccess;
	}

	public void setJsonInfomation(String mJsonName, String album, String src) {
		// The metadata file name gets a ".dat" suffix.
		mImageNameGenarate = mJsonName + ".dat";
		mNameAlbum = album;
		mImgSrc = src;
	}

	/**
	 * Replaces all three records with the loaded ones and replays them. This needs loadFromBitmap
	 * to have succeeded, because replay fills through the masks and draws on mBrushCanvas.
	 */
	public void setMetaData(PaintMetadata mPaintMetadata) {

		mListPointBucket = mPaintMetadata.getListBucketPoints();
		mListDrawPaths = mPaintMetadata.getListDrawPaths();
		mListDecors = mPaintMetadata.getListDecoPoints();
		reDraw();
	}

	// DRAW METADATA
	private void reDraw() {
		// DRAW BUCKETPOINTS
		if (mListPointBucket != null) {
			// Replays fills in their original order, setting mColor each time, so the field ends
			// up holding the last bucket's colour.
			int sizePointBucket = mListPointBucket.size();
			if (sizePointBucket > 0) {
				for (int i = 0; i < sizePointBucket; i++) {
					mColor = mListPointBucket.get(i).getColor();
					if (paintMask != null) {

						paint((int) mListPointBucket.get(i).x, (int) mListPointBucket.get(i).y);
					}
				}
			}
		}
		// DECORS
		if (mListDecors != null) {
			// Decoration bitmaps are not part of the metadata; they are fetched again by name from
			// the shared resource loader.
			int sizeDeco = mListDecors.size();
			for (int i = 0; i < sizeDeco; i++) {
				DecoPoint deco = mListDecors.get(i);
				Bitmap b = SplashActivity.mResourceLoader.getResouceByName(deco.getDecoName(), false);
				deco.setDecorBitmap(b);
			}
		}

		// DRAW PAINT WITH DRAWPATH
		int size = mListDrawPaths.size();
		// Paths with one point only update the current colour, size and alpha and draw nothing.
		// Longer paths are rebuilt and drawn onto the brush layer.
		for (int i = 0; i < size; i++) {

			DrawPath mDrawPath = mListDrawPaths.get(i);
			int mColor = mDrawPath.getColor();
			float mSizeBrush = mDrawPath.getSize();
			int alpha = mDrawPath.getAlpha();
			int kind = mDrawPath.getKind();
			ArrayList<Point> mListPointOfPath = mDrawPath.getListPoints();
			int sizePoint = mListPointOfPath.size();

			if (sizePoint == 1) {
				this.mColor = mColor;
				mSizePaint = mSizeBrush;
				mAlpha = alpha;

			} else if (sizePoint > 1) {
				mPath.reset();

				mPath.moveTo(mListPointOfPath.get(0).getX(), mListPointOfPath.get(0).getY());
				for (int j = 0; j < sizePoint; j++) {

					// For points p0 to p3: moveTo p0, then quad p0 to p1, quad p1 to p2, and at j
					// = 3 a line to p3 followed by the draw. Each point is used as control for the
					// next, not the midpoint scheme of live drawing.
					if (j + 1 < sizePoint - 1) {
						Point mPoint1 = mListPointOfPath.get(j);
						Point mPoint2 = mListPointOfPath.get(j + 1);
						this.mColor = mColor;
						mSizePaint = mSizeBrush;
						mPath.quadTo(mPoint1.getX(), mPoint1.getY(), mPoint2.getX(), mPoint2.getY());
					} else if (j == sizePoint - 1) {
						Point mFinalPoint = mListPointOfPath.get(j);
						mPath.lineTo(mFinalPoint.getX(), mFinalPoint.getY());
						// VE
						if (kind == PointBrush.POINT_ERASE) {
							// POINT_ERASE marks an eraser stroke (see onTouchUp). It is replayed with
							// CLEAR, so it cuts through earlier strokes in mBrushBitmap.
							// mBrushMovePaint keeps the last replayed path's mode, colour, alpha
							// and width afterwards.
							mBrushMovePaint.setXfermode(mEraseModePorter);
						} else {
							// Normal strokes clear the xfermode that an earlier eraser path may
							// have left on the shared paint.
							mBrushMovePaint.setXfermode(null);
						}
						mBrushMovePaint.setColor(mColor);
						mBrushMovePaint.setAlpha(alpha);
						mBrushMovePaint.setStrokeWidth(mSizeBrush);
						mBrushCanvas.drawPath(mPath, mBrushMovePaint);
						mPath.reset();
					}

				}
			}
		}

		invalidate();
	}

	public void setDecoName(String itemName) {
		this.decoName = itemName;
	}

	@Override
	public boolean isInEditMode() {
		return super.isInEditMode();
	}

	public void setUpdateEffect(IUpdateEffect mIUpdateEffect) {
		this.mIUpdateEffect = mIUpdateEffect;

	}

	/**
	 * Callback to the host: updateEffect gets the screen-space point of each bucket fill, and
	 * onPaintTouchListener is called for every touch event.
	 */
	public interface IUpdateEffect {
		public void updateEffect(int x, int y);

		public void onPaintTouchListener();
	}
}
