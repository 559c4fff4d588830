/*
 * Declares one no-argument void method, doInBackGround, for implementers.
 */
package com.fenlaro.task;

public interface IDoBackgroundTask {
	void doInBackGround();
}
