/*
 * Holds the Facebook session and its runner as static fields for the whole app; both must be set
 * before uploadImage runs. uploadImage turns the bitmap into PNG bytes and posts them, with the
 * caption, to the "me/photos" Graph path.
 */
package com.fenlaro.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.fenlaro.facebook.listener.PhotoUploadListener;

import java.io.ByteArrayOutputStream;

/**
 * The app's one Facebook session and its request runner, and the photo upload.
 */
public class Utility {
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;

	/**
	 * Posts the bitmap as a PNG with its caption to the user's photos; PhotoUploadListener
	 * reports the outcome through handler.
	 */
	public static void uploadImage(Bitmap bitmap, String caption, Activity activity,
			ProgressDialog dialog, Handler handler) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value 100. The whole encoded image is held in
		// memory as one byte array.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Bundle params = new Bundle();
		params.putByteArray("photo", png.toByteArray());
		params.putString("caption", caption);
		// The request runs asynchronously and this call returns at once. The listener gets the
		// activity, dialog, bitmap and handler it needs to report back, and the request state is
		// null.
		mAsyncRunner.request("me/photos", params, "POST",
				new PhotoUploadListener(activity, dialog, bitmap, handler), null);
	}
}
