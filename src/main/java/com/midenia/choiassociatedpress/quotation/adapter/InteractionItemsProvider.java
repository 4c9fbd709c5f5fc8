/*
 * Lists interaction entries for one stock code, fetched with offset paging through
 * QuotationApi.getIrmList. refresh resets the offset to 0 and replaces the items. loadMore moves
 * the offset forward and appends the new page. When the first page comes back empty, refresh
 * inserts a single item flagged isNoData, so the list still shows one row that the item view can
 * draw. Every request notifies the adapter on success and calls refreshPullList when the callback
 * finishes.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.StockListBean;
import com.midenia.choiassociatedpress.quotation.request.TypedCallback;
import com.midenia.choiassociatedpress.quotation.widget.InteractionListItemView;

public class InteractionItemsProvider extends BaseContentProvider<StockListBean.StockListItem> {

    /**
     * Grows by 10 per loadMore; refresh resets it to 0 and requests from there.
     */
    private int pageOffset = 0;

    public InteractionItemsProvider(Context context, StockContentAdapter adapter, String code) {
        super(context, adapter, code);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InteractionListItemView view;
        if (convertView == null || !(convertView instanceof InteractionListItemView)) {
            view = new InteractionListItemView(context);
        } else {
            view = (InteractionListItemView) convertView;
        }
        // The isNoData placeholder goes through the same bind as a real item, so
        // InteractionListItemView decides how it looks.
        view.set(items.get(position));
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 8 is used only by this provider in the code shown, so its rows are never
        // recycled into other sections' views.
        return 8;
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        // Pulling is allowed only from the end of the list.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    public void refresh() {
        pageOffset = 0;
        QuotationApi.getIrmList(code, pageOffset, new TypedCallback<StockListBean>() {
            @Override
            public void onSuccess(@NonNull StockListBean bean) {
                // Only refresh adds the placeholder. An empty page from loadMore adds nothing.
                if (bean.list.size() == 0) {
                    StockListBean.StockListItem item = new StockListBean.StockListItem();
                    item.isNoData = true;
                    bean.list.add(item);
                }
                setItems(bean.list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                adapter.refreshPullList();
            }
        });
    }

    @Override
    public void loadMore() {
        // The offset moves forward before the request is sent: 0 becomes 10 on the first call and
        // 20 on the second, whatever the request returns.
        pageOffset += 10;
        QuotationApi.getIrmList(code, pageOffset, new TypedCallback<StockListBean>() {
            @Override
            public void onSuccess(@NonNull StockListBean bean) {
                // Appended after existing rows; if refresh left the isNoData placeholder, new
                // entries follow it.
                addItems(bean.list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                adapter.refreshPullList();
            }
        });
    }
}
