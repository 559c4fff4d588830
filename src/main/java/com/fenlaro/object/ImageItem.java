/*
 * Pairs a Bitmap with a name, and lets the owner free the bitmap's pixel memory once the item is
 * no longer needed.
 */
package com.fenlaro.object;

import android.graphics.Bitmap;

public class ImageItem {
	private Bitmap mBitmap;
	private String name;

	public ImageItem(Bitmap bitmap, String name) {
		this.mBitmap = bitmap;
		this.name = name;
	}

	public Bitmap getBitmap() {
		return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Recycles the bitmap and then nulls it, so a second call does nothing and getBitmap returns
	 * null afterwards.
	 */
	public void onDestroy(){
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
