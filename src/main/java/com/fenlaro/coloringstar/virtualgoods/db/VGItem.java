/*
 * Holds one virtual-goods item: catalog fields from the items table, download fields from the
 * assets table, and state kept only in memory. The STATE_ constants are the values stored in the
 * assets status column, and Status starts at STATE_NOT_PURCHASED.
 */
package com.fenlaro.coloringstar.virtualgoods.db;

import android.graphics.drawable.Drawable;

import com.fenlaro.coloringstar.virtualgoods.ISection;
import com.fenlaro.coloringstar.virtualgoods.task.VGDownloadItemTask;

public class VGItem implements ISection {

    public static final int STATE_NOT_PURCHASED = 0;
    public static final int STATE_PURCHASED = 1;
    public static final int STATE_PENDING = 2;
    public static final int STATE_DOWNLOADING = 3;
    public static final int STATE_DOWNLOAD_FAILED = 4;
    public static final int STATE_NEW_UPDATE = 5;
    public static final int STATE_CORRUPTED = 6;

    public int Status = 0;
    public boolean IsOpen = false;
    public int ItemId;
    public String ItemName;
    public int Price;
    public int Type;
    public String SummaryDesc;
    public String DetailDesc;
    public String ThumbImageUrl;
    /**
     * VGDatabaseManipulation never stores or loads the drawables, Progress, IsOpen or
     * DownloadTask; these fields live only on this object.
     */
    public Drawable ThumbImage;
    public String FullImageUrl;
    public Drawable FullImage;
    public String DataFileUrl;
    public long FileSize;
    public int Version;
    public int Progress;
    public String AttributeList;
    public String DataLocation;
    public String tmpDataLocation;
    public VGDownloadItemTask DownloadTask;

    public VGItem() {
    }

    /**
     * Replaces each null string with an empty one, so items built here never have null text or
     * URLs; DataLocation, tmpDataLocation and Status are left for the caller to set.
     */
    public VGItem(int itemId, String itemName, int price, int type, String sumDesc, String detailDesc, String thumbImageUrl,
                  String fullImageUrl, String dataFileUrl, long fileSize, int version, String attList) {
        ItemId = itemId;
        ItemName = (itemName == null) ? "" : itemName;
        Price = price;
        Type = type;
        SummaryDesc = sumDesc == null ? "" : sumDesc;
        DetailDesc = detailDesc == null ? "" : detailDesc;
        ThumbImageUrl = thumbImageUrl == null ? "" : thumbImageUrl;
        FullImageUrl = fullImageUrl == null ? "" : fullImageUrl;
        DataFileUrl = dataFileUrl == null ? "" : dataFileUrl;
        FileSize = fileSize;
        Version = version;
        AttributeList = attList == null ? "" : attList;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
