/*
 * Dismisses its dialog on any message, whatever its what; the sender chooses the delay.
 */
package com.fenlaro.task;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Closes a dialog when its delayed message arrives, so an error title stays readable for a
 * moment first.
 */
public class DelayHandler extends Handler {
	private ProgressDialog mDialog;

	public DelayHandler(ProgressDialog dialog) {
		mDialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// isShowing is checked, so a dialog already closed is left alone and a repeated message
		// does nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
