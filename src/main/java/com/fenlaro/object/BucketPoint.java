/*
 * A paint-bucket fill point: a position inherited from ObjectDraw plus a fill color, written out
 * as one flat JSON object.
 */
package com.fenlaro.object;

import org.json.JSONException;
import org.json.JSONObject;

public class BucketPoint extends ObjectDraw{
	private int color;

	/**
	 * The name is set to this class's simple name, which is the string JsonParsingPoints matches
	 * to rebuild a BucketPoint.
	 */
	public BucketPoint (int id, float x, float y, int color) {
		super(id, x, y);
		this.color = color;
		setName(BucketPoint.class.getSimpleName());
	}
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	public String toJsonString() throws JSONException{
		JSONObject json = new JSONObject();
		json.put("name", getName());
		json.put("id", getId());
		json.put("x", getX());
		json.put("y", getY());
		json.put("color", getColor());
		return json.toString();
	}
}
