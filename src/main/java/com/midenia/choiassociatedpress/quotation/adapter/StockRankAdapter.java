/*
 * Shows a stock ranking as one header row followed by one row per stock, fetched from the
 * key-value quote endpoint under a key that depends on sort direction. refresh resets the
 * direction to ascending and calls loadRankData, and tapping the header flips sortUp and calls it
 * again. loadRankData swaps in the new rows and notifies the owning StockContentAdapter, then asks
 * that adapter to end its pull refresh. Tapping a stock row opens the detail screen for that row's
 * symbol.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;
import com.midenia.choiassociatedpress.quotation.bean.TextMapResponse;
import com.midenia.choiassociatedpress.quotation.request.JsonResponseCallback;
import com.midenia.choiassociatedpress.quotation.widget.StockRankItemTopView;
import com.midenia.choiassociatedpress.quotation.widget.StockRankItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class StockRankAdapter extends BaseContentProvider<SectionItem<StockSection>> {

    // 1 -> ascending rank key, 2 -> descending rank key
    private HashMap<Integer, String> rankKeys = new HashMap<>();

    /**
     * When true the ascending key (map slot 1) is fetched, otherwise the descending key (slot 2);
     * the header view is also drawn from this flag.
     */
    private boolean sortUp = true;

    public StockRankAdapter(Context context, StockContentAdapter adapter, String baseCode) {
        super(context, adapter, baseCode);
        // For example, baseCode "cn_a" gives "rank_cn_a_up" and "rank_cn_a_down", the same strings
        // as the rank constants in ApiEndpoints.
        rankKeys.put(1, "rank_" + baseCode + "_up");
        rankKeys.put(2, "rank_" + baseCode + "_down");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items.get(position).getSectionType() == SectionItem.TYPE_SECTION) {
            StockRankItemTopView sectionView;
            // A recycled view is reused only when it is of the matching row class, because the
            // list may hand back a view of the other kind.
            if (convertView != null && convertView instanceof StockRankItemTopView) {
                sectionView = (StockRankItemTopView) convertView;
            } else {
                sectionView = new StockRankItemTopView(context);
            }
            // Set on every bind so a recycled header always shows the current direction.
            sectionView.set(sortUp);
            sectionView.sortClickAction = topClickListener;
            return sectionView;
        } else {
            StockRankItemView itemView;
            if (convertView != null && convertView instanceof StockRankItemView) {
                itemView = (StockRankItemView) convertView;
            } else {
                itemView = new StockRankItemView(context);
            }
            itemView.set(items.get(position).getData());
            itemView.clickListener = stockClickListener;
            return itemView;
        }
    }

    /**
     * The header is redrawn at once, before the new data arrives, and the reload then fetches the
     * key for the flipped direction.
     */
    Action1<StockRankItemTopView> topClickListener = new Action1<StockRankItemTopView>() {
        @Override
        public void call(StockRankItemTopView sectionView) {
            sortUp = !sortUp;
            sectionView.set(sortUp);
            loadRankData();
        }
    };

    Action1<StockRankItemView> stockClickListener = new Action1<StockRankItemView>() {

        @Override
        public void call(StockRankItemView itemView) {
            StockSection section = itemView.get();
            // The stock that is bound to the row may be absent, and then the tap does nothing.
            if (section != null) {
                Intent intent = StockDetailActivity.newIntent(context, section.symbol);
                context.startActivity(intent);
            }
        }
    };


    private void loadRankData() {
        // Kept final so the callback reads the same key it requested, even if sortUp changes
        // before the response comes back.
        final String key = rankKeys.get(sortUp ? 1 : 2);
        QuotationApi.getKvQuotes(Collections.singletonList(key),
                new JsonResponseCallback<TextMapResponse>() {
            @Override
            public void onSuccess(@NonNull TextMapResponse response) {
                String listString = response.foo.get(key);
                List<StockSection> list = JSON.parseArray(listString, StockSection.class);
                // When parsing yields no list, the current rows stay as they are.
                if (list != null) {
                    List<SectionItem<StockSection>> itemList = new ArrayList<>();
                    // A header entry with null data always goes first, so getView and
                    // getItemViewType treat position 0 as the header.
                    itemList.add(new SectionItem<StockSection>(SectionItem.TYPE_SECTION, null));
                    for (StockSection stock : list) {
                        itemList.add(new SectionItem<>(SectionItem.TYPE_ITEM, stock));
                    }
                    setItems(itemList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // JsonResponseCallback.handleResult calls this right after onSuccess on the
                // success path.
                adapter.refreshPullList();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The header reports type 7 and every stock row reports type 3.
        return items.get(position).getSectionType() == SectionItem.TYPE_SECTION ? 7 : 3;
    }

    @Override
    public boolean isEnabled(int position) {
        return position == 7;
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        // Pull gestures are off, so reloads come only from refresh or from a header tap.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    public void refresh() {
        // Each refresh starts again from ascending order, whatever the header last showed.
        sortUp = true;
        loadRankData();
    }

    @Override
    public void loadMore() {
    }
}
