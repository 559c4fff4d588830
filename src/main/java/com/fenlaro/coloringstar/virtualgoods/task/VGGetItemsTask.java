/*
 * Loads the virtual goods list off the UI thread behind a non-cancelable progress dialog,
 * initializing the core first if needed. During a refresh with an empty local table, purchases are
 * first restored from the server. The catalogue response is then passed to the database layer and
 * the list is re-read. The list goes to the callback's background method, its UI method runs after
 * the dialog closes, and queued downloads resume only if loading succeeded.
 */
package com.fenlaro.coloringstar.virtualgoods.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.virtualgoods.db.VGDatabaseManipulation;
import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.coloringstar.virtualgoods.utils.DownloadUtils;
import com.fenlaro.coloringstar.virtualgoods.utils.VGConnection;
import com.fenlaro.coloringstar.virtualgoods.utils.VGCore;
import com.fenlaro.coloringstar.virtualgoods.utils.VGUtility;
import com.fenlaro.utils.Constant;
import com.fenlaro.utils.InternetUtility;

import java.util.ArrayList;

/**
 * Loads the item list. It refreshes from the server when the list is empty or older than two days
 * and the device is online. If any item is STATE_PENDING, it resumes downloads afterwards.
 */
public class VGGetItemsTask extends AsyncTask<Void, Void, Boolean> {
	private static final String TAG = VGGetItemsTask.class.getSimpleName();
	private Context mContext;
	private ProgressDialog dialog;
	private DownloadUtils mDownloadUtils;
	private VGDatabaseManipulation mVgDatabaseManipulation;
	private IGetItemTask mGetItemTask;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
	 * visible on the UI thread.
	 */
	private boolean hasPendingDownload;

	public VGGetItemsTask(Context context, DownloadUtils downloadUtils, VGDatabaseManipulation vgDatabaseManipulation,
			IGetItemTask getItemTask) {
		super();
		this.dialog = new ProgressDialog(context);
		this.mDownloadUtils = downloadUtils;
		this.mVgDatabaseManipulation = vgDatabaseManipulation;
		this.mGetItemTask = getItemTask;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setMessage(mContext.getString(R.string.loading));
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean result = false;
		try {
			if (!VGCore.getInstance().IsInit) {
				VGCore.getInstance().init(mContext);
			}
			ArrayList<VGItem> listItem = mVgDatabaseManipulation.retrieveAllVGItems();
			long refreshInterval = 172800000L; // two days
			// A missing timestamp defaults to 0, so the elapsed time is the whole current epoch
			// value and a refresh is due. For example, a non-empty list refreshed one day ago is
			// kept, while one refreshed three days ago is reloaded when online.
			if ((listItem.size() == 0
					|| System.currentTimeMillis() - InternetUtility.getLongSetting(mContext,
							Constant.LAST_TIME_RETRIEVE_ITEM_LIST, 0L) >= refreshInterval)
					&& InternetUtility.isOnline(mContext)) {
				if (listItem.size() == 0) {
					Log.d(TAG, "----Restore purchased items");
					// restore purchased items from server
					String response = VGConnection.getPurchasedItemsFromServer();
					ArrayList<VGItem> vgPurchaseItemList = VGUtility.parsingRestoreItemsResponse(response);
					if (vgPurchaseItemList != null && vgPurchaseItemList.size() != 0) {
						// insert purchase data
						for (int i = 0; i < vgPurchaseItemList.size(); i++) {
							VGItem item = vgPurchaseItemList.get(i);
							// The insert result is not checked, so one failed insert does not stop
							// the rest.
							mVgDatabaseManipulation.createNewAsset(item);
						}
					}
				}

				// getAllItemFromServer
				String itemsResponse = VGConnection.getAllItemsFromServer();
				Log.d("All item from server", itemsResponse);
				mVgDatabaseManipulation.initAllVGItems(itemsResponse);
				listItem = mVgDatabaseManipulation.retrieveAllVGItems();
				// record last time get all items from server
				if (listItem.size() > 0) {
					InternetUtility.saveLongSetting(mContext, Constant.LAST_TIME_RETRIEVE_ITEM_LIST,
							System.currentTimeMillis());
				}
			}

			for (int i = 0, size = listItem.size(); i < size; i++) {
				VGItem vgItem = listItem.get(i);
				// STATE_PENDING is set by PurchaseItemTask when a download is queued.
				if (vgItem.Status == VGItem.STATE_PENDING) {
					hasPendingDownload = true;
					// The first pending item is enough to decide that downloads must resume.
					break;
				}
			}

			// An exception thrown here or earlier leaves result false.
			mGetItemTask.processDownloadFinishInBackground(listItem);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// This runs even when loading failed, and only after the dialog is dismissed.
			mGetItemTask.processDownloadFinishInUI();
			if (result && hasPendingDownload) {
				mDownloadUtils.resumePreviousDownloadTasks();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
