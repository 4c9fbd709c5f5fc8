/*
 * Shows a horizontal RecyclerView of ColumnBarBean cards, each drawn either as an ad or as a
 * regular column item, and forwards card and tag clicks to one OnPagerItemListener. setupData()
 * only swaps the list and toggles the root's visibility; cards are redrawn when refresh() notifies
 * the adapter, so callers need setupData() followed by refresh(). The inner adapter reads the
 * enclosing view's items, columnId and listener directly, so those fields are state shared between
 * the view and its adapter.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.rolling.bean.ColumnBarBean;

import java.util.ArrayList;
import java.util.List;

public class DeepnessPagerView extends LinearLayout{
    /**
     * Log tag used by the adapter's debug messages.
     */
    private String logTag = "VipPagerView";

    private Context context;
    private LinearLayout rootLayout;
    private DepthPagerRecyclerView recyclerView;
    private TextView guessText;

    private PagerItemAdapter adapter;
    private List<ColumnBarBean> items;
    private OnPagerItemListener listener;

    /**
     * Read by refresh() and by every bind when composing the tag text.
     */
    private int columnId; //频道

    public DeepnessPagerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DeepnessPagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DeepnessPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    /**
     * Every constructor calls this; items starts as an empty list, so getItemCount returns 0
     * instead of throwing before setupData runs.
     */
    private void initView() {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Inflating with this as root attaches the layout, so the findViewById calls below search
        // inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_deepness_pager_layout, this);
        rootLayout = (LinearLayout) findViewById(R.id.ll_pager_root);
        recyclerView = (DepthPagerRecyclerView) findViewById(R.id.recyclerview_horizontal);
        guessText = (TextView) findViewById(R.id.guess_tv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //设置为横向滑动
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PagerItemAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the caller's list by reference and does not notify the adapter; items must be
     * non-null, and an empty list hides the whole root layout.
     */
    public void setupData(List<ColumnBarBean> items) {
        this.items = items;
        rootLayout.setVisibility(this.items.size() == 0 ? GONE : VISIBLE);
    }

    /**
     * Notifies a full data change, so every visible card rebinds from the current items list.
     */
    public void refresh() {
        guessText.setText(columnId == 1000? "" : "");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(OnPagerItemListener listener) {
        this.listener = listener;
    }

    /**
     * Non-static inner class, so it sees later changes to items, columnId and listener without
     * being recreated.
     */
    private class PagerItemAdapter extends RecyclerView.Adapter<PagerItemAdapter.PagerItemHolder> {
        private LayoutInflater inflater;

        private PagerItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getItemCount() {
            // Reads the current items field, so the count reflects a list passed to setupData once
            // refresh has notified the change.
            return items.size();
        }

        @Override
        public PagerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d(logTag, "GalleryAdapter onCreateViewHolder");
            View view = inflater.inflate(R.layout.widget_deepness_pager_item_layout, parent, false);
            return new PagerItemHolder(view);
        }

        @Override
        public void onBindViewHolder(final PagerItemHolder holder, final int position) {
            Log.d(logTag, "GalleryAdapter onBindViewHolder position=" + position);
            // A null entry leaves the holder's views and click listener as they were.
            final ColumnBarBean item = items.get(position);
            if (item != null) {
                // An item is drawn as an ad only when is_ad is positive and ad is non-null; is_ad
                // of 1 with a null ad falls to the regular branch. The show is reported on every
                // bind, so rebinding reports again.
                if (item.is_ad > 0 && item.ad != null) {    // 是广告
                    AdShowReporter.reportShow(item.ad.id + "",item.ad.monitorUrl);
                    ImageLoader.loadImage(item.ad.img, holder.imageView);
                    // Each branch sets the visibility of every toggled view, because one holder
                    // may be recycled between ad and regular cards.
                    holder.tagView.setVisibility(GONE);
                    holder.adTagView.setText(item.ad.tag);
                    // The ad tag is hidden when blank, as judged by StringUtils2.isBlank.
                    holder.adTagView.setVisibility(StringUtils2.isBlank(item.ad.tag)? GONE : VISIBLE);
                    holder.adNameView.setVisibility(VISIBLE);
                    holder.titleView.setText(item.ad.title);
                } else {    //普通数据类型
                    ImageLoader.loadDefaultImage(item.image, holder.imageView);
                    holder.tagView.setVisibility(VISIBLE);
                    holder.adTagView.setVisibility(GONE);
                    holder.adNameView.setVisibility(GONE);
                    holder.titleView.setText(item.title);
                    holder.tagView.setText(item.columnName + (columnId == 1000? "" : ""));
                    // The tag click passes the item's id as the column id, together with its
                    // position and column name.
                    holder.tagView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // listener is read at click time, so a listener set after binding is
                            // still used.
                            if (listener != null) {
                                listener.onColumnTagClick(position, item.id, item.columnName);
                            }
                        }
                    });
                }

                // Card clicks work for both kinds of card and report the position captured when
                // the card was bound.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position, item);
                        }
                    }
                });
            }
        }

        class PagerItemHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView titleView;
            TextView tagView;
            TextView adTagView;
            TextView adNameView;
            LinearLayout bottomTagLayout;

            public PagerItemHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.deepness_pager_item_image);
                titleView = (TextView) itemView.findViewById(R.id.deepness_pager_item_title);
                tagView = (TextView) itemView.findViewById(R.id.deepness_pager_item_tag);
                adTagView = (TextView) itemView.findViewById(R.id.tv_ad_tag);
                adNameView = (TextView) itemView.findViewById(R.id.tv_ad_name);
                bottomTagLayout = (LinearLayout) itemView.findViewById(R.id.ll_depth_bottom_tag);
            }
        }
    }

    /**
     * onColumnTagClick fires only from regular cards, since ad cards hide the tag; onItemClick
     * fires for every non-null card.
     */
    public interface OnPagerItemListener {
        void onItemClick(int pagerPosition, ColumnBarBean bean);

        void onColumnTagClick(int columnPosition, int colunmId, String columnName);
    }
}
