/*
 * Completes a photo upload that was held back for login. On success it announces the login through
 * SessionEvents, shows a toast and uploads the stored bitmap and caption through Utility with the
 * given dialog and handler. SDK errors, dialog errors and cancellation are all reported as login
 * errors through SessionEvents, each with a message.
 */
package com.fenlaro.facebook.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.fenlaro.coloringstar.R;
import com.fenlaro.facebook.SessionEvents;
import com.fenlaro.facebook.Utility;

public class LoginDialogListener implements Facebook.DialogListener {
	private Bitmap mBitmap;
	private String mCaption;
	private Activity mActivity;
	private ProgressDialog mDialog;
	private Handler mHandlerUploadComplete;

	public LoginDialogListener(Activity activity, Bitmap bm, String caption,
			ProgressDialog dialog, Handler handlerUploadComplete) {
		mBitmap = bm;
		mCaption = caption;
		mActivity = activity;
		mDialog = dialog;
		mHandlerUploadComplete = handlerUploadComplete;
	}

	@Override
	public void onComplete(Bundle values) {
		SessionEvents.onLoginSuccess();
	
		Toast.makeText(mActivity, mActivity.getString(R.string.upload_photo), Toast.LENGTH_SHORT).show();
		Utility.uploadImage(mBitmap, mCaption, mActivity, mDialog,
				mHandlerUploadComplete);
	}

	@Override
	public void onFacebookError(FacebookError error) {
		SessionEvents.onLoginError(error.getMessage());
	}

	@Override
	public void onError(DialogError error) {
		SessionEvents.onLoginError(error.getMessage());
	}

	@Override
	public void onCancel() {
		// Cancel has no error object, so a fixed message goes down the same login-error path.
		SessionEvents.onLoginError("Action Canceled");
	}
}
