package com.fenlaro.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the callback's doInBackGround off the UI thread and hands its result to onPostExecute on
 * it, with a "Please wait..." dialog in between when showDialog is set.
 */
public class GetDataTask extends AsyncTask<Void, Void, Boolean> {
	private IGetDataTask mCallback;
	private ProgressDialog mDialog;

	public GetDataTask(Context context, IGetDataTask callback, boolean showDialog) {
		mCallback = callback;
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
	protected Boolean doInBackground(Void... params) {
		return mCallback.doInBackGround();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mCallback.onPostExecute(result);
	}
}
