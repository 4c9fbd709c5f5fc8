/*
 * Renders one stock row of search results, showing the highlighted name and code and an icon that
 * adds the stock to the locally stored list. setData is the only entry point. It clears the row,
 * strips the <em> markers from the item to get a plain code and name, asks StockNameDao whether
 * that code is already saved, and picks the icon from the answer. Tapping the icon needs a
 * logged-in user and a network connection before addStock inserts the stock, refreshes quotes and
 * posts a SearchKeyword event. Tapping the row opens the item's scheme link.
 */
package com.midenia.choiassociatedpress.search.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.quotation.StockSyncUtil;
import com.midenia.choiassociatedpress.search.SearchAboutStockListActivity;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.event.SearchKeyword;
import com.midenia.choiassociatedpress.search.util.SearchHighlight;
import com.midenia.choiassociatedpress.search.util.SearchHistoryStore;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import platform.util.NetworkUtil;

public class SearchResultStockView extends LinearLayout {
    private TextView stockIdView;
    private TextView stockNameView;
    private ImageView addImageView;
    private String tag = "SearchResultStockView";
    /**
     * Read only inside setData, so it must be set before the first bind. The two-argument
     * constructor sets it right after inflation, which is early enough.
     */
    private boolean hideAddButton;
    /**
     * Kept for the click listeners, and every constructor assigns it. initViews does not need it
     * because it uses getContext().
     */
    private Context context;

    public SearchResultStockView(Context context) {
        super(context);
        initViews();
        this.context = context;
    }

    public SearchResultStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SearchResultStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public SearchResultStockView(Context context, boolean hideAddButton) {
        this(context);
        this.hideAddButton = hideAddButton;
        this.context = context;
    }

    /**
     * Inflates the layout into this view itself, so the three child lookups below resolve against
     * the inflated content.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_search_stock, this);
        stockIdView = (TextView) findViewById(R.id.tv_search_stock_id);
        stockNameView = (TextView) findViewById(R.id.tv_search_stock_name);
        addImageView = (ImageView) findViewById(R.id.iv_search_stock_add);
    }

    public void setData(final SearchResult.SearchItem item, final int rank) {
        // Clearing first matters because rows are reused: without it, a recycled row with empty
        // fields would keep the previous stock's text and icon. A null item leaves the row blank
        // with the icon invisible.
        stockIdView.setText("");
        stockNameView.setText("");
        addImageView.setVisibility(INVISIBLE);
        if (item != null) {
            if (!TextUtils.isEmpty(item.title))
                stockNameView.setText(SearchHighlight.highlightRed(item.title));
            if (!TextUtils.isEmpty(item.descr))
                stockIdView.setText(SearchHighlight.highlightRed(item.descr));

            // The raw fields carry <em> highlight markers. Stripping them gives the plain code
            // used as the database key, e.g. descr "<em>600</em>519" becomes "600519". A null
            // field becomes an empty string.
            final String stockId = item.descr == null ? "" : item.descr.replaceAll("<em>", "").replaceAll("</em>", "");
            final String stockName = item.title == null ? "" : item.title.replaceAll("<em>", "").replaceAll("</em>", "");
            boolean exist = StockNameDao.exists(stockId);
            if (!hideAddButton) {
                addImageView.setVisibility(VISIBLE);
            }
            Log.d(tag, "OptionStackDao isExistByID=" + exist);
            // This runs only when the add button is not hidden. A stock already saved gets the
            // delete icon kept invisible; any other stock shows the add icon.
            if (!hideAddButton) {
                setSearchStockAddState(exist);
            }

            addImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: login, then network, then whether the stock is already
                    // saved. A logged-out tap opens the login screen instead.
                    if (UserSession.isLoggedIn()) {
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            // Rechecked at tap time because the saved list can change after the
                            // row was bound. If the stock is already present, the tap does
                            // nothing.
                            if (!StockNameDao.exists(stockId)) {
                                addStock(stockName, stockId);
                                ToastUtils.showToast(context, context.getString(R.string.add_stock_toast));
                            }
                        } else {
                            ToastUtils.showToast(context, R.string.msg_notice_network_error);
                        }
                    } else {
                        Intent intent = new Intent(context, UserLoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a scheme link ignore taps entirely, including the analytics
                    // event.
                    if (!TextUtils.isEmpty(item.schema)) {
                        Log.d("SearchResult", "setOnClickListener dataObject.schema=" + item.schema);
                        Map<String, Object> map = new HashMap<>();
                        map.put("position", "股票");
                        AnalyticsTracker.trackEventWithParams(context, "search_results", map);
                        SchemeRouter.openUrl(item.schema, getContext());
                        // Search history is recorded only when the row is hosted by
                        // SearchAboutStockListActivity.
                        if (getContext() instanceof SearchAboutStockListActivity) {
                            SearchHistoryStore.addHistory(stockName);
                        }
                    }
                }
            });
        }
    }

    /**
     * true means the stock is already saved: the delete artwork is loaded but the icon is hidden,
     * so a saved stock cannot be added again from here. false shows the add artwork. Both variants
     * follow the current theme.
     */
    private void setSearchStockAddState(boolean isCurrentChooise) {
        if (isCurrentChooise) {
            addImageView.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_delete_choose, R.drawable.quo_delete_choose_white));
            addImageView.setVisibility(INVISIBLE);
        } else {
            addImageView.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_add_choose, R.drawable.quo_add_choose_white));
            addImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Switches the icon to its saved state first, then inserts the stock at index 0 so it heads
     * the saved list. It then triggers a quote refresh for locally stored stocks and posts
     * SearchKeyword with the code for subscribers.
     */
    private void addStock(String stockName, String stockId) {
        addImageView.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_delete_choose, R.drawable.quo_delete_choose_white));
        addImageView.setVisibility(INVISIBLE);
        NameInfoEntity entity = new NameInfoEntity();
        entity.setStockName(stockName);
        entity.setStockID(stockId);
        StockNameDao.insertAt(0, entity);
        StockSyncUtil.fetchQuotesForLocalStocks();

        EventBus.getDefault().post(new SearchKeyword(stockId));
    }

    /**
     * Mirrors addStock: restores the add artwork, deletes the entity matching this name and code,
     * refreshes quotes and posts the same event. It leaves the icon's visibility unchanged.
     */
    private void removeStock(String stockName, String stockId) {
        addImageView.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_add_choose, R.drawable.quo_add_choose_white));

        final NameInfoEntity entity = new NameInfoEntity();
        entity.setStockName(stockName);
        entity.setStockID(stockId);
        StockNameDao.deleteEntity(entity);
        StockSyncUtil.fetchQuotesForLocalStocks();

        EventBus.getDefault().post(new SearchKeyword(stockId));
    }
}
