/*
 * Wraps the virtual-goods web service calls. Each static method builds a form POST carrying a
 * method name and the fixed database name, and adds the user id from VGCore where the call needs
 * it. It sends the request to COLORING_VG_PATH through CustomHttpClient and returns the raw
 * response body. Every method returns null if building or sending the request throws, so callers
 * must handle a null response.
 */
package com.fenlaro.coloringstar.virtualgoods.utils;

import android.util.Log;

import com.fenlaro.utils.CustomHttpClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VGConnection {

	private static final String TAG = VGConnection.class.getSimpleName();

	/**
	 * Built once when the class is initialized from VGCore's service path. VGCore must be able to
	 * answer getServicePath before anything here is first used, and a later change to that path is
	 * not picked up.
	 */
	private static final String COLORING_VG_PATH = VGCore.getInstance()
			.getServicePath() + "virtual_good/services.php";

	private static final String DATABASE = "icoloringstar";
	private static final String METHOD_GET_LIST_ITEM = "get_list_item";
	private static final String METHOD_RESTORE_PURCHASE_ITEM = "restore_purchased_item";
	private static final String METHOD_UPDATE_PURCHASED_ITEM = "update_purchased_item";
	private static final String METHOD_PURCHASED_ITEM = "purchase_item";

	public static String getAllItemsFromServer() {
		String response = null;
		try {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters
					.add(new BasicNameValuePair("method", METHOD_GET_LIST_ITEM));
			postParameters.add(new BasicNameValuePair("database", DATABASE));

			response = CustomHttpClient.executeHttpPost(COLORING_VG_PATH, postParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	public static String getPurchasedItemsFromServer() {
		String response = null;
		try {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("method",
					METHOD_RESTORE_PURCHASE_ITEM));
			postParameters.add(new BasicNameValuePair("database", DATABASE));
			// The restore, purchase and update calls all send this guid; the item list call does
			// not.
			String guid = VGCore.getInstance().getUserID();
			postParameters.add(new BasicNameValuePair("guid", guid));

			String url = COLORING_VG_PATH;

			response = CustomHttpClient.executeHttpPost(url, postParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	public static String purchasedItem(int itemId) {
		String response = null;
		try {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("method",
					METHOD_PURCHASED_ITEM));
			postParameters.add(new BasicNameValuePair("database", DATABASE));
			String guid = VGCore.getInstance().getUserID();
			postParameters.add(new BasicNameValuePair("guid", guid));
			// The id is sent as decimal text, e.g. 42 becomes "42".
			String id = ""+itemId;
			postParameters.add(new BasicNameValuePair("item_id", id));
			String url = COLORING_VG_PATH;

			response = CustomHttpClient.executeHttpPost(url, postParameters);
			Log.d(TAG, "Purchase response=" + response);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	public static String updatePurchasedItem(ArrayList<Integer> itemList) {
		String response = null;
		try {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("method",
					METHOD_UPDATE_PURCHASED_ITEM));
			postParameters.add(new BasicNameValuePair("database", DATABASE));
			String guid = VGCore.getInstance().getUserID();
			postParameters.add(new BasicNameValuePair("guid", guid));
			// Ids are joined with commas and no trailing one: [3, 7, 12] gives "3,7,12", and an
			// empty list gives an empty string.
			String items = "";
			for (int i = 0; i < itemList.size(); i++) {
				items += String.valueOf(itemList.get(i));
				if (i < itemList.size() - 1) {
					items += ",";
				}
			}
			postParameters.add(new BasicNameValuePair("items", items));

			String url = COLORING_VG_PATH;
			Log.d(TAG, "URL=" + url);
			response = CustomHttpClient.executeHttpPost(url, postParameters);
			Log.d(TAG, "Update response=" + response + " ---- " + items);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;

	}
}
