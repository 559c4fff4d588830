/*
 * Buys one item behind a non-cancelable progress dialog. It asks the server to record the
 * purchase, and on success stores the item locally, spends the price through Tapjoy and through
 * the owner's ruby count, then looks up the item's prepared download task. On the UI thread, a
 * found task gets its item status set, the list refreshed and the task queued in the download
 * pool; otherwise a database or network error dialog is shown. The item is the first execute
 * argument.
 */
package com.fenlaro.coloringstar.virtualgoods.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.virtualgoods.db.VGDatabaseManipulation;
import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.coloringstar.virtualgoods.utils.DownloadUtils;
import com.fenlaro.coloringstar.virtualgoods.utils.VGConnection;
import com.fenlaro.coloringstar.virtualgoods.utils.VGUtility;
import com.fenlaro.utils.DialogUntil;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoySpendPointsNotifier;

import org.json.JSONObject;

public class PurchaseItemTask extends AsyncTask<VGItem, Void, VGDownloadItemTask> {

	/**
	 * These negative codes go into errorCode; a server result of -1 means the item is already
	 * owned.
	 */
	private final int ALREADY_PURCHASED = -1;
	private final int UNKNOWN_SERVER_ERROR = -2;
	private final int DB_ERROR = -3;
	private IDownloadItemTask mDownloadItemTask;
	private ProgressDialog dialog;
	private Context mContext;
	private VGDatabaseManipulation mVgDatabaseManipulation;
	private DownloadUtils mDownloadUtils;
	private TapjoySpendPointsNotifier mTapjoySpendPointsNotifier;
	/**
	 * Written in doInBackground and read in onPostExecute; it stays 0 when a task is found. For
	 * other server results it holds that raw value, which reaches the switch's default and shows
	 * nothing.
	 */
	private int errorCode;

	public PurchaseItemTask(Context context, VGDatabaseManipulation vgDatabaseManipulation,
			TapjoySpendPointsNotifier tapjoySpendPointsNotifier, DownloadUtils downloadUtils,
			IDownloadItemTask downloadItemTask) {
		mContext = context;
		mVgDatabaseManipulation = vgDatabaseManipulation;
		mTapjoySpendPointsNotifier = tapjoySpendPointsNotifier;
		mDownloadUtils = downloadUtils;
		mDownloadItemTask = downloadItemTask;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A failure while building or showing the dialog is only logged, so the purchase still
		// goes ahead.
		try {
			dialog = new ProgressDialog(mContext);
			dialog.setMessage(mContext.getString(R.string.processing_request));
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected VGDownloadItemTask doInBackground(VGItem... params) {
		VGDownloadItemTask task = null;
		try {
			// send data to server.
			VGItem vgItem = params[0];
			String response = VGConnection.purchasedItem(vgItem.ItemId);

			JSONObject jo = new JSONObject(response);
			boolean success = jo.getBoolean("success");
			int result = VGUtility.getIntValue(jo, "result");
			// Both flags are needed; for example success true with result -1 takes the
			// already-purchased branch, which reuses the task without charging again.
			if (success && result == 1) {
				// insert vgitem to db
				boolean db = mVgDatabaseManipulation.createNewAsset(vgItem);
				if (db) {
					// Points are spent only after the local insert succeeds, so a failed insert
					// charges nothing.
					TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(vgItem.Price, mTapjoySpendPointsNotifier);
					mDownloadItemTask.spendRuby(vgItem.Price);
					// Null when the map has no entry for this ItemId; errorCode then stays 0 and
					// no dialog appears.
					task = mDownloadUtils.itemTaskMap.get(vgItem.ItemId);
				} else {
					errorCode = DB_ERROR;
				}
			} else if (result == ALREADY_PURCHASED) {
				task = mDownloadUtils.itemTaskMap.get(vgItem.ItemId);
			} else {
				errorCode = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a malformed JSON response, ends in the network-down
			// message.
			errorCode = UNKNOWN_SERVER_ERROR;
		}
		return task;
	}

	@Override
	protected void onPostExecute(VGDownloadItemTask result) {
		super.onPostExecute(result);
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// The status is set and the list refreshed before the task is queued, so the row
				// updates even if the pool only holds it as pending.
				result.VgItem.Status = 2;
				mDownloadItemTask.notifyDataSetChanged();
				mDownloadUtils.downloadTaskPool.addTask(result);
			} else {
				switch (errorCode) {
				case DB_ERROR:
					DialogUntil.showDialog(mContext, null, mContext.getString(R.string.db_error));
					break;
				case UNKNOWN_SERVER_ERROR:
					DialogUntil.showDialog(mContext, null, mContext.getString(R.string.network_down));
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
