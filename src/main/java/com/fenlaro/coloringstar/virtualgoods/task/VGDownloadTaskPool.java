/*
 * Limits how many item downloads run at once. Tasks beyond poolSize wait in FIFO order, and each
 * finished task should be passed to removeAndExecuteNext so the oldest pending one can start.
 * Tasks run on AsyncTask's shared thread-pool executor from Honeycomb on, and through plain
 * execute before that. Both lists are public ArrayLists with no synchronization.
 */
package com.fenlaro.coloringstar.virtualgoods.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class VGDownloadTaskPool {
	static final String TAG = VGDownloadTaskPool.class.getSimpleName();

	private int poolSize = 1;// number of tasks run at the same time

	public ArrayList<VGDownloadItemTask> currentTasks = new ArrayList<VGDownloadItemTask>();

	public ArrayList<VGDownloadItemTask> pendingTasks = new ArrayList<VGDownloadItemTask>();

	public VGDownloadTaskPool(int poolSize) {
		this.poolSize = poolSize;
	}

	@SuppressLint("NewApi")
	public boolean addTask(VGDownloadItemTask asyncTask) {
		Log.d(TAG, "addTask size: " + currentTasks.size() + ", pending size: " + pendingTasks.size());
		// With poolSize 1, the first task added runs and a second one goes to pendingTasks.
		if (currentTasks.size() < poolSize) {
			currentTasks.add(asyncTask);

			try {
				Log.d(TAG, "execute new download task");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					asyncTask.execute();
				}

			} catch (RejectedExecutionException rejected) {
				rejected.printStackTrace();
			}
		} else {
			pendingTasks.add(asyncTask);
		}

		// Always true, whether the task started or was only queued.
		return true;
	}

	public boolean removeAllTask() {
		boolean removeComplete = true;
		try {
			while (!currentTasks.isEmpty()) {
				VGDownloadItemTask vt = currentTasks.remove(0);
				// Only running tasks are cancelled, with interruption; the rest are just dropped
				// from the list.
				if (vt.getStatus() == AsyncTask.Status.RUNNING) {
					vt.cancel(true);
				}
			}

			pendingTasks.clear();
		} catch (Exception e) {
			e.printStackTrace();
			removeComplete = false;
		}
		return removeComplete;
	}

	public boolean removeTask(VGDownloadItemTask task) {
		boolean result = false;
		if (currentTasks.contains(task)) {
			currentTasks.remove(task);
			result = true;
		}
		return result;
	}

	/**
	 * The oldest pending task starts only if a slot is free after the removal; a task that was
	 * never current is ignored, but the check still runs. The return value is always false.
	 */
	public boolean removeAndExecuteNext(VGDownloadItemTask finishedTask) {
		removeTask(finishedTask);
		if (pendingTasks.size() > 0) {
			if (currentTasks.size() < poolSize) {
				VGDownloadItemTask task = pendingTasks.get(0);
				pendingTasks.remove(task);
				addTask(task);
			}
		}
		return false;
	}

}
