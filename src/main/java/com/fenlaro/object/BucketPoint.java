package com.fenlaro.object;

import org.json.JSONException;
import org.json.JSONObject;

public class BucketPoint extends ObjectDraw{
	private int color;

	public BucketPoint (int id, float x, float y, int color) {
		super(id, x, y);
		this.color = color;
		// This tag is what JsonParsingPoints matches on, so renaming the class changes the saved
		// format.
		setName(BucketPoint.class.getSimpleName());
	}
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * These keys must match the ones JsonParsingPoints reads back.
	 */
	public String toJsonString() throws JSONException{
		JSONObject obj1 = new JSONObject();
		obj1.put("name", getName());
		obj1.put("id", getId());
		obj1.put("x", getX());
		obj1.put("y", getY());
		obj1.put("color", getColor());
		return obj1.toString();
	}
}
