/*
 * Card for a sector search result: a highlighted name, up to two constituent stocks with their
 * change, and a button that adds or removes the sector from the user's collected list. setData
 * binds all of this per item; bindStock colors, labels and links each stock slot; the add button
 * checks login and network, then flips the state via StockSyncUtil, posts a ColumnSubscribeEvent
 * and shows a toast. The add button's click reads the collected state from StockNameDao at click
 * time instead of keeping it in the view.
 */
package com.midenia.choiassociatedpress.search.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.quotation.StockSyncUtil;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;
import com.midenia.choiassociatedpress.search.event.ColumnSubscribeEvent;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.util.SearchHighlight;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import platform.util.NetworkUtil;

public class SearchResultBlockView extends LinearLayout {

    private TextView nameText;
    private ImageView addButton;

    private TextView leftStockName;
    private TextView leftStockRadio;
    private TextView rightStockName;
    private TextView rightStockRadio;
    private TextView titleView;
    private LinearLayout leftStockRoot;
    private LinearLayout rightStockRoot;
    /**
     * Stored by the two-argument constructor after inflation has already run.
     */
    private boolean showAdd;

    /**
     * Delegates to the one-argument constructor, so the view is inflated before showAdd is set.
     */
    public SearchResultBlockView(Context context, boolean showAdd) {
        this(context);
        this.showAdd = showAdd;
    }

    public SearchResultBlockView(Context context) {
        super(context);
        initViews();
    }

