/*
 * Single no-argument callback, named for a zoom change.
 */
package com.fenlaro.view;

public interface IZoomView {
	void zoomViewZoomChange();
}
