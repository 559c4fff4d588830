/*
 * Tracks and drives the virtual-goods downloads for one screen. itemTaskMap maps each item id to
 * its VGDownloadItemTask, downloadTaskPool queues those tasks, and ListAllVGItem holds the items
 * whose Status these methods change before calling notifyDataSetChanged. Tasks report back through
 * doNextTask, which advances the queue on success or halts all downloads otherwise.
 * resumePreviousDownloadTasks requeues items after a restart, and cancelTask clears both pools
 * before finishing the screen, so the Context must be an Activity.
 */
package com.fenlaro.coloringstar.virtualgoods.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.virtualgoods.db.VGDatabaseManipulation;
import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.coloringstar.virtualgoods.task.IDownloadFinishListener;
import com.fenlaro.coloringstar.virtualgoods.task.IDownloadItemTask;
import com.fenlaro.coloringstar.virtualgoods.task.VGDownloadItemTask;
import com.fenlaro.coloringstar.virtualgoods.task.VGDownloadTaskPool;
import com.fenlaro.task.AsyncTaskPool;
import com.fenlaro.utils.DialogUntil;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadUtils {
	public ArrayList<VGItem> ListAllVGItem;
	/**
	 * Keyed by ItemId; an entry means a task exists for that item, which is how
	 * resumePreviousDownloadTasks avoids queueing an item twice.
	 */
	public HashMap<Integer, VGDownloadItemTask> itemTaskMap;
	public VGDownloadTaskPool downloadTaskPool = new VGDownloadTaskPool(1);
	private IDownloadFinishListener mDownloadFinishListener;
	private IDownloadItemTask mDownloadItemTask;
	public AsyncTaskPool asyncTaskPool = new AsyncTaskPool(2);
	public VGDatabaseManipulation vgDatabaseManipulation;
	private Context mContext;

	public DownloadUtils(Context ctx,
			IDownloadFinishListener downloadFinishListener,
			ArrayList<VGItem> listAllVGItem, IDownloadItemTask downloadItemTask) {
		itemTaskMap = new HashMap<Integer, VGDownloadItemTask>();
		mContext = ctx;
		mDownloadFinishListener = downloadFinishListener;
		mDownloadItemTask = downloadItemTask;
		ListAllVGItem = listAllVGItem;
		vgDatabaseManipulation = new VGDatabaseManipulation(mContext);

	}

	public void doNextTask(int result, VGItem vgItem) {
		// The entry is removed before the switch, so every result, success or failure, unregisters
		// the item; null here means no task was tracked for it.
		VGDownloadItemTask vgDownTask = itemTaskMap.remove(vgItem.ItemId);

		switch (result) {
		// Only a success moves the queue on and reports the item as finished.
		case VGDownloadItemTask.VG_STATUS_DOWNLOAD_SUCCESS: {
			if (vgDownTask != null) {
				downloadTaskPool.removeAndExecuteNext(vgDownTask);
			}

			// The listener hears of success even when no task was tracked.
			mDownloadFinishListener.onSucess(vgItem);
			break;
		}
		case VGDownloadItemTask.VG_STATUS_NETWORK_ERROR: {
			DialogUntil.showDialog(mContext, mContext.getString(R.string.error),
					mContext.getString(R.string.network_down));
			break;
		}
		case VGDownloadItemTask.VG_STATUS_INSUFFICIENT_DISK_SPACE_SD_CARD: {
			DialogUntil.showDialog(mContext, mContext.getString(R.string.error),
					mContext.getString(R.string.insufficient_external_mem));
			break;
		}
		case VGDownloadItemTask.VG_STATUS_INSUFFICIENT_DISK_SPACE_PHONE: {
			DialogUntil.showDialog(mContext, mContext.getString(R.string.error),
					mContext.getString(R.string.insufficient_internal_mem));
			break;
		}
		case VGDownloadItemTask.VG_STATUS_DB_ERROR: {
			DialogUntil.showDialog(mContext, mContext.getString(R.string.error),
					mContext.getString(R.string.db_error));
			break;
		}
		default:
			break;
		}

		// Any other result for a tracked task halts the whole queue, not just this item.
		// VG_STATUS_DOWNLOAD_INIT and unknown codes do this too, only with no dialog. An untracked
		// item changes nothing here.
		if (result != VGDownloadItemTask.VG_STATUS_DOWNLOAD_SUCCESS && vgDownTask != null) {
			downloadTaskPool.removeTask(vgDownTask);
			stopPreviousDownloadTasks();
		}
	}

	public void resumePreviousDownloadTasks() {
		try {
			// Both checks run on the same item in order. An item with Status 2 whose data file
			// already exists is set to 1 first, so the second check skips it and no download is
			// queued.
			int size = ListAllVGItem.size();
			for (int i = 0; i < size; i++) {
				VGItem vgItem = ListAllVGItem.get(i);
				if (vgItem.Status == 2
						&& VGUtility.checkHasData(vgItem.ItemName)) {
					vgItem.Status = 1;
				}
				if (vgItem.Status == 2
						&& !itemTaskMap.containsKey(vgItem.ItemId)) {
					VGDownloadItemTask downloadTask = new VGDownloadItemTask(
							mContext, mDownloadItemTask, vgItem,
							vgDatabaseManipulation, this);
					itemTaskMap.put(vgItem.ItemId, downloadTask);
					downloadTaskPool.addTask(downloadTask);
				}
			}

			// One refresh after the loop covers all Status changes made in it.
			mDownloadItemTask.notifyDataSetChanged();

			Log.d("resume preview download",
					"current task: " + downloadTaskPool.currentTasks.size()
							+ " --- pending task = "
							+ downloadTaskPool.pendingTasks.size());
		} catch (Exception e) {
			// Any exception ends the scan, leaving later items unchanged and the list unrefreshed.
			e.printStackTrace();
		}
	}

	public void cancelTask() {
		try {

			Log.d("download", "======================current task = "
					+ downloadTaskPool.currentTasks.size()
					+ " --- pending task = "
					+ downloadTaskPool.pendingTasks.size());
			// With nothing running or pending the screen closes at once; otherwise the listener
			// given to showQuitConfirm clears both pools and finishes.
			if (downloadTaskPool.currentTasks.size() <= 0
					&& downloadTaskPool.pendingTasks.size() <= 0) {
				downloadTaskPool.removeAllTask();
				asyncTaskPool.removeAllTask();
				((Activity) mContext).finish();
			} else {
				DialogUntil.showQuitConfirm(mContext, null,
						mContext.getString(R.string.pause_download),
						mContext.getString(R.string.yes),
						mContext.getString(R.string.no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downloadTaskPool.removeAllTask();
								asyncTaskPool.removeAllTask();
								((Activity) mContext).finish();
							}
						});

			}
		} catch (Exception e) {
		}
	}

	public AsyncTaskPool getAsyncTaskPool() {
		return asyncTaskPool;
	}

	private void stopPreviousDownloadTasks() {
		Log.d("download", "Resume previous download task");
		try {
			downloadTaskPool.removeAllTask();

			int size = ListAllVGItem.size();
			for (int i = 0; i < size; i++) {
				VGItem vgItem = ListAllVGItem.get(i);
				// Every item still pending fails, including ones that never started.
				if (vgItem.Status == VGItem.STATE_PENDING) {
					vgItem.Status = VGItem.STATE_DOWNLOAD_FAILED;
				}
			}
			mDownloadItemTask.notifyDataSetChanged();

			// The map is emptied so later resumes and clicks start with no tracked tasks.
			itemTaskMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
