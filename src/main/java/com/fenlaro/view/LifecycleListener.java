/*
 * Single no-argument callback, named for being ready to load.
 */
package com.fenlaro.view;

public interface LifecycleListener {
	public void onPreparedToLoad();
}
