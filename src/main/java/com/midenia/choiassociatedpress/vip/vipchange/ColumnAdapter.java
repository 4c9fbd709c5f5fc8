/*
 * Shows VIP columns in a RecyclerView with two products per row, a top cell and a bottom cell, so
 * row p shows list items 2p and 2p+1. setColumns replaces the list and refreshes the rows.
 * onCreateViewHolder inflates a two-cell item and sets both cells to a fixed width.
 * onBindViewHolder fills both cells and hides the bottom one when a row has no second product. A
 * click that is not filtered out as a fast click hides the cell's red dot and writes false for
 * that column id to the "vip_column_reddot" prefs. It then logs analytics and opens either the
 * column detail page or, for id 20020, the interaction platforms page.
 */
package com.midenia.choiassociatedpress.vip.vipchange;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.vip.model.VipProduct;

import java.util.List;

import platform.util.ImageLoader;
import platform.util.SharedPrefs;

public class ColumnAdapter extends RecyclerView.Adapter {
    private List<VipProduct> columns;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Cell width in pixels, set once from the screen width at construction; for example, 1080px /
     * 2.8 gives 385.
     */
    private int itemWidth;
    /**
     * Prefs store keyed by column id as a decimal string; a click writes false under that key.
     */
    private SharedPrefs redDotPrefs;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindColumnPair((ColumnViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ColumnAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        redDotPrefs = new SharedPrefs(this.context, "vip_column_reddot");
        itemWidth = (int) (DensityUtils.getScreenWidth(context) / 2.8f);
    }

    public void setColumns(List<VipProduct> columns) {
        this.columns = columns;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Row count is the ceiling of half the list size: 5 products give 5/2 + 5%2 = 3 rows. A
        // null list gives 0 rows, so bindColumnPair never runs on a null list.
        return columns == null ? 0 : (columns.size() / 2 + columns.size() % 2);
    }

    /**
     * Both cells get the same fixed width. The layout params are changed in place before the view
     * is attached, so no extra setLayoutParams call is made.
     */
    public ColumnViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.widget_vip_column_item, parent, false);
        ColumnViewHolder viewHolder = new ColumnViewHolder(v);
        ViewGroup.LayoutParams lp = viewHolder.topLayout.getLayoutParams();
        lp.width = itemWidth;
        lp = viewHolder.bottomLayout.getLayoutParams();
        lp.width = itemWidth;
        return viewHolder;
    }

    /**
     * Holders are recycled, so every visibility, text and listener is set again on each bind
     * rather than relying on what the holder showed before.
     */
    public void bindColumnPair(ColumnViewHolder holder, int position) {
        final VipProduct topProduct = columns.get(position * 2);
        holder.topText.setText(topProduct.title);
        ImageLoader.loadAndShow(holder.topImage, topProduct.icon, CommonUtils.selectByThemeInt(R.drawable.default_news_square, R.drawable.default_news_square_white));
        holder.topSlogan.setText(topProduct.shortTitle);
        // The dot is shown while the product's read flag is true; a click sets that flag to false
        // so later binds keep it hidden.
        if (topProduct.read) {
            holder.topRedDot.setVisibility(View.VISIBLE);
        } else {
            holder.topRedDot.setVisibility(View.GONE);
        }
        // A new listener is created on each bind so that it captures this binding's product, not
        // one from an earlier use of the recycled holder.
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) {
                    return;

                }
                onRedDotColumnClicked(holder.topRedDot, topProduct);
            }
        });

        // With 5 products, row 2 has top index 4 and bottomIndex 5; 5 is not below 5, so the
        // bottom cell is hidden.
        int bottomIndex = position * 2 + 1;
        if (bottomIndex < columns.size()) {
            final VipProduct bottomProduct = columns.get(bottomIndex);
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomText.setText(bottomProduct.title);
            ImageLoader.loadAndShow(holder.bottomImage, bottomProduct.icon, CommonUtils.selectByThemeInt(R.drawable.default_news_square, R.drawable.default_news_square_white));
            holder.bottomSlogan.setText(bottomProduct.shortTitle);
            holder.bottomLayout.setVisibility(View.VISIBLE);

            if (bottomProduct.read) {
                holder.bottomRedDot.setVisibility(View.VISIBLE);
            } else {
                holder.bottomRedDot.setVisibility(View.GONE);
            }
            holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastClick()) {
                        return;

                    }
                    onRedDotColumnClicked(holder.bottomRedDot, bottomProduct);

                }
            });
        } else {
            // Needed because a recycled holder may still show a bottom cell from a full row.
            holder.bottomLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The model flag, the prefs entry and the view are all cleared before navigating, so a later
     * rebind and a later session both leave the dot hidden.
     */
    private void onRedDotColumnClicked(View view, VipProduct column) {
        column.read = false;
        redDotPrefs.putBoolean("" + column.id, false);
        view.setVisibility(View.GONE);
        openColumn(column.id, column.title, column.subscribed);
    }

    /**
     * Column id 20020 goes to the interaction platforms screen with the subscribed value as a
     * string. Every other id opens the column detail page with a Bundle holding the id as a
     * string, the title and a fixed path key.
     */
    private void openColumn(int id, String column, int subscribed) {
        AnalyticsTracker.openVipColumnHome(context, column);
        if (20020 != id) {
            Bundle bundle = new Bundle();
            bundle.putString("column_id", id + "");
            bundle.putString("column_title", column);
            bundle.putString("path_key", "VIP首页主入口");
            ActivityNavigator.openColumnDetailWithExtras(context, bundle);
        } else {
            ActivityNavigator.openInteractPlatformsWithStatus(context, subscribed + "", column);
        }
    }

    /**
     * Holds the top and bottom cell views of one row, looked up once per inflated item.
     */
    class ColumnViewHolder extends RecyclerView.ViewHolder {

        ImageView topImage;
        TextView topText;
        TextView topSlogan;
        RelativeLayout topLayout;
        View topRedDot;

        ImageView bottomImage;
        TextView bottomText;
        TextView bottomSlogan;
        RelativeLayout bottomLayout;
        View bottomRedDot;

        ColumnViewHolder(View itemView) {
            super(itemView);

            topImage = (ImageView) itemView.findViewById(R.id.vip_column_item_topImage);
            topText = (TextView) itemView.findViewById(R.id.vip_column_item_topText);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.vip_column_item_topLayout);
            topRedDot = itemView.findViewById(R.id.red_dot_top);
            topSlogan = (TextView) itemView.findViewById(R.id.vip_column_item_topSlog);

            bottomImage = (ImageView) itemView.findViewById(R.id.vip_column_item_bottomImage);
            bottomText = (TextView) itemView.findViewById(R.id.vip_column_item_bottomText);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.vip_column_item_bottomLayout);
            bottomRedDot = itemView.findViewById(R.id.red_dot_bottom);
            bottomSlogan = (TextView) itemView.findViewById(R.id.vip_column_item_bottomSlog);
        }
    }

}
