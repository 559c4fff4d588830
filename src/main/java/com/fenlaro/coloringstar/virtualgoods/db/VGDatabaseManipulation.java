/*
 * Reads and writes the virtual-goods catalog and per-item download records through one SQLite
 * connection shared by every instance. initAllVGItems parses a server response into the items
 * table. The retrieve methods join items with assets, so each VGItem carries both its catalog data
 * and its download location, status and update state. createNewAsset and updateAssetData keep the
 * assets row in step, each handing off to the other according to checkExistence. A constructor
 * call must come first, since it opens the connection, and close drops that connection for all
 * instances.
 */
package com.fenlaro.coloringstar.virtualgoods.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenlaro.coloringstar.virtualgoods.utils.VGUtility;

import java.util.ArrayList;

public class VGDatabaseManipulation {

    private static final String TAG = VGDatabaseManipulation.class
            .getSimpleName();

    /**
     * Static, so every instance uses the same connection and helper; both stay null until a
     * constructor succeeds in opening them.
     */
    private static SQLiteDatabase vgDatabase = null;
    private static VGDatabaseHelper dbHelper = null;


    /**
     * Opens the database only when no earlier instance has done so. If opening fails, the error is
     * printed and vgDatabase stays null, so later calls fail inside their own try blocks and
     * return empty, null, false or zero.
     */
    public VGDatabaseManipulation(Context context) {
        try {
            if (dbHelper == null)
                dbHelper = new VGDatabaseHelper(context);
            if (vgDatabase == null)
                vgDatabase = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This closes the shared connection for every instance, not just this one; the next instance
     * opens it again.
     */
    public void close() {
        try {
            vgDatabase.close();
            dbHelper.close();
            vgDatabase = null;
            dbHelper = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole catalog with the items parsed from the response and returns how many rows
     * were inserted. A null parse result leaves the table untouched and returns 0. Otherwise every
     * items row is deleted first while assets rows are kept, so download records survive a catalog
     * refresh.
     */
    public long initAllVGItems(String getResponseFromServer) {
        long ret = 0;
        try {
            ArrayList<VGItem> itemList = VGUtility
                    .parsingGetAllItemsResponse(getResponseFromServer);
            if (itemList == null)
                return ret;
            try {
                // A failed delete is only printed and the inserts still run; any item whose id is
                // still present then fails its insert.
                vgDatabase.delete(DBStructure.TB_ITEMS, null, null);
                Log.d(TAG, "==================delete table item================");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An exception thrown inside the loop ends it early, and the count of rows inserted so
            // far is returned.
            for (int i = 0; i < itemList.size(); i++) {
                long affected = 0;
                VGItem vgItem = itemList.get(i);
                ContentValues entry = new ContentValues();
                entry.put(DBStructure.COL_ITEMS_ITEM_ID,
                        vgItem.ItemId);
                entry.put(DBStructure.COL_ITEMS_ITEM_NAME, vgItem.ItemName);
                entry.put(DBStructure.COL_ITEMS_TYPE, vgItem.Type);
                entry.put(DBStructure.COL_ITEMS_THUMB_IMAGE,
                        vgItem.ThumbImageUrl);
                entry.put(DBStructure.COL_ITEMS_PRICE, vgItem.Price);
                entry.put(DBStructure.COL_ITEMS_FULL_IMAGE, vgItem.FullImageUrl);
                entry.put(DBStructure.COL_ITEMS_SUMMARY_DESC, vgItem.SummaryDesc);
                entry.put(DBStructure.COL_ITEMS_DETAIL_DESC, vgItem.DetailDesc);
                entry.put(DBStructure.COL_ITEMS_ITEM_VERSION, vgItem.Version);
                entry.put(DBStructure.COL_ITEMS_DATA_URL, vgItem.DataFileUrl);
                entry.put(DBStructure.COL_ITEMS_DATA_SIZE, vgItem.FileSize);
                entry.put(DBStructure.COL_ITEMS_ATTRIBUTES, vgItem.AttributeList);
                Log.d(TAG, " insert item: " + vgItem.ItemName);
                // insert returns the new rowid, or -1 on failure. Because item_id is an INTEGER
                // PRIMARY KEY, the rowid is the item_id, so only items with a positive id are
                // counted. A duplicate id in the list fails its insert and is skipped: ids 7, 7, 9
                // store two rows and return 2.
                if (vgDatabase.insert(DBStructure.TB_ITEMS, null, entry) > 0)
                    affected++;
                if (affected > 0)
                    ret++;
            }
            Log.d(TAG, " create new " + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns every catalog item with its download fields, in the order the query yields them. The
     * list is empty when the table is empty or the query fails; an exception partway through
     * returns the items read so far.
     */
    public ArrayList<VGItem> retrieveAllVGItems() {
        ArrayList<VGItem> itemList = new ArrayList<VGItem>();
        Cursor cur = null;
        try {
            // The LEFT OUTER JOIN keeps items that have no assets row. For those rows the four
            // asset columns are NULL, which getString reads as null and getInt as 0, so status is
            // STATE_NOT_PURCHASED and the current version is 0.
            String query = "SELECT " + DBStructure.TB_ITEMS + ".*," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_CURRENT_VERSION + "," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_DEST_LOCATION + "," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_TMP_CACHE_LOCATION + "," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_STATUS + " FROM " + DBStructure.TB_ITEMS + " LEFT OUTER JOIN "
                    + DBStructure.TB_ASSETS + " ON " + DBStructure.TB_ITEMS + "." + DBStructure.COL_ITEMS_ITEM_ID + "=" + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_ITEM_ID;
            cur = vgDatabase.rawQuery(query, null);
            int count = cur.getCount();
            if (count > 0) {
                cur.moveToFirst();
                for (int i = 0; i < count; i++) {
                    int itemId = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_ITEM_ID));
                    String itemName = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_ITEM_NAME));
                    int price = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_PRICE));
                    int type = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_TYPE));
                    String summaryDesc = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_SUMMARY_DESC));
                    String detailDesc = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_DETAIL_DESC));
                    String thumbImageUrl = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_THUMB_IMAGE));
                    String fullImageUrl = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_FULL_IMAGE));
                    String dataFileUrl = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_DATA_URL));
                    long fileSize = cur.getLong(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_DATA_SIZE));
                    int version = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_ITEM_VERSION));
                    String AttList = cur.getString(cur.getColumnIndex(DBStructure.COL_ITEMS_ATTRIBUTES));


                    String dataLocation = cur.getString(cur.getColumnIndex(DBStructure.COL_ASSETS_DEST_LOCATION));
                    String tmp_location = cur.getString(cur.getColumnIndex(DBStructure.COL_ASSETS_TMP_CACHE_LOCATION));

                    int curr_version = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ASSETS_CURRENT_VERSION));

                    int status = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ASSETS_STATUS));
                    // A stored version older than the catalog version overrides the stored status:
                    // current_version 2 against item_version 3 gives STATE_NEW_UPDATE. A
                    // current_version of 0, which includes items with no assets row, never does,
                    // and an equal or newer version keeps the stored status.
                    if (curr_version < version && curr_version != 0)
                    {
                        status = VGItem.STATE_NEW_UPDATE; //new update
                    }


                    VGItem vgItem = new VGItem(itemId, itemName, price, type, summaryDesc, detailDesc, thumbImageUrl, fullImageUrl,
                            dataFileUrl, fileSize, version, AttList);

                    // Location and status are set after construction because the constructor takes
                    // only catalog fields; DataLocation and tmpDataLocation may stay null, unlike
                    // the strings the constructor replaces with empty ones.
                    vgItem.DataLocation = dataLocation;
                    vgItem.tmpDataLocation = tmp_location;
                    vgItem.Status = status;
                    itemList.add(vgItem);
                    cur.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cur != null)
                    cur.close();
            } catch (Exception e) {

            }
        }
        return itemList;
    }

    /**
     * Uses the same join and row mapping as the unfiltered retrieveAllVGItems, limited to items of
     * the given type; the type number is concatenated directly into the SQL.
     */
    public ArrayList<VGItem> retrieveAllVGItems(int type) {
        ArrayList<VGItem> itemList = new ArrayList<VGItem>();
        Cursor cur = null;
        try {
            // The bare type column name is unambiguous because only the items table has a type
            // column.
            String query = "SELECT " + DBStructure.TB_ITEMS + ".*," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_CURRENT_VERSION + "," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_DEST_LOCATION + "," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_TMP_CACHE_LOCATION + "," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_STATUS + " FROM " + DBStructure.TB_ITEMS + " LEFT OUTER JOIN "
                    + DBStructure.TB_ASSETS + " ON " + DBStructure.TB_ITEMS + "." + DBStructure.COL_ITEMS_ITEM_ID + "=" + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_ITEM_ID + " WHERE " + DBStructure.COL_ITEMS_TYPE + "=" + type;
            cur = vgDatabase.rawQuery(query, null);
            int count = cur.getCount();
            if (count > 0) {
                cur.moveToFirst();
                for (int i = 0; i < count; i++) {
                    int itemId = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_ITEM_ID));
                    String itemName = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_ITEM_NAME));
                    int price = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_PRICE));

                    String summaryDesc = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_SUMMARY_DESC));
                    String detailDesc = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_DETAIL_DESC));
                    String thumbImageUrl = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_THUMB_IMAGE));
                    String fullImageUrl = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_FULL_IMAGE));
                    String dataFileUrl = cur.getString(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_DATA_URL));
                    long fileSize = cur.getLong(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_DATA_SIZE));
                    int version = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ITEMS_ITEM_VERSION));
                    String AttList = cur.getString(cur.getColumnIndex(DBStructure.COL_ITEMS_ATTRIBUTES));


                    String dataLocation = cur.getString(cur.getColumnIndex(DBStructure.COL_ASSETS_DEST_LOCATION));
                    String tmp_location = cur.getString(cur.getColumnIndex(DBStructure.COL_ASSETS_TMP_CACHE_LOCATION));

                    int curr_version = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ASSETS_CURRENT_VERSION));

                    int status = cur.getInt(cur
                            .getColumnIndex(DBStructure.COL_ASSETS_STATUS));
                    if (curr_version < version && curr_version != 0)
                    {
                        status = VGItem.STATE_NEW_UPDATE; //new update
                    }

                    // The parameter type is passed instead of reading the column; the WHERE clause
                    // guarantees the two values match.
                    VGItem vgItem = new VGItem(itemId, itemName, price, type,
                            summaryDesc, detailDesc, thumbImageUrl,
                            fullImageUrl, dataFileUrl, fileSize, version, AttList);
                    vgItem.DataLocation = dataLocation;
                    vgItem.tmpDataLocation = tmp_location;
                    vgItem.Status = status;

                    itemList.add(vgItem);
                    cur.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cur != null)
                    cur.close();
            } catch (Exception e) {

            }
        }
        return itemList;
    }

    /**
     * Returns the single item with this id, with its download fields and update status worked out
     * as in the list methods. It returns null when no such item exists or the query fails. item_id
     * is the primary key, so at most one row matches.
     */
    public VGItem retrieveVGItem(int itemId) {
        VGItem vgItem = null;
        Cursor cur = null;
        try {
            String query = "SELECT " + DBStructure.TB_ITEMS + ".*," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_CURRENT_VERSION + "," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_DEST_LOCATION + "," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_TMP_CACHE_LOCATION + "," + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_STATUS + " FROM " + DBStructure.TB_ITEMS + " LEFT OUTER JOIN "
                    + DBStructure.TB_ASSETS + " ON " + DBStructure.TB_ITEMS + "." + DBStructure.COL_ITEMS_ITEM_ID + "=" + DBStructure.TB_ASSETS + "."
                    + DBStructure.COL_ASSETS_ITEM_ID + " WHERE " + DBStructure.TB_ITEMS + "." + DBStructure.COL_ITEMS_ITEM_ID + "=" + itemId;

            cur = vgDatabase.rawQuery(query, null);
            int count = cur.getCount();
            if (count > 0) {
                // When moveToFirst fails the method returns null, and the finally block still
                // closes the cursor.
                boolean moved = cur.moveToFirst();
                if (!moved)
                    return null;
                String itemName = cur.getString(cur
                        .getColumnIndex(DBStructure.COL_ITEMS_ITEM_NAME));
                int price = cur.getInt(cur
                        .getColumnIndex(DBStructure.COL_ITEMS_PRICE));
                int type = cur.getInt(cur
                        .getColumnIndex(DBStructure.COL_ITEMS_TYPE));
                String summaryDesc = cur.getString(cur
                        .getColumnIndex(DBStructure.COL_ITEMS_SUMMARY_DESC));
                String detailDesc = cur.getString(cur
                        .getColumnIndex(DBStructure.COL_ITEMS_DETAIL_DESC));
                String thumbImageUrl = cur.getString(cur
                        .getColumnIndex(DBStructure.COL_ITEMS_THUMB_IMAGE));
                String fullImageUrl = cur.getString(cur
                        .getColumnIndex(DBStructure.COL_ITEMS_FULL_IMAGE));
                String dataFileUrl = cur.getString(cur
                        .getColumnIndex(DBStructure.COL_ITEMS_DATA_URL));
                long fileSize = cur.getLong(cur
                        .getColumnIndex(DBStructure.COL_ITEMS_DATA_SIZE));
                int version = cur.getInt(cur
                        .getColumnIndex(DBStructure.COL_ITEMS_ITEM_VERSION));
                String AttList = cur.getString(cur.getColumnIndex(DBStructure.COL_ITEMS_ATTRIBUTES));


                String dataLocation = cur.getString(cur.getColumnIndex(DBStructure.COL_ASSETS_DEST_LOCATION));
                String tmp_location = cur.getString(cur.getColumnIndex(DBStructure.COL_ASSETS_TMP_CACHE_LOCATION));

                int curr_version = cur.getInt(cur
                        .getColumnIndex(DBStructure.COL_ASSETS_CURRENT_VERSION));

                // The stored status, as in the list methods, unless an older downloaded version
                // makes it STATE_NEW_UPDATE.
                int status = cur.getInt(cur
                        .getColumnIndex(DBStructure.COL_ASSETS_STATUS));
                if (curr_version < version && curr_version != 0)
                {
                    status = VGItem.STATE_NEW_UPDATE; //new update
                }

                Log.d(TAG, "itemId=" + itemId + " itemName=" + itemName + " price=" + price + " type=" + type + " thumbImgUrl=" + thumbImageUrl + " fullImgUrl=" + fullImageUrl + " dataFileUrl=" + dataFileUrl + " fileSize=" + fileSize + " version=" + version + " attList=" + AttList + " status=" + status);
                // The id comes from the parameter rather than the cursor, since the WHERE clause
                // already fixed it.
                vgItem = new VGItem(itemId, itemName, price, type, summaryDesc, detailDesc, thumbImageUrl, fullImageUrl,
                        dataFileUrl, fileSize, version, AttList);

                vgItem.DataLocation = dataLocation;
                vgItem.tmpDataLocation = tmp_location;
                vgItem.Status = status;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cur != null)
                    cur.close();
            } catch (Exception e) {

            }
        }
        return vgItem;
    }

    // create new record on assets table in database
    public boolean createNewAsset(VGItem vgItem) {
        boolean success = false;
        // When a row already exists it is updated instead, so calling this twice for one item
        // never inserts a duplicate; updateAssetData then finds the row and does not call back
        // here.
        if (checkExistence(vgItem.ItemId)) {
            Log.d(TAG, "item " + vgItem.ItemName + " itemid " + vgItem.ItemId + "  not exist");
            success = updateAssetData(vgItem);
        } else {
            long ret = 0;
            try {
                // The passed item's Status is overwritten with STATE_PENDING, so the caller sees
                // the stored state; the location columns stay NULL until updateAssetData sets
                // them.
                vgItem.Status = VGItem.STATE_PENDING; //pending
                ContentValues entry = new ContentValues();
                entry.put(DBStructure.COL_ASSETS_ITEM_ID, vgItem.ItemId);
                entry.put(DBStructure.COL_ASSETS_STATUS, vgItem.Status);
                entry.put(DBStructure.COL_ASSETS_CURRENT_VERSION, vgItem.Version);
                // current_version is set to the item's catalog version, so the new row is not
                // reported as an update until the catalog version rises. Success means insert
                // returned a positive rowid, which here is the item_id.
                if (vgDatabase.insert(DBStructure.TB_ASSETS, null, entry) > 0)
                    ret++;

                if (ret > 0) {
                    Log.d(TAG, "Create new asset: " + ret + " affected: "
                            + "itemId=" + vgItem.ItemId + " itemName=" + vgItem.ItemName + " status=" + vgItem.Status + " curr_ver=" + vgItem.Version);
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Stores an assets row for each item through the single-item createNewAsset and returns how
     * many succeeded; a null list throws rather than returning 0.
     */
    public int createNewAsset(ArrayList<VGItem> vgItemList) {
        int ret = 0;
        for (int i = 0; i < vgItemList.size(); i++) {
            boolean mark = createNewAsset(vgItemList.get(i));
            if (mark)
                ret++;
        }
        return ret;
    }

    /**
     * Writes the item's status and catalog version to its assets row and returns true when a row
     * was written. When no row exists it inserts one through createNewAsset, and the status then
     * becomes STATE_PENDING rather than the item's own.
     */
    public boolean updateAssetData(VGItem vgItem) {
        boolean success = false;
        if (!checkExistence(vgItem.ItemId)) {
            Log.d(TAG, "item " + vgItem.ItemName + " itemid " + vgItem.ItemId + "  not exist");
            success = createNewAsset(vgItem);
        } else {
            Log.d(TAG, "item " + vgItem.ItemName + " itemid " + vgItem.ItemId + "   exist");
            try {
                ContentValues entry = new ContentValues();
                // Null locations are left out of the update, so a stored path is kept rather than
                // cleared; an empty string would overwrite it.
                if (vgItem.DataLocation != null)
                    entry.put(DBStructure.COL_ASSETS_DEST_LOCATION, vgItem.DataLocation);
                if (vgItem.tmpDataLocation != null)
                    entry.put(DBStructure.COL_ASSETS_TMP_CACHE_LOCATION, vgItem.tmpDataLocation);
                entry.put(DBStructure.COL_ASSETS_STATUS, vgItem.Status);
                // Storing the catalog version clears the STATE_NEW_UPDATE that the retrieve
                // methods would otherwise derive: current_version 2 becomes 3 for an item at
                // version 3.
                entry.put(DBStructure.COL_ASSETS_CURRENT_VERSION, vgItem.Version);

                int ret = vgDatabase.update(DBStructure.TB_ASSETS, entry, DBStructure.COL_ASSETS_ITEM_ID + "=" + vgItem.ItemId, null);
                // update returns the number of rows changed; with item_id as the key, that is 0 or
                // 1.
                if (ret > 0)
                    success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return success;
    }

    /**
     * Reports whether an assets row exists for the id by counting matching rows; a failed query
     * reads as false, which leads createNewAsset to try an insert.
     */
    public boolean checkExistence(int ItemId) {
        boolean exist = false;
        int count = 0;
        Cursor curs = null;
        try {

            curs = vgDatabase.query(DBStructure.TB_ASSETS, null, DBStructure.COL_ASSETS_ITEM_ID + "=" + ItemId, null, null, null, null, null);
            count = curs.getCount();
            if (count > 0) {
                exist = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (curs != null) {
                try {
                    curs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return exist;
    }

}
