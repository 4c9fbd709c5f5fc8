/*
 * A horizontally scrolling strip of free items, each showing a title and a blurred cover image.
 * The caller hands over the item list with setupData and then calls notifyDataChanged. The inner
 * adapter reads the outer items field on every count and bind, so it always uses the latest list.
 * Item clicks report the position to an optional listener. Image loading remembers the last URL on
 * each ImageView, so a rebound row does not restart the same request.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.vip.model.FreeTopItem;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 免费模块,RecyclerView实现
 */
public class VipFreePagerView extends LinearLayout {

    private static final String TAG = "VipPagerView";
    /**
     * Kept from the constructor and used for the layout manager, the adapter and image requests.
     * loadImage does nothing while it is null.
     */
    private Context context;
    /**
     * Starts empty, so the adapter reports zero items until setupData is called.
     */
    private ArrayList<FreeTopItem> items = new ArrayList<>();
    private FreeItemAdapter adapter;
    private OnItemClickListener listener;

    public VipFreePagerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VipFreePagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VipFreePagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_vip_free_pager_layout, this);
        //横向滑动的列表
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FreeItemAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void setupData(ArrayList<FreeTopItem> items) {
        // Only swaps the reference; the strip does not redraw until notifyDataChanged is called.
        this.items = items;
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    private class FreeItemAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        private FreeItemAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // Reads the outer field, so a list swapped in by setupData is picked up on the next
            // notify.
            return items.size();
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // With attachToRoot false, RecyclerView adds the item view itself, and parent only
            // supplies layout params.
            View itemView = inflater.inflate(R.layout.widget_vip_pager_freeitem_layout, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
            itemViewHolder.image = (ImageView) itemView.findViewById(R.id.vip_pager_item_image);
            itemViewHolder.title = (TextView) itemView.findViewById(R.id.vip_pager_item_title);
            return itemViewHolder;
        }

        public void bindItemViewHolder(ItemViewHolder holder, final int position) {
            holder.title.setText(items.get(position).title);
            loadImage(items.get(position).img, holder.image);
            // A fresh listener is set on each bind because holders are recycled. The position is
            // fixed at bind time, so it matches the data only until the next notify.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title;

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private void loadImage(String url, ImageView view) {
        // The last URL loaded into this view is kept as a tag, keyed by the view's own id.
        String preUrl = (String) view.getTag(view.getId());
        if (context != null) {
            // Loads when the stored URL is blank per StringUtils2.isBlank or differs from the new
            // one. For example, a recycled holder rebound with the same URL A skips the request,
            // while one rebound with URL B loads B.
            if (StringUtils2.isBlank(preUrl)) {
                displayImage(url, view);
            } else if (!preUrl.equals(url)) {
                displayImage(url, view);
            }
        }
    }

    private void displayImage(String url, ImageView view) {
        // Blurs the image with radius 25 and shows the placeholder chosen for the current theme
        // while the image loads.
        GlideHelper.requestManagerOf(context)
                .load(url)
                .apply(new RequestOptions())
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                .into(view);
        // Recorded right after the request is started, so loadImage compares against the URL most
        // recently requested, whether or not it has finished loading.
        view.setTag(view.getId(), url);
    }


}
