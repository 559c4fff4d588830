/*
 * Request listener for an image upload that dismisses the optional progress dialog and reports the
 * outcome to the user. On success it posts a toast, a Tapjoy action-complete event and the
 * recycling of the shared GaleryActivity.bitmapShare to the supplied handler. On a Facebook error
 * it shows the message in a toast on the UI thread.
 */
package com.fenlaro.facebook.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.android.FacebookError;
import com.fenlaro.coloringstar.GaleryActivity;
import com.fenlaro.facebook.BaseRequestListener;
import com.tapjoy.TapjoyConnect;

public class PhotoUploadListener extends BaseRequestListener {
	private Activity mActivity;
	private ProgressDialog mDialog;
	private Bitmap mBitmap;
	private Handler mHandler;

	public PhotoUploadListener(Activity activity, ProgressDialog progressDialog, Bitmap bm, Handler handlerComplete) {
		mActivity = activity;
		mDialog = progressDialog;
		mBitmap = bm;
		mHandler = handlerComplete;
	}

	@Override
	public void onComplete(final String response, final Object state) {
		if (mDialog != null)
			mDialog.dismiss();

		// The Handler runs this work on the looper of the thread that created it, so the UI calls
		// below do not run on the request thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity,
						"Facebook uploaded complete", Toast.LENGTH_LONG).show();
				
				TapjoyConnect.getTapjoyConnectInstance().actionComplete("SHARE_A_PICTURE_ON_FACEBOOK_OR_TWITTER");
				
				// The shared bitmap is set to null after recycling so later code cannot reuse a
				// recycled bitmap.
				if (GaleryActivity.bitmapShare != null) {
					GaleryActivity.bitmapShare.recycle();
					GaleryActivity.bitmapShare = null;
				}
			}
		});
	}

	public void onFacebookError(final FacebookError e) {
		if (mDialog != null)
			mDialog.dismiss();
		// The error comes on the runner's thread, so the toast is shown on the activity's.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, "Facebook Error: " + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		});
	}

}
