/*
 * A row of two stock views filled from StockInfo objects, each shown only once data is given. Each
 * setter makes its view visible and passes the info with the context string topic.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.model.StockInfo;
import com.midenia.choiassociatedpress.consult.widget.HotEventItemStockView;

public class StocksList2LinearLayout extends LinearLayout {
    private HotEventItemStockView stock1View;
    private HotEventItemStockView stock2View;

    public StocksList2LinearLayout(Context context) {
        this(context, null);
    }

    /**
     * defStyleAttr is dropped; this delegates to the two-argument constructor.
     */
    public StocksList2LinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public StocksList2LinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_layout_stockslist, this, true);
        stock1View = findViewById(R.id.view_shares_1);
        stock2View = findViewById(R.id.view_shares_2);
    }

    /**
     * A null argument does nothing, so the view keeps whatever visibility it had; it is not
     * hidden.
     */
    public void setStock1Info(StockInfo stock1Info){
        if(stock1Info!=null){
            stock1View.setVisibility(VISIBLE);
            stock1View.setTopicContent(stock1Info, "topic");
        }
    }

    public void setStock2Info(StockInfo stock2Info){
        if(stock2Info!=null){
            stock2View.setVisibility(VISIBLE);
            stock2View.setTopicContent(stock2Info, "topic");
        }
    }
}
