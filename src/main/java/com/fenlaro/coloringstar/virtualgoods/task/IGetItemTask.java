/*
 * Callback for a list load: a background step receives the items, then a UI step runs.
 */
package com.fenlaro.coloringstar.virtualgoods.task;

import com.fenlaro.coloringstar.virtualgoods.db.VGItem;

import java.util.ArrayList;

public interface IGetItemTask {
	void processDownloadFinishInUI();

	void processDownloadFinishInBackground(ArrayList<VGItem> itemList);
}
