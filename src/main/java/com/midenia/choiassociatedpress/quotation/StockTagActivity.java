/*
 * Screen showing one stock's tags and related blocks, fetched by symbol and fetched again on each
 * timer tick. onCreate reads the symbol and name from the intent, sets up the top bar, binds the
 * three containers, then sends the request. The success callback fills the tag row and the block
 * list, clearing each first so repeated refreshes replace views rather than append them.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.main.base.BaseTimerNoNarActivity;
import com.midenia.choiassociatedpress.quotation.bean.BlockStockInfo;
import com.midenia.choiassociatedpress.quotation.bean.MarketFlagInfo;
import com.midenia.choiassociatedpress.quotation.bean.StockLabelsBlocks;
import com.midenia.choiassociatedpress.quotation.widget.QuoStockBlockItemView;
import com.midenia.choiassociatedpress.quotation.widget.QuoStockTagView;

import java.util.List;

public class StockTagActivity extends BaseTimerNoNarActivity {

    /**
     * Intent extra keys the caller sets; both values are read once in readIntentExtras and kept
     * for every later refresh.
     */
    public static final String STOCK_TAG_SYMBOL = "stock_tag_symbol";

    public static final String STOCK_TAG_NAME = "stock_tag_name";

    private String stockSymbol;

    private String stockName;

    private LinearLayout stockLayout;

    private LinearLayout blockLayout;

    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_tag_layout);

        // Extras must be read before the title is set, and the containers bound before the first
        // request, because the title and the render callbacks use them.
        readIntentExtras();
        setupTopBar();
        bindLayoutViews();
        loadStockTag(stockSymbol);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            stockSymbol = intent.getStringExtra(STOCK_TAG_SYMBOL);
            stockName = intent.getStringExtra(STOCK_TAG_NAME);
        }
    }

    private void setupTopBar() {
        findViewById(R.id.common_withshare_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView stockTitle = (TextView) findViewById(R.id.common_withshare_title);
        // The title is the symbol and name joined by one space, e.g. symbol A and name B give "A
        // B".
        stockTitle.setText(stockSymbol + " " + stockName);

        findViewById(R.id.common_withshare_right_layout).setVisibility(View.GONE);

        ImageView imageView = (ImageView) findViewById(R.id.common_withshare_back_image);
        // The back arrow image follows the current skin setting.
        if (ThemeSettings.defaultSkin) {
            imageView.setImageResource(R.drawable.video_back);
        } else {
            imageView.setImageResource(R.drawable.arrow_black);
        }
    }

    private void bindLayoutViews() {
        stockLayout = (LinearLayout) findViewById(R.id.stockTag_detail_stockLayout);
        blockLayout = (LinearLayout) findViewById(R.id.stockTag_detail_blockLayout);
        rootLayout = (LinearLayout) findViewById(R.id.stockTag_detail_root_layout);
    }

    private void loadStockTag(String symbol) {
        // A blank symbol sends no request, on creation or on any tick, so the containers keep
        // whatever the layout inflated with.
        if (!StringUtils2.isBlank(symbol)) {
            QuotationApi.getStockDetailWithBlocks(symbol, new ResultCallback2<StockLabelsBlocks>() {
                @Override
                public void onSuccess(@NonNull StockLabelsBlocks stockLabelsBlocks) {
                    renderLabels(stockLabelsBlocks);
                    renderBlocks(stockLabelsBlocks);
                }
            });
        }
    }

    // Tag style codes: 0 market, 1 margin, 2 CN/HK connect, 3 winner, 4 alternate market
    private void renderLabels(StockLabelsBlocks stockLabelsBlocks) {
        // When the label object is missing nothing is cleared or redrawn, so the previous tags
        // stay on screen.
        MarketFlagInfo marketFlagInfo = stockLabelsBlocks.stockLabelsObject;
        if (marketFlagInfo != null) {
            // Clearing first stops each timer refresh from adding a second copy of the tags.
            stockLayout.removeAllViews();
            // Exactly one market tag always comes first: style 4 when whichMarket is 1, style 0
            // otherwise. The margin, connect and winner tags follow only when their flags equal 1,
            // e.g. whichMarket 1 with margin 1 yields tags styled 4 then 1.
            if (marketFlagInfo.whichMarket == 1) {
                QuoStockTagView tagView = new QuoStockTagView(this);
                tagView.setStockTag(4, marketFlagInfo.marketStr);
                stockLayout.addView(tagView);
            } else {
                QuoStockTagView tagView = new QuoStockTagView(this);
                tagView.setStockTag(0, marketFlagInfo.marketStr);
                stockLayout.addView(tagView);
            }
            if (marketFlagInfo.margin == 1) {
                QuoStockTagView tagView = new QuoStockTagView(this);
                tagView.setStockTag(1, marketFlagInfo.marginFlagStr);
                stockLayout.addView(tagView);
            }
            if (marketFlagInfo.cnHkFlag == 1) {
                QuoStockTagView tagView = new QuoStockTagView(this);
                tagView.setStockTag(2, marketFlagInfo.cnFlagStr);
                stockLayout.addView(tagView);
            }
            if (marketFlagInfo.winner == 1) {
                QuoStockTagView tagView = new QuoStockTagView(this);
                tagView.setStockTag(3, marketFlagInfo.winnerStr);
                stockLayout.addView(tagView);
            }
        }
    }

    private void renderBlocks(StockLabelsBlocks stockLabelsBlocks) {
        List<BlockStockInfo> lists = stockLabelsBlocks.stockBlockInfoObject;
        // An empty list hides the whole block section through rootLayout instead of leaving an
        // empty container visible.
        if (lists.size() > 0) {
            rootLayout.setVisibility(View.VISIBLE);
            blockLayout.removeAllViews();
            for (int i = 0; i < lists.size(); i++) {
                QuoStockBlockItemView blockItemView = new QuoStockBlockItemView(this);
                blockItemView.setupData(lists.get(i));
                blockLayout.addView(blockItemView);
            }
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onTimerTick() {
        loadStockTag(stockSymbol);
    }
}
