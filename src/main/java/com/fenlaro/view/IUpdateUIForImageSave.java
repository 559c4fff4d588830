/*
 * Callback taking a saved-image position and whether a user tap caused it.
 */
package com.fenlaro.view;

public interface IUpdateUIForImageSave {
	void updateUISavedImage(int position, boolean userClick);
}
