/*
 * A decoration image placed with its top-left corner at the inherited x and y. It draws its bitmap
 * at natural size and hit-tests against that rectangle. It saves only its position and decoName,
 * so a reloaded point has no bitmap until one is set.
 */
package com.fenlaro.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

public class DecoPoint extends ObjectDraw {
	private String decoName;
	private Bitmap decorBitmap;
	public DecoPoint(int id, float x, float y, Bitmap decorBitmap, String decoName) {
		super(id, x, y);
		this.decoName = decoName;
		this.decorBitmap = decorBitmap;
		setName(DecoPoint.class.getSimpleName());
	}
	public String getDecoName() {
		return decoName;
	}
	public void setDecoName(String decoName) {
		this.decoName = decoName;
	}
	
	public Bitmap getDecorBitmap() {
		return decorBitmap;
	}
	public void setDecorBitmap(Bitmap decorBitmap) {
		this.decorBitmap = decorBitmap;
	}
	
	/**
	 * After this call, drawing, hit-testing and the size getters all behave as if no bitmap had
	 * been set.
	 */
	public void onDestroy() {
		if (decorBitmap != null) {
			decorBitmap.recycle();
			decorBitmap = null;
		}
	}
	
	@Override
	public void onMyDraw(Canvas mCanvas, Paint mPaint) {
		if (decorBitmap != null) {
			Rect rectBg = new Rect();
			rectBg.left = (int) x;
			rectBg.right = (int) (x + decorBitmap.getWidth());
			rectBg.top = (int) y;
			rectBg.bottom = (int) (y + decorBitmap.getHeight());
			mCanvas.drawBitmap(decorBitmap, null, rectBg, mPaint);
		}
	}
	
	@Override
	public boolean isContains(float pX, float pY){
		if(decorBitmap != null){
			float xMax = x + decorBitmap.getWidth();
			float yMax = y + decorBitmap.getHeight();
			if(x < pX && pX < xMax && y < pY && pY < yMax){
				return true;
			}
		}
		return false;
	}
	
	public int getWidth(){
		return (decorBitmap != null) ? decorBitmap.getWidth() : 0;
	}
	
	public int getHeight(){
		return (decorBitmap != null) ? decorBitmap.getHeight() : 0;
	}
	
	/**
	 * The bitmap is not written out; decoName is the only link back to the image.
	 */
	public String toJsonString() throws JSONException{
		JSONObject json = new JSONObject();
		json.put("name", getName());
		json.put("id", getId());
		json.put("x", getX());
		json.put("y", getY());
		json.put("decoName", getDecoName());
		return json.toString();
	}
}
