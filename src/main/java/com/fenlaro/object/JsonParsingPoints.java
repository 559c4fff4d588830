/*
 * Rebuilds a saved painting from JSON text. parsingDrawObject reads the top-level name and album,
 * then walks the objectdraw array. It sends each entry, by its name field, to a bucket-fill,
 * brush-stroke or decoration builder, and collects the results into three lists held by this
 * instance. It wraps those lists in the PaintMetadata that getmPaintMetadata returns. Bucket
 * points from file names accepted by checkOurFile are rescaled to the current view size first.
 */
package com.fenlaro.object;

import com.fenlaro.view.PaintViewV3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParsingPoints {

	private static final String POINT = "points";
	private static final String COLOR = "color";
	private static final String NAME = "name";
	private static final String ID = "id";
	private static final String X = "x";
	private static final String Y = "y";
	private static final String SIZE = "size";
	private static final String KIND = "kind";
	private static final String ALPHA = "alpha";
	private static final String DRAW_OBJECT = "objectdraw";
	private static final String DECO_NAME = "decoName";
	private static final String ALBUM = "album";

	/**
	 * This stays null until a parse meets a non-empty objectdraw array.
	 */
	PaintMetadata mPaintMetadata ;
	/**
	 * These lists are never cleared, so parsing twice with one instance appends the second
	 * painting to the first.
	 */
	private ArrayList<BucketPoint> listBucketPoints = new ArrayList<BucketPoint>();
	private ArrayList<DecoPoint> listDecoPoints = new ArrayList<DecoPoint>();
	private ArrayList<DrawPath> listDrawPath = new ArrayList<DrawPath>();


	/**
	 * Returns true once the JSON has been read without a JSONException, even if the objectdraw
	 * array is empty and no metadata was built. Returns false for null data, for malformed JSON,
	 * or when a required key such as name or album is missing.
	 */
	public boolean parsingDrawObject(String mData, String fileName) {
		boolean result = false;
		if (mData == null) {
			new Exception("Lorin: data json cannot null").printStackTrace();
		} else {
			try {
				JSONObject mAllJsonObject = new JSONObject(mData);
				String mNamePaint = mAllJsonObject.getString(NAME);
				String mAlbumPaint = mAllJsonObject.getString(ALBUM);
				
				// fileName must not be null here, because checkOurFile calls equals on it.
				boolean checkOurFile = checkOurFile(fileName);
				JSONArray mJsonObjectDraw = mAllJsonObject
						.getJSONArray(DRAW_OBJECT);
				int size = mJsonObjectDraw.length();

				if (size > 0) {
					for (int i = 0; i < size; i++) {
						JSONObject mJsObject = mJsonObjectDraw
								.getJSONObject(i);
						// An entry whose name matches none of the three classes is skipped without
						// error.
						String mNameObject = mJsObject.getString(NAME);
						if (mNameObject.equals(BucketPoint.class
								.getSimpleName())) {
							// A NumberFormatException from these parses is not caught here and
							// reaches the caller. The point is saved as floats and filled at
							// whole pixels.
							int id = Integer.parseInt(mJsObject.getString(ID));
							int color = Integer.parseInt(mJsObject
									.getString(COLOR));
							int x = (int) Float.parseFloat(mJsObject
									.getString(X));
							int y = (int) Float.parseFloat(mJsObject
									.getString(Y));
							BucketPoint mBucketPoint;
							// Only bucket points are rescaled; brush points and decorations keep
							// their stored coordinates.
							if(checkOurFile){
								android.graphics.Point p = convertXToStand(x, y);
								mBucketPoint = new BucketPoint(id, p.x, p.y, color);
							}
							else
							mBucketPoint = new BucketPoint(id, x, y, color);
							listBucketPoints.add(mBucketPoint);
						} else if (mNameObject.equals(PointBrush.class
								.getSimpleName())) {
							int id = Integer.parseInt(mJsObject.getString(ID));
							int color = Integer.parseInt(mJsObject
									.getString(COLOR));
							int kind = Integer.parseInt(mJsObject
									.getString(KIND));
							float sizePaint = Float.parseFloat(mJsObject
									.getString(SIZE));
							int alpha = Integer.parseInt(mJsObject
									.getString(ALPHA));

							// An empty points array still produces a DrawPath, one with no points.
							JSONArray listPoint = mJsObject
									.getJSONArray(POINT);
							int sizePoints = listPoint.length();
							ArrayList<Point> listPoints = new ArrayList<Point>();
							for (int k = 0; k < sizePoints; k++) {
								JSONObject temp = listPoint
										.getJSONObject(k);
								float x = Float.parseFloat(temp
										.getString(X));
								float y = Float.parseFloat(temp
										.getString(Y));
								Point p = new Point(x, y);
								listPoints.add(p);
							}

							DrawPath mDrawPath = new DrawPath(id, color,
									sizePaint, kind, alpha, listPoints);
							listDrawPath.add(mDrawPath);
						} else if (mNameObject.equals(DecoPoint.class
								.getSimpleName())) {
							int id = Integer.parseInt(mJsObject.getString(ID));
							String decoName = mJsObject
									.getString(DECO_NAME);
							float x = Float.parseFloat(mJsObject
									.getString(X));
							float y = Float.parseFloat(mJsObject
									.getString(Y));

							// The bitmap is null here, so the decoration draws nothing and can't
							// be hit until setDecorBitmap supplies the image named by decoName.
							DecoPoint mDecoPoint = new DecoPoint(id, x,
									y, null, decoName);
							listDecoPoints.add(mDecoPoint);
						}
					}
					mPaintMetadata = new PaintMetadata(mNamePaint,mAlbumPaint,listBucketPoints, listDecoPoints,
							listDrawPath);
				}
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// Scales coordinates from the 720x720 reference size to the current view size
	private android.graphics.Point convertXToStand(int standX, int standY){
		android.graphics.Point mPoint = null;
		int standW = 720;
		int standH = 720;
		// If either view dimension is still zero, the coordinates come back unchanged rather than
		// being scaled to zero.
		if (PaintViewV3.W == 0 || PaintViewV3.H == 0) {
			mPoint = new android.graphics.Point(standX, standY);
		} else {
			// The division truncates. With W = 1080 and standX = 360, x = 1080 * 360 / 720 = 540.
			// With W = 1000 and standX = 7, 7000 / 720 gives 9.
			int x = (PaintViewV3.W * standX) / standW;
			int y = (PaintViewV3.H * standY) / standH;
			mPoint = new android.graphics.Point(x, y);
		}

		return mPoint;
	}
	
	/**
	 * The file name must match one of three fixed names exactly; any other name, even one that
	 * differs only in case, returns false.
	 */
	public static boolean checkOurFile(String fileName){
		return fileName.equals("20130723112453")||
				fileName.equals("20130723135811")||
				fileName.equals("20130724192112");
	}
	
	public PaintMetadata getmPaintMetadata() {
		return mPaintMetadata;
	}
}
