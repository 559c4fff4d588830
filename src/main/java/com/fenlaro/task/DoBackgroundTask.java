/*
 * Calls the callback's doInBackGround once on the AsyncTask worker thread; nothing runs on the UI
 * thread afterwards.
 */
package com.fenlaro.task;

import android.os.AsyncTask;

/**
 * Runs the given work off the UI thread.
 */
public class DoBackgroundTask extends AsyncTask<Void, Void, Void> {
	private IDoBackgroundTask mTask;

	public DoBackgroundTask(IDoBackgroundTask task) {
		mTask = task;
	}

	@Override
	protected Void doInBackground(Void... params) {
		mTask.doInBackGround();
		return null;
	}
}
