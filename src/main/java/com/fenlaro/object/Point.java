/*
 * An immutable pair of float coordinates that prints itself as a JSON object.
 */
package com.fenlaro.object;

/**
 * One point of a brush path, in canvas coordinates.
 */
public class Point {
	private float x;
	private float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * The JSON object that DrawPath writes into its "points" array.
	 */
	@Override
	public String toString() {
		// Float.toString always prints a decimal part, so (12.5, 3) gives {"x":12.5,"y":3.0}.
		return "{\"x\":" + x + ",\"y\":" + y + "}";
	}
}
