/*
 * Parses the virtual-goods server's JSON replies into VGItem lists and handles item data on disk:
 * unpacking a downloaded zip, deleting files or folders recursively, and checking whether an
 * item's data is saved. The parsers read numbers through getIntValue and getLongValue, which
 * accept JSON numbers or numeric strings and return UNIDENTIFY when a value is missing or
 * unreadable. Entries whose required numbers read as UNIDENTIFY are skipped.
 * extractZipFileToFolder writes each entry through createFilesAndFolders.
 */
package com.fenlaro.coloringstar.virtualgoods.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.manager.PathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class VGUtility {
	private static final String TAG = VGUtility.class.getSimpleName();

	/**
	 * Sentinel returned by the numeric getters; a real value of -999 in the JSON is
	 * indistinguishable from a missing one.
	 */
	private static final int UNIDENTIFY = -999;

	/**
	 * Returns null when success is false or any exception occurs, such as malformed JSON or a
	 * missing key. Otherwise it returns one VGItem per readable item_id, with only ItemId set and
	 * Status 2, and an empty result array gives an empty list.
	 */
	public static ArrayList<VGItem> parsingRestoreItemsResponse(String response) {
		try {
			Log.d(TAG, "Restore purchased items--------" + response);
			ArrayList<VGItem> list = new ArrayList<VGItem>();
			JSONObject responseObj = new JSONObject(response);
			final boolean isSuccess = responseObj.getBoolean("success");
			if (!isSuccess) {
				list = null;
			} else {
				JSONArray arr = (JSONArray) responseObj.getJSONArray("result");
				int length = arr.length();
				for (int i = 0; i < length; i++) {
					JSONObject item = arr.getJSONObject(i);
					final int itemId = getIntValue(item, "item_id");
					if (itemId != UNIDENTIFY) {
						VGItem vgItem = new VGItem();
						vgItem.ItemId = itemId;
						vgItem.Status = 2;
						list.add(vgItem);
					}
				}
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static ArrayList<VGItem> parsingGetAllItemsResponse(String response) {
		ArrayList<VGItem> vgItemList = null;
		try {
			vgItemList = new ArrayList<VGItem>();
			JSONObject responseObj = new JSONObject(response);
			if (!responseObj.getBoolean("success")) {
				vgItemList = null;
			} else {
				JSONArray itemArr = responseObj
						.getJSONArray("result");

				// Always support version 1.1+
				String currentAppVGVersion = "1.1";
				String detailDesc = null;
				int length = itemArr.length();
				for (int i = 0; i < length; i++) {
					// Reset for each item so a version picked for one item never carries over to
					// the next.
					int versionCode = -1;
					String dataUrl = "";
					long dataSize = 0;
					detailDesc = null;
					JSONObject itemObj = itemArr.getJSONObject(i);
					final int itemId = getIntValue(itemObj, "item_id");
					if (itemId != UNIDENTIFY) {
						final String itemName = itemObj.getString("item_name");
						final int price = getIntValue(itemObj, "price");
						if (price != UNIDENTIFY) {
							final int type = getIntValue(itemObj, "type");
							if (type != UNIDENTIFY) {
								final String summaryDesc = itemObj
										.getString("description");
								final String thumbImageUrl = itemObj
										.getString("thumb_image");
								final String fullImageUrl = itemObj
										.getString("full_image");
								JSONArray versionArr = itemObj
										.getJSONArray("item_version");

								// Picks the non-beta version for app version 1.1 or later with the
								// highest version_code and takes its data_url and data_size. For
								// example, codes 3 and 5 give 5, and an equal code does not
								// replace the one found first.
								for (int j = 0; j < versionArr.length(); j++) {
									JSONObject versionObj = versionArr
											.getJSONObject(j);
									final String forAppVersion = versionObj
											.getString("app_version");
									// A missing or non-integer beta tag counts as 0, so such
									// versions are eligible.
									int isBeta = 0;
									try {
										isBeta = versionObj.getInt("beta");
									} catch (Exception e) {

									}
									// Support version 1.1+
									// Old version doesn't have beta tag, so
									// alpha version will be default
									if (forAppVersion
											.compareTo(currentAppVGVersion) >= 0
											&& isBeta != 1) {
										if (getIntValue(versionObj,
												"version_code") > versionCode) {
											versionCode = getIntValue(
													versionObj, "version_code");
											dataUrl = versionObj
													.getString("data_url");
											dataSize = getLongValue(versionObj,
													"data_size");
										}
									}
								}
								// If item had no data, ignore it
								if (versionCode != -1) {
									JSONArray attributeArr = itemObj
											.getJSONArray("attributes");
									// Only the first attribute whose key matches detail_desc,
									// ignoring case, is used; detailDesc stays null when none
									// matches.
									for (int j = 0; j < attributeArr.length(); j++) {
										JSONObject attributeObj = attributeArr
												.getJSONObject(j);
										if (attributeObj.getString(
												"attribute_key")
												.equalsIgnoreCase("detail_desc")) {
											detailDesc = attributeObj
													.getString("attribute_value");
											break;
										}
									}

									String attributeList = attributeArr
											.toString();

									Log.d(TAG,
											"itemId=" + itemId + " itemName="
													+ itemName + " price="
													+ price + " type=" + type
													+ " thumbImgUrl="
													+ thumbImageUrl
													+ " fullImgUrl="
													+ fullImageUrl
													+ " dataFileUrl=" + dataUrl
													+ " fileSize=" + dataSize
													+ " version="
													+ versionCode
													+ "summaryDesc:"
													+ summaryDesc);
									VGItem vgItem = new VGItem(itemId,
											itemName, price, type, summaryDesc,
											detailDesc, thumbImageUrl,
											fullImageUrl, dataUrl, dataSize,
											versionCode, attributeList);
									vgItemList.add(vgItem);
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Any exception, such as a missing required key in one item, discards the whole list,
			// not just that item.
			vgItemList = null;
			e.printStackTrace();
		}

		return vgItemList;
	}

	/*********************************************************************
	 * Utility
	 *********************************************************************/
	public static int getIntValue(JSONObject jsonObj, String key) {
		// A String is parsed as decimal and an Integer is used as is, so "12" gives 12. A missing
		// key, an unparsable string, or another type such as a Double or Long yields UNIDENTIFY.
		int i = UNIDENTIFY;
		try {
			Object value = jsonObj.get(key);
			if (String.class.isInstance(value)) {
				i = Integer.parseInt(value.toString());
			} else if (Integer.class.isInstance(value)) {
				i = (Integer) value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static long getLongValue(JSONObject jsonObj, String key) {
		// Like getIntValue, but also takes Long values; anything else, such as a Double, yields
		// UNIDENTIFY.
		long i = UNIDENTIFY;
		try {
			Object value = jsonObj.get(key);
			if (String.class.isInstance(value)) {
				i = Long.parseLong(value.toString());
			} else if (Long.class.isInstance(value)) {
				i = (Long) value;
			} else if (Integer.class.isInstance(value)) {
				// Small numbers are parsed by org.json as Integer
				i = (Integer) value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/*********************************************************************
	 * Zip tool
	 *********************************************************************/

	/**
	 * @param file
	 *            - Zip Files
	 * @param destinationFolder
	 *            - Unzip destination
	 */
	public static boolean extractZipFileToFolder(File file,
			String destinationFolder) {
		Log.d(TAG, "extractZipFileToFolder file: " + file.getName()
				+ ", size: " + file.length() + ", destinationFolder: "
				+ destinationFolder);
		// Set false by any failed entry or by failing to open the zip, so one bad entry fails the
		// call while the other entries are still written.
		boolean success = true;
		ZipFile zipFile = null;
		File f = new File(destinationFolder);
		Log.d(TAG, "File saving to: " + f.getPath());
		Log.d(TAG, "File saving to: " + f.getName());
		// The free internal and external space below is only logged; nothing in this method
		// compares it with the zip's size.
		long free_memory = 0;

		// Get internal memory
		File path = Environment.getDataDirectory();

		StatFs stat = new StatFs(path.getPath());

		// Get the block sizes
		long block_size = stat.getBlockSize();

		// Get the number of available blocks
		long available_blocks = stat.getAvailableBlocks();

		// Calculate the free memory
		free_memory = available_blocks * block_size;

		Log.d(TAG, "FREE INTERNAL MEMORY: " + free_memory / 1024 + " KB");

		// Get external memory
		path = Environment.getExternalStorageDirectory();

		StatFs stat1 = new StatFs(path.getPath());

		// Get the block sizes
		block_size = stat1.getBlockSize();

		// Get the number of available blocks
		available_blocks = stat1.getAvailableBlocks();

		// Calculate the free memory
		free_memory = available_blocks * block_size;

		Log.d(TAG, "FREE EXTERNAL MEMORY: " + free_memory / 1024 + " KB");

		if (f.mkdirs()) {
			Log.d(TAG, "Created directory: " + f.getPath());
		}
		try {
			zipFile = new ZipFile(file);
			if (zipFile != null) {
				Enumeration<? extends ZipEntry> en = zipFile.entries();

				ZipEntry zipentry;
				while (en.hasMoreElements()) {
					zipentry = en.nextElement();
					if (zipentry != null) {
						try {
							createFilesAndFolders(destinationFolder, zipentry,
									zipFile);
						} catch (Exception e) {
							e.printStackTrace();
							success = false;
						}
					}
				}
				// close is reached only when no exception escapes the loop; the per-entry catch
				// keeps entry failures from skipping it.
				zipFile.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	public static void createFilesAndFolders(String destFolder,
			ZipEntry zipentry, ZipFile zipFile) throws Exception {
		String entryName = zipentry.getName();

		if (zipentry.isDirectory()) {
			// Paths are built by plain concatenation, so destFolder needs a trailing separator for
			// folders to land inside it.
			File folder = new File(destFolder + entryName);
			boolean isCreated = false;

			if (!folder.exists()) {
				isCreated = folder.mkdirs();
				if (isCreated) {
					Log.d(TAG, "Created directory");
				}
			}
		} else {
			try {
				String folderName = "";
				int pathIndex = entryName.indexOf('/');

				if (pathIndex > -1) {
					// For "a/b/c.png" the folder is "a/b", created under destFolder before the
					// file.
					folderName = entryName.substring(0,
							entryName.lastIndexOf("/"));
					String newPath = destFolder + folderName;
					File folder = new File(newPath);

					// Make sure directory exists
					boolean isCreated = false;

					if (!folder.exists()) {
						isCreated = folder.mkdirs();
						if (isCreated) {
							Log.d(TAG, "Created directory");
						}
					}
				}

				String fileName = entryName.substring(
						entryName.lastIndexOf("/") + 1, entryName.length());
				// A leading dot is replaced by DOT, so "img/.x" becomes "img/DOTx".
				if (fileName.startsWith(".")) {
					fileName = "DOT"
							+ fileName.substring(1, fileName.length());
					entryName = folderName + "/" + fileName;
				}
				File file = new File(destFolder, entryName);
				// Refuse entries that would be written outside the destination
				String destPath = new File(destFolder).getCanonicalPath();
				if (!file.getCanonicalPath().startsWith(
						destPath + File.separator)) {
					throw new Exception("Invalid zip entry: " + entryName);
				}
				// createNewFile returns false for an existing file, so an entry whose file is
				// already present keeps its old content.
				boolean isCreated = file.createNewFile();

				if (isCreated) {
					byte[] buffer = new byte[1024];
					FileOutputStream fileoutputstream = new FileOutputStream(
							file);

					int n;
					InputStream inputstream = zipFile.getInputStream(zipentry);

					while ((n = inputstream.read(buffer, 0, 1024)) > -1)
						fileoutputstream.write(buffer, 0, n);

					fileoutputstream.close();
					inputstream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Rethrown so extractZipFileToFolder marks the extraction as failed.
				throw e;
			}
		}
	}

	/*********************************************************************
	 * Delete utility
	 *********************************************************************/
	public static boolean deleteDir(File dir) {
		Log.d(TAG, "deleting directory: " + dir.getPath());
		// Deletes depth first. The first child that cannot be deleted stops the walk and returns
		// false, leaving the rest in place, and a missing path also gives false.
		if (dir.exists()) {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * Returns false only when the path does not exist; otherwise it returns true whatever
	 * deleteDir or delete reports.
	 */
	public static boolean deleteFile(String path) {
		try {
			File f = new File(path);
			if (!f.exists()) {
				return false;
			}

			if (f.isDirectory()) {
				deleteDir(f);
			} else {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public static boolean checkHasData(String itemName) {
		if(itemName != null) {
			// The item counts as saved when a file or folder named itemName exists directly under
			// PathManager's save directory, joined by plain concatenation; a null name gives
			// false.
			String urlSaveItem = PathManager.findAvailableItemSaveDir();
			String url = urlSaveItem + itemName;
			File file = new File(url);
			return file.exists();
		}
		return false;
	}
}
