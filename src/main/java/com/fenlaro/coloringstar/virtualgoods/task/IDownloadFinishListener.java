/*
 * Callback that receives the item whose download finished successfully.
 */
package com.fenlaro.coloringstar.virtualgoods.task;

import com.fenlaro.coloringstar.virtualgoods.db.VGItem;

public interface IDownloadFinishListener {
	public void onSucess(VGItem item);
}
