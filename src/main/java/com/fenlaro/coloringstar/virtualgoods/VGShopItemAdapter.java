/*
 * Turns the shop's mixed list of section headers and VGItems into ListView rows, using two view
 * types so recycled views never cross between the header and item layouts. Item rows cache their
 * subviews in a ViewHolder and queue missing thumbnails on the shared AsyncTaskPool. On each bind,
 * hideAll resets their status views before the views that fit the item's Status and IsOpen are
 * shown. The buy button calls back into ActivityVGMain to confirm a purchase or re-download, and a
 * downloading row hands its progress views to the item's DownloadTask.
 */
package com.fenlaro.coloringstar.virtualgoods;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlaro.coloringstar.R;
import com.fenlaro.coloringstar.virtualgoods.db.VGItem;
import com.fenlaro.coloringstar.virtualgoods.task.FetchItemIconTask;
import com.fenlaro.task.AsyncTaskPool;

import java.util.ArrayList;

/**
 * adapter vg item
 */
public class VGShopItemAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    /**
     * Typed as ActivityVGMain rather than a plain Context because the buy button calls its
     * showDialogConfirmDownload.
     */
    ActivityVGMain context;
    /**
     * Taken from DownloadUtils, so thumbnail fetches join that pool instead of running once per
     * row.
     */
    AsyncTaskPool asyncTaskPool;
    private Typeface fontHeader;
    private Typeface fontContent;
    /**
     * The activity's own mListItem object, so its clear and addAll followed by
     * notifyDataSetChanged are what refresh the rows.
     */
    ArrayList<ISection> listItem;

    public VGShopItemAdapter(ActivityVGMain context, ArrayList<ISection> listItem, AsyncTaskPool asyncTaskPool) {
        this.context = context;
        this.listItem = listItem;
        this.asyncTaskPool = asyncTaskPool;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Typefaces are created once here instead of per row, since creating one reads the asset
        // file.
        fontHeader = Typeface.createFromAsset(context.getAssets(), "BLACKJAR.TTF");
        fontContent = Typeface.createFromAsset(context.getAssets(), "Helvetica Rounded LT Bold.ttf");
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever rows are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ISection mItem = listItem.get(position);
        // Headers are type 1 and items type 0. ListView needs every value below getViewTypeCount,
        // so a third row kind would need that count raised too.
        return mItem.isSection() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ISection item = listItem.get(position);
        View v = convertView;
        if (item.isSection()) {
            if (v == null) {
                v = mInflater.inflate(R.layout.item_section, parent, false);
            }
            TextView tv = (TextView) v.findViewById(R.id.tv_category);
            VGItemSection section = (VGItemSection) item;
            tv.setText(section.Header);
            // Setting a click listener, even a null one, marks the view clickable. The header then
            // consumes its own taps, and the activity's item-click handler, which casts to VGItem,
            // is not reached for it.
            v.setOnClickListener(null);
            v.setOnLongClickListener(null);
            v.setLongClickable(false);
        } else {
            final VGItem mVgItem = (VGItem) item;
            ViewHolder holder = null;
            // A recycled item view always has a ViewHolder tag, since the view types keep header
            // views from arriving here; only fresh inflations build one.
            if (v == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.item_vg, parent, false);
                holder.prbDownload = (ProgressBar) v.findViewById(R.id.progress_download);
                holder.tvProgress = (TextView) v.findViewById(R.id.tv_progress);
                holder.imvItemStatus = (ImageView) v.findViewById(R.id.imv_status);
                holder.tvItemPrice = (TextView) v.findViewById(R.id.tv_price);
                holder.tvItemStatus = (TextView) v.findViewById(R.id.tv_status);
                holder.imvItemImage = (ImageView) v.findViewById(R.id.imv_icon);
                holder.tvItemName = (TextView) v.findViewById(R.id.tv_vg_name);
                holder.imgMore = (ImageView) v.findViewById(R.id.tv_more);
                holder.tvDetail = (TextView) v.findViewById(R.id.tv_detail);
                holder.layoutPrice = v.findViewById(R.id.layout_price);
                holder.imgBuy = (ImageView) v.findViewById(R.id.tv_buy);
                // Fonts are applied once per inflated view; text, images and visibility are
                // rebound on every call below.
                holder.tvItemName.setTypeface(fontHeader);
                holder.tvProgress.setTypeface(fontContent);
                holder.tvItemPrice.setTypeface(fontContent);
                holder.tvItemStatus.setTypeface(fontContent);
                holder.tvDetail.setTypeface(fontContent);

                v.setTag(holder);
            }
            holder = (ViewHolder) v.getTag();
            holder.tvItemName.setText(mVgItem.ItemName);
            Drawable icon = mVgItem.ThumbImage;
            if (icon != null) {
                holder.imvItemImage.setImageDrawable(icon);
            } else {
                // With no cached drawable, a placeholder is shown and an icon fetch is queued. The
                // task receives the view and then the item, in that array order. An empty or null
                // URL shows the placeholder alone.
                if (mVgItem.ThumbImageUrl != null && !mVgItem.ThumbImageUrl.equals("")) {
                    holder.imvItemImage.setImageResource(R.drawable.user_anonymous);
                    Object[] taskParams = new Object[2];
                    taskParams[0] = holder.imvItemImage;
                    taskParams[1] = mVgItem;
                    asyncTaskPool.addTask(new FetchItemIconTask(context, asyncTaskPool), taskParams);
                } else {
                    holder.imvItemImage.setImageResource(R.drawable.user_anonymous);
                }
            }
            // The tag carries the item bound now, so a tap reads the row's current item even after
            // recycling.
            holder.imgBuy.setTag(mVgItem);
            holder.imgBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VGItem vgItem = (VGItem) v.getTag();
                    if (vgItem != null) {
                        // Status 0 asks to purchase, 2 and 3 ignore the tap, and every other value
                        // asks to re-download; both prompts go through the same
                        // ConfirmDownloadListener dialog.
                        switch (vgItem.Status) {
                            // not purchased
                            case 0:
                                context.showDialogConfirmDownload(
                                        context.getString(R.string.confirm),
                                        context.getString(R.string.sure_want_to_purchase) + " " + vgItem.ItemName + " ?",
                                        context.getString(R.string.yes),
                                        context.getString(R.string.no),
                                        vgItem);
                                break;
                            // download pending or in progress
                            case 2:
                            case 3:
                                break;
                            default:
                                context.showDialogConfirmDownload(
                                        context.getString(R.string.confirm),
                                        context.getString(R.string.sure_want_to_redownload) + " " + vgItem.ItemName + " ?",
                                        context.getString(R.string.yes),
                                        context.getString(R.string.no),
                                        vgItem);
                                break;
                        }
                    }


                }
            });

            // Rows are recycled, so every status view is reset first and each case turns on only
            // what it needs. A status outside VGItem's STATE_ values keeps just the reset state.
            hideAll(holder, mVgItem);

            switch (mVgItem.Status) {
                case VGItem.STATE_NOT_PURCHASED:
                    holder.layoutPrice.setVisibility(View.VISIBLE);
                    // Price shows only for unpurchased items, since hideAll hides it for the rest;
                    // a price of 50 shows as 50.
                    holder.tvItemPrice.setText("" + mVgItem.Price);
                    holder.tvItemStatus.setText(R.string.not_purchased);
                    holder.tvItemStatus.setTextColor(context.getResources().getColor(
                            R.color.vg_item_not_purechase));
                    break;

                // Purchased, pending and failed rows differ only in text, color and icon; none of
                // them shows price or progress.
                case VGItem.STATE_PURCHASED:
                    holder.imvItemStatus.setVisibility(View.VISIBLE);
                    holder.tvItemStatus.setText(R.string.purchased_item);
                    holder.tvItemStatus.setTextColor(context.getResources().getColor(
                            R.color.vg_item_purechase));

                    holder.imvItemStatus.setImageResource(R.drawable.dowloaded);

                    break;

                case VGItem.STATE_PENDING:
                    holder.imvItemStatus.setVisibility(View.VISIBLE);
                    holder.tvItemStatus.setText(R.string.tapjoy_download_pending);
                    holder.tvItemStatus.setTextColor(context.getResources().getColor(
                            R.color.vg_item_downloading));
                    holder.imvItemStatus.setImageResource(R.drawable.dowloading);
                    break;

                case VGItem.STATE_DOWNLOADING:
                    holder.imvItemStatus.setVisibility(View.VISIBLE);
                    // Downloading is the one state that shows the bar and percent text; hideAll
                    // hides them for all others.
                    holder.prbDownload.setVisibility(View.VISIBLE);
                    holder.tvProgress.setVisibility(View.VISIBLE);

                    // The bar is set and both progress views are handed to the task only when a
                    // task exists, so the task updates whichever recycled views now show this
                    // item. Progress 42 shows as 42 % either way.
                    if (mVgItem.DownloadTask != null) {
                        holder.prbDownload.setProgress(mVgItem.Progress);
                        mVgItem.DownloadTask.setRelativeUI(holder.tvProgress,
                                holder.prbDownload);
                    }

                    holder.tvItemStatus.setText(R.string.downloading);
                    holder.tvItemStatus.setTextColor(context.getResources().getColor(
                            R.color.vg_item_downloading));

                    holder.tvProgress.setText(mVgItem.Progress + " %");

                    holder.imvItemStatus.setImageResource(R.drawable.dowloading);

                    break;

                case VGItem.STATE_DOWNLOAD_FAILED:
                    holder.imvItemStatus.setVisibility(View.VISIBLE);
                    holder.tvItemStatus.setText(R.string.tapjoy_download_failed);
                    holder.tvItemStatus.setTextColor(context.getResources().getColor(
                            R.color.vg_item_fail));
                    holder.imvItemStatus.setImageResource(R.drawable.download_failed);
                    break;

                case VGItem.STATE_NEW_UPDATE:
                    holder.imvItemStatus.setVisibility(View.VISIBLE);
                    holder.tvItemStatus.setText(R.string.new_update);
                    holder.tvItemStatus.setTextColor(context.getResources().getColor(
                            R.color.vg_item_fail));
                    holder.imvItemStatus.setImageResource(R.drawable.update_version);
                    break;

                // Corruption reuses the failure color and icon; only the text tells it apart from
                // a failed download.
                case VGItem.STATE_CORRUPTED:
                    holder.imvItemStatus.setVisibility(View.VISIBLE);
                    holder.tvItemStatus.setText(R.string.data_file_corrupted);
                    holder.tvItemStatus.setTextColor(context.getResources().getColor(
                            R.color.vg_item_fail));
                    holder.imvItemStatus.setImageResource(R.drawable.download_failed);
                    break;
            }

        }
        return v;
    }

    /**
     * Beyond the reset, IsOpen decides whether the row is expanded. An open row swaps the more
     * icon for the buy button and summary, using the buy image for unpurchased items and the
     * restore image for every other status.
     */
    private void hideAll(ViewHolder holder, VGItem item) {
        holder.prbDownload.setVisibility(View.GONE);
        holder.tvProgress.setVisibility(View.GONE);
        holder.imvItemStatus.setVisibility(View.INVISIBLE);
        holder.layoutPrice.setVisibility(View.GONE);
        if (item.IsOpen) {
            holder.imgMore.setVisibility(View.GONE);
            holder.imgBuy.setVisibility(View.VISIBLE);
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.tvDetail.setText(item.SummaryDesc);
            if (item.Status == VGItem.STATE_NOT_PURCHASED) {
                holder.imgBuy.setImageResource(R.drawable.btn_buy);
            } else {
                holder.imgBuy.setImageResource(R.drawable.btn_restore);
            }

        } else {
            holder.imgBuy.setVisibility(View.GONE);
            holder.tvDetail.setVisibility(View.GONE);
            holder.imgMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One per inflated item view, stored as its tag; static, so it keeps no reference to the
     * adapter.
     */
    static class ViewHolder {
        public TextView tvItemName;
        public ImageView imvItemImage;
        public TextView tvItemStatus;
        public TextView tvItemPrice;
        public ImageView imvItemStatus;
        public ProgressBar prbDownload;
        public TextView tvProgress;

        public ImageView imgMore;
        public ImageView imgBuy;
        public TextView tvDetail;
        public View layoutPrice;
    }
}
