/*
 * A finished stroke: the brush settings plus its ordered points. toString builds the JSON text by
 * hand and tags it with PointBrush's name, so JsonParsingPoints reads it back through its brush
 * branch into a new DrawPath.
 */
package com.fenlaro.object;

import java.util.ArrayList;

public class DrawPath {
	private int color;
	private int id;
	private int kind;
	private int alpha;
	private float size;
	private ArrayList<Point> listPoints = new ArrayList<Point>();

	public DrawPath(int id, int color, float size, int kind, int alpha,
			ArrayList<Point> listPoints) {
		super();
		this.id = id;
		this.color = color;
		this.size = size;
		this.kind = kind;
		this.alpha = alpha;
		// The list is copied, so later changes to the caller's list don't reach this path.
		// setListPoints, by contrast, keeps the reference it is given.
		this.listPoints = new ArrayList<Point>(listPoints);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public ArrayList<Point> getListPoints() {
		return listPoints;
	}

	public void setListPoints(ArrayList<Point> listPoints) {
		this.listPoints = listPoints;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public String toString() {
		// The method returns null when there are no points, so a caller must check the result
		// before joining it into larger JSON.
		String mStrReturn = null;
		String mPointHeader = "\"points\":[";
		String mPointFooter = "]";
		String mBodyString = "";
		if (listPoints.size() > 0) {
			int size = listPoints.size();
			for (int i = 0; i < size; i++) {
				Point mPoint = listPoints.get(i);
				if (mPoint.toString() != null) {
					if (i < (size - 1)) {
						mBodyString += mPoint.toString() + ",";
					} else {
						mBodyString += mPoint.toString();
					}
				}
			}
			String mBodyPoints = mPointHeader + mBodyString + mPointFooter;
			// The parser's PointBrush branch is the one that reads a points array, which is why
			// this uses PointBrush's name and not DrawPath's.
			String mStrName = "\"name\" : \"" + PointBrush.class.getSimpleName() + "\"";
			String mStrColor = "\"color\" :" + color;
			String mStrId = "\"id\":" + id;
			String mStrAlpha = "\"alpha\":" + alpha;
			String mStrKind = "\"kind\":" + kind;
			// The closing brace rides on the size field, which is always last, giving for example
			// {"name" : "PointBrush","color"
			// :5,"points":[...],"id":3,"alpha":255,"kind":1,"size":12.0}.
			String mStrSize = "\"size\":" + this.size + "}";
			mStrReturn = "{" + mStrName + "," + mStrColor + "," + mBodyPoints
					+ "," + mStrId + "," + mStrAlpha + "," + mStrKind + ","+ mStrSize;
		}
		return mStrReturn;
	}
}
