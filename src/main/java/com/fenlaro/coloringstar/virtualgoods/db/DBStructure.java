/*
 * Names the SQLite database, its two tables and their columns, and holds the SQL that creates and
 * drops them. The items table keeps the catalog rows written from a server response. The assets
 * table keeps one row per item with its download locations, status and the version that was
 * stored. Both tables use item_id as their key, which is how queries join them. The CREATE strings
 * spell the column names out literally, so each must match its COL_ constant, or reads by name
 * will fail.
 */
package com.fenlaro.coloringstar.virtualgoods.db;

public class DBStructure {
    public static final String DB_NAME = "coloring_vgitems";
    /**
     * Handed to the open helper; raising it runs onUpgrade, which drops and recreates both tables,
     * so stored catalog and download rows are lost.
     */
    public static final int DB_VERSION = 1;
    public static final String TB_ITEMS = "items";
    public static final String TB_ASSETS = "assets";
    public static final String CREATE_TB_ITEMS = "CREATE TABLE items(" + "item_id "
            + "INTEGER PRIMARY KEY, " + "item_name " + "TEXT(50), "
            + "type " + "INTEGER, " + "thumb_img " + "TEXT(100), "
            + "price " + "INTEGER, " + "full_img " + "TEXT(100), "
            + "summary_desc " + "TEXT(1000), " + "detail_desc "
            + "TEXT(1000), " + "item_version " + "INTEGER, "
            + "data_url " + "TEXT(100), " + "data_size "
            + "INTEGER, " + "attributes " + "TEXT(200))";
    /**
     * status holds one of the VGItem STATE_ values and current_version the item version last
     * stored for that asset; these rows are written separately from the items table, so an item
     * may have no assets row at all.
     */
    public static final String CREATE_TB_ASSETS = "CREATE TABLE assets(" + "item_id "
            + "INTEGER PRIMARY KEY, " + "tmp_cache " + "TEXT(100), "
            + "dest_location " + "TEXT(100), " + "status " + "INTEGER,"
            + "current_version " + "INTEGER)";
    public static final String DROP_TB_ITEMS = "DROP TABLE IF EXISTS "
            + TB_ITEMS;
    public static final String DROP_TB_ASSETS = "DROP TABLE IF EXISTS "
            + TB_ASSETS;
    /**
     * The _FULL forms prefix the table name, which joins need because both tables have an item_id
     * column; COL_ITEMS_ITEM_ID and COL_ASSETS_ITEM_ID hold the same bare name.
     */
    public static final String COL_ITEMS_ITEM_ID = "item_id";
    public static final String COL_ITEMS_ITEM_ID_FULL = TB_ITEMS + "."
            + COL_ITEMS_ITEM_ID;
    public static final String COL_ITEMS_DATA_URL = "data_url";
    public static final String COL_ITEMS_DATA_URL_FULL = TB_ITEMS + "."
            + COL_ITEMS_DATA_URL;
    public static final String COL_ITEMS_DATA_SIZE = "data_size";
    public static final String COL_ITEMS_DATA_SIZE_FULL = TB_ITEMS + "."
            + COL_ITEMS_DATA_SIZE;
    public static final String COL_ITEMS_DETAIL_DESC = "detail_desc";
    public static final String COL_ITEMS_DETAIL_DESC_FULL = TB_ITEMS + "."
            + COL_ITEMS_DETAIL_DESC;
    public static final String COL_ITEMS_SUMMARY_DESC = "summary_desc";
    public static final String COL_ITEMS_SUMMARY_DESC_FULL = TB_ITEMS + "."
            + COL_ITEMS_SUMMARY_DESC;
    public static final String COL_ITEMS_FULL_IMAGE = "full_img";
    public static final String COL_ITEMS_FULL_IMAGE_FULL = TB_ITEMS + "."
            + COL_ITEMS_FULL_IMAGE;
    public static final String COL_ITEMS_THUMB_IMAGE = "thumb_img";
    public static final String COL_ITEMS_THUMB_IMAGE_FULL = TB_ITEMS + "."
            + COL_ITEMS_THUMB_IMAGE;
    public static final String COL_ITEMS_PRICE = "price";
    public static final String COL_ITEMS_PRICE_FULL = TB_ITEMS + "."
            + COL_ITEMS_PRICE;
    public static final String COL_ITEMS_TYPE = "type";
    public static final String COL_ITEMS_TYPE_FULL = TB_ITEMS + "."
            + COL_ITEMS_TYPE;
    public static final String COL_ITEMS_ITEM_NAME = "item_name";
    public static final String COL_ITEMS_ITEM_NAME_FULL = TB_ITEMS + "."
            + COL_ITEMS_ITEM_NAME;
    public static final String COL_ITEMS_ITEM_VERSION = "item_version";
    public static final String COL_ITEMS_ITEM_VERSION_FULL = TB_ITEMS + "."
            + COL_ITEMS_ITEM_VERSION;
    public static final String COL_ITEMS_ATTRIBUTES = "attributes";
    public static final String COL_ITEMS_ATTRIBUTES_FULL = TB_ITEMS + "."
            + COL_ITEMS_ATTRIBUTES;

    /**
     * The join queries select items.* but never assets.item_id, so reading item_id by its bare
     * name from their cursors finds the items column.
     */
    public static final String COL_ASSETS_ITEM_ID = "item_id";
    public static final String COL_ASSETS_ITEM_ID_FULL = TB_ASSETS + "."
            + COL_ASSETS_ITEM_ID;
    public static final String COL_ASSETS_TMP_CACHE_LOCATION = "tmp_cache";
    public static final String COL_ASSETS_TMP_CACHE_LOCATION_FULL = TB_ASSETS + "."
            + COL_ASSETS_TMP_CACHE_LOCATION;
    public static final String COL_ASSETS_DEST_LOCATION = "dest_location";
    public static final String COL_ASSETS_DEST_LOCATION_FULL = TB_ASSETS + "."
            + COL_ASSETS_DEST_LOCATION;
    public static final String COL_ASSETS_STATUS = "status";
    public static final String COL_ASSETS_STATUS_FULL = TB_ASSETS + "."
            + COL_ASSETS_STATUS;
    public static final String COL_ASSETS_CURRENT_VERSION = "current_version";
    public static final String COL_ASSETS_CURRENT_VERSION_FULL = TB_ASSETS + "."
            + COL_ASSETS_CURRENT_VERSION;
}
