/*
 * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker.
 * The dialog is shown in the first and dismissed in the last.
 */
package com.fenlaro.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the callback's doInBackGround off the UI thread, then its onPostExecute on it, with a
 * "Please wait..." dialog in between when showDialog is set.
 */
public class GetDataTask extends AsyncTask<Void, Void, Void> {
	private IGetDataTask mCallback;
	private ProgressDialog mDialog;

	public GetDataTask(Context context, IGetDataTask callback, boolean showDialog) {
		mCallback = callback;
		// The dialog cannot be cancelled, so the user cannot close it while the work runs.
		if (showDialog) {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage("Please wait...");
			mDialog.setCancelable(false);
		}
	}

	@Override
	protected void onPreExecute() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		mCallback.doInBackGround();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The dialog is dismissed before the callback's onPostExecute runs.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mCallback.onPostExecute();
	}
}
