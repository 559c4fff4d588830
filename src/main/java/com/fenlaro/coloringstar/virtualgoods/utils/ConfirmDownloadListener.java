/*
 * Handles the positive button of a download confirmation dialog for one VGItem. It builds a
 * VGDownloadItemTask and registers it in the shared DownloadUtils.itemTaskMap under the item id.
 * Depending on the item's Status, it then either starts a PurchaseItemTask or queues the download
 * directly.
 */
package com.fenlaro.coloringstar.virtualgoods.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.virtualgoods.db.VGDatabaseManipulation;
import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.coloringstar.virtualgoods.task.IDownloadItemTask;
import com.fenlaro.coloringstar.virtualgoods.task.PurchaseItemTask;
import com.fenlaro.coloringstar.virtualgoods.task.VGDownloadItemTask;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoySpendPointsNotifier;

@SuppressLint("NewApi")
public class ConfirmDownloadListener implements DialogInterface.OnClickListener {
	private VGItem mVgItem;
	private Context mContext;
	private IDownloadItemTask mDownloadItemTask;
	private TapjoySpendPointsNotifier mNotifier;
	private VGDatabaseManipulation mVgDatabaseManipulation;
	private DownloadUtils mDownloadUtils;

	public ConfirmDownloadListener(Context context, VGItem vgItem,
			IDownloadItemTask downloadItemTask,
			VGDatabaseManipulation databaseManipulation,
			DownloadUtils downloadUtils, TapjoySpendPointsNotifier notifier) {
		mVgItem = vgItem;
		mContext = context;
		mDownloadItemTask = downloadItemTask;
		mVgDatabaseManipulation = databaseManipulation;
		mDownloadUtils = downloadUtils;
		mNotifier = notifier;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A new task is built on every click, so a repeated click replaces the map entry for this
		// item id.
		VGDownloadItemTask downloadTask = new VGDownloadItemTask(mContext,
				mDownloadItemTask, mVgItem, mVgDatabaseManipulation,
				mDownloadUtils);
		// Status 0 takes the purchase path; every other value is queued for download without a
		// purchase.
		if (mVgItem.Status == 0) {
			mDownloadUtils.itemTaskMap.put(mVgItem.ItemId, downloadTask);
			// Check current point
			if (mDownloadItemTask.getRuby() - mVgItem.Price >= 0) {
				// executeOnExecutor exists from API 11, and the thread pool lets the purchase run
				// beside other AsyncTasks instead of on the default serial executor.
				if (Build.VERSION.SDK_INT >= 11) {
					new PurchaseItemTask(mContext, mVgDatabaseManipulation,
							mNotifier, mDownloadUtils, mDownloadItemTask)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									mVgItem);
				} else {
					new PurchaseItemTask(mContext, mVgDatabaseManipulation,
							mNotifier, mDownloadUtils, mDownloadItemTask)
							.execute(mVgItem);
				}
			} else {
				// The task registered above stays in itemTaskMap on this branch while the offers
				// screen opens.
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
				Toast.makeText(mContext,
						mContext.getString(R.string.not_enough_ruby_getmore),
						Toast.LENGTH_LONG).show();
			}
		} else {
			// Status is set to 2 and the list refreshed before queueing, so the row changes state
			// at once.
			mVgItem.Status = 2;
			mDownloadItemTask.notifyDataSetChanged();
			mDownloadUtils.itemTaskMap.put(mVgItem.ItemId, downloadTask);
			mDownloadUtils.downloadTaskPool.addTask(downloadTask);
		}
	}
}
