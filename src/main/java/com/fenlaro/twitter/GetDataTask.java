/*
 * Wraps a callback whose background step returns a boolean so it fits the task package's callback,
 * whose steps return nothing. The wrapper keeps the result in a field and passes it to
 * onPostExecute.
 */
package com.fenlaro.twitter;

import android.content.Context;

/**
 * The task package's GetDataTask for callbacks whose doInBackGround returns a result: that result
 * is handed to onPostExecute.
 */
public class GetDataTask extends com.fenlaro.task.GetDataTask {

	public GetDataTask(Context context, final IGetDataTask callback, boolean showDialog) {
		super(context, new com.fenlaro.task.IGetDataTask() {
			// Each GetDataTask builds its own wrapper, so results stay apart. The field is false
			// until doInBackGround has run.
			private boolean result;

			@Override
			public void doInBackGround() {
				result = callback.doInBackGround();
			}

			@Override
			public void onPostExecute() {
				callback.onPostExecute(result);
			}
		}, showDialog);
	}
}
