/*
 * Downloads and installs one item's data zip: it fetches the file into the package's temporary
 * directory, extracts it into the item save directory, and records locations and state in the
 * database. Progress 0 to 90 tracks received bytes and 90 to 100 marks extraction. The task reads
 * and writes the VGItem it was built with, binds optional status text and progress views through
 * setRelativeUI, and passes its result code to DownloadUtils.doNextTask when done. An item with no
 * data URL counts as success without downloading.
 */
package com.fenlaro.coloringstar.virtualgoods.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlaro.coloringstar.virtualgoods.db.VGDatabaseManipulation;
import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.coloringstar.virtualgoods.utils.DownloadUtils;
import com.fenlaro.coloringstar.virtualgoods.utils.VGCore;
import com.fenlaro.coloringstar.virtualgoods.utils.VGUtility;
import com.fenlaro.manager.PathManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class VGDownloadItemTask extends AsyncTask<Void, Integer, Integer> {
	private static final String TAG = VGDownloadItemTask.class.getSimpleName();
	/**
	 * These are task result codes. The VGItem.Status values set below are VGItem's STATE_ values,
	 * a separate scale.
	 */
	public static final int VG_STATUS_DOWNLOAD_INIT = 1;
	public static final int VG_STATUS_DOWNLOAD_SUCCESS = 2;
	public static final int VG_STATUS_NETWORK_ERROR = 3;
	public static final int VG_STATUS_INSUFFICIENT_DISK_SPACE_SD_CARD = 4;
	public static final int VG_STATUS_INSUFFICIENT_DISK_SPACE_PHONE = 5;
	public static final int VG_STATUS_DB_ERROR = 6;

	private VGDatabaseManipulation mVgDatabaseManipulation;
	private IDownloadItemTask mOwnerTask;
	private TextView tvStatus;
	private ProgressBar prbDownload;
	private Context mContext;
	private String mPackageName;
	private DownloadUtils mDownloadUtils;
	/**
	 * The last published percentage, used to skip repeated updates.
	 */
	int progress = 0;
	/**
	 * Public so code holding the task, such as PurchaseItemTask, can reach and update its item.
	 */
	public VGItem VgItem;

	public VGDownloadItemTask(Context context, IDownloadItemTask ownerTask, VGItem vgItem,
			VGDatabaseManipulation vgDatabaseManipulation, DownloadUtils downloadUtils) {
		this.VgItem = vgItem;
		this.mOwnerTask = ownerTask;
		this.mContext = context;
		this.mPackageName = mContext.getPackageName();
		this.mVgDatabaseManipulation = vgDatabaseManipulation;
		this.mDownloadUtils = downloadUtils;
	}

	public void setRelativeUI(TextView status, ProgressBar prbDownload) {
		this.tvStatus = status;
		this.prbDownload = prbDownload;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Any failure here is ignored, so the task still runs.
		try {
			// The task is attached to the item so the list can bind to it.
			VgItem.Status = VGItem.STATE_DOWNLOADING;
			VgItem.DownloadTask = VGDownloadItemTask.this;
			mOwnerTask.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Returned unchanged if downLoadVirtualGood throws.
		int result = VG_STATUS_DB_ERROR;
		try {
			result = downLoadVirtualGood(VgItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(final Integer... values) {
		super.onProgressUpdate(values);
		try {
			// With no views bound, the call throws and is ignored after progress is updated but
			// before VgItem.Progress is set.
			if (values[0] != progress) {
				progress = values[0];
				prbDownload.setProgress(progress);
				tvStatus.setText(progress + "%");
				VgItem.Progress = progress;
			}

		} catch (Exception e) {

		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Progress is reset before the list refresh, so the row does not keep a stale percentage.
		VgItem.Progress = 0;
		mOwnerTask.notifyDataSetChanged();
		mDownloadUtils.doNextTask(result, VgItem);
	}

	private int downLoadVirtualGood(VGItem vgItem) {
		Log.d(TAG, "=================Begin Downloading virtual good data for: " + vgItem.ItemName);
		String tmpDownloadFileLocation; // this will be the ouput zip file
		String tmpDownloadExtractLocation; // this will be the folder where the
											// zip file is extracted to
		boolean success = false;
		boolean networkError = false;
		String zipURL = vgItem.DataFileUrl;
		tmpDownloadFileLocation = PathManager.getTmpDirectory(mPackageName);
		tmpDownloadExtractLocation = PathManager.findAvailableItemSaveDir();
		// True when the temporary path contains the external storage root; it only selects which
		// disk-space code a failure reports.
		boolean saveToSDCard = tmpDownloadFileLocation
				.contains(Environment.getExternalStorageDirectory().getAbsolutePath());
		String vgItemFile = "";

		int virtualGoodDownloadStatus = VG_STATUS_DOWNLOAD_INIT;
		publishProgress(0);
		Log.d(TAG, "tmp zip file location: " + tmpDownloadFileLocation);
		Log.d(TAG, "Extract location: " + tmpDownloadExtractLocation);
		Log.d(TAG, "is on SDCard: " + saveToSDCard);

		// do we have a zip file to add to this virtual good?
		if (zipURL == null || zipURL.length() == 0) {
			Log.d(TAG, "No zip file associated with virtual good.");
			success = true;
		} else {
			vgItemFile = zipURL;
			boolean zipDownloaded = true;
			BufferedInputStream inputStream = null;
			OutputStream out = null;
			// When the stored record is missing or already has a temp location, nothing is
			// fetched, success stays false, and the method returns VG_STATUS_DOWNLOAD_INIT unless
			// the final database write fails.
			VGItem storedItem = mVgDatabaseManipulation.retrieveVGItem(vgItem.ItemId);
			// make sure we have not downloaded the zip data
			if (storedItem != null && (storedItem.tmpDataLocation == null || storedItem.tmpDataLocation.length() == 0)) {
				Log.d(TAG, "New---->downloading zip file: " + zipURL);

				try {
					File file = new File(tmpDownloadFileLocation, vgItemFile);
					// A name such as "../x.zip" resolves outside the temp directory; the
					// IOException reaches the generic catch and is reported as a disk-space
					// failure.
					if (!isInsideDirectory(new File(tmpDownloadFileLocation), file)) {
						throw new IOException("Invalid data file name: " + vgItemFile);
					}
					Log.d(TAG, "down url= " + VGCore.getInstance().getDataPath() + zipURL);
					URL fileURL = new URL(VGCore.getInstance().getDataPath() + zipURL);
					/*
					 * Open a connection to that URL.
					 */
					URLConnection connection = fileURL.openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					connection.connect();

					inputStream = new BufferedInputStream(connection.getInputStream());

					// This is -1 when the server sends no length; progress then stays at 0 until
					// the transfer ends.
					int fileLength = connection.getContentLength();
					// create the tmp folder
					File fileDir = new File(tmpDownloadFileLocation);
					if (fileDir.mkdirs()) {
						Log.d(TAG, "created directory at: " + fileDir.getPath());
					}

					out = new FileOutputStream(file);

					byte[] buf = new byte[1024];

					int len;
					long total = 0;
					while ((len = inputStream.read(buf)) != -1) {
						total += len;
						if (fileLength > 0) {
							// total is a long, so the multiplication cannot overflow; for example
							// 1000 of 2000 bytes gives 1000 * 90 / 2000 = 45.
							publishProgress((int) (total * 90 / fileLength));
						}

						out.write(buf, 0, len);
					}
					out.close();
					inputStream.close();
					Log.d(TAG, "ZIP FILE SIZE: " + file.length());

					// An empty file counts as a network error even though no exception was thrown.
					if (file.length() == 0) {
						networkError = true;
					}
				} catch (SocketTimeoutException e) {
					Log.e(TAG, "Network timeout: ");
					e.printStackTrace();
					zipDownloaded = false;
					networkError = true;
				}

				catch (UnknownHostException e) {
					Log.e(TAG, "UnknownHost");
					e.printStackTrace();
					networkError = true;
					zipDownloaded = false;
				}

				catch (SocketException e) {
					Log.e(TAG, "UnknownHost");
					e.printStackTrace();
					networkError = true;
					zipDownloaded = false;
				}

				catch (Exception e) {
					Log.e(TAG, "Error downloading zip file: ");
					e.printStackTrace();
					zipDownloaded = false;
				}
				if (networkError) {
					Log.d(TAG, "zip file not downloaded");
					vgItem.Status = VGItem.STATE_DOWNLOAD_FAILED;
					virtualGoodDownloadStatus = VG_STATUS_NETWORK_ERROR;
					// Either stream may still be null here; the resulting exception is swallowed.
					try {
						inputStream.close();
						out.close();
					} catch (Exception e) {

					}
				} else {
					Log.d(TAG, "No network error.");
					// extract zip file if we have downloaded "for real"
					if (zipDownloaded) {
						String p = vgItem.DataLocation;
						if (p != null && p.length() > 0) {
							// Old extracted data is removed before the new zip is unpacked.
							VGUtility.deleteFile(p);
						}
						File tempZipFile = new File(tmpDownloadFileLocation, vgItemFile);
						boolean extracted = VGUtility.extractZipFileToFolder(tempZipFile, tmpDownloadExtractLocation);
						if (extracted) {
							// Publishes every step from 90 to 100, and onProgressUpdate shows each
							// one.
							for (int i = 90; i <= 100; i++) {
								publishProgress(i);
							}
						} else {
							vgItem.Status = VGItem.STATE_DOWNLOAD_FAILED;
							if (saveToSDCard) {
								virtualGoodDownloadStatus = VG_STATUS_INSUFFICIENT_DISK_SPACE_SD_CARD;
							} else {
								virtualGoodDownloadStatus = VG_STATUS_INSUFFICIENT_DISK_SPACE_PHONE;
							}
						}
						// Recorded even when extraction failed, so the stored record keeps this
						// temp location.
						vgItem.tmpDataLocation = tmpDownloadFileLocation + "/" + vgItemFile;
						// Both the database write and the extraction must succeed.
						success = mVgDatabaseManipulation.updateAssetData(vgItem) && extracted;
						Log.d(TAG, "UpdateDB=========tmpDownloadFileLoca=" + vgItem.tmpDataLocation + " -->" + success);
					} else {
						vgItem.Status = VGItem.STATE_DOWNLOAD_FAILED;
						if (saveToSDCard) {
							virtualGoodDownloadStatus = VG_STATUS_INSUFFICIENT_DISK_SPACE_SD_CARD;
						} else {
							virtualGoodDownloadStatus = VG_STATUS_INSUFFICIENT_DISK_SPACE_PHONE;
						}
					}
				}
			}
		}
		if (success) {
			// remove the temporary zip file
			VGUtility.deleteFile(vgItem.tmpDataLocation);

			virtualGoodDownloadStatus = VG_STATUS_DOWNLOAD_SUCCESS;

			// The extract directory string has the data URL appended exactly as it is.
			vgItem.DataLocation = tmpDownloadExtractLocation + vgItemFile;
			vgItem.tmpDataLocation = "";
			vgItem.Status = VGItem.STATE_PURCHASED;
			Log.d(TAG, "data file location=" + vgItem.DataLocation);
			publishProgress(100);

			Log.d(TAG, "downloadVirtualGood success: " + success);
		} else {
			vgItem.Status = VGItem.STATE_DOWNLOAD_FAILED;
		}

		// A failed write here overrides any earlier code with VG_STATUS_DB_ERROR.
		boolean b = mVgDatabaseManipulation.updateAssetData(vgItem);
		if (!b) {
			vgItem.Status = VGItem.STATE_DOWNLOAD_FAILED;
			virtualGoodDownloadStatus = VG_STATUS_DB_ERROR;
		}

		return virtualGoodDownloadStatus;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator keeps "/tmp/abc"
	 * from matching a file under "/tmp/abcdef".
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}
