/*
 * Declares two no-argument void hooks, doInBackGround and onPostExecute, for implementers.
 */
package com.fenlaro.task;

public interface IGetDataTask {
	void doInBackGround();

	void onPostExecute();
}
