/*
 * News tab for one stock, built on the shared news fragment. setupTopView fills a header with the
 * code and name, the market and feature badges, and a link to the stock's tags. It fires two
 * independent requests to fill that header. lazyLoad pages articles with a cursor in lastId: zero
 * means first page. Pull-to-refresh resets the cursor, and load-more keeps it, so
 * setupRefreshLayout must run before the first lazyLoad callback.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.StockTagActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockLabelsBlocks;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.ArticleInfo;
import com.midenia.choiassociatedpress.quotation.widget.StockSuspensionLayout;

import java.util.ArrayList;

public class StockNewsFragment extends BaseNewsFragment {
    private TextView stockNameText;
    private StockSuspensionLayout suspensionLayout;
    /**
     * Holds the latest snapshot; it stays null until the basic-info request succeeds.
     */
    private StockSnapshot stockInfo;
    private View tagView;
    private ImageView huIcon;
    private ImageView shenIcon;
    private ImageView gangIcon;
    private ImageView longIcon;
    private ImageView rongIcon;
    private RelativeLayout topBar;
    /**
     * Cursor for paging: the createTime of the last article received, or 0 to start from the top.
     */
    private long lastId;
    private RefreshLoadingLayout refreshLayout;

    /**
     * The id is stored under "stock_id" in the arguments.
     */
    public static StockNewsFragment newInstance(String stockId) {
        Bundle args = new Bundle();
        args.putString("stock_id", stockId);
        StockNewsFragment fragment = new StockNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void setupTopView(FrameLayout flTop) {
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.layout_stock_top, null);
        flTop.addView(topView);
        topBar = (RelativeLayout) topView.findViewById(R.id.stock_top);
        topBar.setVisibility(View.VISIBLE);
        stockNameText = (TextView) topView.findViewById(R.id.stock_name);
        suspensionLayout = (StockSuspensionLayout) topView.findViewById(R.id.stocksuspensionlayout);
        tagView = topView.findViewById(R.id.ll_stock_tag);
        tagView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(getActivity(), StockTagActivity.class);
                // The tag page gets the symbol at once, but the name only after the snapshot has
                // arrived.
                intent.putExtra("stock_tag_symbol", stockId);
                if (stockInfo != null) {
                    intent.putExtra("stock_tag_name", stockInfo.name);
                }
                startActivity(intent);
            }
        });
        huIcon = (ImageView) topView.findViewById(R.id.icon_hu);
        shenIcon = (ImageView) topView.findViewById(R.id.icon_shen);
        gangIcon = (ImageView) topView.findViewById(R.id.icon_gang);
        longIcon = (ImageView) topView.findViewById(R.id.icon_long);
        rongIcon = (ImageView) topView.findViewById(R.id.icon_rong);

        // Only the listed fields are requested; the result is kept so the tag page can pass the
        // name on later.
        QuotationApi.getStockBasic("name,last,diff,change,status", stockId, new ResultCallback2<StockSnapshot>() {
            @Override
            public void onSuccess(@NonNull StockSnapshot result) {
                stockInfo = result;
                updateStockInfo(result);
            }
        });
        QuotationApi.getStockDetailLabel(stockId, new ResultCallback2<StockLabelsBlocks>() {
            @Override
            public void onSuccess(@NonNull StockLabelsBlocks result) {
                if (result.stockLabelsObject != null) {
                    // whichMarket picks at most one of the two exchange badges; a value other than
                    // 1 or 2 hides both.
                    huIcon.setVisibility(result.stockLabelsObject.whichMarket == 1 ? View.VISIBLE : View.GONE);
                    shenIcon.setVisibility(result.stockLabelsObject.whichMarket == 2 ? View.VISIBLE : View.GONE);
                    gangIcon.setVisibility(result.stockLabelsObject.cnHkFlag == 1 ? View.VISIBLE : View.GONE);
                    longIcon.setVisibility(result.stockLabelsObject.winner == 1 ? View.VISIBLE : View.GONE);
                    rongIcon.setVisibility(result.stockLabelsObject.margin == 1 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void setupRefreshLayout(RefreshLoadingLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the next success clear the list before adding the
                // first page.
                lastId = 0;
                lazyLoad();
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Keeps the current cursor so the request continues after the last article shown.
                lazyLoad();
            }
        });
    }

    /**
     * The header shows the code plus the name, for example "sh600000" becomes "600000" followed by
     * the name.
     */
    private void updateStockInfo(StockSnapshot result) {
        // the last six characters of the symbol are the plain stock code
        String shortSymbol = "";
        // Symbols of six characters or fewer leave the code empty, so the text starts with the
        // separating space.
        if (stockId != null && stockId.length() > 6) {
            shortSymbol = stockId.substring(stockId.length() - 6);
        }
        if (result != null) {
            stockNameText.setText(shortSymbol + " " + result.name);
            suspensionLayout.setStock(result, stockId);
        }
    }

    @Override
    protected void lazyLoad() {
        // Asks for up to 15 articles older than the cursor.
        QuotationApi.getStockTransactionArticles(stockId, lastId, 15, new ListCallback<ArticleInfo>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ArticleInfo> result) {
                // On the first page the old items are dropped and the refresh spinner stops before
                // the new ones are added.
                if (lastId == 0) {
                    items.clear();
                    adapter.setItems(items);
                    refreshLayout.refreshSuccess();
                }
                if (result.size() > 0) {
                    // The last element's createTime becomes the next cursor, which assumes the
                    // server returns articles in time order.
                    lastId = result.get(result.size() - 1).createTime;
                    items.addAll(result);
                    adapter.setItems(items);
                    refreshLayout.finishLoadMore();
                } else {
                    // An empty page ends paging, so load-more stops until a refresh resets the
                    // cursor.
                    refreshLayout.finishLoadMoreNoMore();
                }
            }

            @Override
            protected void onFailure(BaseResult response) {
                super.onFailure(response);
                // The null check covers a failure that arrives before setupRefreshLayout has
                // stored the layout. On failure, both the refresh and load-more indicators stop,
                // and load-more shows an error.
                if (refreshLayout != null) {
                    refreshLayout.refreshSuccess();
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishLoadMoreError();
                }
            }


        });

    }
}
