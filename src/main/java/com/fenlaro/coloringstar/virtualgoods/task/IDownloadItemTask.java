/*
 * Owner callbacks for charging rubies, reading the balance and refreshing the list.
 */
package com.fenlaro.coloringstar.virtualgoods.task;

public interface IDownloadItemTask {
	void spendRuby(int ruby);

	int getRuby();

	void notifyDataSetChanged();
}
