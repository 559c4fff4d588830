/*
 * A single brush point that carries color, alpha, stroke size and kind, and writes all of them to
 * JSON alongside its position. The three POINT_ constants are the distinct values 1, 2 and 3.
 */
package com.fenlaro.object;

import org.json.JSONException;
import org.json.JSONObject;

public class PointBrush extends ObjectDraw {
	public final static int POINT_DRAW = 1;
	public final static int POINT_MOVE = 2;
	public final static int POINT_ERASE = 3;

	private int color;
	private float sizePaint;
	private int kind;
	private int alpha;
	

	/**
	 * The argument order differs from the field order: alpha comes before sizePaint. The name is
	 * fixed so that the parser's PointBrush branch matches it.
	 */
	public PointBrush(int id, float x, float y, int color, int alpha, float sizePaint,
			int kind) {
		super(id, x, y);
		this.color = color;
		this.alpha = alpha;
		this.sizePaint = sizePaint;
		this.kind = kind;
		setName(PointBrush.class.getSimpleName());
	}

	public void setSizePaint(float sizePaint) {
		this.sizePaint = sizePaint;
	}
	
	public float getSizePaint() {
		return sizePaint;
	}
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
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

	/**
	 * This writes a single x and y. The multi-point form under the same name comes from
	 * DrawPath.toString.
	 */
	public String toJsonString() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("name", getName());
		json.put("id", getId());
		json.put("x", getX());
		json.put("y", getY());
		json.put("color", getColor());
		json.put("alpha", getAlpha());
		json.put("size", getSizePaint());
		json.put("kind", getKind());
		return json.toString();
	}
}
