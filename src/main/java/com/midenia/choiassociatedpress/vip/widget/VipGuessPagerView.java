/*
 * A horizontally scrolling strip of product cards, each with a title, an image, and a tag shown
 * for subscribed items. Data is handed over with setupData and appears after notifyDataChanged,
 * because the inner adapter reads the outer items field on every count and bind. Taps report the
 * adapter position to an optional listener, and the adapter logs each holder it creates and binds.
 */
package com.midenia.choiassociatedpress.vip.widget;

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
import com.midenia.choiassociatedpress.vip.model.RollColumnProduct;

import java.util.ArrayList;

import platform.util.ImageLoader;

public class VipGuessPagerView extends LinearLayout {

    private static final String TAG = "VipPagerView";
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Empty until setupData is called, so the strip starts with zero cards.
     */
    private ArrayList<RollColumnProduct> items = new ArrayList<>();
    private GuessItemAdapter adapter;
    private OnItemClickListener listener;

    public VipGuessPagerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VipGuessPagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipGuessPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_vip_guess_pager_layout, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GuessItemAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void setupData(ArrayList<RollColumnProduct> items) {
        // Replaces the reference only; nothing redraws until notifyDataChanged is called.
        this.items = items;
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }


    private class GuessItemAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        private GuessItemAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // Counts the outer list, so whatever setupData last stored is what the adapter shows.
            return items.size();
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            Log.d(TAG, "GalleryAdapter onCreateViewHolder");
            // Inflated unattached, because RecyclerView attaches the item view itself.
            View itemView = inflater.inflate(R.layout.widget_vip_pager_item_layout, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
            itemViewHolder.image = (ImageView) itemView.findViewById(R.id.vip_pager_item_image);
            itemViewHolder.title = (TextView) itemView.findViewById(R.id.vip_pager_item_title);
            itemViewHolder.tagView = (TextView) itemView.findViewById(R.id.vip_pager_item_tag);
            return itemViewHolder;
        }

        public void bindItemViewHolder(ItemViewHolder holder, final int position) {
            Log.d(TAG, "GalleryAdapter onBindViewHolder position=" + position);
            // Only a value of exactly 1 marks an item as subscribed; any other value, such as 0 or
            // 2, hides the tag. Both branches set visibility, because a recycled holder may still
            // carry the previous item's state.
            if (1 == items.get(position).isSubscribe) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            holder.title.setText(items.get(position).title);
            // ImageLoader shows the featured placeholder until the image arrives, with no blur and
            // no check against the previous URL.
            ImageLoader.loadAndShow(holder.image, items.get(position).img, R.drawable.featured_placeholder);
            // The position is captured at bind time and replaced each time the recycled holder is
            // bound again.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!= null){
                        listener.onItemClick(position);
                    }
                }
            });
        }

        /**
         * A plain field holder; createItemViewHolder fills its three views right after
         * construction.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title;
            TextView tagView;

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