    public SearchResultBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchResultBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_search_block, this);
        nameText = (TextView) findViewById(R.id.tv_search_block_name);
        addButton = (ImageView) findViewById(R.id.iv_search_block_add);

        leftStockName = (TextView) findViewById(R.id.tv_search_stock_left_name);
        leftStockRadio = (TextView) findViewById(R.id.tv_search_stock_left_radio);
        leftStockRoot = (LinearLayout) findViewById(R.id.lv_search_stock_left_root);

        rightStockName = (TextView) findViewById(R.id.tv_search_stock_right_name);
        rightStockRadio = (TextView) findViewById(R.id.tv_search_stock_right_radio);
        rightStockRoot = (LinearLayout) findViewById(R.id.lv_search_stock_right_root);

        titleView = (TextView) findViewById(R.id.title);

    }

    /**
     * Resets or overwrites every field it touches, so calling it again with another item leaves
     * nothing from the previous one; item.searchStocks must be non-null.
     */
    public void setData(final SearchResult.SearchItem item) {

        // Cleared first so an item with an empty title does not keep earlier text.
        nameText.setText("");
        if (!TextUtils.isEmpty(item.title)) {
            nameText.setText(SearchHighlight.highlightRed(item.title));
        }

        ArrayList<SearchResult.SearchStock> list = item.searchStocks;
        if (list.size() > 0) {
            titleView.setVisibility(VISIBLE);
            // With one stock the right slot is INVISIBLE, not GONE, so it still takes its space in
            // the layout.
            if (list.size() == 1) {
                SearchResult.SearchStock stock = list.get(0);
                leftStockRoot.setVisibility(VISIBLE);
                rightStockRoot.setVisibility(INVISIBLE);
                bindStock(stock, leftStockName, leftStockRadio, leftStockRoot);
            } else if (list.size() > 1){
                bindStock(list.get(0), leftStockName, leftStockRadio, leftStockRoot);
                bindStock(list.get(1), rightStockName, rightStockRadio, rightStockRoot);
                rightStockRoot.setVisibility(VISIBLE);
                leftStockRoot.setVisibility(VISIBLE);
            }

        } else {
            // No stocks: the heading and both slots are hidden but still occupy space.
            titleView.setVisibility(INVISIBLE);
            leftStockRoot.setVisibility(INVISIBLE);
            rightStockRoot.setVisibility(INVISIBLE);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(item.schema)) {
                    SchemeRouter.openUrl(item.schema, getContext());
                }
            }
        });

        final String SEARCH_COLUMN_INFO = item.columnInfo;
        // Plain name for syncing and the event, e.g. "<em>Solar</em> power" becomes "Solar power".
        final String SEARCH_NAME = item.title.replaceAll("<em>", "").replaceAll("</em>", "");

        // The initial icon reflects whether the column identifier is already stored locally.
        boolean isCollect = StockNameDao.exists(SEARCH_COLUMN_INFO);
        CommonUtils.setCollectIcon(isCollect, addButton);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSession.isLoggedIn()) {
                    if (NetworkUtil.isNetworkConnected(getContext())) {
                        // State is re-read at click time since it may have changed after binding;
                        // the new state is always its negation.
                        boolean isCollect = StockNameDao.exists(SEARCH_COLUMN_INFO);
                        CommonUtils.setCollectIcon(!isCollect, addButton);
                        //  同步
                        StockSyncUtil.updateOptionalStock(!isCollect, SEARCH_NAME, SEARCH_COLUMN_INFO);
                        // Subscribers get the column, its plain name and the state after the
                        // toggle.
                        EventBus.getDefault().post(new ColumnSubscribeEvent(SEARCH_COLUMN_INFO,SEARCH_NAME, !isCollect));
                        showAddStockToast(getContext(), !isCollect);
                        // Analytics is recorded only when adding, i.e. when the column was not
                        // collected before the click.
                        if (isCollect == false) {
                            AnalyticsTracker.openSectorFundSelect(getContext(), "搜索页");
                        }
                    } else {
                        ToastUtils.showToast(getContext(), R.string.msg_notice_network_error);
                    }
                } else {
                    // Not logged in: open the login screen instead; nothing is changed.
                    ActivityNavigator.openUserLogin(getContext());
                }

            }
        });

    }

    /**
     * true means just added, false means just removed.
     */
    private void showAddStockToast(Context context, boolean isCollected) {
        if (isCollected) {
            ToastUtils.showToast(context, context.getString(R.string.add_stock_toast));
        } else {
            ToastUtils.showToast(context, context.getString(R.string.del_stock_toast));
        }
    }

    /**
     * Updates only the icon; no store, sync or event is touched.
     */
    public void setOptionChooseState(boolean isCollect) {
        if (addButton == null) {
            return;
        }
        CommonUtils.setCollectIcon(isCollect, addButton);
    }
    /**
     * Fills one stock slot: name and change text share one color chosen from the sign of the
     * change, and the slot opens the stock's schema on click.
     */
    private void bindStock(SearchResult.SearchStock stock, TextView stockName, TextView stockRadio, LinearLayout stockRoot) {

        final String schema = stock.schema;
        NullableDouble raise = stock.raise;
        String status = stock.status;
        int color;
        String radio;
        // A change is shown only for a non-null raise with status "L"; anything else gets grey
        // "-.--".
        if (!raise.isNull && "L".equals(status)) {
            // Positive: red with an explicit "+" prefix; negative: green with no prefix added;
            // exactly zero: red without a prefix.
            if (raise.getValue() > 0) {
                color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
                radio = "+" + ChartFormatter.formatPercent(raise.getValue()) + "%";
            } else if (raise.getValue() < 0) {
                color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
                radio = ChartFormatter.formatPercent(raise.getBoxedValue()) + "%";
            } else {
                color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
                radio = ChartFormatter.formatPercent(raise.getBoxedValue()) + "%";
            }
        } else {
            color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_grey, R.color.skin_common_grey_white);
            radio = "-.--";
        }

        stockName.setTextColor(color);
        stockName.setText(stock.name);
        stockRadio.setTextColor(color);
        stockRadio.setText(radio);

        stockRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty schemas and rapid repeat taps are ignored; otherwise the tap is logged
                // under search_results with the sector position before routing.
                if (!TextUtils.isEmpty(schema) && !CommonUtils.isFastClick()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("position", "板块");
                    AnalyticsTracker.trackEventWithParams(getContext(), "search_results", params);
                    SchemeRouter.openUrl(schema, getContext());
                }
            }
        });
    }
}
