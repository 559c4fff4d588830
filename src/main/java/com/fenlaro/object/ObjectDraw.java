/*
 * A position record shared by the drawing code. The base class draws nothing and covers no area;
 * overriding onMyDraw and isContains gives it a look and an area.
 */
package com.fenlaro.object;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Something placed on the painting at (x, y): a bucket point, a brush point or a decoration. The
 * name is the type tag written to the saved file.
 */
public class ObjectDraw {
	private int id;
	/**
	 * Null until setName is called, because the constructor does not take a tag.
	 */
	private String name;
	/**
	 * x and y are public and also have setters; both ways change the same fields.
	 */
	public float x;
	public float y;

	public ObjectDraw(int id, float x, float y) {
		this.id = id;
		this.x = x;
		this.y = y;
	}

	public int getId() {
		return id;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A bare point draws nothing.
	 */
	public void onMyDraw(Canvas canvas, Paint paint) {
	}

	/**
	 * A bare point covers no area.
	 */
	public boolean isContains(float pX, float pY) {
		return false;
	}
}
