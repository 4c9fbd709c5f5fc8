/*
 * Shows the news list for one index by overriding hooks of BaseNewsFragment: a compact quote
 * header, pull-to-refresh with load-more, and paged article requests. Articles come 15 at a time,
 * and lastId acts as the cursor. A refresh resets the cursor to 0, so the next response replaces
 * the list; a load-more keeps the cursor, so the response is appended.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.http.callback.ObjectCallback;
import com.midenia.choiassociatedpress.common.http.result.ListErrorResult;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.ArticleInfo;
import com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight.IndexTopSuspensionLayout;

import java.util.ArrayList;

/**
 * 指数资讯列表
 */

public class IndexNewsFragment extends BaseNewsFragment {
    /**
     * Paging cursor: the time (ctime) of the last article loaded. 0 means the next response replaces the
     * list.
     */
    private long lastId;
    private RefreshLoadingLayout refreshLayout;//下拉刷新
    private IndexTopSuspensionLayout topLayout;//顶部行情

    /**
     * Puts the id under "stock_id".
     */
    public static IndexNewsFragment newInstance(String stockId) {
        Bundle bundle = new Bundle();
        bundle.putString("stock_id", stockId);

        IndexNewsFragment newsFragment = new IndexNewsFragment();
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    /**
     * Inflates the header without a parent, adds it to the given container, then fetches a smaller
     * set of quote fields; only success is handled, so the header stays empty when the request
     * fails.
     */
    @Override
    public void setupTopView(FrameLayout topLayout) {
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.layout_news_top, null);
        topLayout.addView(topView);
        this.topLayout = (IndexTopSuspensionLayout) topView.findViewById(R.id.index_news_top);
        QuotationApi.getIndexBasic("name,last,diff,change,status,num_up,num_down,num_flat", stockId, new ObjectCallback<StockSnapshot>() {
            @Override
            public void onSuccess(@NonNull StockSnapshot data) {
                updateQuotation(data);
            }
        });
    }

    private void updateQuotation(StockSnapshot stockInfo) {
        if (stockInfo != null) {
            this.topLayout.setStock(stockId, stockInfo);
        }
    }

    /**
     * Keeps the layout for the load callbacks. A refresh zeroes the cursor before loading, while a
     * load-more reuses the current cursor.
     */
    @Override
    public void setupRefreshLayout(RefreshLoadingLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("setRefresh", "onRefresh: ");
                lastId = 0;
                lazyLoad();
            }
        });
        refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                lazyLoad();
            }
        });
    }

    /**
     * Requests 15 articles after lastId for this stock.
     */
    @Override
    protected void lazyLoad() {
        Log.i("FFFF", "requestData: " + stockId);
        QuotationApi.getIndexTransactionArticles(stockId, lastId, 15, new ListCallback<ArticleInfo>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ArticleInfo> list) {
                // A zero cursor means the request was a refresh, so the old items are dropped and
                // the refresh indicator ends before the new page is added.
                if (lastId == 0) {//refresh
                    items.clear();
                    adapter.setItems(items);
                    refreshLayout.refreshSuccess();
                }
                // For a non-empty page, the cursor becomes the last article's createTime; for
                // example, if it is 12345, the next load-more asks for articles after 12345. An
                // empty page marks the list as having no more items.
                if (list.size() > 0) {
                    //更新最后一个id
                    lastId = list.get(list.size() - 1).createTime;
                    items.addAll(list);
                    adapter.setItems(items);
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreNoMore();
                }


            }

            @Override
            protected void onFailure(ListErrorResult result) {
                // Ends both the refresh state and the load-more state, then marks the load as
                // failed; the null check covers a failure that arrives before setupRefreshLayout
                // has stored the layout.
                super.onFailure(result);
                if (refreshLayout != null) {
                    refreshLayout.refreshSuccess();
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishLoadMoreError();
                }
            }
        });
    }

}
